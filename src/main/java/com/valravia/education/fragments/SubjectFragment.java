/*
 * Subject picker. onCreate loads the subject tree and converts it into nested Condition.Selector
 * objects for the root category list and expandable list of ConditionFragment. It also records the
 * path to the subject id passed in, so that path can be shown selected. Clicking a leaf returns
 * its id and a hyphen-joined path name as the activity result, then finishes the activity.
 * Callbacks post their UI work through a main-looper Handler, and onDestroy cancels the request
 * and drops posted work.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.api.utils.ToastUtils;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.adapter.ExpandableConditionAdapter;
import com.valravia.education.api.CourseApi;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.Condition;
import com.valravia.education.models.ConditionCollections;
import com.valravia.education.models.SubjectModel;

import java.util.ArrayList;
import java.util.List;

public class SubjectFragment extends ConditionFragment<Condition.Selector> {
    /**
     * EXTRA_SUBJECT_ID is read as the preselected subject argument and also used as the result key
     * for the chosen subject.
     */
    public static final String EXTRA_CUSTOM_TOKEN = "extra_token";
    public static final String EXTRA_SUBJECT_ID = "extra_subject";
    public static final String EXTRA_SUBJECT_NAME = "extra_subject_name";
    List<SubjectModel> mSubjects;
    RequestCall mCall;
    int mSelectedSubjectId = 0;
    int mSelectedGroupId = 0;
    int mSelectedRootId = 0;
    String mCustomToken;
    Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper());
        // Holds one selector per level key (33, 34 and 35) along the preselected path.
        // renderCondition fills it.
        mConditionCollections = new ConditionCollections();
        if (getArguments() != null) {
            mSelectedSubjectId = getArguments().getInt(EXTRA_SUBJECT_ID, 0);
            mCustomToken = getArguments().getString(EXTRA_CUSTOM_TOKEN);
        }
        // The call is kept so onDestroy can cancel it.
        mCall = CourseApi.getSubjectList(mCustomToken, new ServiceApi.HttpListResultListener<SubjectModel>(SubjectModel.class) {
            @Override
            public void onFailure(int code, final String message, RequestParams params) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLongToast(getActivity(), message);
                        dismissProgressDialog();
                    }
                });

            }

            @Override
            public void onSuccess(List<SubjectModel> t, RequestParams params) {
                mAdapter.setOnItemClickListener(mOnItemClickListener);
                mConditions = new ArrayList<>();
                // An empty or null list leaves the conditions empty and only dismisses the
                // progress dialog.
                if (t != null && t.size() != 0) {
                    for (SubjectModel model : t) {
                        // Each top-level subject becomes a selector at the root level, key 35, and
                        // its subtree is built recursively.
                        mConditions.add(renderCondition(35, model));
                    }
                    // When mRootAdapter is null, the conditions are not passed to it here.
                    if (mRootAdapter != null) {
                        mRootAdapter.setConditions(mConditions);
                        // Key 35 exists only when the preselected subject was found in the tree,
                        // so the group list opens on that subject's root.
                        if (mConditionCollections.containsKey(35)) {
                            Condition.Selector rootCondition = (Condition.Selector) mConditionCollections.get(35);
                            mAdapter.setSelectors(rootCondition.getItems());
                        }
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            mAdapter.notifyDataSetChanged();
                            mRootAdapter.notifyDataSetChanged();
                            if (mConditionCollections.containsKey(34)) {
                                Condition.Selector rootCondition = (Condition.Selector) mConditionCollections.get(35);
                                int rootIndex = mRootAdapter.getPosition(rootCondition);
                                if (rootIndex > -1) {
                                    mCategoryListView.setSelection(rootIndex);
                                }
                            }
                            // Expands the group that contains the preselected subject.
                            if (mConditionCollections.containsKey(34)) {
                                Condition.Selector groupCondition = (Condition.Selector) mConditionCollections.get(34);
                                int groupIndex = mAdapter.getGroupPosition(groupCondition);
                                if (groupIndex > -1) {
                                    mExpandListView.expandGroup(groupIndex);
                                }
                            }
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mCall != null) {
            mCall.cancel();
        }
        // A null token removes every pending callback and message, so runnables posted by late
        // responses do not touch the destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Keys 35, 34 and 33 mark the root, group and subject levels of the tree.
    private Condition.Selector renderCondition(int key, SubjectModel model) {
        Condition.Selector parent;
        parent = new Condition.Selector<>(key, String.valueOf(model.getId()), model.getName());
        if (model.getChildren() != null && model.getChildren().size() != 0) {
            // Levels below key 33 get key 0.
            int nextKey = 0;
            if (key == 35) nextKey = 34;
            else if (key == 34) nextKey = 33;
            for (SubjectModel item : model.getChildren()) {
                Condition.Selector condition = renderCondition(nextKey, item);
                // Children are fully built before this check, so matches are found from the bottom
                // up. For root R(1), group G(2) and subject S(3) with selected id 3, rendering G's
                // children stores S under 33 and sets the group id to 2. Back in R's loop, G
                // matches 2, so G is stored under 34 and R under 35.
                if (mSelectedSubjectId == item.getId()) {
                    mConditionCollections.put(33, condition);
                    mSelectedGroupId = model.getId();
                } else if (mSelectedGroupId == item.getId()) {
                    mConditionCollections.put(34, condition);
                    mSelectedRootId = model.getId();
                    mConditionCollections.put(35, parent);
                }
                parent.addItem(condition);
            }

        }
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress dialog shows while mSubjects is null. Both request callbacks dismiss it.
        if (mSubjects == null) {
            showProgressDialog();
        }
        getNavBar().setTitle("选择科目");
        getNavBar().setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // After the base handling, a click in the root category list sets the leaf listener on
        // mAdapter again.
        if (parent.equals(mCategoryListView)) {
            mAdapter.setOnItemClickListener(mOnItemClickListener);
        }
    }

    private ExpandableConditionAdapter.OnItemClickListener mOnItemClickListener = new ExpandableConditionAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Condition condition) {
            Intent intent = new Intent();
            // The condition id is the subject id converted to a string in renderCondition, so it
            // is parsed back to an int here.
            intent.putExtra(EXTRA_SUBJECT_ID, Integer.parseInt(condition.getId()));
            // The first root whose subtree holds the key-33 selector gives the name, for example
            // "Root-Group-Subject". If no root holds it, no name extra is added.
            for (Condition.Selector selector : mConditions) {
                String tmp = getSelectedSubjectString(selector);
                if (!TextUtils.isEmpty(tmp)) {
                    intent.putExtra(EXTRA_SUBJECT_NAME, selector.getName() + "-" + tmp);
                    break;
                }
            }

            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    };

    /**
     * Searches the subtree depth-first for the very object stored under key 33. On a match it
     * returns the names below this selector joined by "-", for example "Group-Subject" when
     * starting from the root. It returns null when there is no match or the selector has no items.
     */
    private String getSelectedSubjectString(Condition.Selector<Condition.Selector> selector) {
        String s = null;
        if (selector.getItems() != null) {
            for (Condition.Selector item : selector.getItems()) {
                if (item == mConditionCollections.get(33)) {
                    return item.getName();
                } else {
                    String str = getSelectedSubjectString(item);
                    if (TextUtils.isEmpty(str)) continue;
                    s = item.getName() + "-" + str;
                    break;
                }
            }
        }
        return s;
    }
}
