/*
 * Builds the paged list request, with every filter carried in the URL query string and nothing
 * from buildParams.
 */
package com.dradador.pap.module.banjian.request;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;

public class BanjianRequest extends AbsRequest {

	public BanjianRequest(Context context, ResultHandler resultHandler, int type, String userid, String startdate, String enddate, String casename, int pageIndex) {
		super(context, "econsole/api/matters/product/list", 0);
		// userid, both dates and casename are percent-encoded, while type and pageIndex go in as
		// plain numbers and pagesize is fixed at 10; for example, type 2 with pageIndex 1 gives
		// "&type=2&…&pageIndex=1&pagesize=10".
		mUrl = String.format(mUrl + "&type=%1$s&userid=%2$s&startdate=%3$s&enddate=%4$s&casename=%5$s&pageIndex=%6$s&pagesize=%7$s", ""+type,
				Uri.encode(userid), Uri.encode(startdate), Uri.encode(enddate), Uri.encode(casename), pageIndex, "10");
		Log.e("flo", mUrl);
		mHandler = resultHandler;
	}

	@Override
	public String buildParams() {
		return null;
	}
	
}
