// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the QQ platform. Like every
// platform here it reports that its app is not installed (see cn.sharesdk.framework.Platform).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }

    public QQ(Context context) {
        super(context, NAME);
    }
}
