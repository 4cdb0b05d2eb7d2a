/*
 * Keeps the app's login state in the PrefModule singleton. isLogin reads the stored flag, a
 * successful login writes each profile field plus the flag, and a failed login clears the account
 * preferences.
 */
package com.dradador.pap.module.express.config;

public class AccountModule {

    private static AccountModule module = null;

    /**
     * Captured once, when this singleton is built. PrefModule.getModule creates its own instance
     * on first use.
     */
    private PrefModule prefModule = PrefModule.getModule();

    public static AccountModule getModule() {
        if (module == null) {
            synchronized (AccountModule.class) {
                if (module == null) {
                    module = new AccountModule();
                }
            }
        }
        return module;
    }

    public boolean isLogin() {
        return prefModule.getLoginStatus();
    }

    /**
     * 设置登录成功
     */
    public void setAccountLoginSuccessful(String address, String dbId, String gridid, String gridname, String homeAddress, String idCardNo, String username, String phone, String sex, boolean loginstatus, String uploadDataMode) {
        // Each setter commits on its own, so this makes one synchronous write per field on the
        // calling thread.
        prefModule.setAccountAddress(address);
        prefModule.setDbId(dbId);
        prefModule.setGridid(gridid);
        prefModule.setGridName(gridname);
        prefModule.setHomeAddress(homeAddress);
        prefModule.setIdCardNo(idCardNo);
        prefModule.setUsername(username);
        prefModule.setPhone(phone);
        prefModule.setSex(sex);
        // The flag comes from the caller and is not forced to true. Passing false stores the
        // profile while isLogin still reports false.
        prefModule.setLoginStatus(loginstatus);
        prefModule.setUploadDataMode(uploadDataMode);

    }

    public void setAccountLoginFail() {
        prefModule.logout();
    }
}
