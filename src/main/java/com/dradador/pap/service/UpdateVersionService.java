/*
 * Downloads an update APK on a worker thread and reports its state in status-bar notifications,
 * ending by offering the file for install. onStartCommand resolves an external file named after
 * the intent's service_id extra, posts a 0% notification and starts a DownloadThread. That thread
 * calls downloadUpdateFile, which streams the server URL into the file and sends progress messages
 * to mDownloadHandler; the thread then sends a completion or failure message. The handler rebuilds
 * the notification under id 0 each time, so every state replaces the last, and it stops the
 * service after completion or failure.
 */
package com.dradador.pap.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.application.LocalFileManager;
import com.dradador.pap.common.exception.UrlResourceNotFoundException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateVersionService extends Service {
	private static final String TAG = "UpdateVersionService";
	private NotificationManager mNotiMgr = null;
	private Notification mNoti = null;
	/**
	 * Stays null until a download completes; progress and failure notifications reuse whatever it
	 * holds, so before completion they carry no content intent.
	 */
	private PendingIntent updatePendingIntent = null;

	private static final int DOWNLOAD_COMPLETE	= 0;// 下载完成
	private static final int DOWNLOAD_PROGRESS	= 1;// 下载进度通知
	private static final int DOWNLOAD_FAILURE	= 3;// 下载失败
	private static final int CREATE_DIR_FAIURE	= 4;// 创建目录失败

	/**
	 * Built on the thread that constructs the service, so handleMessage runs there and may touch
	 * notifications; the worker thread only sends messages to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mDownloadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String title = getResources().getString(R.string.app_name);
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// msg.obj carries the saved APK File set by DownloadThread; the ACTION_VIEW intent
				// with the package-archive MIME type opens it for install when the notification is
				// tapped.
				Uri uri = Uri.fromFile((File) msg.obj);

				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				
				updatePendingIntent = PendingIntent.getActivity(UpdateVersionService.this, 0, installIntent, 0);

				mNoti = new Notification.Builder(UpdateVersionService.this)
				.setSmallIcon(R.drawable.ico_luacher)
				.setContentTitle(title)
				.setContentText(getString(R.string.download_complete))
				.setContentIntent(updatePendingIntent)
				.build();
				
				mNoti.defaults = Notification.DEFAULT_SOUND;
				mNoti.flags = Notification.FLAG_AUTO_CANCEL;
				
				mNotiMgr.notify(0, mNoti);

				UpdateVersionService.this.stopSelf();
				break;

			case DOWNLOAD_PROGRESS:
				mNoti = new Notification.Builder(UpdateVersionService.this)
				.setSmallIcon(R.drawable.ico_luacher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.download_precent,msg.arg1))
				.setContentIntent(updatePendingIntent)
				.build();
				mNotiMgr.notify(0, mNoti);
				break;

			case DOWNLOAD_FAILURE:
				mNoti = new Notification.Builder(UpdateVersionService.this)
				.setSmallIcon(R.drawable.ico_luacher)
				.setContentTitle(title)
				.setContentText(getString(R.string.upgrade_file_download_failure))
				.setContentIntent(updatePendingIntent)
				.build();
				
				mNotiMgr.notify(0, mNoti);

				UpdateVersionService.this.stopSelf();
				break;

			case CREATE_DIR_FAIURE:
				mNoti = new Notification.Builder(UpdateVersionService.this)
				.setSmallIcon(R.drawable.ico_luacher)
				.setContentTitle(title)
				.setContentText(getString(R.string.create_dir_failure))
				.setContentIntent(updatePendingIntent)
				.build();
				
				mNotiMgr.notify(0, mNoti);

				UpdateVersionService.this.stopSelf();
				break;

			default:
				UpdateVersionService.this.stopSelf();
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "Start upgrade service....");
		
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		int mServiceId = intent.getIntExtra("service_id", 0);
		
		mNotiMgr = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		
		
		// Path is relative to the external area LocalFileManager manages; service_id 7 gives
		// upgrade/pap_7.apk, and a missing extra gives pap_0.apk. A null result skips the download
		// entirely.
		File _downloadApk = LocalFileManager.getInstance().createExtFile(String.format("%1$s/pap_%2$s.apk", "upgrade", mServiceId));
		
		if (_downloadApk != null) {
			mNoti = new Notification(R.drawable.ico_luacher, getString(R.string.start_download), System.currentTimeMillis());
			
			

			mNoti = new Notification.Builder(this)
			.setSmallIcon(R.drawable.ico_luacher)
			.setContentTitle(getString(R.string.app_name))
			.setContentText("0%")
			.setContentIntent(updatePendingIntent)
			.build();
			
			mNotiMgr.notify(0, mNoti);

			new Thread(new DownloadThread(_downloadApk)).start();
			
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Streams downloadUrl into saveFile, overwriting it, and returns the number of bytes read. Any
	 * I/O error or a 404 propagates to the caller after the connection and streams are closed.
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile, Message msg) throws Exception {
		float _totalFileSize = 0;// 下载文件总大小
		float _totalLoadSize = 0;// 当前已下载多少字节

		HttpURLConnection httpConnection = null;
		InputStream		is		= null;
		FileOutputStream fos	= null;

		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent",	"PacificHttpClient");
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			
			_totalFileSize = httpConnection.getContentLength();

			// 判断文件是否存在
			if (httpConnection.getResponseCode() == 404) {
				// A 404 response becomes UrlResourceNotFoundException, which DownloadThread turns
				// into a failure notification.
				throw new UrlResourceNotFoundException(url.toString());
			}

			is = httpConnection.getInputStream();

			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[1024 * 100];
			int readsize = 0;
			int percent = 0, multCounter = 0;

			while ((readsize = is.read(buffer)) > 0) {

				fos.write(buffer, 0, readsize);

				_totalLoadSize += readsize; // 统计当前已下载的是多少个字节
				// Float division keeps fractions: 51200 of 204800 bytes gives 25.
				percent = (int) ((_totalLoadSize / _totalFileSize) * 100);

				// Throttles updates: while only 0% has been recorded every chunk sends, afterwards
				// a send needs percent at least two above the last sent value, so after 5 the next
				// send comes at 7 or more.
				if (multCounter == 0 || (percent - 1) > multCounter){
					msg.what = DOWNLOAD_PROGRESS;
					msg.arg1 = percent;
					// Message.obtain copies msg, so the shared message object stays free for the
					// final completion or failure send.
					mDownloadHandler.sendMessage(Message.obtain(msg));
					multCounter = percent;
				}


			}// end while
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}

		return (long) _totalLoadSize;
	}

	class DownloadThread implements Runnable{
		private File mLocalFile;

		public DownloadThread(File localFile){
			this.mLocalFile = localFile;
		}

		/**
		 * Field initializers run before the constructor body, so every DownloadThread owns one
		 * message targeted at mDownloadHandler, used for all progress copies and the final status.
		 */
		Message msg = mDownloadHandler.obtainMessage();

		public void run() {
			try {
				if(this.mLocalFile != null){
					long downloadSize = downloadUpdateFile(Config.getServerApkDownloadUrl(), this.mLocalFile, msg);
					if (downloadSize > 0) {
						// 下载成功
						msg.what = DOWNLOAD_COMPLETE;
						msg.obj = this.mLocalFile;
						mDownloadHandler.sendMessage(msg);
					}
				}
			} catch (Exception ex) {
				msg.what = DOWNLOAD_FAILURE;
				mDownloadHandler.sendMessage(msg);
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Stop upgrade service...");

	}
}
