package com.baijiahulian.pay.sdk.third.wx;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a WeChat payment to the WeChat app. Its answer comes back to WXPayEntryActivity, which
 * broadcasts ACTION_PAY_RESULT with the WeChat error code (0 paid, -2 left by the user).
 */
public class WXPay {

    public static final String ACTION_PAY_RESULT = "com.baijiahulian.pay.sdk.WX_PAY_RESULT";
    public static final String EXTRA_ERR_CODE = "err_code";

    // app id of the last payment, used by WXPayEntryActivity to read the answer
    public static String appId;

    /**
     * query is the server's JSON of the pay parameters. Returns false when WeChat is missing or
     * the request could not be sent.
     */
    public static boolean pay(Activity activity, String query) {
        JsonObject json = JsonParser.parseString(query).getAsJsonObject();
        appId = json.get("appid").getAsString();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = json.get("partnerid").getAsString();
        req.prepayId = json.get("prepayid").getAsString();
        req.nonceStr = json.get("noncestr").getAsString();
        req.timeStamp = json.get("timestamp").getAsString();
        req.packageValue = json.get("package").getAsString();
        req.sign = json.get("sign").getAsString();
        return api.sendReq(req);
    }
}
