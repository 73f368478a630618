// Stand-in for the Megvii liveness library's helpers (com.megvii.livenesslib), which no registry
// serves. The install id for licence requests is the same one the ID-card stand-in keeps.
package com.megvii.livenesslib.util;

import android.content.Context;

import com.megvii.idcardlib.util.Util;

public class ConUtil {
    public static String getUUIDString(Context context) {
        return Util.getUUIDString(context);
    }
}
