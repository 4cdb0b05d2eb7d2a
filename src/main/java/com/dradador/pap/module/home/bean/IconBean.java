/*
 * Value object for one icon in the home page's top row. It holds a title, a remote icon URL, the
 * page the icon opens and a drawable resource id. All four are set only by the constructor.
 */
package com.dradador.pap.module.home.bean;

/**
 * 首页顶部图标：标题、网络图标（为空时用本地图标）、打开的网页
 */
public class IconBean {
    private String title;
    private String iconUrl;
    private String url;
    private int drawableResId;

    public IconBean(String title, String iconUrl, String url, int drawableResId) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.url = url;
        this.drawableResId = drawableResId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getDrawableResId() {
        return drawableResId;
    }
}
