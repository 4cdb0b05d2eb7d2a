/*
 * Builds a posted undo request whose id and type are stored by the constructor and sent as two
 * form parameters built in getParams.
 */
package com.dradador.pap.module.banjian.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;

public class UndoRequest extends AbsRequest {

	private String id;
	private String type;

	public UndoRequest(Context context, ResultHandler resultHandler, String id, String type) {
		super(context, "econsole/api/matters/product/undo", 1);
		mHandler = resultHandler;
		this.id = id;
		this.type = type;
		postType = 1;
	}

	@Override
	public String buildParams() {
		return null;
	}
	
	@Override
	public RequestParams getParams() {
		RequestParams param = new RequestParams();
		// The id key is "Prjid" with a capital P, unlike "prjid" in CommentRequest; each is sent
		// exactly as written.
		param.put("Prjid", id);
		param.put("type", type);
		return param;
	}
}
