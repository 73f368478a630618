/*
 * Edits an existing achievement record that arrives as a JSON string extra named "json", reusing
 * the add-case screen inherited from AddCaseActivity. onCreate parses the extra, and initData
 * copies the id, title, date and content into the inherited mParams map and the views, then shows
 * the audit status tip. checkIsSave patches a copy of the original record with the current mParams
 * and compares it with the original. onRightButtonClick converts the date to seconds, posts
 * mParams to the update endpoint and closes the screen on success.
 */
package com.valravia.education.ui.activitys.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravia.education.R;
import com.valravia.education.uikits.StatusTipUtil;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Date;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.misc.TimeUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class UpdateCaseActivity extends AddCaseActivity implements TextWatcher {

    /**
     * Id of the record being edited; it is also put into mParams as "id" so the update request
     * names the record.
     */
    private int mId;

    private TextView mTitle;
    /**
     * Parsed original record, never modified, so that checkIsSave can compare the edited values
     * against it.
     */
    private Object mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigationbar.setCenterString("编辑成果");

        String json = getIntent().getStringExtra("json");
        // Without the record there is nothing to edit, so the screen closes at once; the return
        // skips initData, which would otherwise work on an empty string.
        if (TextUtils.isEmpty(json)) {
            BJToast.makeToastAndShow(this, "未获取相关数据, 请检查网络连接");
            finish();
            return;
        }

        mItem = JsonUtils.Parse(json);

        initData(mItem);
    }

    private void initData(Object item) {
        mId = JsonUtils.getInteger(item, "id", 0);
        mParams.put("id", String.valueOf(mId));

        // 3 is the fallback when verify_status is missing; StatusTipUtil.getAuditStatus maps the
        // value to the tip shown below.
        int status = JsonUtils.getInteger(item, "verify_status", 3);
        String content = JsonUtils.getString(item, "content", "");
        String title = JsonUtils.getString(item, "title", "");
        String time = JsonUtils.getString(item, "case_date", "");
        String reasonsStr = JsonUtils.getString(item, "verify_outer_reasons", "");
        String reasons = getReasons(reasonsStr);

        // mParams starts with the stored values, so an unedited save resends them unchanged and
        // checkIsSave reports no change.
        mParams.put("content", content);
        mParams.put("case_date", time);
        mParams.put("title", title);

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(title);

        Date date = TimeUtils.parse(time);
        mTime.setText(TimeUtils.format("yyyy年MM月", date));
        mEdittext.setText(content);
        mEdittext.setSelection(mEdittext.getText().length());

        mYear = TimeUtils.getYear(date);
        // The month is stored one below what TimeUtils.getMonth returns, e.g. 5 becomes 4, which
        // is the form the inherited mMonth field holds.
        mMonth = TimeUtils.getMonth(date) - 1;
        mDay = TimeUtils.getDay(date);

        // Status 0 replaces any rejection reasons with the in-review text.
        if (status == 0) {
            reasons = getString(R.string.audit_status_txt_info_auditing);
        }
        StatusTipUtil.settingStatusTip(mStatusTipView, StatusTipUtil.getAuditStatus(status), reasons);
    }

    @Override
    protected boolean checkIsSave() {
        // Encode followed by Parse gives a separate copy, so patching it leaves mItem untouched;
        // the method returns true when title, case_date or content in mParams differs from the
        // original.
        Object obj = JsonUtils.Parse(JsonUtils.Encode(mItem));
        JsonUtils.setObject(obj, "title", mParams.get("title"));
        JsonUtils.setObject(obj, "case_date", mParams.get("case_date"));
        JsonUtils.setObject(obj, "content", mParams.get("content"));
        return !obj.equals(mItem);
    }

    @Override
    public void onRightButtonClick() {
        if (checkParams()) {
            // 把结构时间变成时间戳
            String case_date = (String) mParams.get("case_date");
            // Only a date string that contains a dash is parsed; after conversion it holds a plain
            // seconds count, so a repeated tap does not convert it again. E.g. a getTime() of
            // 1500000000123 ms is sent as "1500000000".
            if (case_date.contains("-")) {
                Date date = TimeUtils.parse(case_date);
                long time = date.getTime() / 1000;
                mParams.put("case_date", String.valueOf(time));
            }

            final LoadingDialog loading = LoadingDialog.createLoadingDialog(UpdateCaseActivity.this, true);
            loading.setLoadingText("努力加载中...");
            loading.show();
            mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/updateCase?&auth_token=", mParams, new SimpleHttpManagerListener() {

                @Override
                public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int action) {
                    // A code of 1 means success; -100 is the fallback when code is missing, so a
                    // missing code counts as a failure. On failure the error appears in the
                    // loading dialog for 2000 ms, or as a toast if the dialog has already closed.
                    if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
                        loading.dismiss();
                        UpdateCaseActivity.this.finish();
                    } else {
                        if (loading.isShowing()) {
                            loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, action), -1);
                            loading.dismissDelay(2000);
                        } else {
                            BJToast.makeToastAndShow(UpdateCaseActivity.this, JsonUtils.GetError(httpResult.mJson, action));
                        }
                    }
                }
            }, null, 0);
        }
    }

    /**
     * 返回原因
     */
    private String getReasons(String reasonsJsonStr) {
        // Appends "信息审核被拒，原因：", then each reason followed by "；", then removes the final "；"; e.g.
        // reasons ["a","b"] give "信息审核被拒，原因：a；b". An empty input string or an empty array yields
        // "".
        StringBuilder reasonsBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(reasonsJsonStr)) {
            JSONArray reasonsArray = JSONObject.parseObject(reasonsJsonStr).getJSONArray("reasons");
            if (reasonsArray.size() > 0) {
                reasonsBuilder.append("信息审核被拒，原因：");
                for (int i = 0; i < reasonsArray.size(); i++) {
                    reasonsBuilder.append(reasonsArray.getString(i)).append("；");
                }
                reasonsBuilder.delete(reasonsBuilder.length() - 1, reasonsBuilder.length());
            }
        }
        return reasonsBuilder.toString();
    }
}
