/*
 * Builds the form parameters of each pay server request and hands them to ApiUtils.post, tagged
 * with the calling context and with requestId -1, so every reply reaches its IHttpResponse with id
 * -1. Most methods name a path on the pay host of the environment given to ApiUtils.init, while
 * commonApi takes a full url. ApiUtils adds pay_token and app_type to every form and logs in first
 * when no pay token is known, so these methods send only their own fields. Because the context is
 * the tag, ApiUtils.cancel with that same object drops the screen's requests.
 */
package com.baijiahulian.pay.sdk.api;

import android.content.Context;

import com.baijiahulian.pay.sdk.api.model.BaseResultModel;
import com.baijiahulian.pay.sdk.api.model.CancelSfFenqiPurchase;
import com.baijiahulian.pay.sdk.api.model.CreateVipModel;
import com.baijiahulian.pay.sdk.api.model.DownpaymentFenqiModel;
import com.baijiahulian.pay.sdk.api.model.FqOrderInfoModel;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiApplyUserInfoModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiBankListModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiCheckStageModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiRequestCaptchaModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiSchoolModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiSendCaptchaModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiUseCertModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiUserBindedBankModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiVerifyCaptchaModel;
import com.baijiahulian.pay.sdk.api.model.SfFqOrderInfoModel;
import com.baijiahulian.pay.sdk.api.model.ThirdPayModel;
import com.baijiahulian.pay.sdk.api.utils.ApiUtils;
import com.baijiahulian.pay.sdk.api.utils.IHttpResponse;

import java.util.HashMap;

/**
 * The pay server's requests. Each is tagged with the calling context, whose screen cancels it.
 */
public class PayApi {

    /**
     * Joins the host and path with nothing in between, because the host strings in Constants
     * already end in a slash.
     */
    private static <R extends BaseResultModel> void post(Context context, String path, HashMap<String, String> params,
                                                         Class<R> clazz, IHttpResponse<R> listener) {
        ApiUtils.post(context, ApiUtils.getHost() + path, params, clazz, listener, -1);
    }

    /**
     * Pairs arguments as key, value, key, value. With an odd count the last key is dropped:
     * params("a", "1", "b") gives {a=1}, because the loop needs i + 1 < 3 and stops at i = 2. A
     * repeated key keeps its last value. Null values stay in the map, and ApiUtils sends them as
     * empty fields.
     */
    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Posts to a full url supplied by the caller instead of a path on the pay host. If a login is
     * needed, it goes to that url's own server.
     */
    public static <R extends BaseResultModel> void commonApi(Context context, String url, HashMap<String, String> params,
                                                             Class<R> clazz, IHttpResponse<R> listener) {
        ApiUtils.post(context, url, params, clazz, listener, -1);
    }

    // ---- orders and payment

    public static void getOrderInfo(Context context, long purchaseId, IHttpResponse<OrderInfoModel> listener) {
        // Like the other long and int arguments, purchaseId is sent as its decimal text.
        post(context, "purchase/info", params("purchase_id", String.valueOf(purchaseId)), OrderInfoModel.class, listener);
    }

    /**
     * Pays the order from the wallet balance; the server checks the pay password.
     */
    public static void payBalance(Context context, long purchaseId, String password, IHttpResponse<BaseResultModel> listener) {
        post(context, "purchase/payBalance", params("purchase_id", String.valueOf(purchaseId), "password", password),
                BaseResultModel.class, listener);
    }

    /**
     * Asks the server for the order string that a payment app (pay type 1 Alipay, 2 WeChat)
     * takes.
     */
    public static void payThird(Context context, long purchaseId, int payType, IHttpResponse<ThirdPayModel> listener) {
        // payType is sent exactly as given; nothing here checks it against the order's pay_types.
        post(context, "purchase/payThird", params("purchase_id", String.valueOf(purchaseId), "pay_type", String.valueOf(payType)),
                ThirdPayModel.class, listener);
    }

