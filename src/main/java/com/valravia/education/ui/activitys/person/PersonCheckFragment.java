/*
 * Shows the same check-in layout as a fragment, filled from a CheckModel handed to its
 * constructor, with share buttons, a quit button and outside-tap dismissal. onCreateView inflates
 * the layout itself, binds the views and attaches click and back-key listeners. onViewCreated,
 * which runs after it returns, copies the model's date, points and knowledge into those views. The
 * quit button, a tap outside the body and the back key each remove this fragment through its
 * FragmentManager rather than finishing the activity. Share taps go to ShareHelper, or show a
 * toast when there is no model.
 */
package com.valravia.education.ui.activitys.person;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.models.CheckModel;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.widget.TagSpan;
import com.valravia.education.views.dialog.BJToast;

public class PersonCheckFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mEmptyLayout;
    private LinearLayout mlayout;
    private TextView mTxtDate;
    private TextView mTxtPointToday;
    private TextView mTxtPointNext;
    private TextView mTxtContentTitle;
    private TextView mTxtContent;
    private ImageView mTxtShareFriend;
    private ImageView mTxtShareTimeLine;
    private TextView mTxtShareMore;
    private TextView mBtnQiut;
    /**
     * Set only by the one-argument constructor and not stored in fragment arguments, so an
     * instance made through the no-argument constructor, including one the framework recreates,
     * has a null model: its views keep layout defaults and share taps show a toast.
     */
    private CheckModel model;
    public static final String ARG_MODEL = "param_MODEL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public PersonCheckFragment() {

    }

    /**
     * Suppresses the lint check against non-default fragment constructors; the model is kept only
     * in the field.
     */
    @SuppressLint("ValidFragment")
    public PersonCheckFragment(CheckModel model) {
        this.model = model;
    }



    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        // Same layout that onCreateView inflates directly below.
        return R.layout.dialog_check;
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    protected boolean registerReceiver() {
        // Reports that no receiver is wanted, matching the empty setBroadcastFilter above.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View parentView = inflater.inflate(R.layout.dialog_check, container, false);

        mlayout = (LinearLayout) parentView.findViewById(R.id.dialog_check_layout);
        mEmptyLayout = (RelativeLayout) parentView.findViewById(R.id.empty_dialog);
        mTxtDate = (TextView) parentView.findViewById(R.id.dialog_check_date);
        // Field names and ids cross here: today's points go to today_mark and tomorrow's to
        // dialog_check_point, the same ids the activity uses for those values.
        mTxtPointToday = (TextView) parentView.findViewById(R.id.today_mark);
        mTxtPointNext = (TextView) parentView.findViewById(R.id.dialog_check_point);
        mTxtContentTitle = (TextView) parentView.findViewById(R.id.dialog_check_content_title);
        mTxtContent = (TextView) parentView.findViewById(R.id.dialog_check_content);
        mTxtShareFriend = (ImageView) parentView.findViewById(R.id.dialog_check_friend);
        mTxtShareTimeLine = (ImageView) parentView.findViewById(R.id.dialog_check_timeline);
        mTxtShareMore = (TextView) parentView.findViewById(R.id.dialog_check_more);
        mBtnQiut = (TextView) parentView.findViewById(R.id.dialog_check_quit);
        mTxtShareFriend.setOnClickListener(this);
        mTxtShareTimeLine.setOnClickListener(this);
        mTxtShareMore.setOnClickListener(this);
        mBtnQiut.setOnClickListener(this);
        mEmptyLayout.setOnClickListener(this);
        mlayout.setOnClickListener(this);
        // Back key removes this fragment
        parentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_DOWN so one press removes the fragment once rather than
                // again on key-up; returning true consumes that event, while any other key returns
                // false and keeps normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.remove(PersonCheckFragment.this);
                    // commit schedules the removal, so the view stays until the fragment manager
                    // runs its pending transactions.
                    fragmentTransaction.commit();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the activity, no check flag is consulted: any nonzero integral and next_integral
        // are both shown, so 5 and 3 give "+5" and "明天签到＋3".
        if (model != null) {
            if (!TextUtils.isEmpty(model.getResult().getDate())) {
                mTxtDate.setText(model.getResult().getDate());
            }
            if (model.getResult().getIntegral() != 0) {
                mTxtPointToday.setText("+" + String.valueOf(model.getResult().getIntegral()));
            }
            if (model.getResult().getNext_integral() != 0) {
                mTxtPointNext.setText("明天签到＋" + String.valueOf(model.getResult().getNext_integral()));
            }
            if (!TextUtils.isEmpty(model.getResult().getKnowledge().getTitle())) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // The four-character label is tagged over indexes 0 to 4, leaving the appended
                // title unstyled.
                ssb.append("每日知识");
                ssb.setSpan(new TagSpan(view.getContext(), R.drawable.ns_shape_blue_r2_frame,
                        R.color.ns_blue, 10, 3, 1, 6), 0, 4, 0);
                ssb.append(model.getResult().getKnowledge().getTitle());
                mTxtContentTitle.setText(ssb);
            }
            if (!TextUtils.isEmpty(model.getResult().getKnowledge().getContent())) {
                mTxtContent.setText(model.getResult().getKnowledge().getContent());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each share button needs only a non-null model; with none, a toast reports that there is
        // no share text instead.
        if (v.equals(mTxtShareFriend)) {
            if (model != null) {
                ShareHelper.showSingle(getActivity(), model.getResult().getShare().getWeixin_friend(), 2);
            } else {
                BJToast.makeToastAndShow(getActivity(), "无分享文案");
            }
        } else if (v.equals(mTxtShareTimeLine)) {
            if (model != null) {
                ShareHelper.showSingle(getActivity(), model.getResult().getShare().getWeixin_timeline(), 1);
            } else {
                BJToast.makeToastAndShow(getActivity(), "无分享文案");
            }
        } else if (v.equals(mTxtShareMore)) {
            if (model != null) {
                // The more button hands ShareHelper the whole share object rather than one
                // platform's entry, through show instead of showSingle.
                ShareHelper.show(getActivity(), model.getResult().getShare(), 0);
            } else {
                BJToast.makeToastAndShow(getActivity(), "无分享文案");
            }
        } else if (v.equals(mBtnQiut)) {
            // Quit and an outside tap run the same removal as the back key.
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commit();
        } else if (v.equals(mlayout)) {
            // Clicks inside the dialog body are swallowed so they don't close it
        } else if (v.equals(mEmptyLayout)) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commit();
        }
    }

}
