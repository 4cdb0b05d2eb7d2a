/*
 * Runs one HTTP GET or POST per instance on a shared pool of five threads and reports outcomes to
 * an optional Handler as empty messages with the codes below. start() queues the object, and run()
 * picks doGet or doPost by the mode fixed in the constructor. Both call buildParams() first, then
 * pass the response body to handleMessage on the pool thread, not on the Handler's thread. Any
 * status from 400 to 499 reports HTTP_FAILED; every other status, 5xx included, has its body
 * handed to handleMessage.
 */
package com.dradador.pap.base;

import android.os.Handler;

import com.dradador.pap.application.Config;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.UrlUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public abstract class AbsHttpClientRequest implements Runnable {
    /**
     * Five seconds, used both as the connect timeout and as the socket read timeout.
     */
    private static final int TIMEOUT = 5 * 1000;

    public static final int REQUESTMODE_GET = 0x00;
    public static final int REQUESTMODE_POST = 0x01;

    public static final int HTTP_NONET = 0x0;
    public static final int HTTP_ERROR = 0x1;
    public static final int HTTP_FAILED = 0x10;
    public static final int HTTP_TIMEOUT = 0x11;

    /**
     * Shared by every subclass; with five threads, a sixth request waits in the queue until one
     * finishes.
     */
    private static ExecutorService executorService = null;

    protected String mUrl;
    private int mRequestMode = REQUESTMODE_POST;
    protected Handler mHandler = null;

    static {
        executorService = Executors.newFixedThreadPool(5);
    }

    public AbsHttpClientRequest(String url, Handler handler, int requestMode) {
        mUrl = UrlUtil.http(Config.HOST, Config.PORT, url);
        mHandler = handler;
        mRequestMode = requestMode;
    }

    public void start() {
        if (!NetUtil.isAvailable()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(HTTP_NONET);
            }
        }
        addToPool();
    }

    private void addToPool() {
        executorService.execute(this);
    }

    @Override
    public void run() {
        // A mode other than REQUESTMODE_GET or REQUESTMODE_POST sends nothing and reports nothing.
        switch (mRequestMode) {
            case REQUESTMODE_GET:
                doGet();
                break;
            case REQUESTMODE_POST:
                doPost();
                break;
        }
    }

    private void doPost() {
        String params = buildParams();
        try {
            HttpPost post = new HttpPost(mUrl);
            post.addHeader("Content-Type","application/json");
            post.addHeader("User-Agent","imgfornote");
            if(params!=null){
                // A null buildParams() result posts with no body while the JSON content type
                // header is still set.
                post.setEntity(new StringEntity(params, "utf-8"));
            }
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
            HttpResponse response = httpClient.execute(post);
            // Integer division groups the status: 404/100 is 4, so HTTP_FAILED is sent; 500/100 is
            // 5, so the body goes to handleMessage.
            if (response.getStatusLine().getStatusCode()/100 == 4) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(HTTP_FAILED);
                }
            } else {
                String jsonresult = EntityUtils.toString(response.getEntity(), "utf-8");
                handleMessage(jsonresult);
            }

        } catch (ConnectTimeoutException e){
            // Only a connect timeout lands here; a read timeout past SO_TIMEOUT is a different
            // exception and reports HTTP_ERROR below.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(HTTP_TIMEOUT);
            }
        }catch(Exception e){
            e.printStackTrace();
            if (mHandler != null) {
                mHandler.sendEmptyMessage(HTTP_ERROR);
            }
        }
    }


    private void doGet() {
        String param = buildParams();
        if (param != null) {
            // Params are appended raw after '?', so buildParams has to return them already
            // encoded, for example a=1&b=2.
            mUrl += "?" + param;
        }
        HttpGet getMethod = new HttpGet(mUrl);
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
        try {
            HttpResponse response = httpClient.execute(getMethod);
            if (response.getStatusLine().getStatusCode()/100 == 4) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(HTTP_FAILED);
                }
            } else {
                HttpEntity entity = response.getEntity();
                // No charset is given here, unlike doPost's utf-8, so decoding follows the
                // entity's declared charset or the library default.
                String json = EntityUtils.toString(entity);
                handleMessage(json);
            }

        } catch (ConnectTimeoutException e) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(HTTP_TIMEOUT);
            }
        } catch (Exception e) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(HTTP_ERROR);
            }
            e.printStackTrace();
        }
    }

    /**
     * 构建请求参数
     */
    public abstract String buildParams();

    /**
     * 数据处理
     */
    public abstract void handleMessage(String json);

}
