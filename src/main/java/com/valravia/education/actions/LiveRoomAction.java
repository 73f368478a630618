/*
 * Copies live-course parameters from the params map into a new LiveCourseModel, substituting
 * defaults for missing keys. It then shows a long toast with the open_live_class_on_computer
 * string.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.models.LiveCourseModel;

import java.util.Map;

/**
 * 直播课堂：提示用户到电脑端打开
 */
@ActionType(value = "live_room")
public class LiveRoomAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> map) {
        LiveCourseModel model = new LiveCourseModel();

        String courseNumber = map.get("course_number");
        String title = map.get("title");
        String startTime = map.get("start_time");
        String endTime = map.get("end_time");
        String courseType = map.get("type");
        String roomId = map.get("room_id");
        String token = map.get("token");
        String partnerId = map.get("partner_id");
        String sign = map.get("sign");
        String name = map.get("user_name");
        String avatar = map.get("user_avatar");
        String user_number = map.get("user_number");
        String course_type = map.get("course_type");

        // Numeric keys default to 0 when absent. A present but non-numeric value such as "abc"
        // makes Long.valueOf throw NumberFormatException before the toast is shown.
        model.setCourseNumber(courseNumber == null ? 0 : Long.valueOf(courseNumber));
        model.setStartTime(startTime);
        model.setEndTime(endTime);
        model.setType(courseType == null ? 0 : Integer.valueOf(courseType));
        model.setRoomNum(roomId == null ? 0 : Long.valueOf(roomId));
        model.setToken(token);
        model.setCourseName(title);
        model.setPartnerId(partnerId == null ? 0 : Long.valueOf(partnerId));
        // Sign and the user fields become empty strings when missing, whereas token, title and
        // both times stay null.
        model.setSign(sign == null ? "" : sign);
        model.setUser_name(name == null ? "" : name);
        model.setUser_avatar(avatar == null ? "" : avatar);
        model.setUser_number(user_number == null ? "" : user_number);
        // A missing course_type defaults to 2 rather than 0, unlike the other numeric fields; "3"
        // gives 3.
        model.setCourse_type(course_type == null ? 2 : Integer.valueOf(course_type));

        ToastUtils.showLongToast(context, R.string.open_live_class_on_computer);
    }
}
