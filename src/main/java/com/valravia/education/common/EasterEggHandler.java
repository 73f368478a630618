/*
 * setView installs a touch listener that counts quick presses in count and endTime, and calls
 * onEvent when the run is long enough. setView must run before onEvent, because onEvent takes its
 * context from the stored view.
 */
package com.valravia.education.common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import com.android.api.viewsupport.dialog.DialogFactory;
import com.valravia.education.views.dialog.BJToast;

/**
 * Ten touches in a row on the view, each within a second of the one before, open the choice of
 * the server environment. The choice is stored as "ENVIRNMENT_TYPE" in "app_setting"
 * (0 official, 1 beta, 2 debug, 3 test), which MyApplication.checkEnvirnament reads at the next
 * start.
 */
public class EasterEggHandler {
    private View easterView;
    private int count;
    private long endTime;

    public void setView(final View view) {
        easterView = view;
        easterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only presses count, so the moves and the release of one touch do not extend the
                // run.
                if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                long startTime = System.currentTimeMillis();
                // endTime starts at 0, so the first press resets count to 0. Presses two to ten
                // each add one, and the tenth press brings count to 9 and fires.
                if (startTime - endTime < 1000) {
                    count++;
                } else {
                    count = 0;
                }
                if (count >= 9) {
                    count = 0;
                    onEvent();
                }
                // The time is read again after onEvent, so a slow dialog build does not eat into
                // the next one-second window.
                endTime = System.currentTimeMillis();
                // Returning false leaves the touch unconsumed, so the view's own click and scroll
                // handling still runs.
                return false;
            }
        });
    }

    public void onEvent() {
        final Context context = easterView.getContext();
        String[] array = {"official", "beta", "debug", "test"};
        final SharedPreferences sp = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        // When nothing is stored yet, the built-in environment type is preselected in the list.
        int current = sp.getInt("ENVIRNMENT_TYPE", AppConfig.getEnvirnmentType());
        DialogFactory.ListDialogListener listener = new DialogFactory.ListDialogListener() {
            @Override
            public void onListDialogOK(int which, CharSequence[] s, int index) {
                // The picked index is stored as the environment number, so the order of array must
                // match that numbering.
                sp.edit().putInt("ENVIRNMENT_TYPE", index).commit();
                BJToast.makeToastAndShow(context, "重启应用后生效");
            }

            @Override
            public void onListDialogCancel(int index, CharSequence[] s) {
            }
        };
        Dialog dialog = DialogFactory.createListDialog(context, true, 0, "Environment", array,
                current, listener);
        dialog.show();
    }
}
