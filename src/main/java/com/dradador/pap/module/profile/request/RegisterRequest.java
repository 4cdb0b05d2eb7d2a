/*
 * Registration request that packs name, ID number, password, mobile, verification code and address
 * into one JSON object sent as jsondata. buildParams produces query-style text with braces and
 * quotes percent-escaped. getParams puts unescaped JSON into a single form field. The two JSON
 * objects differ in a few keys, so an edit to one does not reach the other.
 */
package com.dradador.pap.module.profile.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.CommonUtil;

/**
 * 注册请求
 *
 */
public class RegisterRequest extends AbsRequest {
	/**
	 * 无实名认证
	 */
	public static final int USERTYPE_UNREGISTER = 0;
	public static final int USERTYPE_REGISTER = 1;
	public static final int USERTYPE_REALNAMEAUTH = 16;
	/**
	 * 姓名
	 */
	private String realName;
	/**
	 * 身份证
	 */
	private String idCard;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 验证码
	 */
	private String validateCode;

	private String address;

	public RegisterRequest(Context context, ResultHandler handler, String realName,
						   String idCard, String password, String mobile, String validateCode,String address) {
		super(context, "szgawx/api/account/registersubmit", 1);
		postType = 1;

		mHandler = handler;
		this.realName = realName;
		this.idCard = idCard;
		this.password = password;
		this.mobile = mobile;
		this.validateCode = validateCode;
		this.address = address;
	}

	/**
	 * 拼接 jsondata 参数，花括号和引号做 URL 转义
	 */
	@Override
	public String buildParams() {
		JSONObject jsonparams = new JSONObject();
		// Keys follow the server's names: the real name goes under ALIASNAME, the ID number under
		// USERCODE and the mobile under USERNAME. The verification code is sent twice, as code and
		// as validateCode.
		jsonparams.put("ALIASNAME",realName);
		jsonparams.put("USERCODE",idCard);
		jsonparams.put("PASSWORD",password);
		jsonparams.put("USERNAME",mobile);
		jsonparams.put("code",validateCode);
		jsonparams.put("validateCode",validateCode);
		jsonparams.put("ADDRESS",address);
		// AVATARURL and UserSource are fixed values, and openid carries the getImei result.
		jsonparams.put("AVATARURL","0");
		jsonparams.put("UserSource","1");
		jsonparams.put("openid",CommonUtil.getImei(mContext,""));
		// UserSource appears twice, once as its own pair and once inside the JSON.
		String gsonString = "&UserSource=1"+"&jsondata=" + jsonparams.toString();
		// Only braces and double quotes are escaped, so {"a":"b"} becomes %7B%22a%22:%22b%22%7D;
		// colons, commas and every other character stay as they are.
		return gsonString.replace("{", "%7B").replace("}", "%7D")
				.replace("\"", "%22");
	}

	@Override
	public String buildGetParams() {
		return null;
	}

	@Override
	public RequestParams getParams() {
		JSONObject jsonparams = new JSONObject();
		jsonparams.put("ALIASNAME",realName);
		jsonparams.put("USERCODE",idCard);
		jsonparams.put("PASSWORD",password);
		jsonparams.put("USERNAME",mobile);
		// This object sends YZM as an empty string and has no code key, unlike the one built in
		// buildParams.
		jsonparams.put("YZM","");
		jsonparams.put("ADDRESS",address);
		jsonparams.put("AVATARURL","0");
		jsonparams.put("UserSource","1");
		jsonparams.put("validateCode",validateCode);
		jsonparams.put("openid", CommonUtil.getImei(mContext,""));
		RequestParams params = new RequestParams();
		// The whole object becomes one form field. The form body encoding handles escaping, so
		// none is done by hand here.
		params.put("jsondata", jsonparams.toJSONString());
		return params;
	}
}
