/*
 * Each page is keyed by its own view: instantiateItem returns the view it added to the container,
 * isViewFromObject compares by identity, and destroyItem removes that same view.
 */
package com.valravia.education.ui.viewsupport.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One banner page per data item; each page gets a fresh holder from the creator, which builds the
 * view and fills it with the item.
 */
public class CBPageAdapter<T> extends PagerAdapter {

    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }

    private final CBViewHolderCreator<Holder<T>> mHolderCreator;
    private final List<T> mDatas;

    public CBPageAdapter(CBViewHolderCreator<Holder<T>> holderCreator, List<T> datas) {
        mHolderCreator = holderCreator;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Holder<T> holder = mHolderCreator.createHolder();
        View view = holder.createView(container.getContext());
        // The holder fills the view before it joins the container. position indexes straight into
        // the list, so it has to stay below getCount.
        holder.UpdateUI(container.getContext(), position, mDatas.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
