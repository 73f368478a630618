/*
 * Hosts four StudentCommentListFragment tabs (all, good, normal and bad comments) in a ViewPager
 * driven by SmartTabLayout. onCreate reads the comment counts from the arguments, and
 * onViewCreated appends each count to its tab title. Each tab gets a bundle with its
 * StudentCommentListFragment type, so each page loads its own filter. A page-change listener
 * records the selected position, which getCurrentFragment uses to return the visible page.
 */
package com.valravia.education.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.education.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 学生评价列表分页
 */
public class StudentCommentsPagerFragment extends Fragment {
    /**
     * These are argument keys for the counts. They are separate from the integer filter constants
     * in StudentCommentListFragment.
     */
    public static final String TYPE_ALL = "type_all";
    public static final String TYPE_GOOD = "type_good";
    public static final String TYPE_NORMAL = "type_normal";
    public static final String TYPE_BAD = "type_bad";

    /**
     * 评价总数
     */
    int mAllCommentCount;

    /**
     * 好评数
     */
    int mGoodCommentCount;

    /**
     * 中评数
     */
    int mNormalCommentCount;

    /**
     * 差评数
     */
    int mBadCommentCount;

    /**
     * 当前Fragment所在的位置
     */
    int mCurrentPosition;

    /**
     * 作为viewpager展示使用，每一页显示的内容：显示标题等内容
     */
    protected FragmentPagerItemAdapter mAdapter;
    /**
     * 显示在屏幕上的fragment
     */
    protected ViewPager mViewPager;
    /**
     * 标题栏
     */
    protected SmartTabLayout mTab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing count defaults to 0 and is shown as "(0)" in the title.
            mAllCommentCount = getArguments().getInt(TYPE_ALL, 0);
            mGoodCommentCount = getArguments().getInt(TYPE_GOOD, 0);
            mNormalCommentCount = getArguments().getInt(TYPE_NORMAL, 0);
            mBadCommentCount = getArguments().getInt(TYPE_BAD, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pager, container, false);
        mViewPager = findViewById(v, R.id.fragment_pager);
        mTab = findViewById(v, R.id.fragment_indicator);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle fragmentAllBundle = new Bundle();
        fragmentAllBundle.putInt(StudentCommentListFragment.EXTRA_TYPE, StudentCommentListFragment.TYPE_ALL);
        Bundle fragmentGoodBundle = new Bundle();
        fragmentGoodBundle.putInt(StudentCommentListFragment.EXTRA_TYPE, StudentCommentListFragment.TYPE_GOOD);
        Bundle fragmentNormalBundle = new Bundle();
        fragmentNormalBundle.putInt(StudentCommentListFragment.EXTRA_TYPE, StudentCommentListFragment.TYPE_NORMAL);
        Bundle fragmentBadBundle = new Bundle();
        fragmentBadBundle.putInt(StudentCommentListFragment.EXTRA_TYPE, StudentCommentListFragment.TYPE_BAD);
        // The order of add calls fixes the positions 0 to 3 as all, good, normal and bad. A title
        // is built as the label followed by the count in brackets, for example "label(12)" for 12
        // comments.
        FragmentPagerItems pages = FragmentPagerItems.with(getContext())
                .add(getString(R.string.tab_comments_all) + "(" + mAllCommentCount + ")", StudentCommentListFragment.class, fragmentAllBundle)
                .add(getString(R.string.tab_comments_good) + "(" + mGoodCommentCount + ")", StudentCommentListFragment.class, fragmentGoodBundle)
                .add(getString(R.string.tab_comments_normal) + "(" + mNormalCommentCount + ")", StudentCommentListFragment.class, fragmentNormalBundle)
                .add(getString(R.string.tab_comments_bad) + "(" + mBadCommentCount + ")", StudentCommentListFragment.class, fragmentBadBundle)
                .create();

        // Set before setViewPager, so the tabs created there use layout_tab_title with its
        // android.R.id.title text view.
        mTab.setCustomTabView(R.layout.layout_tab_title, android.R.id.title);
        // The child fragment manager makes the list fragments children of this fragment rather
        // than of the activity.
        mAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        mViewPager.setAdapter(mAdapter);
        // Runs after the adapter is set, because the tab layout builds its tabs from the pager's
        // adapter.
        mTab.setViewPager(mViewPager);
        mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changes only on a page selection, so it stays 0 (the all tab) until the user
                // switches pages.
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    public Fragment getCurrentFragment() {
        // Depends on mAdapter, which is set only in onViewCreated, so a call before that fails on
        // null.
        return mAdapter.getPage(mCurrentPosition);
    }

    public <T extends View> T findViewById(View v, int resId) {
        return (T) v.findViewById(resId);
    }
}
