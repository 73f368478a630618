/*
 * Looks up the five views of an item row by id, casts each one and stores it in the matching
 * ItemViewHolder field; unbind clears them again. Because findRequiredView is used, a row layout
 * missing any id fails at bind time, with the field name given in the message.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valravia.education.R;

public class StuResourceAdapter$ItemViewHolder$$ViewBinder<T extends StuResourceAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvContent'");
    target.mTvContent = (TextView) finder.castView(view, R.id.tv_name, "field 'mTvContent'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvPerson'");
    target.mIvPerson = (ImageView) finder.castView(view, R.id.iv_avatar, "field 'mIvPerson'");
    // The message and call icons must be set here, because the ItemViewHolder constructor attaches
    // click listeners to them right after binding returns.
    view = finder.findRequiredView(source, R.id.ic_shengyuan_info, "field 'mIvMsg'");
    target.mIvMsg = (ImageView) finder.castView(view, R.id.ic_shengyuan_info, "field 'mIvMsg'");
    view = finder.findRequiredView(source, R.id.ic_shengyuan_call, "field 'mIvCall'");
    target.mIvCall = (ImageView) finder.castView(view, R.id.ic_shengyuan_call, "field 'mIvCall'");
    // redPoint is a TextView even though it only marks unread rows; onBindViewHolder changes only
    // its visibility.
    view = finder.findRequiredView(source, R.id.stu_res_red_point, "field 'redPoint'");
    target.redPoint = (TextView) finder.castView(view, R.id.stu_res_red_point, "field 'redPoint'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind set, in the same set of five.
    target.mTvContent = null;
    target.mIvPerson = null;
    target.mIvMsg = null;
    target.mIvCall = null;
    target.redPoint = null;
  }
}
