/*
 * Opens NewsDetailUI by both of its ways in. By news id, the screen loads the article and renders
 * its body into the WebView; by address, the WebView loads that address unchanged. The title-bar
 * action starts ShareNewsUI with url, title, summary and image extras. The test registers an
 * ACTION_SEND text/plain handler for two client packages on the shadow package manager and leaves
 * the third unregistered, so that third share fails with a toast. waitFor comes from
 * NewsFragmentUITest and polls for the asynchronous loads.
 */
package com.dradador.pap.module.news.ui;

import static com.dradador.pap.module.news.ui.NewsFragmentUITest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradador.pap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * News detail (NewsDetailUI) as a picture-news tap opens it (only the id), its share action
 * (ShareNewsUI), and the notice list's way in (only the address).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailUITest {

    static NewsDetailUI open(Intent intent) {
        // setClass points the caller's intent, extras and all, at NewsDetailUI; setup runs the
        // activity through to resumed.
        return Robolectric.buildActivity(NewsDetailUI.class,
                intent.setClass(RuntimeEnvironment.getApplication(), NewsDetailUI.class)).setup().get();
    }

    @Test
    public void detailShowsTheArticleAndSharesIt() throws Exception {
        // The id is passed as a long; the title is awaited because the article loads
        // asynchronously.
        NewsDetailUI ui = open(new Intent().putExtra("id", 106L));
        TextView title = ui.findViewById(R.id.title);
        assertTrue(waitFor(() -> title.getText().length() > 0));
        assertEquals("姑苏分局破获一起跨省盗窃案", title.getText().toString());
        // The info line is the source and the date joined by two spaces.
        assertEquals("姑苏分局  2024-05-26", ((TextView) ui.findViewById(R.id.info)).getText().toString());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) ui.findViewById(R.id.web_content))
                .getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("民警连续追踪十余天"));
        // The loading view is hidden once the article body is shown.
        assertEquals(View.GONE, ui.findViewById(R.id.view_loading).getVisibility());

        ui.findViewById(R.id.titlebar_oper).performClick();
        Intent share = shadowOf(ui).getNextStartedActivity();
        assertEquals(ShareNewsUI.class.getName(), share.getComponent().getClassName());
        // The share address and image address are both built from the news id: news/106.html and
        // news/img/106.png.
        assertTrue(share.getStringExtra("url").endsWith("/econsole/news/106.html"));
        assertEquals("姑苏分局破获一起跨省盗窃案", share.getStringExtra("title"));
        assertEquals("民警连续追踪十余天，抓获犯罪嫌疑人三名。", share.getStringExtra("summary"));
        assertTrue(share.getStringExtra("imgUrl").endsWith("/econsole/news/img/106.png"));

        // QQ's and Weibo's clients are installed: the news and its link (once) go to them;
        // WeChat's is not: the share fails
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        // The filter needs the default category and the text/plain type to match the plain-text
        // send intents the chooser starts.
        send.addDataType("text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        for (String client : new String[] {"com.tencent.mobileqq", "com.sina.weibo"}) {
            ComponentName app = new ComponentName(client, client + ".Share");
            shadowOf(ui.getPackageManager()).addActivityIfNotPresent(app);
            shadowOf(ui.getPackageManager()).addIntentFilterForActivity(app, send);
        }
        String link = share.getStringExtra("url");
        ShareNewsUI chooser = Robolectric.buildActivity(ShareNewsUI.class, share).setup().get();
        // The QR code image is hidden in this chooser.
        assertEquals(View.GONE, chooser.findViewById(R.id.img_erweima).getVisibility());
        chooser.findViewById(R.id.img_qq).performClick();
        assertTrue(chooser.isFinishing());
        // Read from the application's shadow, which records activity starts from every context,
        // including the chooser that has already finished.
        Intent shared = shadowOf(ui.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", shared.getPackage());
        assertEquals("姑苏分局破获一起跨省盗窃案", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        // The first client gets the summary, a space, then the link.
        assertEquals("民警连续追踪十余天，抓获犯罪嫌疑人三名。 " + link, shared.getStringExtra(Intent.EXTRA_TEXT));

        // A new chooser is built for each share, because each one finishes after a tap.
        Robolectric.buildActivity(ShareNewsUI.class, share).setup().get().findViewById(R.id.img_sina).performClick();
        shared = shadowOf(ui.getApplication()).getNextStartedActivity();
        assertEquals("com.sina.weibo", shared.getPackage());
        // Unlike the first client, the second gets the link straight after the summary with no
        // space.
        assertEquals("民警连续追踪十余天，抓获犯罪嫌疑人三名。" + link, shared.getStringExtra(Intent.EXTRA_TEXT));

        chooser = Robolectric.buildActivity(ShareNewsUI.class, share).setup().get();
        // This client's package has no registered send handler, so the share fails; the toast is
        // awaited because it may be posted later.
        chooser.findViewById(R.id.img_wechat).performClick();
        assertTrue(chooser.isFinishing());
        assertTrue(waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void anAddressIsOpenedAsItIsAndAnUnknownNewsCannotBeShared() throws Exception {
        String url = "http://127.0.0.1:8380/econsole/news/101.html";
        NewsDetailUI notice = open(new Intent().putExtra("url", url).putExtra("channel_id", 1));
        // The address is loaded exactly as given, not rebuilt from an id.
        assertEquals(url, shadowOf((WebView) notice.findViewById(R.id.web_content)).getLastLoadedUrl());
        assertEquals(View.GONE, notice.findViewById(R.id.view_loading).getVisibility());

        // An unknown id produces a toast saying the news does not exist; after that, the share
        // action starts nothing and shows a toast saying there is no link to share.
        NewsDetailUI unknown = open(new Intent().putExtra("id", 999L));
        assertTrue(waitFor(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast())));
        unknown.findViewById(R.id.titlebar_oper).performClick();
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertEquals("这条资讯没有可分享的链接", ShadowToast.getTextOfLatestToast());
    }
}
