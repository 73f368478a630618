package com.baijiahulian.pay.sdk.api.model;

/**
 * Reply of submitting the applicant's basic information.
 */
public class RenmaiApplyUserInfoModel extends BaseResultModel {
}
