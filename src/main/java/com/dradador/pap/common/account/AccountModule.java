/*
 * Runs login for the whole process as one shared module: it checks the input, starts a
 * LoginRequest, and turns the reply into stored user data and state codes sent to registered
 * listeners. login copies the account, password, login type and captcha into fields, and
 * loginHandler reads those fields when the reply arrives. On success the handler writes the
 * credentials and user into shared preferences, saves the user without its password as JSON in the
 * app's files directory, and notifies listeners. init reads that JSON file back into memory for
 * getAccount. The handler casts the context from the most recent login call to Activity, so login
 * must be given an Activity.
 */
package com.dradador.pap.common.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.LogUtils;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.module.profile.request.LoginRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountModule {

    /**
     * Codes sent to AccountListener.notifyLoginState as loginState; the failure codes are chosen
     * by matching text in the failure reply.
     */
    public static final int LOGINSUCCESS = 0;
    public static final int LOGINFAILED = 1;
    public static final int LOGINFAILED_SIMPLEPWD  = 2;       //密码过于简单
    public static final int LOGINFAILED_GR_NOT_SMRZ = 3;     //当前用户未实名
    public static final int LOGINFAILED_MARGE = 4;              //有重复身份证请合并


	public static final int LOGOUT = 16;
	public static final int LOGINING = 17;             // 登录状态
	// store user  login info
    public static final String ACCOUNTFILDIR = "account";
    public static final String ACCOUNTFIL = "account.json";

	//用户登录监听接口：供其他的模块监听用户登录状态的变化
	public interface AccountListener {
		void notifyLoginState(int loginState, String msg);
	}

	//用户登录回调接口：提供给登录界面的处理逻辑
    public interface LoginListener {
        void LoginCallBack(String result);
    }
    /**
     * Static flag that is true from the request's onStart until success or failure clears it; the
     * catch block in onSuccess reads it to decide whether a failure still needs announcing.
     */
    public static Boolean lsLogining = false;


    /**
     * Copy-on-write lists let the handler loop over listeners while a listener adds or removes
     * itself during a notification, without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<AccountListener> acountListeners = new CopyOnWriteArrayList<AccountListener>();

    private CopyOnWriteArrayList<LoginListener> loginListeners = new CopyOnWriteArrayList<LoginListener>();

    public void addListener(AccountListener listener) {
        acountListeners.add(listener);
    }

    public void removeListener(AccountListener listener) {
        acountListeners.remove(listener);
	}

    public void addLoginListener(LoginListener listener){
        loginListeners.add(listener);
    }

    public void removeLoginListener(LoginListener listener){
        loginListeners.remove(listener);
    }

    private AccountModule() {}

	private static AccountModule instance = null;

	/**
	 * Creates the instance lazily under a class lock; after destroy clears it, the next call
	 * builds a new module with empty listener lists and no user.
	 */
	public static AccountModule getModule() {
		synchronized (AccountModule.class) {
			if (instance == null) {
				instance = new AccountModule();
			}
		}
		return instance;
	}

    /**
     * Replaced by each login call and used by the handler for the dialog, toasts and setResult.
     */
    private Context context;
	//登录请求返回的句柄
	private ResultHandler loginHandler = new ResultHandler(true) {

		protected void onStart() {
			super.onStart();
            lsLogining = true;
			// Only a user-triggered login shows the loading dialog and sends LOGINING; a
			// background login starts silently.
			if (loginFromUser) {
				DialogUtil.showLoadDialog(context, "正在登录");
                for(AccountListener listener:acountListeners){
                    listener.notifyLoginState(LOGINING, "");

                }
			}
		}

		@Override
		protected void onSuccess(String result) {
			try {
				// The reply is parsed into AppUser, and the password is then set from the field
				// stored by login.
				AppUser appUser = JSON.parseObject(result, AppUser.class);
				appUser.setPassword(pwd);
				SharePrefManager.setAccount(account);
				SharePrefManager.setAccountPwd(pwd);
				SharePrefManager.setLoginType(loginType);
				SharePrefManager.setAppUser(appUser);
				SharePrefManager.setIsLogin(true);
				SharePrefManager.setGuid(appUser.getGuid());
				// Registration time is stored as yyyy-MM-dd only when it is present and after the
				// epoch; a time of 0 or null stores an empty string.
				if(appUser.getRegTime() != null && 0 < appUser.getRegTime().getTime())
					SharePrefManager.setRegTime(new SimpleDateFormat("yyyy-MM-dd").format(appUser.getRegTime()));
				else
					SharePrefManager.setRegTime("");

                //保存到本地文件
                getModule().saveAccountMsg(appUser);

                // The flag is cleared before listeners hear of success, so from here on an
                // exception is only logged and the login is not reported as failed.
                lsLogining = false;
                for(AccountListener listener:acountListeners){
                    listener.notifyLoginState(LOGINSUCCESS, "");
                }

				UiUtil.toast(context,"登录成功");
				((Activity) context).setResult(Activity.RESULT_OK);
			} catch (Exception e) {
				// The flag is still true only if the failure came before the success notice, so
				// listeners never get both a success and a failure for one reply.
				LogUtils.e(e.toString());
				// A reply that fails before the success is announced ends the login as failed.
				if (lsLogining) {
					lsLogining = false;
					SharePrefManager.setIsLogin(false);
					for(AccountListener listener:acountListeners){
						listener.notifyLoginState(LOGINFAILED, "");
					}
				}
			}
		}

		/**
		 *	错误回调登录回调信息
		 * @param t  1.密码错误    2.密码过于简单 3.当前用户没实名认证  4.请合并重复的身份证
		 */
		protected void onFailure(String t) {
			super.onFailure(t);
			LogUtils.e("请求回复1:" + t);
            lsLogining = false;
            for(AccountListener listener:acountListeners){
                // Checked in order and the first match wins; only the merge case passes the full
                // reply text as msg, and any other text gives LOGINFAILED.
                if(t.contains("密码过于简单")){
                    listener.notifyLoginState(LOGINFAILED_SIMPLEPWD, "");
                }else if(t.contains("当前用户未实名")){
                    listener.notifyLoginState(LOGINFAILED_GR_NOT_SMRZ, "");
                } else if(t.contains("有重复身份证请合并")){
                    listener.notifyLoginState(LOGINFAILED_MARGE, t);
                }
                else{
                    listener.notifyLoginState(LOGINFAILED, "");
                }
            }
           ((Activity) context).setResult(Activity.RESULT_CANCELED);
        }

		protected void onFinish() {
			super.onFinish();
			// Closes the dialog only when onStart opened one.
			if (loginFromUser) {
				DialogUtil.closeLoadDialog();
			}
		}
	};

    private String pwd;
    private String account;
    private String loginType;

	/**
	 * Checks run in order and the first empty or bad field shows a toast and sends no request; the
	 * captcha must be exactly 4 characters, so "12a" is rejected, while vercodeGuid is not
	 * checked.
	 */
	public void login(Context context, String account, final String pwd,String vercodeGuid, String captcha, int accountType, String loginType) {
        this.context = context;
        if (TextUtils.isEmpty(account)) {
            UiUtil.toast(context, "请输入用户名/手机号");
        } else if (TextUtils.isEmpty(pwd)) {
            UiUtil.toast(context, "请输入密码");
        }
        else if (TextUtils.isEmpty(captcha)) {
            UiUtil.toast(context, "请输入图形验证码");
        }
        else if (captcha.length() != 4) {
            UiUtil.toast(context, "请输入正确的图形验证码");
        }
        else {
            AppUser appUser = new AppUser();
            appUser.setLoginId(account);
            appUser.setPassword(pwd);
            appUser.setType(accountType);
            appUser.setLoginType(loginType);
            appUser.setVercodeGuid(vercodeGuid);
            appUser.setCaptcha(captcha);
            // Kept for the handler, which saves these values when the reply succeeds.
            this.pwd = pwd;
            this.account = account;
            this.loginType = loginType;
            this.vercodeGuid = vercodeGuid;
            this.captcha = captcha;
            LoginRequest request = new LoginRequest(context, appUser, loginHandler);
            request.start();
        }
    }

	private String vercodeGuid;
	private String captcha;
	//用户触发的登录时，会显示对话框
	private boolean loginFromUser = true;
    public void setLoginFromUser(boolean loginFromUser) {
        this.loginFromUser = loginFromUser;
    }

    private AppUser appUser=null;

    /**
     * Reads account.json in 1024-byte chunks and parses it into appUser; a missing file or bad
     * JSON is only printed and leaves appUser as it was.
     */
    public void init() {
        File startUpDir = new File(BaseApplication.instance.getFilesDir(), ACCOUNTFILDIR);
        File file = new File(startUpDir, ACCOUNTFIL);
        InputStream inputStream = null;
        ByteArrayOutputStream content = null;
        try {
            inputStream = new FileInputStream(file);
            content = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int length;
            while ((length = inputStream.read(b, 0, b.length)) != -1) {
                content.write(b,0,length);
            }
            String accountStr = content.toString();
            AppUser u = JSON.parseObject(accountStr, AppUser.class);
            appUser = u;
            return;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(content!=null){
                try {
                    content.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public AppUser getAccount(){
        return appUser;
    }

    /**
     * appUser is set before writing, so getAccount returns the new user even if the file write
     * fails.
     */
    public void saveAccountMsg(AppUser user) {
        appUser = user;
        // The password stays out of the file; nothing reads it from there.
        SimplePropertyPreFilter withoutPassword = new SimplePropertyPreFilter();
        withoutPassword.getExcludes().add("password");
        String accountInfo = JSON.toJSONString(user, withoutPassword);
        String content = accountInfo;
        FileWriter writer = null;
        try {
            File startupDir = new File(BaseApplication.instance.getFilesDir(), ACCOUNTFILDIR);
            // The result of mkdir is not checked; if the folder can't be made, the FileWriter
            // throws an IOException, which is only printed.
            startupDir.mkdir();
            File startupfile = new File(startupDir, ACCOUNTFIL);
            writer = new FileWriter(startupfile);
            writer.write(content);
            writer.flush();
            // The writer is closed here and again in finally; a second close on a FileWriter has
            // no effect.
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(writer!=null) {
                try {
                    writer.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }



    /**
     * Clears the user and the shared instance; listeners registered on this object are not carried
     * over to the next instance.
     */
    public void destroy(){
        if(instance == null){
            return;
        }
        if(acountListeners.size()>0){
        }
        appUser = null;
        instance = null;
    }

}
