/*
 * Runs at most one logcat child process at a time and copies its output into a file on a
 * background thread. Start and stop are synchronized on the single instance and share the process
 * field. A start while a process is running returns at once, and stop destroys that process and
 * clears the field.
 */
package com.dradador.pap.module.express.module.enregister;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志记录器：把本应用的 logcat 输出写到 files/log/logcat-日期.log，便于查看读卡过程
 */
public class LogcatFileManager {

    private static final String TAG = "LogcatFileManager";

    private static LogcatFileManager instance;

    private Process process;

    public static synchronized LogcatFileManager getInstance() {
        if (instance == null) {
            instance = new LogcatFileManager();
        }
        return instance;
    }

    /**
     * 启动记录；已在记录时不重复启动
     */
    public synchronized void startLogcatManager(Context context) {
        if (process != null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "log");
        dir.mkdirs();
        // The file name changes with the calendar day, so a start on a new day opens a new file.
        // Opening in append mode keeps the lines written earlier that day.
        final File file = new File(dir, "logcat-" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + ".log");
        try {
            // "-v time" puts a timestamp in front of each line, and redirectErrorStream merges
            // logcat's error output into the copied stream.
            process = new ProcessBuilder("logcat", "-v", "time").redirectErrorStream(true).start();
        } catch (IOException e) {
            Log.w(TAG, "logcat is not available", e);
            // process stays null after a failed start, so a later call tries again.
            return;
        }
        // The thread keeps its own reference because stopLogcatManager sets the field to null
        // while the thread may still be reading.
        final Process running = process;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 进程结束（stopLogcatManager）时读到末尾，线程随之结束
                try (BufferedReader in = new BufferedReader(new InputStreamReader(running.getInputStream()));
                     Writer out = new FileWriter(file, true)) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        out.write(line);
                        out.write('\n');
                        // Flushing after each line puts it in the file at once, instead of waiting
                        // for the writer to close.
                        out.flush();
                    }
                } catch (IOException e) {
                    Log.w(TAG, "logcat copy stopped", e);
                }
            }
        }, TAG).start();
    }

    /** 停止记录 */
    public synchronized void stopLogcatManager() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }
}
