/*
 * Shows a drop-down list of live courses beneath an anchor view and opens the live room for a
 * tapped course. The popup, list view and adapter are built once in the constructor. Callers then
 * supply data with setLiveList, optionally set a listener and row margins, and call show or
 * dismiss. The listener hears onShow after each show call and onDismiss when the window closes.
 * Row padding comes from the margins stored by setHorizontalMargin, which the inner adapter reads
 * when it inflates a row.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.models.LiveCourseModel;

import java.util.List;

import util.misc.TimeUtils;

/**
 * 直播课下拉列表
 */
public class LiveCoursePopupWindow {

    private Context mContext;
    private PopupWindow mPopupWindow;

    private ListView mLiveCourseListView;
    private View mContentView;
    private LiveCourseAdapter mAdapter;
    private LiveCoursePopupWindowListener mListener;

    // 边距
    private int mLeft = -1;
    /**
     * -1 means unset; the adapter applies a margin only when it is greater than zero, otherwise
     * the padding is 0.
     */
    private int mRight = -1;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public LiveCoursePopupWindow(Context context) {
        init(context);
    }

    /**
     *
     * @param context 上下文
     */
    private void init(Context context) {
        this.mContext = context;
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_live_course_popup_list, null);
        mLiveCourseListView = (ListView) mContentView.findViewById(R.id.live_course_popup_listView);

        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable is set, with a transparent colour, so that together with
        // outside-touchable and focusable the popup can be closed by touching outside it.
        ColorDrawable cd = new ColorDrawable(mContext.getResources().getColor(R.color.ns_transparent));

        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true); //设置PopupWindow可触摸
        mPopupWindow.setOutsideTouchable(true); //设置非PopupWindow区域可触摸
        // Overrides the WRAP_CONTENT width passed to the constructor, so the list spans the full
        // width available to the popup.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every way the window closes, including outside touches, not only calls
                // to dismiss().
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });

        mAdapter = new LiveCourseAdapter(mContext);
        mLiveCourseListView.setAdapter(mAdapter);

        //设置listview点击事件
        mLiveCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<LiveCourseModel> list = mAdapter.getData();
                if (list != null) {
                    int size = list.size();
                    // Guards against a click landing on a position beyond the current data, for
                    // example right after the list was replaced.
                    if ((size > 0) && (position < size)) {
                        LiveCourseModel model = list.get(position);
                        ActivityHelper.gotoLiveRoom(view.getContext(), model, false);
                    }
                }
            }
        });
    }

    /**
     * 外部设置列表
     * @param list 列表
     */
    public void setLiveList(List<LiveCourseModel> list) {
        mAdapter.setData(list);
        // The list view redraws with the new data whether or not the popup is showing.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 外部设置监听
     * @param listener 监听器
     */
    public void setListener(LiveCoursePopupWindowListener listener) {
        this.mListener = listener;
    }

    /**
     * 判断自身是否显示
     * @return 是否显示
     */
    public boolean isShowing() {
        boolean res = false;
        try {
            // Any exception is printed and reported as not showing.
            res = mPopupWindow.isShowing();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 设置自身消失
     */
    public void dismiss() {
        try {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onDismiss is called here even when the window was not showing, and the window's own
        // dismiss callback can also notify the listener for the same close.
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    /**
     * 显示PopupWindow
     * @param parent 附属在此View下面
     */
    public void show(View parent) {
        // With no anchor nothing is displayed, but the listener is still told onShow.
        if (parent == null) {
            if (mListener != null) {
                mListener.onShow();
            }
            return;
        }

        try {
            // Anchors the popup below the parent's bottom-left corner; a failure is only printed
            // and onShow still fires.
            mPopupWindow.showAsDropDown(parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.onShow();
        }
    }

    /**
     * 直播课列表，x轴边距，与父控件保持一致
     * @param left 左边距
     * @param right 右边距
     */
    public void setHorizontalMargin(int left, int right) {
        // Only rows inflated after this call pick up the new values; rows already created and
        // recycled keep their earlier padding.
        this.mLeft = left;
        this.mRight = right;
    }

    /**
     * LiveCoursePopupWindow 外部事件监听
     */
    public interface LiveCoursePopupWindowListener {
        /**
         * 消失
         */
        void onDismiss();

        /**
         * 显示
         */
        void onShow();
    }

    public class LiveCourseAdapter extends AbstractAdapter<LiveCourseModel> {
        public LiveCourseAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_live_course_layout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                //子类中为null重新赋值并保存
                int id = getLayoutId();
                if (id > 0) {
                    // Left and right padding come from the popup's margins and are set only at
                    // inflation; top and bottom padding from the layout are kept.
                    convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
                    convertView.setPadding((mLeft > 0 ? mLeft : 0), convertView.getPaddingTop(),
                            (mRight > 0 ? mRight : 0), convertView.getPaddingBottom());
                } else {
                    convertView = getLayoutView();
                }
            }
            LiveCourseModel t = (LiveCourseModel) getItem(position);
            // The row's tag holds the course it currently shows and is updated each time the view
            // is reused.
            convertView.setTag(t);
            initView(position, convertView, t);
            return convertView;
        }

        @Override
        public void initView(int position, View v, LiveCourseModel liveCourseModel) {
            TextView mRemindContentTextView = (TextView) v.findViewById(R.id.live_course_remind_content_textView);
            TextView mRemindTimeTextView = (TextView) v.findViewById(R.id.live_course_remind_time_textView);

            // The course name is inserted into the format of the string resource; the start time
            // is formatted by TimeUtils for display.
            mRemindContentTextView.setText(String.format(mContext.getString(R.string.live_course_remind_for_one),
                    liveCourseModel.getCourseName()));
            mRemindTimeTextView.setText(TimeUtils.getFormatDateTimeForLiveCourse(liveCourseModel.getStartTime()));
        }
    }
}
