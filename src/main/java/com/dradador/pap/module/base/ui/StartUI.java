/*
 * Runs the splash screen: it shows a progress bar that keeps widening, fetches a token and two
 * lookup lists, starts the download, third-party app, permission and account modules, and copies
 * the server plugin list into DownloadModule. Two separate async paths each set a flag: the
 * runtime permission request sets isPermissionOK and the plugin-list request sets isPluginOk.
 * Whichever of them completes second sees both flags true and calls gotoLoginUI, which opens
 * MainUI and finishes this screen. A denied permission shows a non-cancelable dialog whose
 * settings button leads back into checkPermission through onActivityResult.
 */
package com.dradador.pap.module.base.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.permission.PermissionModule;
import com.dradador.pap.common.utils.LocationUtil;
import com.dradador.pap.common.utils.LogUtils;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.download.DownloadItem;
import com.dradador.pap.download.DownloadModule;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.appmarket.entity.AppInfo;
import com.dradador.pap.module.base.request.GetTokenRequest;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.home.thirdapp.ThirdAppHelper;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.module.sys.ui.MainUI;
import com.dradador.pap.module.sys.ui.MatterCenterFragment;
import com.dradador.pap.service.PapBackgroundService;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StartUI extends BaseActivity implements DownloadModule.DownloadLisener {

	private ImageView load_light;
	private LocationUtil locationUtil;
	/**
	 * 本地已有下载项的id集合
	 */
	private ArrayList<Integer> downLoadItemIds = new ArrayList<Integer>();
	/**
	 * Server plugin ids collected in loadPluginList, used to drop local items that the server no
	 * longer lists.
	 */
	private ArrayList<Integer> appinfoIds = new ArrayList<Integer>();
	/**
	 * Ids of every server plugin as strings, saved through SharePrefManager.setApp at the end of
	 * loadPluginList; the next launch reads them back through getApps as the set of apps already
	 * seen.
	 */
	private Set<String> apps = new HashSet<String>();
	/**
	 * Every item built from the server list, put into the application cache under "allApps".
	 */
	private List<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
	private ImageView ivline;
	// 启动页进度条逐步加长
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each tick widens the bar by 50 px and queues itself again after 150 ms, so the loop
			// runs until onDestroy clears the handler. For example, one second of ticks adds about
			// 6 × 50 = 300 px. removeMessages keeps at most one tick pending.
			ViewGroup.LayoutParams lp = ivline.getLayoutParams();
			lp.width = lp.width + 50;
			ivline.setLayoutParams(lp);
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 150);
		}

	};
	public static StartUI instance;

	private AlertDialog.Builder builder;
	private static final String TAG = "StartUI";
	private AlertDialog permissionDialog;
	/**
	 * Set by the permission callback; together with isPluginOk it decides when gotoLoginUI runs.
	 */
	private boolean isPermissionOK = false;
	/**
	 * Set in the plugin request's onFinish, so it becomes true whether that request succeeded or
	 * failed.
	 */
	private boolean isPluginOk = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When another activity already roots this task, the screen finishes at once and none of
		// the modules, requests or bar ticks below start.
		if (!isTaskRoot()) {
			finish();
		} else {
			// requestWindowFeature must run before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog is built before checkPermission because the denial path calls
			// permissionDialog.show() and needs it to exist.
			initDialog();
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.app_start);
			getToken();
			load_light = (ImageView) findViewById(R.id.load_light);
			ivline = (ImageView) findViewById(R.id.iv_line);
			StartUI.instance = this;

			loadBureaus();
			loadCatalogs();
			// The bar starts growing after 8000 ms on a first login and after 5000 ms otherwise.
			if (SharePrefManager.isFirstLogin()) {
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 8000);
			} else {
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 5000);
			}
			checkPermission();

			DownloadModule.getModule().init();
			ThirdAppHelper.getInstance().init();
			PermissionModule.getModule().init();
			AccountModule.getModule().init();

			// Registers this activity so that refreash receives download state changes.
			DownloadModule.getModule().addLisenter(this);

			boolean isAutoLogin = SharePrefManager.isAutoLogin();
			if (isAutoLogin) {
				AppUser user = AccountModule.getModule().getAccount();
				if (user != null) {
					// Only the phone login mode sends a request; the account branch is empty.
					if (SharePrefManager.getLoginMode().equals("phone")) {
						queryUserInfo();
					} else if (SharePrefManager.getLoginMode().equals("account")) {
					}
				}
			} else {

				// Without auto-login, the stored logged-in flag is cleared.
				SharePrefManager.setIsLogin(false);
			}
			loadPluginList();
		}
	}


	/**
	 * Sends the stored account and password as a JSON body on an IO thread. The response or error
	 * is only logged on the main thread and nothing is stored.
	 */
	private void queryUserInfo() {
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("username", SharePrefManager.getAccount());
		paramsMap.put("password", SharePrefManager.getAccountPwd());
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(paramsMap));
		addSubscribe(ApiManage.getInstance().getMainService3().queryUserInfoApp(requestBody)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						LogUtils.e(e.toString());
					}

					@Override
					public void onNext(Object response) {
						LogUtils.e(gson.toJson(response));
					}
				}));

	}

	/**
	 * 获得插件列表
	 */
	private void loadPluginList() {
		// 获取应用信息
		HttpReset.get(this, "https://plugins.example/szgawx/app/wx/getAppPlugins?cate=0", new ResultHandler() {
			@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
			@Override
			protected void onSuccess(String response) {
				LogUtils.e("下载插件回复 " + response);
				// Reconciles local download items with the server list: ids are recorded,
				// third-party items take the server start page as their url, and local items the
				// server no longer returns are removed from ThirdAppHelper.
				ConcurrentLinkedQueue<DownloadItem> lists = DownloadModule.getModule().getAll();
				List<AppInfo> applist = JSON.parseArray(response, AppInfo.class);
				for (DownloadItem i : lists) {
					downLoadItemIds.add(i.getId());
					for (AppInfo info : applist) {
						if (i.isThirdApp && i.getId() == info.getId()) {
							i.url = info.getStartPage();
						}
					}
				}
				for (AppInfo appInfo : applist) {
					appinfoIds.add(appInfo.getId());
				}
				for (DownloadItem item : lists) {
					if (!appinfoIds.contains(item.getId())) {
						ThirdAppHelper.getInstance().remove(item.url);
					}
				}
				SharePrefManager.isLoadApkList(true);
				// On a first login, every server app becomes an added third-party item, with
				// orderIndex following the server order.
				if (SharePrefManager.isFirstLogin()) {
					//刚进来的
					for (int index = 0; index < applist.size(); index++) {
						AppInfo info = applist.get(index);
						DownloadItem ditem = new DownloadItem(info.getUrl(), info.getTitle());
						ditem.setId(info.getId());
						ditem.setAppSize(info.getAppSize());
						ditem.iconUrl = info.getIcon();
                        ditem.accessLevel = info.getAccessLevel();
						ditem.orderIndex = index;
                        ditem.desc = info.getDesc();
                        ditem.cate = info.getCate();
						ditem.ish5 = info.getIsh5();
						ditem.url = info.getStartPage();
						ditem.pcc = info.getPcc();
                        ditem.setStartClass(info.getStartPage());
                        ditem.setThirdApp(true);
                        ditem.added = true;
                        DownloadModule.getModule().addThirdApp(ditem);
						downloadItems.add(ditem);
						apps.add(ditem.getId() + "");
					}
				} else {
					for (int i = 0; i < applist.size(); i++) {
						AppInfo info = applist.get(i);
						DownloadItem ditem = new DownloadItem(info.getUrl(), info.getTitle());
						ditem.setId(info.getId());
						ditem.setAppSize(info.getAppSize());
						ditem.iconUrl = info.getIcon();
                        ditem.accessLevel = info.getAccessLevel();
						ditem.orderIndex = i;
                        ditem.desc = info.getDesc();
                        ditem.cate = info.getCate();
						ditem.pcc = info.getPcc();
						ditem.ish5 = info.getIsh5();
						ditem.url = info.getStartPage();
                        ditem.setStartClass(info.getStartPage());
                        ditem.setThirdApp(true);
						apps.add(ditem.getId() + "");
						// Example: the saved set is {"3","5"}, the server returns 3, 5 and 7, and
						// only 5 is downloaded locally. Then 7 is new and gets added, 5 has its
						// old start page removed and is added again, and 3 is built but not added.
						if (SharePrefManager.getApps() != null) {
							if (!SharePrefManager.getApps().contains(applist.get(i).getId() + "")) {
								ditem.added = true;
								DownloadModule.getModule().addThirdApp(ditem);
							} else if (downLoadItemIds.contains(applist.get(i).getId())) {
								ThirdAppHelper.getInstance().remove(applist.get(i).getStartPage());
								ditem.added = true;
								DownloadModule.getModule().addThirdApp(ditem);
							}
						} else {
							// With no saved id set, every app is added.
							ditem.added = true;
							DownloadModule.getModule().addThirdApp(ditem);
						}
						downloadItems.add(ditem);
					}
				}
				// Both branches put every server app into downloadItems, so the cache and the
				// saved id set cover the full server list.
				BaseApplication.getInstance().getCache().put("allApps", downloadItems);
				SharePrefManager.setApp(apps);

			}


			@Override
			protected void onFailure(String message) {
				super.onFailure(message);
			}


			@Override
			protected void onFinish() {
				super.onFinish();
				// Set in onFinish, so a failed plugin request still lets the splash move on once
				// permissions are granted. No flag reset happens on this path.
				isPluginOk = true;
				if (isPluginOk && isPermissionOK) {
					gotoLoginUI();
				}
			}
		});
	}

	/**
	 * 加载派出所列表
	 */
	private void loadBureaus() {
		// The raw response goes into a static field of MatterCenterFragment; a failed request
		// leaves that field unchanged.
		String URL = UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/query/police-bureaus");
		HttpReset.get(this, URL, new ResultHandler() {
			@Override
			protected void onSuccess(String response) {
				MatterCenterFragment.bureausResponse = response;
			}
		});
	}

	/**
	 * 加载警种列表
	 */
	private void loadCatalogs() {
		// Same pattern as loadBureaus, filling MatterCenterFragment.catalogsResponse.
		String URL = UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/query/police-catalogs");
		HttpReset.get(this, URL, new ResultHandler() {
			@Override
			protected void onSuccess(String response) {
				MatterCenterFragment.catalogsResponse = response;
			}
		});
	}

	private void launchBackgroundService() {
		Intent i = new Intent();
		i.setClass(this, PapBackgroundService.class);
		startService(i);
	}


	/**
	 * 进入应用主页
	 */
	private void gotoLoginUI() {
		// Clearing the first-login flag makes later launches use the 5000 ms delay and the
		// saved-set branch of loadPluginList.
		SharePrefManager.setFirstLogin(false);
		Bundle bundle = new Bundle();
		Intent intent = new Intent(StartUI.this, MainUI.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}


	private void getToken() {
		GetTokenRequest request = new GetTokenRequest(BaseApplication.getInstance(), tokenHandler);
		request.start();
	}

	/**
	 * Stores access_token, the current time and expires_in, so token age can be measured from the
	 * saved time. A JSON error is only printed and keeps the earlier values; a request failure
	 * shows a toast.
	 */
	private ResultHandler tokenHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			super.onSuccess(response);
			try {
				JSONObject obj = new JSONObject(response);
				String token = obj.getString("access_token");
				long expire = obj.getLong("expires_in");
				SharePrefManager.setToken(token);
				SharePrefManager.setTokenTime(System.currentTimeMillis());
				SharePrefManager.setTokenExpire(expire);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onFinish() {
			super.onFinish();
		}

		@Override
		protected void onFailure(String message) {
			super.onFailure(message);
			Toast.makeText(StartUI.this, "Token获取失败", Toast.LENGTH_SHORT).show();
		}

	};

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// StartUI.instance stays: MainUI takes it as the sign that the splash ran in this process.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Posts the user as JSON. Success stores the password, user and logged-in flag, and failure
	 * clears the flag. onFinish opens MainUI in both cases.
	 */
	private void login(final String _name, final String _pwd) {
		AppUser user = new AppUser();
		user.setLoginId(_name);
		user.setPassword(_pwd);

		String url = UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/profile/auth");
		HttpReset.post(this, url, JSON.toJSONString(user), new ResultHandler(true) {
			@Override
			protected void onSuccess(String response) {
				AppUser user = JSON.parseObject(response, AppUser.class);
				SharePrefManager.setAccountPwd(_pwd);
				SharePrefManager.setAppUser(user);
				SharePrefManager.setIsLogin(true);
			}

			@Override
			protected void onFailure(String message) {
				SharePrefManager.setIsLogin(false);
			}

			@Override
			protected void onFinish() {

				Intent intent = new Intent(StartUI.this, MainUI.class);
				startActivity(intent);
				StartUI.this.finish();
			}
		});
	}

	@Override
	public void refreash(String url, int state) {
		// Only state 1 is handled. The item for the url is added to ThirdAppHelper and each
		// listener is notified with 0, but only for third-party items whose url is not in the
		// helper's deleted list.
		if (state == 1) {
			DownloadItem item = DownloadModule.getModule().getItem(url);
            if (item.isThirdApp && !ThirdAppHelper.getInstance().getDeleteApps().contains(url)) {
                ThirdAppHelper.getInstance().add(url);
                for (ThirdAppHelper.ThirdAppListener l : ThirdAppHelper.getInstance().getListeners()) {
                    l.notify(item.getTitle(), url, 0);
                }
            }
		}
	}


	private void checkPermission() {
		RxPermissions rxPermission = new RxPermissions(StartUI.this);
		// For a multi-permission request, RxPermissions emits a single Boolean, which is true only
		// when every listed permission is granted.
		rxPermission.request(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_WIFI_STATE
		).subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean aBoolean) throws Exception {
						if (aBoolean) {
							isPermissionOK = true;
							if (isPluginOk && isPermissionOK) {
								// Both flags are cleared before navigating on this path.
								isPermissionOK = isPluginOk = false;
								gotoLoginUI();
							}
						} else {
							// The isShowing check keeps repeated denials from stacking the dialog.
							if (!permissionDialog.isShowing()) {
								permissionDialog.show();
							}
						}
					}
				});

	}


	private void initDialog() {
		// The builder is created only once, but a new dialog is created from it on each call.
		if (null == permissionDialog) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle("权限申请")
					.setMessage("在设置-应用-警民通中开启权限，否则无法正常使用警民通.")
					.setCancelable(false)
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.fromParts("package", getPackageName(), null));
							// 10086 is the request code that onActivityResult matches to run
							// checkPermission again after the user returns from the settings
							// screen.
							startActivityForResult(intent, 10086);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Cancel opens AppExitDialog instead of continuing to MainUI.
					startActivity(new Intent(StartUI.this, AppExitDialog.class));
				}
			});
		}
		permissionDialog = builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 10086:
				checkPermission();
				break;
		}
	}
}
