/*
 * Stand-in for ShareSDK's Yixin (易信) callback activity (share service; not served by any
 * registry). The Yixin client starts the app's yxapi.YXEntryActivity after a share; this base
 * hands the message to onReceiveMessageFromYX and closes at once.
 */
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public class YixinHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onReceiveMessageFromYX(new YXMessage());
        finish();
    }

    /**
     * 易信发回的消息
     */
    public void onReceiveMessageFromYX(YXMessage msg) {
    }
}
