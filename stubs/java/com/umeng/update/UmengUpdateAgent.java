// Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves. Updates come
// from an outside service that is not rebuilt: every check answers, on the main thread, that
// there is no update (status 1), so nothing is ever shown, downloaded or installed.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class UmengUpdateAgent {
    /** The status the update listener gets when there is no update. */
    static final int STATUS_NO_UPDATE = 1;
    /** The status the download listener gets when a download fails. */
    static final int STATUS_DOWNLOAD_FAILED = 0;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static UmengUpdateListener updateListener;
    private static UmengDownloadListener downloadListener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** With no update there is no dialog, so the dialog's listener is never called. */
    public static void setDialogListener(Object listener) {
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    public static void update(Context context) {
        check();
    }

    public static void forceUpdate(Context context) {
        check();
    }

    private static void check() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    /** There is no update, so there is nothing to show. */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }

    /** Nothing is ever downloaded. */
    public static File downloadedFile(Context context, UpdateResponse updateInfo) {
        return null;
    }

    /** There is nothing to download: the download listener hears that it failed. */
    public static void startDownload(Context context, UpdateResponse updateInfo) {
        if (downloadListener != null) {
            downloadListener.OnDownloadEnd(STATUS_DOWNLOAD_FAILED, null);
        }
    }

    /** Nothing is ever downloaded, so there is nothing to install. */
    public static void startInstall(Context context, File file) {
    }
}
