/*
 * Looks up each of the five footer views by id in the given source, casts it to its widget type
 * and stores it in the matching FooterViewHolder field; unbind clears the same five fields. Every
 * lookup goes through findRequiredView, so a layout that lacks any of these ids fails during bind,
 * and the quoted field name appears in the error text.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valravia.education.R;

public class StuResourceAdapter$FooterViewHolder$$ViewBinder<T extends StuResourceAdapter.FooterViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // The single view variable is reused for each lookup; it is overwritten before every cast, so
    // the order of the pairs does not matter.
    View view;
    view = finder.findRequiredView(source, R.id.pbLoad, "field 'mPbLoad'");
    target.mPbLoad = (ProgressBar) finder.castView(view, R.id.pbLoad, "field 'mPbLoad'");
    view = finder.findRequiredView(source, R.id.upLayout, "field 'upLayout'");
    target.upLayout = (RelativeLayout) finder.castView(view, R.id.upLayout, "field 'upLayout'");
    view = finder.findRequiredView(source, R.id.tvLoadText, "field 'mTvLoadText'");
    target.mTvLoadText = (TextView) finder.castView(view, R.id.tvLoadText, "field 'mTvLoadText'");
    view = finder.findRequiredView(source, R.id.loadLayout, "field 'mLoadLayout'");
    target.mLoadLayout = (LinearLayout) finder.castView(view, R.id.loadLayout, "field 'mLoadLayout'");
    // The remind text view is shown in place of upLayout when the adapter's status says there is
    // no more data to load.
    view = finder.findRequiredView(source, R.id.stu_res_remind, "field 'remind'");
    target.remind = (TextView) finder.castView(view, R.id.stu_res_remind, "field 'remind'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields leaves the holder with no references to views; this list must match the
    // fields set in bind.
    target.mPbLoad = null;
    target.upLayout = null;
    target.mTvLoadText = null;
    target.mLoadLayout = null;
    target.remind = null;
  }
}
