package com.baijiahulian.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.pay.sdk.activity.CreateVIPActivity;
import com.baijiahulian.pay.sdk.activity.PayActivity;
import com.baijiahulian.pay.sdk.activity.SetPayPasswordActivity;
import com.baijiahulian.pay.sdk.api.Constants;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.BaseResultModel;
import com.baijiahulian.pay.sdk.api.utils.ApiUtils;
import com.baijiahulian.pay.sdk.api.utils.IHttpResponse;
import com.baijiahulian.pay.sdk.cache.DiskCache;
import com.baijiahulian.pay.sdk.image.ImageLoader;
import com.baijiahulian.pay.sdk.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Entry point for the pay SDK. Settings live in static fields and in Constants, so every caller in
 * the process shares them.
 */
public class BJPay {

    /**
     * Log tag, taken from the class name.
     */
    private final static String TAG = BJPay.class.getSimpleName();

    /**
     * Defaults to the online environment until setPayDeploy is called. init and commonAPI both
     * read it.
     */
    private static EnvironmentType environmentType = EnvironmentType.TYPE_ONLINE;
    // user ID
    private static long userId;
    // user role
    private static int userRole;

    static {
        // Runs once, on the first use of this class, and overwrites any credentials already in
        // Constants. APP_TYPE is not reset here.
        Constants.APP_TOKEN = "";
        Constants.PAY_KEY = "";
        Constants.PAY_TOKEN = "";
        Constants.PAY_MOBILE = "";
        Constants.UA = "";
    }

    public enum PayType {
        /**
         * Values 1 to 5 are the wire values that valueOf(int) maps back.
         */
        TYPE_UNDEFINE(-1),///< 未指定支付类型
        TYPE_ALIPAY(1),///< 支付宝支付
        TYPE_WXPAY(2),///< 微信支付
        TYPE_UNION(3),///< 银联支付
        TYPE_HUABAI(4),///< 花呗支付
        TYPE_BALANCE(5);///< 余额支付

        private int value;

        public int getValue() {
            return value;
        }

        PayType(int nValue) {
            value = nValue;
        }

        /**
         * An unknown code maps to TYPE_UNDEFINE instead of throwing. For example, valueOf(7) and
         * valueOf(-1) both give TYPE_UNDEFINE.
         */
        public static PayType valueOf(int param) {
            PayType payType = TYPE_UNDEFINE;
            switch (param) {
                case 1:
                    payType = TYPE_ALIPAY;
                    break;
                case 2:
                    payType = TYPE_WXPAY;
                    break;
                case 3:
                    payType = TYPE_UNION;
                    break;
                case 4:
                    payType = TYPE_HUABAI;
                    break;
                case 5:
                    payType = TYPE_BALANCE;
                    break;
                default:
                    payType = TYPE_UNDEFINE;
                    break;
            }
            return payType;
        }

        /**
         * Accepts only 1 to 4, so TYPE_BALANCE (5) and TYPE_UNDEFINE (-1) both return false.
         */
        public static boolean isSupport(int nPayType) {
            return nPayType >= TYPE_ALIPAY.getValue() && nPayType <= TYPE_HUABAI.getValue();
        }
    }

    public enum EnvironmentType {
        TYPE_TEST,      // 测试环境1
        TYPE_BETA,      // 测试环境2
        TYPE_ONLINE     // 正式环境
    }

    public enum AppType {
        APP_TEACHER(1),  ///< 老师
        APP_STUDENT(2),  ///< 学生
        APP_ORG(4),  ///< 教务
        APP_POSTGRADUATE(9),    ///考研
        APP_GARDEN(13),  // 教育园
        APP_GAOTU(19);  // 高徒

        private int code;

        AppType(int _nCode) {
            code = _nCode;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns the numeric code, so string concatenation yields "19" for APP_GAOTU rather than
         * the constant name.
         */
        public String toString() {
            return String.valueOf(code);
        }
    }

    /**
     * 设置 网关开发部署类型
     *
     * @param type 开发部署类型
     */
    public static void setPayDeploy(EnvironmentType type) {
        // Only Constants is refreshed here. ApiUtils keeps the value passed to init, so call this
        // before init for both to agree.
        environmentType = type;
        Constants.refreshApi(environmentType);
    }

