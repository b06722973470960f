/*
 * Robolectric tests that log in, open the personal centre from the home screen's "me" tab, and
 * drive each of its features end to end against the Backend server. The features covered are nick
 * and sign editing, the head picture, the watch and group strips, the voice cache, the location
 * interval, the password, the version check, the WeChat QR code, logout and the power settings.
 * Each test starts through openMe and checks up to three places: what the screen shows, what YSApp
 * or UserInfoRepository cached, and what Backend.received recorded for a request path. Screens
 * opened for a result are taken with next, and their results are fed back by returnResult.
 * Asynchronous replies are awaited with waitUntil before anything is asserted.
 */
package com.melterel.yswatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserInfo;
import com.melterel.tcp.TcpService;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.UserInfoRepository;
import com.melterel.yswatches.event.CodeHolder;
import com.melterel.yswatches.ui.AboutActivity;
import com.melterel.yswatches.ui.AddMemberActivity;
import com.melterel.yswatches.ui.ChangePwdActivity;
import com.melterel.yswatches.ui.DeviceActivity;
import com.melterel.yswatches.ui.GroupActivity;
import com.melterel.yswatches.ui.GroupJoinScanActivity;
import com.melterel.yswatches.ui.HelpActivity;
import com.melterel.yswatches.ui.LoginActivity;
import com.melterel.yswatches.ui.MeActivity;
import com.melterel.yswatches.ui.NickEditActivity;
import com.melterel.yswatches.ui.SignEditActivity;
import com.melterel.yswatches.ui.WeChatBindActivity;
import com.melterel.yswatches.ui.home.AppHomeActivity;
import com.melterel.yswatches.util.AppConfig;
import com.melterel.yswatches.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.backend.Backend;

public class MeTest extends AppTestBase {

    /** From the live home's "me" tab to the personal centre. */
    private MeActivity openMe() {
        // Login returns the live home. The two clicks must come in this order, because the centre
        // entry is only reachable once the "me" tab is showing.
        AppHomeActivity home = login();
        click(home, R.id.tab_me);
        click(home, R.id.tv_me_center);
        return next(home, MeActivity.class);
    }

