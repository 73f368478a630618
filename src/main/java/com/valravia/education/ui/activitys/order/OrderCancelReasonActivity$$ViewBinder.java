/*
 * Looks up each view that the cancel-reason screen needs in the given source by resource id, casts
 * it to its field's type and stores it on the target activity. Six of those views (the five reason
 * rows and the commit button) also get a click listener that forwards to the target's single
 * onClick. unbind clears the same eighteen fields that bind filled, so the two methods must be
 * kept in step whenever a bound field is added or removed.
 */
package com.valravia.education.ui.activitys.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valravia.education.R;

public class OrderCancelReasonActivity$$ViewBinder<T extends OrderCancelReasonActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, which throws at bind time if the layout lacks that
   * id; the quoted description names the field or method, so a missing view fails at once with a
   * clear message rather than as a later null pointer.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup, so each setOnClickListener call must follow
    // directly after the lookup it belongs to, before the variable is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.reason_inappropriate, "field 'mTimePositionInappropriateFl' and method 'onClick'");
    target.mTimePositionInappropriateFl = finder.castView(view, R.id.reason_inappropriate, "field 'mTimePositionInappropriateFl'");
    // ButterKnife's debouncing listener ignores a second click that arrives before the first has
    // been handled, which keeps one row from being processed twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // All five reason rows and the commit button share this one handler; the target tells them
        // apart by the clicked view's id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reason_inappropriate_title, "field 'mTimePositionInappropriateTv'");
    target.mTimePositionInappropriateTv = finder.castView(view, R.id.reason_inappropriate_title, "field 'mTimePositionInappropriateTv'");
    view = finder.findRequiredView(source, R.id.reason_inappropriate_select_icon, "field 'mTimePositionSelectIcon'");
    target.mTimePositionSelectIcon = finder.castView(view, R.id.reason_inappropriate_select_icon, "field 'mTimePositionSelectIcon'");
    view = finder.findRequiredView(source, R.id.reason_dont_want, "field 'mStudentDontWantFl' and method 'onClick'");
    target.mStudentDontWantFl = finder.castView(view, R.id.reason_dont_want, "field 'mStudentDontWantFl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reason_dont_want_title, "field 'mStudentDontWantTv'");
    target.mStudentDontWantTv = finder.castView(view, R.id.reason_dont_want_title, "field 'mStudentDontWantTv'");
    view = finder.findRequiredView(source, R.id.reason_dont_want_select_icon, "field 'mStudentDontWantSelectIcon'");
    target.mStudentDontWantSelectIcon = finder.castView(view, R.id.reason_dont_want_select_icon, "field 'mStudentDontWantSelectIcon'");
    view = finder.findRequiredView(source, R.id.reason_unsatisfy, "field 'mUnsatisfyFl' and method 'onClick'");
    target.mUnsatisfyFl = finder.castView(view, R.id.reason_unsatisfy, "field 'mUnsatisfyFl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reason_unsatisfy_title, "field 'mUnsatisfyTv'");
    target.mUnsatisfyTv = finder.castView(view, R.id.reason_unsatisfy_title, "field 'mUnsatisfyTv'");
    view = finder.findRequiredView(source, R.id.reason_unsatisfy_select_icon, "field 'mUnsatisfySelectIcon'");
    target.mUnsatisfySelectIcon = finder.castView(view, R.id.reason_unsatisfy_select_icon, "field 'mUnsatisfySelectIcon'");
    view = finder.findRequiredView(source, R.id.reason_both_cancel, "field 'mBothCancelRl' and method 'onClick'");
    target.mBothCancelRl = finder.castView(view, R.id.reason_both_cancel, "field 'mBothCancelRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reason_both_cancel_title, "field 'mBothCancelTv'");
    target.mBothCancelTv = finder.castView(view, R.id.reason_both_cancel_title, "field 'mBothCancelTv'");
    view = finder.findRequiredView(source, R.id.reason_both_cancel_select_icon, "field 'mBothCancelSelectIcon'");
    target.mBothCancelSelectIcon = finder.castView(view, R.id.reason_both_cancel_select_icon, "field 'mBothCancelSelectIcon'");
    view = finder.findRequiredView(source, R.id.reason_other, "field 'mOtherReasonRl' and method 'onClick'");
    target.mOtherReasonRl = finder.castView(view, R.id.reason_other, "field 'mOtherReasonRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reason_other_title, "field 'mOtherReasonTv'");
    target.mOtherReasonTv = finder.castView(view, R.id.reason_other_title, "field 'mOtherReasonTv'");
    view = finder.findRequiredView(source, R.id.reason_other_select_icon, "field 'mOtherReasonSelectIcon'");
    target.mOtherReasonSelectIcon = finder.castView(view, R.id.reason_other_select_icon, "field 'mOtherReasonSelectIcon'");
    // The container that holds the free-text box and its counter; the target shows or hides it as
    // a whole.
    view = finder.findRequiredView(source, R.id.reason_other_area, "field 'mOtherReasonContentLv'");
    target.mOtherReasonContentLv = finder.castView(view, R.id.reason_other_area, "field 'mOtherReasonContentLv'");
    view = finder.findRequiredView(source, R.id.reason_other_content, "field 'mOtherReasonContentEt'");
    target.mOtherReasonContentEt = finder.castView(view, R.id.reason_other_content, "field 'mOtherReasonContentEt'");
    view = finder.findRequiredView(source, R.id.reason_other_rest_count, "field 'mContentRestCountTv'");
    target.mContentRestCountTv = finder.castView(view, R.id.reason_other_rest_count, "field 'mContentRestCountTv'");
    // The commit button is bound only for its click and gets no field, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.reason_commit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling the fields drops the target's references to its views; after this the target must not
   * touch any of them, since every field listed here reads as null.
   */
  @Override public void unbind(T target) {
    target.mTimePositionInappropriateFl = null;
    target.mTimePositionInappropriateTv = null;
    target.mTimePositionSelectIcon = null;
    target.mStudentDontWantFl = null;
    target.mStudentDontWantTv = null;
    target.mStudentDontWantSelectIcon = null;
    target.mUnsatisfyFl = null;
    target.mUnsatisfyTv = null;
    target.mUnsatisfySelectIcon = null;
    target.mBothCancelRl = null;
    target.mBothCancelTv = null;
    target.mBothCancelSelectIcon = null;
    target.mOtherReasonRl = null;
    target.mOtherReasonTv = null;
    target.mOtherReasonSelectIcon = null;
    target.mOtherReasonContentLv = null;
    target.mOtherReasonContentEt = null;
    target.mContentRestCountTv = null;
  }
}
