/*
 * Fills and submits the consignment registration form on the main screen's first tab, doing each
 * outside step the way the app asks for it: the bar-code scanner is given a drawn preview frame,
 * the region picker is tapped row by row, and the gallery pick is answered with a content URI that
 * the Gallery provider resolves to a file. Every result goes back through receiveResult. The tests
 * then read what the backend replacement stored and the GreenDao queue on the phone. setUp clears
 * the queue and sets the saved location; each test signs in, picks the network and calls open
 * before touching the form.
 */
package com.dradador.pap.module.express.module.enregister;

import static com.dradador.pap.module.express.ExpressTests.find;
import static com.dradador.pap.module.express.ExpressTests.idleUntil;
import static com.dradador.pap.module.express.ExpressTests.onScreen;
import static com.dradador.pap.module.express.ExpressTests.tap;
import static com.dradador.pap.module.express.ExpressTests.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.module.express.ExpressTests;
import com.dradador.pap.module.express.config.PrefModule;
import com.dradador.pap.module.express.module.MainActivity;
import com.dradador.pap.module.express.module.enregister.bean.EnRegisterBean;
import com.dradador.pap.module.express.module.enregister.citypicker.CityPickerActivity;
import com.dradador.pap.module.express.util.GreenDaoManager;
import com.dradador.pap.module.express.zxingscan.QRcodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registering a consignment on the first tab: order number scanned, sender, goods type, receiver
 * region picked, a goods photo from the gallery; then the form is saved and, on Wi-Fi or in upload
 * mode "1", its photo uploaded, otherwise queued on the phone. The form outlives a turn of the
 * phone.
 */
@RunWith(RobolectricTestRunner.class)
public class EnRegisterFragmentTest {

    /** The gallery's stand-in: media ids and the files they stand for. */
    public static class Gallery extends ContentProvider {
        /**
         * Maps a media id, the last segment of the picked URI, to a file path; addGoodsPhoto fills
         * it before answering the pick.
         */
        static final Map<String, String> FILES = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Answers any query with one row holding the path for the URI's id in the asked
            // column; an id not in the map gives a null cell.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{FILES.get(uri.getLastPathSegment())});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes change nothing: insert returns null and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * These three are set by open and set again after a configuration change, because the activity
     * and the fragment's view are made anew.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View form;

    @Before
    public void setUp() throws Exception {
        ExpressTests.reset();
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The queue lives in the database GreenDaoManager opens for this Application; leftover
        // rows would break the queue sizes and counts asserted later.
        GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().deleteAll();
        // The stored location that the form shows as the sender's address and that the saved
        // record carries as senderAddress.
        PrefModule.getModule().setWeizhi("中国江苏省苏州市吴中区东吴北路100号");
    }

