/*
 * Shows an upgrade prompt built from the UpdateInfo passed in the "updateinfo" extra, and hands
 * the download to UpgradeVerService. Pressing the download button starts and binds the service,
 * and once connected the activity calls binder.start with the expected size and MD5. It then sets
 * the shared UpdateStatusManager downloading flag and subscribes itself for status messages.
 * onStatusChange turns those messages into UI changes on the main thread. It clears the flag and
 * closes the dialog when the download finishes.
 */
package com.dradador.pap.module.base.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.BreakpointResumeResponseHandler;
import com.dradador.pap.common.utils.Md5Util;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.common.utils.UpdateStatusManager;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.base.entity.UpdateInfo;
import com.dradador.pap.module.sys.entity.UpdateStatusSubscriber;
import com.dradador.pap.service.UpgradeVerService;

import java.io.File;

public class UpgradeDialog extends BaseActivity implements View.OnClickListener, UpdateStatusSubscriber {

    private TextView mUpgrade;
    private TextView mDownload;
    private TextView mSkip;
    private TextView mTxtConfirm;
    private UpdateInfo mUpdateInfo;


    /**
     * PROGRESS_WHAT and STATUS_WHAT are matched against msg.what in onStatusChange; the negative
     * codes are matched against msg.arg1 only when what is STATUS_WHAT.
     */
    private static final int PROGRESS_WHAT = 1;
    private static final int DOWNLOAD_START = -1001;
    private static final int TO_INSTALL = -1002;
    private static final int DOWNLOAD_FAIL = -1003;
    private static final int MD5_INVALIDED = -1000;
    private static final int MD5_CHECKING = -1004;
    private static final int DOWNLOAD_FINISH = -1005;

    private static final int STATUS_WHAT = 1001;


    /**
     * Created during construction on the main thread, so handleMessage runs there and can touch
     * mTxtConfirm; it shows msg.arg1 as a download percentage.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int progress = msg.arg1;
            mTxtConfirm.setText(getString(R.string.download_precent, progress));
        }
    };
    private ServiceConnection conn;

    /**
     * Set only by downloadApk, so onDestroy can cancel a request that is still running.
     */
    private RequestHandle mHandle;

