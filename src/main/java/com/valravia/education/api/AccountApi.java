package com.valravia.education.api;

/**
 * 账户接口
 */
public class AccountApi {
}
