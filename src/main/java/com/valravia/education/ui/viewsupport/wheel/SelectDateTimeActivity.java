/*
 * Hosts the date and time pickers: it reads a mode code and a SelectInitData from the launching
 * intent and places the matching fragment in its container, handing that fragment the part of the
 * init data for its mode. Code 0 shows SelectDateTimeFragment; 1 and 2 show
 * SelectDateOrTimeFragment in date or time mode. The nested WheelObject and TextWheelAdapter
 * supply the wheels' texts and values, and SelectDateOrTimeFragment sets this activity's result
 * and calls finish.
 */
package com.valravia.education.ui.viewsupport.wheel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.SelectTimeWheelHelper;
import com.valravia.education.views.wheel.WheelView;
import com.valravia.education.views.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SelectDateTimeActivity extends BaseActivity {
    private FrameLayout fragmentContainer;
    /**
     * Last fragment attached, kept up to date by onAttachFragment.
     */
    private Fragment mCurrentFragment;
    private SelectTimeWheelHelper.SelectInitData mSelectInitData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_datetime);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        initData(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade animation replaces the default exit transition.
        overridePendingTransition(R.anim.out_fade_share, R.anim.out_fade_share);
    }

    private void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Defaults to -1 when absent, which matches no case and leaves the container empty.
        int code = bundle.getInt("code", -1);

        // May be null; the show methods then pass no init data and the fragment keeps its
        // defaults.
        mSelectInitData = (SelectTimeWheelHelper.SelectInitData) bundle.getSerializable("data");
        switch (code) {
            case 0: {
                showSelectDateTime();   // 日期带时间
            }
            break;
            case 1: {
                showSelectOnlyDateOrTime(1); // 仅日期
            }
            break;

            case 2: {
                showSelectOnlyDateOrTime(2); // 仅时间
            }
            break;
            default:
                break;
        }
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        mCurrentFragment = fragment;
    }


    /**
     * 带时间
     */
    private void showSelectDateTime() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment already registered under this tag is reused and given fresh arguments;
        // otherwise a new one is made.
        Fragment currentfragment = fm.findFragmentByTag(SelectDateTimeFragment.class.getName());
        if (currentfragment == null) {
            currentfragment = new SelectDateTimeFragment();
        }

        Bundle bundle = new Bundle();
        if (mSelectInitData != null) {
            bundle.putSerializable("SELECT_DATATIME_DATA", mSelectInitData.selectDateTimeInitData);
        }
        currentfragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, at the cost of that change not being kept if the state is restored.
        fm.beginTransaction().replace(R.id.fragment_container, currentfragment, SelectDateTimeFragment.class.getName())
                .commitAllowingStateLoss();
    }

    /**
     * 仅日期或者时间
     */
    private void showSelectOnlyDateOrTime(int code) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentByTag(SelectDateOrTimeFragment.class.getName());

        if (currentFragment == null) {
            currentFragment = new SelectDateOrTimeFragment();
        }
        Bundle bundle = new Bundle();
        switch (code) {
            case 1: {// 单日期

                // The fragment reads "code" to choose its mode.
                bundle.putInt("code", 1);
                if (mSelectInitData != null) {
                    bundle.putSerializable("SELECT_DATE_DATA", mSelectInitData.selectDateInitData);
                }
            }
            break;
            case 2: {  // 单时间
                bundle.putInt("code", 2);
                if (mSelectInitData != null) {
                    bundle.putSerializable("SELECT_TIME_DATA", mSelectInitData.selectTimeInitData);
                }
            }

        }

        currentFragment.setArguments(bundle);
        fm.beginTransaction().replace(R.id.fragment_container, currentFragment, SelectDateOrTimeFragment.class.getName())
                .commitAllowingStateLoss();
    }

    /**
     * Pairs a wheel item's display text with the value getSelectedValue returns for it: a Date, or
     * a half-hour count stored as an Integer.
     */
    public static class WheelObject {
        public String text;
        public Object value;

        public WheelObject(String text, Object value) {
            this.text = text;
            this.value = value;
        }
    }

    /**
     * Serves the texts of a WheelObject list to one wheel, and keeps that wheel so setData can
     * redraw it.
     */
    public static class TextWheelAdapter extends AbstractWheelTextAdapter {
        private WheelView mWheel;
        private List<WheelObject> mList;

        public TextWheelAdapter(Context context, WheelView wheel) {
            super(context, R.layout.item_wheel_view);
            mWheel = wheel;
            mList = new ArrayList<>();
        }

        protected TextWheelAdapter(Context context, WheelView wheel, int itemTextResourceId) {
            super(context, R.layout.item_wheel_view, itemTextResourceId);
            mWheel = wheel;
            mList = new ArrayList<>();
        }

        /**
         * Copies the items into the adapter's own list; the wheel is notified and redrawn 100 to
         * 299 ms later through a new Handler, so this must be called on a thread with a Looper,
         * such as the UI thread the fragment uses.
         */
        public void setData(List<WheelObject> list) {
            mList.clear();
            mList.addAll(list);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataChangedEvent();
                    mWheel.invalidateWheel(true);
                }
            }, 100 + new Random().nextInt(200));
        }

        /**
         * Unlike setData, notifies the wheel at once.
         */
        public void clearData() {
            mList.clear();
            notifyDataChangedEvent();
            notifyDataInvalidatedEvent();
        }

        @Override
        protected TextView getTextView(View parent, int resId) {
            TextView textView = super.getTextView(parent, resId);
            // Text size is one sixteenth of AppConfig.screenWidth, in pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConfig.screenWidth / 16);
            return textView;
        }

        /**
         * The index must lie inside the current list, which changes with every setData or
         * clearData.
         */
        public Object getSelectedValue(int newValue) {
            return mList.get(newValue).value;
        }

        @Override
        public int getItemResource() {
            return R.layout.item_wheel_view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mList.get(index).text;
        }

        @Override
        public int getItemsCount() {
            return mList.size();
        }

        @Override
        protected void notifyDataChangedEvent() {
            super.notifyDataChangedEvent();
        }

        @Override
        protected void notifyDataInvalidatedEvent() {
            super.notifyDataInvalidatedEvent();
        }
    }
}
