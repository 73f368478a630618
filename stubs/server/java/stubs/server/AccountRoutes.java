package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import static stubs.server.StubServer.LOGIC_INVALIDATE;
import static stubs.server.StubServer.SUCCESS_OLD;
import static stubs.server.StubServer.SUCCESS_V1;
import static stubs.server.StubServer.array;
import static stubs.server.StubServer.map;
import static stubs.server.StubServer.object;

/**
 * Stand-in routes of the account area (part of the stand-in server, see StubServer): SMS and
 * image captchas, log-on with an SMS code, the password reset, the teacher's information after a
 * first log-on, the country list, push binding and log-off. A code "sent" to a mobile is kept in
 * the state (sms_codes) and printed, as the phone would show it; an image captcha likewise
 * (image_captchas, by its guid). Both start empty in the seed (data/account.json). The captcha's
 * "image" is the route's JSON answer, no picture: this server answers every route in JSON.
 */
class AccountRoutes {

    // the API servers' result codes (common/Const.ERROR_CODE)
    static final int NEED_IMAGE_CAPTCHA = 2012000026;
    static final int MOBILE_NOT_REGISTERED = 2012000027;

    private final StubServer server;
    private final Random random = new Random();
    /** How many codes each mobile was sent. */
    private final Map<String, Integer> sentCount = new HashMap<>();

