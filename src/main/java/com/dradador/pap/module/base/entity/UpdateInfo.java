/*
 * Serializable holder for the latest-version record, with a getter and setter for each of its six
 * fields.
 */
package com.dradador.pap.module.base.entity;

import java.io.Serializable;

/**
 * 服务端最新版本信息（econsole/api/version/latest 的 data），由 CheckUpgradeService 解析后交给 UpgradeDialog
 */
public class UpdateInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /** 版本号，与本地 versionCode 比较 */
    private int versionCode;
    /** 版本名称 */
    private String versionName;
    /** 安装包下载地址 */
    private String url;
    /** 安装包字节数 */
    private int size;
    /** 安装包 MD5，下载后校验 */
    private String md5;
    /** 更新说明，多条以分号隔开 */
    private String remark;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
