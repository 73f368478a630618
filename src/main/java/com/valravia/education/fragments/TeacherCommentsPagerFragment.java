/*
 * Shows four TeacherCommentListFragment pages (all, good, normal, bad) in a ViewPager under a
 * SmartTabLayout tab strip, with each tab title showing a count passed in the arguments. onCreate
 * reads the counts, onCreateView finds the pager and the tab strip, and onViewCreated builds the
 * pages, each with its EXTRA_TYPE bundle, and binds the strip to the pager.
 */
package com.valravia.education.fragments;

import android.os.Bundle;
import android.support.annotation.IdRes;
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

public class TeacherCommentsPagerFragment extends Fragment {
    /**
     * Argument keys for the four counts shown in the tab titles; a missing key reads as 0. They
     * are strings, separate from the int type constants of the list fragment.
     */
    public static final String TYPE_ALL = "type_all";
    public static final String TYPE_GOOD = "type_good";
    public static final String TYPE_NORMAL = "type_normal";
    public static final String TYPE_BAD = "type_bad";

    protected ViewPager mViewPager;
    protected FragmentPagerItemAdapter mAdapter;
    protected SmartTabLayout mTab;

    int mAllCommentCount;
    int mGoodCommentCount;
    int mNormalCommentCount;
    int mBadCommentCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAllCommentCount = getArguments().getInt(TYPE_ALL, 0);
            mGoodCommentCount = getArguments().getInt(TYPE_GOOD, 0);
            mNormalCommentCount = getArguments().getInt(TYPE_NORMAL, 0);
            mBadCommentCount = getArguments().getInt(TYPE_BAD, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager, container, false);
        mViewPager = findViewById(view, R.id.fragment_pager);
        mTab = findViewById(view, R.id.fragment_indicator);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle fragmentAllBundle = new Bundle();
        // Each page gets only EXTRA_TYPE, which the list fragment turns into its FACE_TYPE filter.
        fragmentAllBundle.putInt(TeacherCommentListFragment.EXTRA_TYPE, TeacherCommentListFragment.TYPE_ALL);
        Bundle fragmentGoodBundle = new Bundle();
        fragmentGoodBundle.putInt(TeacherCommentListFragment.EXTRA_TYPE, TeacherCommentListFragment.TYPE_GOOD);
        Bundle fragmentNormalBundle = new Bundle();
        fragmentNormalBundle.putInt(TeacherCommentListFragment.EXTRA_TYPE, TeacherCommentListFragment.TYPE_NORMAL);
        Bundle fragmentBadBundle = new Bundle();
        fragmentBadBundle.putInt(TeacherCommentListFragment.EXTRA_TYPE, TeacherCommentListFragment.TYPE_BAD);

        // Titles are built as the label followed by the count in parentheses, e.g. an all-count of
        // 12 shows "全部(12)".
        FragmentPagerItems pages = FragmentPagerItems.with(getContext())
                .add("全部(" + mAllCommentCount + ")", TeacherCommentListFragment.class, fragmentAllBundle)
                .add(getString(R.string.tab_comments_good) + "(" + mGoodCommentCount + ")", TeacherCommentListFragment.class, fragmentGoodBundle)
                .add(getString(R.string.tab_comments_normal) + "(" + mNormalCommentCount + ")", TeacherCommentListFragment.class, fragmentNormalBundle)
                .add(getString(R.string.tab_comments_bad) + "(" + mBadCommentCount + ")", TeacherCommentListFragment.class, fragmentBadBundle)
                .create();
        // Each tab uses a custom layout whose text goes into android.R.id.title.
        mTab.setCustomTabView(R.layout.layout_tab_title, android.R.id.title);

        float density = getResources().getDisplayMetrics().density;
        // Shifts the strip by 5 dp converted to pixels, e.g. 10 px at density 2.0.
        mTab.offsetLeftAndRight((int) (density * 5));

        // The child fragment manager keeps the page fragments nested inside this fragment.
        mAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        mViewPager.setAdapter(mAdapter);
        // Set after the pager has its adapter, so the strip can read the page titles.
        mTab.setViewPager(mViewPager);
        super.onViewCreated(view, savedInstanceState);
    }

    public <T extends View> T findViewById(View view, @IdRes int id) {
        return (T) view.findViewById(id);
    }
}
