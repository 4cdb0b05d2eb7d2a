/*
 * Tests that another app's sign-in request, sent through AuthUtils to a bound AuthService, comes
 * back as an AuthResult. Before each test, the AUTH action is resolved to AuthService through the
 * package manager. The service is then created, and its binder is registered with the shadow
 * application so that a bindService for that intent reaches it. Each test starts an authentication
 * whose callback stores its answer in the shared result field, then waits for that answer. The
 * answer comes from stored login preferences, from the login dialog, or, when the binder is called
 * directly, as a refusal of a foreign package name.
 */
package com.dradador.pap.auth;

import static com.dradador.pap.Looping.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.widget.EditText;

import com.dradador.pap.R;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.service.AuthService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sign-in for other apps: AuthUtils binds AuthService (action android.intent.action.pap.AUTH),
 * which answers through AuthHelper with the signed-in user, or with the result of its login
 * dialog (econsole/api/profile/auth).
 */
@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private IBinder binder;
    /**
     * Written by the callback, possibly on the helper's own thread, and polled by waitUntil on the
     * test thread; volatile so the polling side sees the write.
     */
    private volatile AuthResult result;

    @Before
    public void bindAuthService() {
        Intent intent = new Intent("android.intent.action.pap.AUTH").setPackage("com.dradador.pap");
        ComponentName component = new ComponentName(app, AuthService.class);
        // Setup fails if the manifest's intent filter for the action resolves to some other
        // service, so no test runs against a binder the real lookup would not reach.
        assertEquals(component, new ComponentName(app.getPackageName(),
                app.getPackageManager().resolveService(intent, 0).serviceInfo.name));
        // onBind is called directly on a created service so that the same binder serves both the
        // shadow binding and the direct cross-process test.
        binder = Robolectric.buildService(AuthService.class, intent).create().get().onBind(intent);
        // Without this registration, Robolectric's bindService would not connect the intent to
        // this binder and no answer would arrive.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
    }

    private void authenticate() throws Exception {
        // The callback only stores the AuthResult; each test then waits for result to turn
        // non-null.
        AuthUtils.authenticate(app, r -> result = r);
    }

    @Test
    public void signedInUserIsHandedToTheCallingApp() throws Exception {
        // These three preferences stand for a signed-in user, so the service should answer with
        // the stored login id and password without showing its dialog.
        AppUser user = new AppUser();
        user.setLoginId("zhangsan");
        SharePrefManager.setAppUser(user);
        SharePrefManager.setAccountPwd("Abc12345");
        SharePrefManager.setIsLogin(true);

        authenticate();
        waitUntil("answer", () -> result != null);
        assertTrue(result.isSuccess());
        assertEquals("zhangsan", result.getAuthUser().getUsername());
        assertEquals("Abc12345", result.getAuthUser().getPassword());
        // A non-empty list of unbound connections shows that the connection was released after the
        // answer was delivered.
        assertTrue(shadowOf(app).getUnboundServiceConnections().size() > 0);
    }

    @Test
    public void loginDialogAnswersWithTheServersRefusal() throws Exception {
        // With no signed-in user, the service has to ask through its login dialog.
        SharePrefManager.setIsLogin(false);
        authenticate();
        // Both conditions are polled because the latest dialog may exist before the login button
        // can be found in it.
        waitUntil("login dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_login) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Shown for an outside caller, the dialog keeps its title bar hidden.
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.tb_title).getVisibility());
        // The dialog lives on the helper's own looper thread: the input goes through its handler.
        ReflectionHelpers.<Handler>getField(dialog, "mHandler").post(() -> {
            ((EditText) dialog.findViewById(R.id.txt_name)).setText("zhangsan");
            ((EditText) dialog.findViewById(R.id.txt_pwd)).setText("nicht");
            dialog.findViewById(R.id.btn_login).performClick();
        });
        waitUntil("answer", () -> result != null);
        assertFalse(result.isSuccess());
        assertEquals("用户名或密码错误", result.getReason());
        // The refusal still carries the typed user name, and the failed attempt leaves the login
        // flag unset.
        assertEquals("zhangsan", result.getAuthUser().getUsername());
        assertFalse(SharePrefManager.isLogin());
    }

    @Test
    public void otherPackagesAreRefusedAndTheRefusalCrossesProcesses() throws Exception {
        IAuthService service = IAuthService.Stub.asInterface(binder);
        // Registering and asking under a foreign package name makes the service refuse. The binder
        // is local, so the callback has already run when requireAuthenticate returns and result is
        // read without waiting.
        service.registerCallback("org.example.app", new IAuthServiceCallback.Stub() {
            @Override
            public void onAuthResult(AuthResult r) {
                result = r;
            }
        });
        service.requireAuthenticate("org.example.app");
        assertFalse(result.isSuccess());
        assertEquals("应用包名不正确", result.getReason());

        // As another process reads it: a refusal carries no user.
        Parcel parcel = Parcel.obtain();
        // Writing the result and reading it back checks that writeToParcel and CREATOR agree on
        // field order, and that an absent user comes back as null.
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AuthResult read = AuthResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertFalse(read.isSuccess());
        assertEquals("应用包名不正确", read.getReason());
        assertNull(read.getAuthUser());
    }
}
