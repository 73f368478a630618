/*
 * Shows the verified name, ID number and avatar after identity authentication. initDate shows a
 * loading dialog and asks PersonProveManager to fetch the info. The answer comes back as an
 * ACTION_AUTH_FETCH_IDENTITY_INFO broadcast, which is why registerReceiver returns true. onReceive
 * fills the views on code 1048580 or shows a toast on 1048581, and dismisses the dialog for any
 * code of that action.
 */
package com.valravia.education.ui.activitys.faceplus;

import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.common.utils.DipPixUtil;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.manager.PersonProveManager;
import com.valravia.education.models.PersonIdentityModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.ResourceImageView;

/**
 * 身份认证完成页
 */
public class FacePlusIDAuthFinishActivity extends BaseActivity {

    private ResourceImageView avatarImageView;
    private TextView nameTextView;
    private TextView numberTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_plus_idauth_finish;
    }

    @Override
    protected void findViewById() {
        avatarImageView = (ResourceImageView) findViewById(R.id.faceplus_idauth_finish_avatar);
        nameTextView = (TextView) findViewById(R.id.faceplus_idauth_finish_name);
        numberTextView = (TextView) findViewById(R.id.faceplus_idauth_finish_number);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The dialog is closed only in onReceive, so it stays up until the broadcast arrives.
        showLoadingDialog();
        PersonProveManager.getInstance().fetchIdentityInfo();
    }

    @Override
    public void initTitle(NavBarLayout navigationbar) {
        navigationbar.setTitle("身份认证");
        navigationbar.setHomeAsUp(this);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_AUTH_FETCH_IDENTITY_INFO");
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        if ("ACTION_AUTH_FETCH_IDENTITY_INFO".equals(action)) {
            switch (code) {
                case 1048580: {
                    // The item is cast without a check, and its result field must be set or the
                    // next line throws.
                    PersonIdentityModel mPersonIdentityModel = (PersonIdentityModel) bundle.getSerializable("item");
                    nameTextView.setText(mPersonIdentityModel.result.name);
                    numberTextView.setText(mPersonIdentityModel.result.idnumber);
                    if (null != AppContext.getInstance().userAccount
                            && null != AppContext.getInstance().userAccount.avatar) {
                        // 50 dp is converted to pixels for the screen density to set the requested
                        // avatar size, for example 150 px at a density of 3.
                        int widpiex = DipPixUtil.dip2px(this, 50);
                        Uri uri = Uri.parse(handleImageUrl(AppContext.getInstance().userAccount.avatar, widpiex, widpiex));
                        avatarImageView.setImageUri(uri);
                    }
                }
                break;
                case 1048581: {
                    String message = bundle.getString("message");
                    if (TextUtils.isEmpty(message)) {
                        message = "获取认证信息失败,请重试";
                    }
                    ToastUtils.showShortToast(this, message);
                }
                break;
            }
            // This runs for every code of this action, including codes neither case handles, so
            // the dialog never stays open after an answer.
            dismissLoadingDialog();
        }
    }

    /**
     * 处理图片的大小
     *
     * @param url    图片原链接
     * @param width  要设置的宽度
     * @param height 要设置的高度
     */
    private String handleImageUrl(String url, int width, int height) {
        if (url != null) {
            StringBuffer buffer = new StringBuffer(url);
            if (url.endsWith("jpg")) {
                return buffer.append("@1e_" + width + "w_" + height + "h_1c_0i_1o_60Q_1x.jpg")
                        .toString();
            } else if (url.endsWith("jpeg")) {
                return buffer.append("@1e_" + width + "w_" + height + "h_1c_0i_1o_60Q_1x.jpeg")
                        .toString();
            } else {
                return buffer.append("@1e_" + width + "w_" + height + "h_1c_0i_1o_60Q_1x.png")
                        .toString();
            }
        } else {
            return null;
        }
    }
}
