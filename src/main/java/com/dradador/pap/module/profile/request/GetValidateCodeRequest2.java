/*
 * Asks the server whether a phone number is already registered and turns the reply into a Handler
 * message: Registered, Successful or 1.
 */
package com.dradador.pap.module.profile.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.pap.base.AbsHttpClientRequest;

import org.json.JSONObject;

/**
 * 校验手机号是否已注册
 */
public class GetValidateCodeRequest2 extends AbsHttpClientRequest {
	/**
	 * 该手机号已经注册
	 */
	public static final int Registered = 898;
	
	public static final int Successful = 456;
	
	public GetValidateCodeRequest2(String tel, Handler handler) {
		super("econsole/api/profile/validate/" + tel, handler, 0);
	}

	@Override
	public String buildParams() {
		return null;
	}

	@Override
	public void handleMessage(String data) {
		Message message = mHandler.obtainMessage();
		try {
			JSONObject json = new JSONObject(data);
			// Any msg containing 已注册 counts as registered. Every other msg gives Successful with
			// no obj attached.
			if (json.getString("msg").contains("已注册")) {
				mHandler.sendEmptyMessage(Registered);
			} 
			else {
				message.what = Successful;
				mHandler.sendMessage(message);
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(1);
		}
	}

}
