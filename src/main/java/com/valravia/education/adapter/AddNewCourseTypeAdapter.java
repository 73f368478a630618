/*
 * Lists the courses that can be added and tracks which of them the user ticks. The constructor
 * seeds a selection list from the courses already chosen. Each row's select button adds or removes
 * an entry on click. getView rebuilds the button's selected state from that list by course number,
 * so recycled rows stay accurate. Callers read the selection through getParamsList, and
 * expansionListSize appends further pages to the displayed list.
 */
package com.valravia.education.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.model.AllPresentCourseListModel;
import com.valravia.education.faketeacherlibrary.model.TagsCourseListModel;
import com.valravia.education.faketeacherlibrary.model.TagsCourseParameterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次添加主题课程的适配器
 */
public class AddNewCourseTypeAdapter extends android.widget.BaseAdapter {
    private Context context;
    /**
     * Courses shown as rows; this is the caller's own list, which expansionListSize grows in
     * place.
     */
    private List<AllPresentCourseListModel.CourseItem> list;
    /**
     * Selected courses as number/type pairs; it starts with the pre-selected ones and changes on
     * each select-button click.
     */
    private List<TagsCourseParameterModel> paramsList;


    /**
     * A null selectedCourseList leaves the selection empty; list must be non-null because getCount
     * calls its size.
     */
    public AddNewCourseTypeAdapter(Context context, List<AllPresentCourseListModel.CourseItem> list, List<TagsCourseListModel.TagsCourseItem> selectedCourseList) {
        this.context = context;
        this.list = list;
        paramsList = new ArrayList<>();
        if (selectedCourseList != null) {
            for (int i = 0; i < selectedCourseList.size(); i++) {
                TagsCourseParameterModel tagsCourseParameterModel = new TagsCourseParameterModel();
                tagsCourseParameterModel.course_number = selectedCourseList.get(i).number;
                tagsCourseParameterModel.course_type = selectedCourseList.get(i).type;
                paramsList.add(tagsCourseParameterModel);
            }
        }
    }

    /**
     * Returns the live field rather than a copy, so the result reflects every click made after the
     * call.
     */
    public List<TagsCourseParameterModel> getParamsList() {
        return paramsList;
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

    /**
     * Appends to the same list passed to the constructor, so that list must accept addAll;
     * notifyDataSetChanged then redraws with the new rows.
     */
    public void expansionListSize(List<AllPresentCourseListModel.CourseItem> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AllPresentCourseListModel.CourseItem item = (AllPresentCourseListModel.CourseItem) getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_recommended_course, null);
            viewHolder.textLayout = (LinearLayout) convertView.findViewById(R.id.text_layout);
            viewHolder.selectedState = (ImageButton) convertView.findViewById(R.id.select_state);
            viewHolder.coursePic = (ImageView) convertView.findViewById(R.id.course_pic);
            viewHolder.couseType = (TextView) convertView.findViewById(R.id.course_type);
            viewHolder.courseName = (TextView) convertView.findViewById(R.id.course_name);
            viewHolder.courseInfo = (TextView) convertView.findViewById(R.id.course_related_info);
            viewHolder.coursePrice = (TextView) convertView.findViewById(R.id.course_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The tag is reset on every bind so that a recycled button's click acts on the course now
        // shown, not the one the row first held.
        viewHolder.selectedState.setTag(item);
        viewHolder.selectedState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllPresentCourseListModel.CourseItem courseItem = (AllPresentCourseListModel.CourseItem) v.getTag();
                TagsCourseParameterModel tagsCourseParameterModel = new TagsCourseParameterModel();
                tagsCourseParameterModel.course_number = courseItem.number;
                tagsCourseParameterModel.course_type = courseItem.type;
                // Branches on the state before the toggle: unselected means add, selected means
                // remove, and the flip happens afterwards.
                if (!v.isSelected()) {
                    paramsList.add(tagsCourseParameterModel);
                } else {
                    paramsList.remove(tagsCourseParameterModel);
                }
                v.setSelected(!v.isSelected());
            }
        });
        // Selection is recomputed from paramsList on each bind so a reused row does not keep the
        // previous course's checked state.
        viewHolder.selectedState.setSelected(containSelectedNumber(item.number));
        viewHolder.coursePic.setImageURI(Uri.parse(item.image));
        viewHolder.couseType.setText(item.type_cn);
        viewHolder.courseName.setText(item.name);
        viewHolder.courseInfo.setText(item.summary);
        viewHolder.coursePrice.setText(item.price);
        return convertView;
    }

    class ViewHolder {
        ImageView coursePic;
        ImageButton selectedState;
        TextView couseType;
        TextView courseName;
        TextView courseInfo;
        TextView coursePrice;
        LinearLayout textLayout;
    }


    /**
     * Linear scan that compares course_number only and ignores type; e.g. if 42 is selected, any
     * item numbered 42 reports true. An empty selection returns false.
     */
    public boolean containSelectedNumber(long number) {
        for (int i = 0; i < paramsList.size(); i++) {
            if (paramsList.get(i).course_number == number) {
                return true;
            }
        }
        return false;
    }
}
