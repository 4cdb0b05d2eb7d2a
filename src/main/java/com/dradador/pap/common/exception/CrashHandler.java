/*
 * Writes one log file per uncaught exception, then passes the exception on. init records the
 * context and whatever handler is the default at that moment; uncaughtException calls
 * saveCrashInfo and then that saved handler. The file lands under log/crash through
 * LocalFileManager. It holds time, package, version and device values from Config, plus the thread
 * name and the stack trace.
 */
package com.dradador.pap.common.exception;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dradador.pap.application.Config;
import com.dradador.pap.application.LocalFileManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息写入 log/crash 目录，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while saving is only logged, so the saved handler still receives the crash.
        try {
            saveCrashInfo(thread, ex);
        } catch (Exception e) {
            Log.e(TAG, "write crash log failed", e);
        }
        // Skipped when the saved handler is this object, which would otherwise call itself without
        // end.
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws IOException {
        Date now = new Date();
        // Millisecond precision in the name keeps two crashes within the same second in separate
        // files.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now);
        File file = LocalFileManager.getInstance().createExtFile("log/crash/crash_" + name + ".log");
        // createExtFile returns null on an I/O error. The crash is then not written, and this
        // method logs nothing.
        if (file == null) {
            return;
        }
        PrintWriter writer = new PrintWriter(new FileWriter(file));
        try {
            writer.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            writer.println("package=" + (mContext == null ? "" : mContext.getPackageName()));
            writer.println("versionName=" + Config.getLocalVersionName());
            writer.println("versionCode=" + Config.getLocalVersionCode());
            writer.println("device=" + Config.getDeviceName());
            writer.println("model=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
            writer.println("thread=" + thread.getName());
            writer.println();
            ex.printStackTrace(writer);
        } finally {
            writer.close();
        }
        Log.e(TAG, "crash saved to " + file.getAbsolutePath(), ex);
    }
}
