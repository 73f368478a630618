/*
 * Runs an identity-verification form with two variants: an ID-card form with two photos (type 1)
 * and an other-certificate form with three photos (type 6). Tapping a hint text switches between
 * them. initData reads a server record from the json intent extra, fills review status, failure
 * reasons, image URLs and encoded image descriptors, and then draws one variant through showID or
 * showPassport. Both variants redraw the same views from fields, so each keeps its typed text and
 * uploaded files in its own type1/type6 fields. Photo taps go through a cropping screen, then
 * upload, then per-slot storage; submit validates and posts the visible variant.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpManagerListener;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class NewMyAuthPageIDPassportActivity extends BaseActivity {
    /**
     * View references filled once by initView. showID and showPassport rewrite these same views,
     * so the two variants share one layout instead of having separate ones.
     */
    TextView mTvHintTitle;
    TextView new_my_auth_page_tv_hint, new_my_auth_page_tv_hint3;
    TextView new_my_auth_page_tv_name, new_my_auth_page_tv_number;
    EditText new_my_auth_page_et_name, new_my_auth_page_et_number;
    NetworkImageView new_my_auth_page_step1_ex_img, new_my_auth_page_step2_ex_img, new_my_auth_page_step3_ex_img;
    /**
     * Rows for the third step and the per-step failure-reason boxes. The step-3 rows are hidden in
     * the ID variant and shown in the other-certificate variant.
     */
    RelativeLayout new_my_auth_page_step1_rl_fail_reason, new_my_auth_page_step2_rl_fail_reason, new_my_auth_page_step3_rl_fail_reason, new_my_auth_page_rl_step3_1, new_my_auth_page_rl_step3_2;

    TextView new_my_auth_page_tv_step1, new_my_auth_page_tv_step1_hint;
    TextView new_my_auth_page_tv_step2, new_my_auth_page_tv_step2_hint;
    TextView new_my_auth_page_tv_step3, new_my_auth_page_tv_step3_hint;
    TextView new_my_auth_page_step1_tv_reason, new_my_auth_page_step2_tv_reason, new_my_auth_page_step3_tv_reason;
    TextView new_my_auth_page_step1_status, new_my_auth_page_step2_status, new_my_auth_page_step3_status;

    NetworkImageView new_my_auth_page_step1_img, new_my_auth_page_step2_img, new_my_auth_page_step3_img;
    /**
     * Rows of the second step. They are hidden only when the form is locked (status 1) and the
     * server record has no second image.
     */
    RelativeLayout new_my_auth_page_rl_step2_1,new_my_auth_page_rl_step2_2;

    /**
     * These hint texts are used crosswise: showID puts passport_auth_hint into the tappable hint,
     * and showPassport puts id_auth_hint there. The hint therefore always names the variant a tap
     * switches to.
     */
    String id_auth_hint3 = "3.除了身份证认证，还可以通过";
    String id_auth_hint = "身份证认证";
    String passport_auth_hint3 = "3.除了其他证件认证，还可以通过";
    String passport_auth_hint = "其他证件认证";

    /**
     * Name and number from the server record, empty strings when absent. They prefill the variant
     * matching mType and are the baseline checkEdited compares against.
     */
    String name, number;

    /**
     * Failure reasons for the three images, each a list joined with a full-width semicolon in
     * initData. An empty reason means no reason box is shown.
     */
    String reason1, reason2, reason3;
    /**
     * Server image URLs, empty when absent. img3 is only read by the other-certificate variant.
     */
    String img1, img2, img3;
    /**
     * Review status from verify_status, -1 when missing. Values 0 and 2 show per-step labels; 1
     * locks the form and lets back exit without asking.
     */
    int status;
    /**
     * Server record id. It stays empty for a new record, and the submit body then carries no id.
     */
    String db_id;
    /**
     * Type stored on the server record, falling back to 1 when the type is missing or not a
     * number. Server images, reasons and status labels appear only in the variant equal to this
     * value.
     */
    int mType;

    String id_auth_et_name_hint = "请输入身份证姓名";
    String id_auth_et_number_hint = "请输入身份证号码";
    String passport_auth_et_name_hint = "请输入证件姓名";
    String passport_auth_et_number_hint = "请输入证件号码";

    /**
     * id_auth_tv_name is replaced by a string resource in onCreate before any variant is drawn.
     */
    String id_auth_tv_name = "姓名";
    String id_auth_tv_number = "身份证号";
    String passport_auth_tv_name = "证件姓名";
    String passport_auth_tv_number = "证件号码";

    /**
     * Variant currently on screen, set to 1 by showID and 6 by showPassport. It picks the
     * validation rules, the body fields and the slot an upload result lands in. It stays -1 only
     * if neither variant was drawn.
     */
    private int uploadType=-1;
    /**
     * Ids of the upload and submit tasks, cancelled in onDestroy; -1 until a task is started.
     */
    private int mUploadTaskId = -1;
    private int mCommitTaskId = -1;
    /**
     * Image slot (1 to 3) chosen by the last photo tap. The upload callback reads it to decide
     * which descriptor and preview to replace.
     */
    private int currentImage = -1;
    /**
     * Cropped local files of successful uploads, per variant and slot. When set, they take
     * precedence over server URLs on every redraw.
     */
    File type1Step1Image;
    File type1Step2Image;
    File type6Step1Image;
    File type6Step2Image;
    File type6Step3Image;

    /**
     * Set after any successful upload, so checkEdited reports changes even when both text fields
     * still match the server copy.
     */
    boolean edited = false;

    /**
     * Text saved from the fields when the user switches away from a variant, and restored when
     * switching back.
     */
    private String type1Name;
    private String type1Number;
    private String type6Name;
    private String type6Number;

    /**
     * Encoded image descriptors sent on submit, one per variant and slot. initData builds them
     * from the server record for the mType variant, so a resubmit without new photos still carries
     * the old images. A successful upload replaces one with the encoded result object.
     */
    private String uploadImage1IdType1;
    private String uploadImage2IdType1;
    private String uploadImage1IdType6;
    private String uploadImage2IdType6;
    private String uploadImage3IdType6;


    /**
     * Dialog of the current upload, read by its progress and finish callbacks.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Become true after the first successful upload in variant 1 or 6. From then on that variant
     * hides the server failure reasons and status labels, which describe the old images.
     */
    boolean addImage1 = false;
    boolean addImage6 = false;

    /**
     * initView must run before initData, because initData draws a variant through showID or
     * showPassport, and those write to the views looked up there. The label resource is read
     * before both for the same reason.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_my_auth_page);
        initNavigationbar(this);
        mNavigationbar.setCenterString("身份认证");
        id_auth_tv_name = getString(R.string.common_name_by_four_placeholder_inside);
        setBack();
        initView();
        initData();
    }

    /**
     * The navigation bar's left button takes the same path as the system back key, including the
     * discard prompt.
     */
    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    /**
     * Reports unsaved changes in three stages. With a server name, any difference of either field
     * from the server name and number counts; without one, any non-empty field counts. Next, any
     * saved value of either variant counts, even one equal to the server copy. Last, the upload
     * flag decides. Example: server name A and number 1, fields unchanged, no switch and no upload
     * give false.
     */
    private boolean checkEdited() {
        String name = new_my_auth_page_et_name.getText().toString();
        String number = new_my_auth_page_et_number.getText().toString();
        // The locals shadow the fields, so the server copy is reached through this.name and
        // this.number.
        if (!TextUtils.isEmpty(this.name)){
            if (!(name.equals(this.name) && number.equals(this.number))){
                return true;
            }
        }else{
            if (!(TextUtils.isEmpty(name)&&TextUtils.isEmpty(number))){
                return true;
            }
        }


        if (!(TextUtils.isEmpty(type1Name)
                &&TextUtils.isEmpty(type1Number)
                &&TextUtils.isEmpty(type6Name)
                &&TextUtils.isEmpty(type6Number))){
            return true;
        }
        return edited;
    }

    /**
     * A locked record (status 1) always exits directly. Otherwise a confirmation dialog appears
     * only when checkEdited finds changes.
     */
    @Override
    public void onBackPressed() {
        if (status == 1) {
            super.onBackPressed();
        } else if (checkEdited()) {
            new BJDialog.Builder(this)
                    .setCancelIndex(1)
                    .setCancelable(true)
                    .setMessage("您要放弃已经编辑的内容吗？")
                    .setButtons(new String[]{"确定", "取消"})
                    .setTitleColor(getResources().getColor(R.color.ns_blue))
                    .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue), getResources().getColor(R.color.ns_grey_600)})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            // Index 0 is the first button of the array, the confirm text, which
                            // finishes the activity; the other button only closes the dialog.
                            if (buttonIndex == 0) {
                                NewMyAuthPageIDPassportActivity.this.finish();
                            }
                            return false;
                        }
                    })
                    .build().show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Cancels the upload and submit tasks so their callbacks do not run against a finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(this.mUploadTaskId);
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(this.mCommitTaskId);
        super.onDestroy();
    }

    /**
     * Wraps text in a font tag. It only takes effect when the whole string is parsed with
     * Html.fromHtml, as the title text in initView is.
     */
    private String getRedstring(String raw){
        return "<font color=\"#f95e5e\">"+raw+"</font>";
    }

    /**
     * Looks up every view once. The show methods use these fields without null checks, so this
     * must run before any of them.
     */
    private void initView() {
        mTvHintTitle = (TextView) findViewById(R.id.new_my_auth_page_tv_haveto);
        mTvHintTitle.setText(Html.fromHtml("身份信息"+getRedstring("仅用于审核")+",示例教育将全力保护您的"+getRedstring("信息安全")));
        new_my_auth_page_tv_hint = (TextView) findViewById(R.id.new_my_auth_page_tv_hint);
        new_my_auth_page_tv_hint3 = (TextView) findViewById(R.id.new_my_auth_page_tv_hint3);
        new_my_auth_page_tv_name = (TextView) findViewById(R.id.new_my_auth_page_tv_name);
        new_my_auth_page_tv_number = (TextView) findViewById(R.id.new_my_auth_page_tv_number);
        new_my_auth_page_et_name = (EditText) findViewById(R.id.new_my_auth_page_et_name);
        new_my_auth_page_et_number = (EditText) findViewById(R.id.new_my_auth_page_et_number);

        new_my_auth_page_step1_rl_fail_reason = (RelativeLayout) findViewById(R.id.new_my_auth_page_step1_rl_fail_reason);
        new_my_auth_page_tv_step1 = (TextView) findViewById(R.id.new_my_auth_page_tv_step1);
        new_my_auth_page_tv_step1_hint = (TextView) findViewById(R.id.new_my_auth_page_tv_step1_hint);
        new_my_auth_page_step1_ex_img = (NetworkImageView) findViewById(R.id.new_my_auth_page_step1_ex_img);
        new_my_auth_page_step1_img = (NetworkImageView) findViewById(R.id.new_my_auth_page_step1_img);

        new_my_auth_page_step2_rl_fail_reason = (RelativeLayout) findViewById(R.id.new_my_auth_page_step2_rl_fail_reason);
        new_my_auth_page_tv_step2 = (TextView) findViewById(R.id.new_my_auth_page_tv_step2);
        new_my_auth_page_tv_step2_hint = (TextView) findViewById(R.id.new_my_auth_page_tv_step2_hint);
        new_my_auth_page_step2_ex_img = (NetworkImageView) findViewById(R.id.new_my_auth_page_step2_ex_img);
        new_my_auth_page_step2_img = (NetworkImageView) findViewById(R.id.new_my_auth_page_step2_img);

        new_my_auth_page_step3_rl_fail_reason = (RelativeLayout) findViewById(R.id.new_my_auth_page_step3_rl_fail_reason);
        new_my_auth_page_rl_step3_1 = (RelativeLayout) findViewById(R.id.new_my_auth_page_rl_step3_1);
        new_my_auth_page_rl_step3_2 = (RelativeLayout) findViewById(R.id.new_my_auth_page_rl_step3_2);
        new_my_auth_page_tv_step3 = (TextView) findViewById(R.id.new_my_auth_page_tv_step3);
        new_my_auth_page_tv_step3_hint = (TextView) findViewById(R.id.new_my_auth_page_tv_step3_hint);
        new_my_auth_page_step3_ex_img = (NetworkImageView) findViewById(R.id.new_my_auth_page_step3_ex_img);
        new_my_auth_page_step3_img = (NetworkImageView) findViewById(R.id.new_my_auth_page_step3_img);

        new_my_auth_page_step1_tv_reason = (TextView) findViewById(R.id.new_my_auth_page_step1_tv_reason);
        new_my_auth_page_step2_tv_reason = (TextView) findViewById(R.id.new_my_auth_page_step2_tv_reason);
        new_my_auth_page_step3_tv_reason = (TextView) findViewById(R.id.new_my_auth_page_step3_tv_reason);

        new_my_auth_page_step1_status = (TextView) findViewById(R.id.new_my_auth_page_step1_status);
        new_my_auth_page_step2_status = (TextView) findViewById(R.id.new_my_auth_page_step2_status);
        new_my_auth_page_step3_status = (TextView) findViewById(R.id.new_my_auth_page_step3_status);

        new_my_auth_page_rl_step2_1= (RelativeLayout) findViewById(R.id.new_my_auth_page_rl_step2_1);
        new_my_auth_page_rl_step2_2= (RelativeLayout) findViewById(R.id.new_my_auth_page_rl_step2_2);
    }

    /**
     * Sets the step-1 label from status: hidden for -1 and 1, white in-review text for 0, red
     * failure text for 2. Any other value leaves the label as it was. The step-2 and step-3
     * versions below differ only in the target label.
     */
    private void showStep1Status() {
        switch (status) {
            case -1:
                new_my_auth_page_step1_status.setVisibility(View.GONE);
                break;
            case 0:
                new_my_auth_page_step1_status.setVisibility(View.VISIBLE);
                new_my_auth_page_step1_status.setText("审核中");
                new_my_auth_page_step1_status.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                new_my_auth_page_step1_status.setVisibility(View.GONE);
                break;
            case 2:
                new_my_auth_page_step1_status.setVisibility(View.VISIBLE);
                new_my_auth_page_step1_status.setText("审核失败");
                new_my_auth_page_step1_status.setTextColor(getResources().getColor(R.color.red_f95e5e));
                break;
            default:
                break;
        }
    }

    /**
     * Same mapping as showStep1Status, applied to the step-2 label.
     */
    private void showStep2Status() {
        switch (status) {
            case -1:
                new_my_auth_page_step2_status.setVisibility(View.GONE);
                break;
            case 0:
                new_my_auth_page_step2_status.setVisibility(View.VISIBLE);
                new_my_auth_page_step2_status.setText("审核中");
                new_my_auth_page_step2_status.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                new_my_auth_page_step2_status.setVisibility(View.GONE);
                break;
            case 2:
                new_my_auth_page_step2_status.setVisibility(View.VISIBLE);
                new_my_auth_page_step2_status.setText("审核失败");
                new_my_auth_page_step2_status.setTextColor(getResources().getColor(R.color.red_f95e5e));
                break;
            default:
                break;
        }
    }

    /**
     * Same mapping as showStep1Status, applied to the step-3 label.
     */
    private void showStep3Status() {
        switch (status) {
            case -1:
                new_my_auth_page_step3_status.setVisibility(View.GONE);
                break;
            case 0:
                new_my_auth_page_step3_status.setVisibility(View.VISIBLE);
                new_my_auth_page_step3_status.setText("审核中");
                new_my_auth_page_step3_status.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                new_my_auth_page_step3_status.setVisibility(View.GONE);
                break;
            case 2:
                new_my_auth_page_step3_status.setVisibility(View.VISIBLE);
                new_my_auth_page_step3_status.setText("审核失败");
                new_my_auth_page_step3_status.setTextColor(getResources().getColor(R.color.red_f95e5e));
                break;
            default:
                break;
        }
    }

    /**
     * Shows a box for each non-empty reason, but only while the on-screen variant equals the
     * record's type and nothing new was uploaded in it. Otherwise all three boxes are hidden. Both
     * callers invoke it only in their mType branch, so the hiding branch is reached after an
     * upload.
     */
    private void showReason() {
        if ((mType == 1 && !addImage1) || (mType == 6 && !addImage6)) {
            if (!TextUtils.isEmpty(reason1)) {
                new_my_auth_page_step1_rl_fail_reason.setVisibility(View.VISIBLE);
                new_my_auth_page_step1_tv_reason.setText("审核失败：原因是" + reason1);
            } else {
                new_my_auth_page_step1_rl_fail_reason.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(reason2)) {
                new_my_auth_page_step2_rl_fail_reason.setVisibility(View.VISIBLE);
                new_my_auth_page_step2_tv_reason.setText("审核失败：原因是" + reason2);
            } else {
                new_my_auth_page_step2_rl_fail_reason.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(reason3)) {
                new_my_auth_page_step3_rl_fail_reason.setVisibility(View.VISIBLE);
                new_my_auth_page_step3_tv_reason.setText("审核失败：原因是" + reason3);
            } else {
                new_my_auth_page_step3_rl_fail_reason.setVisibility(View.GONE);
            }
        } else {
            new_my_auth_page_step1_rl_fail_reason.setVisibility(View.GONE);
            new_my_auth_page_step2_rl_fail_reason.setVisibility(View.GONE);
            new_my_auth_page_step3_rl_fail_reason.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the ID variant: two steps with the step-3 rows hidden, ID labels and hints, and a hint
     * tap that switches to the other variant. Each preview comes from a local upload first, then
     * from server data when the record is type 1, and otherwise shows the add placeholder.
     */
    private void showID() {
        uploadType=1;
        new_my_auth_page_tv_hint3.setText(id_auth_hint3);
        new_my_auth_page_tv_hint.setText(passport_auth_hint);
        new_my_auth_page_step1_ex_img.setImageResId(R.drawable.auth_bg_id_hand);
        new_my_auth_page_step2_ex_img.setImageResId(R.drawable.auth_bg_id_n);
        new_my_auth_page_step3_rl_fail_reason.setVisibility(View.GONE);
        new_my_auth_page_rl_step3_1.setVisibility(View.GONE);
        new_my_auth_page_rl_step3_2.setVisibility(View.GONE);
        new_my_auth_page_tv_name.setText(id_auth_tv_name);
        new_my_auth_page_tv_number.setText(id_auth_tv_number);
        new_my_auth_page_et_name.setHint(id_auth_et_name_hint);
        new_my_auth_page_et_number.setHint(id_auth_et_number_hint);
        new_my_auth_page_tv_step1.setText("第一步：上传手持身份证照片");
        new_my_auth_page_tv_step1_hint.setText("提示：免冠,五官清晰,手持证件,保证证件信息可见");
        new_my_auth_page_tv_step2.setText("第二步：身份证正面");
        new_my_auth_page_tv_step2_hint.setText("提示：证件和第一张手持证件一致,证件号码清晰可见");

        // No switch listener is attached on a locked record, so the variant cannot change there.
        if (status != 1){
            new_my_auth_page_tv_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save the fields before switching, since showPassport overwrites both with
                    // its own values.
                    type1Name = new_my_auth_page_et_name.getText().toString();
                    type1Number = new_my_auth_page_et_number.getText().toString();
                    showPassport();
                }
            });
        }

        // Server data belongs only to the variant matching mType. A local upload wins and hides
        // the label. A server URL comes next and shows its status label only until a type-1 upload
        // happens. Otherwise the add placeholder is shown.
        if (mType == 1) {
            showReason();
            if (type1Step1Image != null) {
                new_my_auth_page_step1_img.setImageFile(type1Step1Image);
                new_my_auth_page_step1_status.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(img1)) {
                new_my_auth_page_step1_img.setImageUrl(img1);
                if (!addImage1){
                    showStep1Status();
                }
            } else {
                new_my_auth_page_step1_status.setVisibility(View.GONE);
                new_my_auth_page_step1_img.setImageResId(R.drawable.auth_ic_append);
            }
            if (type1Step2Image != null) {
                new_my_auth_page_step2_img.setImageFile(type1Step2Image);
                new_my_auth_page_step2_status.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(img2)) {
                new_my_auth_page_step2_img.setImageUrl(img2);
                if (!addImage1){
                    showStep2Status();
                }
            } else {
                new_my_auth_page_step2_img.setImageResId(R.drawable.auth_ic_append);
                new_my_auth_page_step2_status.setVisibility(View.GONE);
            }
            // A saved value wins over the server one. Example: server name A, the user typed B and
            // switched away; coming back shows B. An empty saved value falls back to the server
            // value.
            if (!TextUtils.isEmpty(type1Name)) {
                new_my_auth_page_et_name.setText(type1Name);
            } else {
                new_my_auth_page_et_name.setText(name);
            }
            if (! TextUtils.isEmpty(type1Number)) {
                new_my_auth_page_et_number.setText(type1Number);
            } else {
                new_my_auth_page_et_number.setText(number);
            }
        } else {
            // The record is not type 1, so nothing from the server applies. Labels and reasons are
            // hidden, previews use only local files, and the fields show only saved text; a null
            // saved value leaves the field empty.
            new_my_auth_page_step1_rl_fail_reason.setVisibility(View.GONE);
            new_my_auth_page_step2_rl_fail_reason.setVisibility(View.GONE);
            new_my_auth_page_step1_status.setVisibility(View.GONE);
            new_my_auth_page_step2_status.setVisibility(View.GONE);

            if (type1Step1Image != null) {
                new_my_auth_page_step1_img.setImageFile(type1Step1Image);
            } else {
                new_my_auth_page_step1_img.setImageResId(R.drawable.auth_ic_append);
            }
            if (type1Step2Image != null) {
                new_my_auth_page_step2_img.setImageFile(type1Step2Image);
            } else {
                new_my_auth_page_step2_img.setImageResId(R.drawable.auth_ic_append);
            }

            new_my_auth_page_et_name.setText(type1Name);
            new_my_auth_page_et_number.setText(type1Number);
        }
    }

    /**
     * Draws the other-certificate variant, mirroring showID with three steps. The step-3 rows are
     * made visible, and the hint tap saves into type6Name/type6Number before switching to the ID
     * variant.
     */
    private void showPassport() {
    	uploadType=6;
        new_my_auth_page_tv_hint3.setText(passport_auth_hint3);
        new_my_auth_page_tv_hint.setText(id_auth_hint);
        new_my_auth_page_step1_ex_img.setImageResId(R.drawable.auth_bg_passport_hand);
        new_my_auth_page_step2_ex_img.setImageResId(R.drawable.auth_bg_passport_n);
        new_my_auth_page_step3_ex_img.setImageResId(R.drawable.auth_bg_visa);
        new_my_auth_page_rl_step3_1.setVisibility(View.VISIBLE);
        new_my_auth_page_rl_step3_2.setVisibility(View.VISIBLE);
        new_my_auth_page_tv_name.setText(passport_auth_tv_name);
        new_my_auth_page_tv_number.setText(passport_auth_tv_number);
        new_my_auth_page_et_name.setHint(passport_auth_et_name_hint);
        new_my_auth_page_et_number.setHint(passport_auth_et_number_hint);
        new_my_auth_page_tv_step1.setText("第一步：上传手持证件照片");
        new_my_auth_page_tv_step1_hint.setText("提示：展示证件个人信息页面，手持证件，保证证件信息可见");
        new_my_auth_page_tv_step2.setText("第二步：上传证件信息页");
        new_my_auth_page_tv_step2_hint.setText("提示：证件和第一张手持证件一致,证件号码清晰可见");

        if (status != 1){
            new_my_auth_page_tv_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save before switching, so the text survives showID overwriting the fields.
                    type6Name = new_my_auth_page_et_name.getText().toString();
                    type6Number = new_my_auth_page_et_number.getText().toString();
                    showID();
                }
            });
        }
        // Same source order as showID: local file, then server URL with its status label unless a
        // type-6 upload happened, then the placeholder.
        if (mType == 6) {
            showReason();
            if(type6Step1Image!=null){
                new_my_auth_page_step1_img.setImageFile(type6Step1Image);
            } else if (!TextUtils.isEmpty(img1)) {
                new_my_auth_page_step1_img.setImageUrl(img1);
                if (!addImage6){
                    showStep1Status();
                }
            } else {
                new_my_auth_page_step1_img.setImageResId(R.drawable.auth_ic_append);
                new_my_auth_page_step1_status.setVisibility(View.GONE);
            }
            if(type6Step2Image!=null){
                new_my_auth_page_step2_img.setImageFile(type6Step2Image);
            } else if (!TextUtils.isEmpty(img2)) {
                new_my_auth_page_step2_img.setImageUrl(img2);
                if (!addImage6){
                    showStep2Status();
                }
            } else {
                new_my_auth_page_step2_img.setImageResId(R.drawable.auth_ic_append);
                new_my_auth_page_step2_status.setVisibility(View.GONE);
            }
            if(type6Step3Image!=null){
                new_my_auth_page_step3_img.setImageFile(type6Step3Image);
            } else if (!TextUtils.isEmpty(img3)) {
                new_my_auth_page_step3_img.setImageUrl(img3);
                if (!addImage6){
                    showStep3Status();
                }
            } else {
                new_my_auth_page_step3_img.setImageResId(R.drawable.auth_ic_append);
                new_my_auth_page_step3_status.setVisibility(View.GONE);
            }
            // Saved text wins; otherwise the server name and number are used.
            if (!TextUtils.isEmpty(type6Name)) {
                new_my_auth_page_et_name.setText(type6Name);
            } else {
                new_my_auth_page_et_name.setText(name);
            }
            if (!TextUtils.isEmpty(type6Number)) {
                new_my_auth_page_et_number.setText(type6Number);
            } else {
                new_my_auth_page_et_number.setText(number);
            }
        } else {
            // Not the record's type: all labels and reasons are hidden, previews come from local
            // files or the placeholder, and the fields come from saved text only.
            new_my_auth_page_step1_rl_fail_reason.setVisibility(View.GONE);
            new_my_auth_page_step2_rl_fail_reason.setVisibility(View.GONE);
            new_my_auth_page_step3_rl_fail_reason.setVisibility(View.GONE);
            new_my_auth_page_step1_status.setVisibility(View.GONE);
            new_my_auth_page_step2_status.setVisibility(View.GONE);
            new_my_auth_page_step3_status.setVisibility(View.GONE);
            if (type6Step1Image != null) {
                new_my_auth_page_step1_img.setImageFile(type6Step1Image);
            } else {
                new_my_auth_page_step1_img.setImageResId(R.drawable.auth_ic_append);
            }
            if (type6Step2Image != null) {
                new_my_auth_page_step2_img.setImageFile(type6Step2Image);
            } else {
                new_my_auth_page_step2_img.setImageResId(R.drawable.auth_ic_append);
            }
            if (type6Step3Image != null) {
                new_my_auth_page_step3_img.setImageFile(type6Step3Image);
            } else {
                new_my_auth_page_step3_img.setImageResId(R.drawable.auth_ic_append);
            }
            new_my_auth_page_et_name.setText(null);
            new_my_auth_page_et_number.setText(null);
            new_my_auth_page_et_name.setText(type6Name);
            new_my_auth_page_et_number.setText(type6Number);
        }
    }

    /**
     * Reads the record passed as the json intent extra, fills the state fields, then draws the
     * matching variant. A record without verify_status (status -1) always starts on the ID
     * variant.
     */
    private void initData() {
        Object json = JsonUtils.Parse(getIntent().getStringExtra("json"));
        
        // Missing keys fall back to the given defaults: empty id, status -1, empty name and
        // number.
        db_id = JsonUtils.getString(json, "id", "");
        status = Integer.valueOf(JsonUtils.getString(json, "verify_status", "-1"));
        name = JsonUtils.getString(json, "name", "");
        number = JsonUtils.getString(json, "idnumber", "");
        try {
            // A missing or non-numeric type becomes 1, so the record is treated as an ID record.
            mType = Integer.valueOf(JsonUtils.getString(json, "type", ""));
        } catch (NumberFormatException exp) {
            mType = 1;
        }
        reason1 = "";
        reason2 = "";
        reason3 = "";
        // reasons maps each image key to an object of reason entries. Each lookup is wrapped so
        // that a missing or differently typed value leaves that reason empty instead of stopping
        // the load.
        Object reasons = JsonUtils.getObject(json, "reasons");
        
        JSONObject o_reason1 = null;
        JSONObject o_reason2 = null;
        JSONObject o_reason3 = null;
        try {
            o_reason1 = (JSONObject)JsonUtils.getObject(reasons, "storage_id");
        }catch (Exception exp) {
        }
        try {
            o_reason2 = (JSONObject)JsonUtils.getObject(reasons, "additional_imga_id");
        }catch (Exception exp) {
        }
        try {
            o_reason3 = (JSONObject)JsonUtils.getObject(reasons, "additional_imgb_id");
        }catch (Exception exp) {
        }
        // Each entry prints as key=value, so the text after the first '=' is the reason. Entries
        // are joined with a full-width semicolon in the map's iteration order: entries a=blurry
        // and b=cropped give blurry；cropped. Without an '=', indexOf returns -1 and the whole text
        // is kept.
        if (o_reason1 != null) {
            for (Object o : o_reason1.entrySet()) {
                
                String temp = o.toString();
                if(!TextUtils.isEmpty(temp)){
                    int i = temp.indexOf('=');
                    
                    if (TextUtils.isEmpty(reason1)){
                        reason1 = temp.substring(i+1,temp.length());
                    }else {
                        reason1+="；";
                        reason1+=temp.substring(i+1,temp.length());
                    }
                }
            }
        }
        // Same joining, for the second image's reasons.
        if (o_reason2 != null) {

            for (Object o : o_reason2.entrySet()) {
                
                String temp = o.toString();
                int i = temp.indexOf('=');
                if (TextUtils.isEmpty(reason2)){
                    reason2 = temp.substring(i+1,temp.length());
                }else {
                    reason2+="；";
                    reason2+=temp.substring(i+1,temp.length());
                }
            }
        }
        // Same joining, for the third image's reasons.
        if (o_reason3 != null) {
            for (Object o : o_reason3.entrySet()) {
                
                String temp = o.toString();
                int i = temp.indexOf('=');
                if (TextUtils.isEmpty(reason3)){
                    reason3 = temp.substring(i+1,temp.length());
                }else {
                    reason3+="；";
                    reason3+=temp.substring(i+1,temp.length());
                }
            }
        }
        // For each existing server image, a small JSON object of its id and url is encoded. It is
        // stored as the descriptor of the mType variant, so a later submit can resend the image.
        // Example: storage_id 7 and url u give an object with id 7 and url u.
        img1 = JsonUtils.getString(json, "url", "");
        Object temp;
        if (!TextUtils.isEmpty(img1)) {
            temp = JsonUtils.New(false);
            JsonUtils.setString(temp, "id", JsonUtils.getString(json,"storage_id",""));
            JsonUtils.setString(temp, "url", img1);
            if (mType==1){
                uploadImage1IdType1 = String.valueOf(JsonUtils.Encode(temp));
            } else if (mType == 6){
                uploadImage1IdType6 = String.valueOf(JsonUtils.Encode(temp));
            }
        }
        // The second image's descriptor uses additional_imga_id and additional_imga_url as its
        // keys.
        img2 = JsonUtils.getString(json, "additional_imga_url", "");
        if (!TextUtils.isEmpty(img2)) {
            temp = JsonUtils.New(false);
            JsonUtils.setString(temp, "additional_imga_id", JsonUtils.getString(json,"additional_imga_id",""));
            JsonUtils.setString(temp, "additional_imga_url", img2);
            if (mType==1){
                uploadImage2IdType1 = String.valueOf(JsonUtils.Encode(temp));
            } else if (mType == 6){
                uploadImage2IdType6 = String.valueOf(JsonUtils.Encode(temp));
            }
        }
        // The third image's descriptor is only built for type-6 records, the only variant with a
        // third step.
        img3 = JsonUtils.getString(json, "additional_imgb_url", "");
        if (!TextUtils.isEmpty(img3)&&mType==6) {
            Object temp1 = JsonUtils.New(false);
            JsonUtils.setString(temp1, "additional_imgb_id", JsonUtils.getString(json,"additional_imgb_id",""));
            JsonUtils.setString(temp1, "additional_imgb_url", img3);
            uploadImage3IdType6 = String.valueOf(JsonUtils.Encode(temp1));
        }

        // A record with a status draws the variant of its type. A type other than 1 or 6 draws
        // neither, which leaves uploadType at -1.
        if (status != -1) {
        	if (mType==1){
        		showID();
        	}
        	if (mType==6){
        		showPassport();
        	}
            // 状态为1时，全部不可编辑
            if (status == 1) {
                // Locking disables the switch hint, both fields and the three photo views, so no
                // edit or upload can start.
                new_my_auth_page_tv_hint.setClickable(false);
                new_my_auth_page_et_name.setEnabled(false);
                new_my_auth_page_et_number.setEnabled(false);
                
                new_my_auth_page_step1_img.setEnabled(false);
                new_my_auth_page_step2_img.setEnabled(false);
                new_my_auth_page_step3_img.setEnabled(false);
                // On a locked record, step rows without a server image are hidden instead of
                // showing the add placeholder.
                if (TextUtils.isEmpty(img2)){
                    new_my_auth_page_rl_step2_1.setVisibility(View.GONE);
                    new_my_auth_page_rl_step2_2.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(img3)){
                    new_my_auth_page_rl_step3_1.setVisibility(View.GONE);
                    new_my_auth_page_rl_step3_2.setVisibility(View.GONE);
                }
            }
        }else{
        	showID();
        }
        // The submit button is added only to an unlocked form; onRightButtonClick handles it.
        if (status !=1){
            mNavigationbar.setRightButtonString("提交");
        }
    }
    
    /**
     * Validates the visible variant and posts it. Each failing check shows a toast and returns
     * before anything is sent.
     */
    @Override
    public void onRightButtonClick() {
		// Analytics event for the submit tap. It is sent before validation, so failed attempts are
		// counted too.
		HubbleStatisticsSDK.onEvent(this, "2", "Ide_sub", "", null);

    	String name = new_my_auth_page_et_name.getText().toString();
    	if (TextUtils.isEmpty(name)){
    		BJToast.makeToastAndShow(this, "请输入真实姓名");
    		return;
    	} else if(name.length()<2||name.length()>40){
    		BJToast.makeToastAndShow(this, "真实姓名字数请控制在2-40字内");
    		return;
    	}else if(!name.matches("^[\u4e00-\u9fa5a-zA-Z0-9_\\- ]*")){
    		BJToast.makeToastAndShow(this, "真实姓名只支持字母，数字，-，_，空格和中文");
    		return;
    	}
    	String number = new_my_auth_page_et_number.getText().toString();
    	if (TextUtils.isEmpty(number)){
    		BJToast.makeToastAndShow(this, "请输入证件号码");
    		return;
    	}
    	switch (uploadType) {
		case 1:
			// ID numbers must be 15 digits, 18 digits, or 17 digits ending in X or x. Example: 17
			// digits plus X passes, and 16 digits fails.
			if (!number.matches("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)")){
	    		BJToast.makeToastAndShow(this, "你输入的身份证号码有误");
	    		return;
	    	}
			// The first-step descriptor is required. It may come from initData, so an untouched
			// resubmit passes this check.
			if (TextUtils.isEmpty(uploadImage1IdType1)){
	    		BJToast.makeToastAndShow(this, "对不起!请至少上传一张您手持身份证的照片");
	    		return;
	    	}
			break;
		case 6:
			// Only letters and digits. The pattern also matches the empty string, but an empty
			// number was already rejected above.
			if (!number.matches("^[a-zA-Z0-9]*")){
	    		BJToast.makeToastAndShow(this, "您输入的证件号码有误");
	    		return;
	    	}
			if (TextUtils.isEmpty(uploadImage1IdType6)){
	    		BJToast.makeToastAndShow(this, "对不起!请至少上传一张您手持证件的照片");
	    		return;
	    	}
			break;

		// uploadType -1 skips every type-specific check.
		default:
			break;
		}
    	// Hashtable rejects null values, so the optional descriptors are only added when
    	// non-empty, and the other values go through String.valueOf.
    	Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        if (!TextUtils.isEmpty(db_id)) {
            post_body.put("id", db_id);
        }
    	post_body.put("type", String.valueOf(uploadType));
    	post_body.put("name", String.valueOf(name));
    	post_body.put("idnumber", String.valueOf(number));
    	switch (uploadType) {
		case 1:
	    	// data carries the first-step descriptor. The optional extra images go under
	    	// additional_imga_id and additional_imgb_id, and the latter is only sent for type 6.
	    	post_body.put("data", String.valueOf(uploadImage1IdType1));
	    	if (!TextUtils.isEmpty(uploadImage2IdType1))post_body.put("additional_imga_id", String.valueOf(uploadImage2IdType1));
			break;
		case 6:
	    	post_body.put("data", String.valueOf(uploadImage1IdType6));
	    	if (!TextUtils.isEmpty(uploadImage2IdType6))post_body.put("additional_imga_id", String.valueOf(uploadImage2IdType6));
		    if (!TextUtils.isEmpty(uploadImage3IdType6))post_body.put("additional_imgb_id", String.valueOf(uploadImage3IdType6));
			break;
		default:
			
			break;
		}
    	// The dialog is final so the callback can dismiss it or show the error in it.
    	final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
    	loading.setLoadingText("正在提交...");
    	loading.show();
    	this.mCommitTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApiWithHTTPS("/teacher_center/upsertCertification?&auth_token=", post_body, new SimpleHttpManagerListener() {
    		@Override
    		public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
    			// Only code 1 counts as success. A response without a code reads as -100 and goes
    			// to the error branch.
    			if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
    				loading.dismiss();
    				BJToast.makeToastAndShow(NewMyAuthPageIDPassportActivity.this, "提交成功");
    				NewMyAuthPageIDPassportActivity.this.finish();
    				
    			}else{
    				// If the dialog is still visible, the error replaces its text and the dialog
    				// closes after 2000 ms; otherwise the error is shown as a toast.
    				if (loading.isShowing()){
    					loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
	                    loading.dismissDelay(2000);
    				}else {
    					BJToast.makeToastAndShow(NewMyAuthPageIDPassportActivity.this, JsonUtils.GetError(httpResult.mJson, state));
					}
    			}
    		}
    	},null, 0);
    }
    
    /**
     * Remembers which slot was tapped (steps 1 to 3) and opens the cropping screen; any other view
     * id leaves the previous slot in place. Only the first two steps log an analytics event. The
     * upload itself starts in onActivityResult.
     */
    public void onUploadPhotoClick(View view) {
    	switch (view.getId()) {
    	case R.id.new_my_auth_page_step1_img:
    		HubbleStatisticsSDK.onEvent(this, "2", "Ide_fro", "", null);
    		currentImage = 1;
    		break;
    	case R.id.new_my_auth_page_step2_img:
    		HubbleStatisticsSDK.onEvent(this, "2", "Ide_opp", "", null);
    		currentImage = 2;
    		break;
    	case R.id.new_my_auth_page_step3_img:
    		currentImage = 3;
    		break;
    	default:
    		break;
    	}
        RectangleImageActivity.launch(this, -4);
    }

    /**
     * Any OK result, whatever its request code, is taken as a cropped image whose path is in
     * img_croped. The image is uploaded with a watermark field, and the result is filed under the
     * current variant and slot.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
    	if(resultCode != RESULT_CANCELED && resultCode == RESULT_OK) {
    		final String filepath = data.getStringExtra("img_croped");
			mLoadingDialog = LoadingDialog.createLoadingDialog(this, true);
			mLoadingDialog.setLoadingText("正在上传...");
			mLoadingDialog.show();
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			post_body.put("watermark", "2");
    		this.mUploadTaskId = Common.GetSingletonsInstance().mMultiTaskManager.uploadImage("/storage/uploadImage?&auth_token=", filepath, "attachment",post_body , new HttpManagerListener() {
                @Override
                public void httpUploadProgress(int current_pos, int total_size, AsyncTaskTransit transit) {
                    if (mLoadingDialog != null) {
                        // Percent of bytes sent, capped at 99 so 100% never shows before the
                        // server answers. Example: 512 of 1024 gives 50.
                        int progress_value = (int) ((float) current_pos / total_size * 100);
                        if (progress_value == 100) {
                            progress_value = 99;
                        }
                        mLoadingDialog.setLoadingText("正在上传..." + progress_value + "%");
                    }
                }

                @Override
                public void httpDownloadProgress(int current_pos, int total_size, AsyncTaskTransit transit) {
                }

                @Override
                public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit,
                                         int state) {
                	// Success path: marks the form as edited so leaving asks for confirmation,
                	// tells the user to submit, then encodes the result object as the new
                	// descriptor.
                	if (JsonUtils.getInteger(httpResult.mJson, "code", -100)==1) {
                		edited = true;
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.setLoadingText("上传成功，点击提交按钮保存");
                            mLoadingDialog.dismissDelay(2500);
						}else{
							BJToast.makeToastAndShow(NewMyAuthPageIDPassportActivity.this, "上传成功，点击提交按钮保存");
						}
    					Object result = JsonUtils.getObject(httpResult.mJson, "result");
    					String mImage = JsonUtils.Encode(result);
    					
    					// Files the result under the variant visible when the upload finished and
    					// the slot last tapped. The type-1 switch has no case 3, so a third-slot
    					// upload there only sets addImage1.
    					if (uploadType==1){
    						addImage1 = true;
    						switch (currentImage) {
    						case 1:
    							uploadImage1IdType1 = mImage;
    					    	// Keeping the local file makes later redraws show the new image
    					    	// instead of the server URL. The step labels and reason boxes are
    					    	// hidden because they describe the old images.
    					    	type1Step1Image = new File(filepath);
    					    	new_my_auth_page_step1_img.setImageFile(type1Step1Image);
    					    	new_my_auth_page_step1_status.setVisibility(View.GONE);
    					    	new_my_auth_page_step2_status.setVisibility(View.GONE);
    					    	new_my_auth_page_step1_rl_fail_reason.setVisibility(View.GONE);
    					    	new_my_auth_page_step2_rl_fail_reason.setVisibility(View.GONE);
    					        	break;
    						case 2:
    							uploadImage2IdType1 = mImage;
    					    	type1Step2Image = new File(filepath);
    					    	new_my_auth_page_step2_img.setImageFile(type1Step2Image);
    					    	new_my_auth_page_step1_status.setVisibility(View.GONE);
    					    	new_my_auth_page_step2_status.setVisibility(View.GONE);
    					    	new_my_auth_page_step1_rl_fail_reason.setVisibility(View.GONE);
    					    	new_my_auth_page_step2_rl_fail_reason.setVisibility(View.GONE);
    					        	break;
    					        	
    						default:
    							break;
    						}
    					}
    					if (uploadType==6){
    						addImage6 = true;
    						switch (currentImage) {
    						case 1:
    							// Same filing for type 6 with three slots. Each case hides the
    							// labels and reason boxes of all three steps.
    							type6Step1Image = new File(filepath);
    							new_my_auth_page_step1_img.setImageFile(type6Step1Image);
    							uploadImage1IdType6 = mImage;
    					    	new_my_auth_page_step1_status.setVisibility(View.GONE);
    					    	new_my_auth_page_step2_status.setVisibility(View.GONE);
    					    	new_my_auth_page_step3_status.setVisibility(View.GONE);
    							new_my_auth_page_step1_rl_fail_reason.setVisibility(View.GONE);
    							new_my_auth_page_step2_rl_fail_reason.setVisibility(View.GONE);
    							new_my_auth_page_step3_rl_fail_reason.setVisibility(View.GONE);
    							break;
    							
    						case 2:
    							type6Step2Image = new File(filepath);
    					    	new_my_auth_page_step2_img.setImageFile(type6Step2Image);
    					    	uploadImage2IdType6 = mImage;
    					    	new_my_auth_page_step1_status.setVisibility(View.GONE);
    					    	new_my_auth_page_step2_status.setVisibility(View.GONE);
    					    	new_my_auth_page_step3_status.setVisibility(View.GONE);
    					    	new_my_auth_page_step1_rl_fail_reason.setVisibility(View.GONE);
    					    	new_my_auth_page_step2_rl_fail_reason.setVisibility(View.GONE);
    					    	new_my_auth_page_step3_rl_fail_reason.setVisibility(View.GONE);
    					    	
    					        break;
    					    case 3: 
    					    	type6Step3Image = new File(filepath);
    					    	new_my_auth_page_step3_img.setImageFile(type6Step3Image);
    					    	uploadImage3IdType6 = mImage;
    					    	new_my_auth_page_step1_status.setVisibility(View.GONE);
    					    	new_my_auth_page_step2_status.setVisibility(View.GONE);
    					    	new_my_auth_page_step3_status.setVisibility(View.GONE);
    					    	new_my_auth_page_step1_rl_fail_reason.setVisibility(View.GONE);
			    				new_my_auth_page_step2_rl_fail_reason.setVisibility(View.GONE);
			    				new_my_auth_page_step3_rl_fail_reason.setVisibility(View.GONE);
    					    	break;
    							
    					        	
    						default:
    							break;
    						}
    					}
                	}else{
						// Upload failed: the dialog shows a retry message for 2500 ms, or, when
						// the dialog is gone, a toast shows the server error. Descriptors and
						// previews stay as they were.
						if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
							mLoadingDialog.setLoadingText("上传失败，请重试");
							mLoadingDialog.dismissDelay(2500);
						}else{
							BJToast.makeToastAndShow(NewMyAuthPageIDPassportActivity.this, JsonUtils.GetError(httpResult.mJson, JsonUtils.getInteger(httpResult.mJson, "code", -1)));
						}
					}
                }
            }, null);
    	}
    }
}
