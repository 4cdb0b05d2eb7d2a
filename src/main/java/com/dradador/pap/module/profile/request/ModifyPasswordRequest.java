/*
 * Password change request that sends the old password, the new password and the user name as
 * URL-encoded query text.
 */
package com.dradador.pap.module.profile.request;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;

/**
 * 修改密码
 */
public class ModifyPasswordRequest extends AbsRequest {
	private String OLDPASSWORD;
	private String PASSWORD;
	private String USERNAME;
	public ModifyPasswordRequest(Context context, ResultHandler handler, String OLDPASSWORD,
			String PASSWORD, String USERNAME) {
		// Unlike the form-based requests, this one passes 0 and overrides buildGetParams instead
		// of getParams.
		super(context, "szgawx/api/personal/modifyPassword", 0);
		mHandler = handler;
		this.OLDPASSWORD = OLDPASSWORD;
		this.PASSWORD = PASSWORD;
		this.USERNAME = USERNAME;
	}
	@Override
	public String buildParams() {
		return null;
	}
	@Override
	public String buildGetParams() {
		JSONObject object =new JSONObject();
		object.put("PASSWORD",PASSWORD);
		object.put("OLDPASSWORD",OLDPASSWORD);
		object.put("USERNAME",USERNAME);
		String gsonString = "&jsondata=" + object.toString();
		StringBuilder sbBuilder = new StringBuilder();
		// Each value goes through Uri.encode, e.g. a password a&b is sent as a%26b so it can't
		// start a new pair. The text starts with &, like the other query builders here.
		sbBuilder.append("&OLDPASSWORD=").append(Uri.encode(this.OLDPASSWORD))
				.append("&PASSWORD=").append(Uri.encode(this.PASSWORD))
				.append("&USERNAME=").append(Uri.encode(this.USERNAME));
		return sbBuilder.toString();
	}
}
