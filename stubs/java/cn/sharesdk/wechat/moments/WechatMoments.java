// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the WechatMoments platform. Like every
// platform here it reports that its app is not installed (see cn.sharesdk.framework.Platform).
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }

    public WechatMoments(Context context) {
        super(context, NAME);
    }
}
