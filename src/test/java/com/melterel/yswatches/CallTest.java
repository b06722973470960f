/*
 * Drives voice and video calls between the app and a second call client that acts as the watch.
 * Each test logs in through the base class, and a Watch signs in with the watch's id to receive,
 * answer, place or end calls. App-side calls start from the home menu or the device screen. Each
 * passes through an audio/video choice dialog and a calling wait, and the call screen is built
 * from the intent the home started. Backend flags and the jc.password property shape the refused
 * and silent cases, and the property is cleared after each test.
 */
package com.melterel.yswatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melterel.network.entity.DeviceInfo;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.ui.DeviceActivity;
import com.melterel.yswatches.ui.home.AppHomeActivity;
import com.melterel.yswatches.util.PrefsUtils;
import com.melterel.yswatches.video.CallActivity;
import com.melterel.yswatches.video.JCWrapper.CallItemHelper;
import com.melterel.yswatches.video.JCWrapper.CallManager;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallCallback;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCClientCallback;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Backend;

public class CallTest extends AppTestBase {

    /**
     * The watch always signs in with this constant, so the jc.password property one test sets does
     * not reach it.
     */
    private static final String PASSWORD = "YOUR_JC_PASSWORD";

    /**
     * System properties live for the whole JVM, so the wrong password set by the refused-login
     * test would otherwise carry into later tests.
     */
    @After
    public void forgetPassword() {
        System.clearProperty("jc.password");
    }

    /** The watch's own call client: signs in as the watch, answers, calls in and hangs up. */
    private static class Watch implements JCClientCallback, JCCallCallback {
        /**
         * Both are created while the Watch is being constructed, with the Watch itself as callback
         * for client and call events; the call is bound to this client.
         */
        final JCClient client = JCClient.create(app(), this);
        final JCCall call = JCCall.create(client, this);
        JCCallItem item;

        Watch() {
            // Sign-in is asynchronous, so the constructor blocks until the client reports
            // STATE_LOGINED; a new Watch is then ready to call or answer.
            client.login(Backend.WATCH_ID, PASSWORD);
            waitUntil("the watch signed in", () -> client.getState() == JCClient.STATE_LOGINED);
        }

        @Override
        public void onLogin(boolean success, int reason) {}

        @Override
        public void onLogout(int reason) {}

        @Override
        public void onClientStateChange(int oldState, int state) {}

        @Override
        public void onCallItemAdd(JCCallItem item) {
            // Keeps the call item the watch has now; tests read it to see who called and whether
            // video is on, and pass it to answer and term.
            this.item = item;
        }

        @Override
        public void onCallItemRemove(JCCallItem item, int reason, String description) {
            // Cleared when the call ends on either side, which is how the hang-up checks see that
            // no call is left.
            this.item = null;
        }

        @Override
        public void onCallItemUpdate(JCCallItem item) {}
    }

