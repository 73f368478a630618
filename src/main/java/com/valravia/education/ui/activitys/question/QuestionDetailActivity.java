/*
 * Shows a question's detail web page on top of WebViewActivity and bridges page events through
 * jockey. Before the base onCreate it stores a URL built from the question id in the "url" extra.
 * "setShareInfo" decides whether the overflow popup offers sharing. "toAnswerDetailWindow" opens
 * the native answer screen when the answer's teacher is the logged-in user, and a plain web view
 * otherwise. The right nav button toggles a popup with complaint and share entries. A successful
 * return from the answer screen sends "setRefresh" to the page. A refresh broadcast receiver is
 * registered in onCreate and unregistered with the handlers in onDestroy.
 */
package com.valravia.education.ui.activitys.question;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.utils.WebViewActivity;
import com.jockeyjs.JockeyHandler;

import java.util.Map;

import util.misc.BJUtils;

/**
 * 问答详情界面
 */
public class QuestionDetailActivity extends WebViewActivity implements View.OnClickListener {

    public static final String INTENT_IN_STR_QUESTION_ID = "question_id";

    private String mQuestionId;
    private PopupWindow mPopupWindow;
    private RefreshBroadcastReceiver mBroadCast;
    private Map<Object, Object> mShareParams;

    @Override
    protected void onCreate(Bundle bundle) {
        // Runs before super.onCreate so the "url" extra is in place when the base class starts;
        // with an empty id the extra is left untouched.
        mQuestionId = getIntent().getStringExtra(INTENT_IN_STR_QUESTION_ID);
        if (!TextUtils.isEmpty(mQuestionId)) {
            String url = UrlConstainer.getMHost()+"/wenda/questionDetail?number=" + mQuestionId;
            getIntent().putExtra("url", url);
        }
        super.onCreate(bundle);
        if (mNavigationbar != null) {
            mNavigationbar.setRightButtonResource(R.drawable.ic_point_three);
        }

        // Drops any handler already bound to this event so only the one below responds.
        jockey.off("setShareInfo");
        jockey.on("setShareInfo", new JockeyHandler() {
            @Override
            protected void doPerform(String event, Map<Object, Object> payload) {
                // A non-empty url means sharing is offered. In both branches the popup is
                // discarded because its rows are fixed when it is built; the next tap rebuilds it
                // to match.
                String url = (String) payload.get("url");
                if (!TextUtils.isEmpty(url)) {
                    //有分享入口
                    mShareParams = payload;
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    mPopupWindow = null;
                } else {
                    mShareParams = null;
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    mPopupWindow = null;
                }
            }
        });

        jockey.on("toAnswerDetailWindow", new JockeyHandler() {
            @Override
            protected void doPerform(String event, Map<Object, Object> payload) {
                String url = (String) payload.get("url");

                long teacher_id = 0;
                // Numbers from the page may arrive as Double or as other objects. For example,
                // 123.0 becomes 123, and "123" is parsed to 123.
                if (payload.get("teacher_id") instanceof Double){
                    teacher_id = ((Double) payload.get("teacher_id")).longValue();
                }else{
                    teacher_id = Long.valueOf(payload.get("teacher_id").toString());
                }

                long question_id = 0;
                if (payload.get("question_id") instanceof Double){
                    question_id = ((Double) payload.get("question_id")).longValue();
                }else{
                    question_id = Long.valueOf(payload.get("question_id").toString());
                }
                // Only the logged-in user's own answer opens the native editor; other answers open
                // as web pages.
                if (teacher_id == AppContext.getInstance().userAccount.getPersonID()){
                    Intent i = new Intent(QuestionDetailActivity.this, AnswerQuestionActivity.class);
                    i.putExtra(INTENT_IN_STR_QUESTION_ID,String.valueOf(question_id));
                    // Request code 100 is matched in onActivityResult to refresh the page after
                    // answering.
                    startActivityForResult(i,100);
                }else{
                    Intent i = new Intent(QuestionDetailActivity.this, WebViewActivity.class);
                    i.putExtra("url", url);
                    startActivity(i);
                }


            }
        });


        mBroadCast = new RefreshBroadcastReceiver(jockey, mWebView);
        IntentFilter filter = new IntentFilter("action_refresh_question_page");
        registerReceiver(mBroadCast, filter);
    }

    @Override
    public void onRightButtonClick() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            int widthPixels = AppConfig.screenWidth;
            // The popup is two fifths of the screen wide; for example, a width of 1080 gives 432.
            int windowsWidth = (widthPixels * 2) / 5;

            if (mPopupWindow == null) {
                View popView = LayoutInflater.from(this).inflate(R.layout.pop_answer_question, null);
                popView.findViewById(R.id.btn_complaint_question).setOnClickListener(this);
                popView.findViewById(R.id.btn_share).setOnClickListener(this);

                // Counts hidden rows so the height is 50dp per visible row: 100dp with sharing,
                // 50dp without.
                int invisibleCount = 0;
                if (mShareParams == null) {
                    ++invisibleCount;
                    popView.findViewById(R.id.btn_share).setVisibility(View.GONE);
                    popView.findViewById(R.id.btn_share_line).setVisibility(View.GONE);
                } else {
                    popView.findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
                    popView.findViewById(R.id.btn_share_line).setVisibility(View.VISIBLE);
                }
                popView.findViewById(R.id.btn_complaint_question).setVisibility(View.VISIBLE);

                mPopupWindow = new PopupWindow(
                        popView,
                        windowsWidth,
                        BJUtils.dip2px(this, 50 * (2 - invisibleCount)));
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_order_white));
            }

            // An x offset of screen width minus popup width right-aligns the popup under the nav
            // bar, e.g. 1080 − 432 = 648.
            int x = widthPixels - windowsWidth;
            if (mNavigationbar != null) {
                mPopupWindow.showAsDropDown(mNavigationbar.getView(), x, 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_complaint_question:
                mPopupWindow.dismiss();
                Intent i = new Intent(this, ComplaintQuestionActivity.class);
                i.putExtra(ComplaintQuestionActivity.INTENT_IN_STR_QUESTION_ID, mQuestionId);
                startActivity(i);
                break;
            case R.id.btn_share:
                mPopupWindow.dismiss();
                // Share parameters can be cleared by a later "setShareInfo", hence the check.
                if (mShareParams != null) {
                    MultiShareData data = getShareData(mShareParams);
                    ShareHelper.show(this, data, 0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK){
            // Tells the page to reload after the user's answer screen returned OK.
            jockey.send("setRefresh",mWebView);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the jockey handlers and the receiver registered in onCreate before the base
        // class tears down.
        jockey.off("setShareInfo");
        jockey.off("toAnswerDetailWindow");
        jockey.off("showScore");
        unregisterReceiver(mBroadCast);
        super.onDestroy();

    }
}
