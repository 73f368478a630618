/*
 * Reuses the add screen of AddBundleActivity to edit an existing record that the caller passes as
 * JSON in the "json" extra. onCreate parses that JSON, and initData fills the hours, discount and
 * name views and puts the record "id" into mParams. The right button copies the views back into
 * mParams without their unit suffixes. If checkParams passes, it posts mParams to the update
 * endpoint. Success closes the screen; a failure shows the server error.
 */
package com.valravia.education.ui.activitys.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class UpdateBundleActivity extends AddBundleActivity {

    private int mId;
    private Object mItem;
    private TextView mNum, mDiscount, mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra("json");
        // An empty extra shows a toast and asks the activity to finish.
        if (TextUtils.isEmpty(json)) {
            BJToast.makeToastAndShow(this, "未获取相关数据, 请检查网络连接");
            finish();
        }
        mItem = JsonUtils.Parse(json);
        initData(mItem);
    }

    private void initData(Object object) {
        // A missing "id" gives 0, which is still put into mParams.
        mId = JsonUtils.getInteger(object, "id", 0);
        mParams.put("id", String.valueOf(mId));
        String num = JsonUtils.getString(object, "hours", "");
        String discount = JsonUtils.getString(object, "discount", "");
        String name = JsonUtils.getString(object, "name", "");
        mNum = (TextView) findViewById(R.id.textView);
        mDiscount = (TextView) findViewById(R.id.tv_discount);
        mName = (TextView) findViewById(R.id.tv_name);
        // For example, hours "12" shows as "12课时"; onRightButtonClick strips "课时" and sends "12".
        mNum.setText(num + "课时");
        // "0" and "10" both mean no discount
        if (!TextUtils.isEmpty(discount) && !"0".equals(discount) && !"10".equals(discount)) {
            // For example, "8.5" shows as "8.5折". Otherwise the text stays empty, so no discount
            // is sent on save.
            mDiscount.setText(discount + "折");
        } else {
            mDiscount.setText("");
            mDiscount.setHint("无折扣");
        }
        mName.setText(name);
    }

    @Override
    public void onRightButtonClick() {
        String num = mNum.getText().toString().replace("课时", "");
        // Empty fields are skipped, so mParams keeps any earlier value for that key.
        if (!TextUtils.isEmpty(num))
            mParams.put("hours", String.valueOf(num));
        String discount = mDiscount.getText().toString().replace("折", "");
        if (!TextUtils.isEmpty(discount))
            mParams.put("discount", String.valueOf(discount));
        String name = mName.getText().toString();
        if (!TextUtils.isEmpty(name))
            mParams.put("name", String.valueOf(name));
        // The request is only sent when the inherited checkParams accepts mParams.
        if (checkParams()) {
            final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
            loading.setLoadingText("努力加载中...");
            loading.show();
            mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/updateBundle?&auth_token=", mParams, new SimpleHttpManagerListener() {

                @Override
                public void httpFinished(HttpManager mgr, HttpResult result, AsyncTaskTransit transit, int httpcode) {
                    // A code of 1 closes the screen; a missing "code" reads as -100 and shows the
                    // error in the dialog, or as a toast once the dialog is gone.
                    if (JsonUtils.getInteger(result.mJson, "code", -100) == 1) {
                        loading.dismiss();
                        UpdateBundleActivity.this.finish();
                    } else {
                        if(loading.isShowing()) {
                            loading.setLoadingResult(JsonUtils.GetError(result.mJson, httpcode), -1);
                            loading.dismissDelay(2000);
                        } else {
                            BJToast.makeToastAndShow(UpdateBundleActivity.this, JsonUtils.GetError(result.mJson, httpcode));
                        }
                    }
                }
            }, null, 0);
        }
    }
}
