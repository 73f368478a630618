/*
 * Collects the optional details of a non-standard course (subject, student, phone, location, note)
 * into a JSON record that the constructor hands in, and checks that a student name and subject are
 * present before the step may finish. Edits go straight into that record. Some edits happen in
 * dialogs here, others in the subject picker, the address book or sub-step 3. Every label is
 * re-read from the record in onResume, so values written while another screen was in front show up
 * when this fragment returns.
 */
package com.valravia.education.ui.activitys.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseFragment;
import com.valravia.education.IStepListener;
import com.valravia.education.ISubStepListener;
import com.valravia.education.ITitleBarClickListener;
import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addressbook.NewAddressBookActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import util.misc.JsonUtils;

public class AddOtherCourseInfoFragment extends BaseFragment implements View.OnClickListener, ITitleBarClickListener {
    private static final String TAG = "AddOtherCourseInfoFragment";
    Handler mHandler;

    /**
     * Record edited in place under the keys subject_name, student_name, student_mobile,
     * address_name and remark; the no-argument constructor leaves it null, and refreshViews then
     * fills no labels from it.
     */
    private Object mJsonObject;

    private TextView mTvCourseName;
    private TextView mTvStuName;
    private TextView mTvStuPhone;
    private TextView mTvLocation;
    private TextView mTvCourseNote;

    /**
     * Public so the hosting activity can match it: the picker is started from the activity, so its
     * result reaches the activity's onActivityResult with this code, not this fragment's.
     */
    public static final int REQUEST_CODE_SELECT_COURSE = 1003;

    public AddOtherCourseInfoFragment(Object jsonobject) {
        mJsonObject = jsonobject;
    }

    public AddOtherCourseInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_other_course_info, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHandler = new Handler();

        // The clickable rows are separate views from the text labels looked up below, so a tap
        // anywhere on a row opens its editor.
        getView().findViewById(R.id.add_other_course_rl_name).setOnClickListener(this);
        getView().findViewById(R.id.add_other_course_ll_stu_name).setOnClickListener(this);
        getView().findViewById(R.id.add_other_course_ll_stu_phone).setOnClickListener(this);
        getView().findViewById(R.id.add_other_course_ll_location).setOnClickListener(this);
        getView().findViewById(R.id.add_other_course_ll_note).setOnClickListener(this);

