/*
 * Drives the lawyer declaration, the lawyer picker, the saved applicant and car pickers and the
 * certificate photo screen under Robolectric, seeding records straight into the local database
 * with raw SQL. Before each test emptyTables leaves the three DAO tables with no rows, and after
 * it closeAll destroys every activity that MattersKit.start opened. A picker's answer is read from
 * its shadow result intent. For the declaration, that answer is fed back with receiveResult
 * together with the intent the declaration itself started, so the result reaches the screen the
 * way a real round trip would.
 */
package com.dradador.pap.module.matters.ui;

import static com.dradador.pap.module.matters.MattersKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dradador.pap.Looping;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.module.matters.bean.ApplyUserInfo;
import com.dradador.pap.module.matters.bean.CarInfo;
import com.dradador.pap.module.matters.bean.LawyerBean;
import com.dradador.pap.module.matters.bean.PictureBean;
import com.dradador.pap.module.matters.dao.ApplyUserDao;
import com.dradador.pap.module.matters.dao.CarInfoDao;
import com.dradador.pap.module.matters.dao.LawyerDao;
import com.dradador.pap.widget.horizontallistview.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Lawyer declaration with the lawyer picker, the lawyer's certificate photos, and the saved-record
 * pickers; the records are in the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class LawyerAndPickersTest {

    /**
     * Writable handle set in emptyTables and used by lawyer() and the inline inserts, so seeded
     * rows land in the same database the DAOs read.
     */
    private SQLiteDatabase db;

    @Before
    public void emptyTables() {
        db = DBHelper.getDBHelper(BaseApplication.instance).getWritableDatabase();
        LawyerDao.getInstance(BaseApplication.instance).queryAllItems(); // the DAOs make their tables
        ApplyUserDao.getInstance(BaseApplication.instance).queryAllItems();
        CarInfoDao.getInstance(BaseApplication.instance).queryAllItems();
        // The deletes come after the three DAO queries, because SQLiteDatabase.delete throws on a
        // table that does not exist yet; a null where clause removes every row.
        for (String table : new String[]{LawyerDao.TABLE_NAME, ApplyUserDao.TABLE_NAME, CarInfoDao.TABLE_NAME}) {
            db.delete(table, null, null);
        }
    }

    @After
    public void close() {
        // Pauses, stops and destroys every controller MattersKit.start recorded and clears the
        // list, so no screen from this test outlives it.
        closeAll();
    }

    /**
     * Area, mobile and office are fixed; only name and certificate number vary, and they are bound
     * as arguments so each picker row can be told apart by them.
     */
    private void lawyer(String name, String number) {
        db.execSQL("INSERT INTO Lawyer(NAME, CERTIFICATE_NUM, AREA, MOBILE, OFFICE) VALUES (?, ?, '苏州市', '13800000001', '苏州示例律师事务所')",
                new Object[]{name, number});
    }

    private static View row(ListView list, int position) {
        // Uses the wrapped data adapter, so position 0 is the first record even when the list has
        // header views; a null convertView builds a new row view on each call.
        return data(list).getView(position, null, list);
    }

    @Test
    public void pickedLawyerFillsTheNewLawyerDeclaration() throws Exception {
        lawyer("王律师", "13205200010001");
        lawyer("李律师", "13205200010002");
        Intent open = new Intent(BaseApplication.instance, LawyerDeclareFragmentUI.class)
                .putExtra("projectId", "p1").putExtra("deptId", "d1");
        LawyerDeclareFragmentUI declare = start(LawyerDeclareFragmentUI.class, open);
        oper(declare);
        // The started intent is kept because receiveResult below needs that same intent to route
        // the picker's result back to the declaration.
        Intent sent = Looping.nextStarted(LawyerModuleUI.class);
        LawyerModuleUI picker = start(LawyerModuleUI.class, sent);
        ListView list = picker.findViewById(R.id.listView);
        assertEquals(2, rows(list));

        // Position 1 holds the second lawyer inserted; the name checked below confirms that the
        // rows follow insert order.
        row(list, 1).performClick();
        picker.findViewById(R.id.bu_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        LawyerBean chosen = shadowOf(picker).getResultIntent().getParcelableExtra("lawyerBean");
        assertEquals("李律师", chosen.getName());

        // Only name and certificate number are checked here: they are the two fields the picked
        // bean fills on the new-lawyer tab.
        shadowOf(declare).receiveResult(sent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("李律师", text(root(declare), R.id.et_lawyer_name));
        assertEquals("13205200010002", text(root(declare), R.id.et_certificate_num));

        ((RadioButton) declare.findViewById(R.id.radio_old)).setChecked(true);
        // The registered-lawyer tab has no et_lawyer_name view, so a null lookup shows the switch
        // is done; the title-bar action is hidden on that tab.
        Looping.waitUntil("registered lawyer tab", () -> declare.findViewById(R.id.et_lawyer_name) == null);
        assertEquals(View.GONE, declare.findViewById(R.id.titlebar_oper).getVisibility());
    }

    @Test
    public void pickersReturnTheChosenRecordAlsoAfterADeleteAboveIt() throws Exception {
        for (int i = 1; i <= 3; i++) {
            db.execSQL("INSERT INTO ApplyUser(UNIT, PHONE, PERSON, GOODS, BRIGADE, APPLY_CONTENT) VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[]{"单位" + i, "1380000000" + i, "联系人" + i, "钢材", "一大队", "运输"});
        }
        ApplyUserMouldUI users = start(ApplyUserMouldUI.class, null);
        ListView list = users.findViewById(R.id.mlist);
        waitRows("applicants", list, 3);
        // Position 2 is the third applicant inserted, the one with unit 单位3.
        row(list, 2).performClick();
        // Long press shows the delete button; back first leaves that mode.
        View first = row(list, 0);
        // Calls the long-click listener directly with position 0 to put the first row into delete
        // mode.
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        users.onBackPressed();
        // Back while in delete mode only leaves that mode; the screen must stay open.
        assertFalse(users.isFinishing());
        assertEquals(View.GONE, first.findViewById(R.id.btn_del).getVisibility());
        // A new row 0 view is built after back, and clicking its delete button removes the first
        // record, so three stored applicants become two.
        row(list, 0).findViewById(R.id.btn_del).performClick();
        assertEquals(2, ApplyUserDao.getInstance(users).queryAllItems().size());

        users.findViewById(R.id.bu_done).performClick();
        ApplyUserInfo chosen = shadowOf(users).getResultIntent().getParcelableExtra("apply_user");
        // Worked case: the rows were 单位1, 单位2 and 单位3, and 单位3 was tapped at position 2. Deleting
        // 单位1 moves it to position 1, yet the result still names 单位3, so the selection follows the
        // record and not its position.
        assertEquals("单位3", chosen.getUnit());

        // A car chosen comes back as "carinfo"; chosen and tapped again, nothing: cancelled.
        db.execSQL("INSERT INTO MatterCarInfo(CAR_NUM, DRIVER, DRIVER_NUM) VALUES (?, ?, ?)",
                new Object[]{"苏E12345", "张三", "320508198503120012"});
        CarInfoMoudleUI cars = start(CarInfoMoudleUI.class, null);
        ListView carList = cars.findViewById(R.id.listView);
        waitRows("cars", carList, 1);
        row(carList, 0).performClick();
        cars.findViewById(R.id.bu_done).performClick();
        assertEquals("苏E12345", ((CarInfo) shadowOf(cars).getResultIntent().getParcelableExtra("carinfo")).getCar_num());
        // Tapping the selected car again clears the choice, so done finishes with RESULT_CANCELED
        // instead of returning a car.
        row(carList, 0).performClick();
        cars.findViewById(R.id.bu_done).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cars).getResultCode());
    }

    @Test
    public void certificatePhotoPickedFromTheGalleryIsCompressedAndAddedBeforeTheAddTile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(BaseApplication.instance.getCacheDir(), "certificate.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 300×200 PNG so the screen has actual image bytes to compress.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LawyerCertificateUI ui = start(LawyerCertificateUI.class, null);
        ui.onWindowFocusChanged(true);
        HorizontalListView row = ui.findViewById(R.id.lawyerListView);
        // Before any photo the row holds one item, the add tile, which the checks below expect at
        // the end once a photo is added.
        assertEquals(1, row.getAdapter().getCount());

        row.performItemClick(null, 0, 0);
        popup().findViewById(R.id.bu_check_picture).performClick();
        Intent gallery = Looping.next();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery answer carries a file uri pointing at the PNG written above, as the intent's
        // data.
        shadowOf(ui).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Polled, because the photo appears in the row only after the result is handled and the
        // image compressed.
        Looping.waitUntil("photo added", () -> row.getAdapter().getCount() == 2);
        PictureBean photo = (PictureBean) row.getAdapter().getItem(0);
        // A non-empty file shows the compressed copy was really written.
        assertTrue(photo.getFile().length() > 0);
        assertEquals(R.drawable.icon_add_gray, ((PictureBean) row.getAdapter().getItem(1)).getResourceId());
        // The entrust row still holds only its one item, so the photo went into the certificate
        // row alone.
        assertEquals(1, ((HorizontalListView) ui.findViewById(R.id.entrustListView)).getAdapter().getCount());
    }
}
