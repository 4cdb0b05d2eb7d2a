/*
 * Stand-in for ShareSDK's ShareSDK entry (share service; not served by any registry): finds a
 * platform by its NAME.
 */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;

public class ShareSDK {

    /**
     * 按平台名取平台，未知的名字返回 null
     */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (Yixin.NAME.equals(name)) {
            return new Yixin();
        }
        return null;
    }
}
