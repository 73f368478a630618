/*
 * Drives one screen that creates, edits, copies or resumes a draft of a class course, keeping
 * every choice in the shared model object and its reused sub-entities. onCreate picks the model
 * from the arguments or a stored draft, fills defaults for a new course, and may start a request
 * for the course detail or a photo gallery. onViewCreated copies the model into the cards, and
 * each request callback calls it again to repaint with the fetched data. Each card opens a
 * sub-screen with startActivityForResult, and onActivityResult writes the answer back into the
 * model and the card text. Going back compares a JSON snapshot of the model with the current one
 * before asking to discard or save a draft; submitCourse validates and saves.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.CourseApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addressbook.NewAddressBookActivity;
import com.valravia.education.models.AppConfigModel;
import com.valravia.education.models.ClassCourseModel;
import com.valravia.education.models.ClassCourseRecommentModel;
import com.valravia.education.models.CourseClassResultModel;
import com.valravia.education.models.CourseCoverModel;
import com.valravia.education.models.CourseScheduleModel;
import com.valravia.education.models.Event;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.course.classes.NewClassCourseSettingPriceActivity;
import com.valravia.education.ui.activitys.person.TakeEffectActivity;
import com.valravia.education.ui.activitys.person.TestListenActivity;
import com.valravia.education.views.ClassCourseBannerView;
import com.valravia.education.views.CourseInputCardView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 新版开关班
 */
public class NewClassCourseFragment extends BaseFragment implements View.OnClickListener, CourseInputCardView.OnContentViewClickListener {
    /**
     * Argument keys read in onCreate. EXTRA_COURSE carries a Parcelable model, EXTRA_COURSE_COPY a
     * Serializable one, and CLASS_COURSE is a boolean flag that loads the stored draft instead of
     * either.
     */
    public static final String EXTRA_COURSE = "extra_course";
    public static final String EXTRA_COURSE_COPY = "extra_course_copy";
    public static final String EXTRA_NUMBER = "extra_number";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_VERIFY = "extra_verify";
    public static final String EXTRA_COPY = "extra_copy";
    public static final String CLASS_COURSE = "new_class_course";
    /**
     * Request codes for the sub-screens. onActivityResult tells results apart only by these
     * values, so each must stay distinct.
     */
    final int REQ_SUBJECT = 81;
    final int REQ_DETAIL = 82;
    final int REQ_COVER = 83;
    final int REQ_MONEY = 84;
    final int REQ_PLAN = 85;
    final int REQ_ADDRESS = 86;
    final int REQ_CANCLE = 87;
    final int REQ_INSERT = 88;
    final int REQ_RECOMMENT = 89;
    final int REQ_TEST = 96;

    View mToggleView;
    private ScrollView mScrollView;
    private ViewPager mViewPager;
    private CourseInputCardView mTitleCard, mSubjectCard, mDetailCard, mPriceCard, mTimeCard, mAddressCard, mPeopleCard, mCancelCard, mInsertCard, mLimitCard, mAdditionalCard, mRecommendCard;
    private EditText mTitleEdt, mPeopleEdt;
    private TextView mImgNum, mOptionView, mSubjectTxt, mPriceTxt, mTimeTxt, mAddressTxt, mDetailTxt, mChabanTxt, mCancleTxt, mLimitTxt, mRecommentTxt, mTestTxt;
    private ImageView mAddImg, mCallImg;//自动加人数，允许学生直接打进它电话

    private Button mNextBtn;
    /**
     * Course number. A value above zero means an existing course: it triggers the detail fetch,
     * the "modify" title, the discard-changes dialog and the saved trial minutes. Zero means a new
     * course.
     */
    private long mNumber;
    /**
     * Backing list of the cover pager. It is cleared and refilled in place rather than replaced,
     * and on the gallery path the same list is handed to the model through setCovers.
     */
    private ArrayList<CourseCoverModel> coverModel;
    private MyAdapter adapter;
    /**
     * Created in onCreate on the main thread. Network callbacks post their view work through it so
     * that views are touched on that thread.
     */
    private Handler mHandler;

    private ClassCourseModel.ResultModel model;
    /**
     * These entities are created once in onCreate and then mutated and set on the model again
     * after each edit. The model and the fragment can therefore hold the same instance.
     */
    private ClassCourseModel.ResultModel.StudentAmountEntity studentAmountEntity;
    private ClassCourseModel.ResultModel.RetireEntity retireEntity;
    private ClassCourseModel.ResultModel.ChabanEntity chabanEntity;
    private ClassCourseModel.ResultModel.Subject subject;//科目
    private ClassCourseModel.ResultModel.IntroEntity entity;//课程详情

    private ClassCourseRecommentModel recommentModel;//推荐课程
    /**
     * This list is handed to the model as its recommended courses and later cleared and refilled
     * in place, so the model sees each change.
     */
    private ArrayList<ClassCourseRecommentModel.Result> listRecomment = new ArrayList<>();
    /**
     * Non-null while a request started in onCreate is pending. Both outcomes set it back to null,
     * and onViewCreated shows a progress dialog when it is still set.
     */
    private RequestCall mDetailCall;
    private ClassCourseModel photoModel;//相册信息
    private CourseInputCardView mAllowPhoneCard;
    private View allowAddLine;
    private FrameLayout allowAddContainer;
    private boolean isReEdit = false;
    /**
     * A value of 1 replaces the navigation title with a plain course-information title after the
     * create or modify title has been set.
     */
    private int class_verify = 0;
    /**
     * Taken from the fetched course. It blocks edits to the refund rule and is passed on to the
     * schedule screen.
     */
    private boolean have_student = false;
    /**
     * JSON of the model taken at the end of onViewCreated. showSaveDialog compares against it to
     * decide whether anything changed.
     */
    private String str_model_pre;
    private FrameLayout videoPlayBackLayout;
    private LinearLayout playBackLimitDaysLayout;
    private EditText playBackLimitDaysInput;
    private ImageView mPlayBack;
    private CourseInputCardView mTestCard;
    private boolean isCopy = false;
    /**
     * Last title text that passed the byte limit. The title watcher restores it when new input
     * goes over the limit.
     */
    private String title = "";
    /**
     * Trial length in minutes that is sent with the course. Zero means no trial; a new course
     * starts at 5.
     */
    private int trailNum = 5;

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up the root views, then the inner text or edit view of each card through the
        // platform ids inside that card.
        View view = inflater.inflate(R.layout.fragment_new_class_course, container, false);
        mToggleView = findViewById(view, android.R.id.toggle);
        mOptionView = (TextView) findViewById(view, R.id.fragment_course_next_option);
        mScrollView = (ScrollView)findViewById(view, R.id.fragment_new_class_course_scrollview);
        mViewPager = (ViewPager) findViewById(view, R.id.fragment_course_next_img_container);
        mTitleCard = (CourseInputCardView) findViewById(view, R.id.fragment_course_next_title);
        mSubjectCard = (CourseInputCardView) findViewById(view, R.id.fragment_course_next_subject);
        mDetailCard = (CourseInputCardView) findViewById(view, R.id.fragment_course_next_detail);
        mPriceCard = (CourseInputCardView) findViewById(view, R.id.fragment_course_next_price);
        mTimeCard = (CourseInputCardView) findViewById(view, R.id.fragment_course_next_time);
        mAddressCard = (CourseInputCardView) findViewById(view, R.id.fragment_course_next_address);
        mTestCard = (CourseInputCardView) findViewById(view, R.id.fragment_course_next_test);
        mPeopleCard = (CourseInputCardView) findViewById(view, R.id.fragment_course_next_people);
        mCancelCard = (CourseInputCardView) findViewById(view, R.id.fragment_course_next_cancel);
        mInsertCard = (CourseInputCardView) findViewById(view, R.id.fragment_course_next_insert);
        mLimitCard = (CourseInputCardView) findViewById(view, R.id.fragment_course_next_limit);
        mAdditionalCard = (CourseInputCardView) findViewById(view, R.id.fragment_course_next_additional);
        mRecommendCard = (CourseInputCardView) findViewById(view,R.id.fragment_course_next_recommend);
        mAllowPhoneCard = (CourseInputCardView) findViewById(view, R.id.fragment_course_next_allow);
        allowAddLine = findViewById(view, R.id.fragment_new_class_course_allowadd_line);
        allowAddContainer = (FrameLayout) findViewById(view, R.id.fragment_new_class_course_allowadd_container);
        videoPlayBackLayout = (FrameLayout) findViewById(view, R.id.video_playback_layout);

