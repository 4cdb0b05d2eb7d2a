/*
 * Stand-in for okhttputils 2.6.2 (com.zhy:okhttputils, not served by any registry).
 * Sends a built request through OkHttpUtils' OkHttpClient and hands the outcome to the callback
 * on the Android main thread. No caller sets a request id, so it is always 0.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * 异步发送请求，回调在主线程
     */
    public void execute(final StringCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        error(callback, call, new IOException("request failed, response code is " + response.code()));
                        return;
                    }
                    final String body = response.body().string();
                    // The library also calls onAfter once the result has been delivered, but this
                    // stub's callback has no such step, so onResponse or onError is the last call.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body, id);
                        }
                    });
                } catch (IOException e) {
                    error(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void error(final StringCallback callback, final Call call, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
