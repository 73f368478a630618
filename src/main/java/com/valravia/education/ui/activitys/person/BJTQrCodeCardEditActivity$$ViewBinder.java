/*
 * Binds the two views the QR code card edit screen needs onto its fields and clears them again.
 * bind looks up each required view by id in source and casts it to the field's type, and unbind
 * sets both fields to null so the activity no longer holds those views through them.
 */
package com.valravia.education.ui.activitys.person;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valravia.education.R;

public class BJTQrCodeCardEditActivity$$ViewBinder<T extends com.valravia.education.ui.activitys.person.BJTQrCodeCardEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qrcode_edit_feature, "field 'mFeatureEt'");
    target.mFeatureEt = finder.castView(view, R.id.qrcode_edit_feature, "field 'mFeatureEt'");
    view = finder.findRequiredView(source, R.id.qrcode_edit_result_input, "field 'mRestInputCountTv'");
    target.mRestInputCountTv = finder.castView(view, R.id.qrcode_edit_result_input, "field 'mRestInputCountTv'");
  }

  @Override
  public void unbind(T target) {
    target.mFeatureEt = null;
    target.mRestInputCountTv = null;
  }
}
