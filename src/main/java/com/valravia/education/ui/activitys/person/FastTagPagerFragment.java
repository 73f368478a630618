/*
 * Shows a swipeable set of tag pages, one per group item supplied by PersonInfoManager or the
 * constructor, with a sliding underline indicator. Page fragments are created lazily in
 * getFragment and cached in an array sized to the group count at construction, so later calls and
 * refreshAllFragments reuse the same instances. The indicator width is the screen width divided by
 * the group count. Its left margin follows the scroll offset in onPageScrolled, which also hides
 * the soft keyboard. refreshAllFragments re-reads both lists from the manager and asks each page
 * already created to refresh.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.valravia.education.R;
import com.valravia.education.common.AppConfig;
import com.valravia.education.manager.PersonInfoManager;
import com.valravia.education.models.MeInfoTagModel;
import com.valravia.education.views.fragments.ViewPagerFragment;

import java.util.List;

/**
 * 人的所有列表的Fragment
 */
public class FastTagPagerFragment extends ViewPagerFragment {

    /**
     * Filled on demand by getFragment; entries stay null until their page is first requested, and
     * the length never changes after construction.
     */
    private FastTagFragment[] mFastTagFragmentArray;

    private View indicatorLine;
    private LinearLayout.LayoutParams params;
    private List<MeInfoTagModel.GroupItem> mGroupItems;
    private List<MeInfoTagModel.TagItem> mPersonalTags;

    public FastTagPagerFragment() {
        this(PersonInfoManager.getInstance().getGroupItems(), PersonInfoManager.getInstance().getPersonalTags());
    }

    public FastTagPagerFragment(List<MeInfoTagModel.GroupItem> mGroupItems, List<MeInfoTagModel.TagItem> mPersonTags) {
        this.mGroupItems = mGroupItems;
        this.mPersonalTags = mPersonTags;
        // Requires a non-null group list; the array length fixes how many pages can be cached.
        mFastTagFragmentArray = new FastTagFragment[mGroupItems.size()];
    }

    @Override
    protected FragmentManager getAdapterFragmentManager() {
        // Pages are nested inside this fragment, so they are managed by the child manager rather
        // than the activity's.
        return getChildFragmentManager();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        indicatorLine = view.findViewById(R.id.indicator_line);
        params = (LinearLayout.LayoutParams)indicatorLine.getLayoutParams();
        // Integer division; a group list of zero size throws ArithmeticException here. Example: a
        // 1080 px screen with 3 groups gives a 360 px line.
        params.width = AppConfig.screenWidth / mGroupItems.size();
        params.setMargins(0, 0, 0, 0);
        indicatorLine.setLayoutParams(params);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeping every page within the offscreen limit stops the pager from destroying cached
        // page views while swiping.
        mViewPager.setOffscreenPageLimit(mGroupItems.size());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getCount() {
        return mGroupItems.size();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }

    @Override
    public void onPageScrolled(final int position, final float percent, int pixels) {
        // The width share is divided before multiplying. Example: 1080 px and 3 groups give 360,
        // so position 1 scrolled halfway (percent 0.5) gives a margin of (int)(1.5 * 360) = 540.
        int marginLeft = (int) ((position + percent) * (AppConfig.screenWidth / mGroupItems.size()));
        params.width = AppConfig.screenWidth / mGroupItems.size();
        params.setMargins(marginLeft, 0, 0, 0);
        // Layout params are applied on a later pass of the view's message queue instead of
        // directly inside the scroll callback.
        indicatorLine.post(new Runnable() {
            @Override
            public void run() {
                indicatorLine.setLayoutParams(params);
            }
        });

        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any open keyboard is closed while the user swipes between pages.
        if (imm.isActive()){
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
        super.onPageScrolled(position, percent, pixels);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_viewpager_person_tag;
    }

    @Override
    protected Fragment getFragment(int position) {
        FastTagFragment mFastTagFragment = null;
        if (mFastTagFragmentArray != null) {
            mFastTagFragment = mFastTagFragmentArray[position];
        }

        // Each page gets its own group item plus the shared personal tag list, and its position
        // goes into the arguments bundle.
        if (mFastTagFragment == null) {
            mFastTagFragment = new FastTagFragment(mGroupItems.get(position), mPersonalTags);
            Bundle bundle = new Bundle();
            bundle.putInt("INTENT_GROUPITEM_POSITION_BUNDLE_KEY", position);
            mFastTagFragment.setArguments(bundle);

            mFastTagFragmentArray[position] = mFastTagFragment;
        }

        return mFastTagFragment;
    }

    @Override
    protected CharSequence getFragmentTitle(int position) {
        return mGroupItems.get(position).group.display;
    }

    @Override
    protected View getFragmentTabView(int position) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_tx_line, null, false);
    }

    @Override
    protected int getIndicatorWith() {
        return AppConfig.screenWidth;
    }

    /**
     * Only the lists held here are replaced; the page count and the cached array keep their
     * original size.
     */
    public void refreshAllFragments() {
        mGroupItems = PersonInfoManager.getInstance().getGroupItems();
        mPersonalTags = PersonInfoManager.getInstance().getPersonalTags();
        for (FastTagFragment item : mFastTagFragmentArray) {
            if (item != null) {
                // Pages never requested are skipped; they are built from the new lists when first
                // shown.
                item.refreshContent();
            }
        }
    }
}
