/*
 * Base activity that ties each subclass into lifecycle analytics, an app-wide activity list, an
 * optional data broadcast receiver and paired transition animations. onCreate reads the transition
 * type the caller put in the intent, registers a receiver when the subclass opts in, and adds the
 * activity to MyApplication's list; onDestroy undoes the registration and the list entry. The
 * startActivityWith methods write that type into the launched intent and play the opening
 * animation. When the launched screen also extends this class, its finish() plays the matching
 * closing animation. Subclasses customize through the protected hooks and the empty click and
 * broadcast callbacks.
 */
package com.valravia.education;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.api.broadcast.DataBroadcast;
import com.valravia.education.application.AppContext;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements IActivityTransition, NavigationBar.NavigationBarClickListener, DataBroadcast.DataBroadcasterListener {

    /**
     * Intent extra holding the transition type. 1 leaves the system animation alone, while 2 and 3
     * select the modal and fade animation pairs below.
     */
    public static final String EXTRA_KEY_INT_TRANSITION_TYPE = "transition_type";
    public static final int ANIMATION_TRANSITION_DEFAULT = 1;
    public static final int ANIMATION_TRANSITION_MODAL = 2;
    public static final int ANIMATION_TRANSITION_FADE = 3;
    /**
     * Read from the launching intent in onCreate and used by finish() to choose the closing
     * animation.
     */
    private int mAnimationTransitionType = ANIMATION_TRANSITION_DEFAULT;
    /**
     * True between onPause and onResume, for subclasses to check.
     */
    protected boolean mIsPaused = false;
    protected NavigationBar mNavigationbar;
    protected BaseActivity mActivity;
    /**
     * Set in onCreate only when registerReceiver() returns true; otherwise it stays null.
     */
    private BroadcastReceiver receiver;//for broad

    /**
     * Binds a NavigationBar to the navi_bar view when the layout has one. Without that view
     * mNavigationbar stays null, which setBack checks for.
     */
    protected void initNavigationbar(NavigationBar.NavigationBarClickListener listener) {
        View v = findViewById(R.id.navi_bar);
        if (v != null) {
            mNavigationbar = new NavigationBar(this, v, listener);
        }
    }
    public void setBack() {
        if (mNavigationbar != null) {
            mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
        }
    }
    // overridden methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSKU() and isAutoSend() are called here, before a subclass's own onCreate code after
        // super.onCreate runs. Their overrides must not rely on fields that code sets.
        HubbleStatisticsSDK.onCreate(this, getSKU(), isAutoSend());
        Intent intent = getIntent();
        if (intent != null) {
            mAnimationTransitionType = intent.getIntExtra(EXTRA_KEY_INT_TRANSITION_TYPE, ANIMATION_TRANSITION_DEFAULT);
        }
        // Opt-in broadcast registration. The receiver comes from AppContext's broadcast with this
        // activity as the DataBroadcasterListener, and setBroadcastFilter lets the subclass add
        // its actions before registering.
        if (registerReceiver()) {
            receiver = AppContext.getBroadcast().getReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            setBroadcastFilter(intentFilter);
            AppContext.getBroadcast().registerReceiver(receiver, intentFilter);
        }
        mActivity = this;
        // Added to MyApplication's list here; onDestroy removes it again.
        MyApplication.getInstance().addList(this);
    }

    /**
     * Subclasses return true to receive broadcasts. It is consulted again in onDestroy to decide
     * whether to unregister, so it must give the same answer both times.
     */
    protected boolean registerReceiver() {
        return false;
    }

    protected void setBroadcastFilter(IntentFilter intentFilter) {
    }

    /**
     * Listener callback for broadcasts passed by setBroadcastFilter's actions; empty here so
     * subclasses override it.
     */
    @Override
    public void onReceive(String action, int state, Bundle bd) {

    }
    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
        HubbleStatisticsSDK.onPause(this);
        MobclickAgent.onPause(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
        HubbleStatisticsSDK.onResume(this);
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        HubbleStatisticsSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HubbleStatisticsSDK.onDestroy(this);
        if (registerReceiver()) {
            AppContext.getBroadcast().unregisterReceiver(receiver);
        }
        MyApplication.getInstance().remove(this);
    }

    /**
     * Incoming animation when opening: modal (2) slides in from the bottom and fade (3) fades in.
     * Anything else, such as 1 or an unknown 4, slides in from the right.
     */
    public static int getOpenEnterAnimationId(int openAnimType) {
        int enterAnim = R.anim.in_right_to_left;
        switch (openAnimType) {
            case ANIMATION_TRANSITION_MODAL:
                enterAnim = R.anim.in_bottom_to_top;
                break;
            case ANIMATION_TRANSITION_FADE:
                enterAnim = R.anim.in_fade;
                break;
            default:
                break;
        }
        return enterAnim;
    }

    /**
     * Outgoing animation of the current screen when opening: modal and fade both fade it out, and
     * other values slide it out to the left.
     */
    public static int getOpenExitAnimationId(int openAnimType) {
        int exitAnim = R.anim.out_right_to_left;
        switch (openAnimType) {
            case ANIMATION_TRANSITION_MODAL:
                exitAnim = R.anim.out_fade;
                break;
            case ANIMATION_TRANSITION_FADE:
                exitAnim = R.anim.out_fade;
                break;
            default:
                break;
        }
        return exitAnim;
    }

    /**
     * Returning screen's animation on close: it fades in for modal and fade, and otherwise slides
     * in from the left.
     */
    public static int getCloseEnterAnimationId(int contextAnimType) {
        int enterAnim = R.anim.in_left_to_right;
        switch (contextAnimType) {
            case ANIMATION_TRANSITION_MODAL:
                enterAnim = R.anim.in_fade;
                break;
            case ANIMATION_TRANSITION_FADE:
                enterAnim = R.anim.in_fade;
                break;
            default:
                break;
        }
        return enterAnim;
    }

    /**
     * Closing screen's exit animation: a modal screen drops out to the bottom, a fade screen
     * fades, and others slide out to the right.
     */
    public static int getCloseExitAnimationId(int contextAnimType) {
        int exitAnim = R.anim.out_left_to_right;
        switch (contextAnimType) {
            case ANIMATION_TRANSITION_MODAL:
                exitAnim = R.anim.out_top_to_bottom;
                break;
            case ANIMATION_TRANSITION_FADE:
                exitAnim = R.anim.out_fade;
                break;
            default:
                break;
        }
        return exitAnim;
    }

    /**
     * Runs after super.finish(). Only types above 1 override the transition, so type 1 or a
     * missing extra keeps the system animation. Example: a screen opened by
     * startActivityWithModalTransition has type 2 and closes with in_fade and out_top_to_bottom.
     */
    @Override
    public void finish() {
        super.finish();
        if (mAnimationTransitionType > ANIMATION_TRANSITION_DEFAULT) {
            int enterAnim = getCloseEnterAnimationId(mAnimationTransitionType);
            int exitAnim = getCloseExitAnimationId(mAnimationTransitionType);
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Starts the intent as given without writing the type extra. Unless the caller set that extra,
     * the launched screen's finish() will not mirror the opening animation.
     */
    @Override
    public void startActivityWithAnimation(Intent intent, int openAnimType) {
        super.startActivity(intent);
        if (openAnimType > ANIMATION_TRANSITION_DEFAULT) {
            int enterAnim = getOpenEnterAnimationId(openAnimType);
            int exitAnim = getOpenExitAnimationId(openAnimType);
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public void startActivityWithStandTransition(Intent intent) {
        // Type 1 is stored so the launched screen reads it in onCreate. With 1, neither opening
        // nor closing overrides the system animation.
        intent.putExtra(EXTRA_KEY_INT_TRANSITION_TYPE, ANIMATION_TRANSITION_DEFAULT);
        startActivityWithAnimation(intent, ANIMATION_TRANSITION_DEFAULT);
    }

    @Override
    public void startActivityWithFadeTransition(Intent intent) {
        intent.putExtra(EXTRA_KEY_INT_TRANSITION_TYPE, ANIMATION_TRANSITION_FADE);
        startActivityWithAnimation(intent, ANIMATION_TRANSITION_FADE);
    }

    @Override
    public void startActivityWithModalTransition(Intent intent) {
        intent.putExtra(EXTRA_KEY_INT_TRANSITION_TYPE, ANIMATION_TRANSITION_MODAL);
        startActivityWithAnimation(intent, ANIMATION_TRANSITION_MODAL);
    }

    public void startActivityForResultWithStandTransition(Intent intent, int requestCode) {
        intent.putExtra(EXTRA_KEY_INT_TRANSITION_TYPE, ANIMATION_TRANSITION_DEFAULT);
        startActivityForResultWithAnimation(intent, ANIMATION_TRANSITION_DEFAULT, requestCode);
    }

    /**
     * Same as startActivityWithAnimation but waits for a result; the request code is passed
     * straight to startActivityForResult.
     */
    public void startActivityForResultWithAnimation(Intent intent,
                                                    int openAnimType, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (openAnimType > ANIMATION_TRANSITION_DEFAULT) {
            int enterAnim = getOpenEnterAnimationId(openAnimType);
            int exitAnim = getOpenExitAnimationId(openAnimType);
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    // clicks
    @Override
    public void onLeftButtonClick() {

    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onCenterClick() {

    }

    /**
     * Analytics hooks passed to HubbleStatisticsSDK.onCreate; subclasses override them to change
     * the SKU or the auto-send value sent there.
     */
    protected String getSKU() {
        return null;
    }

    protected boolean isAutoSend() {
        return true;
    }
}
