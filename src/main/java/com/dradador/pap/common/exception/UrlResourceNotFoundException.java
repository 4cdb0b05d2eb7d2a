/*
 * Checked exception whose message is a fixed prefix followed by the URL.
 */
package com.dradador.pap.common.exception;

/**
 * 请求的网络资源不存在（HTTP 404）
 */
public class UrlResourceNotFoundException extends Exception {

    public UrlResourceNotFoundException(String url) {
        super("Resource not found: " + url);
    }
}
