package com.valravia.plugins;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the plugin packages shipped in the assets folder "plugins" (one "NAME.apk" per
 * plugin) into the app's private "plugins" directory, and finds them there by name.
 */
public class PluginsHandler {

    static final String PLUGINS_DIR = "plugins";

    /**
     * Copies each packaged plugin that is not installed yet. An app without packaged plugins
     * installs nothing.
     */
    public static void install(Context context) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(PLUGINS_DIR);
            if (names == null) {
                return;
            }
            File dir = context.getDir(PLUGINS_DIR, Context.MODE_PRIVATE);
            for (String name : names) {
                File target = new File(dir, name);
                if (target.exists()) {
                    continue;
                }
                File tmp = new File(dir, name + ".tmp");
                InputStream in = assets.open(PLUGINS_DIR + "/" + name);
                try {
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                tmp.renameTo(target);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The installed package of the named plugin.
     */
    public static File getPlugins(Context context, String pluginsName) throws PackageManager.NameNotFoundException {
        File file = new File(context.getDir(PLUGINS_DIR, Context.MODE_PRIVATE), pluginsName + ".apk");
        if (!file.exists()) {
            throw new PackageManager.NameNotFoundException(pluginsName);
        }
        return file;
    }
}
