package com.baijiahulian.pay.sdk.api.model;

/**
 * Reply of binding a bank card with its SMS code.
 */
public class RenmaiVerifyCaptchaModel extends BaseResultModel {
}
