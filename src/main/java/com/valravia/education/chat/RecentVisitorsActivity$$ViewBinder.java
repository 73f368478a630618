/*
 * Wires RecentVisitorsActivity's views: bind stores the required hint container in mRlHint and
 * sends clicks on the close icon to onCloseHint through a debouncing listener, and unbind clears
 * mRlHint.
 */
package com.valravia.education.chat;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valravia.education.R;

public class RecentVisitorsActivity$$ViewBinder<T extends RecentVisitorsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks the view, so a missing hint container fails at
    // bind time.
    view = finder.findRequiredView(source, R.id.rl_hint, "field 'mRlHint'");
    target.mRlHint = finder.castView(view, R.id.rl_hint, "field 'mRlHint'");
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onCloseHint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseHint();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mRlHint = null;
  }
}
