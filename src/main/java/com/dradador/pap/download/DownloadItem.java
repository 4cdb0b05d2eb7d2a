/*
 * Plain data holder for one app plugin, written to and read from JSON by DownloadModule. It mixes
 * private fields reached through getters with public fields that callers write directly. Both ways
 * of reaching isThirdApp use the same field.
 */
package com.dradador.pap.download;

/**
 * 一个应用插件（第三方 H5 应用等），由 DownloadModule 统一保存。
 * 公有字段由插件列表直接填写；url 是识别一项的键
 */
public class DownloadItem {
    /** 插件编号，与服务端 AppInfo 的 id 相同 */
    private int id;
    private String appSize;
    private String packageName;
    private String startClass;

    public String title;
    /** 入口地址（插件列表给的 startPage），DownloadModule 以它为键 */
    public String url;
    public String iconUrl;
    public String desc;
    public int accessLevel;
    /** 在首页网格中的顺序，拖动时互换 */
    public int orderIndex;
    /** 分类，1 为首页中间栏目的应用 */
    public int cate;
    /** 所在栏目编号（首页中间栏目从 3 起） */
    public int pcc;
    /** 0 为原生页面，其他为 H5 页面 */
    public int ish5;
    /** 1 为已就绪（已加入 DownloadModule） */
    public int state;
    /** 是否已加入首页 */
    public boolean added;
    /** 与 isThirdApp()/setThirdApp 同值 */
    public boolean isThirdApp;

    public DownloadItem() {
    }

    /**
     * Sets only the key and the title. state stays 0 (not ready), and every other field keeps its
     * default until assigned.
     */
    public DownloadItem(String url, String title) {
        this.url = url;
        this.title = title;
    }

    /**
     * id has both a getter and a setter, while title has only a getter and is otherwise read or
     * written as the public field.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStartClass() {
        return startClass;
    }

    public void setStartClass(String startClass) {
        this.startClass = startClass;
    }

    public int getCate() {
        return cate;
    }

    public boolean isThirdApp() {
        return isThirdApp;
    }

    public void setThirdApp(boolean thirdApp) {
        this.isThirdApp = thirdApp;
    }
}
