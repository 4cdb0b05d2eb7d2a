/*
 * Tests map search in MapSearchUi. open sets a location fix and builds the activity. search clicks
 * a category button and waits until results are listed and the latest dialog is gone. settle
 * drives the main looper until a condition has held for 16 passes in a row. Rows are read from the
 * list adapter and may be Baidu PoiInfo places or PoiPointInfo entries, so name handles both.
 * tearDown closes the activity and clears the static fix and place list so they do not carry into
 * the next test.
 */
package com.dradador.pap.module.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dradador.pap.R;
import com.dradador.pap.module.map.entity.PoiPointInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Map search (MapSearchUi) against the geo service and office directory of the backend
 * replacement, with the Baidu stand-ins: a location fix, category buttons, the result list and its
 * pages, marker callouts and the route screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchUiTest {
    /** 地图默认中心（百度坐标），测试里的“当前位置” */
    private static final double LAT = 31.299565, LNG = 120.585244;

    /**
     * Set by open and kept so that tearDown can close the activity even when a test fails part
     * way.
     */
    private ActivityController<MapSearchUi> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LocationClient.setPosition(null);
        PoiSearch.setPlaces(null);
    }

    private static BDLocation position(double lat, double lng) {
        BDLocation location = new BDLocation();
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Every fix gets a 30 m radius and a city, which route intents carry as local_city.
        location.setRadius(30);
        location.setCity("苏州市");
        return location;
    }

    /** Drives the main looper until the condition has held for a while (searches chain). */
    private static void settle(Callable<Boolean> condition) throws Exception {
        // held counts consecutive passes where the condition is true and drops to 0 on a false
        // one, so a brief match during chained searches does not end the wait. Sixteen passes of
        // at least 25 ms each means the condition held for roughly 400 ms.
        int held = 0;
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline && held < 16) {
            shadowOf(Looper.getMainLooper()).idle();
            held = condition.call() ? held + 1 : 0;
            Thread.sleep(25);
        }
        assertTrue("the screen did not settle", held >= 16);
    }

    /** Opens the screen; with a position given, waits for the first fix. */
    private MapSearchUi open(BDLocation position) throws Exception {
        LocationClient.setPosition(position);
        controller = Robolectric.buildActivity(MapSearchUi.class).setup();
        MapSearchUi ui = controller.get();
        // Without a position the screen gets no fix; the callout test relies on this to show that
        // navigation does nothing.
        if (position != null) {
            waitForFix(ui);
        }
        return ui;
    }

    private static void waitForFix(final MapSearchUi ui) throws Exception {
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A fix counts as arrived once the map has location data set.
                return map(ui).getMap().getLocationData() != null;
            }
        });
    }

    private static MapView map(MapSearchUi ui) {
        return (MapView) ui.findViewById(R.id.MapView);
    }

    private static ListView list(MapSearchUi ui) {
        return (ListView) ui.findViewById(R.id.data_list);
    }

    /** Result rows (the list adapter less its footer). */
    private static List<Object> rows(MapSearchUi ui) {
        ListAdapter adapter = list(ui).getAdapter();
        List<Object> rows = new ArrayList<Object>();
        // Footer views are counted by the adapter and are left out here; header views are not
        // subtracted.
        for (int i = 0; i < adapter.getCount() - list(ui).getFooterViewsCount(); i++) {
            rows.add(adapter.getItem(i));
        }
        return rows;
    }

    private static String name(Object row) {
        // Any row that is not a PoiInfo is cast to PoiPointInfo, so a row of another type would
        // throw ClassCastException.
        return row instanceof PoiInfo ? ((PoiInfo) row).name : ((PoiPointInfo) row).getName();
    }

    private static boolean searchDone(MapSearchUi ui) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Done means at least one row and no showing latest dialog. A search with no results never
        // counts as done, so settle fails it by timeout.
        return !rows(ui).isEmpty() && (dialog == null || !dialog.isShowing());
    }

    private void search(final MapSearchUi ui, int wrapperId) throws Exception {
        ui.findViewById(wrapperId).performClick();
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return searchDone(ui);
            }
        });
    }

    private static void tap(View view, Point p) {
        long t = SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart at the same point, dispatched straight to the view,
        // make up a single tap at p.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    @Test
    public void policeCategoryListsNearestStationsAndOpensTheRoute() throws Exception {
        MapSearchUi ui = open(position(LAT, LNG));

        // The switch shows the police-department sub-buttons; choosing one hides them again and
        // sets the title.
        ui.findViewById(R.id.relative_police_dept_switch).performClick();
        assertEquals(View.VISIBLE, ui.findViewById(R.id.police_dept_wrap).getVisibility());
        search(ui, R.id.relative_police_pcs);

        assertEquals("派出所", ((TextView) ui.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals(View.GONE, ui.findViewById(R.id.police_dept_wrap).getVisibility());
        List<Object> rows = rows(ui);
        // The nearest station comes first, and every row must be a station, judged by its name
        // suffix.
        assertEquals("观前派出所", name(rows.get(0)));
        for (Object row : rows) {
            assertTrue(name(row), name(row).endsWith("派出所"));
        }

        ((TextView) ui.findViewById(R.id.titlebar_oper)).performClick();
        // The title-bar action toggles the list; while the list is shown, the action reads 关闭
        // (close).
        assertEquals(View.VISIBLE, list(ui).getVisibility());
        assertEquals("关闭", ((TextView) ui.findViewById(R.id.titlebar_oper)).getText().toString());

        // Clicking row 0 starts CalRouteActivity with the first row's y as destination latitude
        // and the fix as the start point, and hides the list.
        list(ui).performItemClick(null, 0, 0);
        Intent route = shadowOf(ui).getNextStartedActivity();
        assertEquals(CalRouteActivity.class.getName(), route.getComponent().getClassName());
        PoiPointInfo first = (PoiPointInfo) rows.get(0);
        assertEquals(first.getGeometry().getY(), route.getDoubleExtra("destination_Latitude", 0), 1e-9);
        assertEquals(LAT, route.getDoubleExtra("local_Latitude", 0), 1e-9);
        assertEquals(LNG, route.getDoubleExtra("local_Longtitude", 0), 1e-9);
        assertEquals("苏州市", route.getStringExtra("local_city"));
        assertEquals(View.GONE, list(ui).getVisibility());
    }

    @Test
    public void resultListPagesTenAtATime() throws Exception {
        final MapSearchUi ui = open(position(LAT, LNG));
        // The office category returns a full page of ten with more behind it, so paging can be
        // checked.
        search(ui, R.id.relative_police_office);

        TextView previous = (TextView) ui.findViewById(R.id.last_page);
        TextView next = (TextView) ui.findViewById(R.id.next_page);
        List<Object> page0 = rows(ui);
        assertEquals(10, page0.size());
        // On page 0 previous is not clickable while next is.
        assertFalse(previous.isClickable());
        assertTrue(next.isClickable());

        next.performClick();
        final String firstOfPage0 = name(page0.get(0));
        // Waits for the first row to change, because searchDone already holds while the old page's
        // rows are still listed.
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return searchDone(ui) && !name(rows(ui).get(0)).equals(firstOfPage0);
            }
        });
        List<Object> page1 = rows(ui);
        assertTrue(previous.isClickable());
        // No name on page 1 may repeat a name from page 0.
        for (Object row : page1) {
            for (Object seen : page0) {
                assertFalse(name(row), name(row).equals(name(seen)));
            }
        }
        // Next stays clickable only when page 1 is full, meaning exactly ten rows.
        assertEquals(page1.size() == 10, next.isClickable());

        previous.performClick();
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return searchDone(ui) && name(rows(ui).get(0)).equals(firstOfPage0);
            }
        });
        assertFalse(previous.isClickable());
    }

    @Test
    public void officeCalloutShowsThePhoneAndNavigatesOnceLocated() throws Exception {
        // Opened without a fix, so the navigation button has no starting point.
        MapSearchUi ui = open(null);
        search(ui, R.id.relative_police_station);
        PoiPointInfo office = null;
        for (Object row : rows(ui)) {
            if ("苏州市公安局".equals(name(row))) office = (PoiPointInfo) row;
        }
        assertNotNull(office);

        // Tap its marker: the icon stands above the point.
        MapView mapView = map(ui);
        // Projects the office's coordinates (y as latitude, x as longitude) to screen pixels; the
        // tap goes 5 px higher, where the marker icon is drawn.
        Point p = mapView.getMap().getProjection().toScreenLocation(
                new LatLng(office.getGeometry().getY(), office.getGeometry().getX()));
        tap(mapView, new Point(p.x, p.y - 5));
        final TextView tel = (TextView) ui.findViewById(R.id.po_tel);
        assertNotNull("no callout", tel);
        // The callout's phone text is filled in after the tap, so the test waits for it.
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tel.getText().length() > 0;
            }
        });
        assertEquals("0512-65220110", tel.getText().toString());
        assertEquals("人民路1000号", ((TextView) ui.findViewById(R.id.po_adress)).getText().toString());

        // No location fix yet: no route start, so nothing opens.
        View navi = ui.findViewById(R.id.btn_navi_to);
        navi.performClick();
        assertNull(shadowOf(ui).getNextStartedActivity());

        LocationClient.setPosition(position(LAT, LNG));
        // The locate button asks for a fix again; once it arrives, navigation starts the route
        // screen from that fix.
        ui.findViewById(R.id.btn_loc_req).performClick();
        waitForFix(ui);
        navi.performClick();
        Intent route = shadowOf(ui).getNextStartedActivity();
        assertEquals(CalRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(LAT, route.getDoubleExtra("local_Latitude", 0), 1e-9);
    }

    @Test
    public void otherCategoriesSearchBaiduPlacesInView() throws Exception {
        // Four places: two fuel stations near the user, a bank outside the category, and a fuel
        // station in another city far from the view. Only the two nearby stations may be listed.
        PoiSearch.setPlaces(Arrays.asList(
                place("中国石化加油站(人民路)", "人民路88号", "苏州市", LAT + 0.004, LNG + 0.001),
                place("中国石油加油站(干将路)", "干将路6号", "昆山市", LAT + 0.001, LNG - 0.001),
                place("工商银行(观前支行)", "观前街1号", "苏州市", LAT + 0.002, LNG),
                place("中国石化加油站(上海)", "延安路1号", "上海市", 31.23, 121.47)));
        MapSearchUi ui = open(position(LAT, LNG));
        search(ui, R.id.relative_fueling_station);

        assertEquals("加油站", ((TextView) ui.findViewById(R.id.titlebar_title)).getText().toString());
        List<Object> rows = rows(ui);
        assertEquals(2, rows.size());
        // The expected first row is the closer station, at offsets 0.001 and -0.001 against 0.004
        // and 0.001 for the other.
        assertEquals("中国石油加油站(干将路)", name(rows.get(0)));

        list(ui).performItemClick(null, 0, 0);
        Intent route = shadowOf(ui).getNextStartedActivity();
        // The destination city comes from the place and the start city from the user's fix, so
        // here they differ.
        assertEquals("昆山市", route.getStringExtra("destination_city"));
        // The route starts where the user is, not in the destination's city.
        assertEquals("苏州市", route.getStringExtra("local_city"));
    }

    @Test
    public void knownPlacesInViewAreFoundByCategory() throws Exception {
        // the place service's own places (places.json): 车管所 by its category, not its name
        final MapSearchUi ui = open(position(LAT, LNG));
        search(ui, R.id.relative_vehicle_administration);
        // Exactly one vehicle administration office lies in view.
        assertEquals(1, rows(ui).size());
        assertEquals("苏州市公安局交警支队车辆管理所", name(rows(ui).get(0)));

        // three banks around the user
        ui.findViewById(R.id.relative_bank).performClick();
        // Waits until the rows turn into banks, because the previous category's rows stay listed
        // while the search runs.
        settle(() -> searchDone(ui) && name(rows(ui).get(0)).contains("银行"));
        List<Object> banks = rows(ui);
        assertEquals(3, banks.size());
        assertEquals("中国建设银行(人民路支行)", name(banks.get(0)));

        // then, in the view that shows those banks, the supermarket among them
        ui.findViewById(R.id.relative_supermarket).performClick();
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return searchDone(ui) && name(rows(ui).get(0)).contains("超市");
            }
        });
        assertEquals(1, rows(ui).size());
        assertEquals("华润万家超市(人民路店)", name(rows(ui).get(0)));
    }

    @Test
    public void failedConvertStepEndsTheSearch() throws Exception {
        // Outside the geo service's coverage the convert step answers success:false.
        MapSearchUi ui = open(position(10.0, 10.0));
        // Clicked directly rather than through search, because search waits for rows and this
        // search ends with none.
        ui.findViewById(R.id.relative_police_pcs).performClick();
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Done once a dialog has appeared and then closed; the list must then be empty.
                return dialog != null && !dialog.isShowing();
            }
        });
        assertTrue(rows(ui).isEmpty());
    }

    /**
     * Builds a Baidu place with a name, address, city and location; all other fields keep their
     * defaults.
     */
    private static PoiInfo place(String name, String address, String city, double lat, double lng) {
        PoiInfo info = new PoiInfo();
        info.name = name;
        info.address = address;
        info.city = city;
        info.location = new LatLng(lat, lng);
        return info;
    }
}
