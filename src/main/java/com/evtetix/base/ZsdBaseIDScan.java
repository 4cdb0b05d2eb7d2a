/*
 * Shared base for scanners using the HitownIDcard reader. It keeps the screen on, lets the
 * subclass build mHandler, then runs doSomethingInit on a single-thread executor. Reader callbacks
 * arrive through IdCardCallBack. Status codes become MSG_READ_OTHER messages with the code in
 * arg1. A read card is posted as a Runnable that builds an IDInfo and passes it to getScanResult.
 */
package com.evtetix.base;

import android.app.Activity;
import android.os.Handler;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.dorrilin.idc.HitownIDcard;
import com.dorrilin.idc.Info;
import com.bratevan.base.IDInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 二代证扫描的基类
 */
public abstract class ZsdBaseIDScan implements HitownIDcard.IdCardCallBack {
    /**
     * 子线程的消息
     **/
    public static final int MSG_READ_OTHER = 1;

    public static final int MSG_READ_OK = 2;

    /**
     * Static, so every instance shares the activity of the most recently constructed scanner.
     */
    protected static Activity activity;
    protected Handler mHandler;
    protected Runnable runnable;

    private boolean isFirst = true;

    protected ExecutorService excutor;

    /**
     * Order matters: createMHandler runs before the subclass constructor body, so subclass fields
     * set there are not yet assigned when it runs. It must also come before doSomethingInit can
     * make the reader send messages. The no-argument Handler binds to the calling thread's Looper,
     * so construction must happen on a Looper thread such as the main thread.
     */
    public ZsdBaseIDScan(Activity activity) {
        ZsdBaseIDScan.activity = activity;
        createDialog();
        createMHandler();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // A finished scan is dropped without exits(): its idle thread ends by itself.
        pool.allowCoreThreadTimeOut(true);
        excutor = pool;
        // isFirst is true on every new instance, so doSomethingInit is submitted exactly once per
        // instance, on the executor's thread rather than the caller's.
        if (isFirst) {
            excutor.execute(new Runnable() {

                @Override
                public void run() {
                    doSomethingInit();
                }
            });
            isFirst = false;
        }
    }

    /**
     * 保持屏幕常亮
     **/
    protected void createDialog() {
        activity.getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
                LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 创建子线程消息
     **/
    protected abstract void createMHandler();

    /**
     * 初始化并启动二代证的扫描
     **/
    protected abstract void doSomethingInit();

    /**
     * 退出扫描程序
     **/
    protected abstract void doSomethingExit();

    @Override
    public void onReceivedInfo(final Info info) {
        // Kept in a field so a subclass can cancel the post with removeCallbacks. A newer card
        // replaces the reference to an older pending one.
        runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "扫描结果已接收", Toast.LENGTH_SHORT).show();
                IDInfo i = new IDInfo(info.getPeopleName(), info.getPeopleSex(), info.getPeopleNation(),
                        info.getPeopleBirthday(), info.getPeopleAddress(), info.getPeopleIDCode(),
                        info.getDepartment(), info.getEndDate(), info.getPeoplePhoto());
                getScanResult(i);
            }
        };
        mHandler.post(runnable);
    }

    @Override
    public void onReceived(int msgId) {
        // Only the code travels, in arg1; subclass handlers switch on it under MSG_READ_OTHER.
        mHandler.obtainMessage(MSG_READ_OTHER, msgId, -1).sendToTarget();
    }

    protected abstract void getScanResult(IDInfo mIDInfo);

    protected void exits() {
        // Stops accepting new tasks; an init task already running is left to finish.
        excutor.shutdown();
    }

}
