/*
 * Plain holder for a single menu item, carrying a title, the url to request and a type, each with
 * a getter and setter.
 */
package com.dradador.pap.module.appmarket.entity;

/**
 * 图文应用底部菜单组里的一项：点击后请求 url，回复按 type 标记
 */
public class MenuItem {
    private String title;
    private String url;
    private int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
