/*
 * Drives the case detail screen through three flows against the stub backend: undoing a waiting
 * case, rating a finished case and reading a returned case's reason, and downloading then opening
 * a truck pass. Each test first gets a fresh user id in guid. open() turns a sample key into the
 * case id the screen loads, so tests do not see each other's undos or ratings. Screens are started
 * through the matters kit, and the test waits on them with Looping until their state text is
 * filled.
 */
package com.dradador.pap.module.banjian.detail;

import static com.dradador.pap.module.matters.MattersKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RadioGroup;

import com.dradador.pap.Looping;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.module.matters.ui.BigzoomImageUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A case's detail: status and return reason, undo, rating, the truck pass download; against
 * stubs/backend/routes_matters.py (each test account has its own copies of the sample cases).
 */
@RunWith(RobolectricTestRunner.class)
public class BanjianDetailUITest {

    /**
     * Each test sets this from freshUser() before any open() call, because open() puts it in front
     * of every case id.
     */
    private String guid;

    @After
    public void close() {
        closeAll();
    }

    /**
     * Builds the case id as guid + "-" + key, e.g. "<guid>-waiting-01", and passes type and tab
     * through unchanged. It returns only once tv_state shows text, which is taken as the sign that
     * the detail has loaded.
     */
    private BanjianDetailUI open(String key, String type, String tab) throws Exception {
        Intent intent = new Intent(BaseApplication.instance, BanjianDetailUI.class)
                .putExtra("id", guid + "-" + key).putExtra("type", type).putExtra("currenttab", tab);
        BanjianDetailUI ui = start(BanjianDetailUI.class, intent);
        Looping.waitUntil("detail of " + key, () -> text(root(ui), R.id.tv_state).length() > 0);
        return ui;
    }

    @Test
    public void waitingCaseIsUndoneOnceAndThenShowsAsUndone() throws Exception {
        guid = freshUser();
        BanjianDetailUI ui = open("waiting-01", "1", "4");
        assertEquals("居民身份证换领", text(root(ui), R.id.tv_banjianname));
        assertEquals("2019-04-02", text(root(ui), R.id.tv_chengnuotime));
        assertEquals("待预审", text(root(ui), R.id.tv_state));
        // Opened before the undo, so this second screen still shows the cancel button and can try
        // the undo again.
        BanjianDetailUI again = open("waiting-01", "1", "4");

        ui.findViewById(R.id.cacelbtn).performClick();
        // A successful undo closes the screen with RESULT_OK.
        Looping.waitUntil("undone", ui::isFinishing);
        assertEquals("该办件已撤销", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());

        // A second undo (from the screen opened before) is refused with the server's reason.
        ShadowToast.reset();
        // The toast was reset first because the refusal carries the same text as the success
        // toast; without the reset, the wait below would pass at once.
        again.findViewById(R.id.cacelbtn).performClick();
        Looping.waitUntil("refused", () -> "该办件已撤销".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // A fresh screen shows the server's new state and hides the cancel button.
        BanjianDetailUI undone = open("waiting-01", "1", "4");
        assertEquals("已撤销", text(root(undone), R.id.tv_state));
        assertEquals(View.GONE, undone.findViewById(R.id.cacelbtn).getVisibility());
    }

    @Test
    public void finishedCaseIsRatedOnceAndReturnedCaseShowsItsReason() throws Exception {
        guid = freshUser();
        BanjianDetailUI ui = open("excuted-32", "1", "3");
        assertEquals(View.VISIBLE, ui.findViewById(R.id.commentlayout).getVisibility());
        ((RadioGroup) ui.findViewById(R.id.scoregroup)).check(R.id.satisfacte);
        // A score with no comment text is refused, and the screen stays open.
        ui.findViewById(R.id.submitcomment).performClick();
        Looping.waitUntil("refusal", () -> "请输入评价内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ui.isFinishing());

        // Once text is typed, the same submit succeeds and closes the screen.
        type(root(ui), R.id.commentcontent, "材料一次讲清楚");
        ui.findViewById(R.id.submitcomment).performClick();
        Looping.waitUntil("rated", ui::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        // Opened again, the rating is shown and locked.
        BanjianDetailUI rated = open("excuted-32", "1", "3");
        assertEquals(R.id.satisfacte, ((RadioGroup) rated.findViewById(R.id.scoregroup)).getCheckedRadioButtonId());
        assertEquals("材料一次讲清楚", text(root(rated), R.id.commentcontent));
        assertEquals(View.GONE, rated.findViewById(R.id.submitcomment).getVisibility());

        // A returned case opened on tab "5" shows its state and the reason the server gave.
        BanjianDetailUI back = open("back-40", "1", "5");
        assertEquals("已退回", text(root(back), R.id.tv_state));
        assertEquals("缺少房屋租赁合同", text(root(back), R.id.tv_back_reason));
    }

    @Test
    public void truckPassIsDownloadedThenOpened() throws Exception {
        guid = freshUser();
        BanjianDetailUI ui = open("excuted-30", "2", "3");
        assertEquals(View.VISIBLE, ui.findViewById(R.id.layout_down_traffic).getVisibility());
        // The first click on the label starts the download.
        ui.findViewById(R.id.txt_traffic_down).performClick();
        // the label changes with the last chunk; the file is in place when the scan broadcast goes
        Looping.waitUntil("downloaded", () -> "打开".equals(text(root(ui), R.id.txt_traffic_down))
                && !shadowOf(BaseApplication.instance).getBroadcastIntents().isEmpty());

        // The pass is saved under the app's external files dir as passport/<guid>-excuted-30.jpg.
        // Decoding it to a bitmap 400 pixels wide shows that the file is a readable image.
        File pass = new File(BaseApplication.instance.getExternalFilesDir(null), "passport/" + guid + "-excuted-30.jpg");
        assertEquals(400, BitmapFactory.decodeFile(pass.getPath()).getWidth());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(BaseApplication.instance).getBroadcastIntents().get(0).getAction());

        // Once the pass is downloaded, the same label opens the saved file in BigzoomImageUI and
        // passes its path as filePath.
        ui.findViewById(R.id.txt_traffic_down).performClick();
        assertEquals(pass.getPath(), Looping.nextStarted(BigzoomImageUI.class).getStringExtra("filePath"));
    }
}
