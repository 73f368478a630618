package com.baijiahulian.pay.sdk.third.wx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baijiahulian.pay.sdk.third.wx.WXPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's answer to a payment through the WeChat open SDK (the app's
 * wxapi.WXPayEntryActivity extends it, since WeChat looks the screen up by the app's package) and
 * hands it on as a WXPay.ACTION_PAY_RESULT broadcast inside the app.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXPay.appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent result = new Intent(WXPay.ACTION_PAY_RESULT);
        result.setPackage(getPackageName());
        result.putExtra(WXPay.EXTRA_ERR_CODE, resp.errCode);
        sendBroadcast(result);
        finish();
    }
}
