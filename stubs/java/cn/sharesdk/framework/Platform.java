// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: one social platform (WeChat,
// QQ, Weibo, SMS...). Sharing and signing in go through the platform's own app, which is not
// installed here: each share or authorization reports onError to the listener, on the main
// thread, as ShareSDK does when the client app is missing.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    /** The action the listener is told about. */
    static final int ACTION_AUTHORIZING = 1;
    static final int ACTION_SHARE = 9;

    /** What to share; each platform's ShareParams is this one. */
    public static class ShareParams {
        protected final Map<String, Object> values = new HashMap<String, Object>();

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether the platform's app is used for signing in makes no difference without the app. */
    public void SSOSetting(boolean disableSSO) {
    }

    public boolean isValid() {
        return !db.isEmpty();
    }

    public void removeAccount() {
        db.clear();
    }

    public PlatformDb getDb() {
        return db;
    }

    public void share(ShareParams params) {
        reportMissingClient(ACTION_SHARE);
    }

    public void authorize() {
        reportMissingClient(ACTION_AUTHORIZING);
    }

    private void reportMissingClient(final int action) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onError(Platform.this, action, new IllegalStateException("the " + name + " app is not installed"));
            }
        });
    }
}
