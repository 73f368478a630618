/*
 * Connects a StudentCommentCell to the views of its inflated row layout. bind looks up each view
 * by resource id in source through the ButterKnife Finder, casts it to the field's type and stores
 * it on the target. unbind sets the same twenty-one fields back to null. bind has to run before
 * the cell fills its views, because the cell reads these fields directly and they stay null until
 * bound.
 */
package com.valravia.education.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.R;

public class StudentCommentCell$$ViewBinder<T extends StudentCommentCell> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Reused for every lookup; it only carries the found view into the castView call that
        // follows it.
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // source. A layout missing any of these views therefore stops binding here instead of
        // leaving a null field, and the quoted text appears only in such messages.
        view = (View) finder.findRequiredView(source, R.id.comment_user_head, "field 'mCommentUserHead'");
        // castView checks the found view against the field's type, NetworkImageView here, and
        // reports the same id and field text on a mismatch.
        target.mCommentUserHead = (NetworkImageView) finder.castView(view, R.id.comment_user_head,
                "field 'mCommentUserHead'");
        view = (View) finder.findRequiredView(source, R.id.comment_user_name, "field 'mTvStuName'");
        target.mTvStuName = (TextView) finder.castView(view, R.id.comment_user_name, "field 'mTvStuName'");
        view = (View) finder.findRequiredView(source, R.id.comment_type_icon, "field 'mIvCommentIcon'");
        target.mIvCommentIcon = (ImageView) finder.castView(view, R.id.comment_type_icon,
                "field 'mIvCommentIcon'");
        view = (View) finder.findRequiredView(source, R.id.comment_type, "field 'mTvComment'");
        target.mTvComment = (TextView) finder.castView(view, R.id.comment_type, "field 'mTvComment'");
        view = (View) finder.findRequiredView(source, R.id.tv_match, "field 'mTvDescriptionMatch'");
        target.mTvDescriptionMatch = (TextView) finder.castView(view, R.id.tv_match,
                "field 'mTvDescriptionMatch'");
        view = (View) finder.findRequiredView(source, R.id.tv_manner, "field 'mTvManner'");
        target.mTvManner = (TextView) finder.castView(view, R.id.tv_manner, "field 'mTvManner'");
        view = (View) finder.findRequiredView(source, R.id.tv_response, "field 'mTvResponse'");
        target.mTvResponse = (TextView) finder.castView(view, R.id.tv_response, "field 'mTvResponse'");
        view = (View) finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
        target.mTvContent = (TextView) finder.castView(view, R.id.tv_content, "field 'mTvContent'");
        view = (View) finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
        target.mTvTime = (TextView) finder.castView(view, R.id.tv_time, "field 'mTvTime'");
        view = (View) finder.findRequiredView(source, R.id.comment_course, "field 'mTvCourse'");
        target.mTvCourse = (TextView) finder.castView(view, R.id.comment_course, "field 'mTvCourse'");
        view = (View) finder.findRequiredView(source, R.id.tv_invite_comment, "field 'mTvInviteComment'");
        target.mTvInviteComment = (TextView) finder.castView(view, R.id.tv_invite_comment,
                "field 'mTvInviteComment'");
        view = (View) finder.findRequiredView(source, R.id.tv_display_title, "field 'mTvCourseProgress'");
        target.mTvCourseProgress = (TextView) finder.castView(view, R.id.tv_display_title,
                "field 'mTvCourseProgress'");
        // The LinearLayout fields are areas the cell handles as a whole: it shows or hides them,
        // or sets a click listener on them, rather than putting text into them.
        view = (View) finder.findRequiredView(source, R.id.comment_course_info, "field 'mLlCourseInfoArea'");
        target.mLlCourseInfoArea = (LinearLayout) finder.castView(view, R.id.comment_course_info,
                "field 'mLlCourseInfoArea'");
        view = (View) finder.findRequiredView(source, R.id.comment_praise_count,
                "field 'mTvCommentPraiseCount'");
        target.mTvCommentPraiseCount = (TextView) finder.castView(view, R.id.comment_praise_count,
                "field 'mTvCommentPraiseCount'");
        view = (View) finder.findRequiredView(source, R.id.comment_reply_area, "field 'mLlCommentReplyArea'");
        target.mLlCommentReplyArea = (LinearLayout) finder.castView(view, R.id.comment_reply_area,
                "field 'mLlCommentReplyArea'");
        view = (View) finder.findRequiredView(source, R.id.comment_reply_text, "field 'mTvCommentReply'");
        target.mTvCommentReply = (TextView) finder.castView(view, R.id.comment_reply_text,
                "field 'mTvCommentReply'");
        view = (View) finder.findRequiredView(source, R.id.comment_reply_icon, "field 'mIvCommentReplyIcon'");
        target.mIvCommentReplyIcon = (ImageView) finder.castView(view, R.id.comment_reply_icon,
                "field 'mIvCommentReplyIcon'");
        view = (View) finder.findRequiredView(source, R.id.ll_load_image, "field 'mLlImageArea'");
        target.mLlImageArea = (LinearLayout) finder.castView(view, R.id.ll_load_image,
                "field 'mLlImageArea'");
        // These two fields are typed as plain View, so the found view is stored without a cast;
        // the cell looks up their child text views itself.
        view = (View) finder.findRequiredView(source, R.id.comment_chase, "field 'mStudentCommentChase'");
        target.mStudentCommentChase = view;
        view = (View) finder
                .findRequiredView(source, R.id.comment_teacher_reply, "field 'mTeacherCommentReply'");
        target.mTeacherCommentReply = view;
        // The five image views go into one list in id order, image0 to image4, so list index i is
        // photo slot i in the cell. Reordering these arguments would change which photo appears
        // where. Each lookup is still required, so all five views must exist in the layout even
        // when a comment has fewer photos.
        target.mNivCommentPictures = ButterKnife.Finder.listOf((NetworkImageView) finder
                                .findRequiredView(source, R.id.comment_image0, "field 'mNivCommentPictures'"),
                (NetworkImageView) finder
                        .findRequiredView(source, R.id.comment_image1, "field 'mNivCommentPictures'"),
                (NetworkImageView) finder
                        .findRequiredView(source, R.id.comment_image2, "field 'mNivCommentPictures'"),
                (NetworkImageView) finder
                        .findRequiredView(source, R.id.comment_image3, "field 'mNivCommentPictures'"),
                (NetworkImageView) finder
                        .findRequiredView(source, R.id.comment_image4,
                                "field 'mNivCommentPictures'"));
    }

    /**
     * Nulls every field that bind assigned, so the target no longer references the views of the
     * layout it was bound to.
     */
    @Override
    public void unbind(T target) {
        target.mCommentUserHead = null;
        target.mTvStuName = null;
        target.mIvCommentIcon = null;
        target.mTvComment = null;
        target.mTvDescriptionMatch = null;
        target.mTvManner = null;
        target.mTvResponse = null;
        target.mTvContent = null;
        target.mTvTime = null;
        target.mTvCourse = null;
        target.mTvInviteComment = null;
        target.mTvCourseProgress = null;
        target.mLlCourseInfoArea = null;
        target.mTvCommentPraiseCount = null;
        target.mLlCommentReplyArea = null;
        target.mTvCommentReply = null;
        target.mIvCommentReplyIcon = null;
        target.mLlImageArea = null;
        target.mStudentCommentChase = null;
        target.mTeacherCommentReply = null;
        target.mNivCommentPictures = null;
    }
}
