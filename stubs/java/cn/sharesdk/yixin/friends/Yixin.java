/*
 * Stand-in for ShareSDK's Yixin platform (易信好友; share service, not served by any registry):
 * shares through the client app im.yixin (see Platform).
 */
package cn.sharesdk.yixin.friends;

import cn.sharesdk.framework.Platform;

public class Yixin extends Platform {
    public static final String NAME = "Yixin";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "im.yixin";
    }
}
