/*
 * Answers authentication requests from other apps on behalf of AuthService. authenticate rejects
 * package names outside the com.dradador prefix. If the user is logged in here, it returns the
 * stored credentials at once; otherwise it shows a login dialog. The dialog runs on its own Looper
 * thread as a system alert window. Its login button posts the typed credentials to the profile
 * auth endpoint, saves the returned user on success and reports success or failure to the caller's
 * IAuthServiceCallback, after which the thread's Looper is quit.
 */
package com.dradador.pap.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.service.AuthService;

import java.util.concurrent.TimeUnit;

public class AuthHelper {

    /**
     * A RemoteException can escape only from the callback call on a rejected package; the other
     * paths report through notifyAuthSuccess or notifyAuthFailure, which catch it. A null callback
     * is skipped on every path.
     */
    public static void authenticate(final String pkgname, final IAuthServiceCallback callback)
            throws RemoteException {
        if (!checkPackage(pkgname)) {
            if (callback != null) {
                AuthResult result = new AuthResult(AuthResult.ResultType.FAILURE, "应用包名不正确");
                callback.onAuthResult(result);
            }
            return;
        }
        // When already logged in, the stored login id and password are returned without contacting
        // the server.
        boolean isPapLogin = SharePrefManager.isLogin();
        Context context = AuthService.getService().getApplicationContext();
        if (!isPapLogin) {
            // 未登录，弹出登录对话框
            final View[] loginViews = new View[1];
            // The array is created anew on each call, so showLoginDialog inflates a new login view
            // every time.
            showLoginDialog(context, loginViews, callback);
        } else {
            // 验证成功
            AuthUser user = new AuthUser();
            user.setUsername(SharePrefManager.getAppUser().getLoginId());
            user.setPassword(SharePrefManager.getAccountPwd());
            notifyAuthSuccess(callback, user);
        }
    }

    private static void showLoginDialog(final Context context, final View[] loginViews, final IAuthServiceCallback callback) {
        Thread t = new Thread() {
            // The dialog thread's Looper, saved so that exitUIThread can stop loop() from another
            // thread.
            private Looper currentLooper;

            // Quits the Looper from a separate thread after 3000 ms. This lets pending messages
            // such as toasts and the dialog dismissal run before loop() returns and the dialog
            // thread ends.
            private void exitUIThread() {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            TimeUnit.MILLISECONDS.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        currentLooper.quit();
                    }
                };
                thread.start();
            }

