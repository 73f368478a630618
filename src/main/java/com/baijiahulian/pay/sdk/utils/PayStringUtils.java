/*
 * Static checks and string helpers for the payment forms: ID number, Chinese name, phone, company
 * name and numeric checks, last-four extraction, and turning a raw cookie string into a JSON array
 * of CookieModel entries for a given domain and path. Each validator compiles its pattern again on
 * every call.
 */
package com.baijiahulian.pay.sdk.utils;

import android.text.TextUtils;

import com.baijiahulian.pay.sdk.api.model.CookieModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用
 */
public class PayStringUtils {
    /**
     * 身份证号码验证，简单验证，长度18位
     *
     * @param number id number
     * @return true:合法
     * false:不合法
     */
    public static boolean isValidIdNumber(String number) {
        // Only length and the absence of spaces are checked, so any 18-character string without
        // spaces passes, letters included.
        return !TextUtils.isEmpty(number) && number.length() == 18 && !number.contains(" ");
    }

    /**
     * 名字有效性检查
     *
     * @param name name
     * @return true:合法
     * false:不合法
     */
    public static boolean isValidName(String name) {
        if (name == null) {
            return false;
        }
        String ll = "^[\\u4e00-\\u9fa5]+$";
        Pattern p = Pattern.compile(ll);
        Matcher m = p.matcher(name.trim());
        // The pattern is anchored at both ends, so find() acts as a full match: every trimmed
        // character must fall in the range U+4E00 to U+9FA5.
        return m.find();
    }

    /**
     * 手机号码验证
     *
     * @param number 待验证内容
     * @return true:合法
     */
    public static boolean isValidPhoneNumber(String number) {
        // Accepted prefixes are 13x, 15x except 154, 18x except 181 and 184, 170 to 178, and 147,
        // each followed by eight digits, for 11 digits in all; number must not be null.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147))\\d{8}$");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /**
     * 公司名字有效性检查
     *
     * @param name company name
     * @return true:合法
     * false:不合法
     */
    public static boolean isValidCompanyName(String name) {
        if (name == null) {
            return false;
        }
        // Allows 1 to 30 ASCII letters, digits or characters in U+4E00 to U+9FA5 after trimming,
        // so punctuation or inner spaces fail.
        String ll = "^([0-9a-zA-Z\u4e00-\u9fa5]){1,30}$";
        Pattern p = Pattern.compile(ll);
        Matcher m = p.matcher(name.trim());
        return m.find();
    }

    /**
     * 验证是不是正整数
     *
     * @param income 待验证内容
     */
    public static boolean isValidInt(String income) {
        // Rejects zero and leading zeros: "12" passes, "0" and "012" fail; income must not be
        // null.
        String ll = "^[1-9][0-9]*$";
        Pattern p = Pattern.compile(ll);
        Matcher m = p.matcher(income.trim());
        return m.find();
    }

    //验证是否是数字
    public static boolean isValidateCode(String number) {
        // Unlike isValidInt, leading zeros and a lone "0" pass here.
        String ll = "^[0-9][0-9]*$";
        Pattern p = Pattern.compile(ll);
        Matcher m = p.matcher(number.trim());
        return m.find();
    }

    public static boolean isValidEntranceYear(int year) {
        // Any four-digit year passes.
        return year >= 1000 && year <= 9999;
    }


    public static String getLast4(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Strings shorter than four characters give "" rather than the whole string; for example
        // "abcdef1234" gives "1234".
        if (str.length() < 4) {
            return "";
        } else {
            int len = str.length();
            String last4 = str.substring(len - 4);
            return last4;
        }
    }

    public static String getCookieJsonArray(String originStr, String domain, String path) {
        // All spaces are removed before splitting on ';', so "a=1; b=2" becomes "a=1" and "b=2",
        // and spaces inside values are removed as well.
        String[] ss = splitString(originStr.replace(" ", "").trim());
        List<CookieModel> list = new ArrayList<>();
        for (int i = 0; i < ss.length; i++) {
            CookieModel model = new CookieModel();
            String[] kv = getCookieNameAndValue(ss[i]);
            model.path = path;
            model.domain = domain;
            model.name = kv[0];
            model.value = kv[1];
            list.add(model);
        }
        // HTML escaping is off so characters such as = and & in cookie values stay literal in the
        // JSON.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String myString = gson.toJson(list);
        return myString;
    }

    /**
     * 获得cookie的key和value
     */
    private static String[] getCookieNameAndValue(String originKV) {
        int firstIndexOfEqual = originKV.indexOf("=");
        String[] kv = new String[2];
        // A missing '=' or one at index 0 yields an empty name and value, and the caller still
        // adds that entry. Only the first '=' splits, so "k=a=b" gives name "k" and value "a=b".
        if (firstIndexOfEqual < 1) {
            kv[0] = "";
            kv[1] = "";
        } else {
            kv[0] = originKV.substring(0, firstIndexOfEqual);
            kv[1] = originKV.substring(firstIndexOfEqual + 1);
        }
        return kv;
    }

    /**
     * 分割原始数据变为cookie的key和value对
     */
    private static String[] splitString(String str) {
        return str.split(";");
    }
}
