/*
 * Drives MoveCarUI with a stored account mobile, a fixed position given to LocationClient and
 * mounted external storage. It checks car type loading, form validation, a submit the backend
 * replacement records, and the sixty-second cooldown after the service refuses a plate. setUp
 * waits until the location field shows the fixed address and a car type is filled in, so each test
 * starts from a loaded form. until() is the shared polling loop, and records() reads what the
 * service has stored through Looping. The camera is simulated by writing a small JPEG to the
 * output uri the screen put in its capture intent.
 */
package com.dradador.pap.module.movecar.ui;

import com.dradador.pap.Looping;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.module.sys.dao.CacheDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Move car (MoveCarUI) against the move-car service of the backend replacement: car types,
 * location, photo, validation, the encrypted submit and the cooldown after a refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveCarUITest {
    /**
     * Address of the car-type request; the screen caches the response under this key, which the
     * first test checks through CacheDao.
     */
    private static final String CAR_TYPE_URL = "http://api.movecar.example:8090/api-v7.0.1/ws/movecar/getCarTypeGA";
    /**
     * Fed in through the location and expected back both in the location field and in the stored
     * request.
     */
    private static final String ADDRESS = "江苏省苏州市姑苏区人民路100号";

    private ActivityController<MoveCarUI> controller;
    private MoveCarUI ui;

    @Before
    public void setUp() throws Exception {
        AppUser user = new AppUser();
        // This mobile is expected to be prefilled in et_mobile and to reach the service as tel.
        user.setMobile("13800138000");
        AccountModule.getModule().saveAccountMsg(user);
        BDLocation here = new BDLocation();
        here.setLatitude(31.299565);
        here.setLongitude(120.585244);
        here.setAddrStr(ADDRESS);
        // The screen's location comes from this position; tearDown sets it back to null so it does
        // not carry over into other tests.
        LocationClient.setPosition(here);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        controller = Robolectric.buildActivity(MoveCarUI.class).setup();
        ui = controller.get();
        // Waits for both the address and a car type, since the location and the car-type list
        // arrive asynchronously.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(R.id.et_location).equals(ADDRESS) && text(R.id.txt_car_type).length() > 0;
            }
        });
    }

    @After
    public void tearDown() {
        // The controller is built directly rather than through MattersKit, so it is destroyed
        // here.
        controller.pause().stop().destroy();
        LocationClient.setPosition(null);
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // Polls for up to 30 s of real time. Each round idles the main looper so posted callbacks
        // run, then sleeps 25 ms so background work can advance. The final assertTrue checks once
        // more, so a condition met right at the deadline still passes, and a timeout fails with
        // "timed out".
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline && !condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }

    private String text(int id) {
        return ((TextView) ui.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) ui.findViewById(id)).setText(value);
    }

    private static JSONArray records(String kind) throws Exception {
        return Looping.records(kind);
    }

    /** Taps the photo area; the camera writes its picture where the screen asked and returns OK. */
    private void takePhoto() throws Exception {
        ui.findViewById(R.id.layout_take_photo).performClick();
        Intent camera = shadowOf(ui).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The screen chooses the picture's location through EXTRA_OUTPUT, and the 64×48 JPEG is
        // written to that path as a camera would write it.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        // The data intent is null because the picture already sits at the output uri; the wait
        // below ends when the thumbnail is set.
        shadowOf(ui).receiveResult(camera, Activity.RESULT_OK, null);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) ui.findViewById(R.id.img)).getDrawable() != null;
            }
        });
    }

    @Test
    public void submitReachesTheServiceEncryptedAndIsStoredDecrypted() throws Exception {
        assertEquals("小型汽车", text(R.id.txt_car_type));
        assertEquals("13800138000", text(R.id.et_mobile));
        assertNotNull("car types are cached", CacheDao.getInstance(ui).queryBean(CAR_TYPE_URL));

        // The car type list offers what the service sent.
        ui.findViewById(R.id.txt_car_type).performClick();
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        // Item 2 of the popup list is the new-energy small car type, whose id is expected as 52 in
        // the stored request.
        types.performItemClick(null, 2, 2);
        assertEquals("小型新能源汽车", text(R.id.txt_car_type));

        // Typed in lower case without a prefix; the worked result below, 苏ED12345, shows that the
        // screen adds the 苏 prefix and upper-cases the letters.
        type(R.id.et_chePai, "d12345");
        takePhoto();
        // Counting first makes the check independent of records already stored.
        int before = records("movecar").size();
        ui.findViewById(R.id.bu_commit).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ui.isFinishing();
            }
        });

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONArray stored = records("movecar");
        assertEquals(before + 1, stored.size());
        // The newest record is the last one in the array.
        JSONObject request = stored.getJSONObject(stored.size() - 1);
        assertEquals("苏ED12345", request.getString("carNo"));
        assertEquals("52", request.getString("carTypeId"));
        assertEquals("13800138000", request.getString("tel"));
        assertEquals(ADDRESS, request.getString("address"));
        // A positive size shows the photo travelled with the request.
        assertTrue(request.getJSONObject("carfile").getIntValue("size") > 0);
    }

    @Test
    public void invalidFormsAreNotSent() throws Exception {
        int before = records("movecar").size();
        Button submit = (Button) ui.findViewById(R.id.bu_commit);

        // Each form error is fixed in turn so the next check is reached. The order is plate ("A12"
        // is too short), mobile (7 digits), location (a blank string counts as empty) and photo
        // (none taken).
        type(R.id.et_chePai, "A12");
        submit.performClick();
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());

        type(R.id.et_chePai, "A12345");
        type(R.id.et_mobile, "1380013");
        submit.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(R.id.et_mobile, "13800138000");
        type(R.id.et_location, " ");
        submit.performClick();
        assertEquals("请输入您的位置信息", ShadowToast.getTextOfLatestToast());

        type(R.id.et_location, ADDRESS);
        submit.performClick();
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());

        // Idles the main looper so that any queued submit would have run before the record count
        // is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, records("movecar").size());
        assertFalse(ui.isFinishing());
    }

    @Test
    public void refusedSubmitWaitsSixtySecondsBeforeTheNextTry() throws Exception {
        // Seven characters pass the screen's check but not the service's plate rule.
        type(R.id.et_chePai, "ABCDEFG");
        takePhoto();
        final Button submit = (Button) ui.findViewById(R.id.bu_commit);
        submit.performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "车牌号格式错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal the button is disabled and shows the remaining seconds.
        assertFalse(submit.isEnabled());
        // The pattern accepts 50 to 59 seconds, since part of the first second may already have
        // passed while polling for the toast.
        assertTrue(submit.getText().toString(), submit.getText().toString().matches("请您5\\d秒后再试"));

        // Advances the main looper clock by 60 s, so the countdown's posted ticks run without real
        // waiting and the button returns to 提交.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(submit.isEnabled());
        assertEquals("提交", submit.getText().toString());
        assertFalse(ui.isFinishing());
    }
}
