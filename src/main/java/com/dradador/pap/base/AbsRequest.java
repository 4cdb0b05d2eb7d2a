/*
 * Base for requests sent through HttpReset to an https address built from the configured host and
 * port. start() always calls buildParams() first. It then sends a GET to mUrl plus
 * buildGetParams(), or a POST whose body is the JSON string from buildParams() or, when postType
 * is POSTTYPE_REQUESTPARAM, the form from getParams().
 */
package com.dradador.pap.base;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.UrlUtil;

/**
 * 描 述 ：请求顶层类
 */
public abstract class AbsRequest {
    public static final int HTTP_GET = 0;
    public static final int HTTP_POST = 1;
    public static final int POSTTYPE_JSON = 0;
    public static final int POSTTYPE_REQUESTPARAM = 1;

    protected String mUrl;
    protected Context mContext;
    /**
     * Not set in this class; a subclass has to assign it before start(), which passes it on as is.
     */
    protected ResultHandler mHandler;
    protected String mParams;
    protected int postType = POSTTYPE_JSON; //post提交方式默认为json形式
    protected int requestMode = HTTP_GET;

    public AbsRequest(Context context, String url, int requestmode) {
        mContext = context;
        mUrl = UrlUtil.https(context, Config.HOST, Config.HTTPS_PORT, url);
        this.requestMode = requestmode;
    }

    public abstract String buildParams();

    public RequestParams getParams() {
        // Default form for POSTTYPE_REQUESTPARAM posts; subclasses that use that post type
        // override it.
        return null;
    }

    /**
     * The return value is appended to mUrl as is. mUrl (UrlUtil.https) already carries a query
     * (source, token, appcode), so further parameters start with "&". The default "" adds none.
     */
    public String buildGetParams(){
        return "";
    }

    public void start() {
        mParams = buildParams();
        // A requestMode other than HTTP_GET or HTTP_POST sends nothing.
        switch (requestMode) {
            case HTTP_GET:
                HttpReset.get(mContext, mUrl + buildGetParams(), mHandler);
                break;
            case HTTP_POST:
                if (postType == POSTTYPE_JSON)
                    HttpReset.post(mContext, mUrl, mParams, mHandler);
                else
                    HttpReset.post(mContext, mUrl, getParams(), mHandler);
                break;
        }
    }
}
