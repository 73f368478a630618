/*
 * Binds the layout of MyQRCodeActivity to its fields and click handlers. bind looks up each
 * required view in the source by resource id and casts it into the matching target field. It also
 * attaches debounced click listeners that forward taps to the activity's save, share and fill-data
 * methods. unbind nulls the eleven view fields set in bind, while the three click listeners stay
 * attached to their views. bind must run before any of these fields is read, because until then
 * they are null.
 */
package com.valravia.education.ui.activitys.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.R;

/**
 * Generic over T with an upper bound of MyQRCodeActivity, so the same binder accepts that activity
 * or any subclass of it.
 */
public class MyQRCodeActivity$$ViewBinder<T extends MyQRCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted field name
    // goes into its error message, so every id here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.qrcode_full_info_area, "field 'mQRCodeFullLy'");
    target.mQRCodeFullLy = finder.castView(view, R.id.qrcode_full_info_area, "field 'mQRCodeFullLy'");
    view = finder.findRequiredView(source, R.id.qrcode_info_area, "field 'mQRCodeSaveLocalLy'");
    target.mQRCodeSaveLocalLy = finder.castView(view, R.id.qrcode_info_area, "field 'mQRCodeSaveLocalLy'");
    view = finder.findRequiredView(source, R.id.qrcode_user_head, "field 'mUserHeadSdv'");
    target.mUserHeadSdv = finder.castView(view, R.id.qrcode_user_head, "field 'mUserHeadSdv'");
    view = finder.findRequiredView(source, R.id.qrcode_user_name, "field 'mUserNameTv'");
    target.mUserNameTv = finder.castView(view, R.id.qrcode_user_name, "field 'mUserNameTv'");
    view = finder.findRequiredView(source, R.id.qrcode_institution_name, "field 'mInstitutionNameTv'");
    target.mInstitutionNameTv = finder.castView(view, R.id.qrcode_institution_name, "field 'mInstitutionNameTv'");
    view = finder.findRequiredView(source, R.id.qrcode_school_age, "field 'mSchoolAgeTv'");
    target.mSchoolAgeTv = finder.castView(view, R.id.qrcode_school_age, "field 'mSchoolAgeTv'");
    view = finder.findRequiredView(source, R.id.qrcode_course_name, "field 'mCourseNameTv'");
    target.mCourseNameTv = finder.castView(view, R.id.qrcode_course_name, "field 'mCourseNameTv'");
    view = finder.findRequiredView(source, R.id.qrcode_teacher_feature, "field 'mTeacherFeatureTv'");
    target.mTeacherFeatureTv = finder.castView(view, R.id.qrcode_teacher_feature, "field 'mTeacherFeatureTv'");
    view = finder.findRequiredView(source, R.id.qrcode, "field 'mQRCodeIv'");
    target.mQRCodeIv = finder.castView(view, R.id.qrcode, "field 'mQRCodeIv'");
    view = finder.findRequiredView(source, R.id.qrcode_icon, "field 'mQRCodeCenterIcon'");
    target.mQRCodeCenterIcon = finder.castView(view, R.id.qrcode_icon, "field 'mQRCodeCenterIcon'");
    view = finder.findRequiredView(source, R.id.no_qrcode_area, "field 'mNoQrCodeLy'");
    target.mNoQrCodeLy = finder.castView(view, R.id.no_qrcode_area, "field 'mNoQrCodeLy'");
    // The three click targets are looked up only to attach listeners, and they are not stored on
    // the target, which is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.qrcode_save_local, "method 'onSaveQRCodeLocal'");
    // DebouncingOnClickListener ignores clicks that arrive while a previous click is still being
    // handled, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSaveQRCodeLocal();
      }
    });
    view = finder.findRequiredView(source, R.id.qrcode_share, "method 'OnShareClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnShareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fill_data, "method 'OnFillDataClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnFillDataClick();
      }
    });
  }

  /**
   * Clears only the view fields assigned in bind, so the target no longer holds the views after it
   * releases them.
   */
  @Override public void unbind(T target) {
    target.mQRCodeFullLy = null;
    target.mQRCodeSaveLocalLy = null;
    target.mUserHeadSdv = null;
    target.mUserNameTv = null;
    target.mInstitutionNameTv = null;
    target.mSchoolAgeTv = null;
    target.mCourseNameTv = null;
    target.mTeacherFeatureTv = null;
    target.mQRCodeIv = null;
    target.mQRCodeCenterIcon = null;
    target.mNoQrCodeLy = null;
  }
}
