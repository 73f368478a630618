/*
 * Binds six view fields of MyCreditActivity to their layout views by resource id when
 * ButterKnife.bind runs on the activity, and clears the same six fields on unbind. Each lookup and
 * cast carries the field name as a description string, which ButterKnife uses in its error message
 * when a view is missing or has the wrong type.
 */
package com.valravia.education.ui.activitys.person;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valravia.education.R;

//This class is just boilerplate code to wire up the ButterKnife ViewBinder.
public class MyCreditActivity$$ViewBinder<T extends MyCreditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an exception naming the field if the id is absent from the source,
   * so every id below must exist in the activity's layout. castView then casts to the declared
   * field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_introduce, "field 'mTvCommentIntroduce'");
    target.mTvCommentIntroduce = finder.castView(view, R.id.comment_introduce, "field 'mTvCommentIntroduce'");
    view = finder.findRequiredView(source, R.id.comment_introduce_page, "field 'mLlCommentIntroducePage'");
    target.mLlCommentIntroducePage = finder.castView(view, R.id.comment_introduce_page, "field 'mLlCommentIntroducePage'");
    view = finder.findRequiredView(source, R.id.comment_introduce_area, "field 'mLlIntroduceContent'");
    target.mLlIntroduceContent = finder.castView(view, R.id.comment_introduce_area, "field 'mLlIntroduceContent'");
    view = finder.findRequiredView(source, R.id.comment_introduce_title, "field 'mTvIntroduceTitle'");
    target.mTvIntroduceTitle = finder.castView(view, R.id.comment_introduce_title, "field 'mTvIntroduceTitle'");
    view = finder.findRequiredView(source, R.id.comment_introduce_close, "field 'mIntroduceClose'");
    target.mIntroduceClose = finder.castView(view, R.id.comment_introduce_close, "field 'mIntroduceClose'");
    view = finder.findRequiredView(source, R.id.ll_score, "field 'mScoreLayout'");
    target.mScoreLayout = finder.castView(view, R.id.ll_score, "field 'mScoreLayout'");
  }

  /**
   * Nulls every field bound above so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTvCommentIntroduce = null;
    target.mLlCommentIntroducePage = null;
    target.mLlIntroduceContent = null;
    target.mTvIntroduceTitle = null;
    target.mIntroduceClose = null;
    target.mScoreLayout = null;
  }
}
