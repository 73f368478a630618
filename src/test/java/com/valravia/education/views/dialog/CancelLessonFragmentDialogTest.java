/*
 * Checks CancelLessonFragmentDialog shown through a support FragmentManager: confirming reports
 * the chosen reason to the listener passed to newInstance. The dialog must also survive having its
 * activity's state saved and parcelled. executePendingTransactions makes each show take effect at
 * once, so getView is available for the clicks.
 */
package com.valravia.education.views.dialog;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;

import com.valravia.education.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CancelLessonFragmentDialogTest {

    /**
     * Results from both dialogs of the first test accumulate here, so the second assertion
     * includes the first entry.
     */
    private static final List<String> RESULTS = new ArrayList<>();

    @Test
    public void chosenReasonIsReportedOnConfirmAndSecondReasonIsPreselected() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CancelLessonFragmentDialog dialog = CancelLessonFragmentDialog.newInstance(
                (reason, content) -> RESULTS.add(reason + " " + content));
        dialog.show(activity.getSupportFragmentManager(), "cancel");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        dialog.getView().findViewById(R.id.tv_conform).performClick();
        // Confirming without touching a reason reports 2 with null content, the preselected
        // choice.
        assertEquals("[2 null]", RESULTS.toString());

        CancelLessonFragmentDialog again = CancelLessonFragmentDialog.newInstance(
                (reason, content) -> RESULTS.add(reason + " " + content));
        again.show(activity.getSupportFragmentManager(), "cancel2");
        activity.getSupportFragmentManager().executePendingTransactions();
        again.getView().findViewById(R.id.tv_stu_bad).performClick();
        again.getView().findViewById(R.id.tv_conform).performClick();
        // Tapping tv_stu_bad before confirming reports reason 3.
        assertEquals("[2 null, 3 null]", RESULTS.toString());
    }

    @Test
    public void theAppGoesToTheBackgroundWithTheDialogOpen() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        // as the lesson screens do, the listener holds its activity
        CancelLessonFragmentDialog.newInstance((reason, content) -> activity.finish())
                .show(activity.getSupportFragmentManager(), "cancel");
        activity.getSupportFragmentManager().executePendingTransactions();
        // the system saves the screen's state and parcels it
        Bundle state = new Bundle();
        // saveInstanceState collects the fragment manager's state, which includes the open dialog;
        // writeBundle then flattens it and throws if any value cannot be parcelled, so completing
        // without an exception is this test's whole check.
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.recycle();
    }
}
