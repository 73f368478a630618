/*
 * List adapter for choosing courses to recommend, with one toggle button per course row.
 * paramsList is the shared selection state. It starts with the number and type of each course in
 * courseList. Each toggle click adds or removes a pair, and every bind reads the list back through
 * containSelectedNumber to set the button state. getParamsList exposes that same list so a caller
 * can read the final selection.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.model.NewRecommendCourseModel;
import com.valravia.education.faketeacherlibrary.model.RecommendedCourseListModel;
import com.valravia.education.faketeacherlibrary.model.RecommondedCourseParameterModel;

import java.util.ArrayList;
import java.util.List;

public class AddNewRecommendedCourseAdapter extends BaseAdapter {
    private List<NewRecommendCourseModel> list;
    private Context context;
    private List<RecommondedCourseParameterModel> paramsList;

    /**
     * list is kept by reference, so later changes to it only show after notifyDataSetChanged. A
     * null courseList starts with no selection.
     */
    public AddNewRecommendedCourseAdapter(Context context, List<NewRecommendCourseModel> list, List<RecommendedCourseListModel.CourseItem> courseList) {
        this.context = context;
        this.list = list;
        paramsList = new ArrayList<>();
        if(courseList != null){
            for(int i = 0; i < courseList.size(); i++){
                RecommondedCourseParameterModel model = new RecommondedCourseParameterModel();
                model.number = courseList.get(i).number;
                model.type = courseList.get(i).type;
                paramsList.add(model);
            }
        }
    }

    public List<RecommondedCourseParameterModel> getParamsList(){
        return paramsList;
    }

    @Override
    public int getCount() {
        // list must be non-null, since its size is read directly.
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
        final NewRecommendCourseModel item = (NewRecommendCourseModel) getItem(position);
        ViewHolder viewHolds = null;
        // Only a fresh row inflates the layout and looks up its views; recycled rows reuse the
        // holder stored in the tag. Passing null as the parent means the root's XML layout_
        // attributes are not applied.
        if (convertView == null) {
            viewHolds = new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_new_recommended_course,null);
            viewHolds.textLayout = (LinearLayout) convertView.findViewById(R.id.text_layout);
            viewHolds.selectedState = (ImageButton) convertView.findViewById(R.id.select_state);
            viewHolds.coursePic = (ImageView) convertView.findViewById(R.id.course_pic);
            viewHolds.couseType = (TextView) convertView.findViewById(R.id.course_type);
            viewHolds.courseName = (TextView) convertView.findViewById(R.id.course_name);
            viewHolds.courseInfo = (TextView) convertView.findViewById(R.id.course_related_info);
            viewHolds.coursePrice = (TextView) convertView.findViewById(R.id.course_price);
            convertView.setTag(viewHolds);
        }else{
            viewHolds = (ViewHolder) convertView.getTag();
        }
        // The button is rebound on every call because rows are recycled. The listener reads the
        // course from this tag, so it acts on whatever item the row currently shows.
        viewHolds.selectedState.setTag(item);
        viewHolds.selectedState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewRecommendCourseModel courseItem = (NewRecommendCourseModel) v.getTag();
                RecommondedCourseParameterModel model = new RecommondedCourseParameterModel();
                model.number = courseItem.number;
                model.type = courseItem.type;
                // The state before the flip decides the action: unselected means add, selected
                // means remove, and then the flag is inverted. Removal uses List.remove(Object),
                // which looks for an element equal to the fresh model built above.
                if (!v.isSelected()) {
                    paramsList.add(model);
                } else {
                    paramsList.remove(model);
                }
                v.setSelected(!v.isSelected());
            }
        });
        // Selection is matched on number alone. For example, if a pair with number 7 and type 2 is
        // stored, a course with number 7 and type 1 also shows as selected.
        viewHolds.selectedState.setSelected(containSelectedNumber(item.number));
        viewHolds.coursePic.setImageURI(Uri.parse(item.image));
        viewHolds.couseType.setText(item.type_cn);
        viewHolds.courseName.setText(item.name);
        viewHolds.courseInfo.setText(item.summary);
        viewHolds.coursePrice.setText(item.price);
        return convertView;
    }

    public boolean containSelectedNumber(long number){
        for(int i = 0; i < paramsList.size(); i++){
            if(paramsList.get(i).number == number){
                return true;
            }
        }
        return false;
    }

    class ViewHolder {
        LinearLayout textLayout;
        ImageButton selectedState;
        ImageView coursePic;
        TextView couseType;
        TextView courseName;
        TextView courseInfo;
        TextView coursePrice;
    }
}
