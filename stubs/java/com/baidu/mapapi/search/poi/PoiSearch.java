/*
 * Stand-in for the Baidu Map SDK's search part (com.baidu.mapapi.search, not served by any
 * registry). Baidu's place search is a remote service; this stand-in searches the places it knows:
 * those of places.json beside it (around Suzhou, bd09ll), or the ones a run or a test gives
 * (setPlaces). It finds those inside the request's rectangle whose name, address or category (a
 * known place's tag, as 车管所 or 酒店) holds the keyword, nearest to the rectangle's centre first,
 * one page at a time. The answer reaches the listener on the main thread, as the service's would.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearch {
    private static volatile List<PoiInfo> places = known();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    /** 检索服务知道的地点（坐标为 bd09ll），由运行环境或测试给出；null 时回到 places.json 的地点 */
    public static void setPlaces(List<PoiInfo> given) {
        places = given == null ? known() : new ArrayList<PoiInfo>(given);
    }

    private static List<PoiInfo> known() {
        List<PoiInfo> known = new ArrayList<PoiInfo>();
        try (Scanner in = new Scanner(PoiSearch.class.getResourceAsStream("places.json"), "UTF-8")) {
            JSONArray rows = new JSONArray(in.useDelimiter("\\A").next());
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Place place = new Place();
                place.tag = row.getString("tag");
                place.name = row.getString("name");
                place.address = row.getString("address");
                place.city = row.getString("city");
                place.location = new LatLng(row.getDouble("lat"), row.getDouble("lng"));
                known.add(place);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return known;
    }

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * 发起范围内检索；没有范围或关键字时不检索，返回 false
     */
    public boolean searchInBound(PoiBoundSearchOption option) {
        if (option == null || option.bound == null || option.keyword == null || option.keyword.isEmpty()) {
            return false;
        }
        final PoiResult result = search(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** 不再使用：之后的结果不再送出 */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static PoiResult search(PoiBoundSearchOption option) {
        final LatLng center = option.bound.getCenter();
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo place : places) {
            boolean named = contains(place.name, option.keyword) || contains(place.address, option.keyword)
                    || place instanceof Place && contains(((Place) place).tag, option.keyword);
            if (named && place.location != null && option.bound.contains(place.location)) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(center, a.location),
                        DistanceUtil.getDistance(center, b.location));
            }
        });
        int capacity = Math.max(1, option.pageCapacity);
        int totalPages = (found.size() + capacity - 1) / capacity;
        int from = option.pageNum * capacity;
        List<PoiInfo> page = from >= found.size() || from < 0 ? null
                : new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + capacity)));
        return new PoiResult(page, option.pageNum, totalPages);
    }

    /** A place of places.json, with its category. */
    private static class Place extends PoiInfo {
        String tag;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }
}
