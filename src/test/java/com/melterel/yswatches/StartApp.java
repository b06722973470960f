/*
 * Drives the app from its launcher activity to the home screen under Robolectric, with Backend
 * started first so the network calls have something to answer them. Each stage ends in show, which
 * prints the visible view tree and saves a PNG of the window. Activity changes are not followed by
 * the framework: next pulls the intent the previous screen started and builds that activity
 * itself. Main-looper time only moves when idle is called. Network replies arrive in real time, so
 * the login and home waits mix virtual idling with wall-clock sleeps.
 */
package com.melterel.yswatches;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melterel.tcp.netty.client.Client;
import com.melterel.yswatches.ui.LoginActivity;
import com.melterel.yswatches.ui.home.AppHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.backend.Backend;

/**
 * Starts the app on a machine without a device: the stand-in backend, then the launcher as the
 * system would, through the first-run agreement and the login with the seeded account to the live
 * home. Prints each screen's view tree and writes target/screenshots/*.png. Not matched by
 * surefire's default includes:  mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The property key is "httpdns." followed by Client.SERVER_IP, and its value is
        // Backend.HOST. It is set before Backend starts and before any activity is built, so it is
        // already in place when app code first runs.
        System.setProperty("httpdns." + Client.SERVER_IP, Backend.HOST);
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is looked up from the launch intent the package manager resolves, not
        // named here. It is loaded by name and driven through create, start and resume with that
        // same intent.
        Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // 400 ms of looper time lets delayed posts run. That is what leaves the agreement dialog
        // as the latest one shown.
        idle(400);
        Dialog agreement = ShadowDialog.getLatestDialog();
        show("splash", splash, agreement);

        agreement.findViewById(R.id.btn_argee_ok).performClick();
        idle(100);
        // This fails unless the splash started LoginActivity once the agreement was accepted.
        LoginActivity login = next(splash, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(Backend.PHONE);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(Backend.PASSWORD);
        show("login", login, null);

        login.findViewById(R.id.btn_login).performClick();
        // There are up to 500 rounds of 20 ms looper time plus a 20 ms real sleep, so about ten
        // seconds at most. The login reply comes back off the main thread. peekNextStartedActivity
        // leaves the intent queued, so next can still take it.
        for (int i = 0; i < 500 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            idle(20);
            Thread.sleep(20);
        }
        AppHomeActivity home = next(login, AppHomeActivity.class);
        // A fixed second of both real and looper time lets the home screen load its data before it
        // is captured.
        for (int i = 0; i < 50; i++) {
            idle(20);
            Thread.sleep(20);
        }
        show("home", home, null);
        Client.getInstance().stop();
    }

    /**
     * Consumes the next intent started by from and fails if there is none or it targets another
     * class, for example "SplashActivity did not open LoginActivity: null". The new activity is
     * built from that intent, so its extras reach it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not open " + type.getSimpleName()
                    + ": " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Advances the paused main looper's clock and runs what falls due. It does not sleep.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The text dump starts at the content view, but the screenshot covers the whole decor view.
     * For a dialog, both the dump and the screenshot use the dialog's own decor.
     */
    private static void show(String name, Activity activity, Dialog dialog) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("\n== ").append(activity.getClass().getName()).append('\n');
        dump(activity.findViewById(android.R.id.content), "", out);
        save(root, new File("target/screenshots/" + name + ".png"));
        if (dialog != null) {
            View dialogRoot = dialog.getWindow().getDecorView();
            out.append("== dialog ").append(dialog.getClass().getName()).append('\n');
            dump(dialogRoot, "", out);
            save(dialogRoot, new File("target/screenshots/" + name + "-dialog.png"));
        }
        System.out.print(out);
    }

    private static void save(View root, File file) throws Exception {
        // Bitmap.createBitmap rejects a zero width or height, so a window that was never laid out
        // gives no file.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/screenshots on
        // first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * Views that are not VISIBLE are skipped along with their whole subtree. Each level indents
     * two more spaces, giving lines such as "TextView #tv_title "text" [0,0 720x96]".
     */
    private static void dump(View v, String indent, StringBuilder out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // An id created at runtime has no entry name, and the lookup throws. The id part
                // is then left out of the line.
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                // an id without a resource name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