    /**
     * Has to follow signIn, since the courier start only reaches the main screen for a signed-in
     * courier.
     */
    private void open() throws Exception {
        controller = ExpressTests.start();
        main = controller.get();
        form = main.getSupportFragmentManager().findFragmentByTag("home").getView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A field the user types into, seen on the screen. */
    private EditText field(int id) {
        // Fails the test when the field is not visible, so typing never goes into a hidden field.
        onScreen(form.findViewById(id));
        return (EditText) form.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        tap(form.findViewById(id));
    }

    /** Sends a started activity's answer back to the screen that asked. */
    private void answer(ShadowActivity.IntentForResult asked, int code, Intent data) {
        // The idle lets the screen's result handler update the form before the test reads it.
        shadowOf(main).receiveResult(asked.intent, code, data);
        idle();
    }

    /** A camera preview frame (NV21) showing the order number as a Code 128 bar code. */
    private static byte[] frame(String text, Camera camera) throws Exception {
        // The preview size comes from the camera's parameters, so the frame matches what the
        // scanner expects to decode.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        BitMatrix code = new Code128Writer().encode(text, BarcodeFormat.CODE_128, w, h / 3);
        // NV21 holds a full-size luma plane and a half-size chroma plane: a 320x240 preview needs
        // 76800 luma and 38400 chroma bytes, 115200 in all.
        byte[] data = new byte[w * h * 3 / 2];
        // Luma 0xFF makes every pixel white and chroma 0x80 leaves it without colour, so only the
        // bars below are dark.
        Arrays.fill(data, (byte) 0xFF);
        Arrays.fill(data, w * h, data.length, (byte) 0x80);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Bars are drawn as black luma shifted down by h/3 rows, placing the code in
                    // the middle third; for a height of 240 that is rows 80 to 159.
                    data[(y + h / 3) * w + x] = 0;
                }
            }
        }
        return data;
    }

    private void scanOrderNumber(String orderNo) throws Exception {
        click(R.id.btn_scan);
        // The scan button has to start QRcodeActivity for a result; the scanner is built from that
        // same intent.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QRcodeActivity.class.getName(), asked.intent.getComponent().getClassName());
        final QRcodeActivity scanner = Robolectric.buildActivity(QRcodeActivity.class, asked.intent).setup().get();
        onScreen(scanner.findViewById(R.id.scan_view));
        Camera camera = Camera.open();
        // The frame goes straight into the scanner's preview callback, and decoding it has to make
        // the scanner finish.
        scanner.onPreviewFrame(frame(orderNo, camera), camera);
        idleUntil("bar code decoded", scanner::isFinishing);
        // The scanner's own result code and data are passed back as the answer to the main
        // screen's request.
        answer(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private void pickRegion(String province, String city, String area) throws Exception {
        click(R.id.et_receive_address);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, asked.intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_city_picker);
        for (String name : new String[]{province, city, area}) {
            // The same list is refilled after each tap, so every name's index is looked up again
            // in the current rows; each name has to be present.
            tapRow(list, rows(list).indexOf(name));
        }
        // The third tap has to close the picker with its result.
        assertTrue(picker.isFinishing());
        answer(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static List<String> rows(ListView list) {
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            // The picker's adapter items have to be Strings for this cast.
            rows[i] = (String) list.getAdapter().getItem(i);
        }
        return Arrays.asList(rows);
    }

    /** Picks a photo from the gallery into the goods photo grid. */
    private File addGoodsPhoto(String mediaId) throws Exception {
        // Writes a small 64x48 JPEG into the cache dir, so the form has a real file to keep,
        // upload or delete.
        File photo = new File(BaseApplication.getInstance().getCacheDir(), "goods-" + mediaId + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.FILES.put(mediaId, photo.getAbsolutePath());
        GridView grid = form.findViewById(R.id.gv_addPic);
        // The grid's first cell is the add cell; its dialog's positive button starts the gallery
        // pick.
        tapRow(grid, 0);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The URI ends in the media id, which Gallery turns back into the file written above.
        answer(shadowOf(main).getNextStartedActivityForResult(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/" + mediaId)));
        // The grid had only the add cell; one picked photo brings its count from 1 to 2.
        assertEquals(2, grid.getAdapter().getCount());
        return photo;
    }

    private void chooseGoodsType(int row) throws Exception {
        // The goods types come from the backend, and the chooser gets its click listener only once
        // they are loaded, so tapping earlier would do nothing.
        idleUntil("goods types loaded", () -> form.findViewById(R.id.ll_wupinfeilei).hasOnClickListeners());
        click(R.id.ll_wupinfeilei);
        // The row is the dialog's list position: row 2 shows 数码电器 and is saved as producttype "3",
        // row 1 shows 服装鞋帽 and is saved as "2".
        tapRow(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView(), row);
    }

    private void fillSenderAndReceiver() throws Exception {
        // Fills every required sender and receiver field; order number, goods type and photo are
        // left to each test.
        field(R.id.et_idCardScan).setText("320502198803150018");
        field(R.id.et_cardname).setText("陈红");
        field(R.id.et_enregister_phone).setText("13712345678");
        pickRegion("江苏省", "苏州市", "姑苏区");
        field(R.id.et_receive_name).setText("周立");
        field(R.id.et_receive_phone).setText("13598765432");
        field(R.id.et_receive_detail).setText("干将西路1号");
    }

    @Test
    public void onWifiTheFormIsSavedAndItsPhotoUploaded() throws Exception {
        ExpressTests.signIn(ExpressTests.LI, "0");
        ExpressTests.wifi(true);
        open();
        // The saved location is already in the sender address field when the form opens.
        assertEquals("江苏省苏州市吴中区东吴北路100号", text(R.id.et_auto_address));

        chooseGoodsType(2);
        assertEquals("数码电器", text(R.id.sp_type));

        final String orderNo = "SF" + System.currentTimeMillis();
        scanOrderNumber(orderNo);
        assertEquals(orderNo, text(R.id.et_qrcode));
        fillSenderAndReceiver();
        assertEquals("江苏省苏州市姑苏区", text(R.id.et_receive_address));
        final File photo = addGoodsPhoto("11");

        click(R.id.btn_re_commit);
        // The order number is made from the current time, so find picks out this run's record
        // among earlier ones.
        idleUntil("form saved", () -> find("express/receive", "orderNo", orderNo) != null);
        JSONObject saved = find("express/receive", "orderNo", orderNo);
        // The record carries the signed-in courier's id, the second entry of its array.
        assertEquals("E1002", saved.getString("employeeid"));
        assertEquals("3", saved.getString("producttype"));
        assertEquals("320502198803150018", saved.getString("senderIdNo"));
        assertEquals("江苏省苏州市吴中区东吴北路100号", saved.getString("senderAddress"));
        assertEquals("苏州市", saved.getString("receiverCity"));
        assertEquals("姑苏区", saved.getString("receiverArea"));

        // The record's recordid is what the photo upload sends as orderdbid, which links the two
        // records.
        final String record = saved.getString("recordid");
        idleUntil("photo uploaded", () -> find("express/photo", "orderdbid", record) != null);
        assertEquals("1", find("express/photo", "orderdbid", record).getString("type"));
        // The uploaded photo is deleted and the form is ready for the next consignment.
        idleUntil("photo file deleted", () -> !photo.exists());
        // After the upload the form is cleared for the next consignment and nothing stays queued.
        assertEquals("", text(R.id.et_qrcode));
        assertEquals("提交", text(R.id.btn_re_commit));
        assertEquals(0, GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().count());
    }

    @Test
    public void offWifiInManualModeTheSavedFormIsQueuedOnThePhone() throws Exception {
        ExpressTests.signIn(ExpressTests.LI, "0");
        ExpressTests.wifi(false);
        open();
        final String orderNo = "YT" + System.currentTimeMillis();
        field(R.id.et_qrcode).setText(orderNo);
        fillSenderAndReceiver();
        File photo = addGoodsPhoto("12");

        // No goods type is chosen: it is optional.
        click(R.id.btn_re_commit);
        // The toast marks the end of the save, after which both the backend record and the queue
        // row exist.
        idleUntil("queued", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject saved = find("express/receive", "orderNo", orderNo);
        // With no goods type chosen the record carries an empty producttype.
        assertEquals("", saved.getString("producttype"));
        List<EnRegisterBean> queue = GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().loadAll();
        assertEquals(1, queue.size());
        EnRegisterBean row = queue.get(0);
        assertEquals(orderNo, row.getOrderNo());
        // The queue row holds the same recordid as the backend record, tying the queued photo to
        // it.
        assertEquals(saved.getString("recordid"), row.getRecordid());
        assertEquals(photo.getAbsolutePath(), row.getPhotos1());
        // One photo fills only the first photo slot, leaving the second empty.
        assertEquals("", row.getPhotos2());
        // The queue row's time is today's date as month-day.
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date()), row.getTime());
        // The photo is kept on the phone and no photo record reached the backend.
        assertTrue(photo.exists());
        assertNull(find("express/photo", "orderdbid", saved.getString("recordid")));
    }

    @Test
    public void aTurnOfThePhoneKeepsTheWholeFormForTheSubmit() throws Exception {
        ExpressTests.signIn(ExpressTests.LI, "0");
        ExpressTests.wifi(false);
        open();
        chooseGoodsType(1);
        final String orderNo = "EM" + System.currentTimeMillis();
        field(R.id.et_qrcode).setText(orderNo);
        fillSenderAndReceiver();
        File photo = addGoodsPhoto("13");

        // The screen and its form are made again from their saved state.
        RuntimeEnvironment.setQualifiers("+land");
        main = controller.configurationChange().visible().get();
        idle();
        // The old form view belongs to the destroyed fragment, so the new one is fetched.
        form = main.getSupportFragmentManager().findFragmentByTag("home").getView();
        assertEquals("服装鞋帽", text(R.id.sp_type));
        assertEquals("江苏省苏州市姑苏区", text(R.id.et_receive_address));

        click(R.id.btn_re_commit);
        idleUntil("queued", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject saved = find("express/receive", "orderNo", orderNo);
        // The goods type chosen before the turn still reaches the record: row 1 becomes "2".
        assertEquals("2", saved.getString("producttype"));
        assertEquals("江苏省", saved.getString("receiverProvince"));
        assertEquals("苏州市", saved.getString("receiverCity"));
        assertEquals("姑苏区", saved.getString("receiverArea"));
        assertEquals(photo.getAbsolutePath(),
                GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().loadAll().get(0).getPhotos1());
    }

    @Test
    public void eachMissingOrWrongFieldStopsTheSubmit() throws Exception {
        ExpressTests.signIn(ExpressTests.LI, "0");
        open();
        String orderNo = "ZT" + System.currentTimeMillis();
        // Each step sets one more field and submits again, expecting the toast of the next check;
        // the empty first step submits a blank form.
        String[][] steps = {
                {"", "请扫描二维码"},
                {"qrcode", "请扫描或输入姓名"},
                {"name", "请输入正确的身份证号码"},
                {"id", "请输入手机号码"},
                {"badphone", "请输入正确的手机号码"},
                {"phone", "请输入收件人手机号码"},
        };
        for (String[] step : steps) {
            switch (step[0]) {
                case "qrcode": field(R.id.et_qrcode).setText(orderNo); break;
                case "name": field(R.id.et_cardname).setText("陈红");
                    // A 17-digit ID number is given with the name, so the following submit stops
                    // at the ID check.
                    field(R.id.et_idCardScan).setText("32050219880315001"); break;
                case "id": field(R.id.et_idCardScan).setText("320502198803150018"); break;
                // A phone number the screen rejects, so the next submit shows the wrong-number
                // toast instead of the missing-number one.
                case "badphone": field(R.id.et_enregister_phone).setText("12712345678"); break;
                case "phone": field(R.id.et_enregister_phone).setText("13712345678"); break;
                default: break;
            }
            click(R.id.btn_re_commit);
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        // Receiver phone and name are set together, leaving the address as the next missing field.
        field(R.id.et_receive_phone).setText("13598765432");
        field(R.id.et_receive_name).setText("周立");
        click(R.id.btn_re_commit);
        assertEquals("请输入收件人地址", ShadowToast.getTextOfLatestToast());
        pickRegion("江苏省", "苏州市", "姑苏区");
        click(R.id.btn_re_commit);
        // With the region picked, only the goods photo is still missing.
        assertEquals("请添加物品照片", ShadowToast.getTextOfLatestToast());
        // A stopped submit leaves the button text as it was, shows no progress bar and stores
        // nothing on the backend.
        assertEquals("提交", text(R.id.btn_re_commit));
        assertFalse(form.findViewById(R.id.progressbar).getVisibility() == View.VISIBLE);
        assertNull(find("express/receive", "orderNo", orderNo));
    }
}
