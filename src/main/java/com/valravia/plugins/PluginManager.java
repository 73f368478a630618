/*
 * Launches a container activity that hosts a plugin fragment. Callers pass the fragment they are
 * in and the class to show. The three-argument startContainerActivity checks both, writes the
 * class name into an Intent extra and starts the activity from that fragment.
 * PluginsContainerActivity then reads the name back and instantiates the class.
 */
package com.valravia.plugins;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class PluginManager {

    public static final String EXTRA_FRAGMENT = "com.valravia.plugins.extra.FRAGMENT";
    public static final String EXTRA_PLUGINS = "com.valravia.plugins.extra.PLUGINS";

    /**
     * 启动{@link PluginsContainerActivity},并添加fragment
     */
    public static <T extends PluginsFragment>void startContainerActivity(Fragment fragment, Class<T> fragmentCls){
        // Short form that uses PluginsContainerActivity itself as the container.
        startContainerActivity(fragment,fragmentCls,PluginsContainerActivity.class);
    }

    /**
     * 启动ContainerActivity,并添加Fragment
     * @param fragmentCls 待添加的fragmentClass
     * @param ContainerActivityCls  容器activityClass
     */
    public static <T extends PluginsFragment, R extends PluginsContainerActivity>void startContainerActivity(Fragment fragment,
                                                                                                             Class<T> fragmentCls,
                                                                                                             Class<R> ContainerActivityCls){
        if(fragmentCls == null || ContainerActivityCls == null){
            throw new IllegalArgumentException("FragmentClass is null or ActivityClass is null.");
        }
        // The Intent's target needs the host activity as its package context, so a detached
        // fragment is rejected before any Intent is built.
        if(fragment == null || fragment.getActivity() == null){
            throw new IllegalArgumentException("Fragment is null or fragment not attach to activity.");
        }
        Intent intent = new Intent();
        // 容器activity按自己的key读取fragment类名
        intent.putExtra(PluginsContainerActivity.EXTRA_FRAGMENT,fragmentCls.getName());
        intent.setClass(fragment.getActivity(),ContainerActivityCls);
        fragment.startActivity(intent);
    }

}
