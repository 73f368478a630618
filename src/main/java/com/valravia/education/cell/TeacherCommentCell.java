/*
 * Shows one comment row for a teacher. LoadView inflates the layout and caches eight views;
 * SetData then sets the rating icon and label, the text, time, student name and course line. The
 * student name comes from user.realname, or from course.real_student when that is empty. Course
 * visibility is decided twice, first by whether a course exists and then by the fr field, and the
 * fr check sets the final state.
 */
package com.valravia.education.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;

import util.misc.JsonUtils;
import util.misc.StringUtils;

public class TeacherCommentCell extends ListCell {
    /**
     * face_type values: 1 is good, 2 medium and 3 bad; any other value leaves the icon and label
     * untouched.
     */
    public static final int TYPE_GOOD = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_BAD = 3;

    private TextView mTvStuName;
    private ImageView mIvComment;
    private TextView mTvComment;
    private TextView mTvContent;
    private TextView mTvTime;
    private TextView mTvCourse;
    private TextView mTvCoursePre;
    private TextView mTvInviteComment;

    @Override
    public void SetData(final int row, final Object json, int status) {
        int type = JsonUtils.getInteger(json, "face_type", 0);
        switch (type) {
            case TYPE_GOOD:
                mIvComment.setImageResource(R.drawable.ic_good);
                mTvComment.setText("好评");
                break;
            case TYPE_NORMAL:
                mIvComment.setImageResource(R.drawable.ic_medium);
                mTvComment.setText("中评");
                break;
            case TYPE_BAD:
                mIvComment.setImageResource(R.drawable.ic_worse);
                mTvComment.setText("差评");
                break;
            default:
                break;
        }
        mTvContent.setText(JsonUtils.getString(json, "info", ""));
        // The time is shown as received, without formatting.
        mTvTime.setText(JsonUtils.getString(json, "create_time", ""));

        // Read once, because it serves both the name fallback and the course line below.
        Object course = JsonUtils.getObject(json, "course");

        // 优先显示学生真实姓名，为空时取课程中的学生姓名
        String name = JsonUtils.getString(JsonUtils.getObject(json, "user"), "realname", "");
        if (TextUtils.isEmpty(name)) {
            name = JsonUtils.getString(course, "real_student", "");
        }
        // ":" is appended, so an empty name shows as ":" alone.
        mTvStuName.setText(name + ":");

        // A missing course blanks the name and hides the prefix, but the fr block below overrides
        // these visibility settings.
        if (course != null) {
            String courseNameStr = JsonUtils.getString(course, "course_name", "");
            mTvCourse.setText(StringUtils.getMixSubString(courseNameStr, 12, "..."));
            mTvCoursePre.setVisibility(View.VISIBLE);
        } else {
            mTvCourse.setText("");
            mTvCoursePre.setVisibility(View.GONE);
        }
        // For fr 2, the invite label is shown and the course prefix and name become INVISIBLE,
        // keeping their space. Otherwise both become VISIBLE, even when the course was missing
        // above, and the name is then empty.
        if (JsonUtils.getInteger(json, "fr", 0) == 2) {
            mTvInviteComment.setVisibility(View.VISIBLE);
            mTvCoursePre.setVisibility(View.INVISIBLE);
            mTvCourse.setVisibility(View.INVISIBLE);
        } else {
            mTvInviteComment.setVisibility(View.GONE);
            mTvCoursePre.setVisibility(View.VISIBLE);
            mTvCourse.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before SetData, which writes into the views cached here; the view's tag points back
     * to this cell.
     */
    @Override
    public View LoadView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_comment, null);
        mTvStuName = (TextView) view.findViewById(R.id.tv_name);
        mIvComment = (ImageView) view.findViewById(R.id.iv_comment);
        mTvComment = (TextView) view.findViewById(R.id.tv_comment);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvCourse = (TextView) view.findViewById(R.id.tv_course);
        mTvCoursePre = (TextView) view.findViewById(R.id.tv_cour);
        mTvInviteComment = (TextView) view.findViewById(R.id.tv_invite_comment);
        view.setTag(this);
        return view;
    }

    /**
     * Neither click kind is handled; both return false.
     */
    @Override
    public boolean onCellClick(View view, Object json) {
        return false;
    }

    @Override
    public boolean onCellLongClick(View view, Object json) {
        return false;
    }
}
