/*
 * Stand-in for the Netroid HTTP library (com.duowan.mobile.netroid, not served by any registry):
 * downloads a URL into a file with HttpURLConnection on background threads. The body goes to
 * "<storeFilePath>.tmp" and replaces storeFilePath once complete; callbacks run on the main thread.
 */
package com.duowan.mobile.netroid.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {

    private static final int TIMEOUT_MS = 30 * 1000;

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Netroid's FileDownloader is built from a RequestQueue and this count; this one takes only
     * the count and runs its own thread pool.
     */
    public FileDownloader(int parallelTaskCount) {
        executor = Executors.newFixedThreadPool(parallelTaskCount);
    }

    /**
     * In Netroid, add returns a DownloadController that can pause or discard the task; here it
     * returns nothing, so a queued or running download cannot be stopped.
     */
    public void add(final String storeFilePath, final String url, final Listener<Void> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(storeFilePath, url, listener);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(null);
                            listener.onFinish();
                        }
                    });
                } catch (final IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new NetroidError(e));
                            listener.onFinish();
                        }
                    });
                }
            }
        });
    }

    private void download(String storeFilePath, String url, final Listener<Void> listener) throws IOException {
        File target = new File(storeFilePath);
        File temp = new File(storeFilePath + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            final long fileSize = conn.getContentLengthLong();
            long downloaded = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    final long done = downloaded;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressChange(fileSize, done);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            if (fileSize < 0) {
                // 长度事先未知：结束时按实际大小报告一次
                final long total = downloaded;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressChange(total, total);
                    }
                });
            } else if (downloaded != fileSize) {
                temp.delete();
                throw new IOException("incomplete download: " + downloaded + " of " + fileSize);
            }
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                temp.delete();
                throw new IOException("cannot move download to " + storeFilePath);
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        } finally {
            conn.disconnect();
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
