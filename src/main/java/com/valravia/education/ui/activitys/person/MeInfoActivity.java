/*
 * Shows and edits the signed-in user's profile. A single PersonInfo object, built in onCreate for
 * the account's person ID, feeds the screen through refreshAllView, and click handlers, dialogs
 * and activity results edit its JSON in place. Each accepted edit writes one key, saves the
 * object's cache and calls updateToastRefresh. That method posts a fixed set of fields when the
 * JSON differs from the stored source snapshot, then asks the object to refresh, and the result
 * returns through DataEvent, which repaints the screen. The avatar and the personal domain go
 * through their own requests, and the isEdu flag decides whether onResume refetches after another
 * screen returns.
 */
package com.valravia.education.ui.activitys.person;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist.NewAddressListActivity;
import com.valravia.education.ui.activitys.location.DistanceActivity;
import com.valravia.education.ui.activitys.voice.MySpeakToStudentActicity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.RoundCornorUrlImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.social.manager.ReportManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.PersonInfo;

import rx.functions.Action1;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.misc.TimeUtils;
import util.network.HttpFileEntity;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * Listens to mPersonInfo as a DataListener; onCreate registers it and onDestroy removes it before
 * the object is released.
 */
public class MeInfoActivity extends BaseActivity implements DataListener {
    private static final String TAG = "MeInfoActivity";

    /**
     * Created in onCreate and set to null in onDestroy; server callbacks can still run after that,
     * which is why the callback in updateToastRefresh checks it for null before refreshing.
     */
    private PersonInfo mPersonInfo = null;
    private RoundCornorUrlImageView mLogo;
    /**
     * Holds the task id returned by uploadImage for the avatar upload.
     */
    private int mHttpTaskId;
    /**
     * A new one is created by each updateToastRefresh call that posts changes; DataEvent dismisses
     * it on a successful refresh or puts the error on it for two seconds. It stays null until the
     * first post, and while null DataEvent does neither.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Starts true. Handlers that open other editing screens set it false so onResume refetches the
     * profile on return; onActivityResult also sets it false and puts it back to true only for an
     * accepted education choice, which was already applied locally.
     */
    private boolean isEdu = true;

    /**
     * Stays -1 until updateDomain runs; onDestroy hands it to cancelSpecify, which gets -1 when no
     * domain request was made.
     */
    private int mUpdateDomainTaskId = -1;

