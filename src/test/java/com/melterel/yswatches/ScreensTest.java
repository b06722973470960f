/*
 * Logs in once, then gathers real entities from the app's caches and from Backend: the seeded
 * group, the watch, two members, a saved sos message, a fence and a track. It builds a launch
 * intent with the extras each screen needs and brings every screen through the full Robolectric
 * lifecycle, collecting failures rather than stopping at the first. It then starts a call so the
 * home opens CallActivity. Finally it asserts that there were no failures and that the set of
 * opened class names equals the activities declared in the manifest, so a newly declared screen
 * with no entry here fails the test.
 */
package com.melterel.yswatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.GroupGuardarea;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.GroupMessage;
import com.melterel.network.entity.TrackBean;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserMessage;
import com.melterel.network.net.requestmodel.GetTrackReqModel;
import com.melterel.network.net.requestmodel.GroupGuardareaReqModel;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.UserMessageRepository;
import com.melterel.yswatches.ui.*;
import com.melterel.yswatches.ui.home.AppHomeActivity;
import com.melterel.yswatches.ui.route.RouteActivity;
import com.melterel.yswatches.video.CallActivity;
import com.melterel.yswatches.video.JCWrapper.CallManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.Backend;

/** Every registered screen opens after a login, with the extras its callers put. */
public class ScreensTest extends AppTestBase {

