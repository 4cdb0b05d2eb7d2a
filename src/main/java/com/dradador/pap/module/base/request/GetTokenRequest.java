/*
 * Request for an access token, sent as a GET to a fixed relative path with no parameters. Results
 * go to the ResultHandler given to the constructor.
 */
package com.dradador.pap.module.base.request;

import android.content.Context;

import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;

/**
 * 获取访问令牌：应答为 {access_token, expires_in}（秒）
 */
public class GetTokenRequest extends AbsRequest {

    public GetTokenRequest(Context context, ResultHandler handler) {
        super(context, "szgawx/api/token", HTTP_GET);
        this.mHandler = handler;
    }

    @Override
    public String buildParams() {
        // Builds no parameters for this request.
        return null;
    }
}
