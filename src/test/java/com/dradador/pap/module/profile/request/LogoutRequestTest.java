package com.dradador.pap.module.profile.request;

import static com.dradador.pap.module.profile.ProfileBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.module.profile.ProfileBackend;
import com.dradador.pap.module.profile.domain.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logout: the backend forgets the session of the access token, so a profile save with it is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutRequestTest {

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

    @Test
    public void logoutEndsTheSession() throws Exception {
        AppUser user = ProfileBackend.signIn("zhangsan", "Abc12345");
        Answer logout = new Answer();
        new LogoutRequest(BaseApplication.getInstance(), logout).start();
        await("the logout", () -> logout.finished);
        assertEquals("已退出登录", logout.success);
        assertTrue(ProfileBackend.stored("account/logout", "loginId", "zhangsan"));

        Answer save = new Answer();
        user.setValidateCode("");
        new SaveProFileMsgRequest(BaseApplication.getInstance(), user, save).start();
        await("the refused save", () -> save.finished);
        assertEquals("登录已失效，请重新登录", save.failure);
    }
}
