/*
 * Screen for reporting a thread or a post under one of four fixed categories. onCreate picks the
 * target from whichever id argument is present and records its kind in mThreadType. Choosing a
 * radio button sets the category string from Const.REPORT_TYPE and marks the submit button active.
 * Submit calls ReportManager, which may throw synchronously; the final result arrives as a
 * ReportEventModel in onEventMainThread, and code 1 finishes the activity with KEY_REPORT set to
 * true.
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

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.exception.ParseException;
import com.valravia.common.utils.ToastUtils;
import com.valravia.navigation.NavBarLayout;
import com.valravia.social.R;
import com.valravia.social.common.Const;
import com.valravia.social.common.EventModel;
import com.valravia.social.manager.ReportManager;
import com.valravia.social.ui.activity.HubbleFragment;
import com.valravia.social.utils.CommonUtils;

import java.io.IOException;

/**
 * 举报
 */
public class ReportFragment extends HubbleFragment {
    /**
     * Boolean extra put in the result Intent on success.
     */
    public final static String KEY_REPORT = "report";

    private RadioGroup mRgReport;
    private RadioButton mRbReportAd;
    private RadioButton mRbReportSex;
    private RadioButton mRbReportRe;
    private RadioButton mRbReportCheat;
    private Button mBtnSubmit;

    private long mThreadId;
    private String mReportStr;
    // 按 thread_id 举报为1、按 post_id 举报为2
    private long mThreadType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_report;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // "thread_id" wins when both keys are present; with neither, id and type stay 0.
            if (getArguments().containsKey("thread_id")) {
                mThreadType = Const.REPORT_THREAD_TYPE.MAIN_THREAD;
                mThreadId = getArguments().getLong("thread_id");
            } else if (getArguments().containsKey("post_id")) {
                mThreadType = Const.REPORT_THREAD_TYPE.COMMENT_THREAD;
                mThreadId = getArguments().getLong("post_id");
            }
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        mBtnSubmit = (Button) parentView.findViewById(R.id.btn_report);
        mRgReport = (RadioGroup) parentView.findViewById(R.id.rg_report);
        mRbReportAd = (RadioButton) parentView.findViewById(R.id.rb_report_content1);
        mRbReportSex = (RadioButton) parentView.findViewById(R.id.rb_report_content2);
        mRbReportRe = (RadioButton) parentView.findViewById(R.id.rb_report_content3);
        mRbReportCheat = (RadioButton) parentView.findViewById(R.id.rb_report_content4);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mRgReport.setOnCheckedChangeListener(rgReportListener);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a category has been chosen.
                if (mReportIsChecked) {
                    try {
                        showProgressDialog(R.string.tools_loading);
                        // Any earlier request in mCall is passed to cancelHttpCallRequest before a
                        // new one replaces it.
                        CommonUtils.cancelHttpCallRequest(mCall);
                        mCall = ReportManager.getInstance().reportManger(mThreadId, mThreadType, mReportStr);
                    } catch (IOException e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        ToastUtils.showLongToast(getContext(), e.getMessage());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        ToastUtils.showLongToast(getContext(), e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.report_title);
        navBarLayout.setHomeAsUp(getActivity());
        super.initTitle(navBarLayout);
    }

    private boolean mReportIsChecked;
    RadioGroup.OnCheckedChangeListener rgReportListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any selection enables submit and turns the button orange; nothing clears this again.
            mReportIsChecked = true;
            mBtnSubmit.setBackgroundColor(getResources().getColor(R.color.orange));

            if (checkedId == R.id.rb_report_content1) {
                mReportStr = Const.REPORT_TYPE.REPORT_AD;
            } else if (checkedId == R.id.rb_report_content2) {
                mReportStr = Const.REPORT_TYPE.REPORT_SEXY;
            } else if (checkedId == R.id.rb_report_content3) {
                mReportStr = Const.REPORT_TYPE.REPORT_REACTIONARY;
            } else {
                mReportStr = Const.REPORT_TYPE.REPORT_CHEAT;
            }
        }
    };
    private int mCode;

    @Override
    public boolean isRegisterEvent() {
        return true;
    }

    public void onEventMainThread(EventModel.ReportEventModel reportEventModel) {
        mCode = reportEventModel.resultCode;
        dismissProgressDialog();
        // Code 1 means success: toast, set RESULT_OK with KEY_REPORT true, then finish; otherwise
        // show the server message.
        if (mCode == 1) {
            ToastUtils.showLongToast(getContext(), R.string.report_success);
            Intent intent = new Intent();
            intent.putExtra(KEY_REPORT, true);
            FragmentActivity activity = getActivity();
            activity.setResult(FragmentActivity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            ToastUtils.showLongToast(getContext(), reportEventModel.message);
        }

    }

    private HttpCall mCall;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request and restores the button's inactive colour.
        CommonUtils.cancelHttpCallRequest(mCall);
        mBtnSubmit.setBackgroundColor(getResources().getColor(R.color.orange_200_n));
    }
}
