/*
 * Looks up the eleven views a StudentRemarksActivity uses by resource id, casts each to its
 * field's declared type and stores it on the target, so bind must be called once the target's
 * layout is in place; unbind sets the same eleven fields back to null. Every lookup is required,
 * so an id missing from the source view makes ButterKnife throw, and the quoted field description
 * names the field in that message.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.remarks;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valravia.education.R;
import com.valravia.education.views.Switch;

public class StudentRemarksActivity$$ViewBinder<T extends StudentRemarksActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local holds each looked-up view in turn and is overwritten before every cast, so the
        // order of the pairs below does not matter.
        View view;
        // The id, the field and the description must stay in step; the description only shows up
        // in the error raised when the view is missing.
        view = (View) finder.findRequiredView(source, R.id.friend_pic, "field 'friendPic'");
        target.friendPic = (ImageView) finder.castView(view, R.id.friend_pic, "field 'friendPic'");
        view = (View) finder.findRequiredView(source, R.id.friend_name, "field 'friendName'");
        target.friendName = (TextView) finder.castView(view, R.id.friend_name, "field 'friendName'");
        view = (View) finder.findRequiredView(source, R.id.friend_id, "field 'friendId'");
        target.friendId = (TextView) finder.castView(view, R.id.friend_id, "field 'friendId'");
        view = (View) finder.findRequiredView(source, R.id.friend_nick_name, "field 'friendNickName'");
        target.friendNickName = (TextView) finder.castView(view, R.id.friend_nick_name, "field 'friendNickName'");
        view = (View) finder.findRequiredView(source, R.id.stu_remarks_layout, "field 'stuRemarksLayout'");
        target.stuRemarksLayout = (LinearLayout) finder.castView(view, R.id.stu_remarks_layout, "field 'stuRemarksLayout'");
        view = (View) finder.findRequiredView(source, R.id.interest_tag, "field 'interestTag'");
        target.interestTag = (TextView) finder.castView(view, R.id.interest_tag, "field 'interestTag'");
        view = (View) finder.findRequiredView(source, R.id.stu_remarks_arrow, "field 'remarksArrow'");
        target.remarksArrow = (TextView) finder.castView(view, R.id.stu_remarks_arrow, "field 'remarksArrow'");
        view = (View) finder.findRequiredView(source, R.id.stu_homepage_label, "field 'homepageLabel'");
        target.homepageLabel = (TextView) finder.castView(view, R.id.stu_homepage_label, "field 'homepageLabel'");
        view = (View) finder.findRequiredView(source, R.id.stu_blacklist_layout, "field 'blackListLayout'");
        target.blackListLayout = (RelativeLayout) finder.castView(view, R.id.stu_blacklist_layout, "field 'blackListLayout'");
        view = (View) finder.findRequiredView(source, R.id.stu_blacklist_switch, "field 'blackSwitch'");
        // Cast to the app's own Switch view class, so the layout must use that class for this id
        // or the cast fails.
        target.blackSwitch = (Switch) finder.castView(view, R.id.stu_blacklist_switch, "field 'blackSwitch'");
        view = (View) finder.findRequiredView(source, R.id.send_msg, "field 'sendMessage'");
        target.sendMessage = (Button) finder.castView(view, R.id.send_msg, "field 'sendMessage'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field drops the activity's view references; these names must match
        // the eleven bound in bind.
        target.friendPic = null;
        target.friendName = null;
        target.friendId = null;
        target.friendNickName = null;
        target.stuRemarksLayout = null;
        target.interestTag = null;
        target.remarksArrow = null;
        target.homepageLabel = null;
        target.blackListLayout = null;
        target.blackSwitch = null;
        target.sendMessage = null;
    }
}
