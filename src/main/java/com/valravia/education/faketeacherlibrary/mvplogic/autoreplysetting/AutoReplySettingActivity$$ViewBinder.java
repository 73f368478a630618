/*
 * Binds AutoReplySettingActivity's views to its fields and wires the add button's click. bind
 * looks up each id in the source, casts it to the field's type and assigns it. The quoted field
 * names go into the error that ButterKnife raises when a required view is missing. unbind clears
 * the same five fields.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.autoreplysetting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valravia.education.R;
import com.valravia.education.views.Switch;

public class AutoReplySettingActivity$$ViewBinder<T extends AutoReplySettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_auto_reply_sw_switch, "field 'swAutoReply'");
    target.swAutoReply = finder.castView(view, R.id.setting_auto_reply_sw_switch, "field 'swAutoReply'");
    view = finder.findRequiredView(source, R.id.setting_auto_reply_tv_offline, "field 'tvOfflineTip'");
    target.tvOfflineTip = finder.castView(view, R.id.setting_auto_reply_tv_offline, "field 'tvOfflineTip'");
    view = finder.findRequiredView(source, R.id.setting_auto_reply_rv_content, "field 'rvContent'");
    target.rvContent = finder.castView(view, R.id.setting_auto_reply_rv_content, "field 'rvContent'");
    view = finder.findRequiredView(source, R.id.setting_auto_reply_tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.setting_auto_reply_tv_tip, "field 'tvTip'");
    // The add button is both stored in a field and given a click handler. ButterKnife's debouncing
    // listener drops rapid repeat clicks, then calls onAddContentClick on the target.
    view = finder.findRequiredView(source, R.id.setting_auto_reply_btn_add, "field 'btnAdd' and method 'onAddContentClick'");
    target.btnAdd = finder.castView(view, R.id.setting_auto_reply_btn_add, "field 'btnAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onAddContentClick();
      }
    });
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds the views after it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.swAutoReply = null;
    target.tvOfflineTip = null;
    target.rvContent = null;
    target.tvTip = null;
    target.btnAdd = null;
  }
}
