/*
 * Supplies country rows to a sticky-header list that also supports fast-scroll section lookup.
 * Each row shows an item's name and passes taps to an optional OnCountrySelectedListener. Header
 * views and header ids both come from the first character of PyUtil.strToPinyinUpperAll applied to
 * the name, so neighbouring items that share that character share one header. Section lookup
 * relies on the two arrays the caller passes in, which must line up with pureList:
 * mSectionIndices[i] is the first position of section i, in ascending order, and
 * mSectionLetters[i] is the label of that section.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.listeners.OnCountrySelectedListener;
import com.valravia.education.faketeacherlibrary.model.CountryListModel;
import com.valravia.education.faketeacherlibrary.utils.PyUtil;
import com.valravia.education.faketeacherlibrary.viewsupport.stickylistsupport.StickyListHeadersAdapter;

import java.util.List;

public class NewCountryAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private List<CountryListModel.AddressAlphabetItem> pureList;
    /**
     * Start position of each section in pureList, ascending; getSectionForPosition depends on that
     * order.
     */
    private int[] mSectionIndices;
    private Character[] mSectionLetters;
    private Context context;
    /**
     * May be null; taps are then ignored until setOnCountrySelectedListener is called.
     */
    private OnCountrySelectedListener listener;

    public NewCountryAdapter(Context context, List<CountryListModel.AddressAlphabetItem> pureList,
                             int[] mSectionIndices, Character[] mSectionLetters) {
        this.context = context;
        this.pureList = pureList;
        this.mSectionIndices = mSectionIndices;
        this.mSectionLetters = mSectionLetters;
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pureList.size();
    }

    @Override
    public Object getItem(int position) {
        return pureList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Inflates only when no recycled row is given; the holder in the tag saves the name lookup
        // on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country_name, parent, false);
            holder = new ItemViewHolder();
            holder.tvCountryName = (TextView) convertView.findViewById(R.id.location_country_name);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.tvCountryName.setText(pureList.get(position).name);
        // Replaced on every bind so the captured position matches the item this row shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Looks up the item when the tap happens, using the position captured at bind
                    // time.
                    listener.onCountrySelected(pureList.get(position));
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_header_country, parent, false);
            holder.tvAlphabet = (TextView) convertView.findViewById(R.id.location_country_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header shows the first character of the converted name; if the result is empty, the
        // text is left unchanged.
        String name = PyUtil.strToPinyinUpperAll(pureList.get(position).name);
        if (!TextUtils.isEmpty(name)) {
            holder.tvAlphabet.setText(name.substring(0, 1));
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        long temp;
        if (position >= pureList.size()) {
            String name = PyUtil.strToPinyinUpperAll(pureList.get(pureList.size() - 1).name);
            temp = name.charAt(0);
        } else {
            String name = PyUtil.strToPinyinUpperAll(pureList.get(position).name);
            temp = name.charAt(0);
        }
        return temp;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With no sections, every section maps to position 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        // Out-of-range indices are clamped: with three sections, index 5 becomes 2 and index -1
        // becomes 0.
        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section that starts after the position and returns the section before
        // it. With indices {0, 5, 9}, position 6 stops at i = 2 and returns 1; position 12 matches
        // none and returns the last section, 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    static class HeaderViewHolder {
        TextView tvAlphabet;
    }

    static class ItemViewHolder {
        TextView tvCountryName;
    }
}
