/*
 * Main tabbed screen that starts background work, refreshes cached monitor points and drives the
 * app's self-upgrade install. onCreate starts services and the monitor refresh, sends the user to
 * StartUI when that screen has not been created, and then builds four tabs whose state a
 * RadioGroup mirrors. onResume brings that group back in line with the current tab. A
 * "downloadSucc" EventBus message leads to installAPK, first opening the Android 8.0
 * unknown-sources settings screen when that permission is missing, with request code 1 bringing
 * control back to onActivityResult.
 */
package com.dradador.pap.module.sys.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.HtmlActivity;
import com.dradador.pap.module.appmarket.entity.AppInfo;
import com.dradador.pap.module.base.ui.AppExitDialog;
import com.dradador.pap.module.base.ui.StartUI;
import com.dradador.pap.module.express.module.enregister.bean.EnRegisterBean;
import com.dradador.pap.module.express.service.UpLoadService;
import com.dradador.pap.module.express.service.WifiService;
import com.dradador.pap.module.express.util.GreenDaoManager;
import com.dradador.pap.module.express.util.NetWorkUtil;
import com.dradador.pap.module.home.fragment.PersonalPortalFragment;
import com.dradador.pap.module.map.dao.MonitorPointDao;
import com.dradador.pap.module.map.entity.MonitorPoint;
import com.dradador.pap.module.profile.newui.LoginACT;
import com.dradador.pap.module.profile.request.LogoutRequest;
import com.dradador.pap.module.sys.bean.EventMsg;
import com.dradador.pap.service.PapBackgroundService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainUI extends FragmentActivity {
	private FragmentTabHost mTabHost;
    private RadioGroup mTabRg;
	
	/**
	 * Tab indexes follow the addTab order in setupViews and the RadioGroup child order used in
	 * onResume, so all three must stay aligned.
	 */
	private static final int TAB_HOME = 0;
	private static final int TAB_MATTERS = 1;
	private static final int TAB_SEARCH = 2;
	private static final int TAB_PROFILE = 3;
	/**
	 * Pending rows loaded by showNotUpload.
	 */
	private List<EnRegisterBean> list;

	private ArrayList<AppInfo> apkList;

	/**
	 * Set in setupViews and cleared in onDestroy, so it stays null when onCreate redirects before
	 * any views are built.
	 */
	public static MainUI instance;
	
	private ImageView ivZnkf;

	/**
	 * Fetches monitor points when the stored update time is more than two days old, or when the
	 * local cache holds 50 or fewer points, which forces lastTime to 0.
	 */
	public void initMonitor() {
		final long currTime = System.currentTimeMillis();
		long lastTime = SharePrefManager.getMonitorUpdateTime();
		if (lastTime > 0) {
			MonitorPointDao dao = MonitorPointDao
					.getInstance(BaseApplication.getInstance());
			List<MonitorPoint> cacheResult = dao.getAllMonitor();
			if (cacheResult.size() <= 50)
				lastTime = 0;
		}
		// 1000*60*60*24*2 = 172,800,000 ms (two days), which still fits in an int; a lastTime of 0
		// always passes.
		if (currTime - lastTime > 1000 * 60 * 60 * 24 * 2) {
			String url = UrlUtil.http(Config.HOST, Config.PORT,
					"econsole/api/query/monitors");
			HttpReset.get(MainUI.this, url, new ResultHandler() {

				@Override
				protected void onSuccess(String result) {
					List<MonitorPoint> ms = JSON.parseArray(result,
							MonitorPoint.class);
					Log.e("flo", "fetch motinor point success::" + result);

					// The update time is saved only when a non-empty list is stored and
					// initMonitorPoint reports success, so an empty reply or a failed insert makes
					// the next launch fetch again.
					if (ms != null && !ms.isEmpty()) {
						if (MonitorPointDao.getInstance(
								BaseApplication.getInstance())
								.initMonitorPoint(ms)) {
							SharePrefManager.setMonitorUpdateTime(currTime);
						}
					}

					super.onSuccess(result);
				}

				@Override
				protected void onFailure(String result) {
					Log.e("flo", "fetch monitor fail detail:: " + result);
					super.onFailure(result);
				}

			});

		} else {
			Log.e("flo", "monitor latest version");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These two calls run before the StartUI check, so they happen even when this screen
		// redirects at once.
		launchBackgroundService();
		// 初始化监控点
		initMonitor();
		// Without StartUI, the task restarts at StartUI and this method returns before any view
		// exists, leaving mTabHost and mTabRg null.
		if (StartUI.instance == null) {
			Intent i = new Intent(this, StartUI.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
			return;
		}
		
		 apkList =
		 getIntent().getParcelableArrayListExtra("apklist");

		setContentView(R.layout.main_ui);
		setupViews();
		if (NetWorkUtil
				.isWifiConnected(this.getApplicationContext())) {
			Intent wifiIntent = new Intent(this, WifiService.class);
			startService(wifiIntent);
		}
        // showNotUpload skips its prompt on Wi-Fi, the case in which WifiService has just been
        // started above.
        showNotUpload();
        ((BaseApplication) this.getApplication()).checkUpgrade(false, false);
        // Needed for onEvent to receive download messages; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
		ensureLogout();
	}

	private ResultHandler logoutHandler;


	/**
	 * When auto-login is off, a logout request is sent at startup; only a successful reply clears
	 * the stored login through SharePrefManager.logout.
	 */
	private void ensureLogout() {
		if (!SharePrefManager.isAutoLogin()) {
			logoutHandler = new ResultHandler() {

				@Override
				protected void onSuccess(String result) {
					super.onSuccess(result);
					SharePrefManager.logout();
					Log.d("xsm", "logoutHandler succ" + result);
				}

				@Override
				protected void onFailure(String result) {
					super.onFailure(result);
					Log.d("xsm", "logoutHandler fail" + result);
				}

				@Override
				protected void onFinish() {
					super.onFinish();
					Log.d("xsm", "logoutHandler onFinish");
				}
			};
			LogoutRequest request = new LogoutRequest(this, logoutHandler);
			request.start();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Any relaunch returns to the home tab; onResume, which runs after onNewIntent, then
		// checks the matching radio button.
		mTabHost.setCurrentTab(TAB_HOME);
		super.onNewIntent(intent);
	}

	/**
	 * The first three tabs share PersonalPortalFragment and differ only by "cate" 1, 2 or 3 in
	 * their argument bundles; the profile tab gets no arguments.
	 */
	private void setupViews() {
		instance = this;
		ivZnkf = (ImageView) findViewById(R.id.iv_znkf);
		ivZnkf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainUI.this,HtmlActivity.class);
				intent.putExtra("title","智能客服");
				intent.putExtra("url","https://robot-service.example/ai-wechat/#/robot/1");
				intent.putExtra("load",true);
				startActivity(intent);
			}
		});
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		final Bundle bundle = new Bundle();
		bundle.putInt("cate",1);
		final Bundle bundle2 = new Bundle();
		bundle2.putInt("cate", 2);
		final Bundle bundle3 = new Bundle();
		bundle3.putInt("cate", 3);
		mTabHost.addTab(mTabHost.newTabSpec("Message").setIndicator(""),
				PersonalPortalFragment.class, bundle);
		mTabHost.addTab(mTabHost.newTabSpec("Alarm").setIndicator(""),
				PersonalPortalFragment.class, bundle2);
		mTabHost.addTab(mTabHost.newTabSpec("Apply").setIndicator(""),
				PersonalPortalFragment.class, bundle3);
		mTabHost.addTab(mTabHost.newTabSpec("Profile").setIndicator(""),
				PersonalCenterFragment.class, null);

		mTabRg = (RadioGroup) findViewById(R.id.rg_tabs);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.home:
					bundle.putInt("cate",1);
					mTabHost.setCurrentTab(0);
					// ivZnkf is shown on the home tab and hidden on profile; the other two tabs
					// leave it unchanged.
					ivZnkf.setVisibility(View.VISIBLE);
					break;
				case R.id.matters:
					bundle2.putInt("cate", 2);
					mTabHost.setCurrentTab(1);
					break;
				case R.id.search:
					bundle3.putInt("cate", 3);
					mTabHost.setCurrentTab(2);

					break;
				case R.id.profile:
					ivZnkf.setVisibility(View.GONE);
					// A logged-out user gets LoginACT while the tab host stays on its previous tab
					// even though the profile radio is now checked; onResume corrects the radio on
					// return.
					if (SharePrefManager.isLogin()
							&& AccountModule.getModule().getAccount() != null) {
						mTabHost.setCurrentTab(3);
					} else {
						startActivity(new Intent(MainUI.this, LoginACT.class));
					}
					break;
				default:
					break;
				}
			}
		});

		mTabHost.setCurrentTab(TAB_HOME);
	}

	/**
	 * Example: tapping profile while logged out leaves tab 0 with profile checked; back from
	 * LoginACT, this finds tab 0 with a different checked id and checks child 0, whose listener
	 * sets tab 0 and shows ivZnkf again.
	 */
	@Override
	protected void onResume() {
		// Refresh UI
		switch (mTabHost.getCurrentTab()) {
		case TAB_HOME:
			if (mTabRg.getCheckedRadioButtonId() != R.id.home) {
				// Assumes children 0 to 3 of the group are the RadioButtons in tab order.
				View viewButton = mTabRg.getChildAt(0);
				if (viewButton != null) {
					RadioButton radioButton = (RadioButton) viewButton;
					radioButton.setChecked(true);
				}
			}
			break;
		case TAB_MATTERS:
			if (mTabRg.getCheckedRadioButtonId() != R.id.matters) {
				View viewButton = mTabRg.getChildAt(1);
				if (viewButton != null) {
					RadioButton radioButton = (RadioButton) viewButton;
					radioButton.setChecked(true);
				}
			}
			break;
		case TAB_SEARCH:
			if (mTabRg.getCheckedRadioButtonId() != R.id.search) {
				View viewButton = mTabRg.getChildAt(2);
				if (viewButton != null) {
					RadioButton radioButton = (RadioButton) viewButton;
					radioButton.setChecked(true);
				}
			}
			break;
		case TAB_PROFILE:
			if (mTabRg.getCheckedRadioButtonId() != R.id.profile) {
				View viewButton = mTabRg.getChildAt(3);
				if (viewButton != null) {
					RadioButton radioButton = (RadioButton) viewButton;
					radioButton.setChecked(true);
				}
			}
			break;
		default:
			break;
		}
		super.onResume();
	}

	/**
	 * 重载物理返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first back key-down, not auto-repeats, opens the exit dialog and is consumed;
		// every other key and action goes to super.
		int keyCode = event.getKeyCode();
		boolean ret = false;
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, AppExitDialog.class);
			startActivity(intent);
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the unknown-sources settings screen opened by
		// startInstallPermissionSettingActivity; an OK result installs at once.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				installAPK();
				break;
			}
		} else {
			switch (requestCode) {
			case 1:
				// A non-OK result is not taken as refusal: on 8.0+ the permission is checked again
				// and the install proceeds if it is granted, otherwise a dialog says the upgrade
				// cannot finish. Below 8.0 nothing happens.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					boolean hasInstallPermission = getPackageManager()
							.canRequestPackageInstalls();

					if (!hasInstallPermission) {
						new AlertDialog.Builder(MainUI.this).setTitle("提示")
								.setMessage("没有赋予 未知来源安装权限应用无法完成升级")
								.show();

					} else {
						installAPK();
					}
				}
				break;
			// Code 2 is only logged.
			case 2:
				Log.e("xsm", "从安装页面回到欢迎页面--拒绝安装");
				break;
			}
		}
	}

	private void launchBackgroundService() {
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, PapBackgroundService.class);
		startService(serviceIntent);
	}

	private void showNotUpload() {
		// Loads every saved EnRegisterBean row, unfiltered.
		list = GreenDaoManager
				.getInstance()
				.getDaoSession()
				.getEnRegisterBeanDao().queryBuilder().build().list();
		// The prompt needs at least one row, a login in the express module's own AccountModule
		// (not the common one imported above), and no Wi-Fi.
		if (list.size()>0&& com.dradador.pap.module.express.config.AccountModule.getModule().isLogin()&&!NetWorkUtil.isWifiConnected(this.getApplicationContext())){
			new AlertDialog.Builder(this)
					.setMessage("您有未上传的寄件单，请上传")
					.setPositiveButton("现在上传", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Connectivity is checked again at click time because it may have
							// changed while the dialog was open; with no network only a toast
							// appears.
							if (NetWorkUtil.isNetWorkAvailable(MainUI.this.getApplicationContext())) {
								Intent mIntent = new Intent(MainUI.this, UpLoadService.class);
								startService(mIntent);
							} else {
								Toast.makeText(MainUI.this.getApplicationContext(), "无网络", Toast.LENGTH_LONG).show();
							}
						}
					}).setNegativeButton("暂不上传", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create().show();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// A newer MainUI may already have replaced instance, so it is cleared only while it still
		// points here.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Subscribe
	public void onEvent(EventMsg msg) {
		switch (msg.getMessage()) {
			case "downloadSucc":
				Toast.makeText(this, "下载成功", Toast.LENGTH_LONG).show();
				// On 8.0+ without install permission, the settings screen opens and installation
				// continues in onActivityResult under request code 1; older versions install
				// directly.
				if (Build.VERSION.SDK_INT >= 26) {
					boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
					if (!hasInstallPermission) {
						startInstallPermissionSettingActivity();
						return;
					}
					installAPK();
				}else {
					installAPK();
				}
				break;
			// Other messages are ignored.
			default:
		}
	}

	private void installAPK() {
		// Example: server version code 12 gives Download/szgaV12.apk; the file must already exist
		// under that name.
		File temp = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				String.format("%1$sV%2$d.apk", "szga",
						Config.getServerVersionCode()));
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// For apps targeting 7.0+, a file URI cannot be handed to another app, so a FileProvider
		// content URI with temporary read permission is used; getUriForFile throws if the
		// authority does not match a declared provider.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			Uri contentUri = FileProvider.getUriForFile(this,
					"com.dradador.pap.fileProvider", temp);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			i.setDataAndType(Uri.fromFile(temp),
					"application/vnd.android.package-archive");
		}
		startActivity(i);
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private void startInstallPermissionSettingActivity() {
		// 注意这个是8.0新API
		Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
				Uri.parse("package:" + getPackageName()));
		// Request code 1 sends the return to onActivityResult, which installs once the permission
		// is granted.
		startActivityForResult(intent, 1);
	}
}