    AccountRoutes(StubServer server) {
        this.server = server;
        server.api("/v1/account/captcha/sms-send", SUCCESS_V1, this::sendCode);
        server.api("/v1/account/captcha/guid", SUCCESS_V1, call -> {
            String guid = server.newToken("captcha");
            String code = String.valueOf(1000 + random.nextInt(9000));
            object(server.data, "image_captchas").put(guid, code);
            System.out.println("stand-in server: image captcha " + guid + " shows " + code);
            return map("captcha_guid", guid);
        });
        server.api("/v1/account/captcha/image-passport", SUCCESS_V1, call -> map("captcha_guid", call.param("captcha_guid")));
        server.api("/v1/account/captcha/image-validate", SUCCESS_V1, call -> map("success", imageCaptchaMatches(call, "captcha")));
        server.api("/v1/account/captcha/verify-captcha", SUCCESS_V1, call -> {
            checkCode(call);
            return map("success", true);
        });
        server.api("/v1/account/auth/login-sms", SUCCESS_V1, this::logonWithCode);
        server.api("/v1/account/password/reset-password", SUCCESS_V1, this::resetPassword);
        server.api("/auth/logout", SUCCESS_OLD, call -> {
            server.account(call);
            server.apiTokens.remove(call.param("auth_token"));
            server.imTokens.remove(call.param("im_token"));
            return map();
        });
        server.api("/auth/active", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            account.put("device", new LinkedHashMap<>(call.params));
            // the device's push id on each channel (push_channel: the channel's id)
            Map<String, Object> pushIds = object(account, "push_ids");
            pushIds.put(call.param("push_channel"), call.param("push_cid"));
            account.put("push_ids", pushIds);
            return map();
        });
        server.api("/v1/foundation/subjects/list", SUCCESS_V1, call -> server.data.get("subjects"));
        server.api("/v1/teacher/init", SUCCESS_V1, this::completeInfo);
        server.api("/resource/countryMobile", SUCCESS_OLD, call -> map("list", server.data.get("countries")));
    }

    /** The mobile's account, or null. */
    private Map<String, Object> accountOf(String mobile) {
        for (Map<String, Object> account : array(server.data, "accounts")) {
            if (mobile.equals(account.get("mobile"))) {
                return account;
            }
        }
        return null;
    }

    private boolean imageCaptchaMatches(StubServer.Call call, String field) {
        Object code = object(server.data, "image_captchas").get(call.param("captcha_guid"));
        return code != null && code.equals(call.param(field));
    }

    /**
     * Sends a 6-digit code (by SMS, or by a voice call with voice=1) to the mobile; from its third
     * code on, a mobile's request needs the answer of an image captcha, which it uses up.
     */
    private Object sendCode(StubServer.Call call) {
        String mobile = call.param("mobile");
        if (mobile.isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请输入手机号");
        }
        int sent = sentCount.getOrDefault(mobile, 0);
        if (sent >= 2 && !imageCaptchaMatches(call, "image_captcha")) {
            throw new StubServer.Refusal(NEED_IMAGE_CAPTCHA, "请输入图形验证码");
        }
        object(server.data, "image_captchas").remove(call.param("captcha_guid"));
        String code = String.valueOf(100000 + random.nextInt(900000));
        object(server.data, "sms_codes").put(mobile, code);
        sentCount.put(mobile, sent + 1);
        System.out.println("stand-in server: " + ("1".equals(call.param("voice")) ? "voice call" : "SMS")
                + " to " + mobile + ": 验证码 " + code);
        return map("success", true, "message", "验证码已发送");
    }

    /** The code last sent to the call's mobile must be the call's captcha. */
    private void checkCode(StubServer.Call call) {
        Object code = object(server.data, "sms_codes").get(call.param("mobile"));
        if (code == null || !code.equals(call.param("captcha"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "验证码错误");
        }
    }

    /** A new session of the account: its tokens, as the password log-on answers them. */
    private Map<String, Object> session(Map<String, Object> account) {
        String authToken = server.newToken("auth");
        String imToken = server.newToken("im");
        server.apiTokens.put(authToken, account);
        server.imTokens.put(imToken, account);
        return map("user", server.user(account), "auth_token", authToken, "im_token", imToken);
    }

    /** Log-on with the code sent to the mobile; like the password log-on, a not-yet-teacher must accept (accept=1). */
    private Object logonWithCode(StubServer.Call call) {
        checkCode(call);
        Map<String, Object> account = accountOf(call.param("mobile"));
        if (account == null) {
            throw new StubServer.Refusal(MOBILE_NOT_REGISTERED, "该手机号未注册");
        }
        if (!Boolean.TRUE.equals(account.get("teacher"))) {
            if (!"1".equals(call.param("accept"))) {
                throw new StubServer.Refusal(StubServer.AUTH_NO_TEACHER, "该账号还不是老师");
            }
            account.put("teacher", true);
            object(account, "user").put("init", false);
        }
        object(server.data, "sms_codes").remove(call.param("mobile"));
        return session(account);
    }

    private Object resetPassword(StubServer.Call call) {
        checkCode(call);
        Map<String, Object> account = accountOf(call.param("mobile"));
        if (account == null) {
            throw new StubServer.Refusal(MOBILE_NOT_REGISTERED, "该手机号未注册");
        }
        String password = call.param("new_password");
        if (password.length() < 6 || password.length() > 20) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "密码为6~20位");
        }
        account.put("password", password);
        object(server.data, "sms_codes").remove(call.param("mobile"));
        return map("success", true, "message", "修改密码成功");
    }

    /**
     * The teacher's information after the first log-on: real name, sex and subject (each only
     * when sent; an account must end with a name and a subject), and the avatar's upload id.
     */
    private Object completeInfo(StubServer.Call call) {
        Map<String, Object> user = object(server.account(call), "user");
        String name = call.param("real_name").isEmpty() ? String.valueOf(user.getOrDefault("real_name", "")) : call.param("real_name");
        List<Map<String, Object>> path = subjectPath(array(server.data, "subjects"), call.longParam("subject_id"));
        if (name.isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写姓名");
        }
        if (path == null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请选择科目");
        }
        user.put("real_name", name);
        user.put("display_name", name);
        if (!call.param("sex").isEmpty()) {
            user.put("sex", (int) call.longParam("sex"));
        }
        if (call.longParam("avatar") > 0) {
            user.put("avatar_id", call.longParam("avatar"));
        }
        user.put("subject_id", call.longParam("subject_id"));
        user.put("subject_path", path);
        user.put("subject_path_formatted", path.stream().map(subject -> String.valueOf(subject.get("name"))).collect(Collectors.joining(" > ")));
        user.put("init", true);
        return map();
    }

    /** The subjects from the tree's root down to the one with the id (id and name each); null if none has it. */
    private static List<Map<String, Object>> subjectPath(List<Map<String, Object>> tree, long id) {
        for (Map<String, Object> subject : tree) {
            List<Map<String, Object>> below = ((Number) subject.get("id")).longValue() == id ? new ArrayList<>()
                    : subjectPath(array(subject, "children"), id);
            if (below != null) {
                below.add(0, map("name", subject.get("name"), "id", subject.get("id")));
                return below;
            }
        }
        return null;
    }
}
