/*
 * Screen for muting a user within a group for a chosen duration and reason. The arguments supply
 * the user id, group id and display name; two radio groups record the chosen duration and reason
 * into fields and flags. The submit button sends ForbidManager's request only once both have been
 * chosen, keeping the returned HttpCall so it can be cancelled. The outcome arrives as a
 * ForbidEventModel in onEventMainThread; result code 1 finishes the activity with KEY_FORBID set
 * to true.
 */
package com.valravia.social.ui.activity.forbidandreport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valravia.common.http.HttpCall;
import com.valravia.common.utils.ToastUtils;
import com.valravia.navigation.NavBarLayout;
import com.valravia.social.R;
import com.valravia.social.common.Const;
import com.valravia.social.common.EventModel;
import com.valravia.social.manager.ForbidManager;
import com.valravia.social.ui.activity.HubbleFragment;
import com.valravia.social.utils.CommonUtils;

/**
 * 禁言
 */
public class ForbidFragment extends HubbleFragment {
    /**
     * Boolean extra put in the result Intent on success.
     */
    public final static String KEY_FORBID = "forbid";

    private RadioGroup mRgForbidTime;
    private RadioButton mRbForbidOne;
    private RadioButton mRbForbidThree;
    private RadioButton mRbForbidTen;
    private RadioGroup mRgForbidReason;
    private RadioButton mRbReasonOne;
    private RadioButton mRbReasonTwo;
    private RadioButton mRbReasonThree;
    private RadioButton mRbReasonFour;
    private RadioButton mRbReasonFive;
    private Button mBtnForbid;

