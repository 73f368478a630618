/*
 * Binds the student resource list activity's three view fields to views in its layout by resource
 * id, and clears them on unbind.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.sturesource;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.valravia.education.R;

public class StuResourceListActivity$$ViewBinder<T extends StuResourceListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails when the id is not in the layout. The quoted text names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.empty_stu_res, "field 'mFrameLayout'");
    target.mFrameLayout = finder.castView(view, R.id.empty_stu_res, "field 'mFrameLayout'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the activity stop holding its views once unbound.
    target.mFrameLayout = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
