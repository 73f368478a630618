/*
 * Supplies a three-page pager of DiscountFragment instances, each told its tab through a
 * "course_type" argument equal to the page index 0, 1 or 2, with titles 所有课程, 班课 and 视频课.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valravia.education.faketeacherlibrary.mvplogic.discount.DiscountFragment;

public class DiscountVPAdapter extends FragmentPagerAdapter {
    public DiscountVPAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment on each call; FragmentPagerAdapter calls this only when no
        // fragment exists yet for the position.
        DiscountFragment discountFragment = new DiscountFragment();
        Bundle args = new Bundle();
        args.putInt("course_type", position);
        discountFragment.setArguments(args);
        return discountFragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "所有课程" : (position == 1 ? "班课" : (position == 2 ? "视频课" : ""));
    }
}
