/*
 * Unpacks the server's JSON envelope and routes it to one of three overridable callbacks.
 * HttpReset calls onStart and onFinish around each request. Subclasses override only the hooks
 * they need. The base onFailure can optionally show the message as a toast.
 */
package com.dradador.pap.common.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.common.utils.UiUtil;

/**
 * 服务端应答处理：应答为 {"status":"success|fail|full","message":"...","data":...}，
 * success 时 data 交给 onSuccess，full 表示已无更多数据，其余把服务端的 message 交给 onFailure
 */
public class ResultHandler {

    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FULL = "full";

    /**
     * Set at construction. When true, the base onFailure shows a toast, and an overriding subclass
     * keeps this only if it calls super.
     */
    private final boolean toastOnError;

    public ResultHandler() {
        this(false);
    }

    public ResultHandler(boolean toastOnError) {
        this.toastOnError = toastOnError;
    }

    protected void onStart() {
    }

    protected void onSuccess(String response) {
    }

    protected void onFailure(String message) {
        if (toastOnError && message != null && BaseApplication.getInstance() != null) {
            UiUtil.toast(BaseApplication.getInstance(), message);
        }
    }

    protected void onFullLoad(String message) {
    }

    protected void onFinish() {
    }

    /**
     * 解开应答外壳并分发
     */
    void dispatch(String body) {
        JSONObject envelope;
        try {
            envelope = JSON.parseObject(body);
        } catch (RuntimeException e) {
            envelope = null;
        }
        // Text that fails to parse and an envelope with no status both end here as a format error.
        // This means onSuccess never receives a broken envelope.
        if (envelope == null || envelope.getString("status") == null) {
            onFailure("服务器返回数据格式错误");
            return;
        }
        String status = envelope.getString("status");
        if (STATUS_SUCCESS.equals(status)) {
            Object data = envelope.get("data");
            // data is passed on as text. A string value goes through as is, and an object is
            // written back out as JSON, e.g. {"data":{"id":1}} gives {"id":1}. A missing data
            // gives null.
            onSuccess(data == null ? null : data instanceof String ? (String) data : JSON.toJSONString(data));
        } else if (STATUS_FULL.equals(status)) {
            onFullLoad(envelope.getString("message"));
        } else {
            // Any status other than success or full, such as fail, counts as a failure. message
            // may be null, and the base onFailure ignores a null message.
            onFailure(envelope.getString("message"));
        }
    }
}
