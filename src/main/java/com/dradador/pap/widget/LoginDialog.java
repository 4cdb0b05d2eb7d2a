/*
 * Shows the login layout in a dialog and handles its button. A click checks that the trimmed name
 * and the untrimmed password are non-empty. It then posts them as JSON to the auth endpoint, with
 * the button disabled until the request finishes. On success it stores the password, the returned
 * user and the logged-in flag in preferences, dismisses the dialog and notifies the listener.
 */
package com.dradador.pap.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.domain.AppUser;

/**
 * 登录对话框（login 布局，不显示标题栏）：账号密码经 econsole/api/profile/auth 验证，
 * 通过后保存为当前登录用户并关闭；不通过时提示服务端的原因，对话框保留
 */
public class LoginDialog {

    /** 登录成功 */
    public interface OnLoginListener {
        void onLogin(AppUser user);
    }

    public static void login(final Context context, final OnLoginListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.login, null);
        final Dialog dialog = new Dialog(context, R.style.TransparentDialogStyle);
        dialog.setContentView(view);
        view.findViewById(R.id.tb_title).setVisibility(View.GONE);
        final TextView nameView = (TextView) view.findViewById(R.id.txt_name);
        final TextView pwdView = (TextView) view.findViewById(R.id.txt_pwd);
        final View loginBtn = view.findViewById(R.id.btn_login);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is trimmed; any spaces in the password are kept as typed.
                final String name = nameView.getText().toString().trim();
                final String pwd = pwdView.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, R.string.user_name_required, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(context, R.string.user_pwd_required, Toast.LENGTH_SHORT).show();
                    // Focus moves to the empty password field; an empty name leaves focus where it
                    // is.
                    pwdView.requestFocus();
                    return;
                }
                AppUser request = new AppUser();
                request.setLoginId(name);
                request.setPassword(pwd);
                // Disabled so repeated taps cannot send a second request while one is pending;
                // onFinish enables it again.
                loginBtn.setEnabled(false);
                HttpReset.post(context, UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/profile/auth"),
                        JSON.toJSONString(request), new ResultHandler(true) {
                            @Override
                            protected void onSuccess(String response) {
                                AppUser user = JSON.parseObject(response, AppUser.class);
                                // The password stored is the one typed here, not one taken from
                                // the response.
                                SharePrefManager.setAccountPwd(pwd);
                                SharePrefManager.setAppUser(user);
                                SharePrefManager.setIsLogin(true);
                                // The dialog is dismissed before the listener runs.
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.onLogin(user);
                                }
                            }

                            @Override
                            protected void onFinish() {
                                loginBtn.setEnabled(true);
                            }
                        });
            }
        });
        dialog.show();
    }
}
