/*
 * Fills a RecyclerView with one row per InterestCourse, showing a course-kind label, the name, the
 * price and an interest-subsidy label. A tap on the row's setting area is forwarded to the
 * OnInterestSettingListener together with that row's course. The list is kept by reference from
 * the constructor, so changes the caller makes to it show up once the caller notifies the adapter.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.listeners.OnInterestSettingListener;
import com.valravia.education.faketeacherlibrary.model.InterestCourseModel;

import java.util.List;

public class InterestSettingAdapter extends RecyclerView.Adapter<InterestSettingAdapter.InterestSettingViewHolder> {
    private Context context;
    /**
     * Never null-checked; a null list passed in makes getItemCount throw.
     */
    private List<InterestCourseModel.InterestCourse> dataList;

    /**
     * Optional and set after construction; the click handler skips it while it is null.
     */
    private OnInterestSettingListener listener;

    public void setOnInterestSettingListener(OnInterestSettingListener listener) {
        this.listener = listener;
    }

    public InterestSettingAdapter(Context context, List<InterestCourseModel.InterestCourse> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public InterestSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_interest_setting, parent, false);
        return new InterestSettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InterestSettingViewHolder holder, int position) {
        // Final so the click listener captures this row's course; the listener is re-attached on
        // each bind because holders are recycled.
        final InterestCourseModel.InterestCourse model = dataList.get(position);
        // Type 1 shows 一对一; type 2 depends on lesson_way, where 2 gives 直播课 and anything else
        // gives 线下班课; every other type shows 视频课.
        if (model.type == 1) {
            holder.courseType.setText("一对一");
        } else if (model.type == 2) {
            if (model.lesson_way == 2) {
                holder.courseType.setText("直播课");
            } else {
                holder.courseType.setText("线下班课");
            }
        } else {
            holder.courseType.setText("视频课");
        }
        holder.courseName.setText(model.display_name);

        // A null price blanks the field, so a recycled row does not keep the last row's price.
        if (model.price == null) {
            holder.coursePrice.setText("");
        } else {
            holder.coursePrice.setText("¥ " + model.price);
        }

        // A missing tie_xi block and a null or empty free_info both show 不贴息; otherwise the count
        // is wrapped with 期贴息, e.g. free_info "6" gives " 6期贴息". Each label starts with a space.
        if (model.tie_xi == null) {
            holder.interestSetting.setText(" 不贴息");
        } else {
            if (model.tie_xi.free_info == null || model.tie_xi.free_info.equals("")) {
                holder.interestSetting.setText(" 不贴息");
            } else {
                holder.interestSetting.setText(" " + model.tie_xi.free_info + "期贴息");
            }
        }

        holder.interestSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.setInterestSettingListener(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class InterestSettingViewHolder extends RecyclerView.ViewHolder {
        LinearLayout interestSettingLayout;
        TextView courseType;
        TextView courseName;
        TextView coursePrice;
        TextView interestSetting;

        public InterestSettingViewHolder(View itemView) {
            super(itemView);
            interestSettingLayout = (LinearLayout) itemView.findViewById(R.id.interest_setting_layout);
            courseType = (TextView) itemView.findViewById(R.id.course_type);
            courseName = (TextView) itemView.findViewById(R.id.course_name);
            coursePrice = (TextView) itemView.findViewById(R.id.course_price);
            interestSetting = (TextView) itemView.findViewById(R.id.interest_setting);
        }
    }
}
