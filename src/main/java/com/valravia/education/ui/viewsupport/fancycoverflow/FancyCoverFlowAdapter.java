package com.valravia.education.ui.viewsupport.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a FancyCoverFlow: subclasses give each item's view in getCoverFlowItem, and getView
 * wraps it in a FancyCoverFlowItemWrapper that takes the flow's reflection settings.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);

    @Override
    public final View getView(int position, View reusableView, ViewGroup parent) {
        FancyCoverFlow coverFlow = (FancyCoverFlow) parent;
        FancyCoverFlowItemWrapper wrapper;
        View item = null;
        if (reusableView != null) {
            wrapper = (FancyCoverFlowItemWrapper) reusableView;
            item = wrapper.getChildAt(0);
            // Detached so that it can be added again below.
            wrapper.removeAllViews();
        } else {
            wrapper = new FancyCoverFlowItemWrapper(parent.getContext());
        }
        item = getCoverFlowItem(position, item, parent);
        if (item == null) {
            throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");
        }
        wrapper.setReflectionEnabled(coverFlow.isReflectionEnabled());
        if (coverFlow.isReflectionEnabled()) {
            wrapper.setReflectionGap(coverFlow.getReflectionGap());
            wrapper.setReflectionRatio(coverFlow.getReflectionRatio());
        }
        wrapper.addView(item);
        wrapper.setLayoutParams(item.getLayoutParams());
        return wrapper;
    }
}
