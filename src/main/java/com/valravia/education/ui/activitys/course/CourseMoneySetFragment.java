/*
 * Lets a teacher edit four lesson prices (teacher-side, student-side, online and the address
 * field) and returns them to the calling activity as result extras. Initial strings come from the
 * fragment arguments in onCreate and are copied into the MoneyEditText fields in onViewCreated.
 * Each field also gets a watcher there that flags values outside (0, 99999]. Tapping the nav-bar
 * "completed" item runs checkSetTrailCourse and, when that returns false, save(), which formats
 * the positive prices and finishes the activity with RESULT_OK. Touching the student field prompts
 * for an address when the account has no regular address.
 */
package com.valravia.education.ui.activitys.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist.NewAddressListActivity;
import com.valravia.education.fragments.BaseFragment;
import com.valravia.education.manager.UserManager;
import com.valravia.education.views.MoneyEditText;
import com.valravia.education.views.dialog.BJDialog;

import java.text.DecimalFormat;

public class CourseMoneySetFragment extends BaseFragment {


    public static final String EXTRA_CONTENT = "extra_content";

    /**
     * Type codes accepted by savePrice, each selecting one of the four price strings; savePrice's
     * switch ignores any other value.
     */
    private static final int TPYE_TEACHER = 0;
    private static final int TPYE_STUDENT = 1;
    private static final int TPYE_ONLINE = 2;
    private static final int TPYE_ADDRESS = 3;
    /**
     * Price inputs; mEditAddress is paired with the EXTRA_DISCUSS key and with mDiscussPrice.
     */
    private MoneyEditText mEditTeacher;
    private MoneyEditText mEditStudent;
    private MoneyEditText mEditOnline;
    private MoneyEditText mEditAddress;

    /**
     * The same keys read the initial prices from the fragment arguments and write the saved prices
     * into the result Intent, so both sides use one set of string extras.
     */
    public static final String EXTRA_TEACHER = "teacher_fee";
    public static final String EXTRA_STUDENT = "student_fee";
    public static final String EXTRA_ONLINE = "online_fee";
    public static final String EXTRA_DISCUSS = "discuss_fee";

