package com.valravia.education.utils;

import android.widget.ImageView;

import com.valravia.education.R;

/**
 * Shows a comment's recommendation level (1 not recommended, 2 recommended, 3 strongly
 * recommended) as a star picture; other levels show no stars.
 */
public class TeacherLeavelUtil {

    public static void setLeavel(ImageView view, double level) {
        int stars = (int) Math.round(level);
        if (stars >= 3) {
            view.setImageResource(R.drawable.ic_star_level_3);
        } else if (stars == 2) {
            view.setImageResource(R.drawable.ic_star_level_2);
        } else if (stars == 1) {
            view.setImageResource(R.drawable.ic_star_level_1);
        } else {
            view.setImageResource(R.drawable.ic_star_level_0);
        }
    }
}
