/*
 * Places a library payment entry activity under this app's wxapi package, adding no members.
 */
package com.valravia.education.wxapi;

import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends com.baijiahulian.pay.sdk.third.wx.wxapi.WXPayEntryActivity implements IWXAPIEventHandler{}
