package com.dradador.pap.module.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.domain.AppUser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The backend replacement (stubs/backend, routes_profile.py) seen from the login and profile tests:
 * what it stored, the codes it "sent", and accounts made through its endpoints for a test to start
 * from. Names and numbers are new for each run, since the replacement keeps what earlier runs made.
 */
public final class ProfileBackend {
    public static final String HTTP = "http://127.0.0.1:8380/";
    public static final String HTTPS = "https://127.0.0.1:8443/";
    /** people of the population register (data/profile.json) the tests may use */
    public static final String[][] PEOPLE = {
            {"孙七", "320508198801010057"}, {"周八", "320582199506300068"}, {"吴九", "320507198309090079"},
            {"郑十", "320509199102110084"}, {"钱一", "320581198705270091"}, {"陈二", "320505199308170108"}};
    private static final Random RANDOM = new Random();

    private ProfileBackend() {
    }

    /** Runs the main looper until the condition holds (at most about 10 s). */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Runs what the main looper holds. Called after each test: Butter Knife's click debouncing
     * re-enables clicks (for every later test too) only when its posted runnable runs.
     */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    public static String newName(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /** A valid unified social credit code not used before. */
    public static String newCreditCode() {
        String chars = "0123456789ABCDEFGHJKLMNPQRTUWXY";
        int[] weights = {1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28};
        String body = "913205" + String.format("%011d", Math.abs(RANDOM.nextLong()) % 100000000000L);
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += chars.indexOf(body.charAt(i)) * weights[i];
        }
        return body + chars.charAt((31 - sum % 31) % 31);
    }

    public static JSONArray records(String kind) throws Exception {
        return JSON.parseArray(request("GET", HTTP + "_stub/records/" + kind, null, null));
    }

    /** The last code the replacement "sent" to phone for purpose, or null. */
    public static String sms(String phone, String purpose) throws Exception {
        String code = null;
        for (Object o : records("sms")) {
            JSONObject r = (JSONObject) o;
            if (phone.equals(r.getString("phone")) && purpose.equals(r.getString("purpose"))) {
                code = r.getString("code");
            }
        }
        return code;
    }

    /** The code of picture captcha key. */
    public static String captcha(String key) throws Exception {
        String code = null;
        for (Object o : records("captcha")) {
            JSONObject r = (JSONObject) o;
            if (key.equals(r.getString("uuid"))) {
                code = r.getString("code");
            }
        }
        return code;
    }

    public static boolean stored(String kind, String key, String value) throws Exception {
        for (Object o : records(kind)) {
            if (value.equals(((JSONObject) o).getString(key))) {
                return true;
            }
        }
        return false;
    }

    public static JSONObject postJson(String url, Object body) throws Exception {
        return JSON.parseObject(request("POST", url, "application/json", JSON.toJSONString(body)));
    }

    public static JSONObject postForm(String url, Map<String, Object> form) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : form.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return JSON.parseObject(request("POST", url, "application/x-www-form-urlencoded", sb.toString()));
    }

    public static JSONObject get(String url) throws Exception {
        return JSON.parseObject(request("GET", url, null, null));
    }

    /**
     * Registers an account through the registration endpoints (SMS code read from the records).
     * person: {name, idNum} of the register, or null for an enterprise with a new credit code.
     * Returns the ID number or the credit code.
     */
    public static String register(String userName, String phone, String password, String[] person) throws Exception {
        postJson(HTTPS + "apis/member/v1.szyth/reg/sendsms/szgaapp", map("phoneNumber", phone, "moudleId", "cq002"));
        JSONObject body = new JSONObject(map("userName", userName, "acountId", phone, "password", password,
                "smscode", sms(phone, "register"), "city", "江苏省/苏州市/姑苏区", "source", "szgaapp"));
        if (person != null) {
            body.putAll(map("realName", person[0], "idNum", person[1], "userType", "0", "idType", "0"));
        } else {
            body.putAll(map("realName", userName + "有限公司", "idNum", newCreditCode(), "userType", "1", "idType", "1"));
        }
        JSONObject answer = postJson(HTTPS + "apis/member/v1.szyth/register/" + (person != null ? "person" : "company"), body);
        assertTrue(answer.toJSONString(), answer.getBooleanValue("succ"));
        return body.getString("idNum");
    }

    /** The real-name check of a registered personal account. */
    public static void realName(String userName, String[] person) throws Exception {
        JSONObject answer = postForm(HTTP + "szgawx/api/account/realName",
                map("name", person[0], "idcard", person[1], "username", userName, "guid", "", "source", "zwj"));
        assertTrue(answer.toJSONString(), answer.getString("msg").contains("认证成功"));
    }

    /**
     * Logs in by phone and SMS code with a new access token, and leaves the app as LoginACT leaves
     * it after a login (preferences, token and AccountModule's account.json).
     */
    public static AppUser signIn(String phone) throws Exception {
        String token = token();
        String key = newCaptcha();
        postJson(HTTPS + "apis/wechatapi/api/users/sendsms-login", map("phoneNumber", phone, "verCodeKey", key,
                "verCode", captcha(key), "tempId", "109"));
        JSONObject answer = postForm(HTTP + "szgawx/api/account/phone-login-app?source=szgaapp&appcode=&token=" + token,
                map("phoneNumber", phone, "vercodeGuid", key, "verificationCode", captcha(key), "code", sms(phone, "login")));
        assertTrue(answer.toJSONString(), answer.getBooleanValue("succ"));
        return keep(answer.getString("data"), token);
    }

    /** The same with an account and password. */
    public static AppUser signIn(String account, String password) throws Exception {
        String token = token();
        String key = newCaptcha();
        JSONObject answer = get(HTTP + "szgawx/api/account/wxAuth?source=szgaapp&appcode=&token=" + token
                + "&acountId=" + account + "&PASSWORD=" + password + "&vercodeGuid=" + key
                + "&verificationCode=" + captcha(key));
        assertEquals(answer.toJSONString(), "success", answer.getString("status"));
        return keep(answer.getString("data"), token);
    }

    private static String token() throws Exception {
        return get(HTTP + "szgawx/api/token").getJSONObject("data").getString("access_token");
    }

    /** A new picture captcha; its code is captcha(key). */
    public static String newCaptcha() throws Exception {
        String key = UUID.randomUUID().toString();
        request("POST", HTTPS + "apis/base/captcha/v1/" + key, null, null);
        return key;
    }

    private static AppUser keep(String data, String token) {
        AppUser user = JSON.parseObject(data, AppUser.class);
        SharePrefManager.setToken(token);
        SharePrefManager.setTokenTime(System.currentTimeMillis());
        SharePrefManager.setAccount(user.getLoginId());
        SharePrefManager.setAppUser(user);
        SharePrefManager.setGuid(user.getGuid());
        SharePrefManager.setIsLogin(true);
        AccountModule.getModule().saveAccountMsg(user);
        return user;
    }

    public static JSONObject map(String... keyValues) {
        JSONObject m = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put(keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static String request(String method, String url, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type + "; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        } else if ("POST".equals(method)) {
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
