/*
 * Parses raw response bodies from the request code into values the caller can use, and returns
 * each as a plain Object with three possible meanings. Null or empty input returns null. A parse
 * error returns the exception's message as a String, and success returns a Map for lip results or
 * a Pair for label results. Callers must therefore check the type with instanceof before using the
 * result.
 */
package com.dradador.pap.module.base.testrecordvedio.http;

import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Protocol {

    /**
     * 解析唇读结果
     * @param sJson 返回的结果
     * @return 结果Map，解析失败时为错误信息，空响应时为null
     */
    public static Object parseLip(String sJson){
        Log.e("响应", ""+sJson);
        // The empty check comes before parsing, so the empty-response case is never reported as a
        // parse error.
        if(sJson == null || "".equals(sJson)){
            return null;
        }

        Object ret = null;
        try {
            JSONObject jsonRoot = JSONObject.parseObject(sJson);

            String code = jsonRoot.getString("code");
            String sign = jsonRoot.getString("errorInfo");
            String faceImage = jsonRoot.getString("faceImage");
            Map<String, String> map = new HashMap<String, String>();
            ret  = map;
            // The "" + prefix turns a missing code or errorInfo into the text "null", while a
            // missing faceImage stays a real null.
            map.put("code",""+code);
            map.put("info",""+sign);
            map.put("faceImage",faceImage);

        }catch (Exception e){
            e.printStackTrace();
            // getMessage can itself be null, so a null return does not always mean an empty
            // response.
            ret = e.getMessage();
        }
        return ret;
    }

    /**
     * 解析数字结果
     * @param sJson 返回的结果
     * @return 标签与token的Pair，解析失败时为错误信息，空响应时为null
     */
    public static Object parseNums(String sJson){
        Log.e("响应", ""+sJson);
        if(sJson == null || "".equals(sJson)){
            return null;
        }

        Object ret = null;
        try {
            JSONObject jsonRoot = JSONObject.parseObject(sJson);

            String sLabels = jsonRoot.getString("label");
            String sToken = jsonRoot.getString("token");
            // Either part of the Pair is null when its key is absent from the JSON.
            ret = Pair.create(sLabels, sToken);

        }catch (Exception e){
            e.printStackTrace();
            ret = e.getMessage();
        }
        return ret;
    }
}