    /**
     * Creates the order of a VIP level for the user.
     */
    public static void createVip(Context context, long userId, int userRole, String vipType, int days, float money, String ext,
                                 IHttpResponse<CreateVipModel> listener) {
        // money is formatted by String.valueOf(float), so 99.5f is sent as "99.5" and 100f as
        // "100.0". A null ext goes out as an empty field.
        post(context, "vip/create", params("user_id", String.valueOf(userId), "user_role", String.valueOf(userRole),
                "vip_type", vipType, "days", String.valueOf(days), "money", String.valueOf(money), "ext", ext),
                CreateVipModel.class, listener);
    }

    /**
     * Sets a new pay password, confirmed by the SMS code sent to the user's mobile.
     */
    public static void setPayPassword(Context context, String password, String smsCode, IHttpResponse<BaseResultModel> listener) {
        // smsCode travels in the code field. Neither this call nor sendPasswordSmsCode passes a
        // mobile number, so only the pay token and app_type added by ApiUtils identify the user.
        post(context, "password/set", params("password", password, "code", smsCode), BaseResultModel.class, listener);
    }

    public static void sendPasswordSmsCode(Context context, IHttpResponse<BaseResultModel> listener) {
        // params() is empty, so the form holds only the pay_token and app_type that ApiUtils adds.
        post(context, "password/sendCode", params(), BaseResultModel.class, listener);
    }

    // ---- installments

    public static void getFenqiOrderInfo(Context context, long purchaseId, int type, IHttpResponse<FqOrderInfoModel> listener) {
        // type is passed through unchanged, as decimal text.
        post(context, "fenqi/orderInfo", params("purchase_id", String.valueOf(purchaseId), "type", String.valueOf(type)),
                FqOrderInfoModel.class, listener);
    }

    public static void getSfFenqiOrderInfo(Context context, String purchaseMoney, String periods, String downpayment,
                                           String purchaseId, IHttpResponse<SfFqOrderInfoModel> listener) {
        // Every amount arrives as a string and is sent unchanged, unlike the float amounts
        // elsewhere, so formatting them is the caller's job.
        post(context, "fenqi/downpaymentInfo", params("purchase_money", purchaseMoney, "periods", periods,
                "downpayment", downpayment, "purchase_id", purchaseId), SfFqOrderInfoModel.class, listener);
    }

    public static void CreateDownpaymentFenqiPurchase(Context context, String purchaseId, String periods, String downpayment,
                                                      IHttpResponse<DownpaymentFenqiModel> listener) {
        post(context, "fenqi/createDownpaymentPurchase", params("purchase_id", purchaseId, "periods", periods,
                "downpayment", downpayment), DownpaymentFenqiModel.class, listener);
    }

    public static void GetDownpaymentFenqiPurchaseDetail(Context context, String purchaseId, IHttpResponse<DownpaymentFenqiModel> listener) {
        post(context, "fenqi/downpaymentPurchaseDetail", params("purchase_id", purchaseId), DownpaymentFenqiModel.class, listener);
    }

    public static void CancelDownpaymentFenqiPurchase(Context context, String basePurchaseId, IHttpResponse<CancelSfFenqiPurchase> listener) {
        // The value is sent as base_purchase_id, the same field name DownpaymentFenqiModel.Data
        // uses, not the id of either part.
        post(context, "fenqi/cancelDownpaymentPurchase", params("base_purchase_id", basePurchaseId), CancelSfFenqiPurchase.class, listener);
    }

    /**
     * Asks for the order string of an installment payment through a third party (e.g. "huabai").
     */
    public static void payThirdStaging(Context context, long purchaseId, float price, int periods, String action, String ext,
                                       int code, IHttpResponse<ThirdPayModel> listener) {
        // Starts from the four fields every staging call sends; price is formatted by
        // String.valueOf(float), so 1200f becomes "1200.0".
        HashMap<String, String> map = params("purchase_id", String.valueOf(purchaseId), "price", String.valueOf(price),
                "periods", String.valueOf(periods), "action", action);
        // A null ext is left out of the form entirely, instead of being sent as an empty field the
        // way the params helper would send it.
        if (ext != null) {
            map.put("ext", ext);
        }
        // A negative code, such as -1, leaves the field out; 0 and above are sent.
        if (code >= 0) {
            map.put("code", String.valueOf(code));
        }
        post(context, "fenqi/payThird", map, ThirdPayModel.class, listener);
    }

    // ---- installment application (renmai)

