/*
 * Builds a request whose path carries both arguments, with buildParams supplying nothing.
 */
package com.dradador.pap.module.banjian.request;

import android.content.Context;

import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;

public class BanjianDetailRequest extends AbsRequest {

	public BanjianDetailRequest(Context context, ResultHandler resultHandler, String id, String type) {
		// id and type go in unencoded as the last two path segments, so id "A1" with type "2" ends
		// the path in "detail/A1/2".
		super(context, "econsole/api/matters/product/detail/" + id+"/" + type, 0);
		mHandler = resultHandler;
	}

	@Override
	public String buildParams() {
		return null;
	}
	
}
