/*
 * Sends the user's edited profile to the personal updateUser endpoint as form parameters. The
 * constructor keeps the AppUser and handler. getParams reads six fields from that user when it is
 * called, and buildParams supplies no body string.
 */
package com.dradador.pap.module.profile.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.module.profile.domain.AppUser;

public class SaveProFileMsgRequest extends AbsRequest {

	private AppUser user = null;
	
	public SaveProFileMsgRequest(Context context, AppUser user, ResultHandler mHandler) {
		super(context, "szgawx/api/personal/updateUser", 1);
		postType = 1;
		this.mHandler = mHandler;
		this.user = user;
	}

	@Override
	public String buildParams() {
		return null;
	}

	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.put("realName", user.getRealName());
		params.put("idCard", user.getIdCard());
		params.put("address", user.getAddress());
		params.put("contacts", user.getContacts());
		params.put("mobile", user.getMobile());
		// The verification code goes out under the key checkCode but is read from the user's
		// getValidateCode.
		params.put("checkCode", user.getValidateCode());
		return params;
	}

	
}
