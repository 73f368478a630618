/*
 * Callback for share outcomes: an error, or a finish with a success flag.
 */
package com.valravia.education.ui.activitys.share;

public interface OnShareListener {
    void onShareError();
    void onShareFinished(boolean success);
}
