/*
 * Robolectric tests that log in through the app against the HTTP backend at Backend.HOST and drive
 * the live home: its tabs, its device card and menu, its map tab, and the older home it can hand
 * over to. Each test first prepares server data with api(), a plain POST outside the app. It then
 * acts on views and waits with waitUntil for the effects of a Backend.push or a network reply. It
 * checks text, started intents, dialogs, toasts and notifications, and reads Backend.received to
 * see which requests the app made and with what body. Helpers bind RecyclerView rows the way their
 * adapters do. They also read AMap's map and location objects by reflection, to list markers or
 * hand the home a phone fix.
 */
package com.melterel.yswatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.autonavi.amap.mapcore.interfaces.IMarker;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melterel.yswatches.app.YSApp;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.GroupMember;
import com.melterel.yswatches.cache.DeviceInfoRepository;
import com.melterel.yswatches.cache.UserMessageRepository;
import com.melterel.yswatches.ui.MainActivity;
import com.melterel.yswatches.ui.MeActivity;
import com.melterel.yswatches.ui.MessageActivity;
import com.melterel.yswatches.ui.route.RouteActivity;
import com.melterel.yswatches.util.MusicPlayer;
import com.melterel.yswatches.ui.AddMemberActivity;
import com.melterel.yswatches.ui.ChatGroupListActivity;
import com.melterel.yswatches.ui.DeviceActivity;
import com.melterel.yswatches.ui.DeviceInfoEditActivity;
import com.melterel.yswatches.ui.GroupActivity;
import com.melterel.yswatches.ui.TakePhotoActivity;
import com.melterel.yswatches.ui.TrackMapActivity;
import com.melterel.yswatches.ui.home.AppHomeActivity;
import com.melterel.yswatches.ui.home.HomeFragment;
import com.melterel.yswatches.ui.home.MapFragment;
import com.melterel.yswatches.ui.home.MeFragment;
import com.melterel.yswatches.ui.home.MessageFragment;
import com.melterel.yswatches.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.backend.Backend;

/** The live home: tabs, the device card and its menu, the map tab, TCP pushes, start-up data. */
public class HomeTest extends AppTestBase {

    /** AMap's native engine, absent on this host: instrumented, its native calls do nothing, so the home can be destroyed. */
    private static final String AMAP_ENGINE = "com.autonavi.base.amap.mapcore";

