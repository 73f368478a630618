/*
 * Question hub with three swipeable tabs, each a lazily built QuestionListFragment using
 * question_type 0, 10 or 20. The activity takes its starting tab from the intent, reuses a
 * fragment restored by the fragment manager or else creates one, and starts a refresh of a
 * QuestionAreaList from the data factory. Every onResume refreshes whichever tab is showing. The
 * right nav button opens MyAnsweredQuestionActivity. The nested fragment tracks the current page
 * and slides an indicator line one third of the screen wide under the tabs.
 */
package com.valravia.education.ui.activitys.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valravia.education.BaseActivity;
import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.views.fragments.ViewPagerFragment;

import me.data.Common;
import me.data.DataTransit;
import me.data.QuestionAreaList;

public class QuestionAreaActivity extends BaseActivity {
    public final static String INTENT_IN_INT_INDEX = "index";

    /**
     * Tab positions, also the values accepted by the INTENT_IN_INT_INDEX extra.
     */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_NOT_ANSWER = 1;
    public static final int YTPE_ACCEPT = 2;

    private QuestionAreaList mQuestionAreaData;
    private QuestionAreaFragment mFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_question_area);
        initNavigationbar(this);
        initNavigationBarView();

        int index = getIntent().getIntExtra(INTENT_IN_INT_INDEX, TYPE_NEW);
        // After recreation the restored fragment is found here. The framework rebuilds it through
        // the no-argument constructor, so its start tab is TYPE_NEW whatever the extra says.
        mFragment = (QuestionAreaFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.activity_question_area_fragments);
        if (mFragment == null) {
            mFragment = new QuestionAreaFragment(index);
            this.getSupportFragmentManager().beginTransaction().
                    add(R.id.activity_question_area_fragments, mFragment).show(mFragment).commit();
        }

        DataTransit t = new DataTransit();
        t.m_iArg0 = 0;
        mQuestionAreaData = (QuestionAreaList) Common.GetSingletonsInstance().mDataFactory.CreateData(
                QuestionAreaList.class, t);
        mQuestionAreaData.Refresh(hashCode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the tab fragments may not be built yet, in which case refresh does
        // nothing.
        if (mFragment != null) {
            mFragment.refresh();
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        Intent intent = new Intent();
        intent.setClass(this, MyAnsweredQuestionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        super.onRightButtonClick();
    }

    private void initNavigationBarView() {
        if (mNavigationbar != null) {
            mNavigationbar.setCenterString("问答");
            mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
            mNavigationbar.setRightButtonString("我的回答");
            mNavigationbar.setRightButtonColor(getResources().getColor(R.color.C2));//回答的颜色
        }
    }

    public static class QuestionAreaFragment extends ViewPagerFragment {

        private View indicatorLine;
        /**
         * Layout params of the indicator line, mutated in onPageScrolled and reapplied on each
         * scroll.
         */
        private LinearLayout.LayoutParams params;

        private int mInitIndex = 0;
        /**
         * Updated by onPageSelected; refresh uses it to pick the tab to reload.
         */
        private int mCurrentIndex = 0;
        private int screenWidth = 0;

        private static final int TYPE_COUNT = 3;
        /**
         * Tab fragments cached by position, each null until getFragment first asks for it.
         */
        private ListDataFragment[] tabs = new ListDataFragment[TYPE_COUNT];

        /**
         * Public no-argument constructor the framework uses when it recreates the fragment.
         */
        public QuestionAreaFragment() {
            mInitIndex = TYPE_NEW;
            mCurrentIndex = TYPE_NEW;
        }

        public QuestionAreaFragment(int index) {
            mInitIndex = index;
            mCurrentIndex = index;
        }

        public void refresh() {
            // The bounds and null checks skip refreshing when the index is out of range or the tab
            // has never been built.
            if (mCurrentIndex >= 0 && mCurrentIndex < TYPE_COUNT
                    && tabs[mCurrentIndex] != null) {
                tabs[mCurrentIndex].Refresh();
            }
        }

        @Override
        public void onActivityCreated(Bundle bundle) {
            super.onActivityCreated(bundle);
            // A limit of 3 keeps all three tabs alive, so cached fragments are not torn down on
            // swipes.
            mViewPager.setOffscreenPageLimit(TYPE_COUNT);
            // Page 0 is already the default, so only 1 or 2 need an explicit move; other values
            // are ignored.
            if (mInitIndex > 0 && mInitIndex < TYPE_COUNT) {
                mViewPager.setCurrentItem(mInitIndex);
            }
            // The indicator lives in the activity's view tree, so it is looked up once the
            // activity is created.
            indicatorLine = getActivity().findViewById(R.id.indicator_line);
            params = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
            screenWidth = AppConfig.screenWidth;
        }

        @Override
        protected int getCount() {
            return TYPE_COUNT;
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            mCurrentIndex = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Integer division gives the tab width first. For example, with screenWidth 1080 each
            // tab is 360, and position 0 at offset 0.5 gives a margin of 180.
            int marginLeft = (int) ((position + positionOffset) * (screenWidth / TYPE_COUNT));
            params.width = (screenWidth / TYPE_COUNT);
            params.setMargins(marginLeft, 0, 0, 0);
            // Posting applies the new params on the UI queue rather than in the middle of the
            // scroll callback.
            indicatorLine.post(new Runnable() {

                @Override
                public void run() {
                    indicatorLine.setLayoutParams(params);
                }
            });
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        protected Fragment getFragment(int position) {

            // Each position is built once; the analytics event fires only on that first build.
            if (tabs[position] == null) {
                Bundle data = new Bundle();
                switch (position) {
                    case TYPE_NEW:
                        CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.FINDING_ASK_RECENT);
                        data.putInt("question_type", 0);
                        break;
                    case TYPE_NOT_ANSWER:
                        CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.FINDING_ASK_ADOPTING);
                        data.putInt("question_type", 10);
                        break;
                    case YTPE_ACCEPT:
                        CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.FINDING_ASK_LOOKING);
                        data.putInt("question_type", 20);
                        break;
                }
                tabs[position] = new QuestionListFragment();
                tabs[position].setArguments(data);
            }
            return tabs[position];
        }

        @Override
        protected CharSequence getFragmentTitle(int position) {
            String title;
            switch (position) {
                case TYPE_NEW:
                    title = "最新提问";
                    break;
                case TYPE_NOT_ANSWER:
                    title = "待采纳";
                    break;
                case YTPE_ACCEPT:
                    title = "随便逛逛";
                    break;
                // Any position beyond the three known ones falls back to the first tab's title.
                default:
                    title = "最新提问";
                    break;
            }

            return title;
        }

        @Override
        protected View getFragmentTabView(int position) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_tx_line, null, false);
        }

        @Override
        protected int getContentLayoutId() {
            return R.layout.fragment_viewpager_line;
        }

        @Override
        protected int getIndicatorWith() {
            return AppConfig.screenWidth;
        }
    }
}