    /**
     * 用户信息注册
     *
     * @param uid   用户id
     * @param role  用户role，老师、学生等等
     * @param token 登录token
     * @return 注册结果
     */
    public static boolean registerUserId(long uid, int role, String token) {
        // An empty or null token returns false before anything is stored, so the previous user id,
        // role and token stay in place.
        if (TextUtils.isEmpty(token)) {
            Log.e(TAG, "app token is empty");
            return false;
        }

        // Id and role are kept for createVip. Until this succeeds they are 0.
        userId = uid;
        userRole = role;
        // The new token is stored before the cached token is dropped and the login is retried, so
        // the retry runs with the new values.
        Constants.APP_TOKEN = token;
        Constants.deleteCacheAppToken();

        // 注册成功后，重新进行登录操作
        ApiUtils.tryLogin(null, null, null, -1, null, null);
        return true;
    }

    /**
     * 注册APP类型和对应的支付key
     *
     * @param type   支付应用的类型
     * @param payKey 通信密钥
     * @return 注册结果
     */
    public static boolean registerAppType(AppType type, String payKey) {
        return registerAppType(type, payKey, "");
    }

    /**
     * 注册APP类型和对应的支付key
     *
     * @param type   支付应用的类型
     * @param payKey 通信密钥
     * @param ua     用户代理
     * @return 注册结果
     */
    public static boolean registerAppType(AppType type, String payKey, String ua) {
        // Only the type is checked. A null payKey or ua is stored as given.
        if (type == null) {
            Log.e(TAG, "app type is empty");
            return false;
        }

        Constants.APP_TYPE = type.getCode();
        Constants.PAY_KEY = payKey;
        Constants.UA = ua;
        return true;
    }

    /**
     * 查看SDK版本信息
     *
     * @return 版本
     */
    public static String paySdkVersion() {
        return "1.0.0";
    }

    /**
     * 初始化
     *
     * @param context application context
     * @return 初始化结果
     */
    public static boolean init(Context context) {
        // init image loader
        String path = FileUtils.tryGetGoodDiskCacheDir(context) + "/i_cache";
        File file = FileUtils.createDirIfNotExists(path);

        ImageLoader.init(context, file);

        // init disk cache: version 1, 2 MB
        path = context.getCacheDir() + "/p_cache";
        file = FileUtils.createDirIfNotExists(path);
        // 2097152 = 2 × 1024 × 1024 bytes.
        DiskCache.init(file, 1, 2097152L);

        // The application context is passed on so the activity or service given here is not
        // retained.
        ApiUtils.init(context.getApplicationContext(), environmentType);
        return true;
    }

    public static void release() {
        ApiUtils.release();
    }

    public static class PayResultCode {
        // 支付成功
        public static final int CODE_PAY_APPLY_RESULT_OK = 2003023900;
        // 代付结果
        public static final int CODE_DAIFU_RESULT_OK = 1003023902;
        // 支付成功 END
        // 支付 错误
        public static final int CODE_PAY_APPLY_RESULT_ERROR = -2003023900;
        // 支付 cancel
        public static final int CODE_PAY_APPLY_RESULT_CANCEL = 2003023901;
        // 支付 错误 END

        // 直接 购买 结果
        public static final int CODE_PAY_RESULT_OK = 1003023900;
        // 错误
        public static final int CODE_PAY_RESULT_ERROR = -1003023900;
        // cancel
        public static final int CODE_PAY_RESULT_CANCEL = 1003023901;
    }

    /**
     * 创建会员页面
     *
     * @param activity   调用页面
     * @param vipType    会员类型
     * @param days       天数
     * @param money      金额
     * @param ext        扩展信息
     * @param code       startActivityForResult 的请求码
     * @param showResult 是否展示结果
     */
    public static void createVip(Activity activity, String vipType, int days, float money, String ext, int code, boolean showResult) {
        // Uses the id and role from the last successful registerUserId.
        Intent intent = CreateVIPActivity.createIntent(activity, userId, userRole, vipType, days, money, ext, code, showResult);
        activity.startActivityForResult(intent, code);
    }

