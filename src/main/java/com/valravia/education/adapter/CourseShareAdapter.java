/*
 * Binds CourseShareModel items into item_course rows, reusing a ViewHolder cached by newView.
 * Unlike CourseAdapter, it writes every field unconditionally on each bind. No blanking step is
 * needed, but every field must be present.
 */
package com.valravia.education.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.models.CourseShareModel;
import com.valravia.education.ui.widget.TagSpan;
import com.valravia.education.views.ResourceImageView;

public class CourseShareAdapter extends BaseAdapter<CourseShareModel> {
    Context mContext;
    LayoutInflater mInflater;

    public CourseShareAdapter(Context context) {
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
        // bindView reads this holder back, so views passed to it must come from newView.
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(View view, int position, CourseShareModel course) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // An empty image clears the icon so recycled rows lose the old picture.
        if (TextUtils.isEmpty(course.getImage())) {
            holder.icon.setImageUri(null);
        } else {
            holder.icon.setImageUri(Uri.parse(course.getImage()));
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // typeCn must be non-null because its length bounds the span, which styles only the type
        // label before the appended name; e.g. "Live" then "Chess" styles chars 0 to 4.
        ssb.append(course.getTypeCn());
        ssb.setSpan(new TagSpan(view.getContext(), R.drawable.ns_shape_blue_r2_frame, R.color.ns_blue, 10f, 3f, 1f, 6f), 0, course.getTypeCn()
                .length(), 0);
        ssb.append(course.getName());
        holder.title.setText(ssb);
        holder.message.setText(course.getStatus());
        // statusColor must parse as a color string even for rows with no status, or parseColor
        // throws.
        int statusColor = Color.parseColor(course.getStatusColor());
        holder.message.setTextColor(statusColor);
        holder.text1.setText(course.getSummary());
        holder.text2.setText(course.getPrice());
    }

    /**
     * Course numbers serve as row ids, so each id is tied to the course rather than its position.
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
    }

}
