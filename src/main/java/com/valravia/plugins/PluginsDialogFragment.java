/*
 * DialogFragment whose context, inflater and resource lookups point at a plugin. onAttach wraps
 * the host activity in a PluginsContext chosen by the class's PluginsAnnotation, getContext
 * returns that wrapper, and getLayoutInflater builds from it. getPluginsResources resolves the
 * same plugin resources lazily and caches them.
 */
package com.valravia.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * PluginsDialogFragment
 * <p/>
 */
public class PluginsDialogFragment  extends DialogFragment {

    /**
     * Null until onAttach; getContext returns it as is.
     */
    private PluginsContext mContext;
    private Resources mResources;

    private final void checkApplication() {
        if (PluginsApplication.getInstance() == null) {
            throw new RuntimeException("Application must be extends by PluginsApplication");
        }
    }


    protected Resources getPluginsResources() {
        if (getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        // Resolved once; later calls return the cached value even if the application instance
        // appears afterwards.
        if (mResources == null) {
            PluginsAnnotation annotation = this.getClass().getAnnotation(PluginsAnnotation.class);
            if (annotation != null && PluginsApplication.getInstance() != null) {
                mResources = PluginsApplication.getInstance().getResource(annotation.name());
            } else {
                mResources = super.getResources();
            }
        }
        return mResources;
    }

    protected AssetManager getPluginsAssets(){
        return getPluginsResources().getAssets();
    }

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
    public <T extends View> T findViewById(View view, int viewId){
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment.
        return (T) view.findViewById(viewId);
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        super.getLayoutInflater(savedInstanceState);
        // The returned inflater is built from mContext, so layouts inflated by this fragment
        // resolve plugin resources.
        return LayoutInflater.from(mContext);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
}
