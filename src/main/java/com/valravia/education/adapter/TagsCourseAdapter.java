/*
 * Binds each course row from the caller's list, held by reference, so every edit made here changes
 * that list and getTagsAllCourses returns it. editState is read at bind time: changeAdapterState
 * redraws so each visible row switches its handles and whether a tap opens the course's scheme
 * through BJActionUtil. getChangedRecommondedCourseParameterArray reads the list in its current
 * order, after any drags.
 */
package com.valravia.education.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.faketeacherlibrary.model.TagsCourseListModel.TagsCourseItem;
import com.valravia.education.faketeacherlibrary.model.TagsCourseParameterModel;

import java.util.List;

/**
 * The courses of one course category. In edit mode the rows show the delete and drag handles
 * (the drag-sort list moves and removes rows through {@link #add(int, TagsCourseItem)} and
 * {@link #remove(int)}) and do not open the course. The list is held by reference.
 */
public class TagsCourseAdapter extends android.widget.BaseAdapter {

    private final Context context;
    /**
     * Shared with the caller: changes either side make are seen by the other, and the adapter only
     * learns of outside changes at the next redraw.
     */
    private final List<TagsCourseItem> list;
    private boolean editState;

    public TagsCourseAdapter(Context context, List<TagsCourseItem> list) {
        this.context = context;
        this.list = list;
    }

    /** The courses' numbers and types in the current order, as the save request sends them. */
    public TagsCourseParameterModel[] getChangedRecommondedCourseParameterArray() {
        // One new parameter per course, in list order; an empty list gives an empty array.
        TagsCourseParameterModel[] array = new TagsCourseParameterModel[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = new TagsCourseParameterModel();
            array[i].course_number = list.get(i).number;
            array[i].course_type = list.get(i).type;
        }
        return array;
    }

    public List<TagsCourseItem> getTagsAllCourses() {
        return list;
    }

    /** Adds the next page's courses. */
    public void expansionListSize(List<TagsCourseItem> more) {
        // Collection.addAll throws on a null collection, so more must not be null.
        list.addAll(more);
        notifyDataSetChanged();
    }

    /**
     * Redrawing makes every visible row rebind with the new state.
     */
    public void changeAdapterState(boolean state) {
        editState = state;
        notifyDataSetChanged();
    }

    /**
     * An index outside the list throws, as List.remove does.
     */
    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public void add(int position, TagsCourseItem item) {
        list.add(position, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike BaseAdapter<T>, a position past the list throws instead of returning null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommended_course, parent, false);
        }
        // The item and views are captured per bind, so a recycled row's listeners act on the item
        // it now shows.
        final TagsCourseItem item = list.get(position);
        final View frontDelete = convertView.findViewById(R.id.delete_front);
        final View dragImg = convertView.findViewById(R.id.drag_handle);
        final View redDelete = convertView.findViewById(R.id.click_remove);
        View textLayout = convertView.findViewById(R.id.text_layout);
        // A disabled view gets no clicks even with the listener set below, so in edit mode the row
        // does not open the course.
        textLayout.setEnabled(!editState);
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BJActionUtil.sendToTarget(context, item.scheme);
            }
        });
        // Tapping the front delete swaps it for the drag handle and the red delete; this holds
        // only for that view until its next bind.
        frontDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontDelete.setVisibility(View.GONE);
                dragImg.setVisibility(View.VISIBLE);
                redDelete.setVisibility(View.VISIBLE);
            }
        });
        // Each bind resets the handles, so a recycled row never keeps a red delete revealed for
        // another item.
        frontDelete.setVisibility(editState ? View.VISIBLE : View.GONE);
        dragImg.setVisibility(editState ? View.VISIBLE : View.GONE);
        redDelete.setVisibility(View.GONE);
        // A null image clears the picture so a recycled row does not show the previous course's
        // image.
        if (item.image != null) {
            ((ImageView) convertView.findViewById(R.id.course_pic)).setImageURI(Uri.parse(item.image));
        } else {
            ((ImageView) convertView.findViewById(R.id.course_pic)).setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.course_type)).setText(item.type_cn);
        ((TextView) convertView.findViewById(R.id.course_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.course_related_info)).setText(item.summary);
        ((TextView) convertView.findViewById(R.id.course_price)).setText(item.price);
        return convertView;
    }
}
