/*
 * Builds a request signature. It sorts parameters by name, joins them as path?k=v&k=v, takes an
 * HMAC-SHA256 of the UTF-8 bytes with the class's secret, and returns the result Base64-encoded.
 */
package com.dradador.pap.module.base.testrecordvedio.data;

import android.util.Base64;

import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 读唇服务的请求签名：path + "?" + 按参数名排序的 k=v（以 & 连接），用应用密钥做 HmacSHA256，
 * 结果 Base64 编码
 */
public class SignUtil {
    /** 与 appKey "YOUR_APP_KEY" 配对的应用密钥（占位值，换成申请到的密钥） */
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    public static String createSign(Map<String, String> params, String path) throws Exception {
        StringBuilder sb = new StringBuilder(path).append('?');
        boolean first = true;
        // TreeMap orders keys by String comparison, so uppercase sorts before lowercase. For {b=2,
        // a=1} and path "/x" the signed text is "/x?a=1&b=2". A null key throws, and a null value
        // is written as "null".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!first) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
            first = false;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(APP_SECRET.getBytes("UTF-8"), "HmacSHA256"));
        // With DEFAULT flags the encoded text ends with a line break.
        return Base64.encodeToString(mac.doFinal(sb.toString().getBytes("UTF-8")), Base64.DEFAULT);
    }
}
