/*
 * Request for one page of a user's traffic accident history, filtered by start date, end date and
 * card number, sent as form parameters through getParams.
 */
package com.dradador.pap.module.profile.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.pap.base.AbsRequest;
import com.dradador.pap.common.http.ResultHandler;

/**
 * 获取交通事故列表请求
 */
public class AccidentListRequest extends AbsRequest {
    private String startdate;
    private String enddate;
    private String cardnum;
    private int user_id;
    private int page_index;
    public AccidentListRequest(Context context,int userid, int pageIndex,String startdate,String enddate, String cardnum, ResultHandler resultHandler) {
        // String.format with no % in the pattern returns the path unchanged.
        super(context, String.format("econsole/api/accident/history"),
                1);
        mHandler = resultHandler;
        // postType 1 goes with the constructor's final argument 1, the same pairing used by the
        // photo, bind-phone, reset-password and register requests.
        postType = 1;
        this.user_id = userid;
        this.page_index = pageIndex;
        this.startdate = startdate;
        this.enddate = enddate;
        this.cardnum = cardnum;
    }
    @Override
    public String buildParams() {
        return null;
    }
    @Override
    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        // Integers are sent as decimal text, e.g. user_id 42 becomes "42" and page_index 0 becomes
        // "0".
        params.put("user_id", user_id + "");
        params.put("page_index", page_index + "");
        params.put("start_date",startdate);
        params.put("end_date",enddate);
        params.put("card_num",cardnum);
        return params;
    }
}
