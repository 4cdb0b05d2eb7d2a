/*
 * Stand-in for okhttputils 2.6.2 (com.zhy:okhttputils, not served by any registry).
 * Receives a request's outcome on the main thread: onBefore before it is sent, then either
 * onResponse with the body text (HTTP 2xx) or onError.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class StringCallback {
    /**
     * 请求发出前调用
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * 网络错误或非 2xx 响应
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * 响应体文本
     */
    public abstract void onResponse(String response, int id);
}
