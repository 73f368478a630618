package com.valravia.education.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter whose pages are views made by {@link #getView}, as a list adapter's rows are:
 * a page taken out of the pager is kept and handed back as the convertView of a later page.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> mScrap = new ArrayList<View>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mScrap.isEmpty() ? null : mScrap.remove(mScrap.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mScrap.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
