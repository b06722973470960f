/*
 * Covers the watch hub and the screens reached from it or from the home: the header fields, the
 * nick, phone and description editors, completing a new watch or locator, uploading a head picture
 * from the album or camera, the QR code, removal by the user or by a server push, and full-screen
 * chat pictures. Also holds the static helpers DeviceSettingsTest imports: opening the hub,
 * finding tiles by label, walking view trees, pressing dialog buttons and waiting for toasts.
 * Screens started for a result are played by hand. openForResult stores the request and builds the
 * child, and handBack gives the child's result to the parent, so both run in that order on one
 * test instance. System screens (picker, camera, crop) are answered with answer, once cropped has
 * written the file the crop step leaves.
 */
package com.melterel.yswatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.GroupMessage;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.DeviceInfoRepository;
import com.melterel.yswatches.ui.AddMemberActivity;
import com.melterel.yswatches.ui.DeviceActivity;
import com.melterel.yswatches.ui.DeviceInfoCompleteActivity;
import com.melterel.yswatches.ui.DeviceInfoEditActivity;
import com.melterel.yswatches.ui.DeviceNickEditActivity;
import com.melterel.yswatches.ui.DevicePhoneEditActivity;
import com.melterel.yswatches.ui.DeviceSignEditActivity;
import com.melterel.yswatches.ui.PhotoViewActivity;
import com.melterel.yswatches.ui.home.AppHomeActivity;
import com.melterel.yswatches.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;

/** The watch's settings hub: header, edits, head picture, QR code, removal. */
public class DeviceTest extends AppTestBase {

    /**
     * Set by openHub() or directly after login; addLocator reads it, so it must be set first.
     */
    AppHomeActivity home;

    DeviceActivity openHub() {
        home = login();
        return openHub(home);
    }

    /** The home's device card opens the hub with device_info and group. */
    static DeviceActivity openHub(AppHomeActivity home) {
        // The device card starts the hub, and next builds the activity that was started.
        home.findViewById(R.id.view_device).performClick();
        DeviceActivity hub = next(home, DeviceActivity.class);
        // Tiles arrive after the configuration loads, so this waits until the settings list has at
        // least one.
        waitUntil("the tiles", () -> names(hub, R.id.rv_setting).size() > 0);
        return hub;
    }

    static String s(int id) {
        return app().getString(id);
    }

