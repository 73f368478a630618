/*
 * Shows the user's credit page: a teacher-rating summary with a score, a reviewer count and
 * per-star percentage bars, a switchable list of teacher or student comments, and an overlay that
 * explains how comments work. onCreate binds the views, builds the navigation title and both list
 * fragments, then calls initAdditional. That method fetches the rating summary, fills the bars,
 * and passes face-type counts to the teacher fragment as arguments before placing it. The overlay
 * content is fetched by requestIntroduceContent, cached in mIntroduceContentList and built by
 * setIntroduceContent, so later taps only reshow it. The two switch items drive switchFragment,
 * and mShowStudentComment decides which list comes next.
 */
package com.valravia.education.ui.activitys.person;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.utils.ToastUtils;
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.api.CommentApi;
import com.valravia.education.base.BJTMethods;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.fragments.StudentCommentsPagerFragment;
import com.valravia.education.fragments.TeacherCommentsPagerFragment;
import com.valravia.education.models.StudentAdditionalResult;
import com.valravia.education.models.TeacherAdditionalResult;
import com.valravia.education.utils.StringUtils;
import com.valravia.education.views.ColoredRatingBar;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.education.views.fragments.OnPageDataListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import me.data.DataTransit;
import me.data.ListData;

import util.misc.JsonUtils;

/**
 * Description: 我的信用  
 */
public class MyCreditActivity extends BaseActivity implements OnPageDataListener, View.OnClickListener {

    private static final String TAG = MyCreditActivity.class.getSimpleName();
    private LoadingDialog loadingDialog = null;
    /**
     * Starts true while the teacher list is the target. When true, a tap on the student item
     * switches; when false, a tap on the teacher item switches. switchFragment flips it after each
     * swap.
     */
    private boolean mShowStudentComment;

    // 切换老师or学生评价
    TextView mStudentSwichItem, mTeacherSwichItem;
    ViewGroup mSwitchLayout;
    @Bind(R.id.ll_score) LinearLayout mScoreLayout;
    private TextView mTvTitle;
    private View mTitleView;
    private TextView mTvPeopleNum;
    private TextView mTvAverage;
    private ColoredRatingBar mRbAverage;

    /**
     * Calls are kept so onDestroy can cancel any that are still pending. The teacher call is set
     * back to null in both of its callbacks.
     */
    RequestCall mStudentRequestCall;
    RequestCall mTeacherRequestCall;
    StudentAdditionalResult mStudentAdditionalResult;

    // 老师评论
    private TeacherCommentsPagerFragment mTeacherPagerFragment;
    private StudentCommentsPagerFragment mStudentPagerFragment;

    /**
     * These totals go to the teacher fragment as arguments. The three face counts are summed from
     * the score_detail entries according to their face_type.
     */
    private int allCount, goodCount, normalCount, badCount;
    ProgressBar mFiveProgress, mFourProgress, mThreeProgress, mTwoProgress, mOneProgress;
    TextView mFiveTxt, mFourTxt, mThreeTxt, mTwoTxt, mOneTxt;

