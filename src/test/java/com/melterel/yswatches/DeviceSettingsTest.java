/*
 * Drives the hub's settings tiles, its one-tap device commands and the screens reached from them
 * (phone book, white list, alarm clocks, timed power, remote photo) under Robolectric, then checks
 * both what the user sees and the request bodies Backend recorded. Each test logs in, opens the
 * hub through the helpers imported from DeviceTest, taps a tile by its shown label, fills the
 * dialog or screen and waits on the main looper until a toast, a row count or a request appears. A
 * confirmed command makes the hub reload its function list, so confirmed checks a running count of
 * those reloads that grows by one per command within a test. The silent-watch cases move the clock
 * in 30 s steps until the failure toast shows.
 */
package com.melterel.yswatches;

import static com.melterel.yswatches.DeviceTest.expectToast;
import static com.melterel.yswatches.DeviceTest.fields;
import static com.melterel.yswatches.DeviceTest.find;
import static com.melterel.yswatches.DeviceTest.openHub;
import static com.melterel.yswatches.DeviceTest.positive;
import static com.melterel.yswatches.DeviceTest.s;
import static com.melterel.yswatches.DeviceTest.tile;
import static com.melterel.yswatches.DeviceTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.melterel.yswatches.cache.DeviceInfoRepository;
import com.melterel.yswatches.ui.AlarmClockListActivity;
import com.melterel.yswatches.ui.DeviceActivity;
import com.melterel.yswatches.ui.PhoneBookSettingActivity;
import com.melterel.yswatches.ui.TakePhotoActivity;
import com.melterel.yswatches.ui.TimingShutdownActivity;
import com.melterel.yswatches.ui.WhiteListSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;

/** The watch's settings and commands from the hub. */
public class DeviceSettingsTest extends AppTestBase {

    /**
     * Runs the tasks already queued on the main looper without moving the clock; clicks, dialog
     * results and adapter updates posted there only take effect after this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The time picker that is showing: sets its wheels and confirms. */
    static void pickTime(int hour, int minute) {
        // The picker must be the last dialog shown. find walks the tree depth-first, so the first
        // NumberPicker is the hour wheel and the second the minute wheel, in layout order.
        View root = lastDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = find(root, NumberPicker.class, new ArrayList<>());
        wheels.get(0).setValue(hour);
        wheels.get(1).setValue(minute);
        // Clicks every TextView labelled 确定 in the dialog to confirm it; the idle that follows
        // delivers the chosen time to the screen that asked for it.
        for (TextView t : find(root, TextView.class, new ArrayList<>())) {
            if ("确定".contentEquals(t.getText())) t.performClick();
        }
        idle();
    }

    /** Lets the list lay out its rows and finish its animations. */
    static View row(Activity a, int rv, int i) {
        // Moves the clock 1 s so the list lays out and finishes its item animations. getChildAt
        // counts laid-out children, not adapter positions, and gives null past the last one.
        idleFor(1000);
        return ((RecyclerView) a.findViewById(rv)).getChildAt(i);
    }

    static int rows(Activity a, int rv) {
        // Each call also moves the clock 1 s, so polling this inside waitUntil lets a list that
        // loads asynchronously fill in.
        idleFor(1000);
        return ((RecyclerView) a.findViewById(rv)).getChildCount();
    }

    /** A device command: the watch confirms, the hub says "sent" and reloads its configuration. */
    static void confirmed(int configLoads) {
        // expectToast also clears the recorded toasts, so a later wait for the same text needs a
        // new toast.
        expectToast(s(R.string.cmd_send_success));
        // Opening the hub loads the function list once. The first confirmed command of a test
        // therefore passes 2, the next 3, and so on; a command that does not trigger a reload
        // makes this wait run out.
        waitUntil("the configuration", () -> Backend.received("device/getDeviceFuncListByBrandId").size() == configLoads);
    }

    /**
     * Body of the newest request on the path; fails with an index error if none has arrived.
     */
    static String last(String path) {
        List<String> l = Backend.received(path);
        return l.get(l.size() - 1);
    }