    /**
     * Initial prices as strings; a null or empty value leaves the matching field unfilled in
     * onViewCreated.
     */
    String mTeacherPrice;
    String mStudentPrice;
    String mOnlinePrice;
    String mDiscussPrice;
    String mContent;
    /**
     * Written only by checkSetTrailCourse, and only with a non-zero value of at most 10.
     */
    private float mPrice_offline;
    private float mPrice_online;
    float max;
    float min;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them all four strings stay null and no field is
        // pre-filled.
        if (getArguments() != null) {
            mTeacherPrice = getArguments().getString(EXTRA_TEACHER);
            mStudentPrice = getArguments().getString(EXTRA_STUDENT);
            mOnlinePrice = getArguments().getString(EXTRA_ONLINE);
            mDiscussPrice = getArguments().getString(EXTRA_DISCUSS);
        }
    }

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The casts require the layout to declare these four ids as MoneyEditText views; any other
        // view type throws ClassCastException here.
        View root = inflater.inflate(R.layout.fragment_person_set_course_price, container, false);
        mEditTeacher = (MoneyEditText) findViewById(root, R.id.fragment_person_set_course_price_teacher);
        mEditStudent = (MoneyEditText) findViewById(root, R.id.fragment_person_set_course_price_student);
        mEditOnline = (MoneyEditText) findViewById(root, R.id.fragment_person_set_course_price_online);
        mEditAddress = (MoneyEditText) findViewById(root, R.id.fragment_person_set_course_price_adress);
        return root;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        getNavBar().setTitle(R.string.course_price_title);
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        getNavBar().setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // Single menu entry whose id is android.R.id.button1, the id onOptionsItemSelected
                // matches on.
                menu.addItem(android.R.id.button1, -1, R.string.completed, 1, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == android.R.id.button1) {
                    // save runs only when checkSetTrailCourse returns false; a true result ends
                    // the tap with nothing saved and no message from this handler.
                    if (!checkSetTrailCourse()) {
                        save();
                    }
                }
                // Returns false for every item, including the one handled above.
                return false;
            }
        });
        // Pre-filling happens before the watchers below are attached, so the initial prices are
        // never range-checked by them.
        if (!TextUtils.isEmpty(mTeacherPrice)) {
            mEditTeacher.setText(mTeacherPrice);
        }
        if (!TextUtils.isEmpty(mStudentPrice)) {
            mEditStudent.setText(mStudentPrice);
        }

        if (!TextUtils.isEmpty(mOnlinePrice)) {
            mEditOnline.setText(mOnlinePrice);
        }

        if (!TextUtils.isEmpty(mDiscussPrice)) {
            mEditAddress.setText(mDiscussPrice);
        }
        mEditTeacher.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped; otherwise a value above 99999 or at or below 0, for
                // example 0 or 100000, puts an error hint on the field. The hint does not block
                // save, which checks only the upper limit.
                if (!TextUtils.isEmpty(s)) {
                    float value = mEditTeacher.getValue();
                    if (value > 99999 || value <= 0) {
                        mEditTeacher.setError("请输入合理的课时费");
                    }
                }
            }
        });
        // Same range check as the teacher field, applied to the student price.
        mEditStudent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    float value = mEditStudent.getValue();
                    if (value > 99999 || value <= 0) {
                        mEditStudent.setError("请输入合理的课时费");
                    }
                }
            }
        });
        // Same range check, applied to the online price.
        mEditOnline.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    float value = mEditOnline.getValue();
                    if (value > 99999 || value <= 0) {
                        mEditOnline.setError("请输入合理的课时费");
                    }
                }
            }
        });
        // Same range check, applied to the address price.
        mEditAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    float value = mEditAddress.getValue();
                    if (value > 99999 || value <= 0) {
                        mEditAddress.setError("请输入合理的课时费");
                    }
                }
            }
        });

        mEditStudent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN runs the check, so a single tap raises the dialog once.
                // Returning false lets the EditText go on handling the touch normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!AppContext.getInstance().userAccount.has_regular_address) {
                        new BJDialog.Builder(getActivity())
                                .setTitle(getString(R.string.tip))
                                .setMessage(getString(R.string.course_set_price_hint_dialog_student))
                                .setButtons(new String[]{getString(R.string.course_set_price_cancel), getString(R.string.course_set_price_setting)})
                                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600), getResources().getColor(R.color.ns_blue)})
                                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                    @Override
                                    public boolean onClick(View button, int buttonIndex, EditText editTextInput) {
                                        // Cancel makes the field non-focusable and clears it.
                                        // Nothing in this class makes it focusable again, so it
                                        // cannot be typed into again while this view exists.
                                        if (buttonIndex == 0) {
                                            mEditStudent.setFocusable(false);
                                            mEditStudent.setText("");
                                        } else if (buttonIndex == 1) {
                                            // Opens the address list. The dialog appears again on
                                            // later taps until has_regular_address reads true.
                                            onAddressManagementClick();
                                        }
                                        return false;
                                    }
                                })
                                .build()
                                .show();
                    }
                }
                return false;
            }
        });

    }


    /**
     * Starts the address list without asking for a result; the profile is requested again in
     * onResume when this screen comes back.
     */
    public void onAddressManagementClick() {

        Intent intent = new Intent(getActivity(), NewAddressListActivity.class);
        startActivity(intent);
    }


    private void save() {
        // Any price above 99999 makes the tap do nothing: no result, no finish and no message.
        // Zero or negative prices pass this check and are left out below.
        if (mEditTeacher.getValue() > 99999 || mEditStudent.getValue() > 99999
                || mEditOnline.getValue() > 99999 || mEditAddress.getValue() > 99999) {
            return;
        }
        // "#.##" keeps at most two fraction digits and drops trailing zeros, so 80.50 becomes
        // "80.5" and 100.0 becomes "100".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        Intent preIntent = new Intent();
        // Only positive prices get an extra; a field at 0 or below produces no entry for its key.
        if (mEditTeacher.getValue() > 0) {
            preIntent.putExtra(EXTRA_TEACHER, decimalFormat.format(mEditTeacher.getValue()));
        }
        if (mEditStudent.getValue() > 0) {
            preIntent.putExtra(EXTRA_STUDENT, decimalFormat.format(mEditStudent.getValue()));
        }
        if (mEditOnline.getValue() > 0) {
            preIntent.putExtra(EXTRA_ONLINE, decimalFormat.format(mEditOnline.getValue()));
        }
        if (mEditAddress.getValue() > 0) {
            preIntent.putExtra(EXTRA_DISCUSS, decimalFormat.format(mEditAddress.getValue()));
        }
        // The result carries only the extras added above, keyed by the same EXTRA_ constants that
        // the arguments use.
        getActivity().setResult(Activity.RESULT_OK, preIntent);
        getActivity().finish();
    }

    private void savePrice(String string, int type) {
        // Stores the given string in the price field selected by type: TPYE_TEACHER, TPYE_STUDENT,
        // TPYE_ONLINE or TPYE_ADDRESS.
        switch (type) {
            case TPYE_TEACHER:
                mTeacherPrice = string;
                break;
            case TPYE_STUDENT:
                mStudentPrice = string;
                break;
            case TPYE_ONLINE:
                mOnlinePrice = string;
                break;
            case TPYE_ADDRESS:
                mDiscussPrice = string;
                break;
        }
    }


    // Records online and offline prices of at most 10 and returns true when a non-zero minimum price is found
    private boolean checkSetTrailCourse() {
        // Once the account has trial_course_set, the check is skipped and saving goes ahead.
        if (AppContext.getInstance().userAccount.trial_course_set) {
            return false;
        }

        float price_online = mEditOnline.getValue();
        float offline = mEditAddress.getValue();
        float offlintTeacher = mEditTeacher.getValue();
        float offlineStudent = mEditStudent.getValue();
        // The running minimum starts at 0, so temp_min and min are never above 0. With prices of
        // 50, 0, 30 and 20, min is 0.
        float temp_min = Math.min(0, offline);
        // temp_min covers the three offline fields; the online price is folded in only for min.
        temp_min = Math.min(temp_min, offlintTeacher);
        temp_min = Math.min(temp_min, offlineStudent);
        min = Math.min(temp_min, price_online);
        // A zero minimum returns false, which lets save run.
        if (min == 0) {
            return false;
        }

        // A price is recorded only when it is non-zero and at most 10.
        if (price_online != 0 && price_online <= 10) {
            mPrice_online = price_online;
        }

        if (temp_min != 0 && temp_min <= 10) {
            mPrice_offline = temp_min;
        }
        // A true result makes the menu handler skip save.
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the address list. The student field's
        // touch check reads has_regular_address from AppContext's userAccount.
        UserManager.getInstance().requestProfileV1();
    }
}
