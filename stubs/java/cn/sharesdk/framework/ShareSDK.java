// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: hands out the platforms by name.
// There is no SDK service to start or stop, so those calls are accepted only.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        // the SMS platform is the phone's own; the others are apps that are not installed
        return cn.sharesdk.system.text.ShortMessage.NAME.equals(name)
                ? new cn.sharesdk.system.text.ShortMessage(context) : new Platform(context, name);
    }
}
