/*
 * Stand-in for the Baidu Map SDK's search part (com.baidu.mapapi.search, not served by any
 * registry). One page of a POI search's answer.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    private final List<PoiInfo> pois;
    private final int currentPageNum;
    private final int totalPageNum;

    PoiResult(List<PoiInfo> pois, int currentPageNum, int totalPageNum) {
        this.pois = pois;
        this.currentPageNum = currentPageNum;
        this.totalPageNum = totalPageNum;
    }

    /** 本页的结果，没有结果时为 null */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    /** 本页页码，从 0 开始 */
    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }
}
