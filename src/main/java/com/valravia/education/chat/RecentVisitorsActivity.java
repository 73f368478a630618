/*
 * Shows the signed-in user's recent visitors through ListDataActivity's list handling, with a
 * dismissible hint banner whose closed state is kept in the user settings. A tapped visitor opens
 * a student chat only while a per-user daily counter in SharedPreferences is under its cap;
 * onVistorClick is static, so other screens can apply the same limit.
 */
package com.valravia.education.chat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baijiahulian.hermes.IMConstants;
import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.VisitorsListAdapter;
import com.valravia.education.application.AppContext;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.views.dialog.BJToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.data.DataTransit;
import me.data.VisitorsList;

import util.misc.JsonUtils;

/**
 * 最近访客
 */

public class RecentVisitorsActivity extends ListDataActivity {
    @Bind(R.id.rl_hint)
    RelativeLayout mRlHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_visitors);
        // Binding must follow setContentView and come before initView, which reads mRlHint.
        ButterKnife.bind(this);
        initNavigationbar(this);
        setBack();
        initView();
        mNavigationbar.setCenterString("最近访客 ");

        DataTransit dataTransit = new DataTransit();
        // The list request is keyed by the current user's person id.
        dataTransit.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();

        initWith(VisitorsList.class, dataTransit, VisitorsListAdapter.class);

    }

    private void initView() {
        // A true setting means the hint was closed before, so it stays hidden.
        boolean recentVistorsHint = AppContext.getInstance().userSetting.getRecentVistorsHint();
        if (recentVistorsHint) {
            mRlHint.setVisibility(View.GONE);
        } else {
            mRlHint.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_close)
    public void onCloseHint() {
        mRlHint.setVisibility(View.GONE);
        AppContext.getInstance().userSetting.setRecentVistorsHint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from a chat.
        RefreshAndDisplay();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onItemClick(String type, int position, Object param) {
        // A missing number field yields an empty id, for which skipToChat does nothing.
        String id = JsonUtils.getString(param, "number", "");
        onVistorClick(this, id);
    }


    public static void skipToChat(Activity act,String id) {
        if (!TextUtils.isEmpty(id)) {
            ChatIMActivity.actionStart(act, id, IMConstants.IMMessageUserRole.STUDENT.value(), null);
        }
    }

    public static void onVistorClick(Activity act, String id) {
        try {
            // 按日计数：日期 * 100 加上当天已发起的聊天次数
            String key = "vistorCount" + AppContext.getInstance().userAccount.getPersonID();
            // Example: if today's yyyyMMdd number is D, the base is D*100 and the stored value is
            // the base plus today's chats. A missing key reads as the base, so the first chat
            // stores base+1; a value from an earlier day is below the base and restarts at base+1;
            // at base+29 the 30th chat also shows a warning; chats go on up to base+50, and the
            // 51st is refused.
            Long dateL = Long.valueOf(new SimpleDateFormat("yyyyMMdd").format(new Date())) * 100;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(act);
            long vistorCount = sp.getLong(key, dateL);
            if (dateL > vistorCount) {
                sp.edit().putLong(key, dateL + 1).commit();
                skipToChat(act,id);
            } else if (vistorCount == dateL + 29) {
                BJToast.makeToastAndShow(act, "今天已经发起30次聊天了，请避免过多打扰学生哦");
                sp.edit().putLong(key, vistorCount + 1).commit();
                skipToChat(act,id);
            } else {
                if (vistorCount < dateL + 50) {
                    sp.edit().putLong(key, vistorCount + 1).commit();
                    skipToChat(act,id);
                } else {
                    BJToast.makeToastAndShow(act, "今天发起聊天次数已满50次，请明天再来吧");
                }
            }
        } catch (NumberFormatException e) {
            // A parse failure is only logged, and no chat opens.
            e.printStackTrace();
        }
    }
}
