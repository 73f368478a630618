package com.talrolor.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; showToastNoRepeat reuses one toast, so a new text replaces the one on screen.
 */
public class CustomeToast {
    private static Toast toast;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastNoRepeat(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
