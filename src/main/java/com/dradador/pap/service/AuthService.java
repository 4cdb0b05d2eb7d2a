/*
 * Bound service through which other apps ask to be authenticated. A caller first registers an
 * IAuthServiceCallback under its package name, then calls requireAuthenticate. That call looks up
 * the callback and hands it to AuthHelper together with the package name, or with null when the
 * name does not belong to the calling uid. Callbacks are keyed by caller uid plus package name, so
 * one uid cannot fetch or replace another uid's callback under the same name. sService exposes the
 * running instance while it is alive.
 */
package com.dradador.pap.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.dradador.pap.auth.AuthHelper;
import com.dradador.pap.auth.IAuthService;
import com.dradador.pap.auth.IAuthServiceCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 为其他应用提供登录验证的服务（action android.intent.action.pap.AUTH，见 auth.AuthUtils）：
 * 调用方按包名登记回调后请求验证，由 AuthHelper 给出已登录的账号或弹出登录框
 */
public class AuthService extends Service {

    /**
     * Set in onCreate, and cleared in onDestroy only if it still points to this instance.
     */
    private static AuthService sService;

    /** 各调用方包名登记的回调 */
    private final Map<String, IAuthServiceCallback> mCallbacks = new HashMap<String, IAuthServiceCallback>();

    /**
     * Binder methods run on binder threads, which is why every access to mCallbacks is
     * synchronized.
     */
    private final IAuthService.Stub mBinder = new IAuthService.Stub() {

        @Override
        public void registerCallback(String pkgname, IAuthServiceCallback callback) throws RemoteException {
            synchronized (mCallbacks) {
                // Key example: uid 10057 with package a.b gives "10057/a.b"; registering again
                // under the same key replaces the earlier callback.
                mCallbacks.put(Binder.getCallingUid() + "/" + pkgname, callback);
            }
        }

        @Override
        public void requireAuthenticate(String pkgname) throws RemoteException {
            IAuthServiceCallback callback;
            synchronized (mCallbacks) {
                // The callback is null if this uid never registered the name, and AuthHelper
                // receives it as is.
                callback = mCallbacks.get(Binder.getCallingUid() + "/" + pkgname);
            }
            // 包名不属于调用方时按包名不正确拒绝
            AuthHelper.authenticate(isCallerPackage(pkgname) ? pkgname : null, callback);
        }
    };

    /** 包名须属于当前 binder 调用方的 uid；回调也按调用方的 uid 登记 */
    private boolean isCallerPackage(String pkgname) {
        // getPackagesForUid can return several packages for a shared uid, or null; a null array or
        // a null pkgname yields false.
        String[] pkgs = getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (pkgs != null && pkgname != null) {
            for (String p : pkgs) {
                if (pkgname.equals(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 正在运行的服务，AuthHelper 用它的应用上下文弹出登录框
     */
    public static Service getService() {
        return sService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sService = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        if (sService == this) {
            sService = null;
        }
        super.onDestroy();
    }
}
