/*
 * Binds the information settings screen to its activity. bind finds five required views by id,
 * casts them into the activity's fields and sets click listeners on three row views that call
 * onAutoReply, onQuickReply and onBlackList. unbind clears the five view fields.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.informationsetting;

import android.view.View;

import butterknife.ButterKnife;

import com.valravia.education.R;

public class InformationSettingActivity$$ViewBinder <T extends InformationSettingActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. A findRequiredView call fails if its id is absent from
    // source, and the quoted field or method name goes into the failure message.
    View view;
    view = (View) finder.findRequiredView(source, R.id.setting_information_sw_switch, "field 'swVoiceAndVibrate'");
    target.swVoiceAndVibrate = finder.castView(view, R.id.setting_information_sw_switch, "field 'swVoiceAndVibrate'");
    view = (View) finder.findRequiredView(source, R.id.setting_information_remind_switch, "field 'swRemind'");
    target.swRemind = finder.castView(view, R.id.setting_information_remind_switch, "field 'swRemind'");
    view = (View) finder.findRequiredView(source, R.id.setting_information_tv_voice_tip, "field 'tvVoiceTip'");
    target.tvVoiceTip = finder.castView(view, R.id.setting_information_tv_voice_tip, "field 'tvVoiceTip'");
    view = (View) finder.findRequiredView(source, R.id.setting_information_tv_remind_tip, "field 'tvRemind'");
    target.tvRemind = finder.castView(view, R.id.setting_information_tv_remind_tip, "field 'tvRemind'");
    view = (View) finder.findRequiredView(source, R.id.setting_information_tv_auto_reply_tip, "field 'tvAutoReplyTip'");
    target.tvAutoReplyTip = finder.castView(view, R.id.setting_information_tv_auto_reply_tip, "field 'tvAutoReplyTip'");
    view = (View) finder.findRequiredView(source, R.id.setting_information_rl_auto_reply, "method 'onAutoReply'");
    // The debouncing listener ignores repeated taps in quick succession, so a double tap opens the
    // next screen only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onAutoReply();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.setting_information_rl_quick_reply, "method 'onQuickReply'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onQuickReply();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.setting_information_rl_black, "method 'onBlackList'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onBlackList();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.swVoiceAndVibrate = null;
    target.swRemind = null;
    target.tvVoiceTip = null;
    target.tvRemind = null;
    target.tvAutoReplyTip = null;
  }
}
