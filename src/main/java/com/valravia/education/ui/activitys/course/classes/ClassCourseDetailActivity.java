/*
 * Shows the detail screen for one class-course lesson, keyed by a serial number that must be in
 * the intent. If the intent also carries the lesson as a JSON string, it is drawn at once using
 * one set of field names. A ClassCourseDetail data object from the shared data factory is then
 * refreshed, and its DataEvent callback redraws the screen from the server JSON using a second set
 * of field names. refreshViews maps the JSON onto status colours and icons, time text, course
 * fields, an optional live-room model and a student list backed by StudentAdapter. Tapping a
 * student opens a chat with them, and the detail button opens the stored URL in a web view.
 */
package com.valravia.education.ui.activitys.course.classes;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.hermes.IMConstants;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.models.LiveCourseModel;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.CircleImageView;
import com.valravia.education.views.dialog.BJToast;

import java.util.Date;

import me.data.ClassCourseDetail;
import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;

import util.misc.JsonUtils;
import util.misc.TimeUtils;

public class ClassCourseDetailActivity extends BaseActivity implements DataListener, View.OnClickListener {
	
	private static final String TAG = "ClassCourseDetailActivity";
    /**
     * Optional lesson JSON from the caller; it is parsed with the "status", "start_time" and
     * nested "course" keys, because refreshViews is called with isInData true.
     */
    public static final String INTENT_IN_DATA = "data";
    /**
     * Required extra; when it is empty, onCreate finishes before any view lookup or data object
     * exists.
     */
    public static final String INTENT_IN_SERIAL_NUM = "serial_number";

    private View mStatusView;
    private View mStatusTime;

    private ImageView mStatusIcon;

    private TextView mStatusName;

    private TextView mLiveButton;

    private ClassCourseDetail mDetail;

