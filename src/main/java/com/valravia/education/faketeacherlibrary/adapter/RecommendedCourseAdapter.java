/*
 * Adapts recommended courses for a ListView with a normal mode and an edit mode, toggled by
 * changeAdapterState. In normal mode, tapping a row's text area opens the course's scheme through
 * BJActionUtil, except video courses, which show a toast instead. In edit mode the text area is
 * disabled and the left delete icon and drag handle are shown. remove and add change the
 * constructor's list in place and refresh. getChangedRecommondedCourseParameterArray turns the
 * current list order into type and number pairs, so calling it after a reorder gives the new
 * order.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.api.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.faketeacherlibrary.model.RecommendedCourseListModel;
import com.valravia.education.faketeacherlibrary.model.RecommondedCourseParameterModel;

import java.util.List;

public class RecommendedCourseAdapter extends BaseAdapter {

    private Context context;
    private List<RecommendedCourseListModel.CourseItem> list;
    /**
     * Read by getView on every bind; only changeAdapterState sets it.
     */
    private boolean editState = false;


    /**
     * Rebuilt on each call to the getter below; it holds the array returned most recently.
     */
    private RecommondedCourseParameterModel[] changeParameterArray;

    public RecommendedCourseAdapter(Context context,
                                    List<RecommendedCourseListModel.CourseItem> list) {
        this.context = context;
        this.list = list;
    }


    /**
     * Builds one parameter object per item, in list order. For a list of three courses, the array
     * has length 3 and index i holds the type and number of item i.
     */
    public RecommondedCourseParameterModel[] getChangedRecommondedCourseParameterArray() {
        changeParameterArray = new RecommondedCourseParameterModel[list.size()];
        for (int i = 0; i < list.size(); i++) {
            RecommondedCourseParameterModel model = new RecommondedCourseParameterModel();
            model.type = list.get(i).type;
            model.number = list.get(i).number;
            changeParameterArray[i] = model;
        }

        return changeParameterArray;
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
     * Changes the shared list in place, so later items move down one index, and then redraws. The
     * position must lie in 0..size-1 for List.remove.
     */
    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Inserts at location, which must lie in 0..size, shifting later items up, and then redraws.
     */
    public void add(int location, RecommendedCourseListModel.CourseItem course) {
        list.add(location, course);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecommendedCourseListModel.CourseItem item = (RecommendedCourseListModel.CourseItem) getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommended_course, null);
            viewHolder.textLayout = (LinearLayout) convertView.findViewById(R.id.text_layout);
            viewHolder.frontDelete = (TextView) convertView.findViewById(R.id.delete_front);
            viewHolder.coursePic = (ImageView) convertView.findViewById(R.id.course_pic);
            viewHolder.courseType = (TextView) convertView.findViewById(R.id.course_type);
            viewHolder.courseName = (TextView) convertView.findViewById(R.id.course_name);
            viewHolder.courseInfo = (TextView) convertView.findViewById(R.id.course_related_info);
            viewHolder.coursePrice = (TextView) convertView.findViewById(R.id.course_price);
            viewHolder.dragImg = (ImageView) convertView.findViewById(R.id.drag_handle);
            viewHolder.redDelete = (TextView) convertView.findViewById(R.id.click_remove);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set again on every bind so the click uses the item this row shows now.
        viewHolder.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is the receiver of equals, so each item needs a non-null type.
                if (item.type.equals("video_course")) {
                    ToastUtils.showLongToast(context, "暂不支持在手机上编辑视频课");
                } else {
                    BJActionUtil.sendToTarget(context, item.scheme);
                }
            }
        });
        // The text area is re-enabled on each bind because a recycled row may still be disabled
        // from edit mode.
        viewHolder.textLayout.setEnabled(true);     //初始化每个item时，内容均处于可点击编辑状态
        viewHolder.frontDelete.setVisibility(View.GONE);    //初始化隐藏左侧删除图标
        final ViewHolder holder = viewHolder;
        // Swaps the left icon for the drag handle and the red delete label on this row only;
        // nothing records the change, so the next bind of this row resets it.
        viewHolder.frontDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.frontDelete.setVisibility(View.GONE);
                holder.dragImg.setVisibility(View.VISIBLE);
                holder.redDelete.setVisibility(View.VISIBLE);
            }
        });

        // The image string is parsed as a URI and handed to the ImageView.
        viewHolder.coursePic.setImageURI(Uri.parse(item.image));
        viewHolder.courseType.setText(item.type_cn);
        viewHolder.courseName.setText(item.name);
        viewHolder.courseInfo.setText(item.summary);
        viewHolder.coursePrice.setText(item.price);


        // Both are hidden on every bind so a recycled row does not keep the state that a
        // delete-icon tap left on it.
        viewHolder.dragImg.setVisibility(View.GONE);
        viewHolder.redDelete.setVisibility(View.GONE);


        //如果是修改状态，则显示左侧删除图标和拖动图标，内容不可点击
        if (editState) {
            viewHolder.frontDelete.setVisibility(View.VISIBLE);
            viewHolder.textLayout.setEnabled(false);
            viewHolder.dragImg.setVisibility(View.VISIBLE);
            // The red delete label stays hidden in edit mode until the left delete icon on that
            // row is tapped.
            viewHolder.redDelete.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's views in the row's tag so reused rows skip the lookups.
     */
    class ViewHolder {
        LinearLayout textLayout;
        TextView frontDelete;
        TextView redDelete;
        ImageView dragImg;
        ImageView coursePic;
        TextView courseType;
        TextView courseName;
        TextView courseInfo;
        TextView coursePrice;

    }

    /**
     * Sets the mode and redraws every visible row, since each getView reads editState when it
     * binds.
     */
    public void changeAdapterState(boolean changeState) {
        editState = changeState;
        notifyDataSetChanged();
    }
}
