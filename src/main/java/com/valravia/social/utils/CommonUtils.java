/*
 * Static helpers for list UI: they cap measured name widths, format counts with a "+" limit,
 * append a thumbnail suffix to image URLs, measure a TextView's height and pick a thread layout by
 * photo count. The class also keeps a process-wide, in-memory map of "read" keys for threads and
 * bulletins, scoped by the current user's number. A background HandlerThread is used to cancel
 * HTTP calls away from the caller's thread.
 */
package com.valravia.social.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.Layout;
import android.text.TextPaint;
import android.widget.TextView;

import com.valravia.common.http.HttpCall;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.model.PhotoModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.model.UserAccount;

import java.util.HashMap;
import java.util.List;

public class CommonUtils {

    public static int ITEM_BOTTOM_USER_NAME_WIDTH = 130;
    public static String THUMBNAILS_SUFFIX_ = "@150w_150h_1e_1c";

    /**
     * A key's presence means "read", and every put stores true; no method here removes entries.
     */
    private static HashMap<String, Boolean> mReadMapRelatedUser = new HashMap();


    /**
     * 计算文字的长度
     */
    public static int getItemBottomUserNameWidth(TextView textView, String text) {
        return getItemBottomUserNameWidth(textView, text, ITEM_BOTTOM_USER_NAME_WIDTH);
    }

    public static int getItemBottomUserNameWidth(TextView textView, String text, int maxLength) {
        int dataWidth = 0;
        if (text == null) {
            dataWidth = 0;
        } else {
            TextPaint tp = textView.getPaint();
            // For example, text measuring 180 px with maxLength 130 returns 130, and null text
            // returns 0.
            dataWidth = (int) tp.measureText(text);
            if (dataWidth > maxLength) {
                dataWidth = maxLength;
            }
        }
        return dataWidth;
    }

    public static String getThumbnailsUrl(String url) {
        // The suffix is appended unconditionally, so "a.jpg" becomes "a.jpg@150w_150h_1e_1c".
        return url + THUMBNAILS_SUFFIX_;
    }

    public static final int MAX_COUNT = 999;

    public static String getCountStr(int count) {
        return getCountStr(count, MAX_COUNT);
    }

    public static String getCountStr(int count, int maxCount) {
        // For example, 1000 gives "999+", 999 gives "999", and negative values pass through
        // unchanged.
        return count > maxCount ? (String.valueOf(maxCount) + "+") : (String.valueOf(count));
    }

    public static Handler handler;

    static {
        // The thread starts once, at class load, and nothing here quits it, so its looper serves
        // every cancel for the life of the process.
        HandlerThread hThread = new HandlerThread("common");
        hThread.start();
        handler = new Handler(hThread.getLooper());
    }

    public static void cancelHttpCallRequest(HttpCall call) {
        // 在后台线程取消请求
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Null calls and already cancelled calls are skipped, and any exception from
                    // cancel is printed rather than thrown.
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    public static void saveToHadReadCache(String number) {
        // The key is stored as given, with no per-user prefix, unlike the thread and bulletin
        // keys.
        mReadMapRelatedUser.put(number, true);
    }


    public static HashMap getHaveReadCache() {
        return mReadMapRelatedUser;
    }

    public static boolean isThreadHadRead(long threadId) {
        return mReadMapRelatedUser.containsKey(getThreadHadReadKey(threadId));
    }

    public static void saveThreadToHadReadCache(long threadId) {
        mReadMapRelatedUser.put(getThreadHadReadKey(threadId), true);
    }

    public static String getThreadHadReadKey(long threadId) {
        final UserAccount user = AppContext.getInstance().userAccount;
        // For example, user number "u1" and thread 42 give "u1_thread_42"; with no account the
        // "empty_user" prefix keeps the same key shape.
        return user != null ? user.getNumber() + "_thread_" + threadId : "empty_user_thread_" + threadId;
    }

    public static String getBulletinHadReadKey(String urlPath, String uid) {
        final UserAccount user = AppContext.getInstance().userAccount;
        // For example, "u1", "/a" and "7" give "u1_bulletin_/a_7".
        return user != null ? user.getNumber() + "_bulletin_" + urlPath + "_" + uid : "empty_user_bulletin_" + urlPath + "_" + uid;
    }

    public static void saveBulletinToHadReadCache(String urlPath, String uid) {
        mReadMapRelatedUser.put(getBulletinHadReadKey(urlPath, uid), true);
    }

    public static boolean isBulletinHadRead(String urlPath, String uid) {
        return mReadMapRelatedUser.containsKey(getBulletinHadReadKey(urlPath, uid));
    }


    /**
     * 获取文本控件的高度
     */
    public static int getTextViewHeight(TextView pTextView) {
        // The TextView must already be laid out; getLayout returns null before layout, and then
        // this line throws.
        Layout layout = pTextView.getLayout();
        // The top of the line one past the last one equals the bottom of the text.
        int desired = layout.getLineTop(pTextView.getLineCount());
        int padding = pTextView.getCompoundPaddingTop()
                + pTextView.getCompoundPaddingBottom();
        return desired + padding;
    }


    /**
     * 根据图片数量获取帖子条目的布局id
     */
    public static int getThreadItemLayoutId(ThreadModel mThread) {
        List<PhotoModel> photos = mThread.getPhotos();
        if (photos != null && photos.size() > 0) {
            // Four or more photos select layout_thread_item_1; one to three photos, no photos or a
            // null list use layout_thread_item.
            if (photos.size() >= 4) {
                return R.layout.layout_thread_item_1;
            } else {
                return R.layout.layout_thread_item;
            }
        } else {
            return R.layout.layout_thread_item;
        }
    }


}
