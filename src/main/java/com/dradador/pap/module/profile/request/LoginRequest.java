/*
 * Login request for the wxAuth path. It offers the login id, password, captcha GUID and captcha
 * both as form parameters and as query text; the form also carries a fixed source, and both forms
 * send the getImei result as OpenId.
 */
package com.dradador.pap.module.profile.request;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.RequestParams;
import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.CommonUtil;
import com.dradador.pap.module.profile.domain.AppUser;

/**
 * 获取登录请求（szgawx/api/account/wxAuth）
 */
public class LoginRequest extends AbsRequest {
	/**
	 * Both builders call methods on it, so a null user given to the constructor makes them throw.
	 */
	private AppUser appUser = null;

	public LoginRequest(Context context,AppUser appUser, ResultHandler mHandler) {
		super(context, "szgawx/api/account/wxAuth", 0);
		this.appUser = appUser;
		this.mHandler = mHandler;
	}

	@Override
	public String buildParams() {
		return null;
	}
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.put("source", "szgaapp");
		params.put("USERNAME", appUser.getLoginId());
		params.put("PASSWORD", appUser.getPassword());
		params.put("vercodeGuid", appUser.getVercodeGuid());
		params.put("verificationCode", appUser.getCaptcha());
		params.put("OpenId",CommonUtil.getImei(mContext,""));

		return params;
	}
	@Override
	public String buildGetParams() {
		StringBuilder sbBuilder = new StringBuilder();
		// Every pair, the first included, starts with &. Login id, password and captcha go through
		// Uri.encode so an & or a space in them can't split the query. The id is named acountId
		// here, not USERNAME as in the form.
		sbBuilder.append("&acountId=").append(Uri.encode(this.appUser.getLoginId()))
				.append("&PASSWORD=").append(Uri.encode(this.appUser.getPassword()))
				.append("&vercodeGuid=").append(this.appUser.getVercodeGuid())
				.append("&verificationCode=").append(Uri.encode(this.appUser.getCaptcha()))
				.append("&OpenId=").append(CommonUtil.getImei(mContext,""));
		return sbBuilder.toString();
	}

}
