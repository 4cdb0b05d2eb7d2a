/*
 * Data holder for one cell of the home app grid. It is built either by the three-argument
 * constructor for a built-in screen or through setters for a fetched app. icon and moduleActivity
 * have getters only, so they can be set only by that constructor. Every other field has both a
 * getter and a setter.
 */
package com.dradador.pap.module.apps.bean;

/**
 * 首页应用网格中的一格：第三方应用（appType 为 1，按 url 打开）或本地界面（moduleActivity）；
 * 标题和图标都为空的是占位格
 */
public class GridItem {
    /**
     * Server-side app number.
     */
    private int app_id;
    private String title;
    private String url;
    /** 能否在删除模式下删除 */
    private boolean deleteble;
    /**
     * Remote icon address, apart from the local resource in icon.
     */
    private String icon_url;
    /** 本地图标资源，0 为没有 */
    private int icon;
    /**
     * Access level copied as given; nothing here checks it.
     */
    private int accessLevel;
    /** 1 为第三方应用 */
    private int appType;
    /**
     * Package and start class of the app, used together with appType.
     */
    private String packageName;
    private String startClass;
    private String appSize;
    /** 点击时打开的界面 */
    private Class<?> moduleActivity;
    /** 插件状态与服务端版本（推送的插件更新） */
    private int status;
    private int remoteVersion;

    /**
     * Used when fields are filled one by one through the setters.
     */
    public GridItem() {
    }

    /**
     * Used for built-in screens. The other fields keep their defaults: 0, false or null.
     */
    public GridItem(String title, int icon, Class<?> moduleActivity) {
        this.title = title;
        this.icon = icon;
        this.moduleActivity = moduleActivity;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Getter keeps the field's spelling, so property-based tools see the name "deleteble".
     */
    public boolean getDeleteble() {
        return deleteble;
    }

    public void setDeleteble(boolean deleteble) {
        this.deleteble = deleteble;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getIcon() {
        return icon;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getStartClass() {
        return startClass;
    }

    public void setStartClass(String startClass) {
        this.startClass = startClass;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public Class<?> getModuleActivity() {
        return moduleActivity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRemoteVersion() {
        return remoteVersion;
    }

    public void setRemoteVersion(int remoteVersion) {
        this.remoteVersion = remoteVersion;
    }
}
