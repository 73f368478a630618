package com.valravia.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * PluginsFragment
 * <p/>
 * Fragment whose context, inflater and resources come from the plugin named by its
 * {@link PluginsAnnotation}, or from the host when it has none.
 */
public class PluginsFragment extends Fragment {

    /**
     * Set in onAttach; getContext returns null until then.
     */
    private PluginsContext mContext;

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = new PluginsContext(activity, this);
    }

    /**
     * Fragment里没有findViewById方法,这里在给定的view中查找
     */
    public <T extends View> T findViewById(View view, int viewId) {
        return (T) view.findViewById(viewId);
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater.from(mContext);
    }
}
