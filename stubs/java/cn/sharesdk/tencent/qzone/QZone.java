// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the QZone platform. Like every
// platform here it reports that its app is not installed (see cn.sharesdk.framework.Platform).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }

    public QZone(Context context) {
        super(context, NAME);
    }
}
