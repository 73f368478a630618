/*
 * Shows the comments a teacher has received in a paging list, optionally filtered by a FACE_TYPE
 * key/value chosen from the EXTRA_TYPE argument, and lets the teacher delete a comment or open a
 * reply screen for it. The first page is requested in onCreate, before the view exists. Its result
 * is either parked in mList/mFirstPageHasMore for onViewCreated to hand to the adapter, or added
 * straight to the adapter if one already exists. Pull-to-refresh reloads page 1 and replaces all
 * rows; load-more asks for mPageIndex + 1 and advances mPageIndex only on success. A reply typed
 * in the reply screen comes back through onActivityResult and is written into the last clicked
 * item, so the row updates without a new request.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.utils.ToastUtils;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.CommentApi;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.TeacherCommentsResult;
import com.valravia.education.ui.activitys.TransContainerActivity;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.utils.TeacherLeavelUtil;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * PagingListView calls onRefresh for pull-to-refresh and onLoading for the next page through the
 * DataListener interface implemented here.
 */
public class TeacherCommentListFragment extends Fragment implements PagingListView.DataListener, AdapterView.OnItemClickListener {
    /**
     * Argument key read in onCreate; its value is one of the TYPE_* ints below, and a missing key
     * reads as 0, which is TYPE_ALL.
     */
    public static final String EXTRA_TYPE = "type";

    public static final int TYPE_ALL = 0; //全部评价
    public static final int TYPE_GOOD = 1; //好评
    public static final int TYPE_NORMAL = 2; //中评
    public static final int TYPE_BAD = 3; //差评

    /**
     * Request code for the reply screen; onActivityResult only acts on results carrying this code.
     */
    static final int REQ_REPLY = 0x87;
    PagingListView mListView;
    ImageView imgBackToTop;
    TeacherCommentAdapter mAdapter;
    /**
     * Holds the first page when its response arrives before the adapter exists; it is read only in
     * onViewCreated.
     */
    List<TeacherCommentsResult.Item> mList;
    /**
     * Item whose reply button was tapped last; onActivityResult writes the returned reply text
     * into it.
     */
    TeacherCommentsResult.Item mLastClickModel;
    /**
     * Filter pair sent with every list request; both stay null for TYPE_ALL and for any unknown
     * type value.
     */
    String subKey;
    String subValue;
    LoadingDialog mProgressDialog;
    /**
     * has_more of the first page, kept with mList so onViewCreated can set the load-more state.
     */
    boolean mFirstPageHasMore;

    /**
     * Number of the last page loaded successfully; starts at 1 and is reset to 1 by a successful
     * refresh.
     */
    int mPageIndex = 1;

    /**
     * Created in onCreate on the main thread, and later used to post adapter refreshes from
     * onActivityResult.
     */
    Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The switch maps the tab type to a filter, e.g. TYPE_BAD (3) sends FACE_TYPE=3; a
            // value outside 0–3 matches no case, so no filter is sent.
            int mType = getArguments().getInt(EXTRA_TYPE, 0);

