/*
 * Lets the user view and submit a personal custom domain whose audit status comes from a
 * serialized parameter in the launching intent. The status decides the tip text and whether the
 * field and save button can be edited. On save, a non-empty value is sent through
 * PersonalUtil.updateInfo under the "private_domain" key; success closes the screen and failure
 * reports an error.
 */
package com.valravia.education.ui.activitys.person;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.models.PersonalInfoNewModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.uikits.StatusTipUtil;
import com.valravia.education.utils.PersonalUtil;
import com.valravia.education.views.StatusTipView;

public class EditDomainActivity extends BaseActivity implements View.OnClickListener {
    private TextView mHostTV, mSaveTV;
    private EditText mContentET;
    private PersonalInfoNewModel.DomainParam mDomainParam;
    private StatusTipView mStatusTipView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_domain;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.activity_edit_domain_save).setOnClickListener(this);
        mHostTV = (TextView) findViewById(R.id.activity_edit_domain_host);
        mSaveTV = (TextView) findViewById(R.id.activity_edit_domain_save);
        mContentET = (EditText) findViewById(R.id.activity_edit_domain_content);
        mStatusTipView = (StatusTipView) findViewById(R.id.activity_edit_domain_status);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The intent must carry a DomainParam under "data"; every line below dereferences it
        // without a null check.
        mDomainParam = (PersonalInfoNewModel.DomainParam) getIntent().getSerializableExtra("data");
        // Stays empty for status 1 and any status other than 0 or 2, so no tip text is shown in
        // those cases.
        String tip = "";
        if (mDomainParam.status == 0) {
            tip = getString(R.string.audit_status_txt_auditing);
        } else if (mDomainParam.status == 2) {
            // Status 2 shows the reason supplied with the parameter as the tip.
            tip = mDomainParam.reason;
        } else if (mDomainParam.status == 1) {
            // Status 1 locks the screen: the host label is hidden, and both save and editing are
            // disabled.
            mHostTV.setVisibility(View.GONE);
            mSaveTV.setEnabled(false);
            mContentET.setEnabled(false);
        }
        if (!TextUtils.isEmpty(mDomainParam.privateDomain)) {
            mContentET.setText(mDomainParam.privateDomain);
        }
        // The status code is mapped to an audit state by StatusTipUtil, which renders it together
        // with the tip chosen above.
        StatusTipUtil.settingStatusTip(mStatusTipView, StatusTipUtil.getAuditStatus(mDomainParam.status), tip);
    }

    @Override
    protected boolean registerReceiver() {
        // Returning false means setBroadcastFilter below is left empty, since this screen listens
        // for no broadcasts.
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("个性域名");
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.activity_edit_domain_save:
                String domain = mContentET.getText().toString();
                // The check rejects only an empty string; whitespace-only input is still
                // submitted.
                if (TextUtils.isEmpty(domain)) {
                    ToastUtils.showShortToast(EditDomainActivity.this, "请填写个性域名内容");
                    return;
                }
                showLoadingDialog();
                // The fourth argument is passed as null; the listener callbacks both close the
                // loading dialog opened just above.
                PersonalUtil.updateInfo(this, "private_domain", domain, null, new HttpListener() {
                    @Override
                    public void onSucceed(HttpResponse result, RequestParams params) {
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(EditDomainActivity.this, "保存成功");
                        // Finishing only on success keeps the screen open after a failure, so the
                        // user can edit and retry.
                        finish();
                    }

                    @Override
                    public void onFailure(int responseCode, String errorMessage, RequestParams requestParams) {
                        dismissLoadingDialog();
                        // The server's error message is preferred, with a fixed text used when it
                        // is null or empty.
                        ToastUtils.showShortToast(EditDomainActivity.this, TextUtils.isEmpty(errorMessage) ? "保存个性域名失败" : errorMessage);
                    }
                });
                break;
        }
    }
}