    @Test
    public void sendsSettingsConfirmedByWatch() {
        DeviceActivity hub = openHub(login());
        tile(hub, R.id.rv_setting, "中心号码");
        // The centre-number dialog opens filled in with the account's phone.
        assertEquals(Backend.PHONE, fields(lastDialog()).get(0).getText().toString());
        // A blank number is refused with a toast, and no command is sent, so the reload count
        // stays at its initial 1.
        fields(lastDialog()).get(0).setText("");
        positive();
        assertEquals(s(R.string.phone_number_cannot_be_empty), lastToast());
        tile(hub, R.id.rv_setting, "中心号码");
        fields(lastDialog()).get(0).setText("13612345678");
        positive();
        confirmed(2);
        tile(hub, R.id.rv_setting, "中心号码");
        // Reopening the tile shows the number just sent, so the hub keeps the saved value.
        assertEquals("13612345678", fields(lastDialog()).get(0).getText().toString());
        lastDialog().dismiss();

        tile(hub, R.id.rv_setting, "SOS号码");
        // The second field of the SOS dialog is sent as sosNumber2.
        fields(lastDialog()).get(1).setText("13612345679");
        positive();
        confirmed(3);
        assertTrue(last("device/setSOS").contains("\"sosNumber2\":\"13612345679\""));

        tile(hub, R.id.rv_setting, "定位间隔");
        ListView choices = ((AlertDialog) lastDialog()).getListView();
        // The list opens with the fifth choice (index 4) checked. Picking index 0 sends interval
        // 10.
        assertEquals(4, choices.getCheckedItemPosition());
        choices.performItemClick(null, 0, 0);
        positive();
        confirmed(4);
        assertTrue(last("device/setUploadInterval").contains("\"interval\":10"));

        tile(hub, R.id.rv_setting, "低电提醒");
        // The dialog's only Switch, which opens on.
        Switch lowBat = find(lastDialog().getWindow().getDecorView(), Switch.class, new ArrayList<>()).get(0);
        assertTrue(lowBat.isChecked());
        lowBat.setPressed(true);
        lowBat.performClick();
        positive();
        confirmed(5);
        // Switching it off is sent as status 0.
        assertTrue(last("device/setLowbatControl").contains("\"status\":0"));

        tile(hub, R.id.rv_setting, "上课静音");
        AlertDialog silence = (AlertDialog) lastDialog();
        RecyclerView periods = find(silence.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>()).get(0);
        // Lets the period list in the dialog lay out its rows before they are read by index.
        idle();
        periods.getChildAt(0).findViewById(R.id.tv_begin_time).performClick();
        // Setting the first period's start to 12:00 is refused, because the request below shows
        // that period ends at 11:30.
        pickTime(12, 0);
        assertEquals(s(R.string.start_time_lt_end_time), lastToast());
        periods.getChildAt(0).findViewById(R.id.tv_begin_time).performClick();
        pickTime(7, 0);
        // The operation button on the third row leaves that period as 00:00-00:00 in the request.
        periods.getChildAt(2).findViewById(R.id.iv_operation).performClick();
        idle();
        silence.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        confirmed(6);
        // The periods are joined with commas as start-end pairs, in row order.
        assertTrue(last("device/setSilenceTime").contains("07:00-11:30,14:00-16:30,00:00-00:00"));

        // a silent watch: the 30 s wait ends in the failure toast
        Backend.setWatchSilent(true);
        // With no reply from the watch, the command still goes out, but no confirmation comes
        // back.
        tile(hub, R.id.rv_setting, "中心号码");
        positive();
        // Each poll moves the clock 30 s, so the app's wait runs out and it shows the failure
        // toast.
        waitUntil("the failure toast", () -> {
            idleFor(30_000);
            return s(R.string.cmd_send_fail).equals(lastToast());
        });
    }

