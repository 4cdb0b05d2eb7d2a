/*
 * Request for the photos of one accident, identified by user id and accident id, sent as form
 * parameters through getParams.
 */
package com.dradador.pap.module.profile.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;

/**
 * 获取交通事故图片请求
 */
public class AccidentPhotosRequest extends AbsRequest {
    private String user_id;
    private String accidentid;
    public AccidentPhotosRequest(Context context,String userid, String accidentid, ResultHandler resultHandler) {
        super(context, String.format("econsole/api/accident/accidentphotos"),
                1);
        mHandler = resultHandler;
        postType = 1;
        this.user_id = userid;
        this.accidentid = accidentid;
    }

    @Override
    public String buildParams() {
        // This request's parameters come from getParams; this text is null.
        return null;
    }
    @Override
    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        // The accidentid field is sent under the key accident_id, with an underscore.
        params.put("accident_id",accidentid);
        return params;
    }
}