    @Bind(R.id.comment_introduce) TextView mTvCommentIntroduce;
    @Bind(R.id.comment_introduce_page) LinearLayout mLlCommentIntroducePage;
    @Bind(R.id.comment_introduce_area) LinearLayout mLlIntroduceContent;
    @Bind(R.id.comment_introduce_title) TextView mTvIntroduceTitle;
    @Bind(R.id.comment_introduce_close) ImageButton mIntroduceClose;
    /**
     * Each pair holds an icon url (first) and a text (second) for one explanation row. Once the
     * list is non-empty, tapping the introduce label only reshows the overlay and sends no new
     * request.
     */
    private ArrayList<Pair<String, String>> mIntroduceContentList = new ArrayList<Pair<String, String>>();
    private String mConmentTitle;
    private Hashtable<String, String> mRepleyContentCache = new Hashtable<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_page);
        initNavigationbar(this);
        setBack();

        loadingDialog = LoadingDialog.createLoadingDialog(this, true);
        loadingDialog.setLoadingText(getString(R.string.isLoading));
        // Must run before the listeners below are attached, because mTvCommentIntroduce,
        // mIntroduceClose and the other @Bind fields are only assigned by the generated binder.
        ButterKnife.bind(this);

        mTvCommentIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cached content is reused. An empty list means no earlier request produced items,
                // so it asks the server again.
                if (mIntroduceContentList != null && mIntroduceContentList.size() > 0) {
                    mLlCommentIntroducePage.setVisibility(View.VISIBLE);
                } else {
                    requestIntroduceContent();
                }
            }
        });

        mIntroduceClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlCommentIntroducePage.setVisibility(View.GONE);
            }
        });

        DataTransit dt = new DataTransit();
        dt.m_sArg0 = AppConfig.getCacheKey();
        mTvPeopleNum = (TextView) findViewById(R.id.tv_rating_people_num);
        mTvAverage = (TextView) findViewById(R.id.tv_score);
        mRbAverage = (ColoredRatingBar) findViewById(R.id.average_ratingbar);
        mRbAverage.setRating(0);

        // The custom title view is inflated without a parent and handed to the navigation bar.
        // switchFragment later changes its text through mTvTitle.
        mTitleView = LayoutInflater.from(this).inflate(R.layout.layout_my_credit_title, null);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.layout_my_credit_title_tv);
        mTvTitle.setText(R.string.comment_teacher_title);
        mNavigationbar.setTitleView(mTitleView);
        mStudentPagerFragment = new StudentCommentsPagerFragment();
        mTeacherPagerFragment = new TeacherCommentsPagerFragment();

        mFiveProgress = (ProgressBar) findViewById(R.id.activity_credit_five);
        mFourProgress = (ProgressBar) findViewById(R.id.activity_credit_four);
        mThreeProgress = (ProgressBar) findViewById(R.id.activity_credit_three);
        mTwoProgress = (ProgressBar) findViewById(R.id.activity_credit_two);
        mOneProgress = (ProgressBar) findViewById(R.id.activity_credit_one);

        mFiveTxt = (TextView) findViewById(R.id.activity_credit_five_txt);
        mFourTxt = (TextView) findViewById(R.id.activity_credit_four_txt);
        mThreeTxt = (TextView) findViewById(R.id.activity_credit_three_txt);
        mTwoTxt = (TextView) findViewById(R.id.activity_credit_two_txt);
        mOneTxt = (TextView) findViewById(R.id.activity_credit_one_txt);
        // The page starts on the teacher list, so the flag starts true and the first student tap
        // can switch.
        mShowStudentComment = true;
        // The switch container and its two items use the platform ids toggle, text1 and text2 from
        // this layout. A tap on the container itself only hides it.
        mSwitchLayout = (ViewGroup) findViewById(android.R.id.toggle);
        mTeacherSwichItem = (TextView) findViewById(android.R.id.text1);
        mStudentSwichItem = (TextView) findViewById(android.R.id.text2);
        mSwitchLayout.setOnClickListener(this);
        mTeacherSwichItem.setOnClickListener(this);
        mStudentSwichItem.setOnClickListener(this);
        // Runs last because its callbacks write to the views looked up above.
        initAdditional();
    }

    private void initAdditional() {
        // The dialog is shown before the request, and each of the two callbacks dismisses it.
        loadingDialog.show();
        mTeacherRequestCall = CommentApi.getTeacherCommentAdditional(new ServiceApi.HttpResultListener<TeacherAdditionalResult>(TeacherAdditionalResult.class) {
            @Override
            public void onSuccess(TeacherAdditionalResult t, RequestParams params) {
                loadingDialog.dismiss();
                // Each summary field is applied only when present. For example, count "12" shows
                // 共12人评价, and score "4.6" shows 4.6分 with a rating of 4.6.
                if (!TextUtils.isEmpty(t.comment_summary.count)) {
                    mTvPeopleNum.setText("共" + t.comment_summary.count + "人评价");
                }
                if (!TextUtils.isEmpty(t.comment_summary.score)) {
                    mTvAverage.setText(t.comment_summary.score + "分");
                    mRbAverage.setRating(Float.parseFloat(t.comment_summary.score));
                }
                if (!TextUtils.isEmpty(t.comment_summary.total_count))
                    allCount = StringUtils.stringToInt(t.comment_summary.total_count);
                if (t.comment_summary.score_detail != null) {
                    List<TeacherAdditionalResult.ScoreDetail> list = t.comment_summary.score_detail;
                    for (int i = 0; i < list.size(); i++) {
                        // rate is read as a fraction. For example, "0.357" becomes 35.7, which
                        // shows as "35.7%"; the int cast sets the bar's progress to 35.
                        double tempRate = StringUtils.stringToDouble(list.get(i).rate) * 100.0;
                        String scoreStr = String.format("%.1f", tempRate);
                        scoreStr += "%";
                        // Score strings "1" to "5" select which bar and label to fill. Any other
                        // score leaves all bars unchanged for that entry.
                        switch (list.get(i).score) {
                            case "1":
                                mOneProgress.setProgress((int) tempRate);
                                mOneTxt.setText(scoreStr);
                                break;
                            case "2":
                                mTwoProgress.setProgress((int) tempRate);
                                mTwoTxt.setText(scoreStr);
                                break;
                            case "3":
                                mThreeProgress.setProgress((int) tempRate);
                                mThreeTxt.setText(scoreStr);
                                break;
                            case "4":
                                mFourProgress.setProgress((int) tempRate);
                                mFourTxt.setText(scoreStr);
                                break;
                            case "5":
                                mFiveProgress.setProgress((int) tempRate);
                                mFiveTxt.setText(scoreStr);
                                break;
                        }
                        // face_type 1, 2 and 3 add the entry's count to good, normal and bad.
                        // Other types are not counted, so the three totals need not add up to
                        // allCount.
                        switch (list.get(i).face_type) {
                            case 1:
                                goodCount += list.get(i).count;
                                break;
                            case 2:
                                normalCount += list.get(i).count;
                                break;
                            case 3:
                                badCount += list.get(i).count;
                                break;
                        }

                    }
                }

                // The teacher fragment receives the counts only through these arguments, so they
                // are set before the fragment is placed.
                Bundle bundle = new Bundle();
                bundle.putInt("type_all", allCount);
                bundle.putInt("type_good", goodCount);
                bundle.putInt("type_normal", normalCount);
                bundle.putInt("type_bad", badCount);
                mTeacherPagerFragment.setArguments(bundle);
                // commitAllowingStateLoss is used because the response can arrive after the
                // activity has saved its state, where commit() would throw IllegalStateException.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_comment_list, mTeacherPagerFragment).commitAllowingStateLoss();
                // Cleared so that onDestroy does not cancel a call that has already finished.
                mTeacherRequestCall = null;
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                // On failure the server message is toasted, and this method never places the
                // teacher fragment.
                loadingDialog.dismiss();
                ToastUtils.showShortToast(MyCreditActivity.this, message);
                mTeacherRequestCall = null;
            }
        });

    }

    /**
     * Fetches the explanation content. The JSON summary becomes the overlay title, and each list
     * entry becomes an icon/text pair.
     */
    private void requestIntroduceContent() {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.COMMENT_INTRODUCE_URL);

        ServiceApi.getInstance().doHttpRequest(params, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                loadingDialog.dismiss();
                // Missing keys fall back to empty strings through the getString defaults.
                Object jsonRoot = JsonUtils.Parse(result.result);
                mConmentTitle = JsonUtils.getString(jsonRoot, "summary", "");
                Object infoList = JsonUtils.getObject(jsonRoot, "list");
                // Only a non-empty list builds the overlay, shows it and records the
                // event_comment_intro event through CommonEvent. An empty list leaves the overlay
                // hidden and the cache empty, so the next tap retries.
                if (infoList != null && JsonUtils.length(infoList) > 0) {
                    for (int i = 0; i < JsonUtils.length(infoList); i++) {
                        Object info = JsonUtils.getObject(infoList, i);
                        Pair<String, String> introduceItem = new Pair<String, String>(JsonUtils.getString(info, "icon", ""), JsonUtils.getString(info, "text", ""));
                        // Items are appended, and a request is only made while the list is empty,
                        // so the rows are built once.
                        mIntroduceContentList.add(introduceItem);
                    }

                    setIntroduceContent();
                    mLlCommentIntroducePage.setVisibility(View.VISIBLE);
                    CommonEvent.EventHandler.umengOnEvent(MyCreditActivity.this, R.string.event_comment_intro);
                }

            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                loadingDialog.dismiss();
                // On failure the server message is shown, and the cache stays empty for a later
                // retry.
                BJToast.makeToastAndShow(mActivity, message);
            }
        });
    }

    /**
     * Sets the title and appends one inflated row per cached pair to mLlIntroduceContent without
     * clearing it first, so it must be called only once per filled list.
     */
    private void setIntroduceContent() {
        mTvIntroduceTitle.setText(mConmentTitle);
        for (int i = 0; i < mIntroduceContentList.size(); i++) {
            View itemView = View.inflate(mActivity, R.layout.item_comment_introduce, null);
            LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row sits flush at the top. Each later row gets a 17dp top margin,
            // converted to pixels by BJTMethods.dp2px.
            if (i != 0) {
                contentLayoutParams.topMargin = BJTMethods.dp2px(17);
            }

            NetworkImageView number = (NetworkImageView) itemView.findViewById(R.id.comment_introduce_number);
            // The first element of the pair is the image url, and the second is the row text.
            number.setAliyunImageUrl(mIntroduceContentList.get(i).first);
            TextView content = (TextView) itemView.findViewById(R.id.comment_introduce_content);
            content.setText(mIntroduceContentList.get(i).second);
            mLlIntroduceContent.addView(itemView, contentLayoutParams);
        }
    }


    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        // Adds this action to whatever filter actions the base class sets up.
        filter.addAction("COMMENT_REPLY_ACTION");
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels any request that is still pending, so its callback does not reach the views of a
        // destroyed activity.
        if(mStudentRequestCall != null){
            mStudentRequestCall.cancel();
        }
        if(mTeacherRequestCall != null){
            mTeacherRequestCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onCenterClick() {
        super.onCenterClick();
    }

    @Override
    public void onDataLoadFinished(ListData listdata, String error) {
        Log.d(TAG, "activity onDataLoadFinished mAdditional:" + listdata.mAdditional);

        // When the loaded page carries additional data, it overrides the summary. A missing
        // total_number shows 共0人评价, and a missing average shows 5.0分 and sets the rating to 5.0.
        if (listdata.mAdditional != null) {
            int totol_number = JsonUtils.getInteger(listdata.mAdditional, "total_number", 0);
            mTvPeopleNum.setText("共" + String.valueOf(totol_number) + "人评价");
            mTvAverage.setText(JsonUtils.getString(listdata.mAdditional, "average", "5.0") + "分");
            double avg = JsonUtils.getDouble(listdata.mAdditional, "average", 5.0);
            mRbAverage.setRating((float) avg);
        }
    }

    /**
     * While the flag is false, it shows the right navigation button, the teacher title, the score
     * layout and the teacher list. While true, it hides the button and the score layout and shows
     * the student title and list. It uses plain commit() because it runs from a user tap while the
     * activity is active.
     */
    private void switchFragment() {
        if (!mShowStudentComment) {
            mNavigationbar.showRight();
            mTvTitle.setText(R.string.comment_teacher_title);
            mScoreLayout.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_comment_list, mTeacherPagerFragment).commit();
        } else {
            mNavigationbar.hideRight();
            mTvTitle.setText(R.string.comment_student_title);
            mScoreLayout.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_comment_list, mStudentPagerFragment).commit();
        }
        // Flips the flag so the next permitted tap swaps back to the other list.
        mShowStudentComment = mShowStudentComment ? false : true;
    }

    @Override
    public void onClick(View v) {
        // An item tap acts only when the flag allows a real change. Tapping the side that is
        // already shown does nothing, and the container is not even hidden.
        if (v.equals(mSwitchLayout)) {
            mSwitchLayout.setVisibility(View.GONE);
        } else if (v.equals(mStudentSwichItem)) {
            if (mShowStudentComment) {
                // Highlights the chosen item in blue and greys the other one, then hides the
                // switch container and swaps the list.
                mTeacherSwichItem.setTextColor(getResources().getColor(R.color.ns_grey_600));
                mStudentSwichItem.setTextColor(getResources().getColor(R.color.ns_blue));
                mSwitchLayout.setVisibility(View.GONE);
                switchFragment();
            }
        } else if (v.equals(mTeacherSwichItem)) {
            if (!mShowStudentComment) {
                mTeacherSwichItem.setTextColor(getResources().getColor(R.color.ns_blue));
                mStudentSwichItem.setTextColor(getResources().getColor(R.color.ns_grey_600));
                mSwitchLayout.setVisibility(View.GONE);
                switchFragment();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the explanation overlay if it is open. Only the next press
        // leaves the activity.
        if (mLlCommentIntroducePage.getVisibility() == View.VISIBLE) {
            mLlCommentIntroducePage.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
