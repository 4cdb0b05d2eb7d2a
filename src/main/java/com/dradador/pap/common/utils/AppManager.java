/*
 * Declares the callback interface that tells listeners an app was installed, uninstalled or
 * updated.
 */
package com.dradador.pap.common.utils;

import com.dradador.pap.module.appmarket.entity.AppInfo;

/**
 * 应用（插件）管理：安装、卸载、更新状态的回调接口
 */
public class AppManager {

    public interface AppStatusListener {

        void appInstalled(AppInfo appInfo);

        void appUnInstalled(AppInfo appInfo);

        void appUpdated(AppInfo appInfo);
    }
}
