/*
 * Feeds a ListView with recommended course rows. Each row shows a picture loaded from the item's
 * image URI and a title whose leading course-type text is drawn as a tag by TagSpan, followed by
 * the course name. Summary, price and status texts fill the rest of the row. Rows are recycled
 * through a ViewHolder kept in each view's tag, and the constructor's list is read in place.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.model.RecommendedCourseListModel;
import com.valravia.education.ui.widget.TagSpan;

import java.util.List;

public class LeftRecommendCourseAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read directly by every method; a null list makes getCount throw.
     */
    private List<RecommendedCourseListModel.CourseItem> list;

    public LeftRecommendCourseAdapter(Context context, List<RecommendedCourseListModel.CourseItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecommendedCourseListModel.CourseItem courseInfo = (RecommendedCourseListModel.CourseItem) getItem(position);
        final ViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated; reused rows get their
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_left_recommend_course, null);
            viewHolder.coursePic = (ImageView) convertView.findViewById(R.id.course_pic);
            viewHolder.courseTitle = (TextView) convertView.findViewById(R.id.course_title);
            viewHolder.courseInfo = (TextView) convertView.findViewById(R.id.course_related_info);
            viewHolder.coursePrice = (TextView) convertView.findViewById(R.id.course_price);
            viewHolder.courseStatus = (TextView) convertView.findViewById(R.id.course_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.coursePic.setImageURI(Uri.parse(courseInfo.image));
        // The span covers indices 0 to type_cn.length(), so only the type text gets the tag look,
        // e.g. type 视频课 tags the first three characters and the appended name stays plain; type_cn
        // must not be null because its length sets the span end.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(courseInfo.type_cn);
        ssb.setSpan(new TagSpan(context, R.drawable.ns_shape_blue_r2_frame, R.color.ns_blue, 9.0F, 3.0F, 1.0F, 6.0F), 0, courseInfo.type_cn.length(), 0);
        ssb.append(courseInfo.name);
        viewHolder.courseTitle.setText(ssb);
        viewHolder.courseInfo.setText(courseInfo.summary);
        viewHolder.coursePrice.setText(courseInfo.price);
        viewHolder.courseStatus.setText(courseInfo.status);

        return convertView;
    }

    class ViewHolder {
        ImageView coursePic;
        TextView courseTitle;
        TextView courseInfo;
        TextView coursePrice;
        TextView courseStatus;
    }
}
