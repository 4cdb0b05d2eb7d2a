/*
 * Stand-in for okhttputils 2.6.2 (com.zhy:okhttputils, not served by any registry).
 * Builds a POST whose body is the given text, sent with the given media type
 * (text/plain;charset=utf-8 when none is set).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private String url;
    private String content;
    private MediaType mediaType;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        MediaType type = mediaType != null ? mediaType : MediaType.parse("text/plain;charset=utf-8");
        RequestBody body = RequestBody.create(type, content == null ? "" : content);
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
