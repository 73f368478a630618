/*
 * Lets the user pick courses to recommend and returns them to the calling activity. onCreate
 * starts a CourseApi request; onSuccess stores the courses in list, drops the course being edited
 * (mNumber), and posts a re-run of onViewCreated to the main thread. That re-run fills the adapter
 * and registers the save menu. Courses already recommended, passed in under SELECT_COURSE_PRE, are
 * tracked by number in ids; their rows show a tag instead of a checkbox. Checked rows collect in
 * listSelect, which save() wraps in a new model under SELECT_COURSE.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.adapter.BaseAdapter;
import com.valravia.education.api.CourseApi;
import com.valravia.education.models.ClassCourseRecommentModel;
import com.valravia.education.ui.widget.TagSpan;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewCourseRecommentFragment extends BaseFragment implements View.OnClickListener {
    public static final String SELECT_COURSE = "select_course";
    public static final String SELECT_COURSE_PRE = "select_course_pre";
    /**
     * Courses recommended earlier, read from the arguments; only their numbers are used, via ids.
     */
    private ClassCourseRecommentModel recommentModel;
    private TextView noData;
    private ListView mListView;
    private Handler mHandler;
    /**
     * Courses from the last successful request, minus the course being edited; it is cleared and
     * refilled on each success.
     */
    private List<ClassCourseRecommentModel.Result> list = new ArrayList<>();
    /**
     * Courses the user has checked, in tap order; this exact list becomes the result.
     */
    private ArrayList<ClassCourseRecommentModel.Result> listSelect = new ArrayList<>();
    private CourseRecommentAdapter mAdapter;
    private RequestCall mDetailCall;
    /**
     * Numbers of the previously recommended courses; it is created in onCreate and rebuilt in
     * every onViewCreated pass.
     */
    private List<String> ids;
    /**
     * Stays 0 when the argument is absent, and the filter in onSuccess only runs when it is
     * positive.
     */
    private long mNumber;//编辑课程传过来的番号，目的是为了过滤该课程

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_course_recomment_new, container, false);

        mListView = (ListView) findViewById(v, android.R.id.list);
        noData = (TextView) findViewById(v, android.R.id.text1);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        getNavBar().setTitle("选择课程");
        // The save menu is registered only in a pass where list is non-empty, such as the re-run
        // posted from onSuccess.
        if (list.size() > 0)
            getNavBar().setNavBarMenuListener(new OnNavBarMenuListener() {
                @Override
                public NavBarMenu onCreateOptionsMenu() {
                    NavBarMenu menu = new NavBarMenu();
                    menu.addItem(android.R.id.button1, -1, R.string.save, 1, 3);
                    return menu;
                }

                @Override
                public void onPrepareOptionsMenu(NavBarMenu menu) {

                }

                @Override
                public boolean onOptionsItemSelected(NavBarMenuItem item) {
                    if (item.getItemId() == android.R.id.button1) {
                        save();
                    }
                    return true;
                }
            });
        if (recommentModel != null) {
            if (recommentModel.getResult().size() > 0) {
                // ids is cleared before it is refilled, so the second pass from onSuccess does not
                // add each number twice.
                ids.clear();
                for (ClassCourseRecommentModel.Result model : recommentModel.getResult()) {
                    ids.add(model.getNumber());
                }
            }
        }
        // The list is shown only when the adapter exists and courses arrived; otherwise the
        // empty-state text is shown.
        if (mAdapter != null && list.size() > 0) {
            mAdapter.addCollection(list);
            mListView.setAdapter(mAdapter);
            noData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey(SELECT_COURSE_PRE)) {
                recommentModel = (ClassCourseRecommentModel) getArguments().getSerializable(SELECT_COURSE_PRE);
            }
            if (getArguments().containsKey("new_course_number")) {
                mNumber = getArguments().getLong("new_course_number", 0);
            }
        }
        // The request starts before any view exists. Results are held in list and applied to the
        // view later through mHandler.
        showProgressDialog();
        mDetailCall = CourseApi.getCourseRecommentList(new INetRequestListener<ClassCourseRecommentModel>() {
            @Override
            public void onSuccess(ClassCourseRecommentModel classCourseRecommentModel, Map<String, String> map, RequestParams requestParams) {
                dismissProgressDialog();
                list.clear();
                list.addAll(classCourseRecommentModel.getResult());
                // Example: with mNumber 1234, the first entry whose number string parses to 1234
                // is removed. The break keeps the loop from reading indexes that shifted after the
                // removal.
                if (mNumber > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (!TextUtils.isEmpty(list.get(i).getNumber()) && Long.parseLong(list.get(i).getNumber()) == mNumber) {
                            list.remove(i);
                            break;
                        }
                    }
                }
                // A null mDetailCall means no request is in flight.
                mDetailCall = null;
                // The view is refreshed once it exists, also while the screen is in the
                // background, so the courses and the save menu show when the user returns.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh is skipped when the fragment has no view at that moment.
                        if (getView() != null) {
                            dismissProgressDialog();
                            onViewCreated(getContainerView(), null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final NetResponseError netResponseError, RequestParams requestParams) {
                dismissProgressDialog();
                mDetailCall = null;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failure messages are shown only while the fragment is resumed; otherwise
                        // the error is dropped.
                        if (isResumed()) {
                            dismissProgressDialog();
                            BJToast.makeToastAndShow(getContext(), netResponseError.getReason());
                        }
                    }
                });

            }
        });
        // Created in onCreate on the main thread, so posted runnables run on the main thread,
        // where touching views is allowed.
        mHandler = new Handler();
        mAdapter = new CourseRecommentAdapter(getContext());
        ids = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {

    }


    private void save() {
        // At least one newly checked course is required; previously recommended courses do not
        // count.
        if (listSelect.size() < 1) {
            new BJDialog.Builder(getActivity())
                    .setTitle(getString(R.string.tip))
                    .setMessage("未选择推荐课程")
                    .setButtons(new String[]{"继续选择"})
                    .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue)})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View view, int position, EditText message) {

                            return false;
                        }
                    }).build().show();
        } else {
            // The selection is wrapped in the same model type that arrives under
            // SELECT_COURSE_PRE, so the caller reads both the same way.
            ClassCourseRecommentModel model = new ClassCourseRecommentModel();
            model.setResult(listSelect);
            Intent intent = new Intent();
            intent.putExtra(SELECT_COURSE, model);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

    }


    private class CourseRecommentAdapter extends BaseAdapter<ClassCourseRecommentModel.Result> {

        public CourseRecommentAdapter(Context context) {
            super(context);
        }

        @Override
        protected View newView(Context context, int position, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // The holder is stored as the view's tag so bindView can reach the child views without
            // looking them up again.
            View view = LayoutInflater.from(context).inflate(R.layout.item_course_recomment, null);
            holder.icon = (ResourceImageView) findViewById(view, android.R.id.icon);
            holder.title = (TextView) findViewById(view, android.R.id.title);
            holder.text1 = (TextView) findViewById(view, android.R.id.text1);
            holder.text2 = (TextView) findViewById(view, android.R.id.text2);
            holder.tag = (TextView) findViewById(view, android.R.id.selectTextMode);
            holder.img = (ImageView) findViewById(view, android.R.id.selectedIcon);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View convertView, int position, final ClassCourseRecommentModel.Result o) {
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            if (o != null) {
                // Both markers are hidden and the texts cleared on every bind, because a recycled
                // row may still show another course's state.
                holder.tag.setVisibility(View.GONE);
                holder.img.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(o.getCover_url()))
                    holder.icon.setImageUri(Uri.parse(o.getCover_url()));
                holder.title.setText("");
                holder.text2.setText("");
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                String type_cn = "";
                // Type codes 1 to 4 map to fixed labels. Any other code gives an empty label, so
                // the tag span below covers zero characters and only the name shows.
                switch (o.getType()) {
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
                // The span covers characters 0 to type_cn.length() and is applied before the name
                // is appended. For example, type 3 tags only the first three characters of the
                // title.
                ssb.setSpan(new TagSpan(NewCourseRecommentFragment.this.getContext(), R.drawable.ns_shape_blue_r2_frame, R.color.ns_blue, 9, 3, 1, 6), 0, type_cn.length(), 0);

                ssb.append(o.getDisplay_name());
                holder.title.setText(ssb);
                if (!TextUtils.isEmpty(o.getPrice_human()))
                    holder.text2.setText(o.getPrice_human());
                // Previously recommended courses get the tag and no checkbox, so they cannot be
                // picked again. Other rows draw their checkbox from the item's own selected flag,
                // which survives row recycling.
                if (ids.contains(o.getNumber())) {
                    holder.tag.setVisibility(View.VISIBLE);
                } else {
                    holder.img.setVisibility(View.VISIBLE);
                    if (o.isSelected())
                        holder.img.setImageResource(R.drawable.ic_class_selectpic_d);
                    else
                        holder.img.setImageResource(R.drawable.ic_class_selectpic_n);
                }

                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unchecking removes the item from listSelect by equals and clears its
                        // flag, so a later rebind shows it unchecked.
                        if (o.isSelected()) {
                            listSelect.remove(o);
                            holder.img.setImageResource(R.drawable.ic_class_selectpic_n);
                            o.setSelected(false);
                        } else {
                            // at most 3 courses in total, counting those already recommended
                            if ((ids.size() + listSelect.size()) == 3) {
                                // Example: 1 earlier recommendation plus 2 checked gives 3, so a
                                // further tap only shows the toast; with no earlier ones, up to 3
                                // can be checked.
                                BJToast.makeToastAndShow(NewCourseRecommentFragment.this.getContext(), "最多可推荐3门课程");
                            } else {
                                listSelect.add(o);
                                holder.img.setImageResource(R.drawable.ic_class_selectpic_d);
                                o.setSelected(true);
                            }
                        }
                    }
                });
            }
        }

        class ViewHolder {
            ResourceImageView icon;
            TextView title;
            TextView text1;
            TextView text2;
            TextView tag;
            ImageView img;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public int getCount() {
            int size = super.getCount();
            // The row count is taken from the fragment's list whenever the adapter's own
            // collection is non-empty, and is 0 otherwise.
            return size == 0 ? 0 : NewCourseRecommentFragment.this.list.size();
        }
    }

}