    /**
     * Date the picker opens on, with a 0-based month as DatePicker uses, so mMonth 0 is January;
     * onCreate sets 1980-01-01 and onBirthClick overwrites these from a stored birthday.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Receives the picked date, copies it into mYear, mMonth and mDay, and writes it into the
     * profile through updateDate.
     */
    @SuppressLint("NewApi")
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDate();
        }

        /**
         * 更新日期显示
         */
        private void updateDate() {
            // Builds the stored string without zero padding and with the month moved back to
            // 1-based: year 1990, monthOfYear 4, day 7 gives 1990-5-7. The label shows that string
            // parsed and formatted with the yyyy-MM-dd pattern, while the JSON keeps the unpadded
            // form.
            TextView birth = (TextView) findViewById(R.id.textview_birth);
            String birthday = mYear + "-" + (mMonth + 1) + "-" + mDay;
            birth.setText(TimeUtils.format("yyyy-MM-dd", TimeUtils.parse(birthday)));
            JsonUtils.setString(mPersonInfo.getData(), "birthday", birthday);

            // Saves the cache before submitting, the same order every editor in this screen
            // follows.
            mPersonInfo.saveCache();
            updateToastRefresh();
        }
    };

    /**
     * Builds the profile object for the signed-in person and registers as its listener before
     * asking it to refresh, so the refresh result reaches DataEvent; the views are painted at once
     * from whatever the object already holds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_info);
        // 设置navigationbar
        initNavigationbar(this);
        setBack();//返回键,退出
        mNavigationbar.hideRight();
        mNavigationbar.setCenterString("个人资料");

        mLogo = (RoundCornorUrlImageView) findViewById(R.id.logo);
        mLogo.setPlaceholder(R.drawable.img_head_default);
        DataTransit transit = new DataTransit();
        // The person ID of the signed-in account goes to the data factory in m_lArg0.
        transit.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
        mPersonInfo = (PersonInfo) Common.GetSingletonsInstance().mDataFactory.CreateData(
                PersonInfo.class, transit);
        //当前Activity对PersonInfo进行监听
        mPersonInfo.AddListener(this);
        // Passes this activity's hashCode to refresh; onResume and the callback in
        // updateToastRefresh pass the same value.
        mPersonInfo.refresh(hashCode());

        refreshAllView();
        // Picker defaults are set after the first paint; they matter only when no birthday is
        // stored, since onBirthClick replaces them otherwise.
        mYear = 1980;
        mMonth = 0;
        mDay = 1;
    }

    /**
     * Refetches only when isEdu is false: after returning from a screen opened by a handler that
     * cleared it, or after any activity result other than an accepted education choice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isEdu) {
            mPersonInfo.refresh(hashCode());
        }
    }

    /**
     * Leaving the screen first submits any pending change, then saves the cache and finishes; the
     * post's callback can arrive after finish, which the toast branch in updateToastRefresh
     * covers.
     */
    @Override
    public void onLeftButtonClick() {
        updateToastRefresh();
        mPersonInfo.saveCache();
        finish();
    }

    /**
     * Back behaves exactly like the navigation bar's left button.
     */
    @Override
    public void onBackPressed() {
        onLeftButtonClick();
    }

    /**
     * The domain request is cancelled first, then the activity detaches from the data object
     * before releasing it and clearing the field.
     */
    @Override
    protected void onDestroy() {
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mUpdateDomainTaskId);
        mPersonInfo.RemoveListener(this);
        mPersonInfo.release();
        mPersonInfo = null;
        super.onDestroy();
    }

    // 头像事件
    public void onLogoClick(View view) {

        // Offers camera at index 0 or gallery at index 1. Each asks for its runtime permission
        // and, when granted, opens the crop screen with request code 110, which onActivityResult
        // handles; the two branches differ only in the permission, the type extra (9001 for the
        // camera branch, 9000 for the gallery branch) and the toast shown on refusal.
        new BJDialog.Builder(this)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setButtons(new String[]{"拍照", "选择手机中的照片"})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View button, int buttonIndex,
                                           EditText editText) {
                        // Resets the crop screen's shared static fields before each choice.
                        RectangleImageActivity.choosen = false;
                        RectangleImageActivity.selectedPhotoPath = null;
                        if (buttonIndex == 0) {
                            //拍照
                            AppPermissions.newPermissions(MeInfoActivity.this)
                                    .request("android.permission.CAMERA")
                                    .subscribe(new Action1<Boolean>() {
                                                   @Override
                                                   public void call(Boolean aBoolean) {
                                                       if (aBoolean) {
                                                           Intent intent = new Intent();
                                                           // The intent is built against ReportManager.context,
                                                           // and that context's hashCode, not this activity's,
                                                           // is sent as invoker.
                                                           intent.setClass(ReportManager.context, RectangleImageActivity.class);
                                                           intent.putExtra("invoker", ReportManager.context.hashCode());
                                                           intent.putExtra("type", 9001);
                                                           intent.putExtra("crop_type", 0);
                                                           startActivityForResult(intent, 110);
                                                       } else {
                                                           BJToast.makeToastAndShow(R.string.common_permission_camera);
                                                       }
                                                   }
                                               }
                                    );
                        } else if (buttonIndex == 1) {
                            //从相册选择
                            AppPermissions.newPermissions(MeInfoActivity.this)
                                    .request("android.permission.READ_EXTERNAL_STORAGE")
                                    .subscribe(new Action1<Boolean>() {
                                                   @Override
                                                   public void call(Boolean aBoolean) {
                                                       if (aBoolean) {
                                                           Intent intent = new Intent();
                                                           intent.setClass(ReportManager.context, RectangleImageActivity.class);
                                                           intent.putExtra("invoker", ReportManager.context.hashCode());
                                                           intent.putExtra("type", 9000);
                                                           intent.putExtra("crop_type", 0);

                                                           startActivityForResult(intent, 110);
                                                       } else {
                                                           BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                                       }
                                                   }
                                               }
                                    );
                        }
                        // Returns false for either choice; unlike the edit dialogs there is no
                        // input to check.
                        return false;
                    }

                }).build().show();
    }

    /**
     * Handles three request codes: 110 for the cropped avatar, 1001 for the region, 1003 for the
     * education level. Results with any other code, or not RESULT_OK, only clear isEdu so the next
     * onResume refetches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isEdu = false;
        if (requestCode == 110 && resultCode == RESULT_OK) {
            // img_croped is the local cropped file to upload; img_url is written into the avatar
            // field straight away, before the upload has finished.
            String filepath = data.getStringExtra("img_croped");
            final String fileurl = data.getStringExtra("img_url");
            JsonUtils.setString(mPersonInfo.getData(), "avatar", fileurl);
            mPersonInfo.saveCache();
            // The JSON now differs from the snapshot, so this call posts the profile fields;
            // avatar is not one of them and goes through the two requests below.
            updateToastRefresh();
            ((TextView) findViewById(R.id.textView)).setText("正在上传...");
            Dictionary<String, Object> post_body = new Hashtable<String, Object>();
            post_body.put("attachment", new HttpFileEntity(filepath));
            // Step one uploads the file under the attachment key. Only a reply with code 1 leads
            // to step two, which posts the reply's result object, encoded as a JSON string, to the
            // avatar endpoint; the logo switches to fileurl when that second call finishes,
            // whatever its code.
            mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager
                    .uploadImage("/storage/uploadImage?&auth_token=", filepath, "attachment", post_body,
                            new SimpleHttpManagerListener() {
                                @Override
                                public void httpFinished(HttpManager queue, HttpResult result, AsyncTaskTransit transit, int state) {
                                    TextView textView = (TextView) findViewById(R.id.textView);
                                    // A reply without a code reads as -100 and so counts as a
                                    // failed upload.
                                    if (JsonUtils.getInteger(result.mJson, "code", -100) == 1) {
                                        textView.setText("上传成功");
                                        final Object resultObj = JsonUtils.getObject(result.mJson, "result");
                                        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
                                        post_body.put("data", JsonUtils.Encode(resultObj));
                                        Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/user/avatar?&auth_token=", post_body,
                                                new SimpleHttpManagerListener() {
                                                    @Override
                                                    public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
                                                        mLogo.setImageUrl(fileurl, 1);
                                                        BJTSocialManager.notifyUserAccountChanged();
                                                    }
                                                }, null, 0);
                                    } else {
                                        textView.setText("上传失败，请重试");
                                    }
                                }
                            }, null);
        }

        // 地区选择
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The regions extra goes both to the label and to the region field.
            TextView textview = (TextView) findViewById(R.id.textview_address);
            textview.setText(data.getStringExtra("regions"));
            JsonUtils.setString(mPersonInfo.getData(), "region", data.getStringExtra("regions"));
            mPersonInfo.saveCache();
            updateToastRefresh();
        }
        // 学历选择，资料保存
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            // Undoes the clear at the top of this method, so onResume does not refetch over the
            // level just chosen.
            isEdu = true;
            TextView textview_edu = (TextView) findViewById(R.id.textview_edu);

            // edu_back indexes straight into MyEduChooseActivity.EDUS; a missing extra falls back
            // to index 0.
            textview_edu.setText(MyEduChooseActivity.EDUS[data.getIntExtra("edu_back", 0)]);
            JsonUtils.setInteger(mPersonInfo.getData(), "edu_back", data.getIntExtra("edu_back", 0));
            mPersonInfo.saveCache();
            updateToastRefresh();
        }
    }

    /**
     * Edits realname in a text dialog seeded with the current label. The trimmed value must be
     * non-empty, 2 to 40 characters and drawn only from the allowed set; each failure sets an
     * error on the field and returns true, and an accepted value returns false.
     */
    public void onNameClick(View view) {
        // Looks up the label inside the clicked row view rather than the whole activity.
        final TextView textView = (TextView) view.findViewById(R.id.textView_name);
        new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                .setTopNotice("一旦身份认证成功，不允许修改")
                .setTitle("请输入真实姓名").setMessage(textView.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        String name = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            // Clears whitespace-only input so the field is empty when the error
                            // shows.
                            editText.setText("");
                            editText.setError("请填写姓名     ");
                            return true;
                        }
                        if (name.length() < 2 || name.length() > 40) {
                            editText.setError("姓名字数请控制在2-40字内     ");
                            return true;
                        }

                        // 真实姓名支持中文，字母(大小写)，数字，-，_和空格
                        if (!name.matches("^[一-龥a-zA-Z0-9_\\- ]*")) {
                            editText.setError("姓名只支持字母，数字，-，_，空格和中文     ");
                            return true;
                        }
                        textView.setText(name);
                        JsonUtils.setString(mPersonInfo.getData(), "realname", name);

                        mPersonInfo.saveCache();
                        updateToastRefresh();
                        return false;
                    }
                }).build().show();

    }

    /**
     * Same checks and limits as onNameClick, written to nickname; this dialog carries no top
     * notice.
     */
    public void onNickNameClick(View view) {
        final TextView textView = (TextView) view.findViewById(R.id.textView_nickname);
        new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                .setTitle("请输入昵称").setMessage(textView.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        String name = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            editText.setText("");
                            editText.setError("请填写昵称");
                            return true;
                        }
                        if (name.length() < 2 || name.length() > 40) {
                            editText.setError("昵称字数请控制在2-40字内");
                            return true;
                        }
                        // 昵称支持中文，字母(大小写)，数字，-，_和空格
                        if (!name.matches("^[一-龥a-zA-Z0-9_\\- ]*")) {
                            editText.setError("昵称只支持字母，数字，-，_，空格和中文");
                            return true;
                        }


                        textView.setText(name);
                        JsonUtils.setString(mPersonInfo.getData(), "nickname", name);

                        mPersonInfo.saveCache();
                        updateToastRefresh();
                        return false;
                    }
                }).build().show();
    }

    /**
     * Opens a date picker on the stored birthday, or on 1980-01-01 or the last picked date when
     * none is stored; the picked date arrives in Datelistener.
     */
    @SuppressLint("NewApi")
    public void onBirthClick(View view) {
        String birthday = JsonUtils.getString(
                mPersonInfo.getData(), "birthday", "");
        if (!TextUtils.isEmpty(birthday)) {
            // Only the part before the first space is parsed, so 1990-05-07 00:00:00 reads as
            // 1990-05-07; the month is shifted down by one for the 0-based picker, mirroring the
            // plus one in updateDate.
            Date date = TimeUtils.parse(birthday.split(" ")[0]);
            mYear = TimeUtils.getYear(date);
            mMonth = TimeUtils.getMonth(date) - 1;
            mDay = TimeUtils.getDay(date);
        }

        // The subclass only clears the dialog window's background once it is created.
        DatePickerDialog dpd = new DatePickerDialog(MeInfoActivity.this, android.R.style.Theme_Holo_Light_Dialog, Datelistener, mYear, mMonth, mDay) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        };
        // From API 17 the dialog can be closed only through its buttons; older versions also allow
        // cancel and outside touches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dpd.setCancelable(false);
            dpd.setCanceledOnTouchOutside(false);
        } else {
            dpd.setCancelable(true);
            dpd.setCanceledOnTouchOutside(true);
        }

        // getDatePicker exists from API 11, the first level above GINGERBREAD_MR1; capping at the
        // current time keeps future dates out.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            dpd.getDatePicker().setMaxDate((new Date()).getTime());
        }

        dpd.show();
    }

    /**
     * Index 0 stores sex 0 and shows 女, index 1 stores sex 1 and shows 男, the same codes
     * refreshAllView reads back.
     */
    public void onGenderClick(View view) {
        new BJDialog.Builder(this)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setButtons(new String[]{"女", "男"}).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        TextView gender = (TextView) findViewById(R.id.textview_gender);
                        if (buttonIndex == 0) {
                            gender.setText("女");
                            JsonUtils.setInteger(mPersonInfo.getData(), "sex", 0);
                        } else if (buttonIndex == 1) {
                            gender.setText("男");
                            JsonUtils.setInteger(mPersonInfo.getData(), "sex", 1);
                        }
                        mPersonInfo.saveCache();
                        updateToastRefresh();
                        return false;
                    }

                }).build().show();
    }

    /**
     * A non-empty private_domain blocks any second change; otherwise a dialog titled with
     * domain_prefix, or a fixed default prefix when absent, and seeded with the person ID takes
     * the new domain.
     */
    public void onDomainClick(View view) {
        String domain = JsonUtils.getString(mPersonInfo.getData(), "private_domain", "");
        if (!TextUtils.isEmpty(domain)) {
            BJToast.makeToastAndShow(this, "个性域名只能设置一次");
        } else {
            final String defaultDomain = JsonUtils.getString(mPersonInfo.getData(), "domain_prefix", "http://teacher-home.example/");
            final String text = String.valueOf(AppContext.getInstance().userAccount.getPersonID());
            new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                    .setTopNotice("4至20位的英文,数字组合,重设成功后将无法修改")
                    .setTitle(defaultDomain).setMessage(text)
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            // Checks run in order and each failure keeps the dialog by returning
                            // true: empty, all digits, length outside 4 to 20, then any character
                            // that is not an ASCII letter or digit. For example 12345 fails as all
                            // digits, ab1 on length, ab_cd on characters, and abc12 goes to
                            // updateDomain.
                            String domain = editText.getText().toString();
                            if (TextUtils.isEmpty(domain)) {
                                editText.setError("请填写域名     ");
                                return true;
                            }
                            //与用户ID相同时不提交
                            if (domain.equals(String.valueOf(AppContext.getInstance().userAccount.getPersonID()))) {
                                return false;
                            }
                            //不能全部数字
                            if (domain.matches("^[0-9]*")) {
                                editText.setError("不能全为数字     ");
                                return true;
                            }
                            //长度4-20
                            if (domain.length() < 4 || domain.length() > 20) {
                                editText.setError("自定义域名4到20位     ");
                                return true;
                            }
                            //只能输入英文数字
                            if (!domain.matches("^[a-zA-Z0-9][a-zA-Z0-9]*")) {
                                editText.setError("只能填写数字和字母     ");
                                return true;
                            }
                            updateDomain(domain);
                            return false;
                        }

                    }).build().show();

        }
    }

    /**
     * Posts private_domain while a loading dialog shows. On code 1 it shows prefix plus domain,
     * stores the domain and submits; on failure the error goes onto the loading dialog, which
     * closes after 2000 ms, or into a toast if the dialog is no longer showing.
     */
    private void updateDomain(final String domain) {
        final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
        loading.setLoadingText("正在提交数据...");
        loading.show();
        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        post_body.put("private_domain", domain);
        mUpdateDomainTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/updateDomain?&auth_token=", post_body,
                new SimpleHttpManagerListener() {
                    @Override
                    public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
                        if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
                            loading.dismiss();
                            String defaultDomain = JsonUtils.getString(mPersonInfo.getData(), "domain_prefix", "http://teacher-home.example/");
                            SpannableString sp = new SpannableString(defaultDomain + domain);
                            // The black span covers only the characters after the prefix: with a
                            // 20-character prefix and domain abcd it runs from 20 to 24.
                            sp.setSpan(new ForegroundColorSpan(Color.BLACK), defaultDomain.length(), defaultDomain.length() + domain.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            TextView text_domain = (TextView) MeInfoActivity.this.findViewById(R.id.textview_domian);
                            text_domain.setText(sp);
                            // Storing private_domain makes onDomainClick refuse later attempts,
                            // and the next refreshAllView disables the row.
                            JsonUtils.setString(mPersonInfo.getData(), "private_domain", domain);
                            mPersonInfo.saveCache();
                            // updateToastRefresh does not send private_domain; the domain itself
                            // already went in the request above.
                            updateToastRefresh();
                        } else {
                            if (loading.isShowing()) {
                                loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
                                loading.dismissDelay(2 * 1000);
                            } else {
                                BJToast.makeToastAndShow(MeInfoActivity.this, JsonUtils.GetError(httpResult.mJson, state));
                            }
                        }
                    }
                }, null, 0);
    }

    /**
     * Sends the length of the photos array as count, where onMyGalleryClick sends the photo_count
     * field instead.
     */
    public void onMulGalleryClick(View view) {
        isEdu = false;
        int count = JsonUtils.length(JsonUtils.getObject(mPersonInfo.getData(), "photos"));
        Intent intent = new Intent(this, BJTChooseMorePhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("count", count);
        startActivityWithStandTransition(intent);
    }

    /**
     * Uses request code 1003; the chosen index comes back as the edu_back extra.
     */
    public void onEduClick(View view) {
        Intent intent = new Intent(this, MyEduChooseActivity.class);
        startActivityForResult(intent, 1003);
    }

    /**
     * Accepts any non-empty text, untrimmed, into graduation_school.
     */
    public void onUniversityClick(View view) {
        final TextView textView = (TextView) findViewById(R.id.textview_university);
        new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                .setTitle("请输入院校").setMessage(textView.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {

                        String university = editText.getText().toString();
                        if (TextUtils.isEmpty(university)) {
                            editText.setError("请输入院校     ");
                            return true;
                        }
                        textView.setText(university);
                        JsonUtils.setString(mPersonInfo.getData(), "graduation_school", university);
                        mPersonInfo.saveCache();
                        updateToastRefresh();
                        return false;
                    }
                }).build().show();
    }

    /**
     * Accepts any non-empty text, untrimmed, into graduation_major.
     */
    public void onMajorClick(View view) {
        final TextView textView = (TextView) findViewById(R.id.textview_major);
        new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                .setTitle("请输入专业").setMessage(textView.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {

                        String major = editText.getText().toString();
                        if (TextUtils.isEmpty(major)) {
                            editText.setError("请输入专业     ");
                            return true;
                        }
                        textView.setText(major);
                        JsonUtils.setString(mPersonInfo.getData(), "graduation_major", major);

                        mPersonInfo.saveCache();
                        updateToastRefresh();
                        return false;
                    }
                }).build().show();
    }


    /**
     * Reads a whole number from 1 to 90; parse errors and out-of-range values keep the dialog with
     * an error. Ages above 30 are stored as -1 and shown as 30年以上, so 45 stores -1 while 12 stores
     * 12 and shows 12年.
     */
    public void onTeachAgeClick(View view) {
        final TextView textView = (TextView) view.findViewById(R.id.textview_teach_age);
        new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
                .setTitle("请输入教龄").setPlaceHolder(textView.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        String age_str = editText.getText().toString();
                        if (TextUtils.isEmpty(age_str)) {
                            editText.setError("请输入教龄     ");
                            return true;
                        }
                        int age = 0;
                        try {
                            age = Integer.parseInt(age_str);
                            if (age < 1 || age > 90) {
                                editText.setError("请输入正确的教龄");
                                return true;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            editText.setError("请输入正确的教龄");
                            return true;
                        }
                        // 超过30年统一记为-1
                        if (age > 30) {
                            textView.setText("30年以上");
                            age = -1;
                        } else {
                            textView.setText(age + "年");
                        }
                        JsonUtils.setInteger(mPersonInfo.getData(), "school_age", age);
                        mPersonInfo.saveCache();
                        updateToastRefresh();
                        return false;
                    }
                }).build().show();
    }


    /**
     * Stores category as button index plus one: 老师 is 1, 在校生 2, 其他 3, the codes refreshAllView
     * maps back to text.
     */
    public void onTeachAuthClick(View view) {
        new BJDialog.Builder(this)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setButtons(new String[]{"老师", "在校生", "其他"})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        TextView textView = (TextView) findViewById(R.id.teacher_auth);
                        if (buttonIndex == 0) {
                            textView.setText("老师");
                        } else if (buttonIndex == 1) {
                            textView.setText("在校生");
                        } else if (buttonIndex == 2) {
                            textView.setText("其他");
                        }
                        JsonUtils.setInteger(mPersonInfo.getData(), "category", buttonIndex + 1);
                        mPersonInfo.saveCache();
                        updateToastRefresh();
                        return false;
                    }

                }).build().show();
    }


    /**
     * Accepts any non-empty text, untrimmed, into institution.
     */
    public void onCompanyClick(View view) {
        final TextView textView = (TextView) view.findViewById(R.id.textview_company);
        new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                .setTitle("请输入单位名称").setMessage(textView.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {

                        String company = editText.getText().toString();
                        if (TextUtils.isEmpty(company)) {
                            editText.setError("请输入单位名称     ");
                            return true;
                        }

                        textView.setText(company);
                        JsonUtils.setString(mPersonInfo.getData(), "institution", company);

                        mPersonInfo.saveCache();
                        updateToastRefresh();
                        return false;
                    }
                }).build().show();
    }

    /**
     * Opens the address list without waiting for a result; clearing isEdu makes onResume refetch
     * the profile on return.
     */
    public void onAddrClick(View view) {
        isEdu = false;
        Intent intent = new Intent(this, NewAddressListActivity.class);
        startActivity(intent);

    }

    /**
     * has_region tells the distance screen whether a region label is already shown; the reply,
     * under request code 1001, brings back regions.
     */
    public void onAddressClick(View view) {
        Intent intent = new Intent(this, DistanceActivity.class);
        TextView text_address = (TextView) findViewById(R.id.textview_address);
        if (TextUtils.isEmpty(text_address.getText().toString().trim())) {
            intent.putExtra("has_region", false);
        } else {
            intent.putExtra("has_region", true);
        }
        startActivityForResult(intent, 1001);
    }

    /**
     * Accepts non-empty, untrimmed text of at most 20 characters as short_introduce; exactly 20
     * passes and 21 fails.
     */
    public void onIntroductionClick(View view) {
        final TextView textView = (TextView) view.findViewById(R.id.textview_introduction);
        new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                .setTopNotice("请控制在20字内").setTitle("自我介绍").setMessage(textView.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {

                        String one_intro = editText.getText().toString();
                        if (TextUtils.isEmpty(one_intro)) {
                            editText.setError("请输入自我介绍     ");
                            return true;
                        }
                        if (one_intro.length() > 20) {
                            editText.setError("一句话介绍请限定在20字以内     ");
                            return true;
                        }

                        textView.setText(one_intro);
                        JsonUtils.setString(mPersonInfo.getData(), "short_introduce", one_intro);

                        mPersonInfo.saveCache();
                        updateToastRefresh();
                        return false;
                    }
                }).build().show();
    }

    /**
     * Passes bio.content, empty when bio or content is absent, to the resume screen; isEdu is
     * cleared so the profile is refetched on return.
     */
    public void onExperienceClick(View view) {
        isEdu = false;
        String exp = JsonUtils.getString(JsonUtils.getObject(mPersonInfo.getData(), "bio"), "content", "");
        Intent intent = new Intent(this, MyResumeActivity.class);
        intent.putExtra("content", exp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithStandTransition(intent);
    }

    public void onPersonalTagClick(View view) {
        isEdu = false;
        Intent intent = new Intent(this, MeInfoTagActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithStandTransition(intent);
    }

    /**
     * Passes case.title, empty when either is absent, to the case screen and clears isEdu for a
     * refetch on return.
     */
    public void onCaseClick(View view) {
        isEdu = false;
        String cases = JsonUtils.getString(JsonUtils.getObject(mPersonInfo.getData(), "case"), "title", "");
        Intent intent = new Intent(this, MyCaseActivity.class);
        intent.putExtra("cases", cases);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithStandTransition(intent);
    }

    /**
     * Shows other_info as HTML in a web view, or, when it is empty, a gray note that the field
     * cannot be edited on the phone.
     */
    public void onOthersClick(View view) {
        isEdu = false;
        TextView text_other = (TextView) findViewById(R.id.textview_others);
        text_other.getText().toString();

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "更多详情");
        String htmldata = JsonUtils.getString(mPersonInfo.getData(), "other_info", "");
        if (htmldata.length() > 0) {
            intent.putExtra("htmldata", htmldata);
        } else {
            intent.putExtra("htmldata", "<span style=\"color:#6d6d6d;\">" + "其他信息为空，该信息在手机端不可编辑，如需编辑请到示例学堂官网操作。" + "</span>");
        }
        startActivity(intent);
    }


    @Override
    public void DataEvent(Data data, int error, int op, String str_error, Object[] params) {
        // error == Data.ERROR_SUCCESSFULL is treated as success. On failure the message goes to a loading dialog, if
        // one was ever created.
        if (error == Data.ERROR_SUCCESSFULL) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // Each successful event repaints the whole screen from the data object, including
            // fields just edited locally.
            refreshAllView();

        } else {
            if (loadingDialog != null) {
                loadingDialog.setLoadingResult(str_error, -1);
                loadingDialog.dismissDelay(2 * 1000);
            }
        }
    }

    /**
     * Copies each profile field into its view. Several branches set only a hint for an unset
     * value, and branches with no else leave the view as it was, so a repaint does not always
     * clear old text.
     */
    private void refreshAllView() {
        Object data = mPersonInfo.getData();
        // 设置头像
        String avatar = JsonUtils.getString(data, "avatar", "");
        RoundCornorUrlImageView mLogo = (RoundCornorUrlImageView) findViewById(R.id.logo);
        // An empty avatar, or one ending in the default sexless image name, keeps the placeholder
        // set in onCreate.
        if (!TextUtils.isEmpty(avatar) && !avatar.endsWith("headpic_sexless.jpg")) {
            mLogo.setImageUrl(avatar, 1);
        }

        // 设置名字
        TextView text_name = (TextView) findViewById(R.id.textView_name);
        text_name.setText(JsonUtils.getString(data, "realname", ""));

        //显示昵称
        TextView text_nickname = (TextView) findViewById(R.id.textView_nickname);
        text_nickname.setText(JsonUtils.getString(data, "nickname", ""));

        // 设置生日
        TextView text_birth = (TextView) findViewById(R.id.textview_birth);
        String birthday = JsonUtils.getString(data, "birthday", "");
        // 0000-00-00 is treated like an empty birthday and not displayed.
        if (!TextUtils.isEmpty(birthday) && !"0000-00-00".equals(birthday)) {
            text_birth.setText(TimeUtils.format("yyyy-MM-dd", TimeUtils.parse(birthday)));
        }

        // 设置性别
        TextView text_gender = (TextView) findViewById(R.id.textview_gender);
        // sex defaults to 2 when absent; 2 and any value other than 0 or 1 show the must-set hint.
        int sex = JsonUtils.getInteger(data, "sex", 2);
        if (sex == 0) {
            text_gender.setText("女");
        } else if (sex == 1) {
            text_gender.setText("男");
        } else if (sex == 2) {
            text_gender.setHint("请设置性别(必填)");
        } else {
            text_gender.setHint("请设置性别(必填)");
        }

        // 用户认证
        TextView teacher_auth = (TextView) findViewById(R.id.teacher_auth);
        // A category of 0, the default, or anything outside 1 to 3 leaves the label untouched.
        int auth = JsonUtils.getInteger(data, "category", 0);
        switch (auth) {
            case 1:
                teacher_auth.setText("老师");
                break;
            case 2:
                teacher_auth.setText("在校生");
                break;
            case 3:
                teacher_auth.setText("其他");
                break;
        }


        //个性域名
        TextView text_domain = (TextView) findViewById(R.id.textview_domian);
        String domain = JsonUtils.getString(data, "private_domain", "");
        String domainUrl = JsonUtils.getString(data, "domain_url", "");
        // The row stays enabled only while no private domain is set; the label shows domain_url,
        // not the prefix plus domain that updateDomain displays.
        if (TextUtils.isEmpty(domain)) {
            findViewById(R.id.layout_domain).setEnabled(true);

        } else {
            findViewById(R.id.layout_domain).setEnabled(false);
        }
        text_domain.setText(domainUrl);


        // 设置学历
        TextView text_edu = (TextView) findViewById(R.id.textview_edu);
        // edu_back 10, the default for a missing value, means unset and shows a hint; 6 is shown
        // as entry 5 of EDUS, and any other value indexes EDUS directly, so 3 shows EDUS[3].
        int edu_back = JsonUtils.getInteger(data, "edu_back", 10);
        if (edu_back == 6) {
            edu_back = 5;
        }
        if (edu_back == 10) {
            text_edu.setHint("请选择学历(必填)");
        } else {
            text_edu.setText(MyEduChooseActivity.EDUS[edu_back]);
        }

        // 设置教龄
        TextView text_teach_age = (TextView) findViewById(R.id.textview_teach_age);
        // Uses the codes written by onTeachAgeClick: -1 for above 30, 0 for unset, any other value
        // as years.
        int teach_age = JsonUtils.getInteger(data, "school_age", 0);
        if (teach_age == -1) {
            text_teach_age.setText("30年以上");
        } else if (teach_age == 0) {
            text_teach_age.setHint("请填写教龄(必填)");
        } else {
            text_teach_age.setText(teach_age + "年");
        }

        // 设置单位名称
        TextView text_company = (TextView) findViewById(R.id.textview_company);
        text_company.setText(JsonUtils.getString(data, "institution", ""));

        // 设置地区
        TextView text_address = (TextView) findViewById(R.id.textview_address);
        text_address.setText(JsonUtils.getString(data, "region", ""));

        // 地址
        TextView text_location = (TextView) findViewById(R.id.textview_location);
        text_location.setText(JsonUtils.getString(data, "location_addr", ""));

        // 简介
        TextView text_intro = (TextView) findViewById(R.id.textview_introduction);
        text_intro.setText(JsonUtils.getString(data, "short_introduce", ""));

        //教学经历
        TextView text_resume = (TextView) findViewById(R.id.textview_experience);
        text_resume.setText(JsonUtils.getString(JsonUtils.getObject(data, "bio"), "content", ""));

        //特长
        TextView textview_specialty = (TextView) findViewById(R.id.textview_specialty);
        textview_specialty.setText(JsonUtils.getString(data, "feature", ""));

        // 教学案例
        TextView text_case = (TextView) findViewById(R.id.textview_case);
        text_case.setText(JsonUtils.getString(JsonUtils.getObject(data, "case"), "title", ""));

        TextView textview_university = (TextView) findViewById(R.id.textview_university);
        textview_university.setText(JsonUtils.getString(data, "graduation_school", ""));

        TextView textview_major = (TextView) findViewById(R.id.textview_major);
        textview_major.setText(JsonUtils.getString(data, "graduation_major", ""));

        View view_warning = findViewById(R.id.warning);
        TextView tv_warning = (TextView) findViewById(R.id.warning_text);
        View placeHolder = findViewById(R.id.placeholder);
        // A non-empty reason shows the warning bar and its placeholder; tapping the bar shows
        // detail_reason through onWaringTextClick.
        String title_warning = JsonUtils.getString(data, "reason", "");
        if (TextUtils.isEmpty(title_warning)) {
            placeHolder.setVisibility(View.GONE);
            view_warning.setVisibility(View.GONE);
        } else {
            placeHolder.setVisibility(View.VISIBLE);
            view_warning.setVisibility(View.VISIBLE);
            tv_warning.setText(title_warning);
        }

        // 设置其他
        TextView text_other = (TextView) findViewById(R.id.textview_others);
        String otherInfo = JsonUtils.getString(data, "other_info", "");
        if (TextUtils.isEmpty(otherInfo)) {
            text_other.setHint("未填写");
        } else {
            text_other.setHint("已填写");
        }

        //姓名是否可编辑
        int is_name_can_modify = JsonUtils.getInteger(data, "is_name_can_modify", 0);
        // A value of 1 enables the row with black text and 0 disables it with gray text; other
        // values leave the row as it was.
        if (is_name_can_modify == 1) {
            findViewById(R.id.ll_name).setEnabled(true);
            ((TextView) findViewById(R.id.textView_name)).setTextColor(getResources().getColor(R.color.black));
        } else if (is_name_can_modify == 0) {
            findViewById(R.id.ll_name).setEnabled(false);
            ((TextView) findViewById(R.id.textView_name)).setTextColor(getResources().getColor(R.color.graycc));
        }

        //生日是否可编辑
        int is_birthday_can_modify = JsonUtils.getInteger(data, "is_birthday_can_modify", 0);
        // Same rule as the name row, driven by is_birthday_can_modify.
        if (is_birthday_can_modify == 1) {
            findViewById(R.id.ll_birth).setEnabled(true);
            ((TextView) findViewById(R.id.textview_birth)).setTextColor(getResources().getColor(R.color.black));
        } else if (is_birthday_can_modify == 0) {
            findViewById(R.id.ll_birth).setEnabled(false);
            ((TextView) findViewById(R.id.textview_birth)).setTextColor(getResources().getColor(R.color.graycc));
        }
        //照片
        int photo_count = JsonUtils.getInteger(data, "photo_count", 0);
        // A count above zero replaces the prompt hint with the count; zero shows the prompt and an
        // empty count.
        if (photo_count > 0) {
            ((TextView) findViewById(R.id.photo_count)).setText(photo_count + "张");
            ((TextView) findViewById(R.id.photo_description)).setHint("");

        } else {
            ((TextView) findViewById(R.id.photo_count)).setText("");
            ((TextView) findViewById(R.id.photo_description)).setHint("4张照片就可提高70%的信任度哦");
        }
        //视频
        int video_count = JsonUtils.getInteger(data, "video_count", 0);
        if (video_count > 0) {
            ((TextView) findViewById(R.id.video_count)).setText(video_count + "个");
            ((TextView) findViewById(R.id.video_description)).setHint("");
        } else {
            ((TextView) findViewById(R.id.video_count)).setText("");
            ((TextView) findViewById(R.id.video_description)).setHint("视频会增加主页丰富度");
        }
        //语音留言
        int speak_lenght = JsonUtils.getInteger(data, "audio_length", 0);
        // audio_length is read as an integer here, while onMySpeakToStudentClick reads the same
        // key as a string for its extra.
        if (speak_lenght > 0) {
            ((TextView) findViewById(R.id.speak_to_student)).setText("已留言");
            ((TextView) findViewById(R.id.speak_to_student_description)).setHint("");
        } else {
            ((TextView) findViewById(R.id.speak_to_student)).setText("");
            ((TextView) findViewById(R.id.speak_to_student_description)).setHint("语音留言会增加信任度哦");
        }

    }

    /**
     * Does nothing without a reason title; otherwise shows the title with detail_reason as the
     * message and a single button.
     */
    public void onWaringTextClick(View view) {
        Object data = mPersonInfo.getData();
        String reason = JsonUtils.getString(data, "detail_reason", "");
        String title = JsonUtils.getString(data, "reason", "");
        if (title.length() == 0) {
            return;
        }
        new BJDialog.Builder(this)
                .setTitle(title)
                .setMessage(reason)
                .setButtons(new String[]{"知道了"})
                .build().show();
    }

    public void onMyVideosClick(View view) {
        isEdu = false;
        int video_count = JsonUtils.getInteger(mPersonInfo.getData(), "video_count", 0);
        Intent intent = new Intent(this, MyVideosActivity.class);
        intent.putExtra("video_count", video_count);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Records an analytics event after the screen is started; the gallery and voice handlers
        // do the same with their own event names.
        MobclickAgent.onEvent(this, "event307");
    }

    public void onMyGalleryClick(View view) {
        isEdu = false;
        int count = JsonUtils.getInteger(mPersonInfo.getData(), "photo_count", 0);
        Intent intent = new Intent(this, BJTChooseMorePhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("count", count);
        startActivity(intent);
        MobclickAgent.onEvent(this, "event308");
    }

    /**
     * Hands the audio address, length and update time to the voice screen as strings, with 0 as
     * the length default.
     */
    public void onMySpeakToStudentClick(View view) {
        isEdu = false;
        Object data = mPersonInfo.getData();
        Intent intent = new Intent(this, MySpeakToStudentActicity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", JsonUtils.getString(data, "audio_url", ""));
        intent.putExtra("audio_length", JsonUtils.getString(data, "audio_length", "0"));
        intent.putExtra("audio_updated_at", JsonUtils.getString(data, "audio_updated_at", ""));
        startActivity(intent);
        MobclickAgent.onEvent(this, "event309");

    }


    // 资料有改动时提交到服务器
    private void updateToastRefresh() {
        // Submits only when data exists, isConnection is false, and the encoded JSON differs from
        // the encoded source snapshot. The body holds 13 listed fields, with defaults for missing
        // ones (sex 0, category 1, the others empty or 0), sent as one JSON string under the data
        // key.
        Object data = mPersonInfo.getData();
        if (data != null) {
            if (!mPersonInfo.isConnection()) {
                String sourceStr = JsonUtils.Encode(mPersonInfo.getmSourceData());
                String targetStr = JsonUtils.Encode(data);

                // Both encodings must be non-empty, so a missing snapshot stops the post.
                if (!TextUtils.isEmpty(sourceStr) &&
                        !TextUtils.isEmpty(targetStr) &&
                        !sourceStr.equals(targetStr)) {

                    // A fresh loading dialog per post; DataEvent closes it when the refresh
                    // started in the reply succeeds.
                    loadingDialog = LoadingDialog.createLoadingDialog(this);
                    loadingDialog.setLoadingText("正在提交数据...");
                    loadingDialog.show();

                    Object params = JsonUtils.New(false);
                    JsonUtils.setString(params, "realname", JsonUtils.getString(data, "realname", ""));
                    JsonUtils.setString(params, "nickname", JsonUtils.getString(data, "nickname", ""));
                    JsonUtils.setInteger(params, "sex", JsonUtils.getInteger(data, "sex", 0));
                    JsonUtils.setString(params, "birthday", JsonUtils.getString(data, "birthday", ""));
                    JsonUtils.setInteger(params, "edu_back", JsonUtils.getInteger(data, "edu_back", 0));
                    JsonUtils.setInteger(params, "school_age", JsonUtils.getInteger(data, "school_age", 0));
                    JsonUtils.setString(params, "institution", JsonUtils.getString(data, "institution", ""));
                    JsonUtils.setString(params, "short_introduce", JsonUtils.getString(data, "short_introduce", ""));
                    JsonUtils.setString(params, "other_info", JsonUtils.getString(data, "other_info", ""));
                    JsonUtils.setString(params, "graduation_school", JsonUtils.getString(data, "graduation_school", ""));
                    JsonUtils.setString(params, "graduation_major", JsonUtils.getString(data, "graduation_major", ""));
                    JsonUtils.setString(params, "region", JsonUtils.getString(data, "region", ""));
                    JsonUtils.setInteger(params, "category", JsonUtils.getInteger(data, "category", 1));
                    Dictionary<String, Object> post_body = new Hashtable<String, Object>();
                    post_body.put("data", JsonUtils.Encode(params));
                    // The last argument is 1 here, where the avatar and domain posts pass 0.
                    Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/updateDetailInfo?&auth_token=", post_body,
                            new SimpleHttpManagerListener() {
                                @Override
                                public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
                                    //失败时提示
                                    if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {

                                        // Success only notifies that the account changed; the
                                        // refresh below runs after success and failure alike.
                                        BJTSocialManager.notifyUserAccountChanged();
                                    } else if (!isFinishing()) {
                                        // While the screen is open the error shows in a dialog
                                        // that cannot be cancelled, which needs this activity's
                                        // window.
                                        new BJDialog.Builder(MeInfoActivity.this)
                                                .setTitle("保存失败！")
                                                .setMessage(JsonUtils.GetError(httpResult.mJson, state))
                                                .setButtons(new String[]{"知道了"})
                                                .setCancelable(false)
                                                .build().show();
                                    } else {
                                        // The screen was closed by back, so the failure shows
                                        // as a toast, which needs no window of this activity.
                                        BJToast.makeToastAndShow("保存失败！" + JsonUtils.GetError(httpResult.mJson, state));
                                    }

                                    // The screen may already be destroyed by the time the reply
                                    // arrives, and onDestroy sets this field to null.
                                    if (mPersonInfo != null) {
                                        mPersonInfo.refresh(hashCode());
                                    }
                                }
                            }, null, 1);
                    // The snapshot moves to the posted state before the reply, so a second call
                    // with no further edits posts nothing; the refresh in the reply then fetches
                    // the server's copy.
                    mPersonInfo.setmSourceData(JsonUtils.Parse(targetStr));
                }
            }
        }
    }


}
