/*
 * Started service that runs one upgrade check per start command. onStartCommand stops at once for
 * intents without the expected action; otherwise it issues an asynchronous GET for the latest
 * version. The success handler stores the server's version data in Config and then does one of two
 * things. It launches UpgradeDialog when the server versionCode exceeds the local one, or, if
 * requested, it toasts that the app is current. onFinish calls stopSelf(startId), which ends the
 * service only when no later start command has arrived.
 */
package com.dradador.pap.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.base.entity.UpdateInfo;
import com.dradador.pap.module.base.ui.UpgradeDialog;

import java.util.Locale;

/**
 * 检查应用更新：向服务端取最新版本，比本地新时弹出 UpgradeDialog，完成后自行停止。
 * 由 BaseApplication.checkUpgrade 以 action android.intent.action.CHECK_APP_UPGRADE 启动，
 * extra android.intent.extra.showtoast 为 true 时提示检查结果（已是最新版本或失败原因）
 */
public class CheckUpgradeService extends Service {
    private static final String ACTION_CHECK_APP_UPGRADE = "android.intent.action.CHECK_APP_UPGRADE";
    private static final String EXTRA_SHOW_TOAST = "android.intent.extra.showtoast";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or any other action ends this start without a request.
        if (intent == null || !ACTION_CHECK_APP_UPGRADE.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final boolean showToast = intent.getBooleanExtra(EXTRA_SHOW_TOAST, false);
        String url = UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/version/latest");
        HttpReset.get(this, url, new ResultHandler(showToast) {
            @Override
            protected void onSuccess(String response) {
                UpdateInfo info = JSON.parseObject(response, UpdateInfo.class);
                // A null parse result is reported through onFailure, the same path used for
                // request errors.
                if (info == null) {
                    onFailure("没有版本信息");
                    return;
                }
                // Runs on every successful parse, whether or not an upgrade is offered.
                SharePrefManager.setAppUpdateIntervalTime();
                Config.setServerVersionCode(info.getVersionCode());
                Config.setServerVersionName(info.getVersionName());
                Config.setServerApkDownloadUrl(info.getUrl());
                // Converts the size in bytes to megabytes with two decimals, e.g. 5242880 gives
                // "5.00M"; Locale.US keeps the dot as the decimal separator.
                Config.setServerApkSize(String.format(Locale.US, "%.2fM", info.getSize() / 1024f / 1024f));

                if (info.getVersionCode() > Config.getLocalVersionCode()) {
                    Intent dialog = new Intent(CheckUpgradeService.this, UpgradeDialog.class);
                    // A service context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
                    dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialog.putExtra("updateinfo", info);
                    startActivity(dialog);
                } else if (showToast) {
                    Toast.makeText(CheckUpgradeService.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFinish() {
                stopSelf(startId);
            }
        });
        // Not sticky, so a killed service is not restarted to repeat the check.
        return START_NOT_STICKY;
    }
}
