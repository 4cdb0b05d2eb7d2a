/*
 * Stand-in for okhttputils 2.6.2 (com.zhy:okhttputils, not served by any registry).
 * Only what the app calls: the requests are built with okhttp3 and sent through the OkHttpClient
 * given to initClient; results reach the callback on the main thread (see RequestCall).
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpClient client;

    /**
     * 设置发送请求所用的 OkHttpClient
     */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * 发送请求所用的客户端；未调用 initClient 时用默认设置的客户端
     */
    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    /** GET 请求 */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** 表单 POST（有文件时为 multipart） */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** 以字符串为请求体的 POST */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
