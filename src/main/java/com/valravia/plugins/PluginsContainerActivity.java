/*
 * Activity that shows one fragment named by class in its launch Intent, placing it in the
 * container returned by getContentLayoutId.
 */
package com.valravia.plugins;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * PluginsContainerActivity
 * <p/>
 */
public class PluginsContainerActivity extends FragmentActivity {

    public static final String EXTRA_FRAGMENT = "FRAGMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so instantiating it
        // again here would add a second copy.
        if(savedInstanceState==null){
            Bundle extras = getIntent().getExtras();
            if(extras != null && extras.containsKey(EXTRA_FRAGMENT)){
                // The whole extras Bundle, class-name key included, becomes the fragment's
                // arguments.
                Fragment fragment = Fragment.instantiate(this,extras.getString(EXTRA_FRAGMENT),extras);
                getSupportFragmentManager().beginTransaction().replace(getContentLayoutId(),fragment).commit();
            }
        }
    }

    /**
     * 获取布局id,在{@link PluginsContainerActivity}中，返回{@link android.R.id#content}
     */
    public int getContentLayoutId(){
        // Subclasses can override this to host the fragment in a view of their own layout.
        return android.R.id.content;
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }
}
