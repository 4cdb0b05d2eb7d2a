/*
 * Tests the handling of JPush message broadcasts. push sends the broadcast the push service would
 * send, with the message kind as a JSON type in the extras. It then idles the main looper so that
 * the receiver and anything it posts run before the assertions. The tests check PushMessageManager
 * subscribers, the message-dot flag in SharePrefManager, the rows stored by PushMessageDao and the
 * list in PushMessageUi. Subscriptions and subscription settings are undone in finally blocks so
 * that later tests start from the default state.
 */
package com.dradador.pap.module.jpush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dradador.pap.R;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.jpush.dao.PushMessageDao;
import com.dradador.pap.module.jpush.entity.MessageType;
import com.dradador.pap.module.jpush.entity.PushMessage;
import com.dradador.pap.module.jpush.service.PushMessageManager;
import com.dradador.pap.module.jpush.service.PushMessageSubscriber;
import com.dradador.pap.widget.listview.PullRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A push message reaching the app (the JPush broadcast to its receiver): stored, the home
 * screen's message dot and subscribers told, and listed in the message centre (PushMessageUi).
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageUiTest {

    /** What the push service does when a message arrives. */
    static void push(int type, String title, String message) {
        // Setting the package addresses the broadcast to this app's own receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, title)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":" + type + "}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int rows(PullRefreshListView list) {
        // Counts data rows only, because the list count includes header and footer views; for
        // example, a count of 12 with one header and one footer gives 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void anAnnouncementIsStoredLightsTheDotAndIsListed() {
        // The dot is cleared first, so a true value after the push shows that this message set it.
        SharePrefManager.setMsgNotiShow(false);
        List<PushMessage> told = new ArrayList<>();
        PushMessageSubscriber home = (type, message) -> told.add(message);
        PushMessageManager.subscribeMessage(home);
        try {
            push(MessageType.ANNOUNCEMENT.getCode(), "停水通知", "明日九时至十七时园区部分区域停水");
        } finally {
            // Unsubscribes from every message type so that pushes in later tests do not reach this
            // list.
            for (MessageType type : MessageType.values()) PushMessageManager.unsubscribeMessage(type, home);
        }
        assertEquals(1, told.size());
        assertEquals("停水通知", told.get(0).getTitle());
        assertTrue(SharePrefManager.isMsgNotiShow());
        // what the home screen's ticker reads
        List<PushMessage> latest = PushMessageDao.getInstance(RuntimeEnvironment.getApplication())
                .geMessageByPage(3, 0, MessageType.ANNOUNCEMENT.getCode());
        assertEquals("明日九时至十七时园区部分区域停水", latest.get(0).getContent());

        PushMessageUi ui = Robolectric.buildActivity(PushMessageUi.class, new Intent(RuntimeEnvironment.getApplication(),
                PushMessageUi.class).putExtra("type", MessageType.ANNOUNCEMENT.getCode())).setup().get();
        assertEquals("公告", ((TextView) ui.findViewById(R.id.titlebar_title)).getText().toString());
        PullRefreshListView list = ui.findViewById(R.id.data_list);
        // Adapter position 1 holds the first listed message here.
        assertEquals("停水通知", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title))
                .getText().toString());
    }

    @Test
    public void unsubscribedAndUnknownKindsAreDropped() {
        PushMessageDao dao = PushMessageDao.getInstance(RuntimeEnvironment.getApplication());
        // Counts stored messages with the same query used after the pushes, so only the difference
        // matters.
        int before = dao.geMessageByPage(1000, 0, -1).size();
        // LATEST_NEWS is unsubscribed only around its first push; finally turns it back on for the
        // later push and for other tests.
        SharePrefManager.setSubScribe(MessageType.LATEST_NEWS, false);
        try {
            push(MessageType.LATEST_NEWS.getCode(), "资讯", "退订了的类别");
        } finally {
            SharePrefManager.setSubScribe(MessageType.LATEST_NEWS, true);
        }
        // Type 99 matches no MessageType, so this message is not stored either.
        push(99, "?", "不认识的类别");
        assertEquals(before, dao.geMessageByPage(1000, 0, -1).size());
        // After resubscribing, the same kind is stored again, raising the count by exactly one.
        push(MessageType.LATEST_NEWS.getCode(), "资讯", "重新订阅后收到");
        assertEquals(before + 1, dao.geMessageByPage(1000, 0, -1).size());
    }

    @Test
    public void theMessageCentrePagesByTen() {
        for (int i = 1; i <= 12; i++) {
            // Twelve messages of one kind: the centre shows ten, newest first, with a footer that
            // loads more.
            push(MessageType.UPDATE_INFO.getCode(), "", "更新提示 " + i);
        }
        PushMessageUi ui = Robolectric.buildActivity(PushMessageUi.class, new Intent(RuntimeEnvironment.getApplication(),
                PushMessageUi.class).putExtra("type", MessageType.UPDATE_INFO.getCode())).setup().get();
        assertEquals("消息中心", ((TextView) ui.findViewById(R.id.titlebar_title)).getText().toString());
        PullRefreshListView list = ui.findViewById(R.id.data_list);
        assertEquals(10, rows(list));
        TextView newest = list.getAdapter().getView(1, null, list).findViewById(R.id.content);
        assertEquals("更新提示 12", newest.getText().toString());
        assertEquals("查看更多", ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)
                .findViewById(R.id.pull_footer_hint)).getText().toString());
        // Clicking the footer loads the remaining two, and its text then shows that everything has
        // been loaded.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        assertEquals(12, rows(list));
        assertEquals("已全部加载", ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)
                .findViewById(R.id.pull_footer_hint)).getText().toString());
    }
}
