/*
 * Tracks whether this tab container's view exists: the flag is set once the activity is created
 * and cleared when the view is destroyed.
 */
package com.valravia.education;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 主页面tab的容器，记录视图是否已创建
 */
public class TabBarContainerFragment extends BaseFragment implements ICheckFragmentListener {

    private boolean mIfCreated;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIfCreated = true;
        ((IFragmentCreatedListener) getActivity()).fragmentCreated();
    }

    @Override
    public void onDestroyView() {
        mIfCreated = false;
        super.onDestroyView();
    }

    @Override
    public boolean ifCreated() {
        return mIfCreated;
    }
}