        mImgNum = (TextView) findViewById(view, R.id.fragment_course_next_img_num);
        mTitleEdt = (EditText) findViewById(mTitleCard, android.R.id.edit);
        mSubjectTxt = (TextView) findViewById(mSubjectCard, android.R.id.text1);
        mPriceTxt = (TextView) findViewById(mPriceCard, android.R.id.text1);
        mTimeTxt = (TextView) findViewById(mTimeCard, android.R.id.text1);
        mAddressTxt = (TextView) findViewById(mAddressCard, android.R.id.text1);
        mTestTxt = (TextView) findViewById(mTestCard, android.R.id.text1);

        mPeopleEdt = (EditText) findViewById(mPeopleCard, android.R.id.edit);
        mDetailTxt = (TextView) findViewById(mDetailCard, android.R.id.text1);
        mChabanTxt = (TextView) findViewById(mInsertCard, android.R.id.text2);
        mCancleTxt = (TextView) findViewById(mCancelCard, android.R.id.text2);
        mLimitTxt = (TextView) findViewById(mLimitCard, android.R.id.text2);
        mRecommentTxt = (TextView)findViewById(mRecommendCard,android.R.id.text2);

        mAddImg = (ImageView) findViewById(view, R.id.fragment_course_allow_add_img);
        mCallImg = (ImageView) findViewById(view, R.id.fragment_course_allow_call_img);
        mPlayBack = (ImageView)findViewById(view,R.id.cloud_vidio_playback);
        playBackLimitDaysLayout = (LinearLayout)findViewById(view,R.id.play_back_limit_time);
        playBackLimitDaysInput = (EditText)findViewById(view,R.id.play_back_limit_days);
        mNextBtn = (Button) findViewById(view, R.id.fragment_new_class_course_next);
        // Digits only and at most 6 characters, so the class size is between 0 and 999999. This
        // keeps the Integer.parseInt calls in shwoLimitDialog and submitCourse within int range.
        mPeopleEdt.setInputType(InputType.TYPE_CLASS_NUMBER);//限制参数的输入只能数字
        InputFilter[] filters = { new InputFilter.LengthFilter(6) };
        mPeopleEdt.setFilters(filters);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Back from the navigation bar goes through the same change check as the hardware back
        // key.
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断内容是否修改了，有没有保存，弹dialog让其选择是否发布
                showSaveDialog();
            }
        });
        // The framework can create the view while the onCreate request is still running. The
        // callbacks dismiss this dialog and repaint.
        if (mDetailCall != null) {
            showProgressDialog();
        }

        mAddImg.setOnClickListener(this);
        mCallImg.setOnClickListener(this);
        mPlayBack.setOnClickListener(this);
        mOptionView.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mViewPager.setAdapter(adapter);
        mSubjectCard.setOnContentViewClickListener(this);
        mDetailCard.setOnContentViewClickListener(this);
        mPriceCard.setOnContentViewClickListener(this);
        mTimeCard.setOnContentViewClickListener(this);
        mAddressCard.setOnContentViewClickListener(this);
        mTestCard.setOnContentViewClickListener(this);
        mCancelCard.setOnContentViewClickListener(this);
        mInsertCard.setOnContentViewClickListener(this);
        mLimitCard.setOnContentViewClickListener(this);
        mAdditionalCard.setOnContentViewClickListener(this);
        mRecommendCard.setOnContentViewClickListener(this);
        // Keeps the playback days input within 1 to 365 and mirrors it into the model on every
        // edit.
        setCloudPlayBackLimitDays(getContext(),playBackLimitDaysInput, 1, 365);
        // Seeds the title that the byte-limit watcher falls back to, so an over-limit edit reverts
        // to the loaded name.
        if (!TextUtils.isEmpty(model.getName())) {
            mTitleEdt.setText(model.getName());
            title = model.getName();
        }
        // Copies the covers into the pager list. The "1/n" counter appears only with more than one
        // cover. The storage ids are rebuilt in cover order, so the ids sent with the course match
        // the covers shown.
        if(model.getCovers()!=null&&model.getCovers().size()>0) {
            coverModel.clear();
            coverModel.addAll(model.getCovers());
            int coverCount = model.getCovers().size();
            // 多张封面时显示页码
            if (coverCount > 1) {
                mImgNum.setText("1/" + coverCount);
            }

            List<Long> ids = new ArrayList<Long>();
            for (CourseCoverModel cover : model.getCovers()) {
                ids.add(cover.getStorageId());
            }
            adapter.notifyDataSetChanged();
            model.setCoverStorageIds(ids);

        }
        // The full subject path is preferred; the bare name is used only when the path is empty.
        if (null != model.getSubject()) {
            if(!TextUtils.isEmpty(model.getSubject().getPath_crumbs())){
                mSubjectTxt.setText(model.getSubject().getPath_crumbs());
            }else if(!TextUtils.isEmpty(model.getSubject().getName())){
                mSubjectTxt.setText(model.getSubject().getName());
            }
        }
        // Either the structured intro or the legacy introduction text counts as a filled detail.
        if (null != model.getIntro() || !TextUtils.isEmpty(model.getIntroduction())) {
            mDetailTxt.setText("编辑详情");
        }
        // Lessons are sorted by begin time first, so the summary shows the earliest and latest
        // dates. Example: two lessons on 3 March and 10 March give "03月03日~03月10日，共2课节"; one
        // lesson shows just its date and count.
        if (null != model.getSchedules() && model.getSchedules().size() > 0) {
            sortSchdules();
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            int classSize = model.getSchedules().size();
            if (model.getSchedules().size() == 1) {
                mTimeTxt.setText(format.format(model.getSchedules().get(0).getBeginTime()) + "，" + "共" + classSize + "课节");
            } else if (model.getSchedules().size() > 1) {
                mTimeTxt.setText(format.format(model.getSchedules().get(0).getBeginTime()) + "~" + format.format(model.getSchedules().get(model.getSchedules().size() - 1).getBeginTime()) + "，" + "共" + classSize + "课节");
            }
        }
        //设置价格
        if(model.getPrices()!=null){
            // With no original price, or one not above zero, only the current price is shown.
            // Otherwise the text is "￥now  ￥original" and the part from the last ￥ is struck
            // through and greyed. Example: now "99", original "199" gives "￥99  ￥199"; the last ￥
            // is at index 5, so "￥199" is styled.
            if (TextUtils.isEmpty(model.getPrices().getOriginal()) || !(Double.parseDouble(model.getPrices().getOriginal()) > 0.0)) {
                mPriceTxt.setText("￥" + model.getPrices().getNow());
            } else {
                String str = "￥" + model.getPrices().getNow() + "  ￥" + model.getPrices().getOriginal();
                int i = str.lastIndexOf("￥");
                SpannableString ss = new SpannableString(str);
                ss.setSpan(new StrikethroughSpan(), i, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ns_grey_400)), i, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mPriceTxt.setText(ss);
            }
        }
        // The maximum goes to both the entity and the people field. A minimum of "1" or an empty
        // minimum is labelled as opening on enrollment, and an empty minimum is stored as "1".
        if (null != model.getStudentAmount()) {
            if(!TextUtils.isEmpty(model.getStudentAmount().getMax())){
                studentAmountEntity.setMax(model.getStudentAmount().getMax());
                mPeopleEdt.setText(model.getStudentAmount().getMax());
            }
            if(!TextUtils.isEmpty(model.getStudentAmount().getMin())){
                studentAmountEntity.setMin(model.getStudentAmount().getMin());
                mLimitTxt.setText(model.getStudentAmount().getMin());
                if (model.getStudentAmount().getMin().equals("1")) {
                    mLimitTxt.setText("报名即开班");
                }
            }else{
                mLimitTxt.setText("报名即开班");
                studentAmountEntity.setMin("1");//字段值为空，默认为1
            }
        }
        // The model keeps the shared entity from here on, so later edits to the entity reach the
        // model directly.
        model.setStudentAmount(studentAmountEntity);
        // Lesson way 4 gets the class title and the address card, and it hides the auto-add,
        // phone, playback and trial options. Every other way gets the live-course title and those
        // options.
        if (model.getLessonWay() == 4) {
            mAddressCard.setVisibility(View.VISIBLE);
            getNavBar().setTitle((mNumber == 0 ? getString(R.string.course_create_title) : getString(R.string.course_modify_title)) + getString(R.string.course_class_title));
            allowAddLine.setVisibility(View.GONE);
            allowAddContainer.setVisibility(View.GONE);
            videoPlayBackLayout.setVisibility(View.GONE);
            playBackLimitDaysLayout.setVisibility(View.GONE);
            mTestCard.setVisibility(View.GONE);
        } else {
            mAddressCard.setVisibility(View.GONE);
            getNavBar().setTitle((mNumber == 0 ? getString(R.string.course_create_title) : getString(R.string.course_modify_title)) + "直播课");
            allowAddLine.setVisibility(View.VISIBLE);
            allowAddContainer.setVisibility(View.VISIBLE);

            videoPlayBackLayout.setVisibility(View.VISIBLE);
            // Zero means playback recording is off and the days row is hidden. Any other value
            // shows the switch as on and fills the days from the model.
            if (model.getAuto_playback_record() == 0) {
                mPlayBack.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lp_icon_setting_switch_close));
                playBackLimitDaysLayout.setVisibility(View.GONE);
            } else {
                mPlayBack.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lp_icon_setting_switch_open));
                playBackLimitDaysLayout.setVisibility(View.VISIBLE);
                playBackLimitDaysInput.setText(String.valueOf(model.getPlayback_expire_day()));
            }
            //满足条件，直播课支持试听
            if (AppContext.getInstance().userSetting.getAppConfig().isLive_trial_ready()) {
                mTestCard.setVisibility(View.VISIBLE);
            } else {
                mTestCard.setVisibility(View.GONE);
            }
        }
        if (class_verify == 1) {
            getNavBar().setTitle("课程信息");
        }
        // The tip is posted instead of shown at once, so it runs after this layout pass. It is
        // also shown when no account is loaded.
        if (AppContext.getInstance().userAccount == null || !AppContext.getInstance().userAccount.certified) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAuthIncompleteTips();
                }
            });
        }
        //编辑课程信息，有可能没有地址
        if (null != model.getAddress() && !TextUtils.isEmpty(model.getAddress().getLocation_addr())) {
            mAddressTxt.setText(model.getAddress().getLocation_addr());
        }
        //设置试听时长，默认为5
        if (mNumber > 0) {
            if (model != null) {
                trailNum = model.getTrial_minutes();
                if(trailNum > 0){
                    mTestTxt.setText(String.valueOf(model.getTrial_minutes())+"分钟");
                }else{
                    mTestTxt.setText(String.valueOf("不支持试听"));
                }
            } else {
                trailNum = 0;
                mTestTxt.setText(String.valueOf("不支持试听"));
            }
        } else {
            trailNum = 5;
            mTestTxt.setText("5分钟");
        }
        // 设置退班规则
        if (model.getRetire() != null) {
            switch (model.getRetire().getFlag()) {
                case 0:
                    mCancleTxt.setText("随时可退");
                    break;
                case 1:
                    String str = "开班前1小时不可退";
                    String length = model.getRetire().getLength();
                    try {
                        if (!TextUtils.isEmpty(length)) {
                            float clock = Integer.valueOf(length) / 3600f;
                            str = "开班前"+clock+"小时不可退";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mCancleTxt.setText(str);
                    break;
                case 2:
                    mCancleTxt.setText("限定时间内可退");
                    if (!TextUtils.isEmpty(model.getRetire().getLength())) {
                        mCancleTxt.setText("第" + model.getRetire().getLength() + "节课前可退班");
                    }
                    break;
                case 100:
                    mCancleTxt.setText("不可退");
                    break;
            }
        }

        // Flag 2 shows the quota as the lesson number before which students may still join. Any
        // unlisted flag leaves the label unchanged.
        if (model.getChaban() != null) {
            switch (model.getChaban().getFlag()) {
                //可插班情况
                case 1:
                    mChabanTxt.setText("不可插班");
                    break;
                case 2:
                    mChabanTxt.setText("第" + model.getChaban().getQuota() + "节课前可插班");
                    break;
                case 3:
                    mChabanTxt.setText("随时可插班");
                    break;
            }
        }
        //设置自动改开关，以及是否允许主动打电话，默认自动开
        if (model.getMobile_visible() == 0) {
            mCallImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lp_icon_setting_switch_close));
        } else {
            mCallImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lp_icon_setting_switch_open));
        }
        if (model.getAuto_increase_max_student_amount() == 0) {
            mAddImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lp_icon_setting_switch_close));
        } else {
            mAddImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lp_icon_setting_switch_open));
        }

        //课程推荐
        if (null != model.getRecommend_courses() && model.getRecommend_courses().size() != 0) {
            if (recommentModel == null) {
                recommentModel = new ClassCourseRecommentModel();
            }
            recommentModel.setResult(model.getRecommend_courses());
            mRecommentTxt.setText("已选" + model.getRecommend_courses().size() + "门");
        } else {
            mRecommentTxt.setText("未添加");
        }

        //选择相册封面
        if (photoModel != null && model != null) {
            List<Long> ids = new ArrayList<>();
            if (photoModel.getId() != null) {
                ids.add(photoModel.getId());
            }
            model.setCoverStorageIds(ids);
            CourseCoverModel courseCoverModel = new CourseCoverModel();
            courseCoverModel.setUrl(photoModel.getUrl());
            courseCoverModel.setStorageId(photoModel.getId());
            coverModel.clear();
            coverModel.add(courseCoverModel);
            model.setCovers(coverModel);
            adapter.notifyDataSetChanged();
            if (coverModel.size() > 1) {
                mImgNum.setText("1/" + coverModel.size());
            } else {
                mImgNum.setText("");
            }
        }

        // The adapter reports Integer.MAX_VALUE pages when there are several covers, so the
        // counter uses position modulo the count. Example: 3 covers at position 7 gives 7 % 3 + 1
        // = 2, shown as "2/3".
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (coverModel.size() > 1) {
                    mImgNum.setText(((position) % coverModel.size() + 1) + "/" + coverModel.size());
                } else {
                    mImgNum.setText("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The limit is 60 UTF-8 bytes, not 60 characters. A CJK character usually takes 3 bytes,
        // so about 20 of them fit against 60 ASCII letters.
        mTitleEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                byte[] bytes;
                try {
                    bytes = charSequence.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    bytes = charSequence.toString().getBytes();
                }
                //限制中英文总字符数
                int maxNum=60;
                if (bytes.length <= maxNum) {
                    title = charSequence.toString();
                } else {
                    // Over the limit, the field goes back to the last accepted text. That setText
                    // fires this watcher again with text that passes, so it settles after one
                    // round. title starts as the loaded name and is then updated by this watcher.
                    mTitleEdt.setText(title);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Taken last, after the cover ids and the student amount were written above, so those
        // writes do not count as edits when showSaveDialog compares. A failed serialization leaves
        // the previous snapshot in place.
        try {
            str_model_pre=JSON.toJSONString(model);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pans the window instead of resizing it when the keyboard opens over the long form.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        super.onViewCreated(view, savedInstanceState);
    }

    //按开始时间排序课节
    private void sortSchdules() {
        for (int i = model.getSchedules().size() - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                if (model.getSchedules().get(j + 1).getBeginTime().getTime() < model.getSchedules().get(j).getBeginTime().getTime()) {
                    CourseScheduleModel scheduleModel = model.getSchedules().get(j + 1);
                    model.getSchedules().remove(j + 1);
                    insertSchedule(scheduleModel);
                }
            }
        }
    }

    /**
     * Inserts before the first lesson whose end is after the new lesson's begin time, or appends
     * to an empty list. Example: placing a day-1 lesson into [day-2 lesson] finds that the day-2
     * end is not at or before the day-1 begin, so the index is 0.
     */
    private void insertSchedule(CourseScheduleModel courseScheduleModel) {
        int index = 0;
        if (model.getSchedules().size() != 0) {
            for (CourseScheduleModel items : model.getSchedules()) {
                if (items.getEndTime().compareTo(courseScheduleModel.getBeginTime()) <= 0) {
                    index++;
                } else {
                    break;
                }
            }
            model.getSchedules().add(index, courseScheduleModel);
        } else {
            model.getSchedules().add(courseScheduleModel);
        }
    }

    /**
     * Title and class size live only in their edit fields until now, so they are copied into the
     * model before serializing. An emptied field leaves the earlier model value in place.
     * Identical JSON closes the screen without a dialog.
     */
    private void showSaveDialog() {
        /*若无任何编辑直接退出，否则提示保存或者发布*/
        //保存班课名称，防丢失
        if (!TextUtils.isEmpty(mTitleEdt.getText().toString().trim())) {
            model.setName(mTitleEdt.getText().toString().trim());
        }
        //保存班课人数
        if (!TextUtils.isEmpty(mPeopleEdt.getText().toString().trim())) {
            studentAmountEntity.setMax(mPeopleEdt.getText().toString().trim());
            model.setStudentAmount(studentAmountEntity);
        }
        final String str_model = JSON.toJSONString(model);
        //回退提示保存
        if (str_model.equals(str_model_pre)) {
            getActivity().finish();
        } else {
            // An existing course is offered only cancel or discard. A new course is offered
            // finishing without saving or saving a draft, and both choices post a course-list
            // refresh.
            if (mNumber > 0) {
                new BJDialog.Builder(getActivity())
                        .setDialogMode(BJDialog.BJDialogMode.MODE_TEXT_MESSAGE)
                        .setTitle(getString(R.string.warm_tip))
                        .setCancelable(true)
                        .setMessage("是否放弃修改？")
                        .setButtons(new String[]{"取消", "放弃"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500), getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                /*
                                0 ---取消
                                1 ---退出
                                */
                                if (buttonIndex == 0) {
                                } else if (buttonIndex == 1) {
                                    getActivity().finish();
                                }
                                return false;
                            }
                        })
                        .build()
                        .show();
            } else {
                new BJDialog.Builder(getActivity())
                        .setDialogMode(BJDialog.BJDialogMode.MODE_TEXT_MESSAGE)
                        .setTitle(getString(R.string.warm_tip))
                        .setCancelable(true)
                        .setMessage("是否保存为课程草稿？")
                        .setButtons(new String[]{"不保存", "保存"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500), getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                /*
                                0 ---不保存
                                1 ---保存
                                */
                                if (buttonIndex == 0) {
                                    getActivity().finish();
                                } else if (buttonIndex == 1) {
                                    saveModel();
                                }
                                EventBus.getDefault().post(new Event.RefreshCourseList());
                                return false;
                            }
                        })
                        .build()
                        .show();
            }
        }
    }

    /**
     * Each field name in the server's read-only list disables the matching input. Either price
     * name disables the price card.
     */
    private void disableFields(CourseClassResultModel model) {
        if (model.getReadOnlyFields() != null) {
            if (model.getReadOnlyFields().contains("name")) {
                mTitleEdt.setEnabled(false);
            }
            if (model.getReadOnlyFields().contains("subject_id")) {
                mSubjectCard.setEnabled(false);
            }
            if (model.getReadOnlyFields().contains(("original_price")) ||
                    model.getReadOnlyFields().contains("price")) {
                mPriceCard.setEnabled(false);
            }
        }
    }

    // 老师认证没有通过
    private void showAuthIncompleteTips() {
        View view = getLayoutInflater(null).inflate(
                R.layout.layout_teacher_auth_incomplete, null);
        TextView messageView = (TextView) findViewById(view, android.R.id.message);
        Button button = (Button) findViewById(view, android.R.id.button1);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                   建立友盟统计事件
                   针对“去认证”跳转的计数。
                    */
                CommonEvent.EventHandler.umengOnEvent(getContext(), CommonEvent.UmengEvent.CLASS_COURSE_VERIFY);


                TakeEffectActivity.start(getActivity());
            }
        });
        showTip(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Later keys win: a copy argument replaces EXTRA_COURSE, and a true CLASS_COURSE flag
        // replaces both with the stored draft JSON. type keeps -1 when no lesson way is passed.
        super.onCreate(savedInstanceState);
        int type = -1;
        if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_COURSE)) {
                model = getArguments().getParcelable(EXTRA_COURSE);
            }
            if(getArguments().containsKey(EXTRA_COURSE_COPY)){
                model = (ClassCourseModel.ResultModel) getArguments().getSerializable(EXTRA_COURSE_COPY);
            }
            if (getArguments().containsKey(EXTRA_NUMBER)) {
                mNumber = getArguments().getLong(EXTRA_NUMBER);
            }
            if (getArguments().containsKey(EXTRA_TYPE)) {
                type = getArguments().getInt(EXTRA_TYPE);
            }
            if (getArguments().containsKey(CLASS_COURSE)) {
                if (getArguments().getBoolean(CLASS_COURSE)) {//重新编辑从草稿箱里拿到课程
                    isReEdit = true;
                    model = JSON.parseObject(AppContext.getInstance().userSetting.getCaoGao(), ClassCourseModel.ResultModel.class);
                }
            }
            if (getArguments().containsKey(EXTRA_VERIFY)) {
                class_verify = getArguments().getInt(EXTRA_VERIFY);
            }
            if(getArguments().containsKey(EXTRA_COPY)){
                isCopy = getArguments().getBoolean(EXTRA_COPY,false);
            }
        }

        // Existing course: the detail fetch replaces the model. A copied course is then re-dated
        // through initCopyCourse and stays unsaved. A plain edit records have_student and relabels
        // the button. The view is repainted only while the fragment is resumed.
        if (mNumber > 0) {
            mDetailCall = CourseApi.getNewOfflineCourse(mNumber, new ServiceApi.HttpResultListener<ClassCourseModel>(
                    ClassCourseModel.class) {
                @Override
                public void onSuccess(final ClassCourseModel cmodel, RequestParams params) {
                    model = cmodel.getCourse();
                    if(isCopy) {
                        //复制班课
                        initCopyCourse();
                        mDetailCall = null;

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //如果在此页面
                                if (isResumed()) {
                                    dismissProgressDialog();
                                    onViewCreated(getContainerView(), null);
                                }
                            }
                        });
                    }else{
                        have_student = cmodel.isHave_student();
                        mDetailCall = null;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //如果在此页面
                                if (isResumed()) {
                                    dismissProgressDialog();
                                    onViewCreated(getContainerView(), null);
                                    mNextBtn.setText("保存修改");
                                }
                            }
                        });
                    }
                }


                @Override
                public void onFailure(int code, final String message, RequestParams params) {
                    mDetailCall = null;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //如果在此页面
                            if (isResumed()) {
                                dismissProgressDialog();
                                BJToast.makeToastAndShow(getContext(), message);
                            }
                        }
                    });
                }
            });
        } else if (!isReEdit&&!isCopy) {//草稿重新编辑不获取封面
            mDetailCall = CourseApi.getCoursePhotoGallery(new ServiceApi.HttpResultListener<ClassCourseModel>(
                    ClassCourseModel.class) {
                @Override
                public void onSuccess(ClassCourseModel classCourseModel, RequestParams params) {
                    photoModel = classCourseModel;
                    mDetailCall = null;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //如果在此页面
                            if (isResumed()) {
                                dismissProgressDialog();
                                onViewCreated(getContainerView(), null);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int code, final String message, RequestParams params) {
                    mDetailCall = null;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //如果在此页面
                            if (isResumed()) {
                                dismissProgressDialog();
                                BJToast.makeToastAndShow(getContext(), message);
                            }
                        }
                    });
                }
            });
        }


        // These are created after the requests are started, but before any callback uses them.
        // Every path below uses them.
        coverModel = new ArrayList<>();
        mHandler = new Handler();
        studentAmountEntity = new ClassCourseModel.ResultModel.StudentAmountEntity();
        //退班规则实例化
        retireEntity = new ClassCourseModel.ResultModel.RetireEntity();
        //插班规则实例化
        chabanEntity = new ClassCourseModel.ResultModel.ChabanEntity();
        //科目应该第一时间给model
        subject = new ClassCourseModel.ResultModel.Subject();
        adapter = new MyAdapter();
        // Defaults for a new course: the subject comes from the user account and the course can be
        // refunded at any time. Auto-add and student calls start on, and the minimum class size is
        // 1. Lesson way 4 gets joining price flag 1 and auto-add off; other ways get price flag 3.
        // Joining is allowed at any time in both cases.
        if (model == null) {
            model = new ClassCourseModel.ResultModel();
            if (type != -1) {
                model.setLessonWay(type);
            }
            //增加课程科目
            subject.setId((int) AppContext.getInstance().userAccount.subject_id);
            subject.setPath_crumbs(AppContext.getInstance().userAccount.subject_path_formatted);
            model.setSubject(subject);
            //退班规则初始化，默认随时可退
            retireEntity.setFlag(0);
            model.setRetire(retireEntity);
            //默认允许自动加人数
            model.setAuto_increase_max_student_amount(1);
            if (type == 4) {
                //插班规则，默认为随时可插班
                chabanEntity.setFlag(3);
                chabanEntity.setPrice_flag(1);
                //去除自动加人数
                model.setAuto_increase_max_student_amount(0);
            } else {
                chabanEntity.setFlag(3);
                chabanEntity.setPrice_flag(3);
            }
            model.setChaban(chabanEntity);
            //允许学生主动拨打电话
            model.setMobile_visible(1);
            //保底开班人数默认为1
            studentAmountEntity.setMin("1");
            model.setStudentAmount(studentAmountEntity);
        }

        //copy班课
        if(mNumber<1){
            initCopyCourse();
        }
    }

    //copy班课
    private void initCopyCourse(){
        if(model!=null&&isCopy){
            model.setNumber(null);//置空number
            if (model.getSchedules() != null && model.getSchedules().size()!=0) {
                long timeBetween = checkBetween(model.getSchedules().get(0).getBeginTime());//取第一堂课来算
                for(CourseScheduleModel items:model.getSchedules()){
                    items.setBeginTime(calDate(items.getBeginTime(),timeBetween));//算时间差
                    items.setEndTime(calDate(items.getEndTime(),timeBetween));
                    items.setId(null);//置空课时Id
                }
            }

            retireEntity.setFlag(0);//退班规则默认为可退班
            model.setRetire(retireEntity);
            if(model.getLessonWay() == 4){
                chabanEntity.setFlag(3);//插班规则，默认为随时可插班
                chabanEntity.setPrice_flag(1);
            }else{
                chabanEntity.setFlag(3);//插班规则，默认为随时可插班
                chabanEntity.setPrice_flag(3);
            }
            model.setChaban(chabanEntity);
        }
    }

    /**
     * The cover screen gets the current list, and its answer comes back under REQ_COVER.
     */
    private void setImg() {
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("FRAGMENT", NewCourseCoverSettingFragment.class.getName());
        intent.putParcelableArrayListExtra("extra_covers", coverModel);
        startActivityForResult(intent, REQ_COVER);
    }

    @Override
    public void onClick(View v) {
        // After expanding, the scroll to the bottom waits one second so the newly visible section
        // has been laid out.
        if (v.equals(mOptionView)) {
            //点击更多,展开方式
            if (mToggleView.getVisibility() == View.GONE) {
                mToggleView.setVisibility(View.VISIBLE);
                mOptionView.setText("收起更多");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 1000);
            } else {
                mToggleView.setVisibility(View.GONE);
                mOptionView.setText("展开更多");
            }
        } else if (v.equals(mAddImg)) {
            if (model.getAuto_increase_max_student_amount() == 1) {
                mAddImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lp_icon_setting_switch_close));
                model.setAuto_increase_max_student_amount(0);
            } else {
                mAddImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lp_icon_setting_switch_open));
                model.setAuto_increase_max_student_amount(1);
            }

        } else if (v.equals(mCallImg)) {
            if (model.getMobile_visible() == 1) {
                mCallImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lp_icon_setting_switch_close));
                model.setMobile_visible(0);
            } else {
                mCallImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lp_icon_setting_switch_open));
                model.setMobile_visible(1);
            }
        } else if (v.equals(mPlayBack)) {
            // Turning playback off resets the expire days to 90. Turning it on takes the days
            // in the input, which is first filled from the model when it is empty.
            if (model.getAuto_playback_record() == 1) {
                mPlayBack.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lp_icon_setting_switch_close));
                playBackLimitDaysLayout.setVisibility(View.GONE);
                model.setAuto_playback_record(0);
                model.setPlayback_expire_day(90);
            } else {
                mPlayBack.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lp_icon_setting_switch_open));
                playBackLimitDaysLayout.setVisibility(View.VISIBLE);
                model.setAuto_playback_record(1);
                if (TextUtils.isEmpty(playBackLimitDaysInput.getText().toString())) {
                    playBackLimitDaysInput.setText(String.valueOf(model.getPlayback_expire_day()));
                }
                // This reads the input the same way the playback days watcher does, so the model
                // matches the field when the switch is turned on.
                model.setPlayback_expire_day(Integer.valueOf(playBackLimitDaysInput.getText().toString()));
            }
        } else if (v.equals(mNextBtn)) {
            submitCourse();
        }
    }

    @Override
    public void onContentViewClick(View view, View parent) {
        // The subject used here is the fragment's own entity. It is filled only for a new model or
        // by an earlier pick, so a fetched course opens the picker without a preselected id.
        if (parent.equals(mSubjectCard)) {
            Intent intent = ActivityHelper.getStartFragmentIntent(getContext(), SubjectFragment.class);
            if (subject.getId() != 0) {
                intent.putExtra("extra_subject", subject.getId());
            }
            startActivityForResult(intent, REQ_SUBJECT);
        } else if (parent.equals(mDetailCard)) {
            // A legacy text introduction blocks editing here with a notice. Otherwise the editor
            // opens empty or with the current intro, along with the lesson way.
            if (!TextUtils.isEmpty(model.getIntroduction())) {
                BJToast.makeToastAndShow(getContext(),"旧版班课详情仅支持电脑端编辑");
            } else if (model.getIntro() == null) {
                Intent intent = ActivityHelper.getClassCourseInfoIntent(getActivity(), model.getLessonWay());
                startActivityForResult(intent, REQ_DETAIL);
            } else {
                Intent intent = ActivityHelper.getClassCourseInfoIntent(getActivity(), model.getIntro(), model.getLessonWay());
                startActivityForResult(intent, REQ_DETAIL);
            }
        } else if (parent.equals(mPriceCard)) {
            Intent intent = new Intent(getContext(), NewClassCourseSettingPriceActivity.class);
            if (model.getPrices() != null) {
                intent.putExtra("ORI_PRICE", model.getPrices().getOriginal());
                intent.putExtra("PRICE", model.getPrices().getNow());
            }
            startActivityForResult(intent, REQ_MONEY);

        } else if (parent.equals(mTimeCard)) {
            enterCoursePlan();
        } else if (parent.equals(mAddressCard)) {
            Intent intent = new Intent();
            intent.setClass(getContext(), NewAddressBookActivity.class);
            startActivityForResult(intent, REQ_ADDRESS);
        } else if (parent.equals(mCancelCard)) {
            // A refund rule needs at least two lessons and no enrolled students. The lesson count
            // is passed so the rule screen can bound its lesson-based option.
            if (have_student) {
                BJToast.makeToastAndShow(getContext(), "有学生报名，不可修改退班规则");
            } else {
                if (model.getSchedules() == null || model.getSchedules().size() == 0) {
                    BJToast.makeToastAndShow(getContext(), "请先设置教学时间");
                } else {
                    if (model.getSchedules() != null && model.getSchedules().size() == 1) {
                        BJToast.makeToastAndShow(getContext(), "单课节仅支持随时可退");
                    } else {
                        Intent intent = ActivityHelper.getStartFragmentIntent(getContext(), NewCourseCancleFragment.class);
                        intent.putExtra("course_num", model.getSchedules().size());//限定退班规则时长
                        if (model.getRetire() != null) {
                            intent.putExtra("course_retire", model.getRetire());
                        }
                        startActivityForResult(intent, REQ_CANCLE);
                    }
                }
            }
        } else if (parent.equals(mInsertCard)) {
            Intent intent = ActivityHelper.getStartFragmentIntent(getContext(), NewCourseInsertFragment.class);
            if (model.getChaban() != null) {
                intent.putExtra("insert_course", model.getChaban());
            }
            startActivityForResult(intent, REQ_INSERT);
        } else if (parent.equals(mLimitCard)) {
            // Opens a number dialog for the minimum class size. It requires the class size to be
            // filled first.
            shwoLimitDialog();
        } else if (parent.equals(mAdditionalCard)) {
            // 附加科目卡片不做处理
        } else if(parent.equals(mRecommendCard)){
            //课程推荐
            Intent intent = ActivityHelper.getStartFragmentIntent(getContext(), NewCourseRecommentSelectFragment.class);
            // The current selection is passed only when it has entries, and the course number only
            // for an existing course.
            if (recommentModel != null && recommentModel.getResult().size() > 0) {//有推荐课程
                intent.putExtra("select_recomment_course", recommentModel);
            }
            if(mNumber > 0){
                intent.putExtra("new_course_number",mNumber);
            }
            startActivityForResult(intent,REQ_RECOMMENT);
        }else if(parent.equals(mTestCard)){
            // Passes the current trial minutes; the answer returns under REQ_TEST.
            Intent intent = new Intent();
            intent.setClass(getContext(),TestListenActivity.class);
            intent.putExtra("Min",trailNum);
            startActivityForResult(intent,REQ_TEST);
        }
    }

    /**
     * With no schedules yet, the notice from the app configuration is shown before the plan screen
     * opens, or the plan opens directly when there is none. With schedules, the course's own
     * notice decides. Force 1 gives a single button that continues, any other value adds a cancel
     * button, and only index 1 continues.
     */
    private void enterCoursePlan() {
        //第一次点击，给弹框内容
        if (model.getSchedules() == null) {//没有schdules,拿到配置
            AppConfigModel appConfigModel = AppContext.getInstance().userSetting.getAppConfig();
            if (appConfigModel != null && appConfigModel.schedulesDisplay != null) {
                new BJDialog.Builder(getActivity())
                        .setTitle(appConfigModel.schedulesDisplay.title)
                        .setTitleColor(getResources().getColor(R.color.black))
                        .setMessage(appConfigModel.schedulesDisplay.content)
                        .setButtons(new String[]{"我知道了"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                realEnterCoursePlan();
                                return false;
                            }
                        })
                        .build()
                        .show();
            } else {
                realEnterCoursePlan();
            }
        } else {//拿详情的内容判断
            if (model.schedulesDisplay != null) {
                if (model.schedulesDisplay.force == 1) {//强制弹框
                    new BJDialog.Builder(getActivity())
                            .setTitle(model.schedulesDisplay.title)
                            .setTitleColor(getResources().getColor(R.color.black))
                            .setMessage(model.schedulesDisplay.content)
                            .setButtons(new String[]{"我知道了"})
                            .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue)})
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View button, int buttonIndex, EditText editText) {
                                    realEnterCoursePlan();
                                    return false;
                                }
                            })
                            .build()
                            .show();
                } else {//非强制弹框
                    new BJDialog.Builder(getActivity())
                            .setTitle(model.schedulesDisplay.title)
                            .setTitleColor(getResources().getColor(R.color.black))
                            .setMessage(model.schedulesDisplay.content)
                            .setButtons(new String[]{"取消", "继续修改"})
                            .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue), getResources().getColor(R.color.ns_blue)})
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View button, int buttonIndex, EditText editText) {
                                    //点击继续修改才进入课程表
                                    if (buttonIndex == 1) {
                                        realEnterCoursePlan();
                                    }
                                    return false;
                                }
                            })
                            .build()
                            .show();
                }
            } else {
                realEnterCoursePlan();
            }
        }
    }

    /**
     * Hands the plan screen the current lessons, refund rule and enrolment state. The edited list
     * returns under REQ_PLAN.
     */
    private void realEnterCoursePlan() {
        Intent intent = new Intent(getContext(), ContainerActivity.class);
        intent.putExtra("FRAGMENT", NewClassCoursePlanFragment.class.getName());
        if (null != model.getSchedules() && model.getSchedules().size() > 0) {
            intent.putParcelableArrayListExtra("extra_plans", model.getSchedules());
        }
        if (null != model.getRetire()) {
            intent.putExtra("course_retire", model.getRetire());
        }
        // 是否有学生报名
        intent.putExtra("have_student", have_student);
        startActivityForResult(intent, REQ_PLAN);
    }

    private void shwoLimitDialog() {
        if (TextUtils.isEmpty(mPeopleEdt.getText().toString())) {
            BJToast.makeToastAndShow(getContext(), "请先设置班课人数");
        } else {
            final BJDialog mDialog = new BJDialog.Builder(getActivity())
                    .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
                    .setPlaceHolder("保底开班人数")
                    .setTitle("设置保底开班人数后，当报名学生人数没有达到最低开班人数时，开班前1天将会自动关班，所有已报名学生将自动退款。请确认是否设置")
                    .setMessage("")
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            boolean keepOpen = true;
                            String title = editText.getText().toString().trim();
                            if (!TextUtils.isEmpty(title)) {
                                // More than 6 digits is refused before Integer.parseInt, because
                                // the class size can never exceed 6 digits.
                                if (title.length() > 6) {
                                    BJToast.makeToastAndShow(getContext(), "保底开班人数不能大于班课人数");
                                    return keepOpen;
                                } else if (Integer.parseInt(title) == 0) {
                                    BJToast.makeToastAndShow(getContext(), "保底开班人数不能为0");
                                    return keepOpen;
                                } else if (Integer.parseInt(title) > Integer.parseInt(mPeopleEdt.getText().toString())) {
                                    BJToast.makeToastAndShow(getContext(), "保底开班人数不能大于班课人数");
                                    return keepOpen;
                                } else {
                                    studentAmountEntity.setMin(title);
                                    studentAmountEntity.setMax(mPeopleEdt.getText().toString());
                                    model.setStudentAmount(studentAmountEntity);
                                    if (Integer.parseInt(title) == 1) {
                                        mLimitTxt.setText("报名即开班");
                                    } else {
                                        mLimitTxt.setText(title);
                                    }
                                }
                            } else {
                                studentAmountEntity.setMin("1");
                                studentAmountEntity.setMax(mPeopleEdt.getText().toString());
                                model.setStudentAmount(studentAmountEntity);
                                mLimitTxt.setText("报名即开班");
                            }
                            return false;
                        }
                    })
                    .build();
            mDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed sub-screens change nothing. Each request code below copies its
        // answer into the model and then into the card text.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_SUBJECT) {
                final int subjectId = data.getIntExtra("extra_subject", 0);
                // A missing or zero id is ignored. The returned name is stored as both the name
                // and the path, so the card shows the bare name from now on.
                if (subjectId > 0) {
                    final String subjectName = data.getStringExtra("extra_subject_name");
                    subject.setId(subjectId);
                    subject.setName(subjectName);
                    subject.setPath_crumbs(subjectName);
                    model.setSubject(subject);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSubjectTxt.setText(subjectName);
                        }
                    });
                }
            } else if (requestCode == REQ_COVER) {
                final ArrayList<CourseCoverModel> lists = data.getParcelableArrayListExtra("extra_covers");
                if (lists != null && lists.size() > 0) {
                    ArrayList<Long> strs = new ArrayList<>();
                    for (CourseCoverModel cover : lists) {
                        strs.add(cover.getStorageId());
                    }
                    coverModel.clear();
                    coverModel.addAll(lists);
                    model.setCovers(lists);
                    model.setCoverStorageIds(strs);
                    // A new adapter replaces the old one instead of a data-change notification,
                    // and the pager is reset to the first page. This drops the old adapter's pool
                    // of reused banners and builds every page again for the new covers.
                    adapter = null;
                    adapter = new MyAdapter();
                    mViewPager.setAdapter(adapter);
                    mViewPager.setCurrentItem(0);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (lists.size() > 1) {
                                mImgNum.setText("1/" + lists.size());
                            } else {
                                mImgNum.setText("");
                            }
                        }
                    });
                }
            } else if (requestCode == REQ_MONEY) {
                String ori = data.getStringExtra("ORI_PRICE");
                String price = data.getStringExtra("PRICE");
                ClassCourseModel.ResultModel.PriceEntity priceEntity = new ClassCourseModel.ResultModel.PriceEntity();
                // Extras that are absent leave the matching price field unset. The display uses
                // the same struck-through layout as onViewCreated whenever an original price is
                // present.
                if (data.hasExtra("ORI_PRICE")) {
                    priceEntity.setOriginal(ori);
                }
                if (data.hasExtra("PRICE")) {
                    priceEntity.setNow(price);
                }
                model.setPrices(priceEntity);
                if (!TextUtils.isEmpty(ori)) {
                    String str = "￥" + price + "  ￥" + ori;
                    int i = str.lastIndexOf("￥");
                    SpannableString ss = new SpannableString(str);
                    ss.setSpan(new StrikethroughSpan(), i, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ns_grey_400)), i, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mPriceTxt.setText(ss);
                } else {
                    mPriceTxt.setText("￥" + price);
                }
            } else if (requestCode == REQ_PLAN) {
                final ArrayList<CourseScheduleModel> list = data.getParcelableArrayListExtra("extra_plans");
                // The returned lessons are stored as they are, without sortSchdules. The summary
                // therefore takes its first and last dates from the list order the plan screen
                // returned.
                if (list != null) {
                    model.setSchedules(list);
                }
                final SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
                final int classSize = list.size();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (list.size() == 1) {
                            mTimeTxt.setText(format.format(list.get(0).getBeginTime()) + "，" + "共" + classSize + "课节");
                        } else if (list.size() > 1) {
                            mTimeTxt.setText(format.format(list.get(0).getBeginTime()) + "~" + format.format(list.get(list.size() - 1).getBeginTime()) + "，" + "共" + classSize + "课节");
                        }
                    }
                });
            } else if (requestCode == REQ_ADDRESS) {
                final String id = data.getStringExtra("address_id");
                final String address = data.getStringExtra("address_detail");
                // Both the id and the text are needed, and the id must parse as an int.
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(address)) {
                    ClassCourseModel.ResultModel.Address mAddress = new ClassCourseModel.ResultModel.Address();
                    mAddress.setLocation_addr(address);
                    mAddress.setId(Integer.parseInt(id));
                    model.setAddress(mAddress);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAddressTxt.setText(address);
                        }
                    });
                }
            } else if (requestCode == REQ_INSERT) {
                // A missing flag becomes 1 and a missing price flag becomes 0. The label text
                // comes from the result, not from a mapping here.
                final int flag = data.getIntExtra("insert_flag", 1);
                final String flagName = data.getStringExtra("insert_name");
                final int price_flag = data.getIntExtra("insert_price_flag",0);
                chabanEntity.setFlag(flag);
                chabanEntity.setPrice_flag(price_flag);
                model.setChaban(chabanEntity);
                mChabanTxt.setText(flagName);
            } else if (requestCode == REQ_CANCLE) {
                // A missing flag becomes 0. The length string is stored unparsed and read again as
                // a number only when onViewCreated shows flag 1.
                int flag = data.getIntExtra("cancle_flag", 0);
                String flagName = data.getStringExtra("cancle_name");
                String flagLenght = data.getStringExtra("cancle_length");
                //退班规则
                retireEntity.setFlag(flag);
                retireEntity.setLength(flagLenght);
                model.setRetire(retireEntity);
                //设置退班显示文本
                mCancleTxt.setText(flagName);
            }else if(requestCode == REQ_RECOMMENT){
                // listRecomment is the list the model holds, so clearing or refilling it updates
                // the model's recommendations in place.
                if (data.getBooleanExtra("delete_recomment", false)) {
                    //这里是删除上次记录
                    if (recommentModel != null && recommentModel.getResult() != null) {
                        recommentModel.getResult().clear();
                    }
                    listRecomment.clear();
                    model.setRecommend_courses(listRecomment);
                } else {
                    // 建立友盟统计事件
                    CommonEvent.EventHandler.umengOnEvent(getContext(), CommonEvent.UmengEvent.CLASS_COURSE_RECOMMENT);

                    recommentModel = (ClassCourseRecommentModel) data.getSerializableExtra("select_course_new");
                    listRecomment.clear();
                    listRecomment.addAll(recommentModel.getResult());
                    model.setRecommend_courses(listRecomment);//赋值给实体类
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listRecomment.size() > 0) {
                            mRecommentTxt.setText("已推荐" + listRecomment.size() + "门");
                        } else {
                            mRecommentTxt.setText("未推荐");
                        }
                    }
                });
            }else if (requestCode == REQ_DETAIL){
                entity = (ClassCourseModel.ResultModel.IntroEntity) data.getSerializableExtra("item");
                model.setIntro(entity);
                mDetailTxt.setText("编辑详情");
            }else if(requestCode == REQ_TEST){
                // A missing or zero Min is treated as no trial. Otherwise the returned minutes are
                // shown and kept for submission.
                if(data.getIntExtra("Min",0) == 0){
                    mTestTxt.setText("不支持试听");
                    trailNum = 0;
                }else {
                    mTestTxt.setText(String.valueOf(data.getIntExtra("Min",5))+"分钟");
                    trailNum = data.getIntExtra("Min",5);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Checks run in a fixed order and stop at the first failure: title, detail, current price,
     * class size, then schedules. Class size and the minimum are compared as numbers. Example:
     * class size "20" with minimum "25" is refused. An empty minimum is first set to "1".
     */
    public void submitCourse() {
        if (TextUtils.isEmpty(mTitleEdt.getText().toString().trim())) {
            BJToast.makeToastAndShow(getContext(), "课程名未完善");
        } else {//课程名包装
            model.setName(mTitleEdt.getText().toString().trim());
            if (model.getIntro() == null && TextUtils.isEmpty(model.getIntroduction())) {
                BJToast.makeToastAndShow(getContext(), "请填写课程详情");
            } else {//详情判断
                if (model.getPrices() == null || TextUtils.isEmpty(model.getPrices().getNow())) {
                    BJToast.makeToastAndShow(getContext(), "请填写课程价格");
                } else {//价格判断
                    //判断人数不能为空
                    if (TextUtils.isEmpty(mPeopleEdt.getText().toString().trim())) {
                        BJToast.makeToastAndShow(getContext(), "请填写班课人数");
                    } else {
                        studentAmountEntity.setMax(mPeopleEdt.getText().toString().trim());
                        model.setStudentAmount(studentAmountEntity);
                        if(TextUtils.isEmpty(model.getStudentAmount().getMin())){
                            studentAmountEntity.setMin("1");
                            model.setStudentAmount(studentAmountEntity);
                        }

                        if (Integer.parseInt(model.getStudentAmount().getMax()) < Integer.parseInt(model.getStudentAmount().getMin())) {
                            BJToast.makeToastAndShow(getContext(), "班课人数不能小于保底开班人数");
                        } else {//人数判断
                            if (model.getSchedules() == null || model.getSchedules().size() < 1) {
                                BJToast.makeToastAndShow(getContext(), "请填写教学时间");
                            } else {//教学时间判断
                                // The trial length is kept outside the model while editing and is
                                // copied in only just before saving.
                                model.setTrial_minutes(trailNum);
                                showProgressDialog();
                                CourseApi.saveNewOfflineCourse(model, new ServiceApi.HttpResultListener<ClassCourseModel>(ClassCourseModel.class) {
                                    @Override
                                    public void onSuccess(ClassCourseModel model, RequestParams params) {
                                        dismissProgressDialog();
                                        if (getActivity() != null) {
                                            //重新编辑结束后把缓存清掉
                                            if (isReEdit) {
                                                AppContext.getInstance().userSetting.saveCaoGao(null);
                                            }
                                            getActivity().setResult(Activity.RESULT_OK);
                                            getActivity().finish();
                                            EventBus.getDefault().post(new Event.RefreshCourseList());
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String message, RequestParams params) {
                                        dismissProgressDialog();
                                        if (getActivity() != null) {
                                            // For this one failure code, the server message is
                                            // shown with two choices. The first sets
                                            // ignore_schedule_conflict on the model and submits
                                            // again; the flag stays set for any later submit. The
                                            // other opens the schedule screen. In this callback,
                                            // model is the fragment's field.
                                            if (code == 2012000017) {
                                                new BJDialog.Builder(getActivity())
                                                        .setDialogMode(BJDialog.BJDialogMode.MODE_TEXT_MESSAGE)
                                                        .setButtons(getResources().getStringArray(R.array.course_time_submit_warning_button))
                                                        .setTitle(R.string.course_submit_warning_title)
                                                        .setMessage(message)
                                                        .setButtonColors(new int[]{getActivity().getResources().getColor(R.color.ns_blue), getActivity().getResources().getColor(R.color.ns_blue)})
                                                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                                            @Override
                                                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                                                if (buttonIndex == 0) {
                                                                    model.setIgnore_schedule_conflict(1);
                                                                    submitCourse();
                                                                } else {
                                                                    enterCoursePlan();
                                                                }
                                                                return false;
                                                            }
                                                        })
                                                        .build()
                                                        .show();
                                            } else {
                                                BJToast.makeToastAndShow(getContext(), message);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Copies the pending title and class size into the model, the same way showSaveDialog does. It
     * then stores the JSON as the single draft slot that onCreate reads back for CLASS_COURSE.
     */
    private void saveModel() {
        //保存班课名称，防丢失
        if (!TextUtils.isEmpty(mTitleEdt.getText().toString().trim())) {
            model.setName(mTitleEdt.getText().toString().trim());
        }
        //保存班课人数
        if (!TextUtils.isEmpty(mPeopleEdt.getText().toString().trim())) {
            studentAmountEntity.setMax(mPeopleEdt.getText().toString().trim());
            model.setStudentAmount(studentAmountEntity);
        }
        //这里存入草稿箱
        AppContext.getInstance().userSetting.saveCaoGao(JSON.toJSONString(model));
        getActivity().finish();
    }

    /**
     * Returns whole days elapsed from the given time to now. The millisecond difference is divided
     * as a long first, so the added 0.5 is dropped by the cast. Example: 10 days and 5 hours ago
     * gives 10.
     */
    private long checkBetween(Date beginDate) {
        long begin = beginDate.getTime();
        long end = System.currentTimeMillis();
        long between = (long) ((end - begin) / (1000 * 60 * 60 * 24) + 0.5);
        return between;
    }

    /**
     * Moves the date forward by timeBetween + 1 days on the calendar. Example: with 10 elapsed
     * days, a first lesson held 10 days and 5 hours ago lands about 19 hours from now, and every
     * other lesson moves by the same 11 days.
     */
    private Date calDate(Date date, long timeBetween) {
        GregorianCalendar ca = new GregorianCalendar();
        ca.setTime(date);
        ca.add(Calendar.DAY_OF_MONTH, (int) (timeBetween + 1));//加上两者之间的差值
        return ca.getTime();
    }

    @Override
    public boolean onKeyUpInFragment(int keyCode, KeyEvent event) {
        // The back key is consumed and sent through the change check instead of closing the screen
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showSaveDialog();
            return true;
        } else {
            return super.onKeyUpInFragment(keyCode, event);
        }
    }

    /**
     * Pages of cover banners. Views removed by destroyItem go into a pool and are refreshed with a
     * new URL for later pages. Clicking any banner opens the cover settings.
     */
    public class MyAdapter extends PagerAdapter {
        private List<ClassCourseBannerView> bannerViews = new ArrayList<>();

        @Override
        public int getCount() {
            // Returns 0 or 1 page for zero or one cover, and Integer.MAX_VALUE for several, so
            // swiping never reaches an end. Positions map back to a cover by taking them modulo
            // the count.
            return coverModel.size() <= 1 ? coverModel.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            bannerViews.add((ClassCourseBannerView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ClassCourseBannerView bannerView = null;
            if (bannerViews.isEmpty()) {
                if (coverModel.size() != 0) {
                    bannerView = new ClassCourseBannerView(getContext(), coverModel.get(position % coverModel.size()).getUrl(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setImg();
                        }
                    });
                } else {
                    bannerView = new ClassCourseBannerView(getContext(), coverModel.get(position).getUrl(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setImg();
                        }
                    });
                }
            } else {
                bannerView = bannerViews.remove(0);
                if (coverModel.size() != 0) {
                    bannerView.refresh(coverModel.get(position % coverModel.size()).getUrl());
                }
            }
            container.addView(bannerView);
            return bannerView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged rebuild all pages, so new
            // cover URLs appear.
            return POSITION_NONE;
        }
    }

    //设置回放有效期输入限制
    public void setCloudPlayBackLimitDays(final Context context, final EditText editText, final int min, final int max){
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An out-of-range value is replaced with the nearest bound. That setText runs this
                // watcher again with an in-range value, so it settles. Example: typing "400"
                // becomes "365", and "0" becomes "1".
                if(!s.toString().isEmpty()){
                    int value = Integer.valueOf(s.toString());
                    if (value < min) {
                        editText.setText(String.valueOf(min));
                        BJToast.makeToastAndShow(context, "最短回放有效期为1天");
                    } else if (value > max) {
                        editText.setText(String.valueOf(max));
                        BJToast.makeToastAndShow(context, "最长回放有效期为365天");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field stores 1 day in the model; otherwise the model gets the field's
                // value after any clamping above.
                if(TextUtils.isEmpty(s.toString())){
                    editText.setFocusable(true);
                    BJToast.makeToastAndShow(context, "最短回放有效期为1天");
                    model.setPlayback_expire_day(1);
                }else{
                    model.setPlayback_expire_day(Integer.valueOf(s.toString()));
                }
            }
        });
    }
}
