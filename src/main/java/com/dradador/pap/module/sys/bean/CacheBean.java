/*
 * Plain data holder for one cached response: the url it belongs to, the response text, and two
 * millisecond values from which its freshness is judged.
 */
package com.dradador.pap.module.sys.bean;

/**
 * CacheDao 的一行：某个地址的应答文本，在 updateTime 之后的 intervalTime 毫秒内有效
 */
public class CacheBean {
    private String url;
    private String data;
    private long intervalTime;
    /**
     * Time the data was stored, in milliseconds; a reader compares now against updateTime +
     * intervalTime, e.g. stored at 1000 with an interval of 500, the row is valid until 1500.
     */
    private long updateTime;

    /**
     * Leaves both strings null and both times 0, for callers that fill the row through the
     * setters.
     */
    public CacheBean() {
    }

    public CacheBean(String url, String data, long intervalTime, long updateTime) {
        this.url = url;
        this.data = data;
        this.intervalTime = intervalTime;
        this.updateTime = updateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
