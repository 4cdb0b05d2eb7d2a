/*
 * Forgot-password reset request that sends phones, username, Usercards and code as form
 * parameters.
 */
package com.dradador.pap.module.profile.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;

/**
 * 忘记密码请求
 */
public class ModifyPwdRequest extends AbsRequest {
	public static final int USERTYPE_UNREGISTER = 0;
	public static final int USERTYPE_REGISTER = 1;
	public static final int USERTYPE_REALNAMEAUTH = 16;
	private String phones;
	private String username;
	private String Usercards;
	private String code;

	private int type;
	private String id;

	public ModifyPwdRequest(Context context, ResultHandler handler, String phones,
							String username, String Usercards, String code) {
		// Path pwd/reset with final argument 1 and postType 1, the same pairing as the register
		// and bind-phone requests.
		super(context, "szgawx/api/account/pwd/reset", 1);
		mHandler = handler;
		this.phones = phones;
		this.username = username;
		this.Usercards = Usercards;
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
		// Keys keep the server's spelling, such as the plural phones and the capitalised
		// Usercards, so renaming them changes the request.
		params.put("phones", this.phones);
		params.put("username", this.username);
		params.put("Usercards", this.Usercards);
		params.put("code", this.code);
		return params;
	}
}
