/*
 * Builds a posted rating request: the constructor stores its arguments, and getParams later turns
 * them into four form parameters.
 */
package com.dradador.pap.module.banjian.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;

public class CommentRequest extends AbsRequest {
	
	private String id;
	private String type;
	private String comment;
	private String score;

	public CommentRequest(Context context, ResultHandler resultHandler, String id,  String type, String comment, int score) {
		super(context, "econsole/api/matters/product/myd", 1);
		mHandler = resultHandler;
		this.id= id;
		this.type = type;
		this.comment= comment;
		// The integer score is kept as decimal text, so 5 becomes "5", and it is sent under
		// mydtype.
		this.score = "" + score;
		postType = 1;
	}

	@Override
	public String buildParams() {
		return null;
	}
	
	@Override
	public RequestParams getParams() {
		RequestParams param = new RequestParams();
		// The keys differ from the field names: id goes out as prjid, comment as mydcontent and
		// score as mydtype, so the spellings here must match what the endpoint reads.
		param.put("prjid", id);
		param.put("type", type);
		param.put("mydcontent", comment);
		param.put("mydtype", score);
		return param;
	}
}
