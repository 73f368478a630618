/*
 * Checks that ConvenientBanner's automatic turning advances one page per interval, wraps from the
 * last page to the first, and halts on stopTurning. The banner is hosted in a real activity with
 * three text pages. Time is moved by idling the main looper, which runs the turning posts that
 * fall due in that span.
 */
package com.valravia.education.ui.viewsupport.convenientbanner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConvenientBannerTest {

    @Test
    public void turningGoesFromTheLastPageBackToTheFirstUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConvenientBanner<String> banner = new ConvenientBanner<String>(activity);
        activity.setContentView(banner);
        // setPages returns the banner, so the indicator drawables chain onto it; each holder keeps
        // the TextView made in createView so UpdateUI can set that page's string.
        banner.setPages(new CBViewHolderCreator<CBPageAdapter.Holder<String>>() {
            @Override
            public CBPageAdapter.Holder<String> createHolder() {
                return new CBPageAdapter.Holder<String>() {
                    private TextView mText;

                    @Override
                    public View createView(Context context) {
                        mText = new TextView(context);
                        return mText;
                    }

                    @Override
                    public void UpdateUI(Context context, int position, String data) {
                        mText.setText(data);
                    }
                };
            }
        }, Arrays.asList("a", "b", "c")).setPageIndicator(new int[]{android.R.drawable.btn_star_big_off,
                android.R.drawable.btn_star_big_on});

        banner.startTurning(1000);
        // Each slot records the pager's item after one more 1000 ms interval: from 0 the items go
        // 1, 2, then back to 0 and on to 1.
        int[] pages = new int[4];
        for (int i = 0; i < pages.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            pages[i] = banner.getViewPager().getCurrentItem();
        }
        assertEquals("[1, 2, 0, 1]", Arrays.toString(pages));

        banner.stopTurning();
        // Five more intervals pass with no turn, so the item stays at 1, where the last turn left
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, banner.getViewPager().getCurrentItem());
    }
}
