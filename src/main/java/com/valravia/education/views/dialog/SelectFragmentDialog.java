/*
 * Shows a list of ChoiceItem entries as a dialog and reports the pick through a serializable
 * callback. newInstance packs the items, their count, the mode flag and the listener into the
 * fragment arguments, and onCreate unpacks them. onCreateView then builds one button per item in
 * single mode, or one label-plus-checkbox row per item in multi mode. Single mode reports the
 * tapped item at once. Multi mode records each checkbox in checkedItems and reports the checked
 * items when the confirm button is pressed. Either path then dismisses the dialog with state loss
 * allowed.
 */
package com.valravia.education.views.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SelectFragmentDialog extends DialogFragment {

	private static final String TAG = "SelectFragmentDialog";

    private String[] mItemsNames;

    /**
     * Items in argument order; the indexes stored in view tags and in checkedItems refer to
     * positions in this array.
     */
    private ChoiceItem[] mItems;
    
    private OnResultInteface listener;

    /**
     * One flag per item in multi mode and empty in single mode; MultiSelectOnClick writes it and
     * getSelectedItems reads it.
     */
    private boolean[] checkedItems;

    private boolean mIsMulti;

	/**
	 * Parcelable so that an array of items can travel in the arguments bundle; param has to be
	 * Serializable because it is written with writeSerializable.
	 */
	public static class ChoiceItem implements Parcelable {
        public String name;

        public Serializable param;

        public ChoiceItem() {
        }

        public ChoiceItem(String name, Serializable obj) {
            this.name = name;
            this.param = obj;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel p, int flag) {
            p.writeString(this.name);
            p.writeSerializable(this.param);
        }

        public static final Parcelable.Creator<?> CREATOR = new Parcelable.Creator<ChoiceItem>() {

            @Override
            public ChoiceItem createFromParcel(Parcel p) {
                // Fields are read back in the same order writeToParcel writes them: name, then
                // param.
                ChoiceItem choiceItem = new ChoiceItem();
                choiceItem.name = p.readString();
                choiceItem.param = p.readSerializable();
                return choiceItem;
            }

            @Override
            public ChoiceItem[] newArray(int size) {
                return new ChoiceItem[size];
            }
        };
    }

    @SuppressWarnings("serial")
	public static abstract class OnResultInteface implements Serializable {
        /**
         * 单选
         * 
         * @param item 选择项
         */
        public abstract void onResult(ChoiceItem item);

        /**
         * 多选
         * 
         * @param items 选择项
         */
        public abstract void onResult(ChoiceItem[] items);
    }

    /**
     * Everything, the listener included, goes into the arguments bundle, so it is rebuilt from
     * there when the fragment is recreated. items must not be null, since its length is read here.
     * The count is stored separately so onCreate can detect an empty list without touching the
     * array.
     */
    public static SelectFragmentDialog newInstance(ChoiceItem[] items, OnResultInteface listener, boolean multi) {
        SelectFragmentDialog f = new SelectFragmentDialog();
        Bundle bdl = new Bundle();
        bdl.putBoolean("multi", multi);
        bdl.putParcelableArray("items", items);
        bdl.putInt("size", items.length);
        bdl.putSerializable("listener", listener);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int size = getArguments().getInt("size", 0);
        mIsMulti = getArguments().getBoolean("multi");
        // A zero count gives empty arrays, so onCreateView adds no rows and a multi-mode confirm
        // reports an empty array.
        if (size == 0) {
            mItems = new ChoiceItem[] {};
            mItemsNames = new String[] {};
        } else {
            mItemsNames = new String[size];
            Parcelable[] parcelables = getArguments().getParcelableArray("items");
            // The bundle returns a plain Parcelable[]. Copying it into a ChoiceItem[] lets the
            // rest of the class index items directly, and the copy throws if an element is not a
            // ChoiceItem.
            mItems = Arrays.copyOf(parcelables, parcelables.length, ChoiceItem[].class);
            int i = 0;
            for (ChoiceItem item : mItems) {
                mItemsNames[i++] = item.name;
            }
        }
        // Only multi mode tracks checked states; single mode never reads checkedItems.
        if (mIsMulti && mItems.length > 0) {
            checkedItems = new boolean[mItems.length];
        } else {
        	checkedItems = new boolean[] {};
        }

        for (int i = 0; i < checkedItems.length; i++) {
            checkedItems[i] = false;
        }
        listener = (OnResultInteface) getArguments().getSerializable("listener");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_select_items, container, false);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_content);
        Button conformBtn = (Button) view.findViewById(R.id.btn_conform);
        if (!mIsMulti) {
            // 隐藏确认按钮
            conformBtn.setVisibility(View.GONE);
            // One listener serves every button; the index tag set below tells it which item was
            // tapped.
            BtnViewOnClick listener = new BtnViewOnClick();
            for (int i = 0; i < mItems.length; i++) {
                View childView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item_button, null);
                Button btnView = (Button) childView.findViewById(R.id.btn_view);
                btnView.setText(mItems[i].name);
                btnView.setOnClickListener(listener);
                btnView.setTag(i);
                layout.addView(childView);
            }
        } else {
            // 显示确认按钮
            conformBtn.setVisibility(View.VISIBLE);
            MultiSelectOnClick listener = new MultiSelectOnClick();
            for (int i = 0; i < mItems.length; i++) {
                View childView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item_checkbox, null);
                TextView btnView = (TextView) childView.findViewById(R.id.tv_view);
                CheckBox cb = (CheckBox) childView.findViewById(R.id.cb_view);
                cb.setTag(i);
                cb.setOnClickListener(listener);
                btnView.setText(mItems[i].name);
                // The label carries its checkbox as a tag, so MultiSelectOnClick can toggle the
                // box when the text is tapped instead of the box.
                btnView.setTag(cb);
                btnView.setOnClickListener(listener);
                layout.addView(childView);
            }
            conformBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ChoiceItem[] result = getSelectedItems();
                    if (SelectFragmentDialog.this.listener != null) {
                        SelectFragmentDialog.this.listener.onResult(result);
                    }
                    SelectFragmentDialog.this.dismissAllowingStateLoss();
                }
            });
        }
        return view;
    }

    /**
     * Walks checkedItems in index order, so the result keeps the original item order. With nothing
     * checked it returns an empty array, not null.
     */
    private ChoiceItem[] getSelectedItems() {
        List<ChoiceItem> subjects = new LinkedList<ChoiceItem>();
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                subjects.add(mItems[i]);
            }
        }
        ChoiceItem[] result = new ChoiceItem[subjects.size()];
        return subjects.toArray(result);
    }

    /**
     * A CheckBox has already toggled itself before its click listener runs, so only a tap on the
     * label needs the manual toggle. In both cases the box's resulting state is copied into
     * checkedItems at the box's index tag. Example: tapping the label of item 2 while it is
     * unchecked checks its box and sets checkedItems[2] to true.
     */
    public class MultiSelectOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CheckBox cb = null;
            if (v instanceof CheckBox) {
                cb = (CheckBox) v;
            } else {
                cb = (CheckBox) v.getTag();
                cb.setChecked(!cb.isChecked());
            }
            int index = (Integer) cb.getTag();
            checkedItems[index] = cb.isChecked();
        }

    }

    public class BtnViewOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the item's position from onCreateView; for example, tapping the third
            // button reports mItems[2].
            int index = (Integer) v.getTag();
            if (listener != null) {
                listener.onResult(mItems[index]);
            }
            SelectFragmentDialog.this.dismissAllowingStateLoss();
        }
    }
}
