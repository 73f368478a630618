/*
 * Holds the event-name strings reported for the installment payment screens, one per user step
 * such as choosing a payment method, submitting form data or binding a bank card, plus the
 * installment event type string.
 */
package com.baijiahulian.pay.sdk.hubble;

public class HubbleConstants {

    // 事件前缀
    public static String FENQI_EVENT_TYPE = "2";

    /**
     * Each value is read through the class itself, so no instance is needed.
     */
    public static String BJP_PAY_SDK_Event_ChooseFenQi ="PaySDKChooseFenQi";        // 选择分期方式
    public static String BJP_PAY_SDK_Event_ChooseHuaBei = "PaySDKChooseHuaBei";     // 选择花呗方式
    public static String BJP_PAY_SDK_Event_ChooseRenMai = "PaySDKChooseRenMai";     // 选择人脉方式
    public static String BJP_PAY_SDK_Event_RenMaiPay = "PaySDKRenMaiPay";           // 点击确定支付
    public static String BJP_PAY_SDK_Event_SubmitUserInfo = "PaySDKSubmitUserInfo"; // 填写基本信息后点击下一步
    public static String BJP_PAY_SDK_Event_YunYingShang = "PaySDKYunYingShang";     // 选择运营商后点击下一步
    public static String BJP_PAY_SDK_Event_TaoBaoAccount = "PaySDKTaoBaoAccount";   // 输入淘宝信息后点击下一步
    public static String BJP_PAY_SDK_Event_SubmitAdditionInfo = "PaySDKSubmitAdditionInfo";// 填写扩展信息后业务数据后点击提交
    public static String BJP_PAY_SDK_Event_BindCard = "PaySDKBindCard"; // 填写银行卡信息后点击绑定+提交审核
}
