// Stand-in for TalkingData analytics (com.tendcloud.tenddata), which no registry serves.
// Analytics go to an outside service: the stand-in accepts the page events and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
