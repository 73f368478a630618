/*
 * Application that loads and caches Resources for each plugin. A plugin name is resolved to a file
 * by PluginsHandler, that path is added to a fresh AssetManager, and the result is wrapped in
 * Resources that share the app's display metrics and configuration. PluginsHandler.install runs in
 * attachBaseContext, while the cache and static instance are set in onCreate, so lookups depend on
 * onCreate having run.
 */
package com.valravia.plugins;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PluginsApplication extends Application {

    /**
     * Set in onCreate; plugin contexts and fragments fall back to host resources while it is null.
     */
    private static PluginsApplication sInstance;
    Map<String, Resources>  mResourceMap;
    @Override
    public void onCreate() {
        super.onCreate();
        mResourceMap = new HashMap<>();
        sInstance = this;
    }

    public static PluginsApplication getInstance(){
        return sInstance;
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PluginsHandler.install(base);
    }


    /**
     * Builds Resources for one plugin and stores them under its name; any lookup or reflection
     * failure is rethrown unchecked.
     */
    Resources loadResources(String pluginsName) {
        try {
            File plugins = PluginsHandler.getPlugins(this,pluginsName);
            AssetManager assetManager = AssetManager.class.newInstance();
            // addAssetPath is hidden framework API, so it is reached by reflection.
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, plugins.getPath());
            Resources superRes = super.getResources();
            Resources resources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
            resources.newTheme().setTo(super.getTheme());
            mResourceMap.put(pluginsName,resources);
            return resources;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public Resources getResource(String plugins){
        // Checks the cache first, so each plugin's AssetManager is built only once per name.
        return mResourceMap.containsKey(plugins) ? mResourceMap.get(plugins) : loadResources(plugins);
    }

    public AssetManager getAssets(String plugins){
        return mResourceMap.containsKey(plugins) ? mResourceMap.get(plugins).getAssets() : loadResources(plugins).getAssets();
    }
}
