/*
 * Shows one filtered page of student comments in a paging list, where the filter type comes from
 * the fragment arguments. onCreate requests page 1 before any view exists. If the reply arrives
 * before onViewCreated builds the adapter, the items wait in mList and onViewCreated copies them
 * in. Otherwise the callback fills the adapter directly and hides the loading dialog that
 * onViewCreated showed. onRefresh reloads page 1 and replaces the contents, and onLoading appends
 * the next page. The nested adapter turns each comment into a row with the user, a course label,
 * the text, a rating and a time.
 */
package com.valravia.education.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.api.utils.ToastUtils;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.hermes.kit.utils.TimeUtils;
import com.valravia.education.R;
import com.valravia.education.adapter.BaseAdapter;
import com.valravia.education.api.CommentApi;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.StudentCommentModel;
import com.valravia.education.models.StudentCommentsResult;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.ColoredRatingBar;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class StudentCommentListFragment extends Fragment implements PagingListView.DataListener,
        AdapterView.OnItemClickListener {
    /**
     * Argument key read in onCreate. Its value, one of TYPE_ALL to TYPE_BAD, is passed unchanged
     * to CommentApi as the comment filter.
     */
    public static final String EXTRA_TYPE = "type";

    public static final int TYPE_ALL = 0;
    public static final int TYPE_GOOD = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_BAD = 3;

    PagingListView mListView;
    StudentCommentAdapter mAdapter;
    LoadingDialog mProgressDialog;
    List<StudentCommentModel> mList;
    /**
     * Number of the last page loaded. It starts at 1 because onCreate fetches page 1. onLoading
     * asks for mPageIndex + 1 and increments only on success, so a failed load retries the same
     * page.
     */
    int mPageIndex = 1;
    int mType;
    Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, or no value under the key, the filter stays TYPE_ALL (0).
            mType = getArguments().getInt(EXTRA_TYPE, TYPE_ALL);
        }
        mHandler = new Handler();
        // Sent from onCreate, before onCreateView, so the reply may arrive before or after the
        // view and adapter exist, and both branches below handle that.
        CommentApi.getStudentCommentList(mPageIndex, mType, new ServiceApi.HttpResultListener<StudentCommentsResult>(StudentCommentsResult.class) {
            @Override
            public void onSuccess(StudentCommentsResult t, RequestParams params) {
                // A null adapter means onViewCreated has not run yet, so the items are kept in
                // mList for it to copy. The paging switch is not set on this path.
                if (mAdapter == null) {
                    mList = t.getItems();
                } else {
                    // The adapter exists, so onCreateView has already created the dialog, and
                    // onViewCreated showed it because mList was still null.
                    mProgressDialog.dismiss();
                    mAdapter.addCollection(t.getItems());
                    // getActivity() is null once the fragment is detached. The items are still
                    // stored, but list views are left untouched.
                    if (getActivity() != null) {
                        mAdapter.notifyDataSetChanged();
                        // Paging stays enabled only when hasMore equals 1. Any other value stops
                        // further loads.
                        mListView.setLoadingEnable(t.getHasMore() == 1);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                // The request can fail before onCreateView has created the dialog.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                BJToast.makeToastAndShow(getActivity(), message);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain a PagingListView with id android.R.id.list, because the generic
        // findViewById casts to that type.
        View v = inflater.inflate(R.layout.fragment_course_list, container, false);
        mListView = findViewById(v, android.R.id.list);
        mListView.getEmptyView().setEmptyLayoutIcon(R.drawable.ic_nocomments);
        mListView.getEmptyView().setEmptyLayoutInstructionText(R.string.comment_no_reply);
        mListView.getEmptyView().setEmptyLayoutButtonVisibility(View.INVISIBLE);
        mProgressDialog = LoadingDialog.createLoadingDialog(getActivity(), true);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The adapter outlives the view, so a recreated view reuses it instead of adding the same
        // items twice.
        if (mAdapter == null) {
            mAdapter = new StudentCommentAdapter(getContext());
            if (mList != null) {
                mAdapter.addCollection(mList);
            } else {
                // No data has arrived yet. The dialog stays up until the onCreate callback
                // dismisses it.
                mProgressDialog.show();
            }
        }

        mListView.getListView().setAdapter(mAdapter);
        mListView.setDataListener(this);
        mListView.getListView().setOnItemClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // Always requests page 1. mPageIndex is reset only on success, so a failed refresh keeps
        // the current paging position.
        CommentApi.getStudentCommentList(1, mType, new ServiceApi.HttpResultListener<StudentCommentsResult>(StudentCommentsResult.class) {
            @Override
            public void onSuccess(StudentCommentsResult t, RequestParams params) {
                mPageIndex = 1;
                // Clearing before adding replaces the list, so a refresh does not duplicate rows.
                mAdapter.removeAll();
                mAdapter.addCollection(t.getItems());
                if (getActivity() != null) {
                    mListView.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                    mListView.setLoadingEnable(t.getHasMore() == 1);
                }
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                mListView.setRefreshing(false);
                BJToast.makeToastAndShow(getActivity(), message);
            }
        });
    }

    @Override
    public void onLoading() {
        // Paging is turned off while the request is in flight, so repeated scroll triggers do not
        // request the same page twice. It is turned back on by hasMore or by a failure.
        mListView.setLoadingEnable(false);
        CommentApi.getStudentCommentList(mPageIndex + 1, mType, new ServiceApi.HttpResultListener<StudentCommentsResult>(StudentCommentsResult.class) {
            @Override
            public void onSuccess(StudentCommentsResult t, RequestParams params) {
                // For example, with mPageIndex at 1 the request was for page 2, and after success
                // mPageIndex becomes 2.
                mPageIndex++;
                mAdapter.addCollection(t.getItems());
                if (getActivity() != null) {
                    mAdapter.notifyDataSetChanged();
                    mListView.setLoadingEnable(t.getHasMore() == 1);
                }
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                ToastUtils.showLongToast(getActivity(), message);
                mListView.setLoadingEnable(true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * BaseAdapter calls newView to create a row and bindView to fill it. The row's tag carries a
     * ViewHolder, so binding needs no view lookups.
     */
    class StudentCommentAdapter extends BaseAdapter<StudentCommentModel> {

        public StudentCommentAdapter(Context context) {
            super(context);
        }

        @Override
        protected View newView(Context context, int position, ViewGroup parentView) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_comment_student, null);
            ViewHolder holder = new ViewHolder();
            holder.icon = findViewById(v, android.R.id.icon);
            holder.title = findViewById(v, android.R.id.title);
            holder.message = findViewById(v, android.R.id.message);
            holder.content = findViewById(v, android.R.id.content);
            holder.rate = findViewById(v, android.R.id.icon1);
            holder.time = findViewById(v, android.R.id.text2);
            v.setTag(holder);
            return v;
        }

        @Override
        protected void bindView(View view, int position, StudentCommentModel model) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.icon.setImageUrl(model.getUser().getAvatarUrl());
            holder.title.setText(model.getUser().getDisplayName());
            StringBuilder name = new StringBuilder();
            // Course types 1, 2 and 3 pick entries 0, 1 and 2 of course_comment_options as a
            // prefix, followed by ": " and the course name when the name is not empty. For
            // example, type 2 with name X gives "entry 1: X", and type 2 with an empty name gives
            // the entry alone. Any other type shows only the name.
            switch (model.getCourse().getType()) {
                case 1:
                    name.append(getResources().getStringArray(R.array.course_comment_options)[0]);
                    if (!TextUtils.isEmpty(model.getCourse().getName())) {
                        name.append(": ");
                        name.append(model.getCourse().getName());
                    }
                    break;
                case 2:
                    name.append(getResources().getStringArray(R.array.course_comment_options)[1]);
                    if (!TextUtils.isEmpty(model.getCourse().getName())) {
                        name.append(": ");
                        name.append(model.getCourse().getName());
                    }
                    break;
                case 3:
                    name.append(getResources().getStringArray(R.array.course_comment_options)[2]);
                    if (!TextUtils.isEmpty(model.getCourse().getName())) {
                        name.append(": ");
                        name.append(model.getCourse().getName());
                    }
                    break;
                default:
                    name.append(model.getCourse().getName());
                    break;
            }
            holder.message.setText(name.toString());
            holder.content.setText(model.getInfo());
            holder.rate.setRating(model.getTotalScore());
            // createTime is formatted by TimeUtils.getFormatDateTime from the hermes kit.
            holder.time.setText(TimeUtils.getFormatDateTime(model.getCreateTime()));
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder {
            ResourceImageView icon;
            TextView title;
            TextView message;
            TextView content;
            ColoredRatingBar rate;
            TextView time;
        }
    }

    /**
     * Unchecked generic cast. A ClassCastException appears at the call site if the view found is
     * not of the target type.
     */
    public <T extends View> T findViewById(View v, int resId) {
        return (T) v.findViewById(resId);
    }
}
