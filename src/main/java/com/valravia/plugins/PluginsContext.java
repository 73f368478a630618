/*
 * Context wrapper that swaps in a plugin's Resources and AssetManager and delegates everything
 * else to a base context. The resources come from PluginsApplication, looked up by a fragment's
 * PluginsAnnotation or by a given name, or they are passed in directly. When no plugin application
 * exists, the base resources are used. The layout inflater and theme are rebuilt against this
 * wrapper so inflated views resolve plugin resources, and starting activities through it does
 * nothing.
 */
package com.valravia.plugins;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * PluginsContext
 */
public class PluginsContext extends ContextWrapper {

    Resources mResources;
    AssetManager mAssets;
    LayoutInflater mLayoutInflater;
    Resources.Theme mTheme;
    /**
     * Theme style id; it stays 0 until getTheme asks the framework for a default.
     */
    int mThemeResourceRef;

    public PluginsContext(Context base,Fragment fragment) {
        super(base);
        PluginsAnnotation annotation = fragment.getClass().getAnnotation(PluginsAnnotation.class);
        // A fragment without the annotation, or a process without PluginsApplication, keeps the
        // base context's resources.
        if(annotation != null && PluginsApplication.getInstance() != null){
            mResources = PluginsApplication.getInstance().getResource(annotation.name());
        } else {
            mResources = super.getResources();
        }
        mAssets = mResources.getAssets();
    }

    public PluginsContext(Context base, Resources resources) {
        super(base);
        if(resources == null){
            throw new RuntimeException("Resource must be not null!");
        }
        mResources = resources;
        mAssets = resources.getAssets();
    }

    @Override
    public Object getSystemService(String name) {
        // Only the layout inflater is replaced; every other service name goes straight to the base
        // context.
        if(LAYOUT_INFLATER_SERVICE.equals(name)){
            if(mLayoutInflater == null){
                try {
                    // Above API 22 the phone inflater class is constructed directly; older
                    // releases create it through PolicyManager. Either way it is bound to this
                    // wrapper, so inflation uses the plugin resources.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                        Class<?> inflaterCls = Class.forName("com.android.internal.policy.PhoneLayoutInflater");
                        Constructor<?> constructor = inflaterCls.getConstructor(Context.class);
                        mLayoutInflater = (LayoutInflater) constructor.newInstance(this);
                    }else{
                        Class<?> inflaterCls = Class.forName("com.android.internal.policy.PolicyManager");
                        Method m = inflaterCls.getMethod("makeNewLayoutInflater", Context.class);
                        mLayoutInflater = (LayoutInflater) m.invoke(null,this);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // If reflection failed, the inflater stays null, creation is retried on the next
            // request, and the base inflater is returned meanwhile.
            if(mLayoutInflater != null){
                return mLayoutInflater;
            }
        }
        return super.getSystemService(name);
    }

    public PluginsContext(Context base, String pluginsName) {
        super(base);
        // Without PluginsApplication the name is ignored and the base resources apply.
        if(PluginsApplication.getInstance() == null){
            mResources = super.getResources();
        }else {
            mResources = PluginsApplication.getInstance().getResource(pluginsName);
        }
        mAssets = mResources.getAssets();
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    @Override
    public AssetManager getAssets() {
        return mAssets;
    }

    @Override
    public Resources.Theme getTheme() {
        if (mTheme == null) {
            try {
                Class<?> resourcesCls = Class.forName("android.content.res.Resources");
                // selectDefaultTheme is invoked reflectively with the current id, which is 0 on
                // the first call, and the app's target SDK; given 0 it picks the platform default
                // theme for that SDK.
                Method selectDefaultThemeMethod = resourcesCls.getMethod("selectDefaultTheme", int.class,
                        int.class);
                mThemeResourceRef = (Integer) selectDefaultThemeMethod
                        .invoke(null, mThemeResourceRef,
                                getApplicationInfo().targetSdkVersion);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // The theme is created from the plugin Resources; if reflection failed, the id is
            // still 0 and no style is applied.
            mTheme = mResources.newTheme();
            if (mThemeResourceRef != 0) {
                mTheme.applyStyle(mThemeResourceRef, true);
            }
        }
        return mTheme;
    }

    /**
     * 这里重写并阻断了startActivity,通过该Context启动activity不会有任何效果
     */
    @Override
    public void startActivity(Intent intent) {
    }
}
