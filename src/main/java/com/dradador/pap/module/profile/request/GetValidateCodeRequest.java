/*
 * Request for an SMS verification code. The constructor builds the whole address, so no relative
 * path is used.
 */
package com.dradador.pap.module.profile.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.CommonUtil;
import com.dradador.pap.data.preference.SharePrefManager;

/**
 * 获取验证码
 */
public class GetValidateCodeRequest extends AbsRequest {
	/**
	 * Integer codes for the type query parameter, e.g. TYPE_REGISTER puts type=2 in the address.
	 */
	public static final int TYPE_BINDTEL = 1;
	public static final int TYPE_REGISTER = 2;
	public static final int TYPE_RESETPWD = 3;
	private String tel;
	private int type;
	private String expire;

	public GetValidateCodeRequest(Context context, String tel,int type,String expire, ResultHandler mHandler) {
		// An empty path goes to super, then mUrl is replaced by an absolute address. Its query
		// holds tel, type, a fixed source, the stored token, the getImei result, and tel again as
		// loginId.
		super(context, "", 0);
		mUrl = "http://gateway.example/szgawx/api/account/sendMess?tel="+tel+"&type="+type+"&source=szgaapp&token="+ SharePrefManager.getToken()+"&appcode="+ CommonUtil.getImei(context,"")+"&loginId="+tel;
		this.mHandler = mHandler;
	}

	@Override
	public String buildParams() {
		return null;
	}
	
	@Override
	public RequestParams getParams() {
		// Adds no form parameters of its own; whatever the base class returns is used.
		return super.getParams();
	}
	

}
