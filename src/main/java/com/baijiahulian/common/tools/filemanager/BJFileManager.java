package com.baijiahulian.common.tools.filemanager;

import android.content.Context;

import com.baijiahulian.common.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's own files, by path relative to one root: the app's external files directory, or its
 * internal one when there is no external storage.
 */
public class BJFileManager {
    private static BJFileManager sInstance;

    private final File mRoot;

    protected BJFileManager(Context context) {
        File root = context.getExternalFilesDir(null);
        mRoot = root != null ? root : context.getFilesDir();
    }

    public static synchronized BJFileManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BJFileManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public File getFile(String path) {
        return getFile(path, true);
    }

    /**
     * The file at path under the root; with create, its directories are made and an empty file
     * when it does not exist.
     */
    public File getFile(String path, boolean create) {
        File file = new File(mRoot, path);
        if (create && !file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * An empty file at path under the root, replacing one that was there.
     */
    public File createNewFile(String path) throws IOException {
        File file = new File(mRoot, path);
        file.delete();
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /**
     * Copies the file at srcPath to dir/name under the root and returns the copy's path, or null
     * when the copy fails.
     */
    public String copyFile(String srcPath, String name, String dir) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File target = createNewFile(new File(dir, name).getPath());
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(target);
            IOUtils.copyStream(in, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeSilently(in);
            IOUtils.closeSilently(out);
        }
    }
}
