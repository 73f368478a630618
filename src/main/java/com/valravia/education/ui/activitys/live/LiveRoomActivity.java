/*
 * Lists the teacher's live class rooms and gates starting a new live broadcast. Each onResume asks
 * LiveManager for the live status and shows a loading dialog. The answer arrives as an
 * ACTION_LIVE_STATUS broadcast, which onReceive handles by storing mLiveModel, dismissing the
 * dialog and refilling the adapter. The open button uses mLiveModel and the app config. If the
 * previous live is closed, it opens the live screen directly. Otherwise it shows a dialog whose
 * first button calls LiveManager.closeLive, and the later ACTION_LIVE_CLOSE broadcast dismisses
 * loading and opens the live screen.
 */
package com.valravia.education.ui.activitys.live;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.manager.LiveManager;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.LiveCourseModel;
import com.valravia.education.models.LiveOpenModel;
import com.valravia.education.models.LiveRoomModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.utils.dateutils.DateUtils;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

public class LiveRoomActivity extends BaseActivity implements View.OnClickListener {
    private ListView mList;
    private RelativeLayout mTip;
    private Button mBtnLive;
    private LiveRoomAdapter mAdapter;
    private LoadingDialog mLoading;
    private LiveCourseModel mLiveCourseModel;
    /**
     * Latest status from the ACTION_LIVE_STATUS broadcast; it is null until the first one arrives,
     * and until then the open button returns without doing anything.
     */
    private LiveRoomModel mLiveModel;
    private EmptyLayout mEmptyLayout;

