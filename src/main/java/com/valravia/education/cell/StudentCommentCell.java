/*
 * Shows one student comment in a list row. LoadView inflates the row layout and binds its views;
 * SetData then splits the row's JSON into parts and hands each part to a setter that fills text,
 * images and visibility. mCommentId, mRow and isAnonymousComment are stored during SetData and
 * read later by click handlers, so a click acts on the data of the latest SetData call. Tapping
 * the avatar asks the listener to open the user center, and tapping a photo opens the large image
 * viewer. Tapping the reply area sends a broadcast with the comment id and row, but only while no
 * teacher reply exists.
 */
package com.valravia.education.cell;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.application.AppContext;
import com.valravia.education.utils.image.ViewLargeImageActivity;

import java.util.ArrayList;
import java.util.List;

import util.misc.JsonUtils;
import util.misc.StringUtils;
import util.misc.TimeUtils;

public class StudentCommentCell extends ListCell {
    /**
     * Action name of the broadcast that sendReplyBroadcast sends; receivers match on this string.
     */
    public static final String REPLY_ACTION = "COMMENT_REPLY_ACTION";

    /**
     * Values of the face_type field; setCommon maps 1, 2 and 3 to the good, medium and bad icon
     * and label.
     */
    public static final int TYPE_GOOD = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_BAD = 3;

    /**
     * Stored so the reply click handler, which runs later, sends the id of the comment this cell
     * last showed.
     */
    private String mCommentId;
    /**
     * Row index from SetData, sent as "index" in the reply broadcast.
     */
    private int mRow;
    /**
     * Cleared and refilled by setPhotoList on each call, so URLs from an earlier comment never mix
     * with the current one.
     */
    private ArrayList<String> mPictureUrlList = new ArrayList<>();
    /**
     * True when the anonymous field is 1; the avatar click handler reads it to block opening the
     * user's page.
     */
    private boolean isAnonymousComment = false;

    @Bind(R.id.comment_user_head) NetworkImageView mCommentUserHead;
    @Bind(R.id.comment_user_name) TextView mTvStuName;
    @Bind(R.id.comment_type_icon) ImageView mIvCommentIcon;
    @Bind(R.id.comment_type) TextView mTvComment;
    @Bind(R.id.tv_match) TextView mTvDescriptionMatch;
    @Bind(R.id.tv_manner) TextView mTvManner;
    @Bind(R.id.tv_response) TextView mTvResponse;
    @Bind(R.id.tv_content) TextView mTvContent;
    @Bind(R.id.tv_time) TextView mTvTime;

    @Bind(R.id.comment_course) TextView mTvCourse;
    @Bind(R.id.tv_invite_comment) TextView mTvInviteComment;
    @Bind(R.id.tv_display_title) TextView mTvCourseProgress;
    @Bind(R.id.comment_course_info) LinearLayout mLlCourseInfoArea;
    @Bind(R.id.comment_praise_count) TextView mTvCommentPraiseCount;
    @Bind(R.id.comment_reply_area) LinearLayout mLlCommentReplyArea;
    @Bind(R.id.comment_reply_text) TextView mTvCommentReply;
    @Bind(R.id.comment_reply_icon) ImageView mIvCommentReplyIcon;
    @Bind(R.id.ll_load_image) LinearLayout mLlImageArea;
    @Bind(R.id.comment_chase) View mStudentCommentChase;
    @Bind(R.id.comment_teacher_reply) View mTeacherCommentReply;
    /**
     * Five photo slots in id order; setPhotoList uses the list index as the photo index.
     */
    @Bind({R.id.comment_image0, R.id.comment_image1, R.id.comment_image2, R.id.comment_image3, R.id.comment_image4}) List<NetworkImageView> mNivCommentPictures;

    /**
     * course, user, photo_list and additional are read as nested values and each is passed to its
     * own setter. setCourse, setPhotoList and setCommentReply hide or blank their views when their
     * part is absent.
     */
    @Override
    public void SetData(final int row, final Object json, int status) {
        mRow = row;
        setCommon(json);
        setCourse(JsonUtils.getObject(json, "course"));
        setUserInfo(JsonUtils.getObject(json, "user"));
        setPhotoList(JsonUtils.getObject(json, "photo_list"));
        setCommentReply(JsonUtils.getObject(json, "additional"));
    }

