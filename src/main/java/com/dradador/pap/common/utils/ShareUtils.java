/*
 * Builds ShareSDK share parameters, hands them to the named platform and reports the outcome as a
 * Toast. Each of the three listener outcomes maps to one string resource. The toast is shown
 * through show, which posts to the main looper.
 */
package com.dradador.pap.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dradador.pap.R;

import java.util.HashMap;

/**
 * 通过 ShareSDK 分享，结果以 Toast 提示
 */
public class ShareUtils {

    /**
     * @param platformName ShareSDK 平台名（Wechat.NAME 等）
     * @param webPage      true：按网页分享标题、内容和网址；false：只分享网址文本（展示二维码时）
     */
    public static void SharedByShareSDK(final Context context, String platformName, boolean webPage,
                                        String url, String title, String text) {
        Platform.ShareParams params = new Platform.ShareParams();
        // Web-page shares carry a title, text and link. Otherwise the link itself is sent as plain
        // text, and the title and text arguments are dropped.
        if (webPage) {
            params.setShareType(Platform.SHARE_WEBPAGE);
            params.setTitle(title);
            params.setText(text);
            params.setUrl(url);
        } else {
            params.setShareType(Platform.SHARE_TEXT);
            params.setText(url);
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        // The listener is attached before share is called, so every outcome of this request
        // reaches one of the three toasts.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                show(context, R.string.share_success);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                show(context, R.string.share_failure);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                show(context, R.string.share_cancel);
            }
        });
        platform.share(params);
    }

    /** 回调可能不在主线程 */
    private static void show(final Context context, final int resId) {
        // The toast is created on the main looper's thread. Posting also queues it, so it appears
        // after the callback has returned rather than inside it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UiUtil.toast(context, context.getString(resId));
            }
        });
    }
}