        mTvCourseName = (TextView)getView().findViewById(R.id.add_other_course_tv_name);
        mTvStuName = (TextView)getView().findViewById(R.id.add_other_course_tv_stu_name);
        mTvStuPhone = (TextView)getView().findViewById(R.id.add_other_course_tv_stu_phone);
        mTvLocation = (TextView)getView().findViewById(R.id.add_other_course_tv_location);
        mTvCourseNote = (TextView)getView().findViewById(R.id.add_other_course_tv_note);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading here is what makes values set by the picker, the address book or the name
        // sub-step visible once this fragment is back in front.
        refreshViews();
    }

    @Override
    public boolean onBackButtonClick() {
        return false;
    }

    @Override
    public void onFinishClick() {
        // Student name is checked before subject; the first empty one shows a toast and returns,
        // so onStepFinished runs only when both are non-empty, while phone, address and note stay
        // optional.
        String stuname = JsonUtils.getString(mJsonObject, "student_name", "");
        if (TextUtils.isEmpty(stuname)) {
            BJToast.makeToastAndShow(getActivity(), "请填写学生姓名");
            return;
        }

        String subject_name = JsonUtils.getString(mJsonObject, "subject_name", "");
        if (TextUtils.isEmpty(subject_name)) {
            BJToast.makeToastAndShow(getActivity(), "请填写科目");
            return;
        }

        ((IStepListener)getActivity()).onStepFinished();
    }

    private void selectCourse() {
        // The null argument goes straight to the subject intent builder; subject_name appears here
        // only after something writes it into the record and onResume runs again.
        Intent courseIntent = ActivityHelper.getSubjectIntent(getContext(), null);
        getActivity().startActivityForResult(courseIntent, REQUEST_CODE_SELECT_COURSE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.add_other_course_rl_name:
                selectCourse();
                break;

            // Name entry is delegated to sub-step 3 through ISubStepListener; the name chosen
            // there lands in the shared record and is shown on resume.
            case R.id.add_other_course_ll_stu_name:
                ((ISubStepListener)getActivity()).gotoSubStep(3);
                break;

            case R.id.add_other_course_ll_stu_phone:{
                // The dialog is prefilled with whatever the label shows, which may be layout
                // default text if no phone was stored yet.
                String oldnum = mTvStuPhone.getText().toString();
                final BJDialog.Builder builder = new BJDialog.Builder(getActivity());
                builder.setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
                        .setTitle("请输入电话号码").setMessage(oldnum)
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                boolean ret = false;

                                String phone_str = editText.getText().toString();
                                // Only length is checked, 11 to 13 characters inclusive: a
                                // 10-character entry sets the error and returns true, a
                                // 12-character one updates the label and student_mobile and
                                // returns false.
                                if (TextUtils.isEmpty(phone_str) || phone_str.length() < 11 || phone_str.length() > 13) {
                                    ret = true;
                                    editText.setError("请输入合法的电话号码");
                                } else {
                                    // Label and record are both updated here so the screen matches
                                    // without waiting for the next refreshViews.
                                    mTvStuPhone.setText(phone_str);

                                    JsonUtils.setString(mJsonObject, "student_mobile", phone_str);
                                }

                                return ret;
                            }
                        });

                builder.build().show();
                break;
            }

            case R.id.add_other_course_ll_location: {
                // Opened with request code 1008 from the activity; this fragment does not read the
                // result, and address_name is shown only once it is in the record at the next
                // resume.
                Intent intent = new Intent(getActivity(), NewAddressBookActivity.class);
                getActivity().startActivityForResult(intent, 1008);
                break;
            }

            case R.id.add_other_course_ll_note: {
                BJDialog.Builder builder = new BJDialog.Builder(getActivity());
                builder.setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_MULTEXT)
                        .setTitle(getString(R.string.add_other_course_note_hint))
                        .setNotice(getString(R.string.add_other_course_note_hint))
                        .setMessage(mTvCourseNote.getText().toString())
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                boolean ret = false;

                                String one_intro = editText.getText().toString();
                                // An empty note is rejected with an error and true is returned, so
                                // the remark cannot be cleared through this dialog.
                                if (TextUtils.isEmpty(one_intro)) {
                                    ret = true;
                                    editText.setError("请输入备注信息");
                                } else {
                                    mTvCourseNote.setText(one_intro);

                                    JsonUtils.setString(mJsonObject, "remark", one_intro);
                                }

                                return ret;
                            }
                        });

                builder.build().show();
                break;
            }
        }
    }

    private void refreshViews() {
        // With no record there is nothing to show, and the labels keep their layout text.
        if (mJsonObject == null) {
            return;
        }

        // Each label is overwritten only when its value is non-empty, so missing keys leave the
        // layout defaults in place and a value emptied in the record does not clear a label
        // already set.
        String subject_name = JsonUtils.getString(mJsonObject, "subject_name", "");
        if (!TextUtils.isEmpty(subject_name)) {
            mTvCourseName.setText(subject_name);
        }

        String stuname = JsonUtils.getString(mJsonObject, "student_name", "");
        if (!TextUtils.isEmpty(stuname)) {
            mTvStuName.setText(stuname);
        }

        String phone_str = JsonUtils.getString(mJsonObject, "student_mobile", "");
        if (!TextUtils.isEmpty(phone_str)) {
            mTvStuPhone.setText(phone_str);
        }

        String address_name = JsonUtils.getString(mJsonObject, "address_name", "");
        if (!TextUtils.isEmpty(address_name)) {
            mTvLocation.setText(address_name);
        }

        String remark = JsonUtils.getString(mJsonObject, "remark", "");
        if (!TextUtils.isEmpty(remark)) {
            mTvCourseNote.setText(remark);
        }
    }

}
