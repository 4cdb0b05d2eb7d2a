/*
 * Sends two kinds of request to a server, each started from a new background thread through
 * OkHttpUtils. RecogLip posts a multipart form that holds a video file and its fields packed as
 * one JSON string. GetNums posts a signed JSON body that asks for labels. Both report through the
 * one shared CallBack field: onPrepear just before the request goes out, then onResult with true
 * and the raw response body, or with false and an error text. The field is read when each event
 * fires, so the callback set at that moment receives it, and nothing is reported while it is null.
 */
package com.dradador.pap.module.base.testrecordvedio.http;

import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.module.base.testrecordvedio.data.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class HttpManager{
    /**
     * onResult's second argument holds the response body on success and an error message on
     * failure.
     */
    public interface CallBack{
        void onResult(boolean bOK, String sErr);
        void onPrepear();
    }
    /**
     * Shared by every request this instance starts; a later setCallBack also redirects results of
     * requests that are still running.
     */
    CallBack _callback = null;

    public void setCallBack(CallBack callback){
        _callback = callback;
    }

    protected String getLipUrl(String sAddress){
        return String.format("http://%s/lipreading", sAddress);
    }

    /**
     * Unlike getLipUrl, no scheme is added here, so sAddress must already start with one.
     */
    protected String getNumsUrl(String sAddress){
        Log.e("xsm",String.format("%s/ai-cloud-facego-lip/lipreading/getlabel", sAddress));
        return String.format("%s/ai-cloud-facego-lip/lipreading/getlabel", sAddress);
    }

    /**
     * Reads the whole file into memory and returns it as Base64 text or as an ISO-8859-1 string,
     * which maps each byte to one char. Any exception yields "", so a failed read and an empty
     * file look alike to the caller.
     */
    protected String fileEncode(String sPath, boolean bToBase64){
        long nstart = System.currentTimeMillis();

        try (InputStream fis = new FileInputStream(new File(sPath))) {
            // The buffer is sized from available() and filled by a single read; nLen is the count
            // actually read, which the log reports as the original size.
            byte[] buffer = new byte[fis.available()];
            int nLen = fis.read(buffer);
            String sOut;
            if(bToBase64){
                // Base64.DEFAULT wraps lines, so the logged encoded length includes the newline
                // characters.
                sOut = Base64.encodeToString(buffer, Base64.DEFAULT);
            }else{
                sOut = new String(buffer, Charset.forName("ISO-8859-1"));
            }
            Log.e("文件", String.format("原文件大小=%d, 编码后大小=%d, 耗时=%d", nLen, sOut.length(), (int)(System.currentTimeMillis()-nstart)));
            return sOut;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 读唇识别
     * @param sAdr 网络地址
     * @param sLabels 标签
     * @param sLabelId 标签ID
     * @param sType 类型
     * @param sFilePath 视频文件路径
     * @param sSessionId 会话ID
     */
    public void RecogLip(final String sAdr, final String sLabels, final String sLabelId, final String sType, final String sFilePath, final String sSessionId) {
        // The request is built and started on a new thread, so this method returns at once, and
        // results arrive only through the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("labels",sLabels);
                map.put("type",sType);
                map.put("sessionid",sSessionId);
                map.put("labelsId",sLabelId);

                final File file = new File(sFilePath);//本地文件路径（包括文件名称）

                // The four fields travel as one JSON string in the form field "json", not as
                // separate form fields.
                String json = JSONObject.toJSONString(map);
                Log.e("xsm",json);
                Map<String, String> param = new HashMap<String, String>();
                param.put("json", json);
                Log.e("xsm",param.toString());
                Log.e("xsm",sFilePath);



                PostFormBuilder post =  OkHttpUtils.post();
                PostFormBuilder url =post.url(sAdr);
                // The file part is named "file" and carries the file's own name, without its
                // directory.
                url.params(param).addFile("file", file.getName(), file).build()
                        .execute(new StringCallback() {
                            @Override
                            public void onBefore(Request request, int id) {
                                if (_callback != null){
                                    _callback.onPrepear();
                                }
                                super.onBefore(request, id);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("xsm",e.toString() + "haha" + JSONObject.toJSONString(call));
                                if (_callback != null){
                                    // Only an exception whose class is exactly
                                    // SocketTimeoutException gets the fixed timeout text; any
                                    // other error, subclasses included, is passed on as its
                                    // toString.
                                    if (e.getClass() == SocketTimeoutException.class) {
                                        _callback.onResult(false, "服务器通讯超时");
                                    }else{
                                        _callback.onResult(false, "" + e);
                                    }
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("xsm","onResponse"+response+" "+id);
                                if (_callback != null){
                                    // The body is passed on unparsed; Protocol.parseLip turns it
                                    // into fields.
                                    _callback.onResult(true, response);
                                }
                            }
                        });
            }
        }).start();

    }


    /**
     * sAdr is the full request URL, with scheme and path, for example a value built by getNumsUrl.
     */
    public void GetNums(final String sAdr){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new 32-character hex nonce per request: a random UUID with its four hyphens
                // removed.
                String sNonce = UUID.randomUUID().toString().replace("-", "");

                Map<String, String> map = new HashMap<String, String>();
                map.put("appKey","YOUR_APP_KEY");
                map.put("len","4");
                map.put("nonceStr",sNonce);

                try {
                    // The signature covers appKey, len and nonceStr together with the path; it is
                    // computed before "sign" is put into the map, so it never covers itself. If
                    // signing throws, the request is still sent, without a sign field.
                    String sign = SignUtil.createSign(map, "/ai-cloud-facego-lip/lipreading/getlabel");
                    Log.e("xsm",sign);
                    // Removes any newlines so the signature stays a single-line JSON string value.
                    sign = sign.replaceAll("\n","");
                    map.put("sign",sign);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String json = JSONObject.toJSONString(map);
                Log.e("xsm",json);

                OkHttpUtils.postString()
                        .url(sAdr)
                        .content(json)
                        .mediaType(MediaType.parse("application/json;charset=UTF-8"))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        if (_callback != null){
                            _callback.onPrepear();
                        }
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("onError",e.toString()+ JSONObject.toJSONString(call));
                        if (_callback != null){
                            // The same exact-class timeout check as in RecogLip.
                            if (e.getClass() == SocketTimeoutException.class) {
                                _callback.onResult(false, "服务器通讯超时");
                            }else{
                                _callback.onResult(false, "" + e);
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (_callback != null){
                            // Protocol.parseNums reads the label and token from this body.
                            _callback.onResult(true, response);
                        }
                    }
                });
            }
        }).start();
    }
}
