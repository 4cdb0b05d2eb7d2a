/*
 * Request to move an account's bound phone number from oldTel to newTel. It carries the ID number
 * and the verification code as form parameters.
 */
package com.dradador.pap.module.profile.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;

/**
 * 更换绑定手机号
 */
public class BindTelRequest extends AbsRequest {
	/**
	 * 证件号码
	 */
	private String idcard;
	private String oldTel;
	private String newTel;
	/**
	 * 验证码
	 */
	private String code;
	
	public BindTelRequest(Context context,String idcard, String oldTel,String newTel,String code, ResultHandler mHandler) {
		super(context, "econsole/api/profile/mobile/rebind", 1);
		this.mHandler = mHandler;
		this.idcard = idcard;
		this.oldTel = oldTel;
		this.newTel = newTel;
		this.code = code;
		postType = 1;
	}

	@Override
	public String buildParams() {
		return null;
	}
	
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		// The ID number is sent under the key id, not idcard.
		params.put("id", idcard);
		params.put("oldTel", oldTel);
		params.put("newTel", newTel);
		params.put("code", code);
		return params;
	}
}
