/*
 * Shows the details of one scheduled lesson and the list of every lesson in its course. initDate
 * reads the NUMBER and ID extras and shows a loading dialog. Each onResume asks
 * NewCalenderRequestmanager for the detail, and the reply arrives through onReceive as an
 * ACTION_CLASS_COURSE_DETAIL broadcast. refreshView stores the schedule list that
 * ClassCourseAdapter reads, records the current lesson's number in tmp and fills the header. The
 * adapter then draws the current lesson with its own layout and the others as earlier or later
 * lessons. Clicks other than back are ignored until a model has arrived.
 */
package com.valravia.education.ui.activitys.classtable;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.manager.NewCalenderRequestmanager;
import com.valravia.education.models.NewClassDetailTableModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 线下班课课程详情
 */

public class ClassCourseDetailShowActivity extends BaseActivity implements
        View.OnClickListener {
    TextView mTvHeadTitle;
    RecyclerView mList;
    ClassCourseAdapter mAdapter;
    TextView mTvTitle;
    TextView mTvCount;
    TextView mTvPrice;
    Button mBtnGroup;
    Button mBtnManage;
    ImageView mImgBack;
    ResourceImageView mImgCover;
    TextView mTvClassCount;
    // 上个界面传过来的课程number值
    String courseNumber;
    /**
     * Set only in onReceive and null until the first reply; onClick and the adapter depend on it.
     */
    NewClassDetailTableModel model;
    /**
     * The model's schedule list, shared with the adapter. While it is null the list shows no rows.
     */
    private List<NewClassDetailTableModel.Result.Schedule> list;
    /**
     * Lesson number (getNo) of the schedule whose id equals scheduleId. It stays 0 if no schedule
     * matches, and the adapter compares each row against it.
     */
    int tmp;
    /**
     * From the ID extra. It selects the current lesson both in refreshView and in getItemViewType.
     */
    String scheduleId;
    private LoadingDialog mLoading;

    @Override
    protected void findViewById() {
        mTvHeadTitle = getViewById(R.id.activity_class_course_detail_head_title);
        mList = getViewById(R.id.class_list);
        mTvTitle = getViewById(R.id.class_name);
        mTvCount = getViewById(R.id.class_count);
        mTvPrice = getViewById(R.id.class_price);
        mBtnGroup = getViewById(R.id.btn_course_detail_im);
        mBtnManage = getViewById(R.id.btn_manage);
        mImgCover = getViewById(R.id.class_photo);
        mTvClassCount = getViewById(R.id.tv_count);
        mImgBack = getViewById(R.id.activity_class_course_detail_head_back);
        mImgBack.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_course_detail_show;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mTvHeadTitle.setText("线下班课课程详情");
        // Shown until the first broadcast arrives. onReceive dismisses it whatever the task id.
        mLoading = LoadingDialog.createLoadingDialog(this, true);
        mLoading.setLoadingText(getString(R.string.isLoading));
        mLoading.show();
        courseNumber = getIntent().getStringExtra("NUMBER");
        scheduleId = getIntent().getStringExtra("ID");
        mBtnManage.setOnClickListener(this);
        mBtnGroup.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(linearLayoutManager);
        mAdapter = new ClassCourseAdapter();
        mList.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is requested again on every resume, so returning from the chat or the preview
        // page reloads the data.
        NewCalenderRequestmanager.getInstance().requestClassCourseDetail(String.valueOf(scheduleId));
    }

    @Override
    protected boolean registerReceiver() {
        // Together with setBroadcastFilter, this lets the screen receive the
        // ACTION_CLASS_COURSE_DETAIL replies handled in onReceive.
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_CLASS_COURSE_DETAIL");
    }

    @Override
    public void onReceive(String action, int taskId, Bundle bundle) {
        super.onReceive(action, taskId, bundle);
        if (action.equals("ACTION_CLASS_COURSE_DETAIL")) {
            mLoading.dismiss();
            // Task id 1048580 carries the model under "item" and triggers a refresh. Task id
            // 1048581 carries a "message" that is shown as a toast only if non-empty. Any other id
            // only closes the dialog.
            if (taskId == 1048580) {
                model = (NewClassDetailTableModel) bundle.getSerializable("item");
                refreshView();
            } else if (taskId == 1048581) {
                String msg = bundle.getString("message");
                if (!TextUtils.isEmpty(msg)) {
                    BJToast.makeToastAndShow(this,msg);
                }
            }
        }
    }

    private void refreshView() {
        list = model.getResult().getSchedule();
        // The loop does not break, so if ids repeat the last match sets tmp. If nothing matches,
        // tmp keeps its earlier value.
        for (int i = 0; i < list.size(); i++) {
            if (scheduleId.equals(list.get(i).getId())) {
                tmp = list.get(i).getNo();
            }
        }
        // The adapter is notified first; it reads list and tmp, which are both already set at this
        // point.
        mAdapter.notifyDataSetChanged();
        mTvTitle.setText(model.getResult().getCourse().getDisplay_name());
        mTvCount.setText(model.getResult().getCourse().getTotal_pay() + "人报名");

        // A price of 0 shows "￥0"; any other value is concatenated as it comes from the model.
        if (model.getResult().getCourse().getPrices().getNow() == 0) {
            mTvPrice.setText("￥0");
        } else {
            mTvPrice.setText("￥" + model.getResult().getCourse().getPrices().getNow());
        }
        mImgCover.setImageUri(Uri.parse(model.getResult().getCourse().getCover_url()));
        // Shows done over all; for example, 3 finished lessons out of 10 read "已完成3/10".
        mTvClassCount.setText("已完成" +
                model.getResult().getProcess().getDone() + "/" + model.getResult().getProcess().getAll());
        // The group chat button appears only when the course has a non-empty group id.
        if (!TextUtils.isEmpty(model.getResult().getCourse().getGroup_id())) {
            mBtnGroup.setVisibility(View.VISIBLE);
        } else {
            mBtnGroup.setVisibility(View.GONE);
        }
        // 根据live_params字段是否为空判别是否是直播课程
        if (model.getResult().getEnter_room_params().getLive_params() == null) {
            mTvHeadTitle.setText("线下班课课节详情");
        } else {
            mTvHeadTitle.setText("直播课课节详情");
        }
    }

    @Override
    public void onClick(View v) {
        // Before the model loads, only the back button acts, because the other branches read the
        // model.
        if (model == null && !v.equals(mImgBack)) {
            return;
        }
        if (v.equals(mBtnGroup)) {
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.TIMETABLE_GROUP);
            ChatIMActivity.actionStart(this, null, 0,model.getResult().getCourse().getGroup_id());
        } else if (v.equals(mBtnManage)) {
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.TIMETABLE_MANAGE_CLASS);
            // An empty preview url does nothing. If sendToTarget returns true, that call has
            // handled the url. Only otherwise is the url opened in WebViewActivity.
            if (TextUtils.isEmpty(model.getResult().getCourse().getApp_preview_url())
                    || BJActionUtil.sendToTarget(this, model.getResult().getCourse().getApp_preview_url())) {
                return;
            }
            Intent preview = new Intent(this, WebViewActivity.class);
            preview.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            preview.putExtra("url", model.getResult().getCourse().getApp_preview_url());
            startActivity(preview);
        } else if (v.equals(mImgBack)) {
            this.finish();
        }
    }

    private class ClassCourseAdapter extends
            RecyclerView.Adapter<ClassCourseAdapter.ClassCourseHolder> {

        @Override
        public int getItemCount() {
            // No rows before the first reply.
            return list == null ? 0 : list.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (list == null) {
                return 1;
            } else {
                // Type 2 marks the row whose id equals scheduleId, and type 1 marks every other
                // row.
                return list.get(position).getId().equals(scheduleId) ? 2 : 1;
            }
        }

        @Override
        public ClassCourseHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
            View view = null;
            // The view type picks between the plain row layout and the current-lesson layout.
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_class_course_detail, parent, false);
            } else if (viewType == 2) {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_class_course_detail_current, parent, false);
            }
            return new ClassCourseHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(ClassCourseHolder holder, int position) {
            if (holder.type == 1) {
                // Type-1 rows are compared with tmp. A lower number gets "上 节" in grey 300, and a
                // higher one gets "下 节" in grey 500. For example, with tmp 5, row 3 reads "上 节"
                // and row 7 reads "下 节". A row with number equal to tmp but a different id gets no
                // text set.
                if (tmp > model.getResult().getSchedule().get(position).getNo()) {
                    holder.mTvTime.setTextColor(getResources().getColor(R.color.ns_grey_300));
                    holder.mTvTime.setText("上 节 " +
                            timeBegin(model.getResult().getSchedule().get(position).getBegan_at()) +
                            "-" + timeEnd(model.getResult().getSchedule().get(position).getEnded_at()));
                } else if (tmp < model.getResult().getSchedule().get(position).getNo()) {
                    holder.mTvTime.setTextColor(getResources().getColor(R.color.ns_grey_500));
                    holder.mTvTime.setText("下 节 " +
                            timeBegin(model.getResult().getSchedule().get(position).getBegan_at()) +
                            "-" + timeEnd(model.getResult().getSchedule().get(position).getEnded_at()));
                }
                holder.mBtnInto.setVisibility(View.GONE);
            } else if (holder.type == 2) {
                // The enter button only records the event and shows a toast saying to open the
                // class on a computer.
                holder.mBtnInto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonEvent.EventHandler.umengOnEvent(ClassCourseDetailShowActivity.this, CommonEvent.UmengEvent.TIMETABLE_INTO_ROOM);
                        ToastUtils.showLongToast(ClassCourseDetailShowActivity.this, R.string.open_live_class_on_computer);
                    }
                });
                // The button is visible only for live lessons (live_params not null) whose can_in
                // flag is true.
                if (model.getResult().getEnter_room_params().getLive_params() != null) {
                    if (model.getResult().getEnter_room_params().isCan_in()) {
                        holder.mBtnInto.setVisibility(View.VISIBLE);
                    } else {
                        holder.mBtnInto.setVisibility(View.GONE);
                    }
                } else {
                    holder.mBtnInto.setVisibility(View.GONE);
                }
                // The current row reads as its number followed by the time range, for example "第5节
                // " plus the start date-time, a dash and the end time.
                holder.mTvTime.setText("第"
                        + model.getResult().getSchedule().get(position).getNo()
                        + "节 "
                        + timeBegin(model.getResult().getSchedule().get(position).getBegan_at())
                        + "-"
                        + timeEnd(model.getResult().getSchedule().get(position).getEnded_at()));
            }

        }

        public class ClassCourseHolder extends RecyclerView.ViewHolder {
            TextView mTvTime;
            Button mBtnInto;
            /**
             * The view type passed in by onCreateViewHolder, so onBindViewHolder knows which
             * layout it is filling.
             */
            int type;

            public ClassCourseHolder(View itemView, int type) {
                super(itemView);
                mTvTime = (TextView) itemView.findViewById(R.id.tv_time_class);
                mBtnInto = (Button) itemView.findViewById(R.id.btn_into_room);
                this.type = type;
            }
        }

    }

    /**
     * 将时间字符串解析为日期，解析失败返回null
     */
    public Date timeTrans(String time) {
        // Builds a new formatter on each call. began_at and ended_at strings are expected in this
        // pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (Exception e) {

        }
        return date;
    }

    /**
     * 将时间变为字符串
     */
    private String timeBegin(String begin) {
        Date date = timeTrans(begin);
        // The start shows the date and minutes while the end shows only the time of day, so a row
        // reads as start date-time, a dash, then the end's HH:mm.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    private String timeEnd(String end) {
        Date date = timeTrans(end);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }
}
