// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the Wechat platform. Like every
// platform here it reports that its app is not installed (see cn.sharesdk.framework.Platform).
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }

    public Wechat(Context context) {
        super(context, NAME);
    }
}
