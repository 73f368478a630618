/*
 * Lets the user pick one of their courses, a lesson way and a lesson length, computes a tuition
 * amount, and posts these to a pay-URL endpoint before opening TakeFee2QRCodeActivity with the
 * returned URL and avatar. onCreate registers this activity as listener on a CourseList data
 * object and refreshes it. DataEvent turns each course JSON into a CourseItemDiscriptor, and
 * refresh makes the first one the default selection and only then wires the click handlers. The
 * subject, way and length rows all refill one shared wheel adapter and record mWheelType; the
 * confirm button reads the chosen value back through confirmSelection, which recomputes the amount
 * for updateUI. A stored preference flag drives a one-time instruction overlay and decides whether
 * an empty course list opens a dialog.
 */
package com.valravia.education.ui.activitys.f2f;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.fragments.CourseManagerFragment;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.AppConfigModel;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.education.views.wheel.WheelView;
import com.valravia.education.views.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import me.data.Common;
import me.data.CourseList;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class TakeFee1CreateURLActivity extends BaseActivity implements DataListener, View.OnClickListener {


    /**
     * Lesson length range in hours for the length wheel, stepped by 0.5, so the wheel holds 12
     * entries from 0.5 to 6.
     */
    private static final float MAX_TIME_LEN = 6;
    private static final float MIN_TIME_LEN = 0.5f;
    /**
     * Suffix stripped by getUserSetLength so whole hours print without a decimal, for example 2.0
     * becomes "2".
     */
    public static final String REMOVE_0 = ".0";


    /**
     * Records which picker last filled the shared wheel, so confirmSelection knows how to cast the
     * selected value.
     */
    public enum WHEEL_TYPE {
        SUBJECT_NAME, LESSON_WAY, LESSON_LEN, UNKNOWN
    }

    /**
     * Each lesson way maps to a price field in getPrice, a display label in lessonTypeToString and
     * a request value in lessonTypeToAPIKey. UNKNOWN results when a course has no way priced.
     */
    public enum LESSON_TYPE {
        TEACHER, STUDENT, ONLINE, DISCUSS, UNKNOWN
    }

    protected Float mTempLenValue;
    protected String mTeacherLogo;
    protected String mFinishSubjectInfo;


    /**
     * One course row from the course list. Prices stay as the strings read from JSON, and the
     * string "0" means the way is not offered, because DataEvent defaults missing prices to "0".
     */
    public class CourseItemDiscriptor {
        public String name = "";
        public String price_teacher = "";
        public String price_student = "";
        public String price_discuss = "";
        public String price_online = "";
        public String subjects_3_name = "";
        public String course_id = "";


        /**
         * Overwritten on every getDefaultType call, so it always reflects the latest computation.
         */
        private LESSON_TYPE mType = LESSON_TYPE.UNKNOWN;

        public String getDefaultTypeName() {
            return lessonTypeToString(getDefaultType());
        }

        /**
         * UNKNOWN and any unlisted type yield "-1", which callers then parse as a number and
         * multiply by the length.
         */
        public String getPrice(LESSON_TYPE type) {
            String price;
            switch (type) {
                case TEACHER:
                    price = price_teacher;
                    break;
                case STUDENT:
                    price = price_student;
                    break;
                case DISCUSS:
                    price = price_discuss;
                    break;
                case ONLINE:
                    price = price_online;
                    break;
                default:
                    price = "-1";
                    break;
            }
            return price;
        }

        /**
         * Picks the first offered way in the fixed order teacher, student, discuss, online. The
         * test is a string comparison against "0", so "0.00" counts as offered. With teacher "0"
         * and student "80", the result is STUDENT.
         */
        public LESSON_TYPE getDefaultType() {
            mType = LESSON_TYPE.UNKNOWN;
            if (haveTeacherPrice()) {
                mType = LESSON_TYPE.TEACHER;
            } else if (price_student.compareTo("0") != 0) {
                mType = LESSON_TYPE.STUDENT;
            } else if (price_discuss.compareTo("0") != 0) {
                mType = LESSON_TYPE.DISCUSS;
            } else if (price_online.compareTo("0") != 0) {
                mType = LESSON_TYPE.ONLINE;
            }
            return mType;
        }

        public boolean haveTeacherPrice() {
            return price_teacher.compareTo("0") != 0;
        }

        public boolean haveStudentPrice() {
            return price_student.compareTo("0") != 0;
        }

        public boolean haveDiscussPrice() {
            return price_discuss.compareTo("0") != 0;
        }

        public boolean haveOnlinePrice() {
            return price_online.compareTo("0") != 0;
        }

        /**
         * Falls back to the level-3 subject name when the course has no name of its own.
         */
        public String getDisplayName() {
            return name.length() == 0 ? subjects_3_name : name;
        }

    }

    /**
     * Shown only when the app config reports CPS ready; a missing config hides it.
     */
    private TextView mGpsTipTextView;
    private String mTeacherName;

    /**
     * Current selection. refresh and confirmSelection set it, while updateUI and createQrcodeNext
     * read it. mCourseItem stays null until the first non-empty course list arrives.
     */
    private CourseItemDiscriptor mCourseItem;
    private LESSON_TYPE mLessonType;
    private Float mLessonLen;
    /**
     * Amount in the two-decimal money field. Either price × length or a value typed into the money
     * dialog, whichever was set last.
     */
    private double mTotalMoney = 0;

    /**
     * Replaced by a fresh adapter on each show*Select call, so it always holds the items of the
     * last opened picker.
     */
    private TextWheelAdapter mWheelLenAdapter;
    private WheelView mWheelLen;
    private int mFontSize;
    private WHEEL_TYPE mWheelType = WHEEL_TYPE.UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f2f_takefee_create_url);
        initNavigationbar(this);
        setBack();
        mNavigationbar.hideRight();

        mNavigationbar.setCenterString("收学费");

        mFontSize = AppConfig.screenWidth / 20;

        mWheelLen = (WheelView) findViewById(R.id.time_wheel_len);

        mGpsTipTextView = (TextView) findViewById(R.id.gps_fees_tip_text_view);
        AppConfigModel appConfigModel = AppContext.getInstance().userSetting.getAppConfig();
        // A null config is treated as not ready.
        boolean isReadyCPS = appConfigModel == null ? false : appConfigModel.isCpsReady();
        if (isReadyCPS) {
            mGpsTipTextView.setVisibility(View.VISIBLE);
        } else {
            mGpsTipTextView.setVisibility(View.GONE);
        }

        DataTransit transit = new DataTransit();
        // The listener is added before Refresh so that the load result reaches DataEvent.
        mCourseList = (CourseList) Common.GetSingletonsInstance().mDataFactory.CreateData(CourseList.class, transit);
        mCourseList.AddListener(this);
        mCourseList.Refresh(this.hashCode());

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so the instruction overlay appears until the user taps it, and onClick
        // then stores false.
        boolean firstTakeFee = sp.getBoolean(KEY_FIRST_TAKE_FEE, true);
        if (firstTakeFee) {
            findViewById(R.id.instruction).setVisibility(View.VISIBLE);
            findViewById(R.id.instruction).setOnClickListener(this);
        }
    }

    /**
     * Only called from refresh after courses load, so the rows ignore taps while mCourseItem is
     * still null.
     */
    private void addClickListener() {
        findViewById(R.id.group_subject_name).setOnClickListener(this);
        findViewById(R.id.group_lesson_way).setOnClickListener(this);
        findViewById(R.id.group_lesson_length).setOnClickListener(this);
        findViewById(R.id.group_money).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.ll_set_time).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.tv_create).setOnClickListener(this);
    }


    /**
     * With a non-empty list, the first course becomes the default, with its default way and a
     * length of 1 hour. For example, price_teacher "150" gives TEACHER and 150.00. With an empty
     * list, the setup dialog appears only once the instruction overlay has been dismissed before.
     */
    private void refresh(List<CourseItemDiscriptor> l) {

        if (l != null && l.size() > 0) {
            mCourseItem = l.get(0);
            mLessonType = mCourseItem.getDefaultType();
            mLessonLen = 1.0f;
            mTotalMoney = Double.parseDouble(mCourseItem.getPrice(mLessonType)) * mLessonLen;
            updateUI();
            addClickListener();
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            boolean firstTakeFee = sp.getBoolean(KEY_FIRST_TAKE_FEE, true);
            if (!firstTakeFee) {
                jumpToCourseSetting();//提示用户先设置科目
            }

        }
    }


    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onLeftButtonClick();
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the data object no longer calls back into this finished activity.
        if (mCourseList != null) {
            mCourseList.RemoveListener(this);
        }
        super.onDestroy();

    }

    /**
     * ll_set_time is the wheel panel. Tapping its background also hides it, as handled in onClick.
     */
    private void hideWheelFrame() {
        findViewById(R.id.ll_set_time).setVisibility(View.GONE);
    }

    private void showWheelFrame() {
        findViewById(R.id.ll_set_time).setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until a course is selected. Locale.US keeps a dot as the decimal separator in
     * the posted amount, so 150 becomes "150.00" on any device locale.
     */
    private void createQrcodeNext() {
        if (mCourseItem != null) {
            String pay_money = String.format(Locale.US, "%.2f", mTotalMoney);
            String course_id = mCourseItem.course_id;
            String course_name = mCourseItem.getDisplayName();
            String lesson_way = lessonTypeToAPIKey(mLessonType);
            String hours = getUserSetLength();
            getQRUrlAndNext(pay_money, course_id, course_name, lesson_way, hours);
        }
    }

    /**
     * String.valueOf on the Float gives "1.5" for 1.5, which is kept as is, and "2.0" for 2.0,
     * which is trimmed to "2".
     */
    private String getUserSetLength() {
        String strTemp = String.valueOf(mLessonLen);
        if (strTemp.endsWith(REMOVE_0)) {
            strTemp = strTemp.substring(0, strTemp.length() - 2);
        }
        return strTemp;
    }

    /**
     * Posts the five form fields with a loading dialog showing. On code 1 it opens the QR screen
     * with the avatar, URL, a summary line and the amount. Otherwise it reports the error and asks
     * UserManager to reload the config.
     */
    private void getQRUrlAndNext(final String pay_money, final String course_id, final String course_name, final String lesson_way,
                                 final String hours) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.FINDING_GET_FREE_QRODE);
        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        post_body.put("pay_money", pay_money);
        post_body.put("course_id", course_id);
        post_body.put("course_name", course_name);
        post_body.put("lesson_way", lesson_way);
        post_body.put("hours", hours);
        final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
        loading.setLoadingText("努力加载中...");
        loading.show();
        Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/purchase/createPayUrl?&auth_token=",
                post_body, new SimpleHttpManagerListener() {
                    @Override
                    public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {

                        // Defaults to -100 when the response has no code, so a malformed reply
                        // takes the error branch.
                        int error_code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
                        if (error_code == 1) {
                            loading.dismiss();
                            Object resultJson = JsonUtils.getObject(httpResult.mJson, "result");
                            Object qrUrlJson = JsonUtils.getObject(resultJson, "data");
                            Intent next = new Intent(TakeFee1CreateURLActivity.this, TakeFee2QRCodeActivity.class);
                            next.putExtra("KEY_TEACHER_LOGO", JsonUtils.getString(qrUrlJson, "avatar_url", ""));
                            next.putExtra("KEY_QRCODE_URL", JsonUtils.getString(qrUrlJson, "url", ""));
                            // The summary line joins the display name, the lesson way label and
                            // the hours string set before the request.
                            String subjectinfo = mCourseItem.getDisplayName() + " · " + lessonTypeToString(mLessonType) + " · " + hours + "小时";
                            next.putExtra("KEY_SUBJECT_INFO", subjectinfo);
                            next.putExtra("KEY_PAY_MONEY", pay_money);
                            startActivity(next);
                        } else {
                            // If the loading dialog is still up, the error is shown inside it and
                            // the dialog closes after 2000 ms; otherwise a toast shows it.
                            if (loading.isShowing()) {
                                loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
                                loading.dismissDelay(2000L);
                            } else {
                                BJToast.makeToastAndShow(TakeFee1CreateURLActivity.this, JsonUtils.GetError(httpResult.mJson, state));
                            }
                            //刷新配置接口
                            UserManager.getInstance().requestConfigV1();
                        }
                    }
                }, null, 0);
    }

    /**
     * Built in DataEvent. showSubjectSelect reads it to fill the subject wheel.
     */
    private List<CourseItemDiscriptor> mListCourseListforTakeFee;
    private CourseList mCourseList;
    /**
     * Preference key read in onCreate and refresh and written false in onClick.
     */
    private String KEY_FIRST_TAKE_FEE = "KEY_FIRST_TAKE_FEE";

    @Override
    public void DataEvent(Data data, int errorCode, int requestType, String errorMsg, Object[] params) {
        // Error code 1 rebuilds the whole course list from the data object. For any other code, a
        // non-empty error message is shown as a toast.
        if (errorCode == Data.ERROR_SUCCESSFULL) {
            Object result = JsonUtils.getObject(mCourseList.m_Data, "data");
            JsonUtils.getInteger(result, "can_searched", 0);
            Object[] courses = ((CourseList) data).mList;
            mListCourseListforTakeFee = new ArrayList<CourseItemDiscriptor>();
            for (Object object : courses) {
                CourseItemDiscriptor item = new CourseItemDiscriptor();
                item.name = JsonUtils.getString(object, "name", "");
                // A missing price defaults to "0", so the matching have*Price check treats that
                // way as not offered.
                item.price_teacher = JsonUtils.getString(object, "price_teacher", "0");
                item.price_student = JsonUtils.getString(object, "price_student", "0");
                item.price_online = JsonUtils.getString(object, "price_online", "0");
                item.price_discuss = JsonUtils.getString(object, "price_discuss", "0");
                Object objSubject = JsonUtils.getObject(object, "subjects");
                Object objSubject3 = JsonUtils.getObject(objSubject, "3");
                // Both a missing subjects object and a missing level-3 entry fall back to "0"
                // here.
                item.subjects_3_name = JsonUtils.getString(objSubject3, "name", "0");
                item.course_id = JsonUtils.getString(object, "id", "0");
                mListCourseListforTakeFee.add(item);
            }
            refresh(mListCourseListforTakeFee);

        } else if (!TextUtils.isEmpty(errorMsg)) {
            BJToast.makeToastAndShow(TakeFee1CreateURLActivity.this, errorMsg);
        }
    }

    /**
     * Either button finishes this activity. The second one first opens ContainerActivity hosting
     * CourseManagerFragment so the user can add courses.
     */
    private void jumpToCourseSetting() {
        BJDialog dialog = new BJDialog.Builder(TakeFee1CreateURLActivity.this).setTitle("温馨提示").setMessage("当前你还没有设置科目呢")
                .setButtons(new String[]{"取消", "去设置"}).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int which, EditText editText) {
                        switch (which) {
                            case 0:
                                break;
                            case 1:
                                Intent intent = new Intent(TakeFee1CreateURLActivity.this, ContainerActivity.class);
                                intent.putExtra("FRAGMENT", CourseManagerFragment.class.getName());
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                        TakeFee1CreateURLActivity.this.finish();
                        return false;
                    }
                }).build();
        dialog.show();
    }


    /**
     * User-facing labels shown in the way field, the way wheel and the QR summary line.
     */
    public static String lessonTypeToString(LESSON_TYPE type) {
        String retType;
        switch (type) {
            case TEACHER:
                retType = "老师上门";
                break;
            case STUDENT:
                retType = "学生上门";
                break;
            case DISCUSS:
                retType = "协商地点";
                break;
            case ONLINE:
                retType = "在线教学";
                break;
            default:
                retType = "未知上课方式";
                break;
        }
        return retType;
    }

    /**
     * Values sent as lesson_way in the pay-URL request; UNKNOWN maps to "error".
     */
    public static String lessonTypeToAPIKey(LESSON_TYPE type) {
        String retType;
        switch (type) {
            case TEACHER:
                retType = "teacher";
                break;
            case STUDENT:
                retType = "student";
                break;
            case DISCUSS:
                retType = "discuss";
                break;
            case ONLINE:
                retType = "online";
                break;
            default:
                retType = "error";
                break;
        }
        return retType;
    }

    /**
     * Picker rows set mWheelType before building the wheel so that a later confirm casts the value
     * correctly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.instruction:
                // commit writes the flag synchronously, so a later refresh sees false and may show
                // the setup dialog for an empty list.
                findViewById(R.id.instruction).setVisibility(View.GONE);
                SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(this).edit();
                sp.putBoolean(KEY_FIRST_TAKE_FEE, false);
                sp.commit();
                break;
            case R.id.group_subject_name:
                mWheelType = WHEEL_TYPE.SUBJECT_NAME;
                showSubjectSelect();
                break;
            case R.id.group_lesson_way:
                mWheelType = WHEEL_TYPE.LESSON_WAY;
                showLessonWaySelect();
                break;
            case R.id.group_lesson_length:
                mWheelType = WHEEL_TYPE.LESSON_LEN;
                showLessonLenSelect();
                break;
            case R.id.group_money:
                showMoneyDialog();
                break;
            // Cancel and a tap on the panel background both close the wheel without changing any
            // selection.
            case R.id.btn_cancel://关闭后台填写界面
            case R.id.ll_set_time:
                hideWheelFrame();
                break;
            case R.id.btn_confirm:
                hideWheelFrame();
                confirmSelection();
                break;
            case R.id.tv_create://点击获取二维码UI
                createQrcodeNext();
                break;
        }
    }

    /**
     * The limit comes from the config's max_amount, or 5000 when there is no config. ret is true
     * for every rejected entry, after an error is set on the field. An accepted amount replaces
     * mTotalMoney directly, regardless of price × length.
     */
    private void showMoneyDialog() {
        AppConfigModel appConfigModel = AppContext.getInstance().userSetting.getAppConfig();
        final int maxFees = appConfigModel == null ? 5000 : appConfigModel.getTuitionPay().max_amount;
        final String errorMsg = "范围：0.01--" + maxFees;
        BJDialog dialog = new BJDialog.Builder(TakeFee1CreateURLActivity.this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_FLOAT)
                .setTitle("学费").setTopNotice(String.format(getString(R.string.get_school_fees), maxFees))
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int which, EditText editText) {
                        boolean ret = false;
                        String hour_str = editText.getText().toString();
                        if (TextUtils.isEmpty(hour_str)) {
                            ret = true;
                            editText.setError("请填写学费");
                        } else {
                            try {
                                Double money = Double.parseDouble(hour_str);
                                // With a limit of 5000, "6000" and "0.001" are rejected and "0.01"
                                // is accepted.
                                if (money > maxFees || money < 0.01) {
                                    ret = true;
                                    editText.setError(errorMsg);
                                } else {
                                    mTotalMoney = money;
                                    updateUI();
                                }
                            } catch (NumberFormatException ex) {
                                ret = true;
                                editText.setError("请输入正确的数字");
                            }
                        }
                        return ret;
                    }

                }).build();
        dialog.show();
    }

    private void confirmSelection() {
        // The wheel index is read from whichever adapter the last show*Select call installed, and
        // mWheelType records which picker that was. A confirm therefore has to follow one of those
        // calls. A confirm on an empty wheel (no lesson way priced) changes nothing.
        int currentIndex = mWheelLen.getCurrentItem();
        // The way wheel is empty when no way is priced; returning here also avoids the list lookup
        // on index 0.
        if (mWheelLenAdapter.getItemsCount() == 0) {
            return;
        }
        Object obj = mWheelLenAdapter.getSelectedValue(currentIndex);
        switch (mWheelType) {
            case SUBJECT_NAME:
                mCourseItem = (CourseItemDiscriptor) obj;
                // A new subject resets the way to that course's default and the length to 1 hour.
                mLessonType = (mCourseItem).getDefaultType();
                mLessonLen = 1.0f;
                break;
            case LESSON_WAY:
                mLessonType = (LESSON_TYPE) obj;
                // Changing the way resets the length to 1 hour.
                mLessonLen = 1.0f;
                break;
            case LESSON_LEN:
                mLessonLen = (Float) obj;
                break;
            default:
                break;
        }
        // Recomputes from price × length, which discards any amount typed in the money dialog, and
        // caps the result at 2000. For example, "500" × 6 = 3000 is capped to 2000, while "300" ×
        // 6 = 1800 stays as is.
        mTotalMoney = Double.parseDouble(mCourseItem.getPrice(mLessonType)) * mLessonLen;
        if (mTotalMoney > 2000) {
            mTotalMoney = 2000;
        }
        updateUI();
    }


    /**
     * Requires mCourseItem to be set, which holds after refresh with a non-empty list.
     */
    private void updateUI() {
        ((TextView) findViewById(R.id.subject_name)).setText(mCourseItem.getDisplayName());
        ((TextView) findViewById(R.id.lesson_way)).setText(lessonTypeToString(mLessonType));
        ((TextView) findViewById(R.id.lesson_length)).setText(getUserSetLength() + "小时");

        String money = String.format("%.2f", mTotalMoney);
        ((TextView) findViewById(R.id.money)).setText(money + "元");
    }

    /**
     * One entry per loaded course, in list order. Each entry's value is the CourseItemDiscriptor
     * itself, so confirmSelection can cast it back. The wheel starts at the first item.
     */
    private void showSubjectSelect() {

        mWheelLenAdapter = new TextWheelAdapter(this, mWheelLen, R.id.item_wheel_view_tv_center);
        List<WheelObject> arrayListName = new LinkedList<WheelObject>();
        for (CourseItemDiscriptor item : mListCourseListforTakeFee) {
            arrayListName.add(new WheelObject(item.getDisplayName(), item));
        }
        mWheelLenAdapter.setData(arrayListName);
        mWheelLen.setViewAdapter(mWheelLenAdapter);
        mWheelLen.setCurrentItem(0);
        setWheelTitle("选择科目");
        showWheelFrame();
    }

    /**
     * Lists only the offered ways, in the same order getDefaultType uses. The list may be empty,
     * which confirmSelection handles by returning early.
     */
    private void showLessonWaySelect() {


        mWheelLenAdapter = new TextWheelAdapter(this, mWheelLen, R.id.item_wheel_view_tv_center);
        List<WheelObject> arrayListName = new LinkedList<WheelObject>();
        if (mCourseItem.haveTeacherPrice()) {
            arrayListName.add(new WheelObject(lessonTypeToString(LESSON_TYPE.TEACHER), LESSON_TYPE.TEACHER));
        }
        if (mCourseItem.haveStudentPrice()) {
            arrayListName.add(new WheelObject(lessonTypeToString(LESSON_TYPE.STUDENT), LESSON_TYPE.STUDENT));
        }
        if (mCourseItem.haveDiscussPrice()) {
            arrayListName.add(new WheelObject(lessonTypeToString(LESSON_TYPE.DISCUSS), LESSON_TYPE.DISCUSS));
        }
        if (mCourseItem.haveOnlinePrice()) {
            arrayListName.add(new WheelObject(lessonTypeToString(LESSON_TYPE.ONLINE), LESSON_TYPE.ONLINE));
        }
        mWheelLenAdapter.setData(arrayListName);
        mWheelLen.setViewAdapter(mWheelLenAdapter);
        mWheelLen.setCurrentItem(0);
        setWheelTitle("选择上课方式");
        showWheelFrame();
    }

    /**
     * Multiples of 0.5 are exact in binary floating point, so the loop reaches 6.0 inclusive. The
     * labels come from Float.toString, so they read "0.5", "1.0" and so on up to "6.0".
     */
    private void showLessonLenSelect() {
        mWheelLenAdapter = new TextWheelAdapter(this, mWheelLen, R.id.item_wheel_view_tv_center);
        List<WheelObject> arrayListLen = new LinkedList<WheelObject>();
        for (Float i = MIN_TIME_LEN; i <= MAX_TIME_LEN; i += 0.5f) {
            arrayListLen.add(new WheelObject(String.valueOf(i), i));
        }
        mWheelLenAdapter.setData(arrayListLen);
        mWheelLen.setViewAdapter(mWheelLenAdapter);
        mWheelLen.setCurrentItem(0);
        setWheelTitle("选择上课时长");

        showWheelFrame();
    }

    private void setWheelTitle(String title) {
        ((TextView) findViewById(R.id.wheel_title)).setText(title);
    }


    /**
     * Pairs a wheel label with the value that getSelectedValue hands back to confirmSelection.
     */
    private class WheelObject {
        public String text;
        public Object value;

        public WheelObject(String str, Object v) {
            text = str;
            value = v;
        }
    }

    /**
     * Keeps its own list, which setData refills by copying the caller's list.
     */
    private class TextWheelAdapter extends AbstractWheelTextAdapter {
        private List<WheelObject> mList;
        private WheelView mWheel;

        protected TextWheelAdapter(Context context, WheelView wheel, int textViewResourceId) {
            super(context, R.layout.item_wheel_view, textViewResourceId);
            mWheel = wheel;
            mList = new ArrayList<WheelObject>();
        }

        /**
         * The copy takes effect at once for the count and text lookups, but the notify and redraw
         * run 100 to 299 ms later. The Handler is bound to the calling thread's looper, which is
         * the UI thread here.
         */
        public void setData(List<WheelObject> list) {

            mList.clear();
            mList.addAll(list);
            new Handler() {
            }.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataChangedEvent();
                    mWheel.invalidateWheel(true);
                }
            }, 100 + new Random().nextInt(200));

        }

        @Override
        protected TextView getTextView(View convertView, int textId) {
            TextView tv = super.getTextView(convertView, textId);
            // Forces 16sp text on every wheel row, whatever size the layout sets.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return tv;
        }

        /**
         * The index must lie within the list; confirmSelection checks that the count is non-zero
         * before calling this.
         */
        public Object getSelectedValue(int index) {
            return mList.get(index).value;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mList.get(index).text;
        }

        @Override
        public int getItemsCount() {
            return mList.size();
        }

    }

}