    /**
     * Fills fields from the top level of the comment. Missing ratings show "5.0" and a missing
     * thumbs-up count shows "0".
     */
    private void setCommon(Object object) {
        mCommentId = JsonUtils.getString(object, "comment_id", "");
        isAnonymousComment = JsonUtils.getInteger(object, "anonymous", 0) == 1;
        mTvDescriptionMatch.setText(JsonUtils.getString(object, "desc_match", "5.0"));
        mTvManner.setText(JsonUtils.getString(object, "service_attitude", "5.0"));
        mTvResponse.setText(JsonUtils.getString(object, "teach_result", "5.0"));
        mTvCommentPraiseCount.setText(JsonUtils.getString(object, "thumb_up", "0"));

        // Any face_type other than 1, 2 or 3, including the default 0, changes neither the icon
        // nor the label.
        int type = JsonUtils.getInteger(object, "face_type", 0);
        switch (type) {
            case TYPE_GOOD:
                mIvCommentIcon.setImageResource(R.drawable.ic_good);
                mTvComment.setText("好评");
                break;
            case TYPE_NORMAL:
                mIvCommentIcon.setImageResource(R.drawable.ic_medium);
                mTvComment.setText("中评");
                break;
            case TYPE_BAD:
                mIvCommentIcon.setImageResource(R.drawable.ic_worse);
                mTvComment.setText("差评");
                break;
            default:
                break;
        }

        mTvContent.setText(JsonUtils.getString(object, "info", ""));

        // The creation time is formatted through TimeUtils.getFormatDateTime here, while the
        // follow-up and reply times are shown as received.
        String time = JsonUtils.getString(object, "create_time", "");
        mTvTime.setText(TimeUtils.getFormatDateTime(time));

        // When fr is 2, the invite label replaces the course info area; any other value, including
        // a missing fr, shows the course info and hides the label. Both branches set both views,
        // so nothing from an earlier call remains.
        if (JsonUtils.getInteger(object, "fr", 0) == 2) {
            mTvInviteComment.setVisibility(View.VISIBLE);
            mLlCourseInfoArea.setVisibility(View.GONE);
        } else {
            mTvInviteComment.setVisibility(View.GONE);
            mLlCourseInfoArea.setVisibility(View.VISIBLE);
        }

        // The progress title is shown only when it is non-empty; otherwise it is removed from the
        // layout with GONE.
        String display_title = JsonUtils.getString(object, "display_title", "");
        if (!TextUtils.isEmpty(display_title)) {
            mTvCourseProgress.setText(display_title);
            mTvCourseProgress.setVisibility(View.VISIBLE);
        } else {
            mTvCourseProgress.setVisibility(View.GONE);
        }
    }

    /**
     * A missing course blanks the name rather than leaving an earlier one. A present name is
     * shortened by StringUtils.getMixSubString with limit 12 and suffix "...".
     */
    private void setCourse(Object object) {
        if (object != null) {
            String courseNameStr = JsonUtils.getString(object, "course_name", "");
            mTvCourse.setText(StringUtils.getMixSubString(courseNameStr, 12, "..."));
        } else {
            mTvCourse.setText("");
        }
    }