    /**
     * 监听下载服务的进度
     */
    @Deprecated
    private void listenProgress() {
    	
    		// Polls the binder every 200 ms and posts the progress to handler; it stops after
    		// posting 100 or once the binder reports it was cancelled.
    		new Thread(){
    			public void run() {
    				while(!binder.isCancelled() && binder.getProgress() <= 100) {
    			        int progress = binder.getProgress();
    			        Message msg = handler.obtainMessage();
    			        msg.arg1 = progress;
    			        handler.sendMessage(msg);
    			        if (progress == 100){
    			        	break;
    			        }
    			        try {
    			               Thread.sleep(200);
    			        } catch (InterruptedException e) {
    			               e.printStackTrace();
    			        }
    			   }
    			};
    		}.start();
    }    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished HTTP download so its callbacks no longer drive this activity's
        // views after destruction.
        if (mHandle != null && !mHandle.isFinished()) {
            mHandle.cancel(true);
        }
        // unbindService throws IllegalArgumentException for a connection that is not bound, so
        // unbinding waits for binded, which only onServiceConnected sets.
        if(binded){
        	unbindService(conn);
        }
    }

    private boolean binded;

	private UpgradeVerService.DownloadBinder binder;
	
	/**
	 * Stays empty unless the starting intent carries a CLASS_NAME extra.
	 */
	private String mClassName = "";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // setupViews and the service connection both read mUpdateInfo, so the launching intent
        // must supply this extra.
        mUpdateInfo = (UpdateInfo) getIntent().getSerializableExtra("updateinfo");
        
        setContentView(R.layout.install_or_update_dialog);
        
        // The binder only exists after the connection completes, so the first start call is made
        // in this callback rather than directly in onClick.
        conn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The cast assumes UpgradeVerService returns its DownloadBinder from onBind.
				binder = (UpgradeVerService.DownloadBinder)service;
				binded = true;
				binder.start(mUpdateInfo.getSize(), mUpdateInfo.getMd5());
				// The flag lives in the shared manager, so it outlives this activity and lets a
				// later dialog see that a download is already under way.
				UpdateStatusManager.getManager().downloading = true;
				UpdateStatusManager.getManager().subscribeStatus(UpgradeDialog.this);
			}
			
		};

        setupViews();

    }

    private void setupViews() {
        Intent intent = getIntent();
        mUpgrade = getTextView(R.id.txt_upgrade_info);

        if (intent.getStringExtra("CLASS_NAME") != null) {
            mClassName = intent.getStringExtra("CLASS_NAME");
        }

        getTextView(R.id.app_size).setText(getString(R.string.apk_size, Config.getServerApkSize()));
        mTxtConfirm = (TextView) findViewById(R.id.txt_update_now);
        mUpgrade.setText(getString(R.string.install_update_hint, Config.getServerVersionName()));

        mDownload = getTextView(R.id.btn_logout);
        mSkip = getTextView(R.id.btn_logout_cancel);
        // A blank remark leaves the layout's default text in mTxtConfirm; that view is later
        // reused for the download percentage.
        if (!TextUtils.isEmpty(mUpdateInfo.getRemark().trim())) {
            String content = mUpdateInfo.getRemark().trim();
            // 兼容中英文的分号
            if (content.contains(";")) {
                content = content.replaceAll(";", "\n");
            } else if (content.contains("；")) {
                content = content.replaceAll("；", "\n");
            }

            mTxtConfirm.setText(content);
        }
        mDownload.setOnClickListener(this);
        mSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
            	// A running download only closes the dialog. An existing binding restarts the
            	// download directly. Otherwise the service is started and bound, and the download
            	// begins in onServiceConnected.
            	if(UpdateStatusManager.getManager().downloading){
            		UiUtil.toast(this, "升级程序正在后台运行");
            		finish();
            	}else if(binded){
            		binder.start(mUpdateInfo.getSize(), mUpdateInfo.getMd5());
    				UpdateStatusManager.getManager().downloading = true;
    				UpdateStatusManager.getManager().subscribeStatus(UpgradeDialog.this);
            	}else{
            		Intent intent = new Intent(UpgradeDialog.this, UpgradeVerService.class);
                	// The service is started as well as bound, so it keeps running after
                	// unbindService in onDestroy.
                	startService(intent);
                	bindService(intent, conn, BIND_AUTO_CREATE);
            	}
                break;
            case R.id.btn_logout_cancel:
                finish();
                break;
        }

    }

    @Deprecated
    private void downloadApk() {
        if (NetUtil.isAvailable()) {
            // Both File objects point at the same Downloads path, named from the server version
            // code.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), String.format(
                    "%1$sV%2$d.apk", "szga", Config.getServerVersionCode()));
            // 检查APK文件是否存在，有可能其他同应用同版本存在的
            if (file.exists()) {
                file.delete();
            }
            final File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), String.format(
                    "%1$sV%2$d.apk", "szga", Config.getServerVersionCode()));

            AsyncHttpClient client = new AsyncHttpClient();
            mHandle = client.get(this, Config.getServerApkDownloadUrl(), new BreakpointResumeResponseHandler(temp, client) {
                @Override
                public void onStart() {
                    // Both buttons are disabled while the request runs, so the user cannot start a
                    // second download or skip mid-way.
                    mDownload.setEnabled(false);
                    mSkip.setEnabled(false);
                    mTxtConfirm.setText(getString(R.string.download_precent, 0));
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    // The percentage uses the size from UpdateInfo rather than totalSize: 512
                    // bytes written of a 2048-byte update gives 512 / 2048 × 100 = 25.
                    mTxtConfirm.setText(getString(R.string.download_precent, (int) (bytesWritten * 1.0 / mUpdateInfo.getSize() * 100)));
                }

                @Override
                public void onFinish() {
                    finish();
                }

                @Override
                public void onSuccess(File response) {
                    super.onSuccess(response);
                    // An empty or missing file skips the MD5 check and only shows a failure toast.
                    if (temp != null && temp.length() > 0) {
                        new AsyncTask<Void, Void, Boolean>() {

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                UiUtil.toast(UpgradeDialog.this, getString(R.string.md5check_for_apk));
                            }

                            @Override
                            protected Boolean doInBackground(Void... params) {
                                // Hashing runs off the main thread; the match is a case-sensitive
                                // string equals against the MD5 from UpdateInfo.
                                return Md5Util.md5sum(temp).equals(mUpdateInfo.getMd5());
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);
                                if (!result) {
                                    UiUtil.toast(UpgradeDialog.this, getString(R.string.upgrade_file_corrupt));
                                    // When immediate deletion fails, the file is queued for
                                    // deletion at VM exit instead.
                                    if (!temp.delete()) {
                                        temp.deleteOnExit();
                                    }
                                    finish();
                                } else {
                                    // A file URI with the APK MIME type asks the system package
                                    // installer to open the downloaded file.
                                    Uri uri = Uri.fromFile(temp);
                                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                                    startActivity(installIntent);
                                    finish();
                                }
                            }

                        }.execute();
                    } else {
                        UiUtil.toast(UpgradeDialog.this, getString(R.string.file_download_failure));
                    }

                }

                @Override
                public void onFailure(Throwable e, File response) {
                    UiUtil.toast(UpgradeDialog.this, getString(R.string.download_failure));
                }

            });
        }
    }

	@Override
	public void onStatusChange(Message msg) {
		int what = msg.what;
		switch(what){
		case PROGRESS_WHAT:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int progress = msg.arg1;
					// Progress values above 100 are ignored, so the label never shows more than
					// 100 percent.
					if(progress <= 100){
						mTxtConfirm.setText(getString(R.string.download_precent, progress));
					}
				}
			});
			break;
		case STATUS_WHAT:
			int status = msg.arg1;
			switch(status){
			// arg1 carries the sub-status when what is STATUS_WHAT.
			case TO_INSTALL:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UiUtil.toast(UpgradeDialog.this, getString(R.string.app_installing));
					}
				});
				break;
			case DOWNLOAD_FINISH:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing the flag lets the next download click start a new download
						// instead of only closing the dialog.
						UpdateStatusManager.getManager().downloading = false;
						finish();
					}
				});
				break;
			case DOWNLOAD_FAIL:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UiUtil.toast(UpgradeDialog.this, getString(R.string.download_failure));
					}
				});
				
				break;
			case DOWNLOAD_START:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDownload.setEnabled(false);
                        // The skip button is relabelled and its listener replaced so it only
                        // closes the dialog; the download keeps running in the service.
                        mSkip.setText("后台运行");
                        mSkip.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								finish();
							}
						});
						mTxtConfirm.setText(getString(R.string.download_precent, 0));
					}
				});
				
				break;
			case MD5_INVALIDED:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UiUtil.toast(UpgradeDialog.this, getString(R.string.upgrade_file_corrupt));
					}
				});
				break;
			case MD5_CHECKING:
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						UiUtil.toast(UpgradeDialog.this, getString(R.string.md5check_for_apk));
					}
				});
				
				
				break;
			}
		}
		
		
		
	}
	

}
