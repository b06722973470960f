package com.melterel.yswatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.melterel.tcp.TcpService;
import com.melterel.tcp.netty.client.Client;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.database.AppDatabase;
import com.melterel.yswatches.ui.SplashActivity;
import com.melterel.yswatches.ui.home.AppHomeActivity;
import com.melterel.yswatches.util.PrefsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import standin.backend.Backend;

/**
 * Runs the app under Robolectric against the in-process stand-in backend. The HttpDns stand-in is
 * pointed at this machine by its setting; each test starts from the seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private ServiceController<TcpService> tcp;

    @BeforeClass
    public static void startBackend() {
        System.setProperty("httpdns." + Client.SERVER_IP, Backend.HOST);
        Backend.start();
    }

    @Before
    public void seed() throws Exception {
        Backend.reset();
        // one external storage for the whole run: the app keeps its folders in static constants
        File sdcard = new File("target/sdcard").getAbsoluteFile();
        if (sdcard.exists()) {
            try (Stream<Path> files = Files.walk(sdcard.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
    }

    @After
    public void tearDown() throws Exception {
        if (tcp != null) {
            tcp.destroy();
        }
        Client.getInstance().stop();
        // requests still in flight would answer into the next test's main looper
        OkHttpClient http = OkHttpUtils.getInstance().getOkHttpClient();
        http.dispatcher().cancelAll();
        for (int i = 0; i < 100 && http.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        // singletons that outlive one test's Application
        setStatic(AppDatabase.class, "INSTANCE", null);
        setStatic(EventBus.class, "defaultInstance", null);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (HTTP and TCP answers arrive on other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // counted in real sleeps: Robolectric's clock stands still between idles
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (i > 750) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs queued and delayed main-thread work (e.g. a splash delay, a countdown). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The host's part: starts the TCP service the way the app asked for it. */
    protected void startTcp() {
        tcp = Robolectric.buildService(TcpService.class).create();
        waitUntil("the TCP session", Client::isIsLogin);
    }

    /** Opens the activity the given one started last, with the intent it used. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, delivered(intent)).setup().get();
    }

    /** The intent as the platform hands it on: parcelled, so the screen gets its own copy of the extras. */
    protected static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the launcher with the saved account, as auto-login does, and opens the live home. */
    protected AppHomeActivity login() {
        return login(Backend.PHONE, true);
    }

    /** The same with another seeded account, and with or without the TCP link the host starts. */
    protected AppHomeActivity login(String phone, boolean withTcp) {
        PrefsUtils.putValue(app(), "AGREE_BOOK", true);
        // what YSApp.onCreate does when the agreement was given before
        YSApp.instance.agreeAmapPrivacy();
        PrefsUtils.putValue(app(), "phone_number", phone);
        PrefsUtils.putValue(app(), "password", Backend.PASSWORD_MD5);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(300);
        waitUntil("the home screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        AppHomeActivity home = next(splash, AppHomeActivity.class);
        // the home asks for its permissions on create: that request is not a screen a job opens
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        if (withTcp) {
            startTcp();
        }
        return home;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