    public static void renmaiCheckStage(Context context, String purchaseId, int periods, float lat, float lng, String macId,
                                        IHttpResponse<RenmaiCheckStageModel> listener) {
        // The coordinates are floats sent as String.valueOf text, so 39.9f becomes "39.9". The
        // reply's stage value picks the next step of the application.
        post(context, "renmai/checkStage", params("purchase_id", purchaseId, "periods", String.valueOf(periods),
                "lat", String.valueOf(lat), "lng", String.valueOf(lng), "mac_id", macId), RenmaiCheckStageModel.class, listener);
    }

    public static void renmaiGetUserCert(Context context, IHttpResponse<RenmaiUseCertModel> listener) {
        post(context, "renmai/userCert", params(), RenmaiUseCertModel.class, listener);
    }

    public static void renmaiGetRegisterCode(Context context, String purchaseId, String mobile, IHttpResponse<RenmaiSendCaptchaModel> listener) {
        post(context, "renmai/sendRegisterCode", params("purchase_id", purchaseId, "mobile", mobile), RenmaiSendCaptchaModel.class, listener);
    }

    public static void renmaiApplyUserInfo(Context context, String purchaseId, String mobile, String userName, int userType,
                                           String idNumber, int degree, String company, String income, String school,
                                           String eduStartYear, String verifyCode, IHttpResponse<RenmaiApplyUserInfoModel> listener) {
        // Sends thirteen fields in one form. userType and degree go as decimal text, verifyCode
        // goes in the code field, and null strings reach the server as empty fields.
        post(context, "renmai/applyUserInfo", params("purchase_id", purchaseId, "mobile", mobile, "user_name", userName,
                "user_type", String.valueOf(userType), "id_number", idNumber, "degree", String.valueOf(degree),
                "company", company, "income", income, "school", school, "edu_start_year", eduStartYear,
                "code", verifyCode), RenmaiApplyUserInfoModel.class, listener);
    }

    public static void renmaiGetSchoolList(Context context, String keyword, IHttpResponse<RenmaiSchoolModel> listener) {
        // keyword is sent unchanged; an empty string is posted as is, not skipped.
        post(context, "renmai/schoolList", params("keyword", keyword), RenmaiSchoolModel.class, listener);
    }

    public static void renmaiSupplyInfo(Context context, String purchaseId, int periods, String contactName,
                                        String contactMobile, String address, IHttpResponse<BaseResultModel> listener) {
        post(context, "renmai/supplyInfo", params("purchase_id", purchaseId, "periods", String.valueOf(periods),
                "contact_name", contactName, "contact_mobile", contactMobile, "address", address), BaseResultModel.class, listener);
    }

    public static void getRenmaiCardList(Context context, IHttpResponse<RenmaiBankListModel> listener) {
        post(context, "renmai/bankList", params(), RenmaiBankListModel.class, listener);
    }

    public static void renmaiGetUerBankCard(Context context, String purchaseId, IHttpResponse<RenmaiUserBindedBankModel> listener) {
        // The reply's data array is the same type that RenmaiUserBankAdapter lists.
        post(context, "renmai/userBankCards", params("purchase_id", purchaseId), RenmaiUserBindedBankModel.class, listener);
    }

    public static void bindCardRequestCaptcha(Context context, String userName, String idNumber, String mobile, String bankNo,
                                              String cardNo, String purchaseId, String bankUUID,
                                              IHttpResponse<RenmaiRequestCaptchaModel> listener) {
        // The reply carries a token and bankUUID; renmaiBindNewCard later sends that token
        // together with the SMS code this request triggers.
        post(context, "renmai/bindCardCode", params("user_name", userName, "id_number", idNumber, "mobile", mobile,
                "bank_no", bankNo, "card_no", cardNo, "purchase_id", purchaseId, "bank_uuid", bankUUID),
                RenmaiRequestCaptchaModel.class, listener);
    }

    public static void renmaiBindNewCard(Context context, String purchaseId, String token, String captcha,
                                         IHttpResponse<RenmaiVerifyCaptchaModel> listener) {
        // token must be the one returned by bindCardRequestCaptcha, and captcha is the SMS code it
        // caused to be sent.
        post(context, "renmai/bindCard", params("purchase_id", purchaseId, "token", token, "code", captcha),
                RenmaiVerifyCaptchaModel.class, listener);
    }
}
