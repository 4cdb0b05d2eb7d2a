/*
 * Stand-in for the Baidu Map SDK's search part (com.baidu.mapapi.search, not served by any
 * registry). Receives the answer of a POI search.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