    /** Hands an activity's result back to the screen that asked for it. */
    private static void returnResult(Activity from, Activity to) {
        // Replays the finished screen's result code and data into the request that `to` last
        // started for a result, then idles the main looper so the onActivityResult updates land
        // before the caller asserts. Call it only after `from` has finished; before that, its
        // result is not final.
        Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UserInfo cachedUser() {
        // Reads the user back from the persistent cache rather than from the screen, so the tests
        // check what was actually stored.
        return UserInfoRepository.getInstance().findById(Backend.USER_ID);
    }

    @Test
    public void profileNickSignAndQr() {
        MeActivity me = openMe();
        assertEquals(Backend.NICK, text(me, R.id.tv_nick));

        click(me, R.id.tv_nick);
        NickEditActivity nick = next(me, NickEditActivity.class);
        ((EditText) nick.findViewById(R.id.et_nick)).setText("");
        click(nick, R.id.fr_tv_right);
        assertEquals(app().getString(R.string.nick_cannot_be_empty), lastToast());
        ((EditText) nick.findViewById(R.id.et_nick)).setText("老爸");
        click(nick, R.id.fr_tv_right);
        // The edit screen finishes only once the server has answered, so the toast and result are
        // read after this wait.
        waitUntil("the nick saved", nick::isFinishing);
        assertEquals(app().getString(R.string.update_success), lastToast());
        returnResult(nick, me);
        assertEquals("老爸", text(me, R.id.tv_nick));
        assertEquals("老爸", cachedUser().getUserNick());
        assertTrue(Backend.received("user/updateNickName").get(0).contains("老爸"));

        click(me, R.id.tv_sign);
        SignEditActivity sign = next(me, SignEditActivity.class);
        ((EditText) sign.findViewById(R.id.et_sign)).setText("天天向上");
        click(sign, R.id.fr_tv_right);
        waitUntil("the sign saved", sign::isFinishing);
        returnResult(sign, me);
        assertEquals("天天向上", text(me, R.id.tv_sign));
        assertEquals("天天向上", cachedUser().getUserDescription());
        assertTrue(Backend.received("user/updateDescription").get(0).contains("天天向上"));
        // the group's cached member is me with the new sign, my nick kept
        GroupMember self = null;
        for (GroupMember m : YSApp.instance.getGroupMembers("" + Backend.GROUP_ID)) {
            if (m.getId().equals("" + Backend.USER_ID)) self = m;
        }
        assertEquals("天天向上", self.getDescription());
        assertEquals("老爸", self.getNickName());

        click(me, R.id.iv_my_qr);
        Dialog qr = lastDialog();
        // The QR dialog carries the nick set earlier in this test, not the seeded one.
        assertEquals("老爸", ((TextView) qr.findViewById(R.id.tv_qr_nick)).getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable());
    }

    @Test
    public void headPictureFromAlbumAndCamera() throws Exception {
        MeActivity me = openMe();
        click(me, R.id.civ_header);
        lastDialog().findViewById(R.id.tv_album_select).performClick();
        // the gallery picks a picture, the cropper writes it where it was asked to
        Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload starts from the crop result and is only known to be done when the success
        // toast appears.
        waitUntil("the upload", () -> app().getString(R.string.upload_success).equals(lastToast()));
        String url = YSApp.instance.getUserInfo().getUserHeadUrl();
        assertNotNull(url);
        // The new head URL must reach both the in-memory user and the repository.
        assertEquals(url, cachedUser().getUserHeadUrl());
        assertEquals(1, Backend.received("user/updateHeadPortrait").size());

        // the camera: permission, a photo into the shared file, crop, upload
        shadowOf(me.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Clears the first upload's success toast; without this, the second wait would pass at
        // once on the old toast.
        ShadowToast.reset();
        click(me, R.id.civ_header);
        lastDialog().findViewById(R.id.tv_camera_select).performClick();
        Intent camera = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Plays the camera by writing the photo to iconDir/<USER_ID>.jpg, the file this flow
        // expects to find after capture.
        writePicture(new File(AppConfig.iconDir, Backend.USER_ID + ".jpg"));
        shadowOf(me).receiveResult(camera, Activity.RESULT_OK, null);
        crop = shadowOf(me).getNextStartedActivityForResult().intent;
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK, null);
        waitUntil("the second upload", () -> app().getString(R.string.upload_success).equals(lastToast()));
        // Two calls in total means exactly one upload per path.
        assertEquals(2, Backend.received("user/updateHeadPortrait").size());
    }

    /**
     * Writes a blank 200x200 ARGB_8888 bitmap as a JPEG at quality 90, creating parent folders
     * first. Any valid image file is enough for the crop and upload steps.
     */
    private static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void watchAndGroupStrips() throws Exception {
        MeActivity me = openMe();
        RecyclerView watches = me.findViewById(R.id.recyclerview);
        RecyclerView groups = me.findViewById(R.id.rv_my_group);
        // one watch and one group, each followed by its footer
        assertEquals(2, watches.getAdapter().getItemCount());
        assertEquals(2, groups.getAdapter().getItemCount());

        watches.getChildAt(0).performClick();
        DeviceActivity device = next(me, DeviceActivity.class);
        assertEquals(Backend.WATCH_ID, ((DeviceInfo) device.getIntent().getSerializableExtra("device_info")).getDeviceId());
        // The watch strip's footer leads to AddMemberActivity.
        watches.getChildAt(1).performClick();
        next(me, AddMemberActivity.class);
        groups.getChildAt(0).performClick();
        GroupActivity group = next(me, GroupActivity.class);
        assertEquals(Backend.GROUP_NAME, ((UserGroup) group.getIntent().getSerializableExtra("group")).getGroupName());
        // The group footer opens a scanner, so CAMERA is granted first to keep it from stopping at
        // a permission request.
        shadowOf(me.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        groups.getChildAt(1).performClick();
        next(me, GroupJoinScanActivity.class);

        // the other member removes me from the group: the home reloads the groups, the strip follows
        int[] refreshed = {0};
        groups.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0]++;
            }
        });
        // The removal is made on the server by the other member. The app only learns of it through
        // the server, which is what makes the strip refresh.
        asMember("user/removeGroupMember", "{\"groupId\":" + Backend.GROUP_ID + ",\"memberId\":\"" + Backend.USER_ID + "\"}");
        waitUntil("the group strip refreshed", () -> refreshed[0] > 0);
        // RecyclerView creates child views only during layout, so it is measured (0 is an
        // UNSPECIFIED spec) and laid out before counting. A count of 1 means only the footer is
        // left.
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 300);
        assertEquals(1, groups.getChildCount());
    }

    /** A request from the seeded second member's own phone. */
    private static void asMember(String path, String json) throws Exception {
        OkHttpClient http = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");
        String base = "http://" + Backend.HOST + ":" + Backend.HTTP_PORT + "/";
        String login = http.newCall(new Request.Builder().url(base + "user/login").post(RequestBody.create(type,
                "{\"phoneNumber\":\"" + Backend.MEMBER_PHONE + "\",\"password\":\"" + Backend.PASSWORD_MD5 + "\"}"))
                .build()).execute().body().string();
        String token = new JSONObject(login).getJSONObject("data").getString("token");
        JSONObject body = new JSONObject(json).put("token", token);
        http.newCall(new Request.Builder().url(base + path).post(RequestBody.create(type, body.toString())).build()).execute();
    }

    @Test
    public void voiceCacheCleared() throws Exception {
        // 2048 bytes is exactly 2 x 1024, which the screen shows as "2.00KB". It is written before
        // openMe so the size is measured when the screen loads.
        File voice = new File(AppConfig.recordDir, "1.amr");
        voice.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[2048]);
        }
        MeActivity me = openMe();
        assertEquals("2.00KB", text(me, R.id.tv_voice_size));
        click(me, R.id.tv_clear_voice);
        AlertDialog confirm = (AlertDialog) lastDialog();
        // The negative button must leave the file in place; only the positive button clears the
        // cache, after which the size reads "0B".
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(voice.exists());
        click(me, R.id.tv_clear_voice);
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the cache cleared", () -> "0B".equals(text(me, R.id.tv_voice_size)));
        assertFalse(voice.exists());
    }

    public static class IntervalWatcher {
        final List<CodeHolder> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(CodeHolder holder) {
            seen.add(holder);
        }
    }

    @Test
    public void locationInterval() {
        MeActivity me = openMe();
        IntervalWatcher watcher = new IntervalWatcher();
        EventBus.getDefault().register(watcher);
        click(me, R.id.tv_location_interval);
        // This dialog is a framework android.app.AlertDialog, unlike the support AlertDialog in
        // voiceCacheCleared, and the cast must match the class the screen built.
        android.app.AlertDialog dialog = (android.app.AlertDialog) lastDialog();
        // The input field is not looked up by id; it is found by walking the dialog's decor view.
        EditText field = findEditText(dialog.getWindow().getDecorView());
        // 90 is typed in, but 60 is what the label shows, what is sent as "interval", and what is
        // cached. The screen does not store the value exactly as entered.
        field.setText("90");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the interval set", () -> watcher.seen.size() == 1);
        assertEquals(String.format(app().getString(R.string.fmt_location_interval), 60), text(me, R.id.tv_interval));
        assertTrue(Backend.received("user/updateFrequency").get(0).contains("\"interval\":60"));
        assertEquals(Integer.valueOf(60), cachedUser().getFrequency());
    }

    /**
     * Depth-first search in view order that returns the first EditText met, or null if the tree
     * holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void changePassword() {
        MeActivity me = openMe();
        click(me, R.id.tv_change_pwd);
        ChangePwdActivity pwd = next(me, ChangePwdActivity.class);
        EditText oldPwd = pwd.findViewById(R.id.et_old_pwd);
        EditText newPwd = pwd.findViewById(R.id.et_new_pwd);
        oldPwd.setText(Backend.PASSWORD);
        // Five characters are refused locally with the "less than 6 digits" toast, and nothing is
        // sent to updatePwd.
        newPwd.setText("12345");
        click(pwd, R.id.btn_reset_pwd);
        assertEquals(app().getString(R.string.pwd_cannot_be_be_less_6_digits), lastToast());
        assertTrue(Backend.received("user/updatePwd").isEmpty());

        // A wrong old password is refused by the server. Its message appears as the toast and the
        // screen stays open.
        oldPwd.setText("654321");
        newPwd.setText("abcdef");
        click(pwd, R.id.btn_reset_pwd);
        waitUntil("the refusal", () -> "原密码错误".equals(lastToast()));
        assertFalse(pwd.isFinishing());

        oldPwd.setText(Backend.PASSWORD);
        click(pwd, R.id.btn_reset_pwd);
        waitUntil("the change", pwd::isFinishing);
        assertEquals(app().getString(R.string.update_success), lastToast());
        // get(1) is this successful request, because the refused attempt was recorded as get(0).
        // The body must hold PASSWORD_MD5 and the pinned digest literal; the passwords are not
        // sent as typed.
        String sent = Backend.received("user/updatePwd").get(1);
        assertTrue(sent.contains(Backend.PASSWORD_MD5) && sent.contains("e8d034891255c3290cfb2a369f7cf5a2"));
    }

    @Test
    public void aboutAndVersionCheck() {
        MeActivity me = openMe();
        click(me, R.id.tv_about);
        AboutActivity about = next(me, AboutActivity.class);
        // The version label is built from fmt_version with "20.0.0_cluster".
        assertEquals(String.format(app().getString(R.string.fmt_version), "20.0.0_cluster"), text(about, R.id.tv_version));
        click(about, R.id.tv_version_check);
        // With no newer release on the server, the check ends in the "latest" toast.
        waitUntil("the check", () -> app().getString(R.string.apk_updater_latest).equals(lastToast()));

        // Once the server advertises 21 / "21.0.0", the check shows a dialog whose title names the
        // new version.
        Backend.setLatestVersion(21, "21.0.0");
        click(about, R.id.tv_version_check);
        waitUntil("the newer version", () -> lastDialog() instanceof android.app.AlertDialog);
        assertEquals(app().getString(R.string.apk_updater_new_version, "21.0.0"),
                shadowOf((android.app.AlertDialog) lastDialog()).getTitle().toString());
        ((android.app.AlertDialog) lastDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button. The next started activity is a view of the
        // APK URL on Backend's file port.
        idleFor(0);
        assertEquals("http://" + Backend.HOST + ":" + Backend.FILE_PORT + "/files/app-release.apk",
                shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void weChatQrSaved() {
        MeActivity me = openMe();
        click(me, R.id.tv_bind_wechat);
        WeChatBindActivity weChat = next(me, WeChatBindActivity.class);
        ImageView qr = weChat.findViewById(R.id.iv_wechat);
        assertNotNull(qr.getDrawable());
        // Long-pressing the QR code opens a dialog whose save option writes the image. The toast
        // is "文件保存成功:" followed by the saved path, which must start at imageDir.
        qr.performLongClick();
        lastDialog().findViewById(R.id.tv_save_photo).performClick();
        String toast = lastToast();
        assertTrue(toast, toast.startsWith("文件保存成功:" + AppConfig.imageDir));
        // Removes the toast prefix to get the path, then checks the file is not empty.
        assertTrue(new File(toast.substring("文件保存成功:".length())).length() > 0);
    }

    @Test
    public void logout() {
        MeActivity me = openMe();
        click(me, R.id.tv_logout);
        // the started-activity queue may already hold the home's permission request
        waitUntil("the password forgotten", () -> "".equals(PrefsUtils.getValue(app(), "password", "x")));
        assertEquals(1, Backend.received("user/logout").size());
        // Logout sends exactly one logout request, stops TcpService, and opens LoginActivity with
        // the phone number filled in.
        assertEquals(TcpService.class.getName(), shadowOf(me.getApplication()).getNextStoppedService().getComponent().getClassName());
        LoginActivity login = next(me, LoginActivity.class);
        assertEquals(Backend.PHONE, text(login, R.id.et_phone));
    }

    @Test
    public void powerSettingsAskToIgnoreBatteryOptimisation() {
        // Registers a settings activity that resolves this exact intent, so the package manager
        // reports a handler for it.
        Intent ask = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + app().getPackageName()));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "RequestIgnoreBatteryOptimizations";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(ask, settings);
        HelpActivity help = open(HelpActivity.class, new Intent(app(), HelpActivity.class));
        click(help, R.id.tv_power_settings);
        // The help screen must start that request for its own package.
        Intent started = shadowOf(help).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started.getAction());
        assertEquals("package:" + app().getPackageName(), started.getDataString());
    }
}
