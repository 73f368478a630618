// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the SMS platform. Unlike the
// social platforms (see cn.sharesdk.framework.Platform), it needs no app of its own: as ShareSDK's
// does, it hands the text and link to the phone's messaging app, and reports the share complete.
package cn.sharesdk.system.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    public static class ShareParams extends Platform.ShareParams {
        public void setAddress(String address) {
            values.put("address", address);
        }

        String address() {
            return values.containsKey("address") ? String.valueOf(values.get("address")) : "";
        }

        /** The message: the text, then the link if there is one. */
        String message() {
            Object url = values.containsKey("url") ? values.get("url") : values.get("titleUrl");
            return values.get("text") + (url == null ? "" : " " + url);
        }
    }

    private final Context context;
    private PlatformActionListener listener;

    public ShortMessage(Context context) {
        super(context, NAME);
        this.context = context;
    }

    @Override
    public void setPlatformActionListener(PlatformActionListener listener) {
        super.setPlatformActionListener(listener);
        this.listener = listener;
    }

    @Override
    public void share(Platform.ShareParams params) {
        ShareParams sms = (ShareParams) params;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sms.address()));
        intent.putExtra("sms_body", sms.message());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (listener != null) {
            listener.onComplete(this, 9, new HashMap<String, Object>()); // 9: the share action
        }
    }
}
