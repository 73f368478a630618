// Stand-in for the old WeChat SDK's event handler name (com.tencent.mm.sdk.openapi), which no
// registry serves. The served WeChat open SDK (com.tencent.mm.opensdk:wechat-sdk-android) holds
// the same handler under com.tencent.mm.opensdk.openapi: this name hands on to it, so a class
// that the first commit declares with the old name is what IWXAPI.handleIntent takes.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler extends com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {
}
