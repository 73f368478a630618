/*
 * Binds CourseModel items into course rows. newView inflates item_course once per row and caches
 * its views in a ViewHolder tag. bindView reuses that holder to fill in the image, the type-tagged
 * title, status, summary and price for whatever course the row now shows. Class courses that are
 * not drafts get a copy-course link, which only shows a toast. Row ids are the course numbers.
 */
package com.valravia.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.fragments.NewClassCourseFragment;
import com.valravia.education.models.CourseModel;
import com.valravia.education.ui.widget.TagSpan;
import com.valravia.education.views.ResourceImageView;

public class CourseAdapter extends BaseAdapter<CourseModel> {
    Context mContext;
    LayoutInflater mInflater;

    public CourseAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_course, null);
        ViewHolder holder = new ViewHolder();
        holder.icon = (ResourceImageView) findViewById(view, android.R.id.icon);
        holder.title = (TextView) findViewById(view, android.R.id.title);
        holder.message = (TextView) findViewById(view, android.R.id.message);
        holder.text1 = (TextView) findViewById(view, android.R.id.text1);
        holder.text2 = (TextView) findViewById(view, android.R.id.text2);
        holder.copyCourse = (TextView) findViewById(view, R.id.item_course_copycourse);
        // bindView reads this tag back, so any view it receives must have come from newView.
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(View view, int position, final CourseModel course) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // A null or empty image clears the icon, so a reused row drops the previous picture.
        if (TextUtils.isEmpty(course.getImage())) {
            holder.icon.setImageUri(null);
        } else {
            holder.icon.setImageUri(Uri.parse(course.getImage()));
        }

        // All four texts are blanked first because each is set only when its field is non-empty;
        // otherwise a recycled row would keep the old course's text.
        holder.title.setText("");
        holder.text1.setText("");
        holder.text2.setText("");
        holder.message.setText("");
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(course.getTypeCn())) {
            ssb.append(course.getTypeCn());
            // The span covers just the type label, so only the label gets the tag style; e.g. type
            // "Video" and name "Algebra" give "VideoAlgebra" with chars 0 to 5 styled.
            ssb.setSpan(new TagSpan(view.getContext(), R.drawable.ns_shape_blue_r2_frame, R.color.ns_blue, 9f, 3f, 1f, 6f), 0,
                    course.getTypeCn().length(), 0);
        }
        if (!TextUtils.isEmpty(course.getName())) {
            ssb.append(course.getName());
        }
        holder.title.setText(ssb);
        if (!TextUtils.isEmpty(course.getStatus())) {
            holder.message.setText(course.getStatus());
            // When status is non-empty, statusColor must be a parseable color string such as
            // #FF0000, or parseColor throws.
            int statusColor = Color.parseColor(course.getStatusColor());
            holder.message.setTextColor(statusColor);
        }
        if (!TextUtils.isEmpty(course.getSummary())) {
            holder.text1.setText(course.getSummary());
        }
        if (!TextUtils.isEmpty(course.getPrice())) {
            holder.text2.setText(course.getPrice());
        }
        // Hidden by default on each bind so a reused row shows the link only when the current
        // course qualifies.
        holder.copyCourse.setVisibility(View.GONE);
        // Shown only for type class_course whose status is not 草稿 (draft); an empty type skips the
        // check before equals is reached.
        if (!TextUtils.isEmpty(course.getType()) && !"草稿".equals(course.getStatus())
                && course.getType().equals("class_course")) {
            course.getNumber();
            holder.copyCourse.setVisibility(View.VISIBLE);
            holder.copyCourse.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToastUtils.showLongToast(mContext, R.string.open_class_on_computer);
                }
            });
        }
    }

    /**
     * Uses the course number as the id, so ids follow the course rather than its position.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getNumber();
    }

    class ViewHolder {
        ResourceImageView icon;
        TextView title;
        TextView message;
        TextView text1;
        TextView text2;
        TextView copyCourse;
    }

    /**
     * Logs the copy event, then opens NewClassCourseFragment with the course number and a copy
     * flag as extras.
     */
    private final void gotoCopyClassCourse(long number) {
        CommonEvent.EventHandler.umengOnEvent(mContext, CommonEvent.UmengEvent.CLASS_COURSE_COPYCOURSE);
        Intent intent = ActivityHelper.getStartFragmentIntent(mContext, NewClassCourseFragment.class);
        intent.putExtra("extra_number", number);
        intent.putExtra("extra_copy", true);
        mContext.startActivity(intent);
    }
}
