/*
 * Shows a fixed set of drawables as full-screen pages in a ViewPager, with a dot indicator. The
 * screen closes with RESULT_OK when the user taps the last page or, if the "exit" extra is true,
 * swipes left far enough on it. The back key and the left navigation button close it with
 * RESULT_CANCELED. initDate builds one image view per drawable and sets autoExit before it creates
 * the page listener that reads that flag. The page listener keeps the current index, which both
 * the dots and the swipe check read. A looping mode is wired through isCanLoopScoll, which returns
 * false here.
 */
package com.valravia.education;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.common.tools.viewsupport.SlideDotView;
import com.valravia.education.common.AppConfig;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版本使用说明。
 */
public class NewVersionInstructionActivity extends com.valravia.education.ui.BaseActivity {

    private ViewPager viewPager;
    private SlideDotView slideDotView;

    //在最后一页向左滑动时退出界面
    private boolean autoExit;

    /**
     * The order here is the page order, and length-1 is the index the swipe-exit check treats as
     * last.
     */
    private int[] imageArray = {
            R.drawable.happy_rooster_year_1,
            R.drawable.happy_rooster_year_2,
            R.drawable.happy_rooster_year_3
    };

    /**
     * The pages are the prebuilt views themselves, and positions map to them by position % size.
     */
    private class VersionInstructionPageAdapter extends PagerAdapter {

        private List<View> mViewList;

        public VersionInstructionPageAdapter(List<View> viewlist) {
            mViewList = viewlist;
        }

        @Override
        public int getCount() {
            // Because isCanLoopScoll returns false, this is the list size, three pages here.
            return isCanLoopScoll() ? Integer.MAX_VALUE : mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int size = mViewList.size();
            int currentShowPosition = position % size;
            final View view = mViewList.get(currentShowPosition);
            ((ViewPager) container).addView(view, 0);

            // The raw position is compared, so with looping off only position 2 of 3, the last
            // image, gets the tap-to-close handler; every other page has its handler cleared.
            if(position == size-1) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.removeCallbacks(mEndRunnable); // 防止重复点击造成两次退出
                        view.post(mEndRunnable);
                    }
                });
            } else {
                view.setOnClickListener(null);
            }
            return mViewList.get(currentShowPosition);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added for this position.
            int currentDestoryPosition = position % mViewList.size();
            ((ViewPager) container).removeView(mViewList.get(currentDestoryPosition));
        }
    }

    private class OnVersionPagerChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Index from 0 to size-1, written by onPageSelected and read by the touch listener.
         */
        private int currentPosition = 0;
        private int size;

        public OnVersionPagerChangeListener(int size) {
            this.size = size;

            // autoExit is read here at construction, so it must be set first; if it is false, no
            // swipe listener is installed.
            if(autoExit) {
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    float start;
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(currentPosition != imageArray.length-1) {
                            //do nothing
                        } else {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    start = event.getX();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    float end = event.getX();
                                    float minus = start - end;
                                    // Example: with screenWidth 1080, a finger down at x=900 and
                                    // up at x=750 gives minus 150, and 150/1080 ≈ 0.14 > 0.1, so
                                    // the screen closes; a rightward swipe gives minus ≤ 0 and is
                                    // ignored.
                                    if(minus > 0 && minus/ AppConfig.screenWidth > 0.1) {
                                        onEnd();
                                    }
                                    break;
                            }
                        }
                        // Returning false leaves the event to the ViewPager, so paging still works
                        // on the last page.
                        return false;
                    }
                });
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The modulo keeps the dot index within the image count even for large looping
            // positions.
            currentPosition = position % size;
                slideDotView.setSelected(currentPosition);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_version_instructioin;
    }

    @Override
    protected void findViewById() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        slideDotView = (SlideDotView) findViewById(R.id.slidedotview);
    }

    @Override
    protected void initDate(Bundle bundle) {
        List<View> lists = new ArrayList<>();

        for(int i = 0; i < imageArray.length; i++) {
            NetworkImageView iv = new NetworkImageView(this);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            GenericDraweeHierarchy draweeHierarchy = iv.getHierarchy();
            draweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            iv.setHierarchy(draweeHierarchy);
            iv.setImageResId(imageArray[i]);
            lists.add(iv);
        }
        autoExit = getIntent().getBooleanExtra("exit", false);
        viewPager.setAdapter(new VersionInstructionPageAdapter(lists));
        viewPager.setOnPageChangeListener(new OnVersionPagerChangeListener(lists.size()));

        //定位到初始页
        int pos = 0;
        if(isCanLoopScoll()){
            // With three pages: 2147483647/3 = 715827882, /2 = 357913941, ×3 = 1073741823, a
            // multiple of 3, so the start maps to the first image with room to scroll either way.
            pos = Integer.MAX_VALUE/lists.size()/2*lists.size();
        }
        viewPager.setCurrentItem(pos);

        slideDotView.setIcon(R.drawable.dot_gray, R.drawable.dot_orange);
        slideDotView.init(lists.size());
        // Item 0 is already current, so onPageSelected does not run and the first dot is marked
        // here directly.
        slideDotView.setSelected(0);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        //隐藏系统自带的导航栏
        navBarLayout.hide();

        //初始化自定义的导航栏
        initNavigationbar(this);

        //是否显示该导航栏
        boolean visibleTitle = getIntent().getBooleanExtra("title", true);

        // The "title" extra defaults to true, so the custom bar shows unless a caller passes
        // false.
        if(visibleTitle) {
            initNavigationBarView();
        } else {
            if(mNavigationbar != null) {
                mNavigationbar.hide();
            }
        }

        super.initTitle(navBarLayout);
    }

    private void initNavigationBarView(){
        if(mNavigationbar != null) {
            mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
            mNavigationbar.setCenterString("新版本说明");
        }
    }

    @Override
    public void onLeftButtonClick() {
        // The result is set before finish, so the caller receives RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
        super.onLeftButtonClick();
    }

    /**
     * 返回键：以取消结果关闭界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        {
            // Returning true stops the back key here, so super only gets other keys.
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                setResult(RESULT_CANCELED);
                finish();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }

    private boolean isCanLoopScoll(){
        return false;
    }

    //点击最后一页时结束
    private Runnable mEndRunnable = new Runnable() {
        @Override
        public void run() {
            onEnd();
        }
    };

    private void onEnd() {
        // RESULT_OK marks the normal end, set either by a tap on the last page or by the swipe.
        setResult(RESULT_OK);

        finish();
    }
}
