/*
 * Stand-in for the Baidu Map SDK's search part (com.baidu.mapapi.search, not served by any
 * registry). A search for a keyword inside a rectangle of the map, one page at a time.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

public class PoiBoundSearchOption {
    LatLngBounds bound;
    String keyword;
    int pageNum;
    int pageCapacity = 10;

    public PoiBoundSearchOption bound(LatLngBounds bound) {
        this.bound = bound;
        return this;
    }

    public PoiBoundSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /** 页码，从 0 开始 */
    public PoiBoundSearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    /** 每页条数，默认 10 */
    public PoiBoundSearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }
}
