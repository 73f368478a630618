/*
 * Shows one lesson's details and lets the user edit its note, cancel it, dial the lesson's user or
 * open its order. onCreate reads the serial number from the intent, creates a LessonDetail through
 * the shared data factory and starts a refresh. Each DataEvent unwraps the response's "data"
 * object and passes it to refreshViews, which fills the views and stores mPhoneNumber, mOrderID
 * and mSerial_number for the click handlers. Note saving and cancelling are posted through the
 * shared task manager, and their task ids are kept so onDestroy can cancel them. The call and
 * order handlers do nothing until refreshViews has stored a phone number or order id.
 */
package com.valravia.education.ui.activitys.timetable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.ui.activitys.order.MyOrderDetailActivity;
import com.valravia.education.views.CircleImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.CancelLessonFragmentDialog;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.LessonDetail;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.misc.StringUtils;
import util.misc.TimeUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class WaitPayLessonDetailActivity extends LessonDetailActivity implements DataListener, View.OnClickListener {

    //备注：发起网络请求
    private int mUpDateNoteTaskId = -1;
    /**
     * Both ids stay -1 until their post is sent; onDestroy passes them to cancelSpecify either
     * way.
     */
    private int mCancelLessonTaskId = -1;

    /**
     * Filled from the detail JSON in refreshViews and sent with a note save; the cancel request
     * reads mLessonDetail.serialNumber instead.
     */
    private String mSerial_number;
    /**
     * Course purchase_id; while it is empty, onJumpToOrderDetailClick does nothing.
     */
    private String mOrderID;
    private View mHintView;
    private View mCancelBtn;
    /**
     * Created only when the intent carries a serial number, so onDestroy checks it for null.
     */
    private LessonDetail mLessonDetail;
    /**
     * Taken from user.mobile; while it is empty, tapping the call button does nothing.
     */
    private String mPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_pay_lesson);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("待确认上课");

        String sn = getIntent().getStringExtra("serial_number");
        // A missing or empty serial number ends the activity before any listener, map or click
        // handler is set up.
        if (TextUtils.isEmpty(sn)) {
            finish();
        } else {
            initMapView(findViewById(R.id.ll_map_view), R.id.fl_map_view);

            DataTransit dt = new DataTransit();
            dt.m_sArg0 = sn;
            // The serial number travels to LessonDetail as the transit's first argument. The
            // listener is added before refresh so that the first result reaches DataEvent.
            mLessonDetail = (LessonDetail)Common.GetSingletonsInstance().mDataFactory.CreateData(LessonDetail.class, dt);
            mLessonDetail.AddListener(this);
            mLessonDetail.refresh(hashCode());

            View callBtn = findViewById(R.id.ll_call_ta);
            callBtn.setOnClickListener(this);

            mHintView = findViewById(R.id.rl_confirm_hint);
            findViewById(R.id.iv_confirm_hint).setOnClickListener(this);
            // The confirm hint starts hidden; tapping iv_confirm_hint in onClick hides the same
            // view again.
            mHintView.setVisibility(View.GONE);

            mCancelBtn = findViewById(R.id.tv_cancel);
            mCancelBtn.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending posts are cancelled by id before the data object is released and the activity
        // goes away.
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mUpDateNoteTaskId);
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mCancelLessonTaskId);

        if (mLessonDetail != null) {
            mLessonDetail.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling and then backToLessonList, the same path as the
        // navigation bar's left button.
        super.onBackPressed();
        onLeftButtonClick();
    }

    @Override
    public void onLeftButtonClick() {
        backToLessonList();
    }

    public void onAddNoteClick(View view) {
        // tv_note is looked up inside the clicked view, while the label updated on success is
        // looked up on the whole activity.
        final TextView tv_note = (TextView)view.findViewById(R.id.tv_note);
        new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_MULTEXT).setButtons("取消", "确定").setPlaceHolder("请输入备注")
            .setMessage(tv_note.getText().toString())//多行文本框输入内容
            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

            @Override
            public boolean onClick(View button, int buttonIndex, EditText editText) {
                // Only button index 1 sends the save; any other index closes nothing here and
                // posts nothing, and false is returned in every case.
                if (buttonIndex == 1) {
                    final LoadingDialog loading = LoadingDialog.createLoadingDialog(WaitPayLessonDetailActivity.this, true);
                    loading.setLoadingText("正在保存...");
                    loading.show();

                    // The entered text is captured so the success callback shows exactly what was
                    // sent.
                    final String content = editText.getText().toString();
                    Dictionary<String,Object> post_body = new Hashtable<String,Object>();
                    post_body.put("serial_number", String.valueOf(mSerial_number));
                    post_body.put("note", String.valueOf(content));
                    mUpDateNoteTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/lesson/updateNote?&auth_token=",post_body, new SimpleHttpManagerListener(){
                        @Override
                        public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
                            // A code of 1 means success; a response without a code reads as -100
                            // and takes the error branch.
                            if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
                                tv_note.setText(content);
                                TextView textview = (TextView)findViewById(R.id.textview);
                                // The label depends on the trimmed note: "   " is saved as sent
                                // yet labelled as if there were no note.
                                if (TextUtils.isEmpty(tv_note.getText().toString().trim())) {
                                    textview.setText("添加备注");
                                } else {
                                    textview.setText("备注:");
                                }
                                // If the loading dialog is still up it shows the result and closes
                                // after 1000 (2000 on error); if it was already dismissed, a toast
                                // carries the same message.
                                if (loading.isShowing()) {
                                    loading.setLoadingText("保存成功");
                                    loading.dismissDelay(1000);
                                } else {
                                    BJToast.makeToastAndShow(WaitPayLessonDetailActivity.this, "保存成功");
                                }
                            } else if (loading.isShowing()) {
                                loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
                                loading.dismissDelay(2000);
                            } else {
                                BJToast.makeToastAndShow(WaitPayLessonDetailActivity.this, JsonUtils.GetError(httpResult.mJson, state));
                            }
                        }
                    },null,1);
                }
                return false;
            }
        }).build().show();
    }

    @Override
    public void DataEvent(Data data, int error, int op, String str_error, Object[] params) {
        // Reads mLessonDetail rather than the data argument and ignores the error code; a response
        // without a "data" object leaves the views unchanged.
        Object json = mLessonDetail.getData();
        if (json != null && JsonUtils.getObject(json, "data") != null) {
            json = JsonUtils.getObject(json, "data");
            refreshViews(json);
        }
    }

    @Override
    protected void refreshViews(final Object json) {
        //根据状态设置取消按钮是否可用
        String userRealName = "";
        int lessonStatus = JsonUtils.getInteger(json, "status", 0);
        // Any status other than 40 disables cancel; status 40 leaves the button's current enabled
        // state as it is.
        if (lessonStatus != 40) {
            mCancelBtn.setEnabled(false);
        }
        //显示服务器备注
        TextView lessonNote = (TextView)findViewById(R.id.tv_lesson_note);
        String comment = JsonUtils.getString(json, "comment", "");
        // The server comment appears only when it is non-empty; otherwise the view keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(comment)) {
            lessonNote.setVisibility(View.VISIBLE);
            lessonNote.setText("备注："+comment);
        }
        TextView lessonStatusName = (TextView)findViewById(R.id.tv_course_status_name);
        lessonStatusName.setText("待确认上课");

        final Object user = JsonUtils.getObject(json, "user");
        // With no user object, mPhoneNumber, the avatar and the name stay as they were and
        // userRealName stays "".
        if (user != null) {
            mPhoneNumber = JsonUtils.getString(user, "mobile", "");
            CircleImageView iv = (CircleImageView)findViewById(R.id.iv_user_pic);
            iv.setPlaceholder(R.drawable.icon_head);
            iv.setImageUrl(JsonUtils.getString(user, "avatar_url", ""), 1);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    gotoStuInfoPage(user);
                }
            });

            TextView userName = (TextView)findViewById(R.id.tv_user_name);
            userRealName = JsonUtils.getString(user, "realname", "");
            // The shortened name is only for display; the full name stays in userRealName for the
            // real_student comparison below.
            String userShowName = StringUtils.getMixSubString(userRealName, 10, "...");
            userName.setText(userShowName);
        }

        Object course = JsonUtils.getObject(json, "course");
        if (course != null) {
            mOrderID = JsonUtils.getString(course,"purchase_id", "");

            TextView lessonName = (TextView)findViewById(R.id.tv_lesson_name);
            lessonName.setText(JsonUtils.getString(course, "course_name", ""));
            TextView lessonType = (TextView)findViewById(R.id.tv_lesson_type);
            lessonType.setText(JsonUtils.getString(course, "lesson_way_name", ""));
            String courseUserName = JsonUtils.getString(course, "real_student", "");
            TextView userName2 = (TextView)findViewById(R.id.tv_user_name2);
            // The second name line is hidden when real_student equals the user's real name, which
            // also happens when both are "".
            if (courseUserName != null && courseUserName.equals(userRealName)) {
                findViewById(R.id.view_user_name2_line).setVisibility(View.GONE);
                userName2.setVisibility(View.GONE);
            } else {
                userName2.setText(courseUserName);
            }

            String addr = JsonUtils.getString(course, "location", "");
            String city = JsonUtils.getString(course, "city", "");
            ((TextView)findViewById(R.id.tv_lesson_addr)).setText(addr);
            // With no city, the first three characters of the address stand in: "ABCDEF" gives
            // "ABC", and "AB" gives "AB".
            if (!TextUtils.isEmpty(addr) && TextUtils.isEmpty(city)) {
                city = addr.substring(0, addr.length() > 3 ? 3 : addr.length());
            }

            //上课方式为8且城市和地址都不为空时显示地图，否则隐藏
            int lessonWay = JsonUtils.getInteger(course, "lesson_way", 0);
            // The map appears only for lesson_way 8 with both a city and an address; any other
            // case calls dismissMap.
            if (lessonWay == 8 && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(addr)) {
                showMap(city, addr);
            } else {
                dismissMap();
            }

            TextView tv_note = (TextView)findViewById(R.id.tv_note);
            // The note is read from the top-level JSON but is applied only when a course object
            // exists. If it is empty, the label shows grey placeholder text and tv_note keeps its
            // old text.
            String note = JsonUtils.getString(json, "note", "");
            if (TextUtils.isEmpty(note)) {
                TextView textview = (TextView)findViewById(R.id.textview);
                textview.setText(Html.fromHtml("<font color=\"#999999\">点击添加备注</font>"));
            } else {
                tv_note.setText(note);
            }
        }

        String startTime = JsonUtils.getString(json, "start_time" , "");
        String endTime = JsonUtils.getString(json, "end_time", "");
        // Both times are parsed once and reused for the day, the time range and the day-part
        // labels.
        Date startDate = TimeUtils.parse(startTime);
        Date endDate = TimeUtils.parse(endTime);

        TextView lessonDay = (TextView)findViewById(R.id.tv_lesson_time_day);
        lessonDay.setText(TimeUtils.getFormatDay3(startDate));
        TextView lessonTime = (TextView)findViewById(R.id.tv_lesson_time_time);
        lessonTime.setText(TimeUtils.getFormatTime(startDate, endDate));
        TextView lessonDayPart = (TextView)findViewById(R.id.tv_lesson_time_day_part);
        lessonDayPart.setText(TimeUtils.getFormatDayPart(startDate));

        TextView lessonId = (TextView)findViewById(R.id.tv_lesson_id);
        // Stored here for the note save in onAddNoteClick.
        mSerial_number = JsonUtils.getString(json, "serial_number", "");
        lessonId.setText(mSerial_number);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                CancelLessonFragmentDialog.newInstance(new CancelLessonFragmentDialog.OnResultInteface() {

                    @Override
                    public void onResult(final int item,final String reason) {
                        // The reason is sent as the chosen item number, and reason_text is added
                        // only when the user typed something.
                        String sn = mLessonDetail.serialNumber;
                        final LoadingDialog loading = LoadingDialog.createLoadingDialog(WaitPayLessonDetailActivity.this, true);
                        loading.setLoadingText("正在处理...");
                        loading.show();

                        Dictionary<String,Object> post_body = new Hashtable<String,Object>();
                        post_body.put("serial_number", sn);
                        post_body.put("reason", item);
                        if (!TextUtils.isEmpty(reason)) {
                            post_body.put("reason_text", reason);
                        }
                        mCancelLessonTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/cancelLesson?&auth_token=",post_body, new SimpleHttpManagerListener(){
                            @Override
                            public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
                                // On success the button is disabled and
                                // action_course_table_changed is broadcast before the activity
                                // finishes. Failures follow the same dialog-or-toast pattern as
                                // the note save.
                                if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
                                    BJToast.makeToastAndShow(WaitPayLessonDetailActivity.this, "成功取消");
                                    loading.dismiss();
                                    mCancelBtn.setEnabled(false);
                                    Intent board = new Intent("action_course_table_changed");
                                    sendBroadcast(board);
                                    finish();
                                } else if (loading.isShowing()) {
                                    loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
                                    loading.dismissDelay(2000);
                                } else {
                                    BJToast.makeToastAndShow(WaitPayLessonDetailActivity.this, JsonUtils.GetError(httpResult.mJson, state));
                                }
                            }
                        },null,0);
                    }
                }).show(getSupportFragmentManager(), getTag());
                break;
            case R.id.iv_confirm_hint:
                findViewById(R.id.rl_confirm_hint).setVisibility(View.GONE);
                break;
            case R.id.ll_call_ta:
                if (!TextUtils.isEmpty(mPhoneNumber)) {
                    // ACTION_DIAL with a tel: URI opens the dialer with the number filled in
                    // without placing the call.
                    String url = "tel:" + mPhoneNumber;
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used as the fragment tag when the cancel dialog is shown.
     */
    protected String getTag() {
        return WaitPayLessonDetailActivity.class.getName();
    }

    public void onJumpToOrderDetailClick(View view) {
        // The order screen opens only after a loaded course has supplied a purchase_id.
        if (!TextUtils.isEmpty(mOrderID)) {
            MyOrderDetailActivity.jumpToMyOrderDetail(this, mOrderID);
        }
    }
}
