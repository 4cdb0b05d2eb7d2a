/*
 * Bound service that downloads an update APK into the public Downloads folder, shows progress in a
 * custom notification and checks the file's MD5 before announcing it ready. Clients call
 * DownloadBinder.start with the expected size and hash; that posts the notification and runs
 * startDownload on a new thread. Callbacks from the HTTP response handler feed two channels:
 * DOWNLOADING messages to the local handler, which draws the notification, and status messages
 * published through UpdateStatusManager. On success an AsyncTask compares hashes and either
 * deletes the file or posts a downloadSucc event on EventBus.
 */
package com.dradador.pap.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.loopj.android.http.AsyncHttpClient;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.BreakpointResumeResponseHandler;
import com.dradador.pap.common.utils.Md5Util;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.UpdateStatusManager;
import com.dradador.pap.module.sys.bean.EventMsg;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class UpgradeVerService extends Service {
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private Context mContext = this;
	/**
	 * Expected byte count supplied through DownloadBinder.start; progress percentages are computed
	 * against it, not against the response.
	 */
	private int totalSize = 0;
	private int progress;
	private String md5;

	private DownloadBinder binder = new DownloadBinder();
	/**
	 * Set by onDestroy and DownloadBinder.cancel; its only reader is isCancelled.
	 */
	private boolean cancelled;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADING:
				int rate = msg.arg1;
				// Below 100 only the progress text and bar inside the existing RemoteViews change;
				// the notify after the branch republishes it under NOTIFY_ID.
				if (rate < 100) {
					RemoteViews contentView = mNotification.contentView;
					contentView.setTextViewText(R.id.rate, rate + "%");
					contentView.setProgressBar(R.id.progress, 100, rate, false);
				} else {
					// At 100 the ongoing custom notification is dropped and replaced by a plain
					// auto-cancel completion notice, which the notify below posts after the
					// cancel, and the service stops itself.
					mNotification.contentView = null;

					mNotification = new Notification.Builder(mContext).setContentTitle("下载完成").setSmallIcon(R.drawable.app_icon).setContentText("文件已下载完毕").build();
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					
					mNotificationManager.cancel(NOTIFY_ID);

					stopSelf();
				}
				mNotificationManager.notify(NOTIFY_ID, mNotification);
				break;

			case CANCLE:
				mNotificationManager.cancel(NOTIFY_ID);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * what code for lifecycle status messages, whose arg1 carries one of the negative status
	 * constants below. These go only to UpdateStatusManager, never to the local handler.
	 */
	private static final int STATUS_WHAT				= 1001;

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(mContext.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelled = true;
	}

	private void setUpNotification() {
		int icon = R.drawable.icon_notification;
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		// Ongoing, so the user cannot swipe it away while the download runs; it is removed by
		// CANCLE or replaced at 100%.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.download_notification_layout);
		contentView.setTextViewText(R.id.fileName, "示例应用.apk");

		mNotification.contentView = contentView;
		mNotificationManager.notify(NOTIFY_ID, mNotification);
	}

	private static final int CANCLE = 0;
	private static final int DOWNLOADING = 1;
	private static final int NOTIFY_ID = 9527;

	private static final int	TO_INSTALL				= -1002;
	private static final int	MD5_INVALIDED			= -1000;
	private static final int	DOWNLOAD_FAIL			= -1003;
	private static final int	DOWNLOAD_START			= -1001;
	private static final int	DOWNLOAD_FINISH				= -1005;
	private static final int	MD5_CHECKING			= -1004;



	private void startDownload() {
		// Without network nothing is requested and no status is published.
		if (!NetUtil.isAvailable()) {
			return;
		}

		// 先删除原来已经下载的文件
		File fileName = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				String.format("%1$sV%2$d.apk", "szga", Config.getServerVersionCode()));

		// Removes a file left by an earlier download of the same server version, e.g. szgaV12.apk
		// for version code 12, so the transfer starts from an empty file.
		if (fileName.exists()) {
			fileName.delete();
		}

		final File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				String.format("%1$sV%2$d.apk", "szga",Config.getServerVersionCode()));

		AsyncHttpClient client = new AsyncHttpClient();

		client.get(this, Config.getServerApkDownloadUrl(), new BreakpointResumeResponseHandler(temp, client) {

			int lastp = 0;

			@Override
			public void onStart() {
				Message m = handler.obtainMessage();
				m.what = STATUS_WHAT;
				m.arg1 = DOWNLOAD_START;
				UpdateStatusManager.getManager().publishStatus(m);
			}

			@Override
			public void onProgress(int bytesWritten, int exp) {

				// Percent of the expected size: 2,500,000 of 5,000,000 bytes gives 50. Only a rise
				// above lastp is sent, so each whole percent is reported at most once.
				int newp = (int) ((1.0 * bytesWritten / totalSize) * 100);
				if (newp > lastp) {
					Message m = handler.obtainMessage();
					m.what = DOWNLOADING;
					m.arg1 = newp;
					handler.sendMessage(m);
					
					// A second message with the same values is needed because a Message already
					// sent to the handler belongs to its queue and cannot be reused for
					// publishing.
					Message msg = handler.obtainMessage();
					msg.what = DOWNLOADING;
					msg.arg1 = newp;
					UpdateStatusManager.getManager().publishStatus(msg);
					progress = newp;
					lastp = newp;

				}
			}

			@Override
			public void onFinish() {



				Message m = handler.obtainMessage();
				m.what = STATUS_WHAT;
				m.arg1 = DOWNLOAD_FINISH;
				UpdateStatusManager.getManager().publishStatus(m);


			
			}

			@Override
			public void onSuccess(File file) {
				super.onSuccess(file);
				// Forces the notification into its 100% branch, which posts the completion notice
				// and stops the service, before hash checking starts.
				Message m = handler.obtainMessage();
				m.what = DOWNLOADING;
				m.arg1 = 100;
				handler.sendMessage(m);
				
				//判断文件的MD5
				//根据文件的MD5判断
				if (temp != null && temp.length() > 0) {
					// 检验MD5
					new AsyncTask<Void, Void, Boolean>() {

						@Override
						protected void onPreExecute() {
							super.onPreExecute();

							
							Message m = handler.obtainMessage();
							m.what = STATUS_WHAT;
							m.arg1 = MD5_CHECKING;
							UpdateStatusManager.getManager().publishStatus(m);
						}

						@Override
						protected Boolean doInBackground(Void... params) {
							Log.e("flo", Md5Util.md5sum(temp));
							// Case-insensitive comparison against the hash given to start; a null
							// md5 yields false.
							return Md5Util.md5sum(temp).equalsIgnoreCase(md5);
						}

						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);

							if (!result) {
								// 验证不通过
								
								
								Message m = handler.obtainMessage();
								m.what = STATUS_WHAT;
								m.arg1 = MD5_INVALIDED;
								UpdateStatusManager.getManager().publishStatus(m);
								
								// 删除下载文件
								if (!temp.delete()) {
									temp.deleteOnExit();
								}

							} else {
								// 验证通过
								Message m = handler.obtainMessage();
								m.what = STATUS_WHAT;
								m.arg1 = TO_INSTALL;
								UpdateStatusManager.getManager().publishStatus(m);
								
								// Listeners on the default EventBus receive a message reading
								// downloadSucc once the hash matches.
								EventMsg msg = new EventMsg();
								msg.setMessage("downloadSucc");
								EventBus.getDefault().post(msg);

							}
						}
					}.execute();
				} else {
					Message mm = handler.obtainMessage();
					mm.what = STATUS_WHAT;
					mm.arg1 = DOWNLOAD_FAIL;
					UpdateStatusManager.getManager().publishStatus(mm);
				}
			};

			@Override
			public void onFailure(Throwable e, File response) {
				Message m = handler.obtainMessage();
				m.what = STATUS_WHAT;
				m.arg1 = DOWNLOAD_FAIL;

				// 取消通知栏下载标志
				handler.sendEmptyMessage(CANCLE);

				UpdateStatusManager.getManager().publishStatus(m);

			}
		});

	}

	public class DownloadBinder extends Binder {
		/**
		 * Resets progress and shows the notification on the calling thread before starting the
		 * download thread, since handler messages later update that notification.
		 */
		public void start(int newsize, String md) {
			totalSize = newsize;
			md5 = md;
			progress = 0;
			setUpNotification();
			new Thread() {
				@Override
				public void run() {
					startDownload();
				}

			}.start();
		}

		public int getProgress() {
			return progress;
		}

		public void cancel() {
			cancelled = true;
			// TODO取消下载
		}

		public boolean isCancelled() {
			return cancelled;
		}
	}
	
	

}