    /**
     * Labels of the laid-out children, in child order. A tile that is not laid out is not listed.
     */
    static List<String> names(Activity a, int rv) {
        RecyclerView list = a.findViewById(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_setting_name)).getText().toString());
        }
        return out;
    }

    static void tile(Activity a, int rv, String name) {
        RecyclerView list = a.findViewById(rv);
        // If the label is not shown, indexOf gives -1, getChildAt returns null and the click
        // throws. The idle runs what the click posted.
        list.getChildAt(names(a, rv).indexOf(name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void expectToast(String text) {
        // Passes as soon as any toast with exactly this text has been shown. The reset then clears
        // the record, so later waits see only new toasts.
        waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /**
     * The pending request from the last openForResult, read back by handBack.
     */
    ShadowActivity.IntentForResult req;

    /** Opens the screen started for a result; handBack returns its result. */
    <T extends Activity> T openForResult(Activity from, Class<T> type) {
        // Fails at once if the screen started is not the expected class.
        req = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), req.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, delivered(req.intent)).setup().get();
    }

    void handBack(Activity from, Activity child) {
        // Delivers the result code and intent the child recorded when it finished, then runs what
        // the parent posted in reply.
        shadowOf(from).receiveResult(req.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void positive() {
        ((AlertDialog) lastDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, pre-order, including root itself. Matches are appended to out and it is
     * returned, so callers pass a new list.
     */
    static <V extends View> List<V> find(View root, Class<V> type, List<V> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    static List<EditText> fields(Dialog d) {
        // Edit fields in layout order, so index 0 is the dialog's first field.
        return find(d.getWindow().getDecorView(), EditText.class, new ArrayList<>());
    }

    @Test
    public void loadsHubAndShowsQrCode() {
        DeviceActivity hub = openHub();
        assertEquals(Backend.WATCH_NICK, text(hub, R.id.tv_nick));
        assertEquals(Backend.WATCH_ID, text(hub, R.id.tv_device_id));
        assertEquals(Backend.WATCH_PHONE, text(hub, R.id.tv_device_phone));
        assertTrue(names(hub, R.id.rv_function).contains("寻找手表"));
        // The hub shows 9 function tiles and 8 setting tiles for this watch.
        assertEquals(9, names(hub, R.id.rv_function).size());
        assertEquals(8, names(hub, R.id.rv_setting).size());
        // The configuration request names the watch, and the function list is asked for by the
        // brand code YS01.
        assertTrue(Backend.received("user/getDeviceConfiguration").get(0).contains(Backend.WATCH_ID));
        assertTrue(Backend.received("device/getDeviceFuncListByBrandId").get(0).contains("YS01"));

        click(hub, R.id.iv_my_qr);
        Dialog qr = lastDialog();
        assertEquals(Backend.WATCH_NICK, ((TextView) qr.findViewById(R.id.tv_qr_nick)).getText().toString());
        // The QR code is drawn into a BitmapDrawable.
        assertTrue(((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void editsNickPhoneAndDescription() throws Exception {
        DeviceActivity hub = openHub();
        click(hub, R.id.tv_nick);
        DeviceNickEditActivity nick = openForResult(hub, DeviceNickEditActivity.class);
        type(nick, R.id.et_nick, "小宝");
        click(nick, R.id.fr_tv_right);
        // The editor finishes only after its save has returned.
        waitUntil("the nick saved", nick::isFinishing);
        handBack(hub, nick);
        assertEquals("小宝", text(hub, R.id.tv_nick));

        click(hub, R.id.tv_device_phone);
        DevicePhoneEditActivity phone = openForResult(hub, DevicePhoneEditActivity.class);
        // Ten digits are refused and eleven accepted.
        type(phone, R.id.et_device_phone, "1361234567");
        click(phone, R.id.fr_tv_right);
        assertEquals(s(R.string.please_input_correct_phone_number), lastToast());
        type(phone, R.id.et_device_phone, "13612345678");
        click(phone, R.id.fr_tv_right);
        waitUntil("the phone saved", phone::isFinishing);
        handBack(hub, phone);
        assertEquals("13612345678", text(hub, R.id.tv_device_phone));
        // the hub keeps the saved watch: a head picture afterwards leaves the new nick, and the editor opens with it
        uploadFromAlbum(hub);
        assertEquals("小宝", DeviceInfoRepository.getInstance().findById(Backend.WATCH_ID).getDeviceNick());
        click(hub, R.id.tv_nick);
        // The editor reopened from the hub shows the saved nick.
        assertEquals("小宝", text(openForResult(hub, DeviceNickEditActivity.class), R.id.et_nick));

        // nothing in the app opens the description editor: opened with device_info as its siblings are
        Intent intent = new Intent(hub, DeviceSignEditActivity.class)
                .putExtra("device_info", DeviceInfoRepository.getInstance().findById(Backend.WATCH_ID));
        DeviceSignEditActivity sign = open(DeviceSignEditActivity.class, intent);
        // Opens with the description Backend holds for the watch.
        assertEquals("上学戴的手表", text(sign, R.id.et_device_sign));
        type(sign, R.id.et_device_sign, "");
        click(sign, R.id.fr_tv_right);
        assertEquals(s(R.string.sign_cannot_be_empty), lastToast());
        type(sign, R.id.et_device_sign, "放学戴的手表");
        click(sign, R.id.fr_tv_right);
        waitUntil("the description saved", sign::isFinishing);
        assertEquals("放学戴的手表", DeviceInfoRepository.getInstance().findById(Backend.WATCH_ID).getDeviceDescription());
        List<String> sent = Backend.received("user/updateDeviceInfo");
        // The phone edit and the description edit each send one update, in that order.
        assertTrue(sent.get(0).contains("13612345678") && sent.get(1).contains("放学戴的手表"));
        assertTrue(Backend.received("user/updateDeviceNickName").get(0).contains("小宝"));
    }

    /** The locator in stock, added by its IMEI from the home's "add" link: its form to complete. */
    DeviceInfoCompleteActivity addLocator() {
        // Needs home set. The add link starts the member search.
        home.findViewById(R.id.tv_add_device).performClick();
        AddMemberActivity add = next(home, AddMemberActivity.class);
        type(add, R.id.tv_device_no, Backend.SPARE_DEVICE_ID);
        click(add, R.id.tv_search);
        RecyclerView found = add.findViewById(R.id.rv_group_member);
        // Search results arrive asynchronously.
        waitUntil("the search", () -> found.getChildCount() > 0);
        found.getChildAt(0).performClick();
        // the home's own permission request may be queued too
        Intent[] form = new Intent[1];
        // Drains started activities until one targets the form. The array lets the lambda keep the
        // match between polls.
        waitUntil("the form", () -> {
            Intent i = shadowOf(add).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(DeviceInfoCompleteActivity.class.getName())) form[0] = i;
            return form[0] != null;
        });
        return open(DeviceInfoCompleteActivity.class, form[0]);
    }

    @Test
    public void completesNewWatch() {
        home = login();
        // a watch is completed with its phone unless it is a locator
        DeviceInfo watch = YSApp.instance.getDevices().get(0);
        watch.setDevicePhoneNumber(null);
        DeviceInfoCompleteActivity form = open(DeviceInfoCompleteActivity.class,
                new Intent(home, DeviceInfoCompleteActivity.class).putExtra("device_info", watch));
        click(form, R.id.btn_device_submit);
        assertEquals(s(R.string.phone_number_cannot_be_empty), lastToast());

        DeviceInfoCompleteActivity locator = addLocator();
        // The locator's form hides the phone field, so a missing phone does not block it.
        assertEquals(View.GONE, locator.findViewById(R.id.et_device_phone).getVisibility());
        click(locator, R.id.btn_device_submit);
        assertEquals(s(R.string.nick_cannot_be_empty), lastToast());
        type(locator, R.id.et_device_nick, "奶奶");
        click(locator, R.id.btn_device_submit);
        expectToast(s(R.string.tip_add_member_success));
        assertTrue(Backend.received("user/updateDeviceInfo").get(0).contains("奶奶"));
        // After a successful submit, the form starts the home with the flag refresh_location.
        Intent back = shadowOf(locator).getNextStartedActivity();
        assertEquals(AppHomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("refresh_location", back.getStringExtra("flag"));
        // CLEAR_TOP | SINGLE_TOP: the live home gets the intent through onNewIntent and asks for the position
        new android.app.Instrumentation().callActivityOnNewIntent(home, back);
        waitUntil("the position request", () -> Backend.received("user/getPosition").size() > 0);
    }

    /** The system's crop screen writes the picture into the device's head file (EXTRA_OUTPUT). */
    static void cropped(String deviceId) throws Exception {
        // Writes a 20x20 JPEG as <iconDir>/<deviceId>.jpg. It must run before the crop answer is
        // given.
        try (FileOutputStream o = new FileOutputStream(new File(AppConfig.iconDir, deviceId + ".jpg"))) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /** Hands the system's answer to the screen that asked for it. */
    static Intent answer(Activity a, String action, Intent data) {
        // Takes the oldest unanswered request. It checks the request's action, delivers RESULT_OK
        // with data, runs the reply, and returns the request intent.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, r.intent.getAction());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return r.intent;
    }

    /** A head picture picked from the album, cropped and uploaded. */
    static void uploadFromAlbum(DeviceActivity hub) throws Exception {
        click(hub, R.id.civ_header);
        lastDialog().findViewById(R.id.tv_album_select).performClick();
        // Answering the picker makes the app start the crop screen, so the next answer finds the
        // crop request.
        answer(hub, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        cropped(Backend.WATCH_ID);
        answer(hub, "com.android.camera.action.CROP", null);
        expectToast(s(R.string.upload_success));
    }

    @Test
    public void changesHeadPictureFromAlbumAndCamera() throws Exception {
        DeviceActivity hub = openHub();
        uploadFromAlbum(hub);
        String url = DeviceInfoRepository.getInstance().findById(Backend.WATCH_ID).getDeviceHeadurl();
        // The uploaded path begins with /files/device-<watch id>.
        assertTrue(url, url.startsWith("/files/device-" + Backend.WATCH_ID));
        // The app-wide device list gets the same URL as the repository.
        assertEquals(url, YSApp.instance.getDevices().get(0).getDeviceHeadurl());
        assertTrue(Backend.received("user/updateDeviceHeadPortrait").get(0).contains(Backend.WATCH_ID));
        waitUntil("the new head", () -> ((ImageView) hub.findViewById(R.id.civ_header)).getDrawable() instanceof GlideDrawable);

        shadowOf((android.app.Application) app()).grantPermissions(android.Manifest.permission.CAMERA);
        click(hub, R.id.civ_header);
        lastDialog().findViewById(R.id.tv_camera_select).performClick();
        // Peeks so the request is still there for answer. The camera is told to write to a content
        // URI.
        ShadowActivity.IntentForResult capture = shadowOf(hub).peekNextStartedActivityForResult();
        assertEquals("content", ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The file is written before the capture answer, and stands for what the camera and crop
        // produced.
        cropped(Backend.WATCH_ID);
        answer(hub, MediaStore.ACTION_IMAGE_CAPTURE, null);
        answer(hub, "com.android.camera.action.CROP", null);
        expectToast(s(R.string.upload_success));
        assertEquals(2, Backend.received("user/updateDeviceHeadPortrait").size());
        // The second upload gives a new URL.
        assertFalse(url.equals(DeviceInfoRepository.getInstance().findById(Backend.WATCH_ID).getDeviceHeadurl()));
    }

    @Test
    public void editsLocatorForm() throws Exception {
        home = login();
        addLocator();
        // as the home's "device info" menu of a locator opens it
        DeviceInfo spare = null;
        // Picks the locator out of the app's devices by its IMEI.
        for (DeviceInfo d : YSApp.instance.getDevices()) if (d.getDeviceId().equals(Backend.SPARE_DEVICE_ID)) spare = d;
        DeviceInfoEditActivity form = open(DeviceInfoEditActivity.class, delivered(new Intent(home, DeviceInfoEditActivity.class)
                .putExtra("device_info", spare).putExtra("group", YSApp.instance.getGroupById(Backend.GROUP_ID))));
        assertEquals(Backend.SPARE_DEVICE_ID, text(form, R.id.tv_imei));
        // Without a nick, the form shows the setting_nick text.
        assertEquals(s(R.string.setting_nick), text(form, R.id.tv_nick));
        click(form, R.id.ll_edit_nick);
        DeviceNickEditActivity nick = openForResult(form, DeviceNickEditActivity.class);
        type(nick, R.id.et_nick, "奶奶");
        click(nick, R.id.fr_tv_right);
        waitUntil("the nick saved", nick::isFinishing);
        handBack(form, nick);
        assertEquals("奶奶", text(form, R.id.tv_nick));

        click(form, R.id.ll_edit_avatar);
        lastDialog().findViewById(R.id.tv_album_select).performClick();
        answer(form, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        cropped(Backend.SPARE_DEVICE_ID);
        answer(form, "com.android.camera.action.CROP", null);
        expectToast(s(R.string.upload_success));
        assertTrue(DeviceInfoRepository.getInstance().findById(Backend.SPARE_DEVICE_ID).getDeviceHeadurl().startsWith("/files/device-"));
        // Uploading the head keeps the nick set before it.
        assertEquals("奶奶", DeviceInfoRepository.getInstance().findById(Backend.SPARE_DEVICE_ID).getDeviceNick());

        // The title button removes the locator after the confirmation dialog.
        click(form, R.id.fr_tv_right);
        positive();
        expectToast(s(R.string.remove_success));
        assertTrue(form.isFinishing());
        assertTrue(Backend.received("user/removeGroupMember").get(0).contains(Backend.SPARE_DEVICE_ID));
    }

    @Test
    public void removesWatchFromGroup() {
        DeviceActivity hub = openHub();
        click(hub, R.id.fr_tv_right);
        assertEquals(s(R.string.sure_to_remove_device), shadowOf((AlertDialog) lastDialog()).getMessage().toString());
        positive();
        expectToast(s(R.string.remove_success));
        assertTrue(hub.isFinishing());
        assertTrue(Backend.received("user/removeGroupMember").get(0).contains(Backend.WATCH_ID));
        // The watch was the only device, so the list becomes empty and the repository drops it.
        assertTrue(YSApp.instance.getDevices().isEmpty());
        assertNull(DeviceInfoRepository.getInstance().findById(Backend.WATCH_ID));
    }

    @Test
    public void watchRemovedElsewhereClosesHub() {
        DeviceActivity hub = openHub();
        // another member removed the watch: the server tells the others with a DBL setting-response
        Backend.push(Backend.USER_ID, "{\"type\":\"setting-response\",\"sensorId\":\"" + Backend.WATCH_ID
                + "\",\"deviceId\":\"" + Backend.WATCH_ID + "\",\"cmd\":\"DBL\"}");
        waitUntil("the hub closed", hub::isFinishing);
        // The push clears the app's device list and the repository, as the user's own removal
        // does.
        assertTrue(YSApp.instance.getDevices().isEmpty());
        assertNull(DeviceInfoRepository.getInstance().findById(Backend.WATCH_ID));
    }

    @Test
    public void showsChatPictureFullScreen() throws Exception {
        login();
        // as ChatActivity hands on a picture message the other member sent (a path on the file server)
        GroupMessage got = new GroupMessage();
        // Message type 2 is shown as a picture. Its content is a file-server path returned by
        // Backend.
        got.setMsgType(2);
        got.setContent(Backend.sendImageAsMember());
        PhotoViewActivity view = open(PhotoViewActivity.class, new Intent(app(), PhotoViewActivity.class).putExtra("group_message", got));
        // Glide cross-fades from the placeholder to the loaded picture
        waitUntil("the picture", () -> ((ImageView) view.findViewById(R.id.photo_view)).getDrawable() instanceof TransitionDrawable);
        // one the user sent shows from its local file
        File mine = new File(AppConfig.chatDir, "1.png");
        // Creates the chat directory if needed, then copies the launcher icon's bytes into 1.png.
        mine.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(mine)) {
            o.write(app().getResources().openRawResource(R.mipmap.ic_launcher).readAllBytes());
        }
        // A local path as content loads the file instead of asking the server.
        got.setContent(mine.getPath());
        PhotoViewActivity own = open(PhotoViewActivity.class, new Intent(app(), PhotoViewActivity.class).putExtra("group_message", got));
        waitUntil("the own picture", () -> ((ImageView) own.findViewById(R.id.photo_view)).getDrawable() instanceof TransitionDrawable);
    }
}
