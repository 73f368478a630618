package com.valravia.education.common;

import com.valravia.education.MyApplication;

import java.io.File;

/**
 * Keeps the crash reports, one file each, in the app's "crash" folder, from where the feedback
 * screen sends them and then deletes them.
 */
public class CrashHandler {

    private static CrashHandler mInstance;

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public File getCrashFileDir() {
        return new File(MyApplication.getInstance().getFilesDir(), "crash");
    }

    public void deleteAllCrashFile() {
        File[] files = getCrashFileDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
