/*
 * Builds the request for the version history path ending in the given app id, with no parameters,
 * and hands its response to the given handler.
 */
package com.dradador.pap.module.apps.request;

import android.content.Context;

import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;

/**
 * 获取第三方的更新
 *
 */
public class GetThirdAppHistoryInfoRequest extends AbsRequest {
	public GetThirdAppHistoryInfoRequest(Context context,String appid,
			ResultHandler resultHandler) {
		super(context, "econsole/api/version/history/"+appid, 0);
		mHandler = resultHandler;
	}

	@Override
	public String buildParams() {
		return null;
	}
}