    /**
     * Set again on every refreshViews; when it is empty, the detail button does nothing.
     */
    private String mDetailUrl;
    private LiveCourseModel mLiveModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_course_detail);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("班课");
        String sn = getIntent().getStringExtra(INTENT_IN_SERIAL_NUM);
        // Returning right after finish() skips every later step, so mDetail stays null and
        // onDestroy has to check for that.
        if (TextUtils.isEmpty(sn)) {
            finish();
            return;
        }
        findViewById(R.id.class_course_detail_tv_btn_detail).setOnClickListener(this);

        mStatusView = findViewById(R.id.class_course_detail_ll_status);
        mStatusTime = findViewById(R.id.class_course_detail_rl_time);
        mStatusIcon = (ImageView) findViewById(R.id.class_course_detail_iv_status);
        mStatusName = (TextView) findViewById(R.id.class_course_detail_tv_course_status_name);
        mLiveButton = (TextView) findViewById(R.id.class_course_detail_tv_btn_live);

        String json = getIntent().getStringExtra(INTENT_IN_DATA);
        // Drawing from the intent first fills the screen before the server reply, and the reply
        // then overwrites every field drawn here.
        if (!TextUtils.isEmpty(json)) {
            refreshViews(true, JsonUtils.Parse(json));
        }
        // The serial number goes to the factory as the first string argument of the transit
        // object, which selects the lesson to load.
        DataTransit dt = new DataTransit();
        dt.m_sArg0 = sn;
        mDetail = (ClassCourseDetail) Common.GetSingletonsInstance()
                .mDataFactory.CreateData(ClassCourseDetail.class, dt);

        // The listener is added before refresh is called so that the resulting DataEvent reaches
        // this activity.
        mDetail.AddListener(this);
        mDetail.refresh(hashCode());
    }

    @Override
    protected void onDestroy() {
        // mDetail stays null when the activity finished early without a serial number
        if (mDetail != null) {
            // Cancelling and removing the listener stops a late reply from calling DataEvent on a
            // finished activity; release then frees the object obtained from the factory.
            mDetail.cancelRefresh(0);
            mDetail.RemoveListener(this);
            mDetail.release();
        }
        super.onDestroy();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void DataEvent(Data data, int error, int op, String str_error, Object[] params) {
        // Only error == Data.ERROR_SUCCESSFULL with non-null data counts as success. Any other outcome closes the
        // screen, even when intent data was already shown.
        Object json = mDetail.getData();
        // The result is read from mDetail rather than from the data argument, so this screen only
        // handles the object it created.
        if (error == Data.ERROR_SUCCESSFULL && json != null) {
            refreshViews(false, json);
        } else {
            BJToast.makeToastAndShow(this, TextUtils.isEmpty(str_error) ? "获取数据失败" : str_error);
            finish();
        }
    }

    /**
     * isInData chooses between two key sets: intent JSON uses "status_name", "status" and
     * "start_time", and server JSON uses "lessons_status_name", "lessons_status" and "begin_time".
     * A missing status defaults to 0, which falls through to the last, grey branch.
     */
    protected void refreshViews(boolean isInData, Object json) {

        mDetailUrl = JsonUtils.getString(json, "class_course_detail", "");
        String statusName ;

        int status;
        if (isInData) {
            statusName = JsonUtils.getString(json, "status_name", "");
            status = JsonUtils.getInteger(json, "status", 0);
        } else {
            statusName = JsonUtils.getString(json, "lessons_status_name", "");
            status = JsonUtils.getInteger(json, "lessons_status", 0);
        }

        // Each branch sets the same four views (strip background, time background, icon, name
        // colour), so a redraw always replaces the styling left by an earlier call.
        if (status == 10) { // 待课前确认
            mStatusView.setBackgroundColor(getResources().getColor(R.color.orange_lesson_bg_light));
            mStatusTime.setBackgroundColor(getResources().getColor(R.color.orange_lesson_bg));
            mStatusIcon.setImageResource(R.drawable.ic_wait_confirm);
            mStatusName.setTextColor(getResources().getColor(R.color.orange_lesson_bg));
        } else if (status == 20 || status == 30) { // 待上课、正在上课
            mStatusView.setBackgroundColor(getResources().getColor(R.color.green_lesson_bg_light));
            mStatusTime.setBackgroundColor(getResources().getColor(R.color.green_lesson_bg));
            // Status 20 and 30 share the green colours and differ only in the icon.
            if (status == 30) {
                mStatusIcon.setImageResource(R.drawable.ic_lesson_doing);
            } else {
                mStatusIcon.setImageResource(R.drawable.ic_wait_do);
            }
            mStatusName.setTextColor(getResources().getColor(R.color.green_lesson_bg));
        } else if (status == 40) { // 待确认上课
            mStatusView.setBackgroundColor(getResources().getColor(R.color.blue_4));
            mStatusTime.setBackgroundColor(getResources().getColor(R.color.blue_3));
            mStatusIcon.setImageResource(R.drawable.ic_wait_pay);
            mStatusName.setTextColor(getResources().getColor(R.color.blue_3));
            // For status 40 the name shown is this fixed text, whatever the JSON status name says.
            statusName = "待确认上课";
        } else { // 结束上课
            mStatusView.setBackgroundColor(getResources().getColor(R.color.graye6));
            mStatusTime.setBackgroundColor(getResources().getColor(R.color.gray_bc));
            mStatusIcon.setImageResource(R.drawable.ic_done_gary);
            mStatusName.setTextColor(getResources().getColor(R.color.gray_bc));
        }
        //解析班课直播
        Object live = JsonUtils.getObject(json, "live_room_params");
        // The button is enabled and given a listener only here. When a later JSON has no
        // live_room_params, it keeps the state left by the layout or by an earlier call.
        if (live != null) {
            mLiveButton.setEnabled(true);
            mLiveModel = new LiveCourseModel();
            mLiveModel.setToken(JsonUtils.getString(live, "token", ""));
            mLiveModel.setCourseName(JsonUtils.getString(live, "title", ""));
            mLiveModel.setCourseNumber(JsonUtils.getLong(live, "course_number", 0L));
            mLiveModel.setRoomNum(JsonUtils.getLong(live, "room_id", 0L));
            mLiveModel.setSign(JsonUtils.getString(live, "sign", ""));
            mLiveModel.setPartnerId(JsonUtils.getLong(live, "partner_id", 0L));
            mLiveModel.setUser_avatar(JsonUtils.getString(live, "user_avatar", ""));
            mLiveModel.setUser_name(JsonUtils.getString(live, "user_name", ""));
            mLiveModel.setUser_number(JsonUtils.getString(live, "user_number", ""));
            // course_type is read from the top-level lesson JSON, not from the live object, and
            // defaults to 2.
            mLiveModel.setCourse_type(JsonUtils.getInteger(json, "course_type", 2));
            mLiveButton.setOnClickListener(this);
        }

        mStatusName.setText(statusName);
        // The status name also replaces the fixed title set in onCreate.
        mNavigationbar.setCenterString(statusName);
        //时间
        String startTime;
        if (isInData) {
            startTime = JsonUtils.getString(json, "start_time", "");
        } else {
            startTime = JsonUtils.getString(json, "begin_time", "");
        }
        String endTime = JsonUtils.getString(json, "end_time", "");
        // Both times go through TimeUtils.parse. The start date alone gives the day and the
        // day-part text, and both dates give the time range.
        Date startDate = TimeUtils.parse(startTime);
        Date endDate = TimeUtils.parse(endTime);

        TextView lessonDay = (TextView) findViewById(R.id.class_course_detail_tv_time_day);
        lessonDay.setText(TimeUtils.getFormatDay3(startDate));
        TextView lessonTime = (TextView) findViewById(R.id.class_course_detail_tv_time_time);
        lessonTime.setText(TimeUtils.getFormatTime(startDate, endDate));
        TextView lessonDayPart = (TextView) findViewById(R.id.class_course_detail_tv_time_day_part);
        lessonDayPart.setText(TimeUtils.getFormatDayPart(startDate));


         //课程编号
        TextView courseId = (TextView) findViewById(R.id.class_course_detail_tv_class_id);
        courseId.setText(JsonUtils.getString(json, "class_course_number", ""));


        //班课名 和类型
        String className = "";
        String lessonWayName = "";
        int lessonWayId = 0;
        String location = "";//课程地址


        // Intent JSON nests these fields under "course". If that object is missing, all four stay
        // empty and lessonWayId stays 0.
        if (isInData) {
            Object course = JsonUtils.getObject(json, "course");
            if (course != null) {
                className = JsonUtils.getString(course, "course_name", "");
                lessonWayName = JsonUtils.getString(course, "lesson_way_name", "");
                lessonWayId = JsonUtils.getInteger(course, "lesson_way", 0);
                location = JsonUtils.getString(course, "location", "");
            }
        } else {
            className = JsonUtils.getString(json, "class_course_name", "");
            lessonWayName = JsonUtils.getString(json, "lesson_way_name", "");
            lessonWayId = JsonUtils.getInteger(json, "lesson_way", 0);
            location = JsonUtils.getString(json, "address", "");
        }

        TextView classNameTv = (TextView) findViewById(R.id.class_course_detail_tv_class_name);
        classNameTv.setText(className);

        TextView lessonWay = (TextView) findViewById(R.id.class_course_detail_tv_course_type);
        lessonWay.setText(lessonWayName);


        // Only lesson_way 2 hides the location row. Any other value, including the default 0,
        // shows it with the address text.
        if(lessonWayId == 2){
            //网络
            findViewById(R.id.class_course_detail_ll_location).setVisibility(View.GONE);
        }else{
            //默认，面授
            findViewById(R.id.class_course_detail_ll_location).setVisibility(View.VISIBLE);
            //教室地址
            TextView courseAddr = (TextView) findViewById(R.id.class_course_detail_tv_course_location);
            courseAddr.setText(location);
        }

        //课程名称
        TextView courseName = (TextView) findViewById(R.id.class_course_detail_tv_course_name);
        courseName.setText(JsonUtils.getString(json, "class_course_subject_name", ""));

        //学员人数
        TextView studentNumber = (TextView) findViewById(R.id.class_course_detail_tv_course_student_num);
        // The student count is read as a string, so a missing key shows an empty label.
        studentNumber.setText(JsonUtils.getString(json, "student_count", ""));

        //学员列表
        ListView lv = (ListView) findViewById(R.id.class_course_detail_lv_students);

        // Each refresh builds a new adapter over the "users" array, so the list is fully replaced
        // rather than merged.
        BaseAdapter mAdapter = new StudentAdapter(JsonUtils.getObject(json, "users"));
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The item is the raw JSON entry for the tapped row, taken from the adapter now
                // attached to the list.
                Object user = adapterView.getAdapter().getItem(i);

                gotoStuInfoPage(user);
            }
        });

    }

    /**
     * Serves rows straight from a JSON array without copying it. A null array gives zero rows, so
     * a response without "users" shows an empty list.
     */
    private class StudentAdapter extends BaseAdapter {

        Object students;

        public StudentAdapter(Object students) {
            this.students = students;
        }

        @Override
        public int getCount() {
            return students != null ? JsonUtils.length(students) : 0;
        }

        @Override
        public Object getItem(int i) {
            // Index i is always below getCount(), so it is in range of the array when the list
            // calls this.
            return JsonUtils.getObject(students, i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Object stu = getItem(i);
            ViewHolder vh;
            // Rows are recycled: a new row is inflated only when none is offered, and its view
            // lookups are cached in a ViewHolder stored as the view tag.
            if (view == null) {
                view = LayoutInflater.from(ClassCourseDetailActivity.this).inflate(R.layout.item_class_course_student, viewGroup, false);

                vh = new ViewHolder();

                vh.mIvHeader = (CircleImageView) view.findViewById(R.id.item_class_course_student_iv_pic);
                vh.mTvUserName = (TextView) view.findViewById(R.id.item_class_course_student_user_name);
                vh.mTvUseCourseName = (TextView) view.findViewById(R.id.item_class_course_student_use_course_name);
                vh.mTvCourseUsed = (TextView) view.findViewById(R.id.item_class_course_student_used);
                vh.mTvCourseTotal = (TextView) view.findViewById(R.id.item_class_course_student_total);
                vh.mTvCourseStatus = (TextView) view.findViewById(R.id.item_class_course_student_status);

                vh.mViewUserCourse = view.findViewById(R.id.item_class_course_student_ll_name);

                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // Placeholder and URL are set on every bind, so a recycled row gets this student's
            // avatar rather than keeping the previous one.
            vh.mIvHeader.setPlaceholder(R.drawable.icon_head);
            vh.mIvHeader.setImageUrl(JsonUtils.getString(stu, "avatar_url", ""), 1);

            String realName = JsonUtils.getString(stu, "realname", "") ;
            String studentName =  JsonUtils.getString(stu, "student_name", "");
            // The second name row is shown only when the two names differ. For example, realname
            // "A" with student_name "B" shows it, while two empty strings hide it.
            if (realName.equals(studentName)) {
                vh.mViewUserCourse.setVisibility(View.GONE);
            } else {
                vh.mViewUserCourse.setVisibility(View.VISIBLE);
            }

            vh.mTvUserName.setText(realName);
            vh.mTvUseCourseName.setText(studentName);

            vh.mTvCourseUsed.setText(JsonUtils.getString(stu, "progress", ""));
            vh.mTvCourseTotal.setText(JsonUtils.getString(stu, "total", ""));
            // Like the header, status 40 shows fixed text instead of the entry's status_name.
            if (JsonUtils.getInteger(stu, "status", 0) == 40) {
                vh.mTvCourseStatus.setText("待确认上课");
            } else {
                vh.mTvCourseStatus.setText(JsonUtils.getString(stu, "status_name", ""));
            }
            return view;
        }
    }

    /**
     * Holds the row's child views, found once at inflation and reused each time the row is bound.
     */
    private class ViewHolder {
        public CircleImageView mIvHeader;
        public TextView mTvUserName;
        public TextView mTvUseCourseName;
        public TextView mTvCourseUsed;
        public TextView mTvCourseTotal;
        public TextView mTvCourseStatus;

        public View mViewUserCourse;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the web view only after a refresh has stored a non-empty URL from
            // "class_course_detail".
            case R.id.class_course_detail_tv_btn_detail: {

                if (!TextUtils.isEmpty(mDetailUrl)) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", mDetailUrl);
                    startActivityWithStandTransition(intent);
                }
            }
            break;
            // The live button only shows a toast. This listener is attached only in refreshViews,
            // and only when live parameters are present.
            case R.id.class_course_detail_tv_btn_live: {
                ToastUtils.showLongToast(view.getContext(), R.string.open_live_class_on_computer);
            }
            break;
        }

    }
    /**
     * Opens a chat in the student role, using the entry's "user_id"; a missing id is passed as an
     * empty string.
     */
    protected void gotoStuInfoPage( Object user) {
        ChatIMActivity.actionStart(this, JsonUtils.getString(user, "user_id", "") , IMConstants.IMMessageUserRole.STUDENT.value(), null);
    }


}