    /**
     * 支付接口
     *
     * @param activity   调用页面
     * @param payOrderId 支付订单id
     * @param Requestid  startActivityForResult 的请求码
     */
    public static void gotoPay(Activity activity, long payOrderId, int Requestid) {
        // This overload always asks the pay page to show the result.
        Intent intent = PayActivity.createIntent(activity, payOrderId, true);
        activity.startActivityForResult(intent, Requestid);
    }

    /**
     * 支付接口
     *
     * @param activity    调用页面
     * @param nPayType    支付方式 具体参考 PayType 定义
     * @param nPayOrderId 支付订单id
     * @param nRequestid  startActivityForResult 的请求码
     */
    public static void gotoPay(Activity activity, long nPayOrderId, int nRequestid, PayType nPayType) {
        Intent intent = PayActivity.createIntent(activity, nPayType, nPayOrderId, true);
        activity.startActivityForResult(intent, nRequestid);
    }

    /**
     *
     * @param activity    调用页面
     * @param nPayOrderId 支付订单id
     * @param nRequestid  startActivityForResult 的请求码
     */
    public static void gotoPay(Activity activity, long nPayOrderId, int nRequestid, PayType nType, float totalPrice, int nBuyWay) {
        Intent intent = PayActivity.createIntent(activity, nType, nPayOrderId, totalPrice, nBuyWay);
        activity.startActivityForResult(intent, nRequestid);
    }

    public static void gotoPay(Activity activity, long nPayOrderId, int nRequestid, PayType nType, float totalPrice, int nBuyWay, boolean isWithBack) {
        Intent intent = PayActivity.createIntent(activity, nType, nPayOrderId, totalPrice, nBuyWay, isWithBack);
        activity.startActivityForResult(intent, nRequestid);
    }

    /**
     * 支付接口
     *
     * @param activity   调用页面
     * @param payOrderId 支付订单id
     * @param Requestid  startActivityForResult 的请求码
     * @param isResult   是否展示结果
     */
    public static void gotoPay(Activity activity, long payOrderId, int Requestid, boolean isResult) {
        Intent intent = PayActivity.createIntent(activity, payOrderId, isResult);
        activity.startActivityForResult(intent, Requestid);
    }

    public static void gotoPay(Activity activity, long nPayOrderId, int nRequestid, PayType nType, boolean isWithBack) {
        Intent intent = PayActivity.createIntent(activity, nType, nPayOrderId, isWithBack);
        activity.startActivityForResult(intent, nRequestid);
    }

    public static void gotoPay(Activity activity, long nPayOrderId, int nRequestid, PayType nType, float totalPrice, boolean isWithBack) {
        Intent intent = PayActivity.createIntent(activity, nType, nPayOrderId, totalPrice, isWithBack);
        activity.startActivityForResult(intent, nRequestid);
    }

    /**
     * 修改支付密码页面
     *
     * @param activity  调用页面
     * @param Requestid startActivityForResult 的请求码
     */
    public static void setPassword(Activity activity, int Requestid) {
        Intent intent = SetPayPasswordActivity.createIntent(activity);
        activity.startActivityForResult(intent, Requestid);
    }

    /**
     * 服务器接口
     *
     * @param activity  调用页面
     * @param path      接口相对路径
     * @param paramMap  接口参数
     * @param familys   返回参数类型
     * @param listener  回调实体
     * @param <Result>  返回泛型
     */
    public static <Result extends BaseResultModel> void commonAPI(Activity activity, String path, HashMap<String, String> paramMap, Class<Result> familys, IHttpResponse<Result> listener) {
        // The path is appended to the host as is, with no separator added. The host is looked up
        // on every call, so setPayDeploy takes effect here at once.
        PayApi.commonApi(activity, Constants.getPayHost(environmentType) + path, paramMap, familys, listener);
    }

    public static String BJPAY_GSX_FENQI_SUCCESS = "bj_pay_sdk_gsx_fenqi_success";
    public static String INTENT_OUT_INT_CODE = "code";
    public static String INTENT_OUT_STR_MSG = "msg";

}