    @Override
    protected void findViewById() {
        mBtnLive = (Button) findViewById(R.id.btn_open);
        mList = (ListView) findViewById(R.id.list_live_room);
        mTip = (RelativeLayout) findViewById(R.id.help_one_open_live);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.live_list_empty_view);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.live_room);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_room_main;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mBtnLive.setOnClickListener(this);
        // One dialog is created here and reused: onResume and the close-live button show it, and
        // onReceive dismisses it for both broadcast actions.
        mLoading = LoadingDialog.createLoadingDialog(this, true);
        mLoading.setLoadingText(getString(R.string.isLoading));

        initEmptyLayoutForEmpty();

        mAdapter = new LiveRoomAdapter(this);
        mList.setAdapter(mAdapter);

        // The help tip shows only while the stored user setting is true; tapping it saves false,
        // so it stays hidden on later visits.
        if (AppContext.getInstance().userSetting.getTipOpenLive()) {
            mTip.setVisibility(View.VISIBLE);
            mTip.setOnClickListener(this);
        } else {
            mTip.setVisibility(View.GONE);
        }
        UserManager.getInstance().requestConfigV1();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The status is requested on every resume, so returning from the live screen refreshes the
        // room list through the next ACTION_LIVE_STATUS broadcast.
        LiveManager.getInstance().getLiveStatus();
        // Showing a dialog on a finishing activity's window is skipped.
        if (!isFinishing())
            mLoading.show();
    }

    public void initEmptyLayoutForEmpty() {
        // The list shows this empty layout whenever the adapter has no rooms, with its button
        // hidden.
        mList.setEmptyView(mEmptyLayout);

        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_no_live);
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_live_list);
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.GONE);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }


    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        // These two actions are the ones onReceive acts on; any other action is ignored there.
        intentFilter.addAction("ACTION_LIVE_CLOSE");
        intentFilter.addAction("ACTION_LIVE_STATUS");

    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnLive)) {
            // Returns silently if the status has not loaded yet, the pre-live section is missing,
            // or the app config has no micro_live entry. Example: tapping before the first status
            // broadcast does nothing.
            if (mLiveModel == null || mLiveModel.getResult() == null || mLiveModel.getResult().getPre_micro__live() == null || AppContext.getInstance().userSetting.getAppConfig().getMicro_live() == null) {
                return;
            }
            // When the config marks micro live as not ready, the config's own disable message is
            // shown and nothing opens.
            if (!AppContext.getInstance().userSetting.getAppConfig().getMicro_live().ready) {
                BJToast.makeToastAndShow(this, AppContext.getInstance().userSetting.getAppConfig().getMicro_live().micro_disable_msg);
                return;
            }
            // is_close true means no earlier live is still running, so the live screen opens at
            // once; otherwise the user must choose what to do with the running live.
            if (mLiveModel.getResult().getPre_micro__live().isIs_close()) {
                CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.LIVE_ROOM_RIGHT_NOW);
                startActivity(ActivityHelper.openLiveIntent(this));
            } else {
                new BJDialog.Builder(this)
                        .setTitle("直播异常")
                        .setMessage("检测到您有正在进行的直播，是否立即回到直播间？")
                        .setButtons(new String[]{"取消", "进直播间"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500), getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View v, int which, EditText inputText) {
                                // which is the button index in the order of setButtons: 1 is the
                                // second button and 0 is the first.
                                if (which == 1) {
                                    CommonEvent.EventHandler.umengOnEvent(LiveRoomActivity.this, CommonEvent.UmengEvent.LIVE_ROOM_RIGHT_NOW);
                                    LiveOpenModel model = new LiveOpenModel();
                                    model.setResult(new LiveOpenModel.Result());
                                    model.getResult().setEnter_room_params(new LiveOpenModel.Result.EnterRoomParams());
                                    if (mLiveModel.getResult().getPre_micro__live().getEnter_room_params() != null) {
                                        model.getResult().getEnter_room_params().setComend_text(mLiveModel.getResult().getPre_micro__live().getEnter_room_params().getComend_text());
                                    }
                                    ToastUtils.showLongToast(LiveRoomActivity.this, R.string.open_live_class_on_computer);
                                } else if (which == 0) {
                                    // The first button closes the running live and shows loading;
                                    // the ACTION_LIVE_CLOSE broadcast that follows opens the live
                                    // screen.
                                    LiveManager.getInstance().closeLive();
                                    mLoading.show();
                                }
                                return false;
                            }
                        }).build().show();
            }

        } else if (v.equals(mTip)) {
            // Hides the tip now and saves false so it is not shown again.
            mTip.setVisibility(View.GONE);
            AppContext.getInstance().userSetting.saveTipOpenLive(false);
        }
    }


    @Override
    public void onReceive(String action, int type, Bundle data) {
        if ("ACTION_LIVE_STATUS".equals(action)) {
            // Only type 1048580 is handled; for other types the loading dialog stays up and the
            // list is unchanged.
            if (type == 1048580) {
                mLoading.dismiss();
                // Replaces the stored model with the serialized "item" from the broadcast bundle;
                // the lines below call getResult on it without a null check.
                mLiveModel = (LiveRoomModel) data.getSerializable("item");
                // When the pre-live section or its enter_room_params is null, mLiveCourseModel keeps
                // its earlier value.
                if (mLiveModel.getResult().getPre_micro__live() != null && mLiveModel.getResult().getPre_micro__live().getEnter_room_params() != null) {
                    mLiveCourseModel = mLiveModel.getResult().getPre_micro__live().getEnter_room_params().getLive_params();
                }
                // Clearing before adding makes each status broadcast replace the room list instead
                // of appending to it.
                mAdapter.clearData();
                mAdapter.addData(mLiveModel.getResult().getLive_class_room());
                mAdapter.notifyDataSetChanged();


            }
        } else if ("ACTION_LIVE_CLOSE".equals(action)) {
            // After a successful close, the live screen opens, the same one reached directly when
            // is_close is true.
            if (type == 1048580) {
                mLoading.dismiss();
                startActivity(ActivityHelper.openLiveIntent(this));
            }
        }
    }

    public class LiveRoomAdapter extends AbstractAdapter<LiveRoomModel.Result.LiveClassRoom> {

        public LiveRoomAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_live_room;
        }

        @Override
        public void initView(int position, View convertView, LiveRoomModel.Result.LiveClassRoom item) {
            TextView tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_live_name);
            TextView tvStatus = (TextView) convertView.findViewById(R.id.into_room);

            FrameLayout todayLayout = (FrameLayout) convertView.findViewById(R.id.today_layout);
            TextView todayTime = (TextView) convertView.findViewById(R.id.today_time);
            LinearLayout notToday = (LinearLayout) convertView.findViewById(R.id.text1);


            String today = DateUtils.getTodayDate();
            String toMorrow = DateUtils.getTomorrowDate();
            // start_time is parsed with Long.valueOf, so a non-numeric value throws
            // NumberFormatException while the row binds.
            String time = DateUtils.getTimeOfDate(Long.valueOf(item.getStart_time()));
            String month = DateUtils.getMonthOfDate(Long.valueOf(item.getStart_time()));
            String day = DateUtils.getDayOfDate(Long.valueOf(item.getStart_time()));
            String dateStr = DateUtils.timeStampToStr(Long.valueOf(item.getStart_time()));
            // The day check compares formatted date strings from DateUtils against today's and
            // tomorrow's. A recycled row may come from a today item, so the other days' layout is
            // restored first.
            notToday.setVisibility(View.VISIBLE);
            todayLayout.setVisibility(View.GONE);
            if (dateStr.equals(today)) {
                notToday.setVisibility(View.GONE);
                todayLayout.setVisibility(View.VISIBLE);
                tvDay.setText("今天");
                todayTime.setText(time);
            } else if (dateStr.equals(toMorrow)) {
                tvDay.setText("明天");
                tvTime.setText(time);
            } else {
                // Integer.parseInt drops leading zeros: month "03" and day "07" would show as 3月
                // and 7日.
                tvDay.setText(Integer.parseInt(month) + "月");
                tvTime.setText(Integer.parseInt(day) + "日");
            }
            // An empty title leaves the name view's current text unchanged.
            if (!TextUtils.isEmpty(item.getTitle())) {
                tvName.setText(item.getTitle());
            }
            // The enter label is visible only when the item allows entry, but its click listener
            // below is attached in either case.
            if (item.isCan_in()) {
                tvStatus.setVisibility(View.VISIBLE);
            } else {
                tvStatus.setVisibility(View.GONE);
            }
            tvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonEvent.EventHandler.umengOnEvent(LiveRoomActivity.this, CommonEvent.UmengEvent.LIVE_ROOM_ENTER_CLASSROOM);
                    ToastUtils.showLongToast(LiveRoomActivity.this, R.string.open_live_class_on_computer);
                }
            });
        }
    }
}