    @Test
    public void everyRegisteredScreenOpens() throws Exception {
        AppHomeActivity home = login();
        String gid = "" + Backend.GROUP_ID;
        // Members arrive asynchronously after login, and the lookups below need at least three of
        // them cached.
        waitUntil("the group's members", () -> YSApp.instance.getGroupMembers(gid).size() >= 3);
        UserGroup group = YSApp.instance.getGroupById(Backend.GROUP_ID);
        DeviceInfo watch = YSApp.instance.findDevice(Backend.WATCH_ID);
        GroupMember mother = YSApp.instance.findGroupMember("" + Backend.MEMBER_ID, gid);
        GroupMember watchMember = YSApp.instance.findGroupMember(Backend.WATCH_ID, gid);
        UserMessage[] saved = new UserMessage[1];
        // Messages are saved in the background, so the repository is polled until one with subType
        // "sos" exists. If there are several, the last one listed wins.
        waitUntil("the messages saved", () -> {
            for (UserMessage m : UserMessageRepository.getInstance().loadAll()) {
                if ("sos".equals(m.getSubType())) saved[0] = m;
            }
            return saved[0] != null;
        });
        UserMessage sos = saved[0];
        for (Object o : new Object[]{group, watch, mother, watchMember}) assertNotNull(o);
        // Both lists are fetched the same way the screens fetch them.
        GroupGuardarea fence = ((List<GroupGuardarea>) fetch(true)).get(0);
        // Copied into an ArrayList because putExtra needs a Serializable, and the List interface
        // is not one.
        ArrayList<TrackBean> track = new ArrayList<>((List<TrackBean>) fetch(false));
        // A group message built locally, holding only what PhotoViewActivity reads from its extra:
        // group, type and a file path as content.
        GroupMessage photo = new GroupMessage();
        photo.setGroupId(Backend.GROUP_ID);
        photo.setMsgType(2);
        photo.setContent("/files/photo.png");
        // the user grants what the callers ask for
        shadowOf((android.app.Application) app()).grantPermissions(app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        // The insertion order sets the order in which screens open. Keys are labels, so the " 0"
        // and " new" suffixes let one class be opened twice with different extras.
        Map<String, Intent> screens = new LinkedHashMap<>();
        screens.put("SplashActivity", intent(SplashActivity.class));
        screens.put("LoginActivity", intent(LoginActivity.class).putExtra("logout_flag", "logout"));
        screens.put("CheckCodeActivity", intent(CheckCodeActivity.class));
        screens.put("RegisterActivity", intent(RegisterActivity.class).putExtra("phone_number", "13600136000"));
        screens.put("ForgotPwdActivity", intent(ForgotPwdActivity.class));
        screens.put("PrivacyActivity", intent(PrivacyActivity.class).putExtra("type", 1));
        screens.put("PrivacyActivity 0", intent(PrivacyActivity.class).putExtra("type", 0));
        screens.put("MainActivity", intent(MainActivity.class));
        screens.put("MeActivity", intent(MeActivity.class));
        screens.put("NickEditActivity", intent(NickEditActivity.class));
        screens.put("SignEditActivity", intent(SignEditActivity.class));
        screens.put("ChangePwdActivity", intent(ChangePwdActivity.class));
        screens.put("AboutActivity", intent(AboutActivity.class));
        screens.put("HelpActivity", intent(HelpActivity.class));
        screens.put("WeChatBindActivity", intent(WeChatBindActivity.class));
        screens.put("MessageActivity", intent(MessageActivity.class));
        screens.put("SOSMapActivity", intent(SOSMapActivity.class).putExtra("user_message", sos));
        screens.put("RouteActivity", intent(RouteActivity.class).putExtra("start_point", new LatLonPoint(39.9087, 116.4074))
                .putExtra("end_point", new LatLonPoint(sos.getLat(), sos.getLon())).putExtra("city", "北京市"));
        screens.put("ChatGroupListActivity", intent(ChatGroupListActivity.class));
        screens.put("ChatActivity", intent(ChatActivity.class).putExtra("group", group));
        screens.put("PhotoViewActivity", intent(PhotoViewActivity.class).putExtra("group_message", photo));
        screens.put("GroupActivity", intent(GroupActivity.class).putExtra("group", group));
        screens.put("GroupNameEditActivity", intent(GroupNameEditActivity.class).putExtra("group", group));
        screens.put("GroupMemberDetailActivity", intent(GroupMemberDetailActivity.class).putExtra("group_member", mother)
                .putExtra("group_creator", true).putExtra("group", group));
        screens.put("AddMemberActivity", intent(AddMemberActivity.class).putExtra("group", group));
        screens.put("ScanActivity", intent(ScanActivity.class).putExtra("group", group));
        screens.put("GroupJoinScanActivity", intent(GroupJoinScanActivity.class));
        screens.put("FenceActivity", intent(FenceActivity.class).putExtra("group_guardarea", fence).putExtra("group", group));
        screens.put("FenceActivity new", intent(FenceActivity.class).putExtra("group", group));
        screens.put("TrackMapActivity", intent(TrackMapActivity.class).putExtra("group_member", watchMember));
        screens.put("GpsListActivity", intent(GpsListActivity.class).putExtra("member", watchMember).putExtra("gps_list", track));
        screens.put("DeviceActivity", intent(DeviceActivity.class).putExtra("device_info", watch).putExtra("group", group));
        screens.put("DeviceInfoEditActivity", intent(DeviceInfoEditActivity.class).putExtra("device_info", watch).putExtra("group", group));
        screens.put("DeviceInfoCompleteActivity", intent(DeviceInfoCompleteActivity.class).putExtra("device_info", watch));
        // These device screens take only the watch as their extra.
        for (Class<?> type : Arrays.asList(DeviceNickEditActivity.class, DevicePhoneEditActivity.class, DeviceSignEditActivity.class,
                TakePhotoActivity.class, TimingShutdownActivity.class, HeartActivity.class, TempActivity.class, BloodActivity.class,
                StepActivity.class, PhoneBookSettingActivity.class, WhiteListSettingActivity.class, AlarmClockListActivity.class)) {
            screens.put(type.getSimpleName(), intent(type).putExtra("device_info", watch));
        }

        List<String> failures = new ArrayList<>();
        // Sorted sets make the final comparison and its failure message easy to read. The home is
        // added up front because login already opened it.
        Set<String> opened = new TreeSet<>();
        opened.add(AppHomeActivity.class.getName());
        for (Map.Entry<String, Intent> e : screens.entrySet()) {
            String name = e.getValue().getComponent().getClassName();
            try {
                Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
                // setup() takes the screen through create, start, resume and visible. settle()
                // then lets its first requests come back.
                ActivityController<? extends Activity> c = Robolectric.buildActivity(type, e.getValue()).setup();
                settle();
                // A screen that finishes itself on the extras it was given counts as a failure.
                assertTrue("closed itself", !c.get().isFinishing());
                // Each screen is torn down before the next one opens, so screens don't pile up.
                c.pause().stop().destroy();
                opened.add(name);
            } catch (Throwable t) {
                failures.add(e.getKey() + ": " + t);
                t.printStackTrace();
            }
        }
        // a call: the home opens the call screen when one starts (CALL_ADD)
        try {
            // Starting a call toward the watch makes the home open CallActivity by itself; next
            // takes it from the home's started activities.
            CallManager.getInstance().callService.call(Backend.WATCH_ID, true, "AndroidTest");
            settle();
            next(home, CallActivity.class);
            settle();
            opened.add(CallActivity.class.getName());
        } catch (Throwable t) {
            failures.add("CallActivity: " + t);
            t.printStackTrace();
        }
        // Compared with an empty list so that a failure message lists every screen that broke.
        assertEquals("screens that failed to open", new ArrayList<>(), failures);
        Set<String> registered = new TreeSet<>();
        // a.name is the fully qualified class name, the same form as the component names collected
        // in opened.
        for (ActivityInfo a : app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            registered.add(a.name);
        }
        // The equality holds both ways: every declared screen was opened, and nothing opened is
        // undeclared.
        assertEquals(registered, opened);
    }

    private static Intent intent(Class<?> type) {
        return new Intent(app(), type);
    }

    /** Lets the screen's first requests come back. */
    private static void settle() throws InterruptedException {
        // 25 rounds of idling the main looper and sleeping 20 ms each give background replies at
        // least 500 ms to post back to the UI thread.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The seeded group's fences, or the watch's track, as the screens that open these load them. */
    private static Object fetch(boolean fences) {
        // The callback stores the success object, the error object, or the string "network".
        // Whichever arrives first is returned, and the string makes the caller's List cast fail.
        AtomicReference<Object> result = new AtomicReference<>();
        OperationCallback cb = new OperationCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                result.set(responseObj);
            }

            @Override
            public void onFailure(Object error, Object errCode) {
                result.set(error);
            }

            @Override
            public void onNetWorkError() {
                result.set("network");
            }
        };
        // Both request models carry the logged-in user's token, so fetch can only run after login.
        String token = YSApp.instance.getUserInfo().getToken();
        if (fences) {
            GroupGuardareaReqModel q = new GroupGuardareaReqModel();
            q.setGroupId(Backend.GROUP_ID);
            q.setToken(token);
            UserProvide.getInstance().getGroupGuardareaList(app(), q, cb, false, "");
        } else {
            GetTrackReqModel q = new GetTrackReqModel();
            q.setToken(token);
            q.setDeviceId(Backend.WATCH_ID);
            q.setType(1);
            UserProvide.getInstance().getTraceList(app(), q, cb, false, "");
        }
        waitUntil("the list", () -> result.get() != null);
        return result.get();
    }
}
