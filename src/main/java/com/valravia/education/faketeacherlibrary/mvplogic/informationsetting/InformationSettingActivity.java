/*
 * Message settings screen. Two switches read and write the shared user settings in AppContext and
 * refresh their tip texts, and three rows open the auto-reply, quick-reply and black-list screens.
 * onCreate builds a presenter and asks it for the auto-reply list while a loading dialog shows.
 * The presenter answers through showContentListData or showErrorMsg, and when auto-reply is
 * enabled it continues through getAutoReplyMsg to showAutoReplyMsg. Returning from the auto-reply
 * screen repeats the fetch, and onDestroy detaches the presenter from this view.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.informationsetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baijiahulian.hermes.engine.models.AutoResponseList;
import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.faketeacherlibrary.mvplogic.autoreplysetting.AutoReplySettingActivity;
import com.valravia.education.faketeacherlibrary.mvplogic.blacklist.BlackListActivity;
import com.valravia.education.faketeacherlibrary.mvplogic.quickreplysetting.QuickReplySettingActivity;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.LoadingDialog;

/**
 * 信息设置页面
 */
public class InformationSettingActivity extends BaseActivity implements InformationSettingContract.InformationSettingView {

    @Bind(R.id.setting_information_sw_switch)
    Switch swVoiceAndVibrate;
    @Bind(R.id.setting_information_remind_switch)
    Switch swRemind;
    @Bind(R.id.setting_information_tv_voice_tip)
    TextView tvVoiceTip;
    @Bind(R.id.setting_information_tv_remind_tip)
    TextView tvRemind;
    @Bind(R.id.setting_information_tv_auto_reply_tip)
    TextView tvAutoReplyTip;

    private InformationSettingPresenter mPresenter;

    /**
     * Passed to startActivityForResult and matched in onActivityResult, so only a return from the
     * auto-reply screen refreshes the tip.
     */
    private final int REQUEST_CODE_AUTO_REPLY = 1000;

    /**
     * Shown during each auto-reply fetch and dismissed by either view callback. toastLoading is a
     * second dialog that wraps a custom toast layout, and tvToast is its text.
     */
    private LoadingDialog loadingDialog = null;
    private LoadingDialog toastLoading;
    private TextView tvToast;

    @OnClick(R.id.setting_information_rl_auto_reply)
    public void onAutoReply() {
        Intent intent = new Intent(this, AutoReplySettingActivity.class);
        startActivityForResult(intent, REQUEST_CODE_AUTO_REPLY);
    }

    @OnClick(R.id.setting_information_rl_quick_reply)
    public void onQuickReply() {
        Intent intent = new Intent(this, QuickReplySettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.setting_information_rl_black)
    public void onBlackList() {
        // Logs an analytics event before the black list opens.
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.MY_BLACK_LIST);
        Intent intent = new Intent(this, BlackListActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_setting);
        // Binding must come before the steps below, because the tip setters and the switch setup
        // use the bound fields.
        ButterKnife.bind(this);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(R.string.teacher_setting_information_title);
        loadingDialog = LoadingDialog.createLoadingDialog(this, true);
        loadingDialog.setCancelable(true);
        mPresenter = new InformationSettingPresenter(this);
        mPresenter.getAutoReplyInfo();
        loadingDialog.show();

        setVoiceAndVibrateTip(AppContext.getInstance().userSetting.isImVoiceAndVibrateOpen());
        setNewMessageAppRemind(AppContext.getInstance().userSetting.isNewMessageAppRemind());

        // 消息声音与振动
        swVoiceAndVibrate.setChecked(AppContext.getInstance().userSetting.isImVoiceAndVibrateOpen());
        // The listener is attached only after setChecked, so setting the initial state writes
        // nothing back. Each later toggle saves the new value at once and refreshes its tip.
        swVoiceAndVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppContext.getInstance().userSetting.setImVoiceAndVibrate(isChecked);
                setVoiceAndVibrateTip(isChecked);
            }
        });

        // 新消息提醒
        swRemind.setChecked(AppContext.getInstance().userSetting.isNewMessageAppRemind());
        swRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppContext.getInstance().userSetting.setNewMessageAppRemind(isChecked);
                setNewMessageAppRemind(isChecked);
            }
        });

        // The toast layout is inflated with the application context and no parent. Its TextView is
        // kept so showErrorMsg can change the message each time.
        View toastView = LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.layout_toast,null);
        tvToast = (TextView)toastView.findViewById(R.id.textView);
        toastLoading = LoadingDialog.createLoadingDialog(InformationSettingActivity.this,toastView,true);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        mPresenter.destroy();
    }

    private void setVoiceAndVibrateTip(boolean isOpen) {
        if (isOpen) {
            tvVoiceTip.setText(getResources().getString(R.string.teacher_setting_information_voice_tip_open));
        } else {
            tvVoiceTip.setText(getResources().getString(R.string.teacher_setting_information_voice_tip_close));
        }
    }

    private void setNewMessageAppRemind(boolean isOpen) {
        if (isOpen) {
            tvRemind.setText(getResources().getString(R.string.teacher_setting_information_remind_tip_close));
        } else {
            tvRemind.setText(getResources().getString(R.string.teacher_setting_information_remind_tip_open));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the auto-reply screen is started for a result, so only its return shows the loader
        // and refetches. The result code and data are ignored.
        if (REQUEST_CODE_AUTO_REPLY == requestCode) {
            loadingDialog.show();
            mPresenter.getAutoReplyInfo();
        }
    }

    @Override
    public void setPresenter(final InformationSettingContract.InformationSettingPresenter presenter) {

    }

    @Override
    public void showErrorMsg(String msg) {
        // Error path: the loader is hidden, the message shows in the toast dialog, and that dialog
        // is dismissed 1500 ms later by a Handler on the calling thread's looper.
        loadingDialog.dismiss();
        tvToast.setText(msg);
        toastLoading.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastLoading.dismiss();
            }
        }, 1500);
    }

    @Override
    public void showContentListData(AutoResponseList list) {
        loadingDialog.dismiss();
        // A missing list, data or setting leaves the tip as it was, either hidden or showing an
        // earlier message.
        if (list == null || list.data == null || list.data.setting == null) return;
        // When enabled, the presenter looks for the selected reply and calls showAutoReplyMsg, and
        // the tip stays unchanged if none is selected. When disabled, the tip shows a fixed prompt
        // that auto-reply is off.
        if (list.data.setting.enable) {
            mPresenter.getAutoReplyMsg(list.data.list);
        } else {
            tvAutoReplyTip.setVisibility(View.VISIBLE);
            tvAutoReplyTip.setText("当前自动回复状态已关闭, 点击开启");
        }
    }

    @Override
    public void showAutoReplyMsg(String msg) {
        tvAutoReplyTip.setVisibility(View.VISIBLE);
        tvAutoReplyTip.setText(msg);
    }
}
