/*
 * Shows a vertical header for the points page: it inflates one layout, shows a points model's
 * total and today's gain, and sends taps on two tip areas to other screens. Callers pass data in
 * through setModel, which stores the model and redraws both text views at once. Click handling
 * reads the same stored model, so the mall link and the shown counts always come from the model
 * set last.
 */
package com.valravia.education.ui.activitys.points;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.models.PointsHeaderModel;
import com.valravia.education.views.dialog.BJToast;

/**
 * 积分-详情页面头部
 */
public class MyPointsHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * Inflated root that holds every child view looked up in init; it is the only child added to
     * this layout.
     */
    private View mContentView;
    private TextView mMyPointsTextView, mGetPointsTodayTextView;
    private LinearLayout mCreditsDetailsTipLayout, mCreditsMallTipLayout;

    /**
     * Last model passed to setModel. It is null until then, and both the text refresh and the mall
     * click skip their work while it is null.
     */
    private PointsHeaderModel mModel;


    public MyPointsHeaderView(Context context) {
        super(context);
        init();
    }

    public MyPointsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The layout is inflated with no parent, so its root's own layout params are dropped; lp
        // supplies match-parent width and wrap-content height when the root is added below.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_point_header, null);
        mMyPointsTextView = (TextView) mContentView.findViewById(R.id.my_points_textView);
        mGetPointsTodayTextView = (TextView) mContentView.findViewById(R.id.get_points_today_textView);

        mCreditsDetailsTipLayout = (LinearLayout) mContentView.findViewById(R.id.credits_details_tip_layout);
        mCreditsMallTipLayout = (LinearLayout) mContentView.findViewById(R.id.credits_mall_tip_layout);

        addView(mContentView, lp);
        mCreditsDetailsTipLayout.setOnClickListener(this);
        mCreditsMallTipLayout.setOnClickListener(this);
    }

    /** 更新UI */
    private void updateUI() {
        if (mModel != null) {
            mMyPointsTextView.setText(String.valueOf(mModel.getTotal()));
            // Today's count is filled into the format string resource, while the total is shown as
            // its plain string value.
            mGetPointsTodayTextView.setText(String.format(getContext().getString(R.string.get_points_by_today), mModel.getToday()));
        }
    }

    public void setModel(PointsHeaderModel model) {
        mModel = model;
        updateUI();
    }

    public PointsHeaderModel getModel() {
        return mModel;
    }

    @Override
    public void onClick(View v) {

        // This one listener receives clicks from both tip layouts, so the clicked view is compared
        // with each of them to pick the target screen.
        if (mCreditsDetailsTipLayout.equals(v)) {
            Intent intent = ActivityHelper.getPointsDetailIntent(getContext());
            getContext().startActivity(intent);
        } else if (mCreditsMallTipLayout.equals(v)) {
            // Org teachers get a toast instead of the mall. For everyone else the mall opens only
            // once a model is set, because its store URL is read directly.
            if (AppContext.getInstance().userAccount.isOrgTeacher()) {//机构教师暂不支持积分商城
                BJToast.makeToastAndShow(R.string.org_teacher_can_not_go_to_points_mall);
            } else if (mModel != null) {
                Intent intent = ActivityHelper.getPointsMallIntent(getContext(), mModel.getStoreUrl());
                getContext().startActivity(intent);
            }
        }
    }
}
