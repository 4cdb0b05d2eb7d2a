/*
 * A lazily created singleton that holds the class names of screens needing a signed-in user. init
 * fills the set, and checkPermission checks it together with the stored login flag before a screen
 * opens. Until init has run the set is empty, so every screen is allowed.
 */
package com.dradador.pap.common.permission;

import android.content.Context;
import android.content.Intent;

import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.data.preference.SharePrefManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 界面权限：登记需要登录后才能进入的界面，未登录时提示并打开登录界面
 */
public class PermissionModule {

    private static PermissionModule instance;

    /**
     * The login screen is opened by class name through setClassName, so this class never
     * references it directly.
     */
    private static final String LOGIN_UI = "com.dradador.pap.module.profile.newui.LoginACT";

    /** 需要登录的界面（类名） */
    private final Set<String> loginRequired = new HashSet<String>();

    private PermissionModule() {
    }

    public static synchronized PermissionModule getModule() {
        if (instance == null) {
            instance = new PermissionModule();
        }
        return instance;
    }

    public synchronized void init() {
        // Cleared first, so calling init again leaves exactly the entries below.
        loginRequired.clear();
        // 这些界面提交或查询时要用到当前用户
        loginRequired.add("com.dradador.pap.module.matters.ui.AskQuestionUI");
        loginRequired.add("com.dradador.pap.module.matters.ui.EntryExitUI");
        loginRequired.add("com.dradador.pap.module.matters.ui.SwatUI");
        loginRequired.add("com.dradador.pap.module.pubsrv.ui.VehicleViolationUI");
    }

    /**
     * 能否进入界面 target；需要登录而未登录时提示并打开登录界面，返回 false
     */
    public synchronized boolean checkPermission(Context context, Class<?> target) {
        // Screens not in the set always pass. For a listed screen, the login flag decides.
        if (!loginRequired.contains(target.getName()) || SharePrefManager.isLogin()) {
            return true;
        }
        UiUtil.toast(context, "请先登录");
        context.startActivity(new Intent().setClassName(context, LOGIN_UI));
        return false;
    }
}
