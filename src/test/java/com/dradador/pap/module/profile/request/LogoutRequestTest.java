/*
 * Checks that a login outlasts a new start and ends at logout. A user signs in, and StartPath
 * replays the splash with automatic login, which yields a new token. A profile save then succeeds,
 * LogoutRequest is sent, and the same save is refused. Answer records each callback, so the test
 * can await onFinish and then read the success or failure text.
 */
package com.dradador.pap.module.profile.request;

import static com.dradador.pap.module.profile.ProfileBackend.await;
import static org.junit.Assert.assertEquals;

import com.dradador.pap.StartPath;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.ProfileBackend;
import com.dradador.pap.module.profile.domain.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login belongs to the device: it holds across a restart (a new access token) until the logout,
 * after which a profile save is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutRequestTest {

    /**
     * Keeps the last success response and failure message. finished is what await polls to know
     * the request is over.
     */
    static class Answer extends ResultHandler {
        String success;
        String failure;
        boolean finished;

        @Override
        protected void onSuccess(String response) {
            success = response;
        }

        @Override
        protected void onFailure(String message) {
            failure = message;
        }

        @Override
        protected void onFinish() {
            finished = true;
        }
    }

    private static Answer save(AppUser user) throws Exception {
        Answer save = new Answer();
        user.setValidateCode("");
        new SaveProFileMsgRequest(BaseApplication.getInstance(), user, save).start();
        // Waits on finished, so callers read success or failure only once the request has ended.
        await("the save", () -> save.finished);
        return save;
    }

    @Test
    public void aLoginHoldsAcrossARestartUntilLogout() throws Exception {
        StartPath.reset();
        AppUser user = ProfileBackend.signIn("zhangsan", "Abc12345");
        // Automatic login is switched on before the splash is replayed. The await then looks for a
        // token different from the one read just below.
        SharePrefManager.setAutoLogin(true);
        String token = SharePrefManager.getToken();
        StartPath.runSplash();
        await("the new start's token", () -> !token.equals(SharePrefManager.getToken()));
        assertEquals("修改成功", save(user).success);

        // The number of logout records before the logout is the index the new record takes, so the
        // right record is read even if others exist.
        int before = ProfileBackend.records("account/logout").size();
        Answer logout = new Answer();
        new LogoutRequest(BaseApplication.getInstance(), logout).start();
        await("the logout", () -> logout.finished);
        assertEquals("已退出登录", logout.success);
        assertEquals("zhangsan", ProfileBackend.records("account/logout").getJSONObject(before).getString("loginId"));
        assertEquals("登录已失效，请重新登录", save(user).failure);
    }
}
