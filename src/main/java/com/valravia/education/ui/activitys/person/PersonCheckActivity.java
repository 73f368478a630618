/*
 * Shows a check-in result screen built from a CheckModel passed in the launching Intent, with
 * buttons that share it to social platforms. onCreate binds the views, sends all clicks to onClick
 * and shows a loading dialog. It then reads the model and a boolean CHECK extra: the model's date,
 * points and knowledge text fill the views, and the flag picks between today's earned points and
 * tomorrow's points. With no model the screen waits five seconds and closes itself. onClick tells
 * buttons apart by identity, opens a single-platform share when the model has text for it, and
 * logs an analytics event.
 */
package com.valravia.education.ui.activitys.person;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.models.CheckModel;
import com.valravia.education.ui.widget.TagSpan;
import com.valravia.education.views.dialog.LoadingDialog;

/**
 * 签到分享
 */
public class PersonCheckActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mTxtClose;
    private RelativeLayout mEmptyLayout;
    private LinearLayout mlayout;

    private TextView mTxtDate;
    private TextView todayMark;
    private TextView mTxtPointToday;
    private TextView mTxtContentTitle;
    private TextView mTxtContent;

    private ImageView mTxtShareFriend;
    private ImageView mTxtShareTimeLine;
    private ImageView mTxtShareQQ;
    private ImageView mTxtShareWeibo;
    private ImageView mTxtShareQzone;

    /**
     * Read once from the Intent in onCreate and never reassigned; null when the extra is missing,
     * which every share branch checks before use.
     */
    private CheckModel model;
    private LoadingDialog loadingDialog;
    /**
     * Copied from the CHECK extra, false when absent; true shows the points just earned, false
     * shows tomorrow's points.
     */
    public boolean check;
    private LinearLayout tomorrowLayout;

    /**
     * Intent extra key for the Serializable CheckModel read in onCreate.
     */
    public static final String ARG_MODEL = "param_MODEL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check);
        mTxtShareWeibo = (ImageView) findViewById(R.id.dialog_check_weibo);
        mTxtShareQzone = (ImageView) findViewById(R.id.dialog_check_qzone);
        mTxtShareQQ = (ImageView) findViewById(R.id.dialog_check_qq);
        mlayout = (LinearLayout) findViewById(R.id.dialog_check_layout);
        tomorrowLayout = (LinearLayout) findViewById(R.id.tomorrow_layout);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_dialog);
        mTxtDate = (TextView) findViewById(R.id.dialog_check_date);
        todayMark = (TextView) findViewById(R.id.today_mark);
        mTxtPointToday = (TextView) findViewById(R.id.dialog_check_point);
        mTxtContentTitle = (TextView) findViewById(R.id.dialog_check_content_title);
        mTxtContent = (TextView) findViewById(R.id.dialog_check_content);
        mTxtShareFriend = (ImageView) findViewById(R.id.dialog_check_friend);
        mTxtShareTimeLine = (ImageView) findViewById(R.id.dialog_check_timeline);
        mTxtClose = (ImageView) findViewById(R.id.dialog_check_close);
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        // Cancelable, so the user can close the spinner with back when no branch below dismisses
        // it.
        loadingDialog.setCancelable(true);
        mTxtShareFriend.setOnClickListener(this);
        mTxtShareTimeLine.setOnClickListener(this);
        mEmptyLayout.setOnClickListener(this);
        mlayout.setOnClickListener(this);
        mTxtShareQQ.setOnClickListener(this);
        mTxtShareQzone.setOnClickListener(this);
        mTxtShareWeibo.setOnClickListener(this);
        mTxtClose.setOnClickListener(this);

        model = (CheckModel) getIntent().getSerializableExtra(ARG_MODEL);
        check = getIntent().getBooleanExtra("CHECK", false);
        // Shown before the model is examined; only the two points branches and the five-second
        // timer below dismiss it.
        loadingDialog.show();
        if (model != null) {
            if (!TextUtils.isEmpty(model.getResult().getDate())) {
                mTxtDate.setText(model.getResult().getDate());
            }
            // Both conditions must hold: integral 5 with check true shows "+5" in today's mark and
            // hides the tomorrow row, while a zero integral leaves both views as the layout set
            // them.
            if (model.getResult().getIntegral() != 0 && check) {
                loadingDialog.dismiss();
                todayMark.setVisibility(View.VISIBLE);
                tomorrowLayout.setVisibility(View.GONE);
                todayMark.setText("+" + String.valueOf(model.getResult().getIntegral()));
            }
            // Mirror case for a non-check launch: next_integral 3 with check false writes "＋3"
            // (full-width plus) into the point view. A model can meet at most one of this and the
            // previous condition, since they need opposite flags.
            if (model.getResult().getNext_integral() != 0 && !check) {
                loadingDialog.dismiss();
                mTxtPointToday.setText("＋" + String.valueOf(model.getResult().getNext_integral()));
            }
            if (model.getResult().getKnowledge() != null && !TextUtils.isEmpty(model.getResult().getKnowledge().getTitle())) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append("微·知识");
                // The span covers indexes 0 to 4, exactly the four characters of the label, so the
                // tag frame wraps the label and not the title appended after it.
                ssb.setSpan(new TagSpan(this, R.drawable.ns_shape_blue_r2_frame,
                        R.color.ns_blue, 10, 3, 1, 6), 0, 4, 0);
                ssb.append(model.getResult().getKnowledge().getTitle());
                mTxtContentTitle.setText(ssb);
            }
            // Title and content are checked separately, so a knowledge entry with only content
            // still shows its text under an unchanged title.
            if (model.getResult().getKnowledge() != null && !TextUtils.isEmpty(model.getResult().getKnowledge().getContent())) {
                mTxtContent.setText(model.getResult().getKnowledge().getContent());
            }
        } else {
            // No model: close the dialog after a delay
            Handler handler = new Handler();
            // The Handler is created on the main thread in onCreate, so the runnable runs there
            // after 5000 ms, dismissing the spinner before finishing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    finish();
                }
            }, 5000);
        }


    }

    @Override
    public void onClick(View v) {
        // Each share branch opens a share only if the model has text for that platform, but logs
        // its analytics event on every tap, even when nothing is shared; each button passes its
        // own distinct integer to showSingle.
        if (v.equals(mTxtShareFriend)) {
            if (model != null && model.getResult().getShare().getWeixin_friend() != null) {
                ShareHelper.showSingle(this, model.getResult().getShare().getWeixin_friend(), 2);
            }
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.HOMEPAGE_SHARE_WEBCHAT);
        } else if (v.equals(mTxtShareTimeLine)) {
            if (model != null && model.getResult().getShare().getWeixin_timeline() != null) {
                ShareHelper.showSingle(this, model.getResult().getShare().getWeixin_timeline(), 1);
            }
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.HOMEPAGE_SHARE_FRIEND);
        } else if (v.equals(mlayout)) {
            // Clicks inside the dialog body are swallowed so they don't close it
        } else if (v.equals(mEmptyLayout)) {
            // Tapping the area around the body closes the screen, the same as the close icon
            // below.
            finish();
        } else if (v.equals(mTxtShareQQ)) {
            if (model != null && model.getResult().getShare().getQq() != null) {
                ShareHelper.showSingle(this, model.getResult().getShare().getQq(), 3);
            }
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.HOMEPAGE_SHARE_QQ);

        } else if (v.equals(mTxtShareWeibo)) {
            if (model != null && model.getResult().getShare().getWeibo() != null) {
                ShareHelper.showSingle(this, model.getResult().getShare().getWeibo(), 5);
            }
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.HOMEPAGE_SHARE_WEIBO);
        } else if (v.equals(mTxtShareQzone)) {
            if (model != null && model.getResult().getShare().getQzone() != null) {
                ShareHelper.showSingle(this, model.getResult().getShare().getQzone(), 4);
            }
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.HOMEPAGE_SHARE_ZONE);
        } else if (v.equals(mTxtClose)) {
            finish();
        }
    }

}