    @Test
    public void findsResetsAndShutsDownWatch() {
        DeviceActivity hub = openHub(login());
        // Finding the watch needs no confirmation and sends at once. Reset and shutdown ask first
        // and send only after the positive button.
        tile(hub, R.id.rv_function, "寻找手表");
        expectToast(s(R.string.cmd_send_success));
        tile(hub, R.id.rv_function, "恢复出厂");
        assertEquals(s(R.string.sure_to_restore_factory_settings), shadowOf((AlertDialog) lastDialog()).getMessage().toString());
        positive();
        expectToast(s(R.string.cmd_send_success));
        tile(hub, R.id.rv_function, "远程关机");
        assertEquals(s(R.string.sure_to_close_device), shadowOf((AlertDialog) lastDialog()).getMessage().toString());
        positive();
        expectToast(s(R.string.cmd_send_success));
        // Each command reaches Backend exactly once, so no tap sent it twice.
        assertEquals(1, Backend.received("device/find").size());
        assertEquals(1, Backend.received("device/reSet").size());
        assertEquals(1, Backend.received("device/close").size());
    }

    /** The contacts the system's picker returns: one contact and its numbers. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A lookup on a /contacts path returns the one contact, id 5. Any other path is
            // treated as the phone lookup and returns a number only when the first selection
            // argument is "5".
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name"});
                c.addRow(new Object[]{"5", "外婆"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"data1"});
            // The number is stored with spaces. The phone-book test expects 13600001111, so the
            // app strips them.
            if ("5".equals(args[0])) c.addRow(new Object[]{"136 0000 1111"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void editsPhoneBook() {
        DeviceActivity hub = openHub(login());
        tile(hub, R.id.rv_setting, "电话本");
        PhoneBookSettingActivity book = next(hub, PhoneBookSettingActivity.class);
        // Backend's phone book holds three entries, and the first row shows the account's nick
        // after ": ".
        waitUntil("the phone book", () -> rows(book, R.id.recyclerview) == 3);
        assertEquals(": " + Backend.NICK, ((TextView) row(book, R.id.recyclerview, 0).findViewById(R.id.tv_name)).getText().toString());

        // Registers Contacts under the system contacts authority and grants READ_CONTACTS, so the
        // local-select button reaches the picker and can read the answer.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf((android.app.Application) app()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        click(book, R.id.btn_select_local);
        ShadowActivity.IntentForResult pick = shadowOf(book).getNextStartedActivityForResult();
        // Hands back the URI of contact 5, as the system picker would.
        shadowOf(book).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/5")));
        // The picked contact is added as a fourth row, with its number's spaces removed.
        assertEquals(": 13600001111", ((TextView) row(book, R.id.recyclerview, 3).findViewById(R.id.tv_phone)).getText().toString());

        // A long press on a row opens the name editor for that entry.
        row(book, R.id.recyclerview, 0).findViewById(R.id.main).performLongClick();
        fields(lastDialog()).get(0).setText("老爸");
        positive();
        assertEquals(": 老爸", ((TextView) row(book, R.id.recyclerview, 0).findViewById(R.id.tv_name)).getText().toString());
        // Deleting the third row leaves three rows: three loaded, plus one picked, minus one
        // deleted.
        row(book, R.id.recyclerview, 2).findViewById(R.id.delete).performClick();
        assertEquals(3, rows(book, R.id.recyclerview));

        // With the name field empty, adding is refused.
        click(book, R.id.btn_add_phone_book);
        assertEquals(s(R.string.name_cannot_be_empty), lastToast());
        // 48 attempts with numbers 13700001000 to 13700001047. Every attempt through i=46 is kept,
        // and the 48th (i=47) meets the cap toast.
        for (int i = 0; i < 48; i++) {
            type(book, R.id.et_name, "亲友" + i);
            type(book, R.id.et_phone, "1370000" + (1000 + i));
            click(book, R.id.btn_add_phone_book);
        }
        assertEquals(s(R.string.phone_book_max_contact_10), lastToast());
        click(book, R.id.fr_tv_right);
        expectToast(s(R.string.setting_success));
        String sent = Backend.received("device/setPhoneBook").get(0);
        // The saved list holds the renamed entry, the picked contact and the last accepted
        // addition.
        assertTrue(sent.contains("老爸") && sent.contains("13600001111") && sent.contains("13700001046"));
        // Neither the applicant's phone nor the refused 48th number may be in the request.
        assertFalse(sent.contains(Backend.APPLICANT_PHONE) || sent.contains("13700001047"));
    }

    @Test
    public void editsWhiteList() {
        login();
        // nothing opens it in the app: opened as DeviceActivity.openWhiteList would
        WhiteListSettingActivity list = open(WhiteListSettingActivity.class, new Intent(app(), WhiteListSettingActivity.class)
                .putExtra("device_info", DeviceInfoRepository.getInstance().findById(Backend.WATCH_ID)));
        // Backend's white list has two entries.
        waitUntil("the white list", () -> rows(list, R.id.recyclerview) == 2);
        // Both deletes hit row 0, since the remaining row moves up after the first.
        row(list, R.id.recyclerview, 0).findViewById(R.id.delete).performClick();
        row(list, R.id.recyclerview, 0).findViewById(R.id.delete).performClick();
        click(list, R.id.fr_tv_right);
        // Saving an empty list is refused with the minimum toast.
        assertEquals(s(R.string.white_name_min_1), lastToast());
        // Eleven additions: the first ten fit, and the eleventh (13700001010) meets the maximum
        // toast.
        for (int i = 0; i < 11; i++) {
            type(list, R.id.et_phone, "1370000" + (1000 + i));
            click(list, R.id.btn_add_white_list);
        }
        assertEquals(s(R.string.white_name_max_10), lastToast());
        // No text in the first row may show "null" for a field the added entry lacks.
        for (TextView t : find(row(list, R.id.recyclerview, 0), TextView.class, new ArrayList<>())) {
            assertFalse(t.getText().toString(), t.getText().toString().contains("null"));
        }
        assertEquals(": 13700001000", ((TextView) row(list, R.id.recyclerview, 0).findViewById(R.id.tv_phone)).getText().toString());
        click(list, R.id.fr_tv_right);
        expectToast(s(R.string.setting_success));
        String sent = Backend.received("device/setPhoneBook").get(0);
        // The white list is saved through the same setPhoneBook path, marked type 1.
        assertTrue(sent.contains("\"type\":1") && sent.contains("13700001009") && !sent.contains("13700001010"));
    }

    @Test
    public void aWhiteListThatDidNotLoadIsNotReplaced() {
        login();
        // Clears Backend's state after login, so the list request is refused with the expiry
        // message below.
        Backend.reset(); // the session has expired: loading the list fails
        WhiteListSettingActivity list = open(WhiteListSettingActivity.class, new Intent(app(), WhiteListSettingActivity.class)
                .putExtra("device_info", DeviceInfoRepository.getInstance().findById(Backend.WATCH_ID)));
        waitUntil("the refusal", () -> "登录已过期,请重新登录".equals(lastToast()));
        type(list, R.id.et_phone, "13700001000");
        // An entry is added to the list that never loaded.
        click(list, R.id.btn_add_white_list);
        click(list, R.id.fr_tv_right);
        // Saving then fails instead of sending a list made only of the new entry.
        assertEquals(s(R.string.setting_fail), lastToast());
    }

    @Test
    public void editsAlarmClocks() {
        DeviceActivity hub = openHub(login());
        tile(hub, R.id.rv_setting, "闹钟提醒");
        AlarmClockListActivity alarms = next(hub, AlarmClockListActivity.class);
        // Backend holds one alarm, at 07:00.
        waitUntil("the alarm clocks", () -> rows(alarms, R.id.rv_alarm_clock) == 1);
        assertEquals("07:00", ((TextView) row(alarms, R.id.rv_alarm_clock, 0).findViewById(R.id.tv_time)).getText().toString());
        // A new alarm saved without a time is refused.
        click(alarms, R.id.fr_tv_right);
        positive();
        assertEquals(s(R.string.alarm_clock_time_cannot_be_empty), lastToast());
        click(alarms, R.id.fr_tv_right);
        AlertDialog edit = (AlertDialog) lastDialog();
        edit.findViewById(R.id.tv_alarm_clock_time).performClick();
        // The new alarm is set for 21:30 with a remark before its positive button is pressed.
        pickTime(21, 30);
        ((TextView) edit.findViewById(R.id.et_alarm_clock_remark)).setText("睡觉");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        expectToast(s(R.string.setting_success));
        waitUntil("the new alarm clock", () -> rows(alarms, R.id.rv_alarm_clock) == 2);
        // Row 0 is still the 07:00 alarm (the deletion below leaves 21:30), and switching it off
        // sends status 0.
        Switch on = row(alarms, R.id.rv_alarm_clock, 0).findViewById(R.id.id_switch);
        on.setPressed(true);
        on.performClick();
        expectToast(s(R.string.setting_success));
        assertTrue(last("device/setReming").contains("\"status\":0"));

        // Tapping the 21:30 row opens its editor. The wait below holds until the reloaded list
        // shows the new remark.
        row(alarms, R.id.rv_alarm_clock, 1).findViewById(R.id.main).performClick();
        ((TextView) lastDialog().findViewById(R.id.et_alarm_clock_remark)).setText("早睡");
        positive();
        expectToast(s(R.string.setting_success));
        waitUntil("the edited alarm clock", () -> rows(alarms, R.id.rv_alarm_clock) == 2
                && "早睡".contentEquals(((TextView) row(alarms, R.id.rv_alarm_clock, 1).findViewById(R.id.tv_remark)).getText()));
        // Deleting row 0 removes the 07:00 alarm, so the one left is 21:30.
        row(alarms, R.id.rv_alarm_clock, 0).findViewById(R.id.delete).performClick();
        expectToast(s(R.string.remove_success));
        waitUntil("the deleted alarm clock", () -> rows(alarms, R.id.rv_alarm_clock) == 1);
        assertEquals("21:30", ((TextView) row(alarms, R.id.rv_alarm_clock, 0).findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void setsTimedPowerOnAndOff() {
        DeviceActivity hub = openHub(login());
        tile(hub, R.id.rv_setting, "定时开关机");
        TimingShutdownActivity timing = next(hub, TimingShutdownActivity.class);
        // The screen loads power off at 22:30, power on at 07:00, with the switch on.
        waitUntil("the times", () -> "22:30".equals(text(timing, R.id.tv_power_off_time)));
        assertEquals("07:00", text(timing, R.id.tv_power_on_time));
        assertTrue(((Switch) timing.findViewById(R.id.sw_power_off)).isChecked());
        click(timing, R.id.ll_startup_time);
        pickTime(6, 30);
        click(timing, R.id.ll_shutdown_time);
        pickTime(21, 45);
        // Switching off makes the first field 0. The request sends status, on time and off time in
        // that order.
        click(timing, R.id.sw_power_off);
        click(timing, R.id.fr_tv_right);
        expectToast(s(R.string.setting_success));
        assertTrue(Backend.received("device/setBootOffControl").get(0).contains("\"bootOffTime\":\"0,06:30,21:45\""));
    }

    @Test
    public void takesRemotePhoto() {
        DeviceActivity hub = openHub(login());
        tile(hub, R.id.rv_function, "远程拍照");
        TakePhotoActivity photo = next(hub, TakePhotoActivity.class);
        ImageView picture = photo.findViewById(R.id.iv_remote_image);
        // Opening the screen asks the watch for one picture, and Glide shows it once it loads.
        waitUntil("the picture", () -> picture.getDrawable() instanceof GlideDrawable);
        assertEquals(1, Backend.received("device/remotePicture").size());
        // Saving the picture shows the success toast and loads a thumbnail of it.
        click(photo, R.id.tv_save_photo);
        expectToast(s(R.string.save_photo_success));
        ImageView thumb = photo.findViewById(R.id.iv_thumb);
        waitUntil("the thumbnail", () -> thumb.getDrawable() instanceof GlideDrawable);

        // Keeps the first drawable, so the wait below can tell the new one apart by identity.
        Object first = picture.getDrawable();
        click(photo, R.id.iv_take_photo);
        waitUntil("the second picture", () -> picture.getDrawable() != first && picture.getDrawable() instanceof GlideDrawable);
        assertEquals(2, Backend.received("device/remotePicture").size());
        // Without a reply to the second shutter tap, the 30 s clock steps bring the failure toast.
        Backend.setWatchSilent(true);
        click(photo, R.id.iv_take_photo);
        waitUntil("the failure toast", () -> {
            idleFor(30_000);
            return s(R.string.take_photo_fail).equals(lastToast());
        });
    }
}
