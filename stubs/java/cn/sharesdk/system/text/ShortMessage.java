// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the SMS platform. Like every
// platform here it reports that its app is not installed (see cn.sharesdk.framework.Platform).
package cn.sharesdk.system.text;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    public static class ShareParams extends Platform.ShareParams {
        public void setAddress(String address) {
            values.put("address", address);
        }
    }

    public ShortMessage(Context context) {
        super(context, NAME);
    }
}
