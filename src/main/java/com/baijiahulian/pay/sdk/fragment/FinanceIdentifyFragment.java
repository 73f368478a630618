/*
 * Collects a borrower's identity details for an instalment-finance flow, submits them once, then
 * hands control to a next-step listener. On creation it binds the views, wires the click handlers
 * and reads the purchase id and protocol link from the arguments. It then asks the server for an
 * existing certificate, which prefills and locks the name and ID fields. The worker and student
 * tabs set userType, which decides which fields validUserInfo checks and which degree code
 * onNextStep sends. Requesting an SMS code starts a background thread that posts a message each
 * second to the handler, which owns the countdown shown on the captcha link.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.activity.PayWebViewActivity;
import com.baijiahulian.pay.sdk.activity.RenmaiSchoolActivity;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.RenmaiApplyUserInfoModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiSendCaptchaModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiUseCertModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.hubble.HubbleConstants;
import com.baijiahulian.pay.sdk.listener.IFinanceOnNextStepListener;
import com.baijiahulian.pay.sdk.utils.PayStringUtils;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscription;

/**
 * The host supplies the listener through setOnNextStepListener; both a successful first submission
 * and every later press of the next-step button go to it.
 */
public class FinanceIdentifyFragment extends BaseFragment {

    private static final String TAG = FinanceIdentifyFragment.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to recognise the result coming back from the
     * school picker.
     */
    private static final int REQUEST_CODE_SCHOOL = 1002;
    /**
     * Values stored in userType; the chosen value is also passed unchanged as the user-type
     * argument of renmaiApplyUserInfo.
     */
    private static final int PERSON_TYPE_WORKER = 1;
    private static final int PERSON_TYPE_STUDENT = 2;

    private LinearLayout llTabWorker, llTabStudent;
    private LinearLayout llInfoWorker, llInfoStudent;
    private TextView tvTabWorker, tvTabStudent;
    private View dividerWorker, dividerStudent;
    private TextView tvGetCaptcha;
    private RelativeLayout rlStudentSchool, rlWorkerDegree, rlStudentDegree;
    private TextView tvWorkerDegree, tvStudentDegree;
    private EditText etEntranceYear;
    private ImageView ivWorker, ivStudent;
    private Button btnNextStep;
    private ImageView ivCheckContract;
    private TextView tvStudentSchool;
    private TextView tvContract;

    private EditText etUserName, etIdNumber, etMobile, etCaptcha, etCompany, etIncome;

    /**
     * One LoadingDialog obtained from getInstance, shown by showLoading and hidden by
     * dismissLoading around each server request.
     */
    private LoadingDialog loadingDialog = LoadingDialog.getInstance();

    private String purchaseId;
    private String platProtocol;
    /**
     * Seconds left before the captcha link is clickable again; volatile because the handler
     * decrements it while the countdown thread reads it to decide when to stop.
     */
    private volatile int countDownTime = 60;
    private Thread countDownThread;

    private int userType = PERSON_TYPE_WORKER;  // 默认为工作者
    /**
     * Starts true, so the agreement counts as accepted until the check image is tapped.
     */
    private boolean isContractChecked = true;
    /**
     * Stays -1 until a degree is picked; validUserInfo rejects any value of 0 or less, so a degree
     * must be picked on the active tab.
     */
    private int workerDegree = -1; // 工作者学历
    private int studentDegree = -1; // 学生学历
    /**
     * Set by fetchUserCert when the server returns certificate data; while true, name and ID are
     * read-only and validUserInfo skips their checks.
     */
    private boolean isContract = false;//是否签约

    /**
     * Trimmed snapshots written by validUserInfo and read by onNextStep, so they only hold current
     * values after a validation pass.
     */
    private String userName;
    private String idNumber;
    private String mobile;
    private String verifyCode;

    private String company;
    private String income;
    /**
     * Filled only by onActivityResult from the school picker, never from typed text.
     */
    private String school;
    private String eduStartYear;

