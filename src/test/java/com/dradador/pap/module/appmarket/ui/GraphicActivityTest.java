/*
 * Tests GraphicActivity against AppMenu and AppInfo rows written into the app's database before
 * the screen opens. Each test clears the rows of its own app id, writes top-level menus with
 * parent 0 and child menus under a parent row id, then opens the activity with that id. Top-level
 * menus fill the left, middle and right buttons in order. A menu with a URL is fetched and its
 * reply appended to the list, while one with children opens a popup of them ordered by
 * ORDER_INDEX. With no menus written, the app's local index.html is loaded. The last test drives
 * the login dialog from the title bar's popup.
 */
package com.dradador.pap.module.appmarket.ui;

import static com.dradador.pap.Looping.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.appmarket.dao.AppInfoDao;
import com.dradador.pap.module.appmarket.dao.AppMenuDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The app market page (GraphicActivity): bottom menu groups from the local database, menu
 * replies from their URLs appended to the list; without menus the app's local web page; the
 * login entry of its "more" popup (LoginDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class GraphicActivityTest {

    /**
     * Runs both CREATE_TABLE statements on every call, so the tables exist before any insert or
     * delete even if the screen has not opened yet.
     */
    private static SQLiteDatabase db() {
        SQLiteDatabase db = DBHelper.getDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL(AppMenuDao.CREATE_TABLE);
        db.execSQL(AppInfoDao.CREATE_TABLE);
        return db;
    }

    /**
     * Returns the new row id, used as PARENT_ID for child menus. A null menuId leaves URL null,
     * for a group that only opens its children; otherwise, for example, "21" gives
     * econsole/api/appmarket/menu/21 on Config.HOST and Config.PORT.
     */
    private static long menu(int appId, long parent, String title, String menuId, int order) {
        ContentValues row = new ContentValues();
        row.put("APP_ID", appId);
        row.put("PARENT_ID", parent);
        row.put("TITLE", title);
        row.put("URL", menuId == null ? null : UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/appmarket/menu/" + menuId));
        row.put("TYPE", 1);
        row.put("ORDER_INDEX", order);
        return db().insert("AppMenu", null, row);
    }

    /**
     * The title and app id travel as the bTitle and appId extras, and setup brings the screen to
     * the resumed state.
     */
    private static GraphicActivity open(int appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphicActivity.class)
                .putExtra("bTitle", "警务服务").putExtra("appId", appId);
        return Robolectric.buildActivity(GraphicActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void menuGroupsShowAndMenuRepliesAreListed() throws Exception {
        // Clearing app 77's menus first keeps rows from earlier runs from adding buttons or
        // children.
        db().delete("AppMenu", "APP_ID = ?", new String[]{"77"});
        long left = menu(77, 0, "办事服务", null, 0);
        menu(77, 0, "警方提示", "21", 1);
        menu(77, 0, "联系我们", "31", 2);
        // Both children hang under left's row id and are inserted with ORDER_INDEX 1 then 0; the
        // popup's item-0 check shows they are listed by ORDER_INDEX, not by insert order.
        menu(77, left, "服务时间", "12", 1);
        menu(77, left, "办事指南", "11", 0);

        GraphicActivity screen = open(77);
        assertEquals("办事服务", text(screen.getWindow().getDecorView(), R.id.txt_menu_left));
        assertEquals("警方提示", text(screen.getWindow().getDecorView(), R.id.txt_menu_middle));
        assertEquals("联系我们", text(screen.getWindow().getDecorView(), R.id.txt_menu_right));
        // Only the left button's index marker shows at first, and the web view stays hidden
        // because menus exist.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_left_index).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_middle_index).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.webview).getVisibility());

        ListView list = (ListView) screen.findViewById(R.id.list);
        screen.findViewById(R.id.menu_middle).performClick();
        // The middle menu has a URL and no children, so a click fetches it and appends one reply
        // row.
        waitUntil("reply", () -> list.getAdapter().getCount() == 1);

        screen.findViewById(R.id.menu_left).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView items = (ListView) pop.getContentView();
        assertEquals("办事指南", items.getAdapter().getItem(0));
        // Position 1 is the child with ORDER_INDEX 1; picking it closes the popup and fetches its
        // URL, which appends a second row.
        items.performItemClick(null, 1, 1);
        assertFalse(pop.isShowing());
        waitUntil("second reply", () -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.txt_search).getVisibility());

        // Rows keep click order: the middle menu's reply first and the chosen child's second, each
        // titled by its menu in txt_ask; the second reply has no picture.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("警方提示", text(first, R.id.txt_ask));
        assertEquals("谨防电信诈骗，陌生来电要求转账一律不信。", text(first, R.id.txt_msg_content));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("服务时间", text(second, R.id.txt_ask));
        assertEquals("服务时间", text(second, R.id.txt_msg_title));
        assertEquals(View.GONE, second.findViewById(R.id.img_msg_pic).getVisibility());
    }

    @Test
    public void oneMenuGroupOpensWithTheOtherButtonsBlank() throws Exception {
        // With one top-level menu, the middle and right buttons get empty text.
        db().delete("AppMenu", "APP_ID = ?", new String[]{"76"});
        menu(76, 0, "办事指南", "11", 0);

        GraphicActivity screen = open(76);
        assertEquals("办事指南", text(screen.getWindow().getDecorView(), R.id.txt_menu_left));
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.txt_menu_middle));
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.txt_menu_right));
    }

    @Test
    public void withoutMenusTheAppsLocalPageIsShown() throws Exception {
        // No menus are written for app 78, so the screen falls back to the LOCAL_DIR of its
        // AppInfo row; replace overwrites a row left by an earlier run.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "webapps/app78");
        dir.mkdirs();
        ContentValues app = new ContentValues();
        app.put("ID", 78);
        app.put("TITLE", "违停查询");
        app.put("LOCAL_DIR", dir.getAbsolutePath());
        db().replace("AppInfo", null, app);

        GraphicActivity screen = open(78);
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file://" + dir.getAbsolutePath() + "/index.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void loginEntryChecksTheAccountAndKeepsTheUser() throws Exception {
        // Starts signed out so that the login result shows in the preferences.
        SharePrefManager.setIsLogin(false);
        db().delete("AppMenu", "APP_ID = ?", new String[]{"79"});
        menu(79, 0, "警方提示", "21", 0);
        menu(79, 0, "办事指南", "11", 1);
        menu(79, 0, "联系我们", "31", 2);
        GraphicActivity screen = open(79);
        // titlebar_oper opens the "more" popup, whose txt_login entry shows the login dialog.
        screen.findViewById(R.id.titlebar_oper).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.txt_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.txt_name)).setText("zhangsan");
        // A name without a password is refused on the spot with the required-fields toast.
        dialog.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.user_pwd_required), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.txt_pwd)).setText("wrong");
        dialog.findViewById(R.id.btn_login).performClick();
        // With a wrong password the server's refusal shows as a toast, the dialog stays open and
        // the login flag stays false.
        waitUntil("refused", () -> ShadowToast.showedToast("用户名或密码错误"));
        assertTrue(dialog.isShowing());
        assertFalse(SharePrefManager.isLogin());

        ((EditText) dialog.findViewById(R.id.txt_pwd)).setText("Abc12345");
        dialog.findViewById(R.id.btn_login).performClick();
        // On success the dialog closes, and the preferences hold the login flag, the real name
        // from the reply and the typed password.
        waitUntil("signed in", () -> !dialog.isShowing());
        assertTrue(SharePrefManager.isLogin());
        assertEquals("张三", SharePrefManager.getRealName());
        assertEquals("Abc12345", SharePrefManager.getAccountPwd());
    }
}
