/*
 * Asks the server to send a verification code to a phone number and reports the result to a
 * Handler: the parsed data field on success, what 1 on any failure.
 */
package com.dradador.pap.module.profile.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.pap.base.AbsHttpClientRequest;

import org.json.JSONObject;

/**
 * 获取验证码
 *
 */
public class GetValidateCodeForgetPwdRequest extends AbsHttpClientRequest {
    /**
     * 该手机号已经注册
     */
    public static final int Registered = 898;

    public static final int Successful = 456;

    //econsole/api/profile/sms/send/{tel}
    public GetValidateCodeForgetPwdRequest(String tel, Handler handler) {
        // The number becomes the last path segment, e.g. tel 123 gives
        // econsole/api/profile/sms/send/123.
        super("econsole/api/profile/sms/send/" + tel, handler, 0);
    }

    @Override
    public String buildParams() {
        return null;
    }

    @Override
    public void handleMessage(String data) {
        Message message = mHandler.obtainMessage();
        // Success needs valid JSON with a data field. The message carries that field's string in
        // obj, with what = Successful (456).
        try {
            JSONObject json = new JSONObject(data);
            String result = json.getString("data");
            message.obj = result;
            message.what = Successful;
            mHandler.sendMessage(message);
        } catch (Exception e) {
            // Bad JSON or a missing data field sends an empty message with what 1, so it has no
            // obj.
            mHandler.sendEmptyMessage(1);
        }
    }

}
