/*
 * Edits a selection of recommended courses that arrives as a serialized model and hands the edited
 * selection back to the calling activity. onCreate reads the model and a course number from the
 * arguments. onViewCreated copies the model's results into the shared list and the adapter, and
 * UpdateView switches between the list, the empty message and the warning shown at three courses.
 * The add button opens a picker screen whose reply is appended in onActivityResult, each row's
 * icon removes its course, and the navbar completion item calls save, which returns the result and
 * finishes the activity.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.education.R;
import com.valravia.education.adapter.BaseAdapter;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.models.ClassCourseRecommentModel;
import com.valravia.education.ui.widget.TagSpan;
import com.valravia.education.views.ResourceImageView;

import java.util.ArrayList;
import java.util.List;

public class NewCourseRecommentSelectFragment extends BaseFragment implements View.OnClickListener{
    public static final String NEW_COURSE_NUMBER = "new_course_number";
    public static final String SELECT_COURSE = "select_course_new";
    public static final String SELECT_RECOMMENT_COURSE = "select_recomment_course";
    private ListView mListView;
    private TextView mNoData;
    private Button addBtn;
    /**
     * The adapter's getCount reads this list, so every change to it must be matched in the
     * adapter's own collection, as the row remove listener and onActivityResult do.
     */
    private List<ClassCourseRecommentModel.Result> list = new ArrayList<>();
    private CourseRecommentAdapter mAdapter;
    private Handler mHandler;
    private ClassCourseRecommentModel recommentModel;
    /**
     * Stays 0 when the argument is absent; onClick forwards it to the picker only when it is
     * positive.
     */
    private long mNumber;
    private TextView mWarn;
    /**
     * Request code for the picker launch; onActivityResult acts only on replies that carry it.
     */
    final int REQ_RECOMMENT = 1059;

    public NewCourseRecommentSelectFragment() {
    }

    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_recomment_select_new, container, false);
        mListView = (ListView) this.findViewById(view, R.id.fragment_course_recomment_select_list);
        mNoData = (TextView) this.findViewById(view, R.id.fragment_course_recomment_select_nodata);
        mWarn = (TextView) this.findViewById(view, R.id.fragment_course_recomment_select_warn);
        addBtn = (Button) this.findViewById(view, android.R.id.button1);
        return view;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        addBtn.setOnClickListener(this);
        this.getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            public void onClick(View v) {
                NewCourseRecommentSelectFragment.this.getActivity().finish();
            }
        });
        this.getNavBar().setTitle("推荐课程");
        this.getNavBar().setNavBarMenuListener(new OnNavBarMenuListener() {
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // The menu item reuses android.R.id.button1, the id of the add button view, but it
                // is handled by the navbar listener below and leads to save rather than the
                // picker.
                menu.addItem(android.R.id.button1, -1, R.string.completed,1, 3);
                return menu;
            }

            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == android.R.id.button1) {
                   save();
                }
                // Returns true for every item, including ones other than button1.
                return true;
            }
        });
        // When the arguments held a model with results, they seed the list; otherwise an empty
        // model is created so that onClick and the row remove listener have a model to write the
        // list into.
        if (this.recommentModel != null && this.recommentModel.getResult() != null) {
            this.list.addAll(this.recommentModel.getResult());
        }else{
            recommentModel = new ClassCourseRecommentModel();
        }
        // mAdapter was built in onCreate, which runs before this method, so it is ready here.
        this.mListView.setAdapter(this.mAdapter);
        // Visibility depends only on the size of list, so it can be set before the adapter is
        // filled.
        UpdateView();
        if (this.list.size() > 0) {
            this.mAdapter.addCollection(this.list);
            this.mAdapter.notifyDataSetChanged();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Example: an empty list shows the no-data text and the add button; two courses show the list
     * and the add button; exactly three show the list and the warning and hide the add button, so
     * nothing more can be added from this screen.
     */
    private void UpdateView() {
        if(list.size() > 0){
            mListView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            if(list.size() == 3){
                mWarn.setVisibility(View.VISIBLE);
                addBtn.setVisibility(View.GONE);
            }else{
                mWarn.setVisibility(View.GONE);
                addBtn.setVisibility(View.VISIBLE);
            }
        }else{
            mNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mWarn.setVisibility(View.GONE);
            addBtn.setVisibility(View.VISIBLE);
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key leaves the model null and the number 0; onViewCreated handles the null
        // model.
        if (this.getArguments() != null) {
            if (this.getArguments().containsKey(SELECT_RECOMMENT_COURSE)) {
                this.recommentModel = (ClassCourseRecommentModel) this.getArguments().getSerializable(SELECT_RECOMMENT_COURSE);
            }
            if (this.getArguments().containsKey(NEW_COURSE_NUMBER)) {
                mNumber = this.getArguments().getLong(NEW_COURSE_NUMBER, 0);
            }
        }
        this.mHandler = new Handler();
        this.mAdapter = new CourseRecommentAdapter(getContext());
    }

    @Override
    public void onClick(View v) {
        if(v.equals(addBtn)){
            if(recommentModel != null && list != null){
                // The current list is written into the model so the picker receives the courses
                // already chosen under "select_course_pre".
                recommentModel.setResult(list);
            }
            Intent intent = ActivityHelper.getStartFragmentIntent(getContext(), NewCourseRecommentFragment.class);
            intent.putExtra("select_course_pre", recommentModel);
            if(mNumber > 0){
                intent.putExtra(NEW_COURSE_NUMBER, mNumber);
            }
            startActivityForResult(intent, REQ_RECOMMENT);
        }
    }

    /**
     * Row count comes from the fragment's list rather than from the adapter's own collection, so
     * both are updated together wherever items are added or removed.
     */
    private class CourseRecommentAdapter extends BaseAdapter<ClassCourseRecommentModel.Result> {
        class ViewHolder {
            ResourceImageView icon;
            TextView title;
            TextView text1;
            TextView text2;
            ImageView img;
        }

        public CourseRecommentAdapter(Context context) {
            super(context);
        }

        protected View newView(Context context, int position, ViewGroup parent) {
            NewCourseRecommentSelectFragment.CourseRecommentAdapter.ViewHolder holder = new NewCourseRecommentSelectFragment.CourseRecommentAdapter.ViewHolder();
            // Inflated with no parent, so the item layout's root layout parameters are not applied
            // against the list.
            View view = LayoutInflater.from(context).inflate(R.layout.item_course_recomment_select, (ViewGroup)null);
            holder.icon = (ResourceImageView) NewCourseRecommentSelectFragment.this.findViewById(view, android.R.id.icon);
            holder.title = (TextView) NewCourseRecommentSelectFragment.this.findViewById(view, android.R.id.title);
            holder.text1 = (TextView) NewCourseRecommentSelectFragment.this.findViewById(view, android.R.id.text1);
            holder.text2 = (TextView) NewCourseRecommentSelectFragment.this.findViewById(view, android.R.id.text2);
            holder.img = (ImageView) NewCourseRecommentSelectFragment.this.findViewById(view, android.R.id.selectedIcon);
            view.setTag(holder);
            return view;
        }

        protected void bindView(View convertView, int position,final ClassCourseRecommentModel.Result o) {
            NewCourseRecommentSelectFragment.CourseRecommentAdapter.ViewHolder holder = (NewCourseRecommentSelectFragment.CourseRecommentAdapter.ViewHolder)convertView.getTag();
            if (o != null) {
                if (!TextUtils.isEmpty(o.getCover_url())) {
                    holder.icon.setImageUri(Uri.parse(o.getCover_url()));
                } else {
                    // Passing null clears the image left on a reused row.
                    holder.icon.setImageUri(null);
                }

                // Title and price are cleared first because rows are reused; without this a course
                // with no price would show the previous row's price.
                holder.title.setText("");
                holder.text2.setText("");
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                String type_cn = "";
                // Example: type 2 selects the second label; a type outside 1 to 4 leaves the label
                // empty, the span below covers zero characters, and the title is just the display
                // name.
                switch (o.getType()){
                    case 1:
                        type_cn = "1对1";
                        break;
                    case 2:
                        type_cn = "直播班课";
                        break;
                    case 3:
                        type_cn = "视频课";
                        break;
                    case 4:
                        type_cn = "线下班课";
                        break;
                }
                ssb.append(type_cn);
                // The span covers only the label's characters, from 0 to its length, so the
                // display name appended next stays plain text.
                ssb.setSpan(new TagSpan(NewCourseRecommentSelectFragment.this.getContext(), R.drawable.ns_shape_blue_r2_frame, R.color.ns_blue, 9, 3, 1, 6), 0, type_cn.length(), 0);
                ssb.append(o.getDisplay_name());

                holder.title.setText(ssb);
                if (!TextUtils.isEmpty(o.getPrice_human())) {
                    holder.text2.setText(o.getPrice_human());
                }
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the course by equals from both the list and the adapter;
                        // UpdateView then may show the empty message, or bring the add button back
                        // when the count drops from three to two.
                        list.remove(o);
                        UpdateView();
                        recommentModel.setResult(list);
                        mAdapter.remove(o);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

        }

        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0L;
        }

        public int getCount() {
            return NewCourseRecommentSelectFragment.this.list.size();
        }
    }

    /**
     * Ends the screen with RESULT_OK in both branches; a kept selection travels under the
     * SELECT_COURSE key.
     */
    private void save() {
        Intent intent = new Intent();
        // A missing model or an empty list is reported as a deletion; otherwise the updated model
        // is returned.
        if(recommentModel == null || list.size() <= 0){
            intent.putExtra("delete_recomment", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }else{
            recommentModel.setResult(list);
            intent.putExtra("delete_recomment", false);
            intent.putExtra(SELECT_COURSE, recommentModel);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        // Finishing here delivers the result set just above to the caller.
        getActivity().finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the picker request is handled; other replies leave the
        // selection unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_RECOMMENT) {
            // The returned model replaces the current one, and its results are appended to both
            // the list and the adapter rather than merged, so two kept courses plus two returned
            // ones give four rows.
            recommentModel = (ClassCourseRecommentModel) data.getSerializableExtra("select_course");
            list.addAll(recommentModel.getResult());
            UpdateView();
            mAdapter.addCollection(recommentModel.getResult());
            mAdapter.notifyDataSetChanged();
        }
    }
}
