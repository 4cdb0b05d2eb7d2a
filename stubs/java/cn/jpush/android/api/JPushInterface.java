/*
 * Stand-in for the JPush (极光推送) SDK's JPushInterface (a push service; not served by any
 * registry). Only the members the app uses. There is no push connection here: a message from the
 * push service reaches the app as the broadcast ACTION_MESSAGE_RECEIVED sent to the app's package,
 * with the message under EXTRA_MESSAGE, its title under EXTRA_TITLE and the sender's JSON fields
 * under EXTRA_EXTRA. Whatever stands for the push service (a test, or
 * `adb shell am broadcast -a cn.jpush.android.intent.MESSAGE_RECEIVED -p com.dradador.pap ...`)
 * sends that broadcast; the app's receiver takes it from there. onResume/onPause (the SDK's usage
 * statistics) only log.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    /** 自定义消息到达的广播 */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** 消息标题 */
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    /** 消息内容 */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** 附加字段（JSON 文本） */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /**
     * 页面回到前台（替身：只记日志）
     */
    public static void onResume(Context context) {
        Log.i(TAG, "resume: " + context.getClass().getSimpleName());
    }

    /**
     * 页面进入后台（替身：只记日志）
     */
    public static void onPause(Context context) {
        Log.i(TAG, "pause: " + context.getClass().getSimpleName());
    }
}
