/*
 * Parses the Alipay answer by splitting it on semicolons and matching each part's key prefix. Each
 * field stays "" when its part is absent or not wrapped in braces.
 */
package com.baijiahulian.pay.sdk.third.alipay;

import android.text.TextUtils;

/**
 * The answer string of an Alipay payment, "resultStatus={9000};memo={...};result={...}", split
 * into its parts. A missing part reads as "".
 */
public class PayResult {

    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    /**
     * Returns the text between "key={" and the final "}", e.g. "memo={ok}" gives "ok"; a part
     * without the braces gives "".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        if (!content.startsWith(prefix) || !content.endsWith("}")) {
            return "";
        }
        return content.substring(prefix.length(), content.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
