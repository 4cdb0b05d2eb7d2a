/*
 * Walks the app upgrade through its services and dialog against the backend replacement that
 * serves SERVED_APK. A version check starts CheckUpgradeService, which offers UpgradeDialog for
 * local version 1 and nothing for local version 2 against the served version 2. Confirming the
 * dialog downloads through UpgradeVerService, bound here to a real instance; the download is
 * checked against the MD5 and posts an EventMsg that Events records. Other tests cover a wrong
 * MD5, a missing file, a resumed partial download with BreakpointResumeResponseHandler, and the
 * notification-driven UpdateVersionService. UpdateStatusManager's downloading flag is shared
 * across tests and reset before each one.
 */
package com.dradador.pap.module.base.ui;

import static com.dradador.pap.Looping.nextStarted;
import static com.dradador.pap.Looping.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.BreakpointResumeResponseHandler;
import com.dradador.pap.common.utils.Md5Util;
import com.dradador.pap.common.utils.UpdateStatusManager;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.module.base.entity.UpdateInfo;
import com.dradador.pap.module.sys.bean.EventMsg;
import com.dradador.pap.service.CheckUpgradeService;
import com.dradador.pap.service.UpdateVersionService;
import com.dradador.pap.service.UpgradeVerService;
import com.loopj.android.http.AsyncHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The upgrade: version check (CheckUpgradeService) → UpgradeDialog → UpgradeVerService download
 * with MD5 check → install offer; the older UpdateVersionService. Against the backend
 * replacement, which serves stubs/backend/data/misc_upgrade.apk.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFlowTest {

    /**
     * A path relative to the working directory; tests compare its length and MD5 with what the app
     * reports and stores.
     */
    private static final File SERVED_APK = new File("stubs/backend/data/misc_upgrade.apk");

    /**
     * Keeps the text of the last EventMsg. The success path is expected to post "downloadSucc",
     * and the corrupt path nothing at all.
     */
    public static class Events {
        /**
         * volatile, so a value written on the posting thread is seen by the polling test thread.
         */
        volatile String last;

        @Subscribe
        public void onEvent(EventMsg msg) {
            last = msg.getMessage();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Events events = new Events();

    @Before
    public void setUp() {
        // Cleared before each test, so each test starts with no download marked as running.
        UpdateStatusManager.getManager().downloading = false;
        // On a device the public Download folder lies in the external storage directory (the
        // FileProvider's external-path); the host keeps them apart unless told.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Registered before any download starts, so no success event is missed; tearDown
        // unregisters it after each test.
        EventBus.getDefault().register(events);
        // bindService calls for UpgradeVerService are answered with this created instance's
        // binder, so the dialog's download runs inside the test.
        UpgradeVerService service = Robolectric.buildService(UpgradeVerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UpgradeVerService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * The file name follows the server version code, e.g. 2 gives szgaV2.apk in the public
     * Download folder.
     */
    private static File downloaded() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "szgaV" + Config.getServerVersionCode() + ".apk");
    }

    @Test
    public void checkOffersNewVersionDownloadsAndVerifiesIt() throws Exception {
        Config.setLocalVersionCode(1);
        // Starting the check only queues CheckUpgradeService; the test then starts the service by
        // hand with the queued intent.
        BaseApplication.getInstance().checkUpgrade(true, true);
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(CheckUpgradeService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildService(CheckUpgradeService.class, check).create().startCommand(0, 1);

        // The offer carries the served UpdateInfo: version 2, with the served file's size and MD5.
        Intent offer = nextStarted(UpgradeDialog.class);
        UpdateInfo info = (UpdateInfo) offer.getSerializableExtra("updateinfo");
        assertEquals(2, info.getVersionCode());
        assertEquals(SERVED_APK.length(), info.getSize());
        assertEquals(Md5Util.md5sum(SERVED_APK), info.getMd5());

        UpgradeDialog dialog = Robolectric.buildActivity(UpgradeDialog.class, offer).setup().get();
        assertEquals("发现新版本 1.1，是否更新？", ((android.widget.TextView) dialog.findViewById(R.id.txt_upgrade_info)).getText().toString());
        assertEquals("新增意见反馈\n修复升级下载中断后不能继续的问题",
                ((android.widget.TextView) dialog.findViewById(R.id.txt_update_now)).getText().toString());

        // The dialog's btn_logout button confirms the update.
        dialog.findViewById(R.id.btn_logout).performClick();
        waitUntil("package verified", () -> "downloadSucc".equals(events.last));

        assertTrue(ShadowToast.showedToast(app.getString(R.string.app_installing)));
        assertTrue(dialog.isFinishing());
        File apk = downloaded();
        assertEquals(Md5Util.md5sum(SERVED_APK), Md5Util.md5sum(apk));
        // MainUI offers the install of this file through the app's FileProvider.
        Uri uri = FileProvider.getUriForFile(app, "com.dradador.pap.fileProvider", apk);
        // The Download folder maps to the provider's download path, so the URI ends in
        // /download/szgaV2.apk.
        assertEquals("content://com.dradador.pap.fileProvider/download/szgaV2.apk", uri.toString());
    }

    @Test
    public void noOfferWhenTheLocalVersionIsCurrent() throws Exception {
        // Local code 2 equals the served version code, so the check reports the app as up to date
        // and starts nothing.
        Config.setLocalVersionCode(2);
        Intent check = new Intent(app, CheckUpgradeService.class).setAction("android.intent.action.CHECK_APP_UPGRADE")
                .putExtra("android.intent.extra.showtoast", true);
        Robolectric.buildService(CheckUpgradeService.class, check).create().startCommand(0, 1);
        waitUntil("answer", () -> ShadowToast.showedToast("已是最新版本"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Builds an UpgradeDialog from an UpdateInfo with only size, MD5 and an empty remark set.
     * Callers set the server version and download URL in Config first.
     */
    private UpgradeDialog offer(int size, String md5) {
        UpdateInfo info = new UpdateInfo();
        info.setSize(size);
        info.setMd5(md5);
        info.setRemark("");
        Intent intent = new Intent(app, UpgradeDialog.class).putExtra("updateinfo", info);
        return Robolectric.buildActivity(UpgradeDialog.class, intent).setup().get();
    }

    @Test
    public void corruptPackageIsRejectedAndDeleted() throws Exception {
        Config.setServerVersionCode(2);
        Config.setServerApkDownloadUrl(UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/version/apk"));
        // Expected outcome: the corrupt-file toast, no file left in the Download folder and no
        // event posted.
        UpgradeDialog dialog = offer((int) SERVED_APK.length(), "00000000000000000000000000000000");
        dialog.findViewById(R.id.btn_logout).performClick();
        waitUntil("md5 refused", () -> ShadowToast.showedToast(app.getString(R.string.upgrade_file_corrupt)));
        assertFalse(downloaded().exists());
        assertNull(events.last);
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        Config.setServerVersionCode(2);
        // A path the backend is not expected to serve, so the download fails.
        Config.setServerApkDownloadUrl(UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/version/none.apk"));
        UpgradeDialog dialog = offer((int) SERVED_APK.length(), Md5Util.md5sum(SERVED_APK));
        dialog.findViewById(R.id.btn_logout).performClick();
        waitUntil("failure shown", () -> ShadowToast.showedToast(app.getString(R.string.download_failure))
                && !UpdateStatusManager.getManager().downloading);
        assertFalse(UpdateStatusManager.getManager().downloading);
    }

    @Test
    public void interruptedDownloadResumesFromWhatIsThere() throws Exception {
        byte[] whole = Files.readAllBytes(SERVED_APK.toPath());
        // A partial download: the first 20000 bytes of the served file are written to part.apk.
        File part = new File(app.getCacheDir(), "part.apk");
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(whole, 0, 20000);
        }
        // done[0] marks onFinish and done[1] marks onSuccess. firstProgress keeps written and
        // total from the first callback only, with 0 meaning not yet set.
        final boolean[] done = new boolean[2];
        final int[] firstProgress = new int[2];
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(app, UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/version/apk"),
                new BreakpointResumeResponseHandler(part, client) {
                    @Override
                    public void onProgress(int written, int total) {
                        if (firstProgress[0] == 0) {
                            firstProgress[0] = written;
                            firstProgress[1] = total;
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        done[1] = true;
                    }

                    @Override
                    public void onFinish() {
                        done[0] = true;
                    }
                });
        // onFinish comes after both success and failure, so success is checked separately.
        waitUntil("download", () -> done[0]);
        assertTrue(done[1]);
        // Only the rest was asked for: the first chunk already counts the 20000 bytes there.
        assertTrue(firstProgress[0] > 20000 && firstProgress[0] <= 20000 + 4096);
        // Total counts the whole file, not only the missing part; e.g. a first 4096-byte chunk
        // reports 24096 written out of whole.length.
        assertEquals(whole.length, firstProgress[1]);
        // The resumed file ends up with the same MD5 as the served one.
        assertEquals(Md5Util.md5sum(SERVED_APK), Md5Util.md5sum(part));
    }

    @Test
    public void olderServiceDownloadsAndNotifies() throws Exception {
        Config.setServerApkDownloadUrl(UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/version/apk"));
        // service_id 5 gives the saved file the name pap_5.apk, which is checked below.
        Intent start = new Intent(app, UpdateVersionService.class).putExtra("service_id", 5);
        Robolectric.buildService(UpdateVersionService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is polled until its text says the download is complete.
        waitUntil("download complete", () -> {
            Notification n = shadowOf(nm).getNotification(0);
            return n != null && app.getString(R.string.download_complete)
                    .equals(shadowOf(n).getContentText().toString());
        });
        // The notification's content intent carries the downloaded file's path as its data.
        Intent install = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        File apk = new File(install.getData().getPath());
        assertEquals("pap_5.apk", apk.getName());
        assertEquals(Md5Util.md5sum(SERVED_APK), Md5Util.md5sum(apk));
    }
}
