/*
 * Stand-in for the Netroid HTTP library (com.duowan.mobile.netroid, not served by any registry):
 * the callbacks of one request, all called on the main thread.
 */
package com.duowan.mobile.netroid;

public abstract class Listener<T> {

    /** 请求成功，response 为结果 */
    public abstract void onSuccess(T response);

    /** 下载进度；fileSize 未知时为 -1 */
    public void onProgressChange(long fileSize, long downloadedSize) {
    }

    /** 请求失败 */
    public void onError(NetroidError error) {
    }

    /** 请求结束（成功或失败之后） */
    public void onFinish() {
    }
}
