/*
 * Shows a dialog holding a list of strings, one row per item, through a private BaseAdapter. The
 * caller fills it with setItems and may set a ListDialogListener. A tap on a row reports the row
 * view and its position to the listener and then dismisses the dialog.
 */
package com.valravia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.plugins.impl.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog implements AdapterView.OnItemClickListener{
    private ListDialogListener mListener;
    private ListDialogAdapter mAdapter;
    private ListView mListView;

    /**
     * Content is set and views are bound in the constructor, so setItems and setDialogListener can
     * be called before show.
     */
    public ListDialog(Context context) {
        super(context, R.style.Tools_Theme_Dialog);

        setContentView(R.layout.tools_layout_dialog_list);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.dialog_list_view);
        mAdapter = new ListDialogAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void setItems(List<String> itemList) {
        mAdapter.setItemList(itemList);
        mAdapter.notifyDataSetChanged();
    }

    public void setDialogListener(ListDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The listener is optional; the dialog dismisses after every item click either way.
        if (mListener != null) {
            mListener.onItemClick(view, position);
        }

        dismiss();
    }

    private class ListDialogAdapter extends BaseAdapter {
        private List<String> mItemList = new ArrayList<String>();

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int i) {
            return mItemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are just positions, so they do not follow an item when the list is reordered.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows skip inflation; the text is set on every call, so a reused row shows
            // the item at its new position.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.tools_layout_dialog_list_item, null);
            }

            TextView tv = (TextView)view.findViewById(R.id.dialog_list_item_view);
            tv.setText(mItemList.get(position));
            return view;
        }

        public void setItemList(List<String> list) {
            // Null becomes an empty list, so getCount returns 0; otherwise the caller's list
            // object itself is kept and read by the adapter.
            mItemList = list == null ? new ArrayList<String>() : list;
        }

        public List<String> getItemList() {
            return mItemList;
        }
    }

    public interface ListDialogListener {
        void onItemClick(View view, int position);
    }

}
