/*
 * Data holder for one plugin entry, with a getter and setter for each of its twelve properties. It
 * implements Parcelable so instances can ride in Intents. writeToParcel writes the fields as ints
 * and strings in one fixed order. CREATOR reads them back in that same order into a fresh
 * instance, so the two lists must be changed together.
 */
package com.dradador.pap.module.appmarket.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用插件信息：插件列表 getAppPlugins 返回的一项（fastjson 按属性名解析），
 * 各字段的类型与 DownloadItem 中对应的字段相同；可放入 Intent（MainUI 的 "apklist"）
 */
public class AppInfo implements Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, because a Parcel holds no
     * field names. Reordering, adding or dropping a field on only one side shifts every later
     * value onto the wrong field.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            // Builds the object with the implicit no-arg constructor and then fills its private
            // fields directly, which code inside the class may do.
            AppInfo info = new AppInfo();
            info.id = in.readInt();
            info.url = in.readString();
            info.title = in.readString();
            info.appSize = in.readString();
            info.icon = in.readString();
            info.accessLevel = in.readInt();
            info.desc = in.readString();
            info.cate = in.readInt();
            info.ish5 = in.readInt();
            info.startPage = in.readString();
            info.pcc = in.readInt();
            info.local_dir = in.readString();
            return info;
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    /** 插件编号 */
    private int id;
    /** 下载地址 */
    private String url;
    /**
     * Display name of the plugin.
     */
    private String title;
    /**
     * Size is kept as the text to show, not as a number of bytes.
     */
    private String appSize;
    /** 图标地址 */
    private String icon;
    /**
     * Access level copied as given; nothing in this class checks it.
     */
    private int accessLevel;
    private String desc;
    /** 分类，1 为首页中间栏目的应用 */
    private int cate;
    /** 0 为原生页面，其他为 H5 页面 */
    private int ish5;
    /** 入口地址 */
    private String startPage;
    /** 所在栏目编号（首页中间栏目从 3 起） */
    private int pcc;
    /** 本地 Web 应用所在目录 */
    private String local_dir;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getIsh5() {
        return ish5;
    }

    public void setIsh5(int ish5) {
        this.ish5 = ish5;
    }

    public String getStartPage() {
        return startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

    public int getPcc() {
        return pcc;
    }

    public void setPcc(int pcc) {
        this.pcc = pcc;
    }

    public String getLocal_dir() {
        return local_dir;
    }

    public void setLocal_dir(String local_dir) {
        this.local_dir = local_dir;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(url);
        out.writeString(title);
        out.writeString(appSize);
        out.writeString(icon);
        out.writeInt(accessLevel);
        out.writeString(desc);
        out.writeInt(cate);
        out.writeInt(ish5);
        out.writeString(startPage);
        out.writeInt(pcc);
        out.writeString(local_dir);
    }
}
