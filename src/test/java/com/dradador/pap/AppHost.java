package com.dradador.pap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's host (README start command): Robolectric creates the Application of the manifest
 * (with external storage mounted, as on a phone);
 * this starts the manifest's launcher activity (or the activity named by -Dhost.start, e.g. the
 * courier part's second launcher entry), runs the main looper, answers Android's permission
 * requests as a user who allows them, prints what each screen shows (title, texts, inputs,
 * buttons, dialogs, toasts), and follows each activity the screen starts, at most MAX_SCREENS.
 * Not a test of the suite (its name matches no test pattern); run it with -Dtest=AppHost.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static final int MAX_SCREENS = 6;
    /** How long (real time) a screen runs when it starts nothing. */
    private static final long SCREEN_MS = 15000;

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void run() throws Exception {
        // the Application starts on a phone whose external storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("host: application " + app.getClass().getName());
        String start = System.getProperty("host.start", "");
        Intent intent = start.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, start);
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Intent next = run(app, activity);
            print(screen, activity);
            intent = null;
            if (next != null) {
                ComponentName target = next.resolveActivity(app.getPackageManager());
                if (target == null || !target.getPackageName().equals(app.getPackageName())) {
                    System.out.println("  -> starts outside the app: " + next);
                } else {
                    System.out.println("  -> starts " + target.getClassName());
                    intent = new Intent(next).setComponent(target);
                }
            }
        }
        System.out.println("host: done");
    }

    /** Runs the screen until it starts another activity or SCREEN_MS have passed. */
    private static Intent run(Application app, Activity activity) throws InterruptedException {
        ShadowActivity.PermissionsRequest answered = null;
        for (long end = System.currentTimeMillis() + SCREEN_MS; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("  permission request " + Arrays.toString(request.requestedPermissions) + ": allowed");
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void print(int screen, Activity activity) {
        System.out.println("== screen " + screen + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : "") + ", title \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && printedDialogs.add(dialog)) {
                System.out.println("  dialog:");
                print(dialog.getWindow().getDecorView(), "    ");
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast()
                    + (ShadowToast.shownToastCount() - toastsSeen > 1 ? " (latest of " + (ShadowToast.shownToastCount() - toastsSeen) + ")" : ""));
            toastsSeen = ShadowToast.shownToastCount();
        }
    }

    private static final Set<Dialog> printedDialogs = new HashSet<>();
    private static int toastsSeen;

    /** Prints the visible texts, inputs, buttons and described images under view, in order. */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String value = text.getText().toString().trim().replace('\n', ' ');
            if (view instanceof EditText) {
                System.out.println(indent + "input: \"" + value + "\"" + (text.getHint() == null ? "" : " (" + text.getHint() + ")"));
            } else if (view instanceof CompoundButton) {
                System.out.println(indent + "choice: [" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + value);
            } else if (view instanceof Button) {
                System.out.println(indent + "button: " + value);
            } else if (!value.isEmpty()) {
                System.out.println(indent + "text: " + value);
            }
        } else if (view instanceof ImageView && !TextUtils.isEmpty(view.getContentDescription())) {
            System.out.println(indent + "image: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
