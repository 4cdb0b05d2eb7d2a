/*
 * Robolectric tests for the public-query screens: the violation home, vehicle and licence query or
 * bind screens, the violation result and detail, and the barcode scan. Before each test a fresh
 * guid and user id are written to SharePrefManager, and a writable database is opened for seeding
 * and reading saved cars. Tests start activities with setup() and pop each started intent with
 * next, checking its target class. Asynchronous loads are awaited with waitFor, which runs the
 * main looper and sleeps in turns, and backend records are read through Looping.records. The
 * static helpers here are reused by ResidencePermitUITest.
 */
package com.dradador.pap.module.pubsrv.ui;

import com.dradador.pap.Looping;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.utils.CarManager;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.pubsrv.bean.CarInfo;
import com.dradador.pap.module.pubsrv.bean.DriverInfo;
import com.dradador.pap.module.pubsrv.dao.DriverInfoDAO;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The public-query jobs (violation home, vehicle and licence query/bind, violation result and
 * detail, barcode scan) against the backend replacement (stubs/backend/routes_pubsrv.py).
 */
@RunWith(RobolectricTestRunner.class)
public class PublicQueriesTest {

    /**
     * Key under which CarManager stores and lists cars; a new value per test keeps earlier tests'
     * cars out of the lists.
     */
    private String guid;
    /**
     * Expected in the userId field of the backend's bind records.
     */
    private int userId;
    private SQLiteDatabase db;

    @Before
    public void signIn() {
        // System.nanoTime grows between tests, so every test gets a different guid.
        guid = "i5-" + System.nanoTime();
        // The remainder is below one billion, so the int cast does not overflow; for example
        // 12_345_678_901_234 gives 678_901_234, and the +1 gives 678_901_235.
        userId = (int) (System.nanoTime() % 1_000_000_000L) + 1;
        SharePrefManager.setGuid(guid);
        SharePrefManager.setUserId(userId);
        db = DBHelper.getDBHelper(BaseApplication.instance).getWritableDatabase();
    }

