/*
 * Declares the callback through which a list screen receives a search keyword, and hands out a
 * single lazily created instance of this holder.
 */
package com.dradador.pap.common.utils;

/**
 * 事项搜索：列表界面通过 SearchInterface 接收要搜索的关键字
 */
public class SearchDialogUtil {

    /** 收到关键字后按它重新加载 */
    public interface SearchInterface {
        void loadUrl(String message);
    }

    private static SearchDialogUtil instance;

    private SearchDialogUtil() {
    }

    public static synchronized SearchDialogUtil getInstance() {
        if (instance == null) {
            instance = new SearchDialogUtil();
        }
        return instance;
    }
}
