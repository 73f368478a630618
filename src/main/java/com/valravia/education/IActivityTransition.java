/*
 * Ways to start an activity with a fade, modal, standard or given animation, plus finish.
 */
package com.valravia.education;

import android.content.Intent;

public interface IActivityTransition {
    void startActivityWithFadeTransition(Intent intent);
    void startActivityWithModalTransition(Intent intent);
    void startActivityWithStandTransition(Intent intent);
    void startActivityWithAnimation(Intent intent, int animation);
    void finish();
}
