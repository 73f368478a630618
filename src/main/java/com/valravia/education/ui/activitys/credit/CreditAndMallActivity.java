/*
 * Hosts a two-page pager: the credit history list and the credit mall. The "index" extra chooses
 * the page shown first. onCreate reuses a CreditFragment that the fragment manager still holds and
 * creates one only if none exists. On each resume the activity asks that fragment to refresh,
 * which reloads the history list only while it is the current page. Page fragments are created
 * lazily and cached in an array, and an analytics event is logged only when each one is first
 * built.
 */
package com.valravia.education.ui.activitys.credit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valravia.education.BaseActivity;
import com.valravia.education.BaseFragment;
import com.valravia.education.R;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.fragments.ViewPagerFragment;

/**
 * 积分、积分明细界面
 */

public class CreditAndMallActivity extends BaseActivity {
    /**
     * Page positions in the pager; these are also the values expected in the INDEX extra.
     */
    public static final int TYPE_CREDIT_ACCOUNT = 0;
    public static final int TYPE_CREDIT_MALL = 1;
    /**
     * 积分明细/积分商城索引
     */
    public static final String INDEX = "index";
    /**
     * 模块fragment
     */
    private CreditFragment mFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_and_mall);
        // Without an extra this defaults to 0, which opens the credit history page.
        int index = getIntent().getIntExtra(INDEX, 0);
        // After the activity is recreated, the manager can still hold the fragment, so looking it
        // up first prevents a second copy being added.
        mFragment = (CreditFragment) getSupportFragmentManager().findFragmentById(R.id.activity_credit_fragments);
        if (mFragment == null) {
            mFragment = new CreditFragment(index);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_credit_fragments, mFragment).show(mFragment)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFragment != null) {
            // Has an effect only while the history page is selected and already built; see
            // CreditFragment.refresh.
            mFragment.refresh();
        }
    }

    /**
     * 返回
     */
    public void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * 积分说明
     */
    public void onExplainClick(View v) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_INTEGRAL_HELP);
        // The help page URL is built from the host that UrlConstainer.getMHost returns, plus a
        // fixed path.
        String url = UrlConstainer.getMHost() + "/guide/qahelp_points";
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        startActivityWithStandTransition(intent);
    }

    /**
     * "积分和商城"选项卡
     */
    public static class CreditFragment extends ViewPagerFragment {

        /**
         * 选项卡个数
         */
        private static final int TYPE_COUNT = 2;

        /**
         * 初始化页
         */
        private int mInitIndex = 0;
        /**
         * Tracks the visible page. It starts at the requested index and onPageSelected keeps it
         * current; refresh reads it.
         */
        private int mCurrentIndex = 0;

        /**
         * 选项卡fragment对象集
         */
        private BaseFragment[] tabs = new BaseFragment[TYPE_COUNT];

        /**
         * The initial and current index start equal, so refresh targets the requested page before
         * any swipe happens.
         */
        public CreditFragment(int i) {
            mInitIndex = i;
            mCurrentIndex = i;
        }

        public CreditFragment() {
        }


        public void refresh() {
            // The bounds check keeps the tabs index valid; an out-of-range index from the intent
            // makes refresh do nothing.
            if (mCurrentIndex >= 0 && mCurrentIndex < TYPE_COUNT) {
                // Only the history page can be refreshed. The mall page, or a page that is not
                // built yet, is ignored.
                if (tabs[mCurrentIndex] != null && tabs[mCurrentIndex] instanceof CreditAccountFragment) {
                    ((CreditAccountFragment) tabs[mCurrentIndex]).Refresh();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            mCurrentIndex = position;
        }

        /**
         * 初始化选项卡title
         */
        @Override
        protected CharSequence getFragmentTitle(int position) {
            // Any position other than 0 gets the mall title.
            String ret = null;
            switch (position) {
                case TYPE_CREDIT_ACCOUNT:
                    ret = "积分明细";
                    break;
                default:
                    ret = "积分商城";
                    break;
            }

            return ret;
        }

        /**
         * 得到选项卡总个数
         */
        @Override
        protected int getCount() {
            return TYPE_COUNT;
        }

        /**
         * 实例化选项卡各fragment
         */
        @Override
        protected Fragment getFragment(int position) {
            // Builds each page once and caches it in tabs, so refresh can reach the same instance
            // later. A position outside 0..1 returns null.
            if (tabs[position] == null) {
                switch (position) {
                    case TYPE_CREDIT_ACCOUNT:
                        CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.ME_INTEGRAL_DETAIL);
                        tabs[position] = new CreditAccountFragment();
                        break;
                    case TYPE_CREDIT_MALL:
                        CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.ME_INTEGRAL_MALL);
                        tabs[position] = new CreditMallFragment();
                        break;
                }
            }

            return tabs[position];
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // With a limit of 2 and only two pages, both pages stay alive offscreen while the user
            // swipes between them.
            mViewPager.setOffscreenPageLimit(TYPE_COUNT);//保留在屏幕外的页面个数
            // Page 0 is already shown by default, so only index 1 needs setCurrentItem; other
            // values leave the first page showing.
            if (mInitIndex > 0 && mInitIndex < TYPE_COUNT) {
                mViewPager.setCurrentItem(mInitIndex);
            }
        }

        @Override
        protected int getIndicatorWith() {
            // The tab indicator takes three fifths of the screen width, for example 648 px on a
            // 1080 px screen.
            return AppConfig.screenWidth * 3 / 5;
        }
    }
}
