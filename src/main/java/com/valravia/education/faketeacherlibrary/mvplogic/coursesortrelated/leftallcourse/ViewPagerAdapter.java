/*
 * Pager adapter behind the all-tags tabs. It maps each position to a fresh fragment and a title,
 * with one more page than there are tag items. Position 0 is the current-course page and position
 * 1 the recommended list. From position 2 on, each page is a tag list whose id comes from
 * list.get(position - 1). Titles use the same offset; e.g. with three items there are four pages,
 * and page 3 loads and names item 2.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.leftallcourse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valravia.education.faketeacherlibrary.model.CourseTypeSortModel;
import com.valravia.education.fragments.CourseCurrentFragment;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<CourseTypeSortModel.ResultItem> list;

    public ViewPagerAdapter(FragmentManager fm, List<CourseTypeSortModel.ResultItem> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {

        if(position == 0){

            CourseCurrentFragment courseCurrentFragment = new CourseCurrentFragment();

            return courseCurrentFragment;

        }else if(position == 1) {

            LeftRecommendCourseFragment leftRecommendCourseFragment = new LeftRecommendCourseFragment();

            return leftRecommendCourseFragment;

        }else {

            LeftTagCourseFragment leftTagCourseFragment = new LeftTagCourseFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tag_id", list.get(position - 1).id);
            leftTagCourseFragment.setArguments(bundle);

            return leftTagCourseFragment;

        }
    }

    @Override
    public int getCount() {
        return list.size() + 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if(position == 0){

            return "全部";

        }else {

            return list.get(position - 1).name;
        }
    }
}
