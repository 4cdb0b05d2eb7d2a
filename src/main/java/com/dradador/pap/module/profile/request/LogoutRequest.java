/*
 * Logout request that identifies the device by the getImei result. It is sent as the form field
 * OpenId with a fixed source, or as query text.
 */
package com.dradador.pap.module.profile.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.CommonUtil;

/**
 * 退出登录
 */
public class LogoutRequest extends AbsRequest {
	public LogoutRequest(Context context,ResultHandler mHandler) {
		super(context, "szgawx/api/personal/userszx", 0);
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
		params.put("OpenId",CommonUtil.getImei(mContext,""));
		return params;
	}
	@Override
	public String buildGetParams() {
		StringBuilder sbBuilder = new StringBuilder();
		// The query key is openId in lower camel case, while the form key is OpenId; e.g. a result
		// of abc gives &openId=abc.
		sbBuilder.append("&openId=").append(CommonUtil.getImei(mContext,""));
		return sbBuilder.toString();
	}
}
