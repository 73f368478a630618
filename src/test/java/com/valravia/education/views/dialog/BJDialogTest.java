/*
 * Checks BJDialog in edit-text mode: a button click reports the button's index and the text
 * field's content to the click listener, and the listener's return value decides whether the
 * dialog stays open. Each test builds the dialog on a fresh activity and finds a button by its
 * label in the window's view tree. It clicks the button and then runs the main looper so the
 * dismiss callback is delivered.
 */
package com.valravia.education.views.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BJDialogTest {

    private Activity mActivity;
    /**
     * Events from both listeners in arrival order; each new test instance starts with it empty.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Cancel is button 0 and OK is button 1; keepOpen is what the click listener returns, and the
     * text field starts out holding the message start, as the first test's click 1 start shows.
     */
    private BJDialog build(final boolean keepOpen) {
        return new BJDialog.Builder(mActivity)
                .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                .setMessage("start")
                .setButtons(new int[]{android.R.string.cancel, android.R.string.ok})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        mEvents.add("click " + buttonIndex + " " + editText.getText());
                        return keepOpen;
                    }
                })
                .setDismissListener(new BJDialog.OnDismiss() {
                    @Override
                    public void onDismiss(boolean isClickBtn) {
                        mEvents.add("dismiss " + isClickBtn);
                    }
                }).build();
    }

    /**
     * Depth-first search for the first Button whose text equals the label; returns null when none
     * matches, and the caller's performClick would then throw.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void buttonClickGetsIndexAndInputThenDismissesAsClicked() {
        BJDialog dialog = build(false);
        dialog.show();
        String ok = mActivity.getString(android.R.string.ok);
        findButton(dialog.getWindow().getDecorView(), ok).performClick();
        // An Android Dialog delivers its dismiss callback through a message on the main looper, so
        // it runs only after this idle.
        ShadowLooper.idleMainLooper();
        assertEquals("click 1 start", mEvents.get(0));
        assertEquals("dismiss true", mEvents.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listenerReturningTrueKeepsDialogOpenAndCancelIsNotAClick() {
        BJDialog dialog = build(true);
        dialog.show();
        findButton(dialog.getWindow().getDecorView(), mActivity.getString(android.R.string.cancel)).performClick();
        assertTrue(dialog.isShowing());
        // cancel() closes the dialog without a button, so the last event records false.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("dismiss false", mEvents.get(mEvents.size() - 1));
    }
}