    private String strForbidTime;
    private String reason;//用户要禁言的理由
    /**
     * Result code and message of the last ForbidEventModel received.
     */
    private int mCode;
    private String mMessage;
    private long userId;//用户Id
    private TextView mTVForbidName;
    private String userName;
    private long groupId;//用户所在的特定组
    /**
     * Duration taken from Const.FORBID_TIME for the checked button; 0 until one is chosen.
     */
    private int timeLength;//用户要设置的禁言的时间

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forbid_reason;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys "id", "group_id" and "name"; missing keys leave 0 or null.
        if (getArguments() != null) {
            userId = getArguments().getLong("id");
            groupId = getArguments().getLong("group_id");
            userName = getArguments().getString("name");
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        mBtnForbid = (Button) parentView.findViewById(R.id.btn_forbid);
        mTVForbidName = (TextView) parentView.findViewById(R.id.tv_forbid_name); //显示禁言中的用户名
        mRgForbidTime = (RadioGroup) parentView.findViewById(R.id.rg_forbid_time);
        mRbForbidOne = (RadioButton) parentView.findViewById(R.id.rb_forbid_one_day);
        mRbForbidThree = (RadioButton) parentView.findViewById(R.id.rb_forbid_three_day);
        mRbForbidTen = (RadioButton) parentView.findViewById(R.id.rb_forbid_ten_day);
        mRgForbidReason = (RadioGroup) parentView.findViewById(R.id.rg_forbid_reason_content);
        mRbReasonOne = (RadioButton) parentView.findViewById(R.id.rb_forbid_reason1);
        mRbReasonTwo = (RadioButton) parentView.findViewById(R.id.rb_forbid_reason2);
        mRbReasonThree = (RadioButton) parentView.findViewById(R.id.rb_forbid_reason3);
        mRbReasonFour = (RadioButton) parentView.findViewById(R.id.rb_forbid_reason4);
        mRbReasonFive = (RadioButton) parentView.findViewById(R.id.rb_forbid_reason5);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Shows the target user's name and attaches the two radio listeners and the submit
        // listener.
        mTVForbidName.setText(userName);
        mRgForbidTime.setOnCheckedChangeListener(rgForbidTimeListener);
        mRgForbidReason.setOnCheckedChangeListener(rgForReasonListener);
        mBtnForbid.setOnClickListener(btnForbidListener);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.title_forbid_reason_choose);
        navBarLayout.setHomeAsUp(getActivity());
        super.initTitle(navBarLayout);
    }

    /**
     * Both flags must be true before submit does anything or the button turns orange.
     */
    private boolean mTimeIsChecked = false;//禁言时间是否选择
    private boolean mReasonIsChecked = false;//禁言原因是否选择

    View.OnClickListener btnForbidListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps before both choices are made are ignored with no message.
            if (mTimeIsChecked && mReasonIsChecked) {
                showProgressDialog(R.string.tools_loading);
                // Any earlier call in mCall goes to cancelHttpCallRequest before the new one
                // replaces it.
                CommonUtils.cancelHttpCallRequest(mCall);
                //禁言的请求
                mCall = ForbidManager.getInstance().forbidManager(userId, groupId, timeLength, reason);
            }
        }
    };

    /**
     * 禁言时间选择的监听
     */
    RadioGroup.OnCheckedChangeListener rgForbidTimeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Set for any checked id; one matching none of the branches keeps the previous
            // timeLength (0 at first).
            mTimeIsChecked = true;
            setForbidBtnColor();
            if (checkedId == R.id.rb_forbid_one_day) {
                strForbidTime = mRbForbidOne.getText().toString();
                timeLength = Const.FORBID_TIME.ONE_DAY;//1天的时长
            } else if (checkedId == R.id.rb_forbid_three_day) {
                strForbidTime = mRbForbidThree.getText().toString();
                timeLength = Const.FORBID_TIME.THREE_DAY;//3天的时长
            } else if (checkedId == R.id.rb_forbid_ten_day) {
                strForbidTime = mRbForbidTen.getText().toString();
                timeLength = Const.FORBID_TIME.TEN_DAY;//10天的时长
            }
        }
    };
    /**
     * 禁言理由选择的监听
     */
    RadioGroup.OnCheckedChangeListener rgForReasonListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Set for any checked id; an id matching none of the five buttons sets an empty
            // reason.
            mReasonIsChecked = true;
            setForbidBtnColor();
            if (checkedId == R.id.rb_forbid_reason1) {
                reason = mRbReasonOne.getText().toString();

            } else if (checkedId == R.id.rb_forbid_reason2) {
                reason = mRbReasonTwo.getText().toString();

            } else if (checkedId == R.id.rb_forbid_reason3) {
                reason = mRbReasonThree.getText().toString();

            } else if (checkedId == R.id.rb_forbid_reason4) {
                reason = mRbReasonFour.getText().toString();

            } else if (checkedId == R.id.rb_forbid_reason5) {
                reason = mRbReasonFive.getText().toString();

            } else {
                reason = "";
            }
        }
    };

    @Override
    public boolean isRegisterEvent() {
        // Returning true opts this fragment into the base class event registration that
        // onEventMainThread relies on.
        return true;
    }

    public void onEventMainThread(EventModel.ForbidEventModel forbidEventModel) {
        mMessage = forbidEventModel.message;
        mCode = forbidEventModel.resultCode;
        dismissProgressDialog();
        // Code 1 is success: toast, set RESULT_OK with KEY_FORBID true, then finish; any other
        // code shows the server message and keeps the screen open for retry.
        if (mCode == 1) {
            ToastUtils.showLongToast(getContext(), R.string.forbid_speak_success);
            Intent intent = new Intent();
            intent.putExtra(KEY_FORBID, true);
            FragmentActivity activity = getActivity();
            activity.setResult(FragmentActivity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            ToastUtils.showLongToast(getContext(), mMessage);
        }

    }

    /**
     * 禁言原因和禁言时间都选择之后，更改按钮背景色
     */
    private void setForbidBtnColor() {
        // Changes colour only once both are chosen; nothing reverts it while the screen is open.
        if (mReasonIsChecked && mTimeIsChecked) {
            mBtnForbid.setBackgroundColor(getResources().getColor(R.color.orange));
        }
    }

    private HttpCall mCall;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request and restores the button's inactive colour.
        CommonUtils.cancelHttpCallRequest(mCall);
        mBtnForbid.setBackgroundColor(getResources().getColor(R.color.orange_200_n));
    }
}