    /** Scrolls the grid to the entry that shows this text and clicks it. */
    private static void clickEntry(RecyclerView grid, String text) {
        // A RecyclerView has child views only for rows laid out on screen. So each position is
        // scrolled into view, given 50 ms for layout, and its attached rows are searched.
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            grid.scrollToPosition(position);
            idleFor(50);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View row = grid.getChildAt(i);
                if (hasText(row, text)) {
                    row.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /**
     * Depth-first search for a TextView whose whole text equals the string, in the view or any
     * descendant.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void grantCallPermissions() {
        // Granted on the application so the app's checks for microphone and camera pass before a
        // call is placed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** The home's video-call menu: the audio or video choice. */
    private static void callFromHome(AppHomeActivity home, int choice) {
        // The menu entry is found by its label; the chooser it opens is the latest dialog, and the
        // button with the given id picks audio or video.
        clickEntry(home.findViewById(R.id.rv_menu), "视频聊天");
        lastDialog().findViewById(choice).performClick();
        // the request accepted: the "calling" wait
        waitUntil("the calling wait", () -> lastDialog().isShowing()
                && hasText(lastDialog().getWindow().getDecorView(), app().getString(R.string.calling)));
    }

    /** The call screen, once the app has opened it. */
    private static CallActivity callScreen(AppHomeActivity home) {
        // A one-element array, because the lambda may only capture effectively final locals.
        Intent[] found = {null};
        waitUntil("the call screen", () -> {
            // Drains the intents the home started until the CallActivity one appears; any other
            // intent met first is discarded.
            for (Intent i = shadowOf(home).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(home).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(CallActivity.class.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return open(CallActivity.class, found[0]);
    }

    @Test
    public void callClientLogsInAfterTheAppsLogin() {
        login();
        // The call client signs in as soon as the app's own login finishes, under the user's
        // numeric id written as a string.
        assertEquals(JCClient.STATE_LOGINED, CallManager.getInstance().client.getState());
        assertTrue(CallManager.getInstance().isLoggedIn());
        assertEquals("" + Backend.USER_ID, CallManager.getInstance().client.getUserId());
    }

    @Test
    public void refusedLoginAndACallThatCannotBePlaced() {
        // A wrong call password makes the call client's sign-in fail while the app's login still
        // succeeds, shown by the login-fail toast.
        System.setProperty("jc.password", "another");
        AppHomeActivity home = login();
        assertEquals(app().getString(R.string.prompt_login_fail), lastToast());
        assertFalse(CallManager.getInstance().isLoggedIn());

        // the watch answers the request, but the call can't be placed: ended and remembered
        grantCallPermissions();
        callFromHome(home, R.id.tv_audio_call);
        waitUntil("the call refused", () -> app().getString(R.string.error_call_function).equals(lastToast()));
        // The failure is stored in preferences and no call item is left behind.
        assertTrue(PrefsUtils.isVideoCallFailed(app()));
        assertTrue(CallItemHelper.isCallListEmpty());
    }

    @Test
    public void audioCallFromTheHomeMenu() {
        AppHomeActivity home = login();
        Watch watch = new Watch();
        grantCallPermissions();
        callFromHome(home, R.id.tv_audio_call);
        // The request body marks an audio call as type 1; the video test expects type 2.
        assertTrue(Backend.received("device/request/video/call").get(0).contains("\"type\":1"));

        // the watch's talk push, then the call: CALL_ADD opens the call screen
        CallActivity call = callScreen(home);
        // Once the call screen opens, the calling wait is dismissed; the watch's item carries the
        // user's id and no video.
        assertFalse(lastDialog().isShowing());
        assertEquals("" + Backend.USER_ID, watch.item.getUserId());
        assertFalse(watch.item.getVideo());
        assertEquals("振铃中", text(call, R.id.tv_call_state));

        // the watch answers: talking, the network shown; hanging up closes the screen
        watch.call.answer(watch.item, false);
        // One second of looper time lets the talk timer tick, so the state reads 00:0 and one
        // digit instead of the ringing text.
        idleFor(1000);
        assertTrue(text(call, R.id.tv_call_state).matches("00:0\\d"));
        assertEquals("非常好", text(call, R.id.tv_call_net));
        // Hanging up finishes the screen and ends the watch's item, which onCallItemRemove clears.
        click(call, R.id.btn_call_hangup);
        assertTrue(call.isFinishing());
        assertNull(watch.item);
    }

    /** DeviceActivity opened as the "my watches" strip opens it, its call dialog's choice made. */
    private static Dialog callFromDevice(int choice) {
        // The first device the app loaded at login, and its group, are put in as the intent
        // extras.
        DeviceInfo info = YSApp.instance.getDevices().get(0);
        DeviceActivity device = open(DeviceActivity.class, new Intent(app(), DeviceActivity.class)
                .putExtra("device_info", info).putExtra("group", YSApp.instance.getGroupById(info.getGroupId())));
        // The function grid fills asynchronously; clicking earlier would find no entry.
        waitUntil("the functions", () -> ((RecyclerView) device.findViewById(R.id.rv_function)).getChildCount() > 0);
        clickEntry(device.findViewById(R.id.rv_function), "视频通话");
        Dialog dialog = lastDialog();
        dialog.findViewById(choice).performClick();
        // Here the calling wait is a status text inside the same dialog, not a separate dialog as
        // on the home.
        TextView status = dialog.findViewById(R.id.tv_call_status);
        waitUntil("the calling wait", () -> app().getString(R.string.calling).equals(status.getText().toString()));
        return dialog;
    }

    @Test
    public void videoCallFromTheDeviceScreen() {
        AppHomeActivity home = login();
        Watch watch = new Watch();
        grantCallPermissions();
        Dialog dialog = callFromDevice(R.id.btn_dialog_video_call);
        assertTrue(Backend.received("device/request/video/call").get(0).contains("\"type\":2"));

        CallActivity call = callScreen(home);
        assertFalse(dialog.isShowing());
        assertTrue(watch.item.getVideo());
        assertEquals(Backend.WATCH_ID, text(call, R.id.tv_call_peer));
    }

    @Test
    public void noAnswerWithin40Seconds() {
        // The backend takes the call request, but the watch never answers, so only the app's
        // timeout ends the wait.
        Backend.setWatchSilent(true);
        AppHomeActivity home = login();
        grantCallPermissions();
        callFromHome(home, R.id.tv_video_call);
        // At 30 s the wait still shows and nothing is recorded as failed. 10 s more makes 40 s,
        // which closes it with the no-response toast and sets the failed flag.
        idleFor(30_000);
        assertTrue(lastDialog().isShowing());
        assertFalse(PrefsUtils.isVideoCallFailed(app()));
        idleFor(10_000);
        assertFalse(lastDialog().isShowing());
        assertEquals(app().getString(R.string.no_response), lastToast());
        assertTrue(PrefsUtils.isVideoCallFailed(app()));

        // the same wait in the device screen's call dialog
        Dialog dialog = callFromDevice(R.id.btn_dialog_audio_call);
        // Starting a new call clears the flag left by the first one; after another 40 s the
        // dialog's status reads no response and the flag is set again.
        assertFalse(PrefsUtils.isVideoCallFailed(app()));
        idleFor(40_000);
        assertEquals(app().getString(R.string.no_response), ((TextView) dialog.findViewById(R.id.tv_call_status)).getText().toString());
        assertTrue(PrefsUtils.isVideoCallFailed(app()));
    }

    @Test
    public void incomingCallAnsweredAndHungUp() {
        AppHomeActivity home = login();
        Watch watch = new Watch();
        // The watch calls the user's id with video on; the app opens the call screen ringing, with
        // an answer button.
        watch.call.call("" + Backend.USER_ID, true, "");
        CallActivity call = callScreen(home);
        assertEquals("振铃中", text(call, R.id.tv_call_state));
        assertEquals(View.VISIBLE, call.findViewById(R.id.btn_call_answer).getVisibility());

        // Answering in the app puts the watch's item in STATE_TALKING and hides the answer button.
        click(call, R.id.btn_call_answer);
        assertEquals(JCCall.STATE_TALKING, watch.item.getState());
        assertEquals(View.GONE, call.findViewById(R.id.btn_call_answer).getVisibility());
        assertEquals("非常好", text(call, R.id.tv_call_net));

        // the watch hangs up: no call is left and the screen closes
        watch.call.term(watch.item, JCCall.REASON_NONE, null);
        // 100 ms of looper time lets the remote hang-up reach the screen and finish it.
        idleFor(100);
        assertTrue(call.isFinishing());
    }
}
