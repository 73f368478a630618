/*
 * Backs a ListView of course categories with two modes. In the normal mode, tapping a row opens
 * NewCourseTypeActivity for that category. In the edit mode, toggled by changeAdapterState, rows
 * show a delete marker and drag handle and stop taking clicks. remove and add change the shared
 * list and redraw, so moving a row is a remove followed by an add. getChangedCourseTypeIdArray
 * then reports the resulting id order, prefixed by the id given at construction.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.model.CourseTypeSortModel;
import com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.newcourstyperelated.NewCourseTypeActivity;

import java.util.List;

public class DragCourseSortAdapter extends BaseAdapter {
    private boolean editState = false;//当前adapter状态，默认不编辑状态
    private Context context;
    /**
     * The caller's own list object; remove and add change it in place, so the caller sees the new
     * order too.
     */
    private List<CourseTypeSortModel.ResultItem> list;
    /**
     * Rebuilt from scratch on every getChangedCourseTypeIdArray call.
     */
    private int[] changedCourseTypeId;
    /**
     * An id kept outside the list and always placed first in the id array.
     */
    private int firstModelOfListId;
    private int normalState;

    public DragCourseSortAdapter(Context context, List<CourseTypeSortModel.ResultItem> list, int firstId) {
        this.context = context;
        this.list = list;
        firstModelOfListId = firstId;
    }

    public int[] getChangedCourseTypeIdArray() {
        // The array is one longer than the list: slot 0 holds firstModelOfListId and slot i holds
        // the id of list item i-1, e.g. first id 7 and list ids 3, 5 give [7, 3, 5].
        changedCourseTypeId = new int[list.size() + 1];
        changedCourseTypeId[0] = firstModelOfListId;
        for (int i = 1; i < list.size() + 1; i++) {
            changedCourseTypeId[i] = list.get(i-1).id;
        }
        return changedCourseTypeId;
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
        // The row position doubles as the id, so ids change whenever rows move.
        return position;
    }

    /**
     * 从adapter中移除item
     *
     * @param position
     */
    public void remove(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list; notifyDataSetChanged
        // redraws every row.
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 向adapter中添加item
     *
     * @param position
     * @param courseSort
     */
    public void add(int position, CourseTypeSortModel.ResultItem courseSort) {
        list.add(position, courseSort);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the tag on convertView, so every visibility and text below is
        // reset on each call rather than only at inflation.
        final CourseTypeSortModel.ResultItem item = (CourseTypeSortModel.ResultItem) getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_sort2, null);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.text_layout);
            viewHolder.frontDelete = (TextView) convertView.findViewById(R.id.delete_front);
            viewHolder.courseType = (TextView) convertView.findViewById(R.id.course_type);
            viewHolder.courseCount = (TextView) convertView.findViewById(R.id.course_count);
            viewHolder.sortArrow = (TextView) convertView.findViewById(R.id.sort_arrow);
            viewHolder.dragImg = (ImageView) convertView.findViewById(R.id.drag_handle);
            viewHolder.redDelete = (TextView) convertView.findViewById(R.id.click_remove);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each bind starts the marker hidden and re-attaches its handler; tapping the marker hides
        // it and the sort arrow and shows the drag handle and the red delete button, for that row
        // only.
        viewHolder.frontDelete.setVisibility(View.GONE);
        viewHolder.frontDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.frontDelete.setVisibility(View.GONE);
                viewHolder.sortArrow.setVisibility(View.GONE);
                viewHolder.dragImg.setVisibility(View.VISIBLE);
                viewHolder.redDelete.setVisibility(View.VISIBLE);
            }
        });

        viewHolder.courseType.setText(item.name);
        viewHolder.courseCount.setText(String.valueOf(item.contents_count)+"门课程");
        //数据的绑定和一般的listview一样

        viewHolder.layout.setEnabled(true);
        // Normal-mode defaults: sort arrow shown, drag handle and red delete hidden, row
        // clickable; the edit branch below overrides them.
        viewHolder.sortArrow.setVisibility(View.VISIBLE);
        viewHolder.dragImg.setVisibility(View.GONE);
        viewHolder.redDelete.setVisibility(View.GONE);
        if (editState) {
            if (position == 0) {
                viewHolder.frontDelete.setVisibility(View.GONE);
            }
            // Disabling the row layout keeps its click listener from opening the category page
            // while editing; the front delete marker and drag handle replace the arrow.
            viewHolder.layout.setEnabled(false);
            viewHolder.frontDelete.setVisibility(View.VISIBLE);
            viewHolder.sortArrow.setVisibility(View.GONE);
            viewHolder.dragImg.setVisibility(View.VISIBLE);
            viewHolder.redDelete.setVisibility(View.GONE);
        }

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the category id and name as the "tagId" and "tagName" extras.
                Intent intent = new Intent(context, NewCourseTypeActivity.class);
                intent.putExtra("tagId", item.id);
                intent.putExtra("tagName", item.name);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * 改变编辑状态
     *
     * @param state_mode
     */
    public void changeAdapterState(boolean state_mode) {
        // Redraws all rows so the new mode's visibility rules take effect at once.
        this.editState = state_mode;
        notifyDataSetChanged();
    }

    class ViewHolder {
        LinearLayout layout;
        TextView frontDelete;
        TextView courseType;
        TextView courseCount;
        TextView sortArrow;
        ImageView dragImg;
        TextView redDelete;
    }

    public boolean isEditState() {
        return editState;
    }
}
