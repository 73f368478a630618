/*
 * Lets the user choose a class withdrawal rule and returns it to the calling activity as a flag, a
 * display name and a length string. Arguments read in onCreate supply the lesson count and any
 * existing rule, which onViewCreated uses to preset the status fields, check marks and labels.
 * Tapping the anytime row sets rule 0 directly. Tapping the limited row opens a number dialog that
 * sets rule 2 with a lesson number. The navigation bar's save item returns the result and closes
 * the activity, or shows a tip while no rule is set.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.education.R;
import com.valravia.education.models.ClassCourseModel;
import com.valravia.education.views.dialog.BJDialog;

public class NewCourseCancleFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Keys of the result extras written by save.
     */
    public static final String CANCLE_FLAG = "cancle_flag";
    public static final String CANCLE_NAME = "cancle_name";
    public static final String CANCLE_LENGTH = "cancle_length";
    /**
     * Argument keys read in onCreate.
     */
    public static final String COURSE_RETIRE = "course_retire";
    public static final String COURSE_NUM = "course_num";
    private RelativeLayout whateverContainer;
    private RelativeLayout limitContainer;
    private RelativeLayout disableContainer;
    private TextView limitTxt;
    private ImageView img_what;
    private ImageView img_limit;
    private ImageView img_disable;
    /**
     * The chosen rule: -1 until one is picked or restored, then 0, 1, 2 or 100. Save refuses to
     * return a result while it is -1.
     */
    private int status = -1;
    /**
     * Text sent as CANCLE_NAME; every branch that changes status also sets it.
     */
    private String status_name;
    /**
     * Sent as CANCLE_LENGTH. It holds seconds for rule 1, a lesson number for rule 2, and null
     * for rules 0 and 100.
     */
    private String length;
    private ClassCourseModel.ResultModel.RetireEntity retireEntity;
    /**
     * Lesson count from the arguments. The dialog accepts at most course_num - 1, and the count
     * stays 0 when the argument is absent.
     */
    private int course_num;
    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_course_cancle_new, container, false);
        whateverContainer = (RelativeLayout) findViewById(v, R.id.fragment_course_cancle_new_whatever_container);
        limitContainer = (RelativeLayout) findViewById(v, R.id.fragment_course_cancle_new_limittime_container);
        disableContainer = (RelativeLayout) findViewById(v, R.id.fragment_course_cancle_new_disable_container);
        img_what = (ImageView) findViewById(v, R.id.fragment_course_cancle_new_whatever_img);
        img_limit = (ImageView) findViewById(v, R.id.fragment_course_cancle_new_limittime_img);
        img_disable = (ImageView) findViewById(v, R.id.fragment_course_cancle_new_disable_img);
        limitTxt = (TextView) findViewById(v, R.id.fragment_course_cancle_new_limittime_txt);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the anytime and limited rows take clicks; rules 1 and 100 appear only when restored
        // from retireEntity.
        whateverContainer.setOnClickListener(this);
        limitContainer.setOnClickListener(this);
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        getNavBar().setTitle("退班规则");
        getNavBar().setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // The save item uses android.R.id.button1, the id that onOptionsItemSelected
                // matches.
                menu.addItem(android.R.id.button1, -1, R.string.save, 1, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem navBarMenuItem) {
                if (navBarMenuItem.getItemId() == android.R.id.button1) {
                    save();
                }
                return true;
            }
        });

        // Presets the fields from the rule passed in; with no entity, status stays -1 until the
        // user picks a rule.
        if (retireEntity != null) {
            if (retireEntity.getFlag() == 0) {
                setWhatever();
            } else if (retireEntity.getFlag() == 2) {
                status = 2;
                status_name = "限定时间内可退";
                img_what.setVisibility(View.GONE);
                img_limit.setVisibility(View.VISIBLE);
                // The stored length is kept even when it is empty, but the label text changes only
                // when it holds a lesson number.
                length = retireEntity.getLength();
                if (!TextUtils.isEmpty(retireEntity.getLength())) {
                    limitTxt.setText("第" + retireEntity.getLength() + "节课前可退班");
                    status_name = "第" + retireEntity.getLength() + "节课前可退班";
                }
            } else if(retireEntity.getFlag() == 1) {
                status = 1;
                status_name = "开班前1小时不可退";
                disableContainer.setVisibility(View.VISIBLE);
                img_disable.setVisibility(View.VISIBLE);
                length = retireEntity.getLength();

                // For rule 1, "5400" gives 1.5 and the name "开班前1.5小时不可退", while "3600" gives
                // "1.0" through float concatenation. An unparsable value leaves the one-hour
                // default name.
                try {
                    if (!TextUtils.isEmpty(length)) {
                        // length is in seconds
                        float hour = Integer.valueOf(length) / 3600f;
                        status_name = "开班前" + hour + "小时不可退";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Rules 1 and 100 show their name in the disabled row's own label, looked up
                // inside disableContainer.
                TextView displayCancelTextView = (TextView)disableContainer.findViewById(R.id.fragment_course_cancle_new_disable_txt);
                displayCancelTextView.setText(status_name);
            } else if(retireEntity.getFlag() == 100) {
                status = 100;
                status_name = "不可退";
                length = null;
                disableContainer.setVisibility(View.VISIBLE);
                img_disable.setVisibility(View.VISIBLE);
                TextView displayCancelTextView = (TextView)disableContainer.findViewById(R.id.fragment_course_cancle_new_disable_txt);
                displayCancelTextView.setText(status_name);
            }
        }



        super.onViewCreated(view, savedInstanceState);
    }

    private void save() {
        // A status of -1 means nothing was picked or restored, so a tip dialog is shown and the
        // activity stays open.
        if (status == -1) {
            new BJDialog.Builder(getActivity())
                    .setTitle(getString(R.string.tip))
                    .setMessage("退班规则未设置")
                    .setButtons(new String[]{"继续设置"})
                    .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue)})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            return false;
                        }
                    })
                    .build()
                    .show();
        } else {
            Intent intent = new Intent();
            intent.putExtra(CANCLE_FLAG, status);
            intent.putExtra(CANCLE_NAME, status_name);
            intent.putExtra(CANCLE_LENGTH, length);
            // The result is set before finish so that the calling activity receives it.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read here, before onViewCreated uses retireEntity and the dialog uses
        // course_num.
        if (getArguments() != null) {
            if (getArguments().containsKey(COURSE_NUM)) {
                course_num = getArguments().getInt(COURSE_NUM);
            }
            if (getArguments().containsKey(COURSE_RETIRE)) {
                retireEntity = (ClassCourseModel.ResultModel.RetireEntity) getArguments().getSerializable(COURSE_RETIRE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(whateverContainer)) {
            setWhatever();
        } else if (v.equals(limitContainer)) {
            shwoDialog();
        }
    }

    /**
     * Rule 0 carries no length; the disabled mark is hidden, but the disabled row itself keeps its
     * visibility.
     */
    private void setWhatever() {
        status = 0;
        status_name = "随时可退";
        length = null;
        img_what.setVisibility(View.VISIBLE);
        img_limit.setVisibility(View.GONE);
        img_disable.setVisibility(View.INVISIBLE);
    }

    private void shwoDialog() {
        // The placeholder and the errors show the upper limit; for example, course_num 10 gives 9.
        BJDialog mDialog = new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
                .setPlaceHolder("最大可输入" + (course_num-1))
                .setTitle("请输入第几节课前可退班")
                .setMessage("")
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        String num = editText.getText().toString().trim();
                        // An empty entry falls back to rule 0 rather than raising an error.
                        if (!TextUtils.isEmpty(num)) {
                            try {
                                // This first parse only catches non-numeric text; the checks below
                                // parse the value again.
                                Integer.parseInt(num);
                            } catch (NumberFormatException e) {
                                editText.setError("最大可输入" + (course_num-1));
                                return true;
                            }
                            // Values above course_num - 1, and zero, put an error on the field and
                            // return true; accepted or empty input returns false below.
                            if (Integer.parseInt(num) > (course_num - 1)) {
                                editText.setError("最大可输入" + (course_num-1));
                                return true;
                            } else if (Integer.parseInt(num) == 0) {
                                editText.setError("不能输入0");
                                return true;
                            } else {
                                // For example, "3" with course_num 10 sets rule 2, the name
                                // "第3节课前可退班" and the length "3", and the limited row's mark
                                // replaces the others.
                                limitTxt.setText("第" + num + "节课前可退班");
                                status = 2;
                                status_name = "第" + num + "节课前可退班";
                                img_what.setVisibility(View.GONE);
                                img_limit.setVisibility(View.VISIBLE);
                                length = num;
                                img_disable.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            setWhatever();
                        }
                        return false;
                    }
                })
                .build();
        mDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
