/*
 * Runs as an AsyncTask. doInBackground downloads and decodes the image at the URL on a worker
 * thread. onPostExecute then puts the result into the view on the main thread. Every failure
 * becomes a null bitmap, so the view only changes when decoding succeeds.
 */
package com.dradador.pap.module.map.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载监控点图片并显示到给定的 ImageView；下载失败时视图不变
 */
public class MonitorPicLoader extends AsyncTask<Integer, Void, Bitmap> {
    private static final String TAG = "MonitorPicLoader";
    /**
     * 15 000 ms, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15 * 1000;

    private final String url;
    private final View view;

    public MonitorPicLoader(String url, View view) {
        this.url = url;
        this.view = view;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200 gives null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null when the bytes are not a decodable image, and
                // onPostExecute treats that like a failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Network and I/O errors are logged with the URL and end as null, not as a crash.
            Log.e(TAG, "load " + url + " failed", e);
            return null;
        } finally {
            if (conn != null) {
                // The connection is released on every path, even after an early return.
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The view is typed as View, so any view that is not an ImageView is left untouched even
        // after a successful download.
        if (bitmap != null && view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }
}
