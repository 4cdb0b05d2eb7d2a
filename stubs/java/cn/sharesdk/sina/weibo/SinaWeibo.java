/*
 * Stand-in for ShareSDK's SinaWeibo platform (新浪微博; share service, not served by any registry):
 * shares through the client app com.sina.weibo (see Platform).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.sina.weibo";
    }
}
