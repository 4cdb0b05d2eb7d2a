/*
 * Immutable share-panel entry: all three values are fixed by the constructor, and only getters are
 * exposed.
 */
package com.dradador.pap.module.sys.bean;

/**
 * 分享面板的一项：图标、名称和 ShareSDK 平台名
 */
public class ShareBean {
    /**
     * Drawable resource id of the icon.
     */
    private int imgRes;
    private String name;
    private String platformName;

    public ShareBean(int imgRes, String name, String platformName) {
        this.imgRes = imgRes;
        this.name = name;
        this.platformName = platformName;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getName() {
        return name;
    }

    public String getPlatformName() {
        return platformName;
    }
}
