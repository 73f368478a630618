/*
 * Wires the business card activity's views and click handlers by resource id. bind looks up each
 * required view in the source, casts it into the matching target field, and gives three clickable
 * views debouncing listeners that call the target's handler methods. The share button is both
 * stored in a field and given a listener. unbind clears the stored fields but leaves the listeners
 * on the views.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.mybusinesscard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valravia.education.R;

public class MyBussinessCardActivity$$ViewBinder<T extends MyBussinessCardActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the source, naming the quoted field,
        // so every listed id must exist in the layout.
        view = finder.findRequiredView(source, R.id.qrcode_full_info_area, "field 'mQRCodeFullLy'");
        // castView checks that the found view fits the field's declared type and throws naming the
        // field when it does not.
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
        // One lookup serves both the share-button field and its click listener, so the description
        // names both.
        view = finder.findRequiredView(source, R.id.qrcode_share, "field 'mQRCodeShare' and method 'OnShareClick'");
        target.mQRCodeShare = finder.castView(view, R.id.qrcode_share, "field 'mQRCodeShare'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled
        // on the main thread, so a double tap calls OnShareClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.OnShareClick();
            }
        });
        // The save button gets only a listener and no field, so unbind has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.qrcode_save_local, "method 'onSaveQRCodeLocal'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onSaveQRCodeLocal();
            }
        });
        // Like the save button, this view only gets a listener that calls OnFillDataClick.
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
     * Nulls all twelve bound fields; the click listeners stay on their views and still reach the
     * target.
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
        target.mQRCodeShare = null;
    }
}