    /**
     * Cleared after the first successful submission; from then on the next-step button skips the
     * request.
     */
    private boolean isApplyUserInfo = true; //基本信息只提交一次
    private Subscription subscriptionOfCountdown;

    private IFinanceOnNextStepListener onNextStepListener;

    @Override
    public String getTAG() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because initListeners and initData both use the bound views;
        // fetchUserCert in initData writes into the name and ID fields.
        View view = inflater.inflate(R.layout.fragment_pay_sdk_finance_identify, container, false);
        initView(view);
        initListeners();
        initData();
        return view;
    }

    private void initView(View view) {
        llTabWorker = (LinearLayout) view.findViewById(R.id.ll_finance_identify_type_worker);
        llTabStudent = (LinearLayout) view.findViewById(R.id.ll_finance_identify_type_student);
        llInfoWorker = (LinearLayout) view.findViewById(R.id.rl_finance_identify_info_worker);
        llInfoStudent = (LinearLayout) view.findViewById(R.id.rl_finance_identify_info_student);
        tvTabWorker = (TextView) view.findViewById(R.id.tv_finance_identify_worker);
        tvTabStudent = (TextView) view.findViewById(R.id.tv_finance_identify_student);
        dividerWorker = view.findViewById(R.id.divider_finance_worker);
        dividerStudent = view.findViewById(R.id.divider_finance_student);
        tvGetCaptcha = (TextView) view.findViewById(R.id.tv_finance_get_captcha);
        rlStudentSchool = (RelativeLayout) view.findViewById(R.id.rl_finance_identify_info_student_school);
        rlWorkerDegree = (RelativeLayout) view.findViewById(R.id.rl_finance_identify_worker_degree);
        rlStudentDegree = (RelativeLayout) view.findViewById(R.id.rl_finance_identify_student_degree);
        tvWorkerDegree = (TextView) view.findViewById(R.id.et_finance_identify_info_worker_degree);
        tvStudentDegree = (TextView) view.findViewById(R.id.et_finance_identify_info_student_degree);
        etEntranceYear = (EditText) view.findViewById(R.id.et_finance_identify_info_student_entrance_date);
        ivCheckContract = (ImageView) view.findViewById(R.id.iv_finance_identify_contract_check);
        btnNextStep = (Button) view.findViewById(R.id.btn_finance_identify_id_card_next_step);
        ivWorker = (ImageView) view.findViewById(R.id.iv_finance_identify_worker);
        ivStudent = (ImageView) view.findViewById(R.id.iv_finance_identify_student);

        etUserName = (EditText) view.findViewById(R.id.et_finance_identify_name);
        etIdNumber = (EditText) view.findViewById(R.id.et_finance_identify_id_number);
        etMobile = (EditText) view.findViewById(R.id.et_finance_identify_phone_number);
        etCaptcha = (EditText) view.findViewById(R.id.et_finance_identify_captcha);
        etCompany = (EditText) view.findViewById(R.id.et_finance_identify_info_worker_company);
        etIncome = (EditText) view.findViewById(R.id.et_finance_identify_info_worker_salary);
        tvStudentSchool = (TextView) view.findViewById(R.id.tv_finance_identify_info_student_school);
        tvContract = (TextView) view.findViewById(R.id.iv_finance_identify_jump_contract);
    }

    private void initData() {
        // Expects "purchase_id", used by the captcha and submit requests, and "platProtocol", the
        // address the agreement link opens.
        purchaseId = getArguments().getString("purchase_id");
        platProtocol = getArguments().getString("platProtocol");
        fetchUserCert();
    }

    private void initListeners() {
        llTabWorker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToWorkerTab();
            }
        });

        llTabStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToStudentTab();
            }
        });

        tvGetCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRegisterCaptcha();
            }
        });

        rlStudentSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen school comes back in onActivityResult under REQUEST_CODE_SCHOOL.
                Intent schoolIntent = new Intent(getActivity(), RenmaiSchoolActivity.class);
                startActivityForResult(schoolIntent, REQUEST_CODE_SCHOOL);
            }
        });

        rlWorkerDegree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both degree rows open the same dialog; showDegreeSelectDlg picks the worker or
                // student list from the current userType.
                showDegreeSelectDlg();
            }
        });

        rlStudentDegree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDegreeSelectDlg();
            }
        });

        ivCheckContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and swaps the image so the check state and what the next-step
                // button tests stay in step.
                isContractChecked = !isContractChecked;
                if (isContractChecked) {
                    ivCheckContract.setImageResource(R.drawable.ic_finance_identify_check_contract_on);
                } else {
                    ivCheckContract.setImageResource(R.drawable.ic_finance_identify_check_contract_off);
                }
            }
        });

        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs only when the agreement is checked; an unchecked box shows a
                // toast and sends nothing.
                if (isContractChecked) {
                    if (validUserInfo())
                        onNextStep();
                } else
                    ToastUtils.showMessage(getActivity(), "尚未同意协议");

                // The event is logged on every press, whether or not the agreement was checked or
                // validation passed.
                HubbleStatisticsSDK.onEvent(getActivity(),
                        HubbleConstants.FENQI_EVENT_TYPE,
                        HubbleConstants.BJP_PAY_SDK_Event_SubmitUserInfo,
                        null, null);
            }
        });

        tvContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no protocol address the link does nothing.
                if (platProtocol == null || platProtocol.equals(""))
                    return;
                PayWebViewActivity.launch(getActivity(), platProtocol);
            }
        });
    }

    private boolean checkInput() {
        return true;
    }

    private void onNextStep() {
        // Only the active tab's degree is sent; for example, on the student tab with studentDegree
        // 7, the value 7 is sent even if a worker degree was picked earlier.
        int degree = userType == PERSON_TYPE_WORKER ? workerDegree : studentDegree;
        // The first press sends every field, including company, income, school and start year for
        // both person types, with the captcha.
        if (isApplyUserInfo) { //首次提交基本信息
            showLoading();
            PayApi.renmaiApplyUserInfo(getActivity(), purchaseId, mobile, userName,
                    userType, idNumber, degree, company, income, school, eduStartYear,
                    verifyCode, new AbsHttpResponse<RenmaiApplyUserInfoModel>() {
                        @Override
                        public void onSuccess(@NonNull RenmaiApplyUserInfoModel baseResultModel, int param) {
                            dismissLoading();
                            if (onNextStepListener != null) {
                                onNextStepListener.onNextStep();
                                // The flag is cleared only when a listener is present, so without
                                // one the next press submits again.
                                isApplyUserInfo = false;
                            }
                        }

                        @Override
                        public void onFailed(@NonNull HttpResponseError error, int param) {
                            // On failure the flag stays true, so the next press repeats the
                            // request with freshly validated values.
                            dismissLoading();
                            ToastUtils.showMessage(getActivity(), error.getReason());
                        }
                    });
        } else {
            // Later presses reuse the earlier submission and go straight to the listener.
            onNextStepListener.onNextStep();
        }
    }


    /**
     * 获取用户信息
     */
    private void fetchUserCert() {
        showLoading();
        // Runs once at creation, under the loading dialog, to find out whether the user already
        // holds a certificate.
        PayApi.renmaiGetUserCert(getActivity(), new AbsHttpResponse<RenmaiUseCertModel>() {
            @Override
            public void onSuccess(@NonNull RenmaiUseCertModel renmaiUseCertModel, int param) {
                dismissLoading();

                // Without certificate data the name and ID stay editable and must pass validation.
                if(renmaiUseCertModel.data == null) {
                    etUserName.setEnabled(true);
                    etIdNumber.setEnabled(true);
                    isContract = false;
                } else {
                    isContract = true;
                    etUserName.setText(renmaiUseCertModel.data.userName);
                    etIdNumber.setText(renmaiUseCertModel.data.userIdNumber);
                    etUserName.setEnabled(false);
                    etIdNumber.setEnabled(false);
                }
            }

            @Override
            public void onFailed(@NonNull HttpResponseError error, int param) {
                // On failure the fields are left untouched and isContract keeps its value, false
                // at creation, so name and ID are validated.
                dismissLoading();
            }
        });
    }

    //输入框信息验证
    private boolean validUserInfo() {
        // Every field is read and trimmed up front and kept in members, because onNextStep sends
        // these stored values rather than rereading the views.
        userName = etUserName.getText().toString().trim();
        idNumber = etIdNumber.getText().toString().trim();
        mobile = etMobile.getText().toString().trim();
        verifyCode = etCaptcha.getText().toString().trim();

        company = etCompany.getText().toString().trim();
        income = etIncome.getText().toString().trim();
        eduStartYear = etEntranceYear.getText().toString().trim();

        // When the name fails, the message is picked by case: empty, longer than six characters,
        // or otherwise treated as not made of Chinese characters.
        if (!isContract && !PayStringUtils.isValidName(userName)) {
            if (userName.isEmpty())
                ToastUtils.showMessage(getActivity(), "请输入姓名"); // 姓名不能为空
            else if (userName.length() > 6)
                ToastUtils.showMessage(getActivity(), "请输入合法姓名");  //请输入合法姓名
            else
                ToastUtils.showMessage(getActivity(), "姓名必须为汉字");  //姓名必须为汉字
            return false;
        }

        //身份证号检测
        if (!isContract && !PayStringUtils.isValidIdNumber(idNumber)) {
            ToastUtils.showMessage(getActivity(), "请输入合法身份证号");
            return false;
        }

        // Phone number and captcha are checked for every user, certificate or not.
        if (!PayStringUtils.isValidPhoneNumber(mobile)) {
            if (mobile.isEmpty())
                ToastUtils.showMessage(getActivity(), "请输入手机号"); // 手机号不能为空
            else
                ToastUtils.showMessage(getActivity(), "手机号格式有误，请重新输入");
            return false;
        }

        if (!PayStringUtils.isValidateCode(verifyCode)) {
            if (verifyCode.isEmpty())
                ToastUtils.showMessage(getActivity(), "请输入验证码");
            else
                ToastUtils.showMessage(getActivity(), "您输入合法验证码");
            return false;
        }

        // Company and income are required only on the worker tab; student values typed there are
        // ignored.
        if (userType == PERSON_TYPE_WORKER) {
            if (company.isEmpty()) {
                ToastUtils.showMessage(getActivity(), "请输入单位名称");
                return false;
            } else {
                if (!PayStringUtils.isValidCompanyName(company)) {
                    ToastUtils.showMessage(getActivity(), "单位名称不合法");
                    return false;
                }
            }
        }

        if (userType == PERSON_TYPE_WORKER) {
            if (income.isEmpty()) {
                ToastUtils.showMessage(getActivity(), "请输入收入");
                return false;
            } else if (!PayStringUtils.isValidInt(income)) {
                ToastUtils.showMessage(getActivity(), "请输入正整数");
                return false;
            } else if (Integer.parseInt(income) < 1) {
                ToastUtils.showMessage(getActivity(), "月收入不能低于1，请重新输入");
                income = "1";
                etIncome.setText(income);
                return false;
            } else if (Integer.parseInt(income) > 1000000) {
                ToastUtils.showMessage(getActivity(), "月收入不能高于1000000，请重新输入");
                income = "1000000";
                etIncome.setText(income);
                return false;
            }
        }

        if (userType == PERSON_TYPE_STUDENT) {
            if (TextUtils.isEmpty(eduStartYear)) {
                ToastUtils.showMessage(getActivity(), "请输入入学年份");
                return false;
            }
            if (!PayStringUtils.isValidInt(eduStartYear)) {
                ToastUtils.showMessage(getActivity(), "入学年份为纯数字");
                return false;
            }

            // The upper bound is the current year, taken as the first part of a yyyy-MM-dd string;
            // for example "1949" is rejected and "1950" accepted.
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if (Integer.parseInt(eduStartYear) < 1950 || Integer.parseInt(eduStartYear) > Integer.parseInt((sdf.format(date).split("-")[0]))) {
                ToastUtils.showMessage(getActivity(), "入学年份只能在1950-" + sdf.format(date).split("-")[0] + "之间");
                return false;
            }
        }

        // A student must have picked a school; typing is not possible, so this means using the
        // picker.
        if (userType == PERSON_TYPE_STUDENT && (TextUtils.isEmpty(school))) {
            ToastUtils.showMessage(getActivity(), "请选择学校名称");
            return false;
        }

        // Degree codes start at -1, so a check of 0 or less means none has been picked on that
        // tab.
        if (userType == PERSON_TYPE_WORKER && workerDegree <= 0) {
            ToastUtils.showMessage(getActivity(), "请选择学历");
            return false;
        }

        if (userType == PERSON_TYPE_STUDENT && studentDegree <= 0) {
            ToastUtils.showMessage(getActivity(), "请选择学历");
            return false;
        }
        return true;
    }

    private void showDegreeSelectDlg() {
        // Both arrays are loaded, but only the one for the current tab is shown; the selected
        // index is turned into a numeric degree code below.
        final String[] workerDegrees = getResources().getStringArray(R.array.pay_sdk_finance_identify_person_worker_degree_array);
        final String[] studentDegrees = getResources().getStringArray(R.array.pay_sdk_finance_identify_person_student_degree_array);
        if (userType == PERSON_TYPE_WORKER) {
            new MaterialDialog.Builder(getActivity())
                    .items(R.array.pay_sdk_finance_identify_person_worker_degree_array)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            tvWorkerDegree.setText(workerDegrees[which]);
                            // Worker code is the list index plus 3, so the first item gives 3 and
                            // the third gives 5.
                            workerDegree = which + 3;
                        }
                    })
                    .show();
        } else if (userType == PERSON_TYPE_STUDENT) {
            new MaterialDialog.Builder(getActivity())
                    .items(R.array.pay_sdk_finance_identify_person_student_degree_array)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            tvStudentDegree.setText(studentDegrees[which]);
                            // The last student item always maps to 8; the others use index plus 6,
                            // so index 0 gives 6 and index 1 gives 7.
                            if (which == studentDegrees.length - 1) {
                                studentDegree = 8;
                            } else {
                                studentDegree = which + 6;    //学历编号从6开始
                            }
                        }
                    })
                    .show();
        }
    }

    private void getRegisterCaptcha() {
        // Only emptiness is checked here; the phone format is checked later by validUserInfo.
        String mobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showMessage(getActivity(), "请输入手机号");
        } else {
            showLoading();
            PayApi.renmaiGetRegisterCode(getActivity(), purchaseId, mobile, new AbsHttpResponse<RenmaiSendCaptchaModel>() {
                @Override
                public void onSuccess(@NonNull RenmaiSendCaptchaModel baseResultModel, int param) {
                    dismissLoading();
                    // Any code returned by the server is appended to the toast; it stays empty
                    // when the response has no data.
                    String code = "";
                    if(baseResultModel.data != null) {
                        code = baseResultModel.data.code;
                    }
                    // The link stays unclickable until the handler's countdown reaches zero.
                    tvGetCaptcha.setClickable(false);
                    ToastUtils.showMessage(getActivity(), "验证码已发送" + code);
                    startCaptchaCountDown();
                }

                @Override
                public void onFailed(@NonNull HttpResponseError error, int param) {
                    dismissLoading();
                    ToastUtils.showMessage(getActivity(), error.getReason());
                    // A failed request re-enables the link so the user can try again at once.
                    tvGetCaptcha.setClickable(true);
                }
            });
        }
    }

    private void startCaptchaCountDown() {
        tvGetCaptcha.setTextColor(getResources().getColor(R.color.grey_400));
        // Interrupting the old thread makes it return, so only one thread posts ticks; the count
        // is then reset to 60 for the new run.
        if (countDownThread != null) {
            countDownThread.interrupt();
        }
        // 倒计时开始前重置
        countDownTime = 60;
        countDownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Sleeping first means the first tick arrives one second after the request
                        // succeeds.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // 倒计时结束后退出，否则每秒通知一次界面
                    if (countDownTime <= 0) {
                        return;
                    }
                    Message message = handler.obtainMessage();
                    handler.sendMessage(message);
                }
            }
        });
        countDownThread.start();
    }

    @Override
    public void onDestroy() {
        // Stopping the thread and clearing queued messages keeps the handler from touching views
        // after the fragment is destroyed.
        if (countDownThread != null) {
            countDownThread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Built with only a callback, so it runs on the looper of the thread that constructs the
     * fragment; each empty message counts as one tick.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Ticks that arrive after the count reached zero are ignored.
            if (countDownTime <= 0) {
                return false;
            }
            countDownTime--;
            // At zero the label is reset and the link enabled; otherwise the remaining seconds are
            // formatted into the label, but only while the fragment is added, because getResources
            // needs an attached fragment.
            if (countDownTime == 0) {
                tvGetCaptcha.setText(R.string.pay_sdk_re_get_sms_code);
                tvGetCaptcha.setClickable(true);
            } else {
                if (isAdded()) {
                    tvGetCaptcha.setText(String.format(getResources().getString(R.string.pay_sdk_resend_sms_code), countDownTime));
                }
            }
            return false;
        }
    });


    /**
     * Unsubscribes only when a subscription exists and is still active.
     */
    private void unSubscribeCountdown() {
        if (subscriptionOfCountdown != null && !subscriptionOfCountdown.isUnsubscribed()) {
            subscriptionOfCountdown.unsubscribe();
        }
    }

    private void changeToWorkerTab() {
        // Switches the visible info block and recolours the tabs; values typed into the hidden
        // block stay in their fields but are no longer validated.
        userType = PERSON_TYPE_WORKER;
        llInfoWorker.setVisibility(View.VISIBLE);
        llInfoStudent.setVisibility(View.GONE);

        tvTabWorker.setTextColor(getResources().getColor(R.color.blue));
        ivWorker.setImageResource(R.drawable.ic_worker_sel);
        tvTabStudent.setTextColor(getResources().getColor(R.color.grey_400));
        ivStudent.setImageResource(R.drawable.ic_student);
        dividerWorker.setVisibility(View.VISIBLE);
        dividerStudent.setVisibility(View.GONE);

        clearTabData();
    }

    private void changeToStudentTab() {
        userType = PERSON_TYPE_STUDENT;
        llInfoWorker.setVisibility(View.GONE);
        llInfoStudent.setVisibility(View.VISIBLE);

        tvTabWorker.setTextColor(getResources().getColor(R.color.grey_400));
        ivWorker.setImageResource(R.drawable.ic_worker);
        tvTabStudent.setTextColor(getResources().getColor(R.color.blue));
        ivStudent.setImageResource(R.drawable.ic_student_sel);
        dividerWorker.setVisibility(View.GONE);
        dividerStudent.setVisibility(View.VISIBLE);

        clearTabData();
    }

    private void clearTabData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the school picker updates the school; a cancelled pick leaves the
        // previous choice.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCHOOL) {
                school = data.getStringExtra("school_data");
                tvStudentSchool.setText(school);
            }
        }
    }

    /**
     * Receives control after a successful first submission and on every later press of the
     * next-step button.
     */
    public void setOnNextStepListener(IFinanceOnNextStepListener onNextStepListener) {
        this.onNextStepListener = onNextStepListener;
    }

    public void showLoading() {
        // The guard stops the shared dialog from being shown twice; it is attached through the
        // host activity's support fragment manager.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(getActivity().getSupportFragmentManager(), getTAG());
        }
    }

    public void dismissLoading() {
        // Dismissing only when showing lets both request callbacks call this without checking
        // first.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
