/*
 * Data holder for one menu group: a title, a url, a type and an ordered list of menu items.
 */
package com.dradador.pap.module.appmarket.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文应用底部的一个菜单组：有菜单项时点击弹出列表，没有时直接请求自己的 url
 */
public class MenuGroup {
    private String title;
    private String url;
    private int type;
    /**
     * The list is created with the object and has no setter here, so callers fill it through
     * getMenus.
     */
    private List<MenuItem> menus = new ArrayList<MenuItem>();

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

    /** 组内菜单项，按顺序；GraphicActivity 把它当作 ArrayList 使用 */
    public List<MenuItem> getMenus() {
        // Returns the group's own list, not a copy, so items added or removed by a caller change
        // the group.
        return menus;
    }
}