            @Override
            public void run() {
                // Looper.prepare must come before the Dialog is built on this thread, and loop()
                // at the end keeps the thread alive to dispatch its events.
                Looper.prepare();
                currentLooper = Looper.myLooper();

                // Wraps the login layout in a ScrollView and stores the wrapper back into the
                // array slot.
                if (loginViews[0] == null) {
                    loginViews[0] = LayoutInflater.from(context).inflate(R.layout.login, null);
                    ScrollView scrollView = new ScrollView(context);
                    scrollView.addView(loginViews[0]);
                    loginViews[0] = scrollView;
                }
                View convertView = loginViews[0];
                final Dialog d = new Dialog(context, R.style.TransparentDialogStyle);
                d.setContentView(convertView);

                final Button loginBtn = (Button) convertView.findViewById(R.id.btn_login);
                final TextView usernameView = (TextView) convertView.findViewById(R.id.txt_name);
                final TextView passwordView = (TextView) convertView.findViewById(R.id.txt_pwd);
                View titleBar = convertView.findViewById(R.id.tb_title);
                titleBar.setVisibility(View.GONE);

                usernameView.setTextColor(Color.parseColor("#000000"));
                passwordView.setTextColor(Color.parseColor("#000000"));

                loginBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String _name = usernameView.getText().toString();
                        final String _pwd = passwordView.getText().toString();
                        // An empty name or password shows a toast and leaves the dialog open; only
                        // when both are filled is the dialog dismissed and the request sent.
                        if (TextUtils.isEmpty(_name)) {
                            Toast.makeText(context, context.getString(R.string.user_name_required), Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(_pwd)) {
                            Toast.makeText(context, context.getString(R.string.user_pwd_required), Toast.LENGTH_SHORT).show();
                            passwordView.requestFocus();
                        } else {
                            final AuthUser authUser = new AuthUser();
                            authUser.setUsername(_name);
                            authUser.setPassword(_pwd);
                            d.dismiss();
                            DialogUtil.showSystemLoadDialog(context);
                            // The entered credentials are posted as a JSON AppUser.
                            AppUser user = new AppUser();
                            user.setLoginId(_name);
                            user.setPassword(_pwd);
                            HttpReset.post(context, UrlUtil.http(Config.HOST, Config.PORT,
                                    "econsole/api/profile/auth"), JSON.toJSONString(user), new ResultHandler(true) {

                                @Override
                                protected void onSuccess(String response) {
                                    AppUser user = JSON.parseObject(response, AppUser.class);
                                    // The password is read again from the view; the saved user
                                    // comes from the server response, while the caller receives
                                    // the typed credentials.
                                    SharePrefManager.setAccountPwd(passwordView.getText().toString());
                                    SharePrefManager.setAppUser(user);
                                    SharePrefManager.setIsLogin(true);
                                    notifyAuthSuccess(callback, authUser);
                                }

                                @Override
                                public void onFailure(String message) {
                                    UiUtil.toast(context, message);
                                    notifyAuthFailure(callback, message, authUser);
                                }

                                @Override
                                public void onFinish() {
                                    // onFinish follows both success and failure, closing the
                                    // loading dialog and ending the dialog thread.
                                    DialogUtil.closeLoadDialog();
                                    exitUIThread();
                                }
                            });
                        }
                    }
                });

                // A system alert window lets the dialog appear from the service's application
                // context, which has no activity window token.
                d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

                // Cancelling reports failure with a null user and ends the dialog thread.
                d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        notifyAuthFailure(callback, "用户取消登录", null);
                        exitUIThread();
                    }
                });

                d.show();
                WindowManager.LayoutParams lp = d.getWindow().getAttributes();
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // In portrait the dialog takes the full width, in landscape half; for example,
                // 1080x1920 gives 1080 and 1920x1080 gives 960.
                if (display.getHeight() > display.getWidth()) {
                    lp.width = (int) (display.getWidth() * 1D);
                } else {
                    lp.width = (int) (display.getWidth() * 0.5D);
                }
                // A dim amount of 0 leaves whatever is behind the dialog undimmed.
                lp.dimAmount = 0.0F;
                d.getWindow().setAttributes(lp);
                Looper.loop();
            }
        };
        t.setName("Alarm-ThirdLogin-Thread");
        t.start();
    }

    /**
     * Does nothing for a null callback. A RemoteException from the caller's side is printed, not
     * rethrown, so an unreachable caller does not break the login flow.
     */
    private static void notifyAuthSuccess(IAuthServiceCallback callback, AuthUser user) {
        if (callback != null) {
            AuthResult result = new AuthResult(AuthResult.ResultType.SUCCESS, "登录成功");
            result.setAuthUser(user);
            try {
                callback.onAuthResult(result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as notifyAuthSuccess; user may be null, as on cancel.
     */
    private static void notifyAuthFailure(IAuthServiceCallback callback, String reason, AuthUser user) {
        if (callback != null) {
            AuthResult result = new AuthResult(AuthResult.ResultType.FAILURE, reason);
            result.setAuthUser(user);
            try {
                callback.onAuthResult(result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, "com.dradador.demo" passes, while "org.demo", an empty string or null fails.
     */
    private static boolean checkPackage(String pkgname) {
        return !TextUtils.isEmpty(pkgname) && pkgname.startsWith("com.dradador");
    }

}
