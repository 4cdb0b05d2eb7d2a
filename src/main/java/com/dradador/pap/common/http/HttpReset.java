/*
 * Sends every GET and POST through one shared AsyncHttpClient with a 30-second timeout. Each
 * request wraps the caller's ResultHandler in a text response handler that decodes as UTF-8. The
 * wrapper passes start and finish through to the handler and gives a successful body to
 * ResultHandler.dispatch, which unpacks the envelope. Any transport failure becomes one fixed
 * message. Each wrapper stays in the pending set from the moment it is created until its onFinish
 * removes it.
 */
package com.dradador.pap.common.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 网络请求入口：把应答交给 ResultHandler 解开
 */
public class HttpReset {

    /**
     * Every request uses this client, and getClient exposes it, so a setting changed there applies
     * to all calls.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /** 请求结束前持有应答处理器（客户端只弱引用它们） */
    private static final Set<TextHttpResponseHandler> pending =
            Collections.synchronizedSet(new HashSet<TextHttpResponseHandler>());

    static {
        // 30 * 1000 ms is 30 seconds, set once when the class loads, before any request can run.
        client.setTimeout(30 * 1000);
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    public static RequestHandle get(Context context, String url, ResultHandler handler) {
        return client.get(context, url, wrap(handler));
    }

    public static RequestHandle post(Context context, String url, RequestParams params, ResultHandler handler) {
        return client.post(context, url, params, wrap(handler));
    }

    public static RequestHandle post(Context context, String url, String json, ResultHandler handler) {
        // A null json sends an empty body instead of failing. The text is encoded as UTF-8 and
        // sent with content type application/json.
        StringEntity entity = new StringEntity(json == null ? "" : json, "UTF-8");
        return client.post(context, url, entity, "application/json", wrap(handler));
    }

    private static TextHttpResponseHandler wrap(final ResultHandler handler) {
        TextHttpResponseHandler wrapped = new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onStart() {
                // Every callback checks for a null handler, so a request may be sent with no
                // handler at all.
                if (handler != null) handler.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (handler != null) handler.dispatch(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // The status code, body and error are all dropped, so the handler only ever sees
                // the same fixed message.
                if (handler != null) handler.onFailure("网络请求失败，请稍后重试");
            }

            @Override
            public void onFinish() {
                // The wrapper is removed before handler.onFinish runs, so it is released even if
                // that callback throws.
                pending.remove(this);
                if (handler != null) handler.onFinish();
            }
        };
        // The wrapper is added here before the client receives it. Only onFinish removes it.
        pending.add(wrapped);
        return wrapped;
    }
}
