/*
 * Shows ShareFragment in a bare FragmentActivity, taps a platform in its RecyclerView and reads
 * what was started and what was toasted. Only one client is registered with the package manager. A
 * tap on position 0 yields an ACTION_SEND intent aimed at that package with the link as
 * EXTRA_TEXT, while position 2 starts nothing and toasts a failure. With the first constructor
 * argument true the QR code is visible, and with false it is gone. The second test checks that a
 * shown dialog still shares its link after the host goes to the background and after it is
 * recreated.
 */
package com.dradador.pap.module.sys.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradador.pap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The app-wide share dialog (ShareFragment with ShareUtils): a tap hands the link to the chosen
 * platform's client app, or says the share failed when that client is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

    /** Shows the dialog and taps its platform at this position (0 微信好友, 1 朋友圈, 2 微博). */
    static View showAndTap(FragmentActivity host, ShareFragment dialog, int position) {
        dialog.show(host.getSupportFragmentManager(), "share");
        // Idling the main looper runs the pending fragment transaction so the dialog's view exists
        // before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        return tap(dialog, position);
    }

    /** Taps the platform at this position of the dialog that is showing; returns its QR code. */
    static View tap(ShareFragment dialog, int position) {
        RecyclerView targets = dialog.getView().findViewById(R.id.recyclerview_share);
        // The list is measured and laid out by hand at 480 by up to 800 pixels, because
        // findViewHolderForAdapterPosition finds no holder until views are bound by a layout pass.
        targets.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        targets.layout(0, 0, 480, 800);
        // The QR code view is fetched before the click and returned for the caller to check.
        View qrcode = dialog.getView().findViewById(R.id.img_qrcode);
        targets.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling after the click lets posted work such as the result toast run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return qrcode;
    }

    private static void installWechat() throws Exception {
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // The activity is registered with an ACTION_SEND filter for text/plain in the default
        // category, so an implicit send intent aimed at this package can resolve to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wechat, send);
    }

    @Test
    public void recommendingTheAppHandsItsLinkToWechatOrFails() throws Exception {
        installWechat();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // as the personal center's "recommend to a friend" opens it: with the QR code
        String page = "http://portal.example/econsole_app/app/download.html";
        View qrcode = showAndTap(host, new ShareFragment(true, page, "", ""), 0);
        assertEquals(View.VISIBLE, qrcode.getVisibility());
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.tencent.mm", shared.getPackage());
        assertEquals(page, shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // a news page to Weibo, whose client is not installed
        qrcode = showAndTap(host, new ShareFragment(false, "http://127.0.0.1:8380/econsole/news/105.html",
                "标题", "摘要"), 2);
        assertEquals(View.GONE, qrcode.getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDialogStillSharesItsLinkAfterTheBackgroundAndARotation() throws Exception {
        installWechat();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        String page = "http://portal.example/econsole_app/app/download.html";
        // Each pass shows a fresh dialog: the first pass sends the host to the background and
        // back, the second recreates it.
        for (boolean rotate : new boolean[]{false, true}) {
            new ShareFragment(true, page, "", "").show(host.get().getSupportFragmentManager(), "share");
            shadowOf(Looper.getMainLooper()).idle();
            if (rotate) {
                host.recreate();
            } else {
                host.pause().stop().restart().start().resume();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The fragment is looked up by its tag because after recreate both host.get() and the
            // fragment instance are new.
            tap((ShareFragment) host.get().getSupportFragmentManager().findFragmentByTag("share"), 0);
            assertEquals(page, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                    .getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
