/*
 * Edits an existing experience entry that arrives as a JSON string extra named "json", reusing the
 * inherited add-resume screen. onCreate parses it, and initData copies content, start_date and
 * end_date into the inherited mParams map, the text views and the inherited year, month, day and
 * millisecond fields. An end_date of "0000-00-00" marks an open-ended entry: it is displayed with
 * the current date and sent as "0". onRightButtonClick turns both dates into seconds,
 * checkUpdateParams checks their order, and the data is posted to the update endpoint, which
 * closes the screen on success.
 */
package com.valravia.education.ui.activitys.person;

import android.os.Bundle;
import android.text.TextUtils;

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

/**
 * 编辑经历
 */

public class UpdateResumeActivity extends AddResumeActivity {

    private int mId;
    /**
     * Parsed start and end dates of the entry; mEndDate is the current date when the stored end is
     * "0000-00-00".
     */
    private Date mStartDate;
    private Date mEndDate;

    /**
     * Original record, left unmodified so that checkIsSave can compare the edits against it.
     */
    private Object mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigationbar.setCenterString("编辑经历");

        String json = getIntent().getStringExtra("json");
        // With no record to edit the screen closes right away, and the return keeps initData from
        // running.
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

        int status = JsonUtils.getInteger(item, "verify_status", 3);
        String exp = JsonUtils.getString(item, "content", "");
        String start_time = JsonUtils.getString(item, "start_date", "");
        String end_time = JsonUtils.getString(item, "end_date", "");
        String reasonsStr = JsonUtils.getString(item, "verify_outer_reasons", "");
        String reasons = getReasons(reasonsStr);

        // mParams is seeded with the stored strings, so an unchanged save resends them; they stay
        // dash-formatted until onRightButtonClick converts them.
        mParams.put("content", exp);
        mParams.put("start_date", start_time);
        mParams.put("end_date", end_time);

        mStartDate = TimeUtils.parse(start_time);
        // "0000-00-00" has month and day 00 and is not a real date, so an open end is shown as the
        // current date instead of being parsed.
        if (end_time.equals("0000-00-00"))
            mEndDate = new Date();
        else
            mEndDate = TimeUtils.parse(end_time);

        mStartTime.setText(TimeUtils.format("yyyy.MM", mStartDate));
        mExpText.setText(exp);
        mExpText.setSelection(mExpText.getText().length());

        start_year = TimeUtils.getYear(mStartDate);
        // Months are stored one below what TimeUtils.getMonth returns, e.g. 7 becomes 6; mStart
        // and mEnd hold the same dates as epoch milliseconds.
        start_month = TimeUtils.getMonth(mStartDate) - 1;
        start_day = TimeUtils.getDay(mStartDate);
        mStart = mStartDate.getTime();
        mEndTime.setText(TimeUtils.format("yyyy.MM", mEndDate));
        end_year = TimeUtils.getYear(mEndDate);
        end_month = TimeUtils.getMonth(mEndDate) - 1;
        end_day = TimeUtils.getDay(mEndDate);
        mEnd = mEndDate.getTime();

        if (status == 0) {
            reasons = getString(R.string.audit_status_txt_info_auditing);
        }
        StatusTipUtil.settingStatusTip(mStatusTipView, StatusTipUtil.getAuditStatus(status), reasons);
    }

    @Override
    protected boolean checkIsSave() {
        Object obj = JsonUtils.Parse(JsonUtils.Encode(mItem));
        // An open-ended entry whose end label still reads "至今" keeps "0000-00-00", so it is not
        // counted as changed; in every other case the end_date from mParams is compared. Returns
        // true when end, start or content differs from the original.
        if (JsonUtils.getString(obj, "end_date", "").equals("0000-00-00")
                && mEndTime.getText().toString().equals("至今")) {
            JsonUtils.setObject(obj, "end_date", "0000-00-00");
        } else {
            JsonUtils.setObject(obj, "end_date", mParams.get("end_date"));
        }
        JsonUtils.setObject(obj, "start_date", mParams.get("start_date"));
        JsonUtils.setObject(obj, "content", mParams.get("content"));
        return !obj.equals(mItem);
    }

    @Override
    public void onRightButtonClick() {
        // 把结构时间变成时间戳
        String end = (String) mParams.get("end_date");
        // Conversion runs before validation and rewrites mParams in place; the dash test keeps
        // values that are already converted, such as "0" or a seconds count, from being parsed
        // again on a later tap.
        if (end.contains("-")) {

            if ("0000-00-00".equals(mParams.get("end_date"))) {
                // The open end is sent as "0", which checkUpdateParams treats as having no end
                // date to compare.
                mParams.put("end_date", "0");
            } else {
                Date date = TimeUtils.parse(end);
                // Milliseconds divided by 1000 give whole seconds, e.g. 1500000000123 becomes
                // 1500000000.
                long time = date.getTime() / 1000;
                mParams.put("end_date", String.valueOf(time));
            }
        }

        String start = (String) mParams.get("start_date");
        if (start.contains("-")) {
            Date date = TimeUtils.parse(start);
            long time = date.getTime() / 1000;
            mParams.put("start_date", String.valueOf(time));
        }

        if (checkUpdateParams()) {
            final LoadingDialog loading = LoadingDialog.createLoadingDialog(UpdateResumeActivity.this, true);
            loading.setLoadingText("努力加载中...");
            loading.show();
            mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/updateResume?&auth_token=", mParams, new SimpleHttpManagerListener() {

                @Override
                public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int action) {
                    // A code of 1 means success; -100 is the fallback when code is missing, so a
                    // missing code counts as a failure. The error shows in the loading dialog for
                    // 2000 ms, or as a toast if the dialog has already closed.
                    if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
                        loading.dismiss();
                        UpdateResumeActivity.this.finish();
                    } else {
                        if (loading.isShowing()) {
                            loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, action), -1);
                            loading.dismissDelay(2000);
                        } else {
                            BJToast.makeToastAndShow(UpdateResumeActivity.this, JsonUtils.GetError(httpResult.mJson, action));
                        }
                    }
                }
            }, null, 0);

        }
    }

    private boolean checkUpdateParams() {
        // An empty map gives a toast and false. Otherwise the start may not be later than the end
        // unless the end is "0"; e.g. start "1000" with end "900" fails, while equal values pass.
        if (mParams.isEmpty()) {
            BJToast.makeToastAndShow(UpdateResumeActivity.this, "还没有设置经历信息");
        } else {
            String start = (String) mParams.get("start_date");
            String end = (String) mParams.get("end_date");

            if (!"0".equals(end)) {
                Long start_l = Long.valueOf(start);
                Long end_l = Long.valueOf(end);
                if (start_l > end_l) {
                    BJToast.makeToastAndShow(UpdateResumeActivity.this, "经历起止时间有误");
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 返回原因
     */
    private String getReasons(String reasonsJsonStr) {
        // Appends "信息审核被拒，原因：", then each reason followed by "；", then removes the final "；"; e.g.
        // ["a","b"] gives "信息审核被拒，原因：a；b". An empty string or an empty array yields "".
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