    private void setUserInfo(Object object) {
        String display_name = JsonUtils.getString(object, "display_name", "");
        mTvStuName.setText(display_name);

        // Captured as final so the listener below keeps this comment's URL.
        final String userHomeUrl = JsonUtils.getString(object, "url", "");
        String headUrl = JsonUtils.getString(object, "avatar_url", "");

        mCommentUserHead.setAliyunImageUrl(headUrl);
        // Each call replaces the earlier listener. The user center is requested only when the URL
        // is non-empty and the comment is not anonymous, and isAnonymousComment is read at click
        // time.
        mCommentUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(userHomeUrl) && !isAnonymousComment) {
                    mListener.Ask("go_user_center", userHomeUrl);
                }

            }
        });
    }

    /**
     * object is final because each photo listener passes the whole photo list to the large image
     * viewer.
     */
    private void setPhotoList(final Object object) {
        mPictureUrlList.clear();
        int photoCount = JsonUtils.length(object);
        if (object != null && photoCount > 0) {
            mLlImageArea.setVisibility(View.VISIBLE);
            // Every URL is collected, but only the first five get a slot below.
            for (int i = 0; i < photoCount; i++) {
                Object photoObject = JsonUtils.getObject(object, i);
                mPictureUrlList.add(JsonUtils.getString(photoObject, "url", ""));
            }

            // Example: with 3 photos, slots 0 to 2 show URLs 0 to 2 and slots 3 and 4 become GONE.
            // With 7 photos, all five slots are shown and photos 5 and 6 get no slot.
            for (int i = 0; i < 5; i++) {
                // Copied into a final local so each listener keeps its own slot number.
                final int index = i;
                if (i < photoCount) {
                    mNivCommentPictures.get(i).setVisibility(View.VISIBLE);
                    mNivCommentPictures.get(i).setAliyunImageUrl(mPictureUrlList.get(i));
                    mNivCommentPictures.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the whole photo list with this slot's index. The view's
                            // context is cast to Activity, so the cell has to sit in an activity's
                            // view tree.
                            ViewLargeImageActivity.launch((Activity) v.getContext(), object, index, 1);
                        }
                    });
                } else {
                    mNivCommentPictures.get(i).setVisibility(View.GONE);
                }
            }
        } else {
            mLlImageArea.setVisibility(View.GONE);
        }
    }

    /**
     * Without an additional object, both blocks are hidden and replying stays open; otherwise each
     * block is decided by its own part.
     */
    private void setCommentReply(Object object) {
        if (object == null) {
            mStudentCommentChase.setVisibility(View.GONE);
            mTeacherCommentReply.setVisibility(View.GONE);
            setReplyStatus(true);
        } else {
            setCommentChase(JsonUtils.getObject(object, "student"));
            setTeacherCommentReply(JsonUtils.getObject(object, "teacher"));
        }
    }

    /**
     * The follow-up block contains its own title, time and content views, found inside it by id.
     */
    private void setCommentChase(Object object) {
        if (object == null) {
            mStudentCommentChase.setVisibility(View.GONE);
        } else {
            mStudentCommentChase.setVisibility(View.VISIBLE);
            TextView commentTitle = (TextView) mStudentCommentChase.findViewById(R.id.tv_chase_comment_or_teacher_reply);
            TextView commentTime = (TextView) mStudentCommentChase.findViewById(R.id.tv_comment_or_reply_time);
            TextView commentContent = (TextView) mStudentCommentChase.findViewById(R.id.tv_chase_reply_content);

            commentTitle.setText("学生追评");
            commentTime.setText(JsonUtils.getString(object, "create_time", ""));
            commentContent.setText(JsonUtils.getString(object, "info", ""));
        }
    }

    /**
     * A teacher reply marks the comment as replied and removes the reply click; without one, the
     * reply area stays clickable.
     */
    private void setTeacherCommentReply(Object object) {
        if (object == null) {
            setReplyStatus(true);
            mTeacherCommentReply.setVisibility(View.GONE);
        } else {
            mTeacherCommentReply.setVisibility(View.VISIBLE);
            TextView commentTitle = (TextView) mTeacherCommentReply.findViewById(R.id.tv_chase_comment_or_teacher_reply);
            TextView commentTime = (TextView) mTeacherCommentReply.findViewById(R.id.tv_comment_or_reply_time);
            TextView commentContent = (TextView) mTeacherCommentReply.findViewById(R.id.tv_chase_reply_content);

            commentTitle.setText("老师回复");
            commentTitle.setTextColor(commentTitle.getResources().getColor(R.color.orange));
            commentTime.setText(JsonUtils.getString(object, "create_time", ""));
            commentContent.setText(JsonUtils.getString(object, "info", ""));
            setReplyStatus(false);
        }
    }

    /**
     * Sets the label and the listener together, so the text always matches whether a tap does
     * anything.
     */
    private void setReplyStatus(boolean canReply) {
        if (canReply) {
            mTvCommentReply.setText("回复");
            mLlCommentReplyArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendReplyBroadcast(mCommentId);
                }
            });
        } else {
            mTvCommentReply.setText("已回复");
            // Clearing the listener makes a tap on an already replied comment do nothing.
            mLlCommentReplyArea.setOnClickListener(null);
        }
    }

    /**
     * Receivers get comment_id and the row as "index"; both are the values from the latest
     * SetData.
     */
    private void sendReplyBroadcast(String commentId) {
        Bundle args = new Bundle();
        args.putString("comment_id", commentId);
        args.putInt("index", mRow);
        AppContext.getBroadcast().sendBroadcast(StudentCommentCell.REPLY_ACTION, 1048576, args);
    }

    @Override
    public View LoadView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_comment_new, null);
        ButterKnife.bind(this, view);
        view.setTag(this);
        return view;
    }

    /**
     * Both click kinds return false; this cell reacts only through listeners set on its own views.
     */
    @Override
    public boolean onCellClick(View view, Object json) {
        return false;
    }

    @Override
    public boolean onCellLongClick(View view, Object json) {
        return false;
    }
}