            switch (mType) {
                case TYPE_ALL:
                    subKey = null;
                    subValue = null;
                    break;
                case TYPE_GOOD:
                    subKey = "FACE_TYPE";
                    subValue = "1";
                    break;
                case TYPE_NORMAL:
                    subKey = "FACE_TYPE";
                    subValue = "2";
                    break;
                case TYPE_BAD:
                    subKey = "FACE_TYPE";
                    subValue = "3";
                    break;
            }
        }
        mHandler = new Handler();
        // The first page is fetched here rather than in onViewCreated, so the request can be in
        // flight while the view is being built.
        CommentApi.getTeacherCommentList(subKey, subValue, mPageIndex, new ServiceApi.HttpResultListener<TeacherCommentsResult>(TeacherCommentsResult.class) {
            @Override
            public void onSuccess(TeacherCommentsResult t, RequestParams params) {
                // A null adapter means onViewCreated has not run yet, so the items are parked;
                // otherwise onViewCreated already showed the progress dialog because mList was
                // null, and this branch dismisses it.
                if (mAdapter == null) {
                    mList = t.comment_paged.items;
                    mFirstPageHasMore = t.comment_paged.pager.has_more;
                } else {
                    mAdapter.addCollection(t.comment_paged.items);
                    // Skips view work when the fragment is no longer attached to an activity.
                    if (getActivity() != null) {
                        mProgressDialog.dismiss();
                        mAdapter.notifyDataSetChanged();
                        mListView.setLoadingEnable(t.comment_paged.pager.has_more);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                // The dialog is created in onCreateView, so a failure that arrives before the view
                // exists finds it null.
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
        View view = inflater.inflate(R.layout.fragment_course_list, container, false);
        mListView = findViewById(view, android.R.id.list);
        imgBackToTop = findViewById(view, R.id.fragment_comment_backToTop);
        imgBackToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.smoothScrollToPosition(0);
            }
        });
        mListView.setBackToTop(imgBackToTop);
        mListView.getEmptyView().setEmptyLayoutIcon(R.drawable.ic_nocomments);
        mListView.getEmptyView().setEmptyLayoutInstructionText(R.string.comment_no_reply);
        mListView.getEmptyView().setEmptyLayoutButtonVisibility(View.INVISIBLE);
        // Created once per view and shared by the first-page load and the delete flow.
        mProgressDialog = LoadingDialog.createLoadingDialog(getActivity(), true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The adapter outlives the view, for example when the view is destroyed and rebuilt, so
        // existing rows are kept instead of being reloaded.
        if (mAdapter == null) {
            mAdapter = new TeacherCommentAdapter(getContext());
            // A non-null mList means the first page already arrived; otherwise the progress dialog
            // is shown and the onCreate callback dismisses it when data comes.
            if (mList != null) {
                mAdapter.addCollection(mList);
                mListView.setLoadingEnable(mFirstPageHasMore);
            } else {
                mProgressDialog.show();
            }
        }
        // These are set on every view creation because each inflated list is a new widget, even
        // when the adapter is reused.
        mListView.getListView().setAdapter(mAdapter);
        mListView.setDataListener(this);
        mListView.getListView().setOnItemClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // Always asks for page 1; mPageIndex is reset only on success, so a failed refresh keeps
        // the current paging position.
        CommentApi.getTeacherCommentList(subKey, subValue, 1, new ServiceApi.HttpResultListener<TeacherCommentsResult>(TeacherCommentsResult.class) {
            @Override
            public void onSuccess(TeacherCommentsResult t, RequestParams params) {
                mPageIndex = 1;
                // Clears the rows before adding the new page, so a refresh replaces the list
                // instead of appending duplicates.
                mAdapter.removeAll();
                mAdapter.addCollection(t.comment_paged.items);
                if (getActivity() != null) {
                    mListView.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                    mListView.setLoadingEnable(t.comment_paged.pager.has_more);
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
        // Loading stays enabled while the request runs. Success sets it to the server's has_more;
        // failure leaves it enabled and leaves mPageIndex unchanged, so the next load asks for the
        // same page again.
        mListView.setLoadingEnable(true);
        // Example: after pages 1 and 2 have loaded, mPageIndex is 2, so this requests page 3, and
        // mPageIndex becomes 3 only when that page succeeds.
        CommentApi.getTeacherCommentList(subKey, subValue, mPageIndex + 1, new ServiceApi.HttpResultListener<TeacherCommentsResult>(TeacherCommentsResult.class) {
            @Override
            public void onSuccess(TeacherCommentsResult t, RequestParams params) {
                mPageIndex++;
                mAdapter.addCollection(t.comment_paged.items);
                if (getActivity() != null) {
                    mAdapter.notifyDataSetChanged();
                    mListView.setLoadingEnable(t.comment_paged.pager.has_more);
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
     * Asks for confirmation before deleting; button index 0 is the confirm button, the first entry
     * in the button array. Only after the server confirms is the row removed locally.
     */
    private void showDelete(final TeacherCommentsResult.Item model) {
        new BJDialog.Builder(getActivity())
                .setMessage(R.string.comment_invite_del_des)
                .setButtons(new int[]{R.string.conform, R.string.cancel})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            mProgressDialog.show();
                            CommentApi.deleteComment(String.valueOf(model.id), new HttpListener() {
                                @Override
                                public void onSucceed(HttpResponse result, RequestParams params) {
                                    // The row's position is looked up when the response arrives,
                                    // not when the button is tapped, because a refresh or
                                    // load-more in between can shift positions.
                                    int position = mAdapter.findPosition(model);
                                    mAdapter.remove(position);
                                    if (mAdapter != null) {
                                        mProgressDialog.dismiss();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFailure(int code, String message, RequestParams params) {
                                    mProgressDialog.dismiss();
                                    ToastUtils.showShortToast(getContext(), message);
                                }
                            });
                        }
                        return false;
                    }
                })
                .build().show();
    }

    /**
     * Generic helper whose return type is inferred from the assignment target; if the view is not
     * of that type, a ClassCastException is thrown at the caller.
     */
    public <T extends View> T findViewById(View view, @IdRes int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a confirmed result from the reply screen, which returns the reply text
        // under the "extra_data" key.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_REPLY) {
            String content = data.getStringExtra("extra_data");
            List<TeacherCommentsResult.OtherComment> list = new ArrayList<>();
            TeacherCommentsResult.OtherComment reply = new TeacherCommentsResult.OtherComment();

            // If the item already has replies, the first reply's text is overwritten; otherwise a
            // one-element list is built whose reply has only its content set.
            if (mLastClickModel.reply_comments != null && mLastClickModel.reply_comments.size() > 0) {
                mLastClickModel.reply_comments.get(0).content = content;
            } else {
                reply.content = content;
                list.add(reply);
                mLastClickModel.reply_comments = list;
            }
            // Clearing can_replay hides the reply button when the row is next bound.
            mLastClickModel.can_replay = 0;
            // The refresh is posted to the main-thread handler instead of being called directly,
            // so it runs on a later pass of the message loop.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * newView inflates a row and caches its child views in a ViewHolder tag; bindView then fills
     * that holder from one comment item each time a row is shown or recycled.
     */
    class TeacherCommentAdapter extends com.valravia.education.adapter.BaseAdapter<TeacherCommentsResult.Item> {

        public TeacherCommentAdapter(Context context) {
            super(context);
        }

        @Override
        protected View newView(Context context, int position, ViewGroup parentView) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_comment_teacher, null);
            ViewHolder holder = new ViewHolder();
            holder.icon = findViewById(view, android.R.id.icon);
            holder.artName = findViewById(view, R.id.item_comment_art_name);
            holder.more = findViewById(view, R.id.comment_more);
            holder.starLevel = findViewById(view, R.id.star_level);
            holder.button = findViewById(view, android.R.id.button1);
            holder.content = findViewById(view, android.R.id.content);
            holder.time = findViewById(view, R.id.item_comment_time);
            holder.type = findViewById(view, R.id.item_comment_course_type);
            holder.courseName = findViewById(view, R.id.item_comment_course_desc);
            holder.message = findViewById(view, android.R.id.message);

            holder.studentFlag = findViewById(view, R.id.item_comment_student_flag);
            holder.studentLayout = findViewById(view, R.id.item_comment_student_layout);
            holder.studentCommentTime = findViewById(view, R.id.student_comment_time);
            holder.studentTime = findViewById(view, R.id.item_comment_student_time);
            holder.studentInfo = findViewById(view, R.id.item_comment_student_reply);

            holder.teacherFlag = findViewById(view, R.id.item_comment_teacher_flag);
            holder.teacherLayout = findViewById(view, R.id.item_comment_teacher_layout);
            holder.teacherTime = findViewById(view, R.id.item_comment_teacher_time);
            holder.teacherInfo = findViewById(view, R.id.item_comment_teacher_reply);

            holder.photoLayout = findViewById(view, R.id.item_comment_photo_layout);
            holder.imgs = new ArrayList<>();
            // Five fixed photo slots; bindView fills at most five of them and hides the rest.
            holder.imgs.add((ResourceImageView) findViewById(view, R.id.item_comment_photo1));
            holder.imgs.add((ResourceImageView) findViewById(view, R.id.item_comment_photo2));
            holder.imgs.add((ResourceImageView) findViewById(view, R.id.item_comment_photo3));
            holder.imgs.add((ResourceImageView) findViewById(view, R.id.item_comment_photo4));
            holder.imgs.add((ResourceImageView) findViewById(view, R.id.item_comment_photo5));

            holder.reply = findViewById(view, R.id.item_comment_reply);
            holder.delete = findViewById(view, R.id.item_comment_delete);
            holder.replyDeleteView = findViewById(view, R.id.view_comment_reply_and_delete_container);
            // bindView reads this holder back from the tag instead of searching the view tree
            // again.
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, int position, final TeacherCommentsResult.Item model) {
            final ViewHolder holder = (ViewHolder) view.getTag();

            // A null score and a zero score both show level 0.
            holder.icon.setImageUrl(model.user.avatar_url);
            holder.artName.setText(model.user.display_name);
            if (model.score == null || model.score.intValue() == 0) {
                TeacherLeavelUtil.setLeavel(holder.starLevel, Double.valueOf("0"));
            } else {
                TeacherLeavelUtil.setLeavel(holder.starLevel, model.score.doubleValue());
            }

            // Rows are recycled, so the action menu is closed and the "more" button is deselected
            // before any per-item state is applied.
            holder.replyDeleteView.setVisibility(View.GONE);
            holder.more.setSelected(false);
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isSelected()) {
                        holder.replyDeleteView.setVisibility(View.VISIBLE);
                    } else {
                        holder.replyDeleteView.setVisibility(View.GONE);
                    }
                    // Toggles the selected state, so the first tap opens the reply/delete
                    // container and the next tap closes it.
                    v.setSelected(v.isSelected() ? false : true);
                }
            });

            holder.reply.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            // Delete and reply are each shown only when their flag is nonzero, and "more" is shown
            // if either one is; when both flags are 0, the block below hides "more" and the
            // container.
            if (model.can_delete != 0) {
                holder.delete.setVisibility(View.VISIBLE);
                holder.more.setVisibility(View.VISIBLE);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.replyDeleteView.setVisibility(View.GONE);
                        holder.more.setSelected(false);
                        showDelete(model);
                    }
                });
            }
            if (model.can_replay != 0) {
                holder.reply.setVisibility(View.VISIBLE);
                holder.more.setVisibility(View.VISIBLE);
                holder.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.replyDeleteView.setVisibility(View.GONE);
                        holder.more.setSelected(false);
                        // Remembered so onActivityResult knows which item the returned reply
                        // belongs to.
                        mLastClickModel = model;
                        // Opens CommentReplyFragment inside TransContainerActivity, passing the
                        // comment id and the author's display name.
                        Intent intent = new Intent(getContext(), TransContainerActivity.class);
                        intent.putExtra("FRAGMENT", CommentReplyFragment.class.getName());
                        intent.putExtra("extra_id", model.id);
                        intent.putExtra("extra_name", model.user.display_name);
                        startActivityForResult(intent, REQ_REPLY);
                    }
                });
            }

            if ((model.can_delete == 0) && (model.can_replay == 0)) {
                holder.delete.setVisibility(View.GONE);
                holder.reply.setVisibility(View.GONE);
                holder.more.setVisibility(View.GONE);
                holder.replyDeleteView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.content)) {
                holder.content.setText(model.content);
            } else {
                holder.content.setText("");
            }
            if (!TextUtils.isEmpty(model.create_time)) {
                holder.time.setText(model.create_time);
            } else {
                holder.time.setText("");
            }

            holder.type.setVisibility(View.GONE);
            holder.courseName.setVisibility(View.VISIBLE);
            // fr == 2 marks an invited comment: its label is fixed, and the course name is hidden
            // when one is present.
            if (model.fr != null && model.fr == 2) {
                //邀请评价
                holder.type.setVisibility(View.VISIBLE);
                holder.type.setText("邀请评价");
                if (!TextUtils.isEmpty(model.comment_course.name)) {
                    holder.courseName.setVisibility(View.GONE);
                }
            } else {
                // Maps the course type to an entry of course_comment_options: types 1, 2, 3 and 13
                // give indexes 0–3, so 13 shows the fourth entry; any other type hides the label.
                if (model.comment_course.type != null) {
                    holder.type.setVisibility(View.VISIBLE);
                    String courseType = "";
                    switch (model.comment_course.type) {
                        case 1:
                            courseType = getResources().getStringArray(R.array.course_comment_options)[0];
                            break;
                        case 2:
                            courseType = getResources().getStringArray(R.array.course_comment_options)[1];
                            break;
                        case 3:
                            courseType = getResources().getStringArray(R.array.course_comment_options)[2];
                            break;
                        case 13:
                            courseType = getResources().getStringArray(R.array.course_comment_options)[3];
                            break;
                        default:
                            holder.type.setVisibility(View.GONE);
                            break;
                    }
                    holder.type.setText(courseType);
                }
                if (!TextUtils.isEmpty(model.comment_course.name)) {
                    holder.courseName.setText(model.comment_course.name);
                }
            }
            // 教师回复
            if (model.reply_comments != null && model.reply_comments.size() > 0) {
                holder.teacherLayout.setVisibility(View.VISIBLE);
                holder.teacherFlag.setVisibility(View.VISIBLE);
                // Only the first reply in reply_comments is shown.
                holder.teacherInfo.setText(model.reply_comments.get(0).content);
                holder.teacherTime.setText(model.reply_comments.get(0).create_time);
            } else {
                holder.teacherFlag.setVisibility(View.GONE);
                holder.teacherLayout.setVisibility(View.GONE);
            }
            // 学生追评
            if (model.addition_comments != null && model.addition_comments.size() > 0) {
                holder.studentLayout.setVisibility(View.VISIBLE);
                holder.studentFlag.setVisibility(View.VISIBLE);
                // Only the first follow-up comment in addition_comments is shown.
                holder.studentInfo.setText(model.addition_comments.get(0).content);
                holder.studentTime.setText(model.addition_comments.get(0).create_time);
            } else {
                holder.studentLayout.setVisibility(View.GONE);
                holder.studentFlag.setVisibility(View.GONE);
            }
            /**
             *   图片列表
             */
            if (model.photo_list != null && model.photo_list.size() > 0) {
                holder.photoLayout.setVisibility(View.VISIBLE);
                int index = 0;
                // urls holds every photo, even beyond five, so the image browser can page through
                // all of them while only up to five thumbnails are shown.
                final ArrayList<ImageItem> urls = new ArrayList<ImageItem>(model.photo_list.size());
                for (final TeacherCommentsResult.Photo item : model.photo_list) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.imageUrl = item.url;
                    urls.add(imageItem);
                }
                for (TeacherCommentsResult.Photo item : model.photo_list) {
                    // Stops once all five slots are filled; extra photos are reachable only from
                    // the browser.
                    if (index == 5) break;
                    holder.imgs.get(index).setImageUrl(item.url);
                    // A final copy of the current slot index, which the click handler uses as the
                    // browser's start position, since index itself keeps changing.
                    final int flag = index;
                    holder.imgs.get(index).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = IntentCommonBuilder.getImageBrowserItent(getContext(), urls, flag);
                            startActivity(intent);
                        }
                    });
                    holder.imgs.get(index++).setVisibility(View.VISIBLE);
                }
                //设置剩余的图片不可见
                while (index < 5) {
                    // Hides the unused slots, e.g. with two photos, slots 2, 3 and 4 are set to
                    // GONE.
                    holder.imgs.get(index++).setVisibility(View.GONE);
                }
            } else {
                holder.photoLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Child views of one row, looked up once in newView and reused by bindView.
         */
        class ViewHolder {
            ResourceImageView icon;
            TextView artName;
            ImageButton more;
            ImageView starLevel;
            Button button;
            TextView content;
            TextView time;
            TextView type;
            TextView courseName;
            LinearLayout message;
            View studentFlag;
            ViewGroup studentLayout;
            TextView studentCommentTime;
            TextView studentTime;
            TextView studentInfo;

            ViewGroup teacherLayout;
            TextView teacherTime;
            TextView teacherInfo;
            View teacherFlag;

            ViewGroup photoLayout;
            List<ResourceImageView> imgs;
            TextView delete;
            TextView reply;
            LinearLayout replyDeleteView;
        }
    }
}