    /**
     * Up to 200 rounds, each advancing the main looper's clock by 20 ms so posted callbacks run,
     * then sleeping 25 ms of real time so worker threads can finish; that is about 5 seconds of
     * real time at most. The final check fails the test with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static JSONArray records(String kind) throws Exception {
        return Looping.records(kind);
    }

    /**
     * setup() runs the create, start and resume steps, so views and first loads exist when this
     * returns.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each call removes one intent from the shadow's started list, so calls must follow the order
     * in which activities were started. If nothing was started, getComponent throws
     * NullPointerException.
     */
    static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A camera picture of a QR code holding the text. */
    static Bitmap qrPicture(String text) throws Exception {
        // Encodes the text into a 200 by 200 matrix, then copies it pixel by pixel: set cells
        // become opaque black and unset cells opaque white, like a photo of a printed code.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return picture;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Every screen here submits through the title bar operation button.
     */
    static void oper(Activity a) {
        a.findViewById(R.id.titlebar_oper).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void violationHomeShowsSavedCarsAndLicencesAndOpensQueriesAndManagement() throws Exception {
        // One saved car under this test's guid and one saved licence; each pager then shows 2
        // pages, the saved entry plus the final query page.
        CarManager.insertData(db, new CarInfo("", "苏E11111", "LSVAU2180N0000001", "", 1L, 5), guid);
        DriverInfoDAO.getInstance(BaseApplication.instance)
                .insertData(new DriverInfo("32050819880512123X", "320500123456", "", "", "", "", 6));

        final VehicleViolationUI home = start(VehicleViolationUI.class, null);
        final ViewPager cars = home.findViewById(R.id.vp_top);
        final ViewPager licences = home.findViewById(R.id.vp);
        // Waits for the car pager to fill and for the licence query page to be inflated before
        // reading any view.
        waitFor(() -> cars.getAdapter().getCount() == 2 && home.findViewById(R.id.linear_license_query) != null);
        assertEquals(2, licences.getAdapter().getCount());
        assertEquals("苏E11111", text(home, R.id.tv_car_plate));
        assertEquals("32050819880512123X", text(home, R.id.tv_license));

        // The last page of each pager opens its query screen; the car page queries that car.
        home.findViewById(R.id.linear_motor_info_query).performClick();
        next(home, MotorQueryUI.class);
        home.findViewById(R.id.linear_license_query).performClick();
        next(home, LicenseQueryUI.class);
        home.findViewById(R.id.layout_car).performClick();
        // The car page passes the saved car's frame number as the "vin" extra.
        assertEquals("LSVAU2180N0000001", next(home, QueryResultUI.class).getStringExtra("vin"));

        // "More" opens the management centre, whose car list shows the saved car.
        home.findViewById(R.id.btn_more).performClick();
        MoreUI more = start(MoreUI.class, next(home, MoreUI.class));
        more.findViewById(R.id.view_car_manager).performClick();
        CarManagerUI manager = start(CarManagerUI.class, next(more, CarManagerUI.class));
        assertEquals(1, ((ListView) manager.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void vehicleIsBoundFromCarManagementAndQueriedFromTheQueryScreen() throws Exception {
        // The "type" extra, compared with a string resource, selects car management; the licence
        // test passes the licence string instead.
        Intent byType = new Intent().putExtra("type", BaseApplication.instance.getString(R.string.car_manager));
        CarManagerUI manager = start(CarManagerUI.class, byType);
        oper(manager);
        final MotorQueryUI bind = start(MotorQueryUI.class, next(manager, MotorQueryUI.class));
        type(bind, R.id.et_car_num, "苏U55K21");
        type(bind, R.id.et_chepai, "LGBH52E05KY017788");
        oper(bind);
        waitFor(bind::isFinishing);

        // The guid is new for this test, so the only row is the car just bound.
        CarInfo bound = CarManager.getList(db, guid).get(0);
        assertEquals("苏U55K21", bound.getCarPlate());
        JSONArray bindings = records("bind");
        // The newest bind record must be the one whose id the app saved locally, sent with this
        // session's user id.
        assertEquals(bindings.getJSONObject(bindings.size() - 1).getIntValue("id"), bound.getCar_id());
        assertEquals(userId, bindings.getJSONObject(bindings.size() - 1).getIntValue("userId"));

        // Query mode lists the saved cars; a typed query opens the result screen.
        final MotorQueryUI query = start(MotorQueryUI.class, null);
        waitFor(() -> ((ListView) query.findViewById(R.id.listView)).getAdapter().getCount() == 1);
        type(query, R.id.et_car_num, "苏e12345");
        type(query, R.id.et_chepai, "LSVAU2180N2183456");
        oper(query);
        Intent result = next(query, QueryResultUI.class);
        // The plate is passed on as typed, still lowercase.
        assertEquals("苏e12345", result.getStringExtra("license"));
        // The -1 default makes a missing flag extra fail the check.
        assertEquals(0, result.getIntExtra("flag", -1));
    }

    @Test
    public void licenceIsBoundAndItsStateQueried() throws Exception {
        Intent byType = new Intent().putExtra("type",
                BaseApplication.instance.getString(R.string.driver_license_manager));
        CarManagerUI manager = start(CarManagerUI.class, byType);
        oper(manager);
        final LicenseQueryUI bind = start(LicenseQueryUI.class, next(manager, LicenseQueryUI.class));
        type(bind, R.id.et_license_num, "320583199203074565");
        type(bind, R.id.et_case_num, "320500654321");
        oper(bind);
        waitFor(bind::isFinishing);
        DriverInfo bound = DriverInfoDAO.getInstance(BaseApplication.instance).getAllDriverInfo().get(0);
        assertEquals("320583199203074565", bound.getLicense());
        assertTrue(bound.getId() > 0);

        // Query mode lists the bound licence; tapping it goes through QueryResultUI to the licence state.
        final LicenseQueryUI query = start(LicenseQueryUI.class, null);
        final ListView list = query.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        QueryResultUI forward = start(QueryResultUI.class, next(query, QueryResultUI.class));
        assertTrue(forward.isFinishing());
        final DriveLicenseQueryUi state = start(DriveLicenseQueryUi.class, next(forward, DriveLicenseQueryUi.class));
        waitFor(() -> state.findViewById(R.id.layout_info).getVisibility() == View.VISIBLE);
        assertEquals("李秀英", text(state, R.id.tv_name));
        assertEquals("C2", text(state, R.id.tv_car_type));
        assertEquals("0", text(state, R.id.tv_score));
    }

    @Test
    public void violationResultListsRecordsAndOpensTheDetailWithPhotos() throws Exception {
        Intent intent = new Intent().putExtra("flag", 0).putExtra("license", "苏e12345")
                .putExtra("vin", "lsvau2180n2183456").putExtra("name", "").putExtra("img", "")
                .putExtra("time", 7L);
        // Counted first, so the wait below accepts only a log entry added by this query.
        final int logged = records("log/use").size();
        final QueryResultUI result = start(QueryResultUI.class, intent);
        final ListView list = result.findViewById(R.id.lv_undone);
        // The adapter count includes header and footer views; subtracting them leaves the record
        // rows, expected to be 2.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // The lowercase plate from the intent is saved uppercase.
        assertEquals("苏E12345", CarManager.getTotalList(db, guid).get(0).getCarPlate());
        // Looping.waitUntil polls until a new use log entry appears whose appId is "27".
        Looping.waitUntil("use logged", () -> {
            JSONArray uses = records("log/use");
            return uses.size() > logged && "27".equals(uses.getJSONObject(uses.size() - 1).getString("appId"));
        });

        // Position getHeaderViewsCount() is the first record row, built fresh with a null convert
        // view.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("机动车不按交通信号灯规定通行", ((TextView) row.findViewById(R.id.tv_behavior)).getText().toString());
        row.performClick();
        ViolationDetailUI detail = start(ViolationDetailUI.class, next(result, ViolationDetailUI.class));
        assertEquals("苏州市公安局交通警察支队姑苏大队", text(detail, R.id.tv_organize));
        assertEquals("苏州市姑苏区人民路与干将路交叉口", text(detail, R.id.tv_location));
        // Four text rows, then one row for each of the two photos.
        assertEquals(6, ((LinearLayout) detail.findViewById(R.id.layout)).getChildCount());
    }

    @Test
    public void barcodeScanDecodesTheCameraPictureIntoTheFrameNumber() throws Exception {
        MotorQueryUI query = start(MotorQueryUI.class, null);
        // The scan icon starts an image capture request for a result.
        query.findViewById(R.id.img_zxing).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(query).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // The picture is returned as a Bitmap in the "data" extra, and its decoded text must fill
        // the frame number field.
        shadowOf(query).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", qrPicture("LGBH52E05KY017788")));
        assertEquals("LGBH52E05KY017788", text(query, R.id.et_chepai));

        // A picture without a code leaves the field as it is and says so.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // An all-white picture holds no code.
        blank.eraseColor(0xFFFFFFFF);
        query.findViewById(R.id.img_zxing).performClick();
        // Each scan needs its own capture request, popped afresh.
        camera = shadowOf(query).getNextStartedActivityForResult();
        shadowOf(query).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", blank));
        assertEquals("LGBH52E05KY017788", text(query, R.id.et_chepai));
        assertEquals(query.getString(R.string.pubsrv_scan_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plateFrameAndLicenceAreCheckedBeforeAnythingIsSent() {
        MotorQueryUI query = start(MotorQueryUI.class, null);
        // "苏E" is too short and is rejected with the plate message, even though the frame number
        // is valid.
        type(query, R.id.et_car_num, "苏E");
        type(query, R.id.et_chepai, "LSVAU2180N2183456");
        oper(query);
        assertEquals(query.getString(R.string.please_input_chepai_num), ShadowToast.getTextOfLatestToast());
        // "苏E1234" has 6 characters, enough for query mode, so the check moves on to the blank
        // frame number.
        type(query, R.id.et_car_num, "苏E1234");
        type(query, R.id.et_chepai, " ");
        oper(query);
        assertEquals(query.getString(R.string.please_input_chejia_num), ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt started a screen.
        assertNull(shadowOf(query).getNextStartedActivity());

        // Binding needs a 7-character plate, and a plate already saved is not bound again.
        MotorQueryUI bind = start(MotorQueryUI.class, new Intent().putExtra("save", true));
        type(bind, R.id.et_car_num, "苏E1234");
        type(bind, R.id.et_chepai, "LSVAU2180N2183456");
        oper(bind);
        assertEquals("请输入正确车牌号码", ShadowToast.getTextOfLatestToast());
        // Seeds the plate under this guid so binding finds it already saved.
        CarManager.insertData(db, new CarInfo("", "苏E22222", "LSVAU2180N0000002", "", 1L, 0), guid);
        type(bind, R.id.et_car_num, "苏E22222");
        type(bind, R.id.et_chepai, "LSVAU2180N0000002");
        oper(bind);
        assertEquals("该车辆信息已绑定", ShadowToast.getTextOfLatestToast());
        // The duplicate is rejected with a toast and the screen stays open.
        assertTrue(!bind.isFinishing());

        LicenseQueryUI licence = start(LicenseQueryUI.class, new Intent().putExtra("save", true));
        type(licence, R.id.et_license_num, "320583199203074566");
        type(licence, R.id.et_case_num, "320500654321");
        oper(licence);
        assertEquals("请输入正确的驾驶证号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyAndFailedResultsShowTheirState() throws Exception {
        // A plate and frame number for which the query succeeds with no violations.
        Intent clean = new Intent().putExtra("license", "苏E6789A").putExtra("vin", "LFV2A21K5D3041234");
        final QueryResultUI empty = start(QueryResultUI.class, clean);
        final View none = empty.findViewById(R.id.no_violation_data);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(empty.getString(R.string.pubsrv_no_violation), ((TextView) none).getText().toString());

        // Same plate with a different frame number; this query fails with a toast and the hint
        // text.
        Intent wrong = new Intent().putExtra("license", "苏E6789A").putExtra("vin", "LFV2A21K5D0000000");
        final QueryResultUI failed = start(QueryResultUI.class, wrong);
        final View hint = failed.findViewById(R.id.no_violation_data);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("检查您输入信息是否有误", ((TextView) hint).getText().toString());
        assertEquals("查询失败，请检查您输入信息是否有误", ShadowToast.getTextOfLatestToast());
        // Only the car of the answered query was saved.
        assertEquals(1, CarManager.getTotalList(db, guid).size());
        // The saved car is the one with the frame number from the answered query.
        assertEquals("LFV2A21K5D3041234", CarManager.getTotalList(db, guid).get(0).getCar_Frame_Num());

        // Passed as the "drivingLicense" and "fn" extras; the screen must show a mismatch message.
        Intent unknown = new Intent().putExtra("drivingLicense", "320583199203074565").putExtra("fn", "1");
        final DriveLicenseQueryUi licence = start(DriveLicenseQueryUi.class, unknown);
        waitFor(() -> licence.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
        assertEquals("驾驶证信息不符，请检查驾驶证号和档案编号", text(licence, R.id.tv_message));
    }
}
