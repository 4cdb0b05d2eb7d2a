/*
 * Stand-in for ShareSDK's Platform (share service; not served by any registry). Only the members
 * the app calls. share() hands the content to the platform's client app as a plain
 * ACTION_SEND text (subject = title, text = text and the link the app set, url or else titleUrl,
 * unless the text already holds it); when that client is not installed the listener gets
 * onError, otherwise onComplete once the client was started.
 * Nothing is sent to any share server.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {
    /** 分享纯文本 */
    public static final int SHARE_TEXT = 1;
    /** 分享网页 */
    public static final int SHARE_WEBPAGE = 4;
    /** 回调里的动作：分享 */
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    /** Package of the platform's client app. */
    protected abstract String getClientPackage();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Context context = MobSDK.getContext();
        String text = params.getText() == null ? "" : params.getText();
        String link = TextUtils.isEmpty(params.getUrl()) ? params.getTitleUrl() : params.getUrl();
        if (!TextUtils.isEmpty(link) && !text.contains(link)) {
            text = text.isEmpty() ? link : text + " " + link;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(getClientPackage())
                .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(send, 0) == null) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE,
                        new IllegalStateException(getName() + " client " + getClientPackage() + " is not installed"));
            }
            return;
        }
        context.startActivity(send);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /**
     * 分享内容
     */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String site;
        private String siteUrl;
        private String url;
        private int shareType = SHARE_TEXT;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
