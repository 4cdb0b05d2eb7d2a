/*
 * Callback for a ListPopWindow item pick, handing over its url, title and type.
 */
package com.dradador.pap.module.appmarket.defineInterface;

import com.dradador.pap.widget.ListPopWindow;

/**
 * 菜单弹出列表中选中一项时的回调
 */
public interface PopInterface {
    void jumpToNextUrl(String url, ListPopWindow myPopWindow, String title, int type);
}
