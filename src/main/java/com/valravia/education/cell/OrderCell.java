/*
 * Binds one order record into a row with the other party's avatar and name, a completed-hours
 * progress line, the status, course name, lesson way, unit price and total. Tapping the avatar
 * opens the chat screen for that user's number in the student role. LoadView keeps the views that
 * SetData rewrites for each record. Whole hour counts are shown without a trailing ".0".
 */
package com.valravia.education.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiahulian.hermes.IMConstants;
import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.views.CircleImageView;

import util.misc.JsonUtils;

public class OrderCell extends ListCell {

    private CircleImageView mIvUserPic;//用户头像
    private TextView mTvStuName;//用户名
    private TextView mTvOrderStatus;//订单状态(部分完成...)
    private TextView mTvOrderStatus2;//订单状态
    private TextView mTvLessonName;//课程名字
    private TextView mTvLessonType;//课程类型   现场 / 网络
    private TextView mTvLessonPrice; //课时单价（元/小节）
    private TextView mTvOrderPrice; //订单总额

    @Override
    public void SetData(int position, Object object, int viewType) {

        final Object user = JsonUtils.getObject(object, "user");
        // The default head is set on every bind. The avatar URL, the chat click and the name are
        // set when "user" is present, and cleared otherwise.
        mIvUserPic.setPlaceholder(R.drawable.img_head_default);
        if (user != null) {
            mIvUserPic.setImageUrl(JsonUtils.getString(user, "avatar_url", ""), 1);
            // A new listener is created on each bind and captures this record's user, so a reused
            // row opens chat with the user currently shown.
            mIvUserPic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The number is read at tap time; an absent key passes an empty string to
                    // ChatIMActivity.actionStart.
                    final String number = JsonUtils.getString(user, "number", "");
                    ChatIMActivity.actionStart(mIvUserPic.getContext(), number,
                            IMConstants.IMMessageUserRole.STUDENT.value(), null);
                }
            });
            mTvStuName.setText(JsonUtils.getString(user, "realname", ""));
        } else {
            mIvUserPic.setImageUrl("", 1);
            mIvUserPic.setOnClickListener(null);
            mTvStuName.setText("");
        }

        // Both counts default to 0. A value equal to its int truncation prints as an integer,
        // otherwise as the double: use_hours 3.0 and hours 10.0 give "已完成3/10课时", while 2.5 and
        // 10.0 give "已完成2.5/10课时".
        double usehours = JsonUtils.getDouble(object, "use_hours", 0);
        double hours = JsonUtils.getDouble(object, "hours", 0);
        int usehoursInt = (int)usehours;
        int hoursInt = (int)hours;
        String usehoursStr = "";
        String hoursStr = "";
        if(usehours - usehoursInt == 0){
            usehoursStr = String.valueOf(usehoursInt);
        }else{
            usehoursStr = String.valueOf(usehours);
        }
        if(hours - hoursInt == 0){
            hoursStr = String.valueOf(hoursInt);
        }else{
            hoursStr = String.valueOf(hours);
        }

        mTvOrderStatus2.setText(JsonUtils.getString(object, "status_name", ""));
        mTvOrderStatus.setText("已完成" + usehoursStr + "/" + hoursStr + "课时");
        mTvLessonName.setText(JsonUtils.getString(object, "course_name", ""));
        mTvLessonType.setText(JsonUtils.getString(object, "lesson_way_name", ""));

        // Price and total are shown as the server strings; no number formatting or currency is
        // added here.
        mTvLessonPrice.setText(JsonUtils.getString(object, "price",""));
        mTvOrderPrice.setText(JsonUtils.getString(object, "pay_money",""));

    }

    @Override
    public View LoadView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, null);
        mIvUserPic = (CircleImageView) view.findViewById(R.id.iv_stu_pic);//用户头像
        mTvStuName = (TextView) view.findViewById(R.id.tv_student_name);//用户名
        mTvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);//订单状态(部分完成...)
        mTvOrderStatus2 = (TextView) view.findViewById(R.id.tv_order_status2);//订单状态
        mTvLessonName = (TextView) view.findViewById(R.id.tv_lesson_name);//课程名字
        mTvLessonType = (TextView) view.findViewById(R.id.tv_lesson_type);//课程类型   现场 / 网络
        mTvLessonPrice = (TextView) view.findViewById(R.id.tv_lesson_price);//课时单价
        mTvOrderPrice = (TextView) view.findViewById(R.id.tv_order_price);//订单总额

		view.setTag(this);

		return view;
	}


    @Override
    public boolean onCellClick(View view, Object object) {
        return false;
    }

    @Override
    public boolean onCellLongClick(View view, Object object) {
        return false;
    }
}
