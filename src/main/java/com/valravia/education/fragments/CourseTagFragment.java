/*
 * Lets the user pick at most one tag per tag group for a course, and greys out tags that do not
 * fit the tags already picked in other groups. It then saves the chosen tag ids. The arguments
 * supply the tag groups, the course type and the course number. The sticky CourseModel decides the
 * mode: when its number equals that course number, the page is editing that course and closes
 * after submitting; otherwise it goes on to template selection. The outer list shows one row per
 * group, and each row holds a grid of tags. A tap in any grid goes to onItemClick, which updates
 * the shared mSelectedTags map and refreshes the list so every grid redraws its selected and
 * enabled states from that map.
 */
package com.valravia.education.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.CourseApi;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.models.CourseModel;
import com.valravia.education.models.TagGroupModel;
import com.valravia.education.models.TagModel;
import com.valravia.education.ui.activitys.course.CourseTemplateSelectFragment;
import com.valravia.education.views.dialog.BJToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseTagFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Argument keys read in onCreate; a missing argument leaves the matching field at null or 0.
     */
    public static final String EXTRA_TAGS   = "extra_tags";
    public static final String EXTRA_COURSE_NUMBER = "extra_num";
    public static final String EXTRA_TYPE   = "extra_type";

    ListView       mListView;
    CourseTagGroupAdapter mAdapter;
    Button mSubmitBtn;
    /**
     * Course number that the tags are saved for; comparing it with the sticky CourseModel's number
     * decides between edit mode and create mode.
     */
    long                           mNumber;

    /**
     * Tag groups from the arguments; the group adapter keeps this same list, so a null list simply
     * shows no rows.
     */
    List<TagGroupModel> mTagGroups;
    int                 mType;
    // 用户已经选择了哪些标签
    Map<TagGroupModel, TagModel> mSelectedTags;

    // 编辑的课程班
    CourseModel mModel;

    Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Without arguments, mTagGroups stays null and mType stays 0, so the page behaves as a
        // normal course with an empty list.
        if (getArguments() != null) {
            mTagGroups = getArguments().getParcelableArrayList(EXTRA_TAGS);
            // 0 普通课 1 班级课
            mType = getArguments().getInt(EXTRA_TYPE);
            mNumber = getArguments().getLong(EXTRA_COURSE_NUMBER);
        }

        // May be null. Example: sticky course number 42 and mNumber 42 mean edit mode; a null
        // model or any other number means create mode.
        mModel = EventBus.getDefault().getStickyEvent(CourseModel.class);
        // Only 0 counts as a normal course; every other type value logs the class-course event.
        if (mType == 0) {
            CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_normal_tag);
        } else {
            CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_class_tag);
        }
    }

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_tag, container, false);
        // The layout must contain a ListView with android.R.id.list and a Button with
        // android.R.id.button1.
        mListView = (ListView) findViewById(view, android.R.id.list);
        mSubmitBtn = (Button) findViewById(view, android.R.id.button1);
        // Runs after onCreate, so mModel and mNumber are already set when the button text is
        // chosen.
        initButton();
        return view;
    }

    private void initButton() {
        // 如果不是编辑课程班的的时候，提交按钮文字为 "下一步"。
        if (mModel == null || mModel.getNumber() != mNumber) {
            mSubmitBtn.setText(R.string.course_next);
        } else {
            // 如果编辑的是课程班，则提交按钮为 "提交"。
            mSubmitBtn.setText(R.string.course_tag_submit);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new empty map is made each time the view is created, so picks from an earlier view are
        // not kept.
        mSelectedTags = new HashMap<>();
        // mSelectedTags must exist before the adapter binds rows, because TagAdapter.getView
        // iterates it.
        mAdapter = new CourseTagGroupAdapter(mTagGroups);
        mListView.setAdapter(mAdapter);
        mSubmitBtn.setOnClickListener(this);
        getNavBar().setTitle("选择课程标签");
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mSubmitBtn)) {
            // 设置了标签，要提交
            if (mSelectedTags != null && mSelectedTags.size() != 0) {
                // The map holds one tag per group, so this collects exactly one id for each group
                // that has a pick.
                List<Integer> ids = new ArrayList();
                for (Map.Entry<TagGroupModel, TagModel> item : mSelectedTags.entrySet()) {
                    ids.add(item.getValue().getId());
                }

                // 友盟统计
                if (mType == 0) {
                    CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_normal_tag_select);
                } else {
                    CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_class_tag_select);
                }

                // Sends the number, the type and the ids. In edit mode, success closes the
                // activity; otherwise it opens template selection, passing the number and type
                // under the keys that screen reads.
                CourseApi.saveSubjectTag(mNumber, mType, ids, new HttpListener() {
                    @Override
                    public void onSucceed(HttpResponse result, RequestParams params) {
                        // Same edit-mode test as in initButton.
                        if (mModel != null && mModel.getNumber() == mNumber) {
                            // 只提交标签，不需要提交模版
                            CourseTagFragment.this.getActivity().finish();
                            BJToast.makeToastAndShow(getActivity(), R.string.course_modify_success);
                        } else {
                            // 跳到模版选择界面
                            Bundle bundle = new Bundle();
                            bundle.putLong("extra_number", mNumber);
                            bundle.putInt("extra_type", mType);
                            startFragmentForResult(CourseTemplateSelectFragment.class, bundle);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, RequestParams params) {
                        // On failure the page stays open and the server message is shown, so the
                        // user can retry.
                        BJToast.makeToastAndShow(getActivity(), message);
                    }
                });
            } else if (mModel != null && mModel.getNumber() == mNumber) {
                // 编辑的时候，因为不需要设置模版，所以直接提交标签的时候，就结束当前页面。
                BJToast.makeToastAndShow(getActivity(), R.string.course_modify_success);
                // Edit mode with no tags picked sends nothing to the server.
                getActivity().finish();
            } else {
                // 没做任何改变也要提交模版
                Bundle bundle = new Bundle();
                bundle.putLong("extra_number", mNumber);
                bundle.putInt("extra_type", mType);
                // Create mode with no picks skips saving tags and still goes on to template
                // selection.
                startFragmentForResult(CourseTemplateSelectFragment.class, bundle);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is the GridView of one group, and its TagAdapter returns TagModel items.
        TagModel model = (TagModel) parent.getAdapter().getItem(position);
        // The group was stored as the grid's tag in CourseTagGroupAdapter.getView.
        TagGroupModel group = (TagGroupModel) parent.getTag();
        // Drops this group's previous pick first, so it is neither checked against the new tag nor
        // kept beside it.
        mSelectedTags.remove(group);

        // Keys are gathered first and removed afterwards, because removing entries from a HashMap
        // while iterating its entrySet throws ConcurrentModificationException.
        List<TagGroupModel> mDels = new ArrayList<>();

        // Keeps a pick from another group only if its id is in the new tag's refIds. Example: new
        // tag refIds {3,5} with picks A→3 and B→7 keeps A and drops B.
        for (Map.Entry<TagGroupModel, TagModel> item : mSelectedTags.entrySet()) {

            // 标签之间没有交叉的也都移除掉
            if (!model.getRefIds().contains(item.getValue().getId())) {
                mDels.add(item.getKey());
            }
        }

        // 移除所有需要remove的标签
        for (TagGroupModel item : mDels) {
            mSelectedTags.remove(item);
        }

        // Put after pruning, so the map ends with one tag for this group plus only those picks
        // that fit it.
        mSelectedTags.put(group, model);

        // Refreshing the outer list rebinds every row, and each row gets a new TagAdapter, so all
        // grids redraw from the updated map.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Outer list adapter with one row per tag group; each row holds a title and a grid of that
     * group's tags.
     */
    class CourseTagGroupAdapter extends BaseAdapter {

        public List<TagGroupModel> mModels;

        public CourseTagGroupAdapter(List<TagGroupModel> models) {
            this.mModels = models;
        }

        @Override
        public int getCount() {
            return mModels == null ? 0 : mModels.size();
        }

        @Override
        public TagGroupModel getItem(int position) {
            // Returns null when the list is null or the position is past its end.
            return mModels != null && position < mModels.size() ? mModels.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the code uses positions, not ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated when there is no view to recycle or the recycled view has no
            // holder; otherwise the holder's views are reused.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_tag_group, null);
                holder = new ViewHolder();

                holder.title = (TextView) findViewById(convertView, android.R.id.title);
                holder.grid = (GridView) findViewById(convertView, android.R.id.list);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TagGroupModel model = getItem(position);
            holder.title.setText(model.getName());

            // A new TagAdapter on every bind means the grid always reads the current mSelectedTags
            // rather than stale adapter state.
            holder.grid.setAdapter(new TagAdapter(model.getProperties()));
            holder.grid.setOnItemClickListener(CourseTagFragment.this);
            // The grid's tag links it to its group; onItemClick and TagAdapter.getView both read
            // the group from here.
            holder.grid.setTag(model);
            return convertView;
        }

        class ViewHolder {
            TextView title;

            GridView grid;
        }
    }

    /**
     * Grid adapter for the tags of one group; it decides each tag's selected and enabled state
     * from mSelectedTags.
     */
    class TagAdapter extends BaseAdapter {
        List<TagModel> mTags;

        public TagAdapter(List<TagModel> tags) {
            this.mTags = tags;
        }

        @Override
        public int getCount() {
            return mTags == null ? 0 : mTags.size();
        }

        @Override
        public TagModel getItem(int position) {
            return mTags != null && position < mTags.size() ? mTags.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_tag, null);
                holder = new ViewHolder();

                holder.txt = (TextView) findViewById(convertView, android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TagModel model = getItem(position);
            // parent is the GridView, whose tag is the owning TagGroupModel set by the outer
            // adapter.
            TagGroupModel groupModel = (TagGroupModel) parent.getTag();
            holder.txt.setText(getItem(position).getName());
            Log.d("Course Tag", "Current TAG:" + getItem(position).getName());
            Log.d("Course Tag", "Current Group:" + groupModel);

            // 已选择的TAG，设置为选中
            for (Map.Entry<TagGroupModel, TagModel> item : mSelectedTags.entrySet()) {
                // 同一个分组时
                if (item.getKey().equals(groupModel)) {
                    Log.d("Course Tag", "GROUP TAG:" + getItem(position).getName());
                    // Reference comparison: a tag counts as selected only if it is the very
                    // TagModel instance stored by onItemClick, which took it from this same list.
                    if (item.getValue() == model) {
                        Log.d("Course Tag", "True:" + String.valueOf(item.getValue()));
                        holder.txt.setSelected(true);
                    } else {
                        Log.d("Course Tag", "False" + String.valueOf(item.getValue()));
                        holder.txt.setSelected(false);
                    }
                } else {
                    // 不同的分组
                    TagModel tag = item.getValue();
                    // 设置同其他的标签没有交集的TAG为灰色，不可以设置。
                    if (tag.getRefIds().contains(model.getId())) {
                        Log.d("Course Tag", "true:" + String.valueOf(item.getValue()));
                        // In another group's entry, this tag stays enabled only if that group's
                        // picked tag lists this tag's id in its refIds.
                        holder.txt.setEnabled(true);
                    } else {
                        Log.d("Course Tag", "false" + String.valueOf(item.getValue()));
                        holder.txt.setEnabled(false);
                    }
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView txt;

        }
    }
}