    /** The app's tones play as one-second sounds. */
    @Before
    public void sounds() {
        // Every data source the player is given gets a 1000 ms duration and no preparation delay,
        // so any tone the app loads can be prepared and started without real audio files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void tabsSwitchFragmentsAndKeepThem() {
        // login returns the live home after the app has signed in against the backend; every test
        // starts from it.
        AppHomeActivity home = login();
        Fragment homeTab = tab(home, "home");
        assertTrue(homeTab instanceof HomeFragment && homeTab.isVisible());
        // The three arrays run in parallel: index i pairs a fragment tag, the tab button that
        // shows it and the fragment class expected under that tag.
        String[] tags = {"position", "message", "me"};
        int[] ids = {R.id.tab_position, R.id.tab_message, R.id.tab_me};
        Class<?>[] types = {MapFragment.class, MessageFragment.class, MeFragment.class};
        for (int i = 0; i < 3; i++) {
            // Switching tabs must hide the home fragment rather than remove it, which the next
            // check confirms after each switch.
            click(home, ids[i]);
            assertTrue(types[i].isInstance(tab(home, tags[i])) && tab(home, tags[i]).isVisible());
            assertTrue(homeTab.isHidden());
        }
        click(home, R.id.tab_home);
        // assertSame shows the home tab is shown again as the same instance, not rebuilt.
        assertSame(homeTab, tab(home, "home"));
        assertTrue(homeTab.isVisible() && tab(home, "me").isHidden());
        // one instance per tab in the container, none added twice
        assertEquals(4, home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragment_container).count());
        // The card's nick field shows the watch's nickname, so the card was filled from the loaded
        // device list.
        assertEquals(Backend.WATCH_NICK, text(home, R.id.tv_nick));
    }

    @Test
    public void deviceCardShowsTheRememberedWatchAndSwitches() throws Exception {
        String token = token(Backend.PHONE);
        // Before the app starts, the spare device is added to group 1 as a type-1 member directly
        // on the server, so the card's switch list will hold two devices.
        api("user/addGroupMember", "{token:'" + token + "',groupId:1,type:1,memberId:'" + Backend.SPARE_DEVICE_ID + "'}");
        // The head is uploaded before login so the card's Glide load of the spare device's picture
        // has something to fetch.
        uploadHead(token, Backend.SPARE_DEVICE_ID);
        // Storing this preference before login makes the home open on the spare device instead of
        // the watch.
        PrefsUtils.putValue(app(), "last_selected_device_id", Backend.SPARE_DEVICE_ID);
        AppHomeActivity home = login();
        // For the spare device the nick field shows its id.
        assertEquals(Backend.SPARE_DEVICE_ID, text(home, R.id.tv_nick));
        assertEquals("北京市朝阳区工人体育场北路", text(home, R.id.tv_position));
        assertEquals("电量:85%", text(home, R.id.tv_battery));
        // the GPS time is formatted with the code's own (emptied) pattern
        assertEquals(home.getString(R.string.fmt_last_refresh_time, ""), text(home, R.id.tv_time));
        ImageView head = home.findViewById(R.id.civ_header);
        // Glide loads the head asynchronously, so the test waits until the image view holds a
        // GlideDrawable.
        waitUntil("the head", () -> head.getDrawable() instanceof GlideDrawable);

        // The card's right-hand button opens the device switch popup; Robolectric keeps it as the
        // latest popup window.
        click(home, R.id.fr_tv_right);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // Two rows: the watch and the spare device added above.
        assertEquals(2, list.getAdapter().getCount());
        // Position 0, with no view and id 0, picks the first row, which is the watch.
        list.performItemClick(null, 0, 0);
        // idleFor lets the main thread run the switch before the card's text is read.
        idleFor(100);
        assertEquals(Backend.WATCH_NICK, text(home, R.id.tv_nick));
        assertEquals("北京市东城区景山前街4号", text(home, R.id.tv_position));
        // The switch is persisted under the same key the test set, so the next start reopens the
        // watch.
        assertEquals(Backend.WATCH_ID, PrefsUtils.getValue(app(), "last_selected_device_id", ""));
    }

    @Test
    public void withoutAWatchTheCardAsksToAddOne() throws Exception {
        AppHomeActivity home = login();
        // The removal goes through the API with the app's own token, as another client would send
        // it.
        api("user/removeDevice", "{token:'" + YSApp.instance.getUserInfo().getToken() + "',deviceId:'" + Backend.WATCH_ID + "'}");
        // the server's device_remove_group push makes the home reload groups, members and devices
        waitUntil("the device list", () -> YSApp.instance.getDevices().isEmpty()
                && home.findViewById(R.id.tv_add_device).getVisibility() == View.VISIBLE);
        // Backend.received counts each endpoint's requests, and the reload is expected to have hit
        // each of these exactly once.
        assertEquals(1, Backend.received("user/getGroupList").size());
        assertEquals(1, Backend.received("user/getGroupMemberList").size());
        // With no device left, the device view is hidden while the add-device prompt is visible.
        assertEquals(View.GONE, home.findViewById(R.id.view_device).getVisibility());
        click(home, R.id.tv_add_device);
        // Tapping the prompt starts the add-member screen and passes the current group as a
        // serializable extra.
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddMemberActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(Backend.GROUP_NAME, ((com.melterel.network.entity.UserGroup) add.getSerializableExtra("group")).getGroupName());
    }

    @Test
    public void startUpFetchesChatHistoryAndMessages() {
        AppHomeActivity home = login();
        // The home asks for user messages twice; the test waits for both requests before checking
        // the caches.
        waitUntil("the messages", () -> Backend.received("user/getUserMessage").size() == 2);
        // The group chat history request lists group 1, the only group of the seed.
        assertTrue(Backend.received("user/getGroupMsgUserList").get(0).contains("[1]"));
        // The first message request asks for msgType "2".
        assertTrue(Backend.received("user/getUserMessage").get(0).contains("\"msgType\":\"2\""));
        // Three push messages are expected once both requests have been answered.
        waitUntil("both pages", () -> YSApp.instance.pushMessages.size() == 3);
        assertEquals(3, YSApp.instance.chatMessages.size());
        assertEquals("2", YSApp.instance.chatMessages.get(0).getType());
        assertEquals("1", YSApp.instance.pushMessages.get(0).getType());
        // getGroupMessages("1") returns the three chat messages of group 1.
        assertEquals(3, YSApp.instance.getGroupMessages("1").size());
        // one chat of the seed is unread: the micro chat entry shows its dot
        assertEquals(View.VISIBLE, entry(home, "微聊").findViewById(R.id.iv__chat_msg_indicate).getVisibility());
    }

    @Test
    public void menuRefreshesThePositionAndTheLocPushUpdatesTheCard() {
        AppHomeActivity home = login();
        // an older fix elsewhere, then the refresh: the watch answers with where it is now
        Backend.push(Backend.USER_ID, loc(Backend.WATCH_ID, 39.9, 116.3, "北京市西城区西单北大街", 70));
        waitUntil("the older fix", () -> text(home, R.id.tv_position).equals("北京市西城区西单北大街"));
        // The battery text follows the power field of the loc push.
        assertEquals("电量:70%", text(home, R.id.tv_battery));
        entry(home, "刷新定位").performClick();
        waitUntil("the new fix", () -> text(home, R.id.tv_position).equals("北京市东城区景山前街4号"));
        // The refresh sends getPosition with type 1 in its body.
        assertTrue(Backend.received("user/getPosition").get(0).contains("\"type\":1"));
        assertEquals("电量:85%", text(home, R.id.tv_battery));
        // The refresh also updates the watch's cached member in group 1, which now holds the
        // server's latitude 39.9172.
        assertEquals(39.9172, YSApp.instance.findGroupMember(Backend.WATCH_ID, "1").getLat(), 1e-6);
    }

    @Test
    public void menuOpensTrackMonitorDialSettingsChatAndPhoto() {
        // Each started() call takes the next started intent off the queue, so every menu tap is
        // checked before the next tap is made.
        AppHomeActivity home = login();
        entry(home, "查看轨迹").performClick();
        // The track screen gets the selected watch as its group_member extra.
        assertEquals(Backend.WATCH_ID, ((com.melterel.network.entity.GroupMember) started(home, TrackMapActivity.class)
                .getSerializableExtra("group_member")).getId());

        entry(home, "远程监听").performClick();
        ((AlertDialog) lastDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the monitor request", () -> Backend.received("device/monitor").size() == 1);

        // CALL_PHONE is granted first; the intent checked is ACTION_DIAL with a tel: URI of the
        // watch's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        entry(home, "拨打电话").performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + Backend.WATCH_PHONE, dial.getDataString());

        entry(home, "硬件设置").performClick();
        // The hardware settings screen gets the watch's DeviceInfo as its device_info extra.
        assertEquals(Backend.WATCH_ID, ((DeviceInfo) started(home, DeviceActivity.class).getSerializableExtra("device_info")).getDeviceId());
        entry(home, "群组设置").performClick();
        assertNotNull(started(home, GroupActivity.class).getSerializableExtra("group"));
        // The top bar's left button starts the add-member screen with the group.
        click(home, R.id.fr_tv_left);
        assertNotNull(started(home, AddMemberActivity.class).getSerializableExtra("group"));
        entry(home, "微聊").performClick();
        // started() only checks the class here; the chat list screen gets no extra that is
        // checked.
        started(home, ChatGroupListActivity.class);
        entry(home, "远程拍照").performClick();
        assertEquals(Backend.WATCH_ID, ((DeviceInfo) started(home, TakePhotoActivity.class).getSerializableExtra("device_info")).getDeviceId());

        entry(home, "上传间隔").performClick();
        AlertDialog intervals = (AlertDialog) lastDialog();
        // Picking the fourth option (index 3) and confirming sends an interval of 1800, the value
        // the next check expects.
        intervals.getListView().performItemClick(null, 3, 3);
        intervals.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the interval", () -> Backend.received("device/setUploadInterval").size() == 1);
        assertTrue(Backend.received("device/setUploadInterval").get(0).contains("\"interval\":1800"));
        // The toast appears once the server's answer arrives, so the test waits for it too.
        waitUntil("the answer", () -> home.getString(R.string.cmd_send_success).equals(lastToast()));
    }

    @Test
    public void locatorMenuSendsItsCommandsToTheTrackerPort() throws Exception {
        // The spare device is added and preselected before login, so the card and menu belong to
        // the locator-type device, which brings up the tracker-specific menu entries.
        api("user/addGroupMember", "{token:'" + token(Backend.PHONE) + "',groupId:1,type:1,memberId:'" + Backend.SPARE_DEVICE_ID + "'}");
        PrefsUtils.putValue(app(), "last_selected_device_id", Backend.SPARE_DEVICE_ID);
        AppHomeActivity home = login();
        String[] entries = {"定位模式", "定位方式", "禁止关机"};
        // cmdType expected for each entry in the order listed above, e.g. the first entry sends
        // cmdType 4.
        int[] types = {4, 3, 2};
        for (int i = 0; i < entries.length; i++) {
            entry(home, entries[i]).performClick();
            AlertDialog dialog = (AlertDialog) lastDialog();
            // Each dialog picks its second option (index 1) before the positive button sends the
            // command.
            dialog.getListView().performItemClick(null, 1, 1);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // n is a final copy of the running count, for use in the lambda; commands add up, so
            // after entry i the log holds i+1 requests.
            int n = i + 1;
            waitUntil("command " + types[i], () -> Backend.received("app/tracker/command").size() == n);
            String sent = Backend.received("app/tracker/command").get(i);
            // Each command must carry its cmdType and the spare device's id; the request body is
            // the failure message.
            assertTrue(sent, sent.contains("\"cmdType\":" + types[i]) && sent.contains(Backend.SPARE_DEVICE_ID));
        }
        entry(home, "定位间隔").performClick();
        AlertDialog interval = (AlertDialog) lastDialog();
        // The interval dialog builds its input in code, so the test searches the dialog's whole
        // view tree for the EditText.
        EditText minutes = findEditText(interval.getWindow().getDecorView());
        minutes.setText("10");
        interval.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the interval", () -> Backend.received("app/tracker/command").size() == 4);
        // Ten minutes typed go out as 600, i.e. 10 × 60 seconds, as the fourth command.
        assertTrue(Backend.received("app/tracker/command").get(3).contains("\"value\":600"));
        waitUntil("the answer", () -> "下发成功".equals(lastToast()));
        entry(home, "设备资料").performClick();
        // The device profile entry opens the edit screen for the device.
        started(home, DeviceInfoEditActivity.class);
    }

    @Test
    public void mapTabShowsTheWatchRedrawsItAndNavigates() throws Exception {
        // Location permissions are granted before login so the home can start its location client,
        // which the navigation step below needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHomeActivity home = login();
        click(home, R.id.tab_position);
        MapFragment map = (MapFragment) tab(home, "position");
        // The info window is built for the map's single marker; marker() fails unless exactly one
        // marker exists.
        View window = map.getInfoWindow(marker(map));
        assertEquals(Backend.WATCH_NICK, text(window, R.id.title));
        assertEquals("北京市东城区景山前街4号", text(window, R.id.tv_location));
        assertEquals(home.getString(R.string.online), text(window, R.id.tv_online_status));
        assertEquals("电量:85%", text(window, R.id.tv_electric_quantity));
        // The location-type line shows the gps value of the watch's stored fix.
        assertEquals("定位方式:1", text(window, R.id.tv_location_type));

        Backend.push(Backend.USER_ID, loc(Backend.WATCH_ID, 39.95, 116.35, "北京市海淀区中关村大街", 40));
        // A tolerance of 0.01 degrees tells the pushed fix at 39.95 apart from the stored one at
        // 39.9172.
        waitUntil("the redrawn marker", () -> Math.abs(marker(map).getPosition().latitude - 39.95) < 0.01);
        assertEquals("北京市海淀区中关村大街", text(map.getInfoWindow(marker(map)), R.id.tv_location));

        // a refresh: the watch answers from where it is, and the marker moves back there
        press(map.getView(), R.id.fr_location);
        waitUntil("the refreshed marker", () -> Math.abs(marker(map).getPosition().latitude - 39.9172) < 0.01);
        // Only the refresh button sent getPosition; the earlier push did not.
        assertEquals(1, Backend.received("user/getPosition").size());
        press(map.getView(), R.id.fr_track);
        started(home, TrackMapActivity.class);
        // Without a phone fix, navigation shows a toast and starts nothing.
        press(map.getView(), R.id.fr_nav);
        assertEquals("无法获取您的位置,暂时不能进行导航", lastToast());
        // After a phone fix at 39.9, 116.4 in the given city, navigation starts the route screen.
        fix(home, 39.9, 116.4, "北京市");
        press(map.getView(), R.id.fr_nav);
        Intent route = started(home, RouteActivity.class);
        assertEquals("北京市", route.getStringExtra("city"));
        // The route starts at the phone's fix and ends at the watch's position.
        assertEquals(39.9, ((LatLonPoint) route.getParcelableExtra("start_point")).getLatitude(), 0.01);
        assertEquals(39.9172, ((LatLonPoint) route.getParcelableExtra("end_point")).getLatitude(), 0.01);
    }

    @Test
    public void pushesUpdateTheCacheTheCardAndTheDatabase() {
        AppHomeActivity home = login();
        // An electric push names the device by sensorId and carries the new charge.
        Backend.push(Backend.USER_ID, "{\"type\":\"electric\",\"sensorId\":\"" + Backend.WATCH_ID + "\",\"electricQty\":15}");
        waitUntil("the battery", () -> text(home, R.id.tv_battery).equals("电量:15%"));
        // The charge is written to the device repository as well as to the card.
        assertEquals(15, (int) DeviceInfoRepository.getInstance().findById(Backend.WATCH_ID).getElectricQuantity());
        Backend.push(Backend.USER_ID, loc(Backend.WATCH_ID, 39.95, 116.35, "北京市海淀区中关村大街", 40));
        waitUntil("the address", () -> text(home, R.id.tv_position).equals("北京市海淀区中关村大街"));
        assertEquals(39.95, DeviceInfoRepository.getInstance().findById(Backend.WATCH_ID).getLat(), 1e-6);
        // The loc push's power of 40 also updates the watch's member in group 1.
        assertEquals(40, (int) member(Backend.WATCH_ID).getElectricQuantity());
        // A status push sets the member's online flag and charge in one step.
        Backend.push(Backend.USER_ID, "{\"type\":\"status\",\"groupId\":1,\"memberId\":\"" + Backend.WATCH_ID
                + "\",\"online\":0,\"electricity\":30}");
        waitUntil("the status", () -> member(Backend.WATCH_ID).getOnline() == 0 && member(Backend.WATCH_ID).getElectricQuantity() == 30);
        // A share push with shareType 1 and status 0 turns off member 1002's location sharing.
        Backend.push(Backend.USER_ID, "{\"type\":\"share\",\"groupId\":1,\"memberId\":\"1002\",\"shareType\":1,\"status\":0}");
        waitUntil("the share switch", () -> member("1002").getShareLocation() == 0);
    }

    @Test
    public void pushedSosMessageIsStoredNotifiedAndSoundsTheAlarm() throws Exception {
        AppHomeActivity home = login();
        // A pushed type-2 SOS message with id 900; its notification is posted under the same id.
        Backend.push(Backend.USER_ID, "{\"id\":900,\"msgId\":\"m900\",\"type\":\"2\",\"subType\":\"sos\",\"content\":\"宝贝发出SOS求救信号\","
                + "\"fromUserid\":\"" + Backend.WATCH_ID + "\",\"toUserid\":\"1001\",\"nickName\":\"宝贝\",\"groupId\":1,\"isRead\":0}");
        Notification n = notification(home, 900);
        assertEquals("宝贝", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("宝贝发出SOS求救信号", n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the message screen.
        assertEquals(MessageActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(UserMessageRepository.getInstance().loadAll().stream().anyMatch(m -> m.getId() == 900L));
        assertTrue(YSApp.instance.chatMessages.stream().anyMatch(m -> m.getId() == 900L));
        // Reads MusicPlayer's static instance field by reflection, then that instance's
        // mediaPlayer field, to check the alarm is playing.
        MediaPlayer player = (MediaPlayer) field(field(MusicPlayer.class, null, "instance"), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(3, MusicPlayer.getInstance(3).repeatCount);
    }

    @Test
    public void pushedChatIsNotifiedAndLightsTheMicroChatDot() throws Exception {
        String token = token(Backend.PHONE);
        // Marks every message of group 1 as read before login, so the micro chat dot starts hidden
        // and only the new chat can light it.
        for (com.google.gson.JsonElement m : api("user/getGroupMsgUserList", "{token:'" + token + "',list:[1]}")
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("groupMsgList")) {
            api("user/updateGroupMsgUserStatus", "{token:'" + token + "',id:" + m.getAsJsonObject().get("id") + "}");
        }
        AppHomeActivity home = login();
        assertEquals(View.GONE, entry(home, "微聊").findViewById(R.id.iv__chat_msg_indicate).getVisibility());
        // sendAsMember returns the id that the app uses for the notification.
        Notification n = notification(home, Backend.sendAsMember("今晚吃什么？"));
        assertEquals(Backend.MEMBER_NICK, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今晚吃什么？", n.extras.getString(Notification.EXTRA_TEXT));
        // A chat notification opens the chat group list rather than the message screen.
        assertEquals(ChatGroupListActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(View.VISIBLE, entry(home, "微聊").findViewById(R.id.iv__chat_msg_indicate).getVisibility());
    }

    @Test
    public void phoneFixGoesToTheServerAndAnswersPositionRequests() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHomeActivity home = login();
        // The phone's own fix is handed to the home, which sends it to the server as a trace
        // point.
        fix(home, 39.9, 116.4, "北京市");
        // The trace query asks for the user's own member id, where the phone's points are stored.
        String trace = "{token:'" + YSApp.instance.getUserInfo().getToken() + "',memberId:" + Backend.USER_ID + "}";
        // call() is used inside the lambda because it turns checked exceptions into assertion
        // errors.
        waitUntil("the phone's fix", () -> call("user/getTrace", trace).getAsJsonArray("data").size() == 1);
        assertEquals(39.9, call("user/getTrace", trace).getAsJsonArray("data").get(0).getAsJsonObject().get("lat").getAsDouble(), 0.01);
        // the server asks where the phone is: it answers with its last fix
        Backend.push(Backend.USER_ID, "{\"type\":\"position\",\"msgId\":\"7\",\"sensorId\":\"1001\"}");
        // The answer to the position request is a second trace point, so the count grows to two.
        waitUntil("the answer", () -> call("user/getTrace", trace).getAsJsonArray("data").size() == 2);
    }

    @Test
    @Config(instrumentedPackages = AMAP_ENGINE)
    public void meTabOpensThePersonalCentreAndTheGroupMapInTheHomesPlace() {
        AppHomeActivity home = login();
        // Waiting for both start-up message requests keeps their late replies from changing the
        // counts read after the hand-over.
        waitUntil("the messages", () -> Backend.received("user/getUserMessage").size() == 2);
        click(home, R.id.tab_me);
        click(home, R.id.tv_me_center);
        started(home, MeActivity.class);
        // From here the older home is the one on screen; the live home has been destroyed.
        MainActivity main = olderHome(home);
        // one home handles the pushes: a watch's SOS is listed once, a chat lights the older home's dot
        Backend.watchSos();
        // The seed holds three chat messages, so a fourth means the SOS was stored.
        waitUntil("the SOS", () -> YSApp.instance.chatMessages.size() > 3);
        click(main, R.id.fr_tv_right);
        // next returns the message screen the older home started.
        MessageActivity messages = next(main, MessageActivity.class);
        RecyclerView sos = messages.getSupportFragmentManager().findFragmentByTag("sos").getView().findViewById(R.id.recyclerview);
        assertEquals(3 + 1 + 1, sos.getAdapter().getItemCount()); // the seed's three, the new one, "load more"
        waitUntil("the unread chat's dot", () -> main.findViewById(R.id.iv__chat_msg_indicate).getVisibility() == View.VISIBLE);
        // Opening the chat list clears the dot, so the next wait can only pass once the new chat
        // lights it again.
        click(main, R.id.civ_chat);
        Backend.sendAsMember("今晚吃什么？");
        waitUntil("the new chat's dot", () -> main.findViewById(R.id.iv__chat_msg_indicate).getVisibility() == View.VISIBLE);
    }

    @Test
    @Config(instrumentedPackages = AMAP_ENGINE)
    public void olderHomeShowsTheGroupWithItsMembersPanelAndMenu() throws Exception {
        // olderHome leaves the older home showing group 1 after destroying the live home.
        MainActivity main = olderHome(login());
        MapView map = main.findViewById(R.id.map);
        RecyclerView strip = main.findViewById(R.id.recyclerview);
        assertEquals(4, strip.getAdapter().getItemCount()); // three members and "all members"
        // One marker for each of group 1's three members.
        assertEquals(3, markers(map).size());
        // the watch's fix moves its marker and its status redraws it in place (this map shows no region: all are off screen)
        Backend.push(Backend.USER_ID, loc(Backend.WATCH_ID, 39.95, 116.35, "北京市海淀区中关村大街", 40));
        waitUntil("the moved marker", () -> {
            idleFor(100); // the older home handles fixes after a 500 ms pause
            return markers(map).stream().anyMatch(m -> Math.abs(m.getPosition().latitude - 39.95) < 0.01);
        });
        Backend.push(Backend.USER_ID, "{\"type\":\"status\",\"groupId\":1,\"memberId\":\"" + Backend.WATCH_ID
                + "\",\"online\":0,\"electricity\":30}");
        // The status reached the cache; the loop below then gives the older home time to redraw.
        waitUntil("the status", () -> member(Backend.WATCH_ID).getOnline() == 0);
        // About two seconds of main-thread idling and three of real time in all (20 × 100 ms idle
        // plus 20 × 50 ms sleep), so a delayed redraw has run before the markers are counted.
        for (int i = 0; i < 20; i++) {
            idleFor(100);
            Thread.sleep(50);
        }
        // Still three markers: the status redraw replaced the watch's marker instead of adding a
        // second one.
        assertEquals(3, markers(map).size());
        // The strip's row for the watch is found by its index in group 1's member list; tapping it
        // opens the device menu.
        row(strip, memberIndex(Backend.WATCH_ID)).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.device_menu_stat).getVisibility());
        entry(main, "刷新定位").performClick();
        // The menu's refresh sends one getPosition request.
        waitUntil("the refresh", () -> Backend.received("user/getPosition").size() == 1);

        // the second member hides her location and her track
        String token = token(Backend.MEMBER_PHONE);
        // Her group-device record id is read with her own token, then used to switch her sharing
        // off.
        String id = api("user/getUserGroupDeviceInfo", "{token:'" + token + "',groupId:1}").getAsJsonObject("data").get("id").toString();
        // Type 1 with status 0 hides her location; type 2 with status 0 below hides her track.
        api("user/updateUserGroupDeviceInfo", "{token:'" + token + "',id:" + id + ",type:1,status:0}");
        api("user/updateUserGroupDeviceInfo", "{token:'" + token + "',id:" + id + ",type:2,status:0}");
        // Her marker is removed and her cached member shows track sharing off.
        waitUntil("her marker gone", () -> markers(map).size() == 2 && member("1002").getShareTrack() == 0);
        row(strip, memberIndex("1002")).performClick();
        entry(main, main.getString(R.string.func_name_position)).performClick();
        // A hidden member's position cannot be refreshed, and the menu says so with a toast.
        assertEquals(main.getString(R.string.tip_user_hiding_can_not_refresh_location), lastToast());
        entry(main, main.getString(R.string.func_name_track)).performClick();
        assertEquals(main.getString(R.string.tip_not_share_location), lastToast());
        // A tap on the map, passed here as null, closes the device menu.
        main.onMapClick(null);
        assertEquals(View.GONE, main.findViewById(R.id.device_menu_stat).getVisibility());
    }

    @Test
    @Config(instrumentedPackages = AMAP_ENGINE)
    public void olderHomeSwitchesGroupsAndShowsChatMessagesAndNetwork() throws Exception {
        // A second group is created on the server before login, so the group popup lists two
        // groups.
        api("user/saveGroup", "{token:'" + token(Backend.PHONE) + "',groupName:'外婆家'}");
        MainActivity main = olderHome(login());
        assertEquals(Backend.GROUP_NAME, text(main, R.id.tv_group_name));
        click(main, R.id.ll_group_name);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView groups = popup.getContentView().findViewById(R.id.rv_popup_groups);
        assertEquals(3, groups.getAdapter().getItemCount()); // two groups and "scan to join"
        // Row 1 is the new group; choosing it renames the header and reloads the strip.
        row(groups, 1).performClick();
        assertEquals("外婆家", text(main, R.id.tv_group_name));
        RecyclerView strip = main.findViewById(R.id.recyclerview);
        assertEquals(2, strip.getAdapter().getItemCount()); // its one member and "all members"

        // unread: one system message and two SOS messages; one chat
        assertEquals("3", text(main, R.id.data_count));
        // The chat dot waits for the chat history reply, which may come later than the counts.
        waitUntil("the chat dot", () -> main.findViewById(R.id.iv__chat_msg_indicate).getVisibility() == View.VISIBLE);
        click(main, R.id.fr_tv_right);
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.civ_chat);
        assertEquals(ChatGroupListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the chat list hides the dot at once.
        assertEquals(View.GONE, main.findViewById(R.id.iv__chat_msg_indicate).getVisibility());

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus the connectivity broadcast make the older home show its
        // offline flag.
        shadowOf(network).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_network_flag).getVisibility());
        click(main, R.id.tv_network_flag);
        // The offline flag opens the airplane mode settings.
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    // ---- helpers ----

    private static String text(View view, int id) {
        // Fails with a ClassCastException if the id is not a TextView, and with a
        // NullPointerException if no view has that id.
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    private static GroupMember member(String id) {
        // Group "1" is the seed's only group, so every member lookup here is scoped to it.
        return YSApp.instance.findGroupMember(id, "1");
    }

    private static Notification notification(AppHomeActivity home, long id) {
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationManager ids are ints, so the long message id is cast; the wait ends once the
        // app has posted it.
        waitUntil("the notification", () -> shadowOf(manager).getNotification((int) id) != null);
        return shadowOf(manager).getNotification((int) id);
    }

    /** A tap on a button (they ignore a second tap until the main thread has run). */
    private static void press(View parent, int id) {
        parent.findViewById(id).performClick();
        // Running the main looper's queued work after the click lets the button accept a later
        // tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The one marker AMap keeps for the map tab. */
    private static Marker marker(MapFragment map) {
        List<Marker> markers = markers(map.getView().findViewById(R.id.map));
        // Exactly one marker is required; the map tab draws only the selected device.
        assertEquals(1, markers.size());
        return markers.get(0);
    }

    /** The markers AMap keeps for a map. */
    private static List<Marker> markers(MapView map) {
        List<Marker> markers = new java.util.ArrayList<>();
        // AMap keeps its markers inside the map delegate, so two levels of its instance fields are
        // scanned for a non-empty list whose first element is an IMarker.
        for (Object part : fields(field(map.getMap(), "mapDelegate"))) {
            for (Object value : fields(part)) {
                if (value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof IMarker) {
                    // Each raw IMarker is wrapped in the public Marker type so tests can read its
                    // position; empty lists are skipped, so a map with no markers yields an empty
                    // list.
                    for (Object m : (List<?>) value) markers.add(new Marker((IMarker) m));
                }
            }
        }
        return markers;
    }

    /** Hands a fix to the listener the home registered with its location client, as AMap would. */
    private static void fix(AppHomeActivity home, double lat, double lon, String city) {
        idleFor(3000); // the home (re)starts its location client 3 s after it resumes
        // The listener list stays empty until the client is registered, so the wait ends only once
        // listener() finds one.
        waitUntil("the home's location listener", () -> listener(home) != null);
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setCity(city);
        // The fix is stamped now so the home treats it as current.
        location.setTime(System.currentTimeMillis());
        // Calls the listener directly on the test thread, as if AMap had delivered the fix.
        listener(home).onLocationChanged(location);
    }

    private static AMapLocationListener listener(AppHomeActivity home) {
        // The home's locationClient field holds a helper that keeps the AMap client in its own
        // locationClient field; either may be null before the client starts.
        Object helper = field(home, "locationClient");
        // fields(null) returns an empty list, so a missing helper ends the scan with null.
        for (Object part : fields(helper == null ? null : field(helper, "locationClient"))) {
            for (Object value : fields(part)) {
                // Like markers(), searches two levels of the client's fields for a non-empty list
                // of listeners and returns its first entry.
                if (value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof AMapLocationListener) {
                    return (AMapLocationListener) ((List<?>) value).get(0);
                }
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) {
        // Uses the owner's runtime class, so only fields declared on that exact class are found,
        // not inherited ones.
        return field(owner.getClass(), owner, name);
    }

    /**
     * Pass a null owner to read a static field; a missing or unreadable field fails the test with
     * an AssertionError.
     */
    private static Object field(Class<?> type, Object owner, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<Object> fields(Object owner) {
        List<Object> values = new java.util.ArrayList<>();
        for (java.lang.reflect.Field f : owner == null ? new java.lang.reflect.Field[0] : owner.getClass().getDeclaredFields()) {
            // Primitive and static fields are skipped, since only instance objects can hold the
            // lists the scanners look for; null values are still added.
            if (!f.getType().isPrimitive() && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                try {
                    f.setAccessible(true);
                    // A field whose access is refused is left out instead of failing the scan.
                    values.add(f.get(owner));
                } catch (RuntimeException | IllegalAccessException e) {
                    // not readable: not one of AMap's own
                }
            }
        }
        return values;
    }

    private static Intent started(AppHomeActivity home, Class<?> type) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // checked once, in start order.
        assertNotNull(type.getSimpleName() + " was not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static EditText findEditText(View view) {
        // Depth-first search that returns the first EditText in the tree, or null if there is
        // none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A "loc" line as the server pushes it. */
    private static String loc(String sensor, double lat, double lon, String address, int power) {
        // Builds the loc line with msgId 9, userType 1 and gps 1, and a time in whole seconds
        // since the epoch (milliseconds / 1000). The address goes in unescaped, so it must not
        // contain a double quote or a backslash.
        return "{\"type\":\"loc\",\"msgId\":\"9\",\"sensorId\":\"" + sensor + "\",\"power\":" + power
                + ",\"userType\":1,\"map\":\"amap\",\"loc\":{\"lat\":" + lat + ",\"lon\":" + lon
                + ",\"t\":" + System.currentTimeMillis() / 1000 + ",\"address\":\"" + address + "\",\"gps\":1}}";
    }

    private static Fragment tab(AppHomeActivity home, String tag) {
        // Returns null when no fragment has been added under that tag yet.
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The device menu's entry with this name, bound as the menu binds it. */
    private static View entry(Activity screen, String name) {
        RecyclerView menu = screen.findViewById(R.id.rv_menu);
        // Each row is bound in turn to read its name, so entries off screen are found too; the
        // first row whose name matches wins.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View entry = row(menu, i);
            // The returned view is a freshly bound copy, so a click on it goes through the
            // listener the adapter sets when binding.
            if (name.equals(text(entry, R.id.tv_setting_name))) {
                return entry;
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    /** A list's row, bound as the list binds it. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder of the row's view type is created and bound, so the view is not attached to
        // the list but carries the adapter's listeners.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static int memberIndex(String id) {
        // The index is used as the strip's row position, which holds only while the strip lists
        // group 1's members in this order.
        List<GroupMember> members = YSApp.instance.getGroupMembers("1");
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getId().equals(id)) return i;
        }
        throw new AssertionError("no member " + id);
    }

    /** The older home, opened from the "me" tab in the live home's place (which the host then destroys). */
    private static MainActivity olderHome(AppHomeActivity home) {
        click(home, R.id.tab_me);
        // Opening the group map from the me tab starts the older home and finishes the live one.
        click(home, R.id.tv_group_map);
        assertTrue(home.isFinishing());
        // Robolectric does not destroy a finishing activity on its own, so onDestroy is called
        // here, as the host would call it.
        new android.app.Instrumentation().callActivityOnDestroy(home);
        return next(home, MainActivity.class);
    }

    /** The watch's head picture, uploaded as the device settings screen does. */
    private static void uploadHead(String token, String deviceId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + Backend.HOST + ":" + Backend.HTTP_PORT
                + "/user/updateDeviceHeadPortrait").openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        // A hand-built multipart body with boundary b0: parts for the token and the device id,
        // then the launcher icon as the file part.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        String fields = "--b0\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token
                + "\r\n--b0\r\nContent-Disposition: form-data; name=\"deviceId\"\r\n\r\n" + deviceId
                + "\r\n--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"head.png\"\r\n\r\n";
        c.getOutputStream().write(fields.getBytes(StandardCharsets.UTF_8));
        c.getOutputStream().write(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/mipmap-xhdpi/ic_launcher.png")));
        // The closing boundary ends the body; reading the input stream below sends the request,
        // which goes out as a POST since output is enabled.
        c.getOutputStream().write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        // The server reports success with code 1 anywhere in its reply.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":1"));
    }

    private static String token(String phone) throws Exception {
        // Logs in with the shared password hash and returns the token from the reply's data.
        return api("user/login", "{phoneNumber:'" + phone + "',password:'" + Backend.PASSWORD_MD5 + "'}")
                .getAsJsonObject("data").get("token").getAsString();
    }

    private static JsonObject call(String path, String json) {
        try {
            // Turns api's checked exceptions into AssertionError so it can be called inside a
            // waitUntil lambda.
            return api(path, json);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A call to the stand-in server as another client of it would make. */
    private static JsonObject api(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + Backend.HOST + ":" + Backend.HTTP_PORT + "/" + path)
                .openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.getOutputStream().write(JsonParser.parseString(json).toString().getBytes(StandardCharsets.UTF_8));
        JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        // Any reply whose code is not 1 fails the test, with the whole reply as the message.
        assertEquals(reply.toString(), 1, reply.get("code").getAsInt());
        return reply;
    }
}
