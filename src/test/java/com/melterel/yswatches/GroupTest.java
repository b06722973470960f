/*
 * Exercises the group screens end to end against Backend: the group detail with its members,
 * fences, QR code and share switches; renaming; adding members by search or by scanning; joining
 * by a scanned group code; and removing or quitting. Tests that open the group through openGroup
 * log in with the default login(). The member and applicant tests log in by phone and keep that
 * home screen in lastHome. Screens are chained with next(). When a child screen finishes, its
 * result is handed back to the parent with receiveResult. Server effects are checked through
 * Backend.received, which lists the bodies sent to a path.
 */
package com.melterel.yswatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.ui.AddMemberActivity;
import com.melterel.yswatches.ui.DeviceActivity;
import com.melterel.yswatches.ui.DeviceInfoCompleteActivity;
import com.melterel.yswatches.ui.GroupActivity;
import com.melterel.yswatches.ui.GroupJoinScanActivity;
import com.melterel.yswatches.ui.GroupMemberDetailActivity;
import com.melterel.yswatches.ui.GroupNameEditActivity;
import com.melterel.yswatches.ui.MeActivity;
import com.melterel.yswatches.ui.ScanActivity;
import com.melterel.yswatches.ui.home.AppHomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.Backend;

/** Groups and members: the group screen and the screens it opens. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupTest extends AppTestBase {

    @Test
    public void groupDetailShowsMembersFencesQrAndSendsShareSwitches() {
        GroupActivity group = openGroup();
        // Fences, the QR image and the share settings load separately, so the test waits for all
        // three before reading anything; the location switch starts checked.
        waitUntil("fences, QR code and share settings", () -> row(group, R.id.rv_fence, R.id.tv_fence_name, "学校") != null
                && ((ImageView) group.findViewById(R.id.iv_group_rqcode)).getDrawable() != null
                && ((Switch) group.findViewById(R.id.st_location)).isChecked());
        assertEquals(Backend.GROUP_NAME, text(group, R.id.tv_group_name));
        // Owner and member rows are told apart by the creator badge, which is VISIBLE on the
        // owner's row and INVISIBLE on the member's.
        View owner = row(group, R.id.rv_group_member, R.id.tv_member_nick, Backend.NICK);
        View member = row(group, R.id.rv_group_member, R.id.tv_member_nick, Backend.MEMBER_NICK);
        assertEquals(View.VISIBLE, owner.findViewById(R.id.iv_group_creator).getVisibility());
        assertEquals(View.INVISIBLE, member.findViewById(R.id.iv_group_creator).getVisibility());

        // Turning the checked location switch off sends status 0 with type 1 to the share-setting
        // path.
        press(group, R.id.st_location);
        waitUntil("the share setting sent", () -> !Backend.received("user/updateUserGroupDeviceInfo").isEmpty());
        String sent = Backend.received("user/updateUserGroupDeviceInfo").get(0);
        // The body is passed as the assertion message, so a failure prints what was actually sent.
        assertTrue(sent, sent.contains("\"status\":0") && sent.contains("\"type\":1"));

        // Tapping a person's row opens the member detail, while tapping the watch's row opens the
        // device screen.
        row(group, R.id.rv_group_member, R.id.tv_member_nick, Backend.MEMBER_NICK).performClick();
        assertEquals(Backend.MEMBER_PHONE, text(next(group, GroupMemberDetailActivity.class), R.id.tv_member_phone));
        row(group, R.id.rv_group_member, R.id.tv_member_nick, Backend.WATCH_NICK).performClick();
        next(group, DeviceActivity.class);

        Backend.reset(); // the session expires: the server refuses the next change
        press(group, R.id.st_track);
        // The wait ends once the track switch reads checked, which is the state the screen shows
        // after the server refuses the change.
        waitUntil("the refusal", () -> ((Switch) group.findViewById(R.id.st_track)).isChecked());
        assertEquals("登录已过期,请重新登录", lastToast());
    }

    @Test
    public void ownerRenamesTheGroup() {
        GroupActivity group = openGroup();
        // Tapping the name opens the edit screen; its checks run when the right-hand title-bar
        // button is pressed.
        click(group, R.id.tv_group_name);
        GroupNameEditActivity edit = next(group, GroupNameEditActivity.class);
        EditText name = edit.findViewById(R.id.et_group_name);
        // An empty name is refused with its own toast.
        name.setText("");
        click(edit, R.id.fr_tv_right);
        assertEquals(edit.getString(R.string.group_name_cannot_be_empty), lastToast());
        // This name is 21 characters, one more than the limit in the message, and is refused with
        // the length toast.
        name.setText("一二三四五六七八九十一二三四五六七八九十一");
        click(edit, R.id.fr_tv_right);
        assertEquals(edit.getString(R.string.group_name_max_length_20), lastToast());

        name.setText("新的家");
        click(edit, R.id.fr_tv_right);
        // The edit screen finishes once the name is saved. Its result code and intent are then
        // handed to the group screen by hand, which updates both the name row and the title.
        waitUntil("the name saved", edit::isFinishing);
        shadowOf(group).receiveResult(new Intent(group, GroupNameEditActivity.class), shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        assertEquals("新的家", text(group, R.id.tv_group_name));
        assertEquals("新的家", text(group, R.id.tv_title));
        // The new name must appear in the first body sent to user/saveGroup.
        assertTrue(Backend.received("user/saveGroup").get(0).contains("新的家"));
    }

    @Test
    public void addMemberBySearch() {
        // Searching by the spare watch's id lists it, and tapping the first row adds it.
        AddMemberActivity add = openAddMember();
        ((EditText) add.findViewById(R.id.tv_device_no)).setText(Backend.SPARE_DEVICE_ID);
        click(add, R.id.tv_search);
        waitUntil("the search result", () -> ((RecyclerView) add.findViewById(R.id.rv_group_member)).getChildCount() > 0);
        ((RecyclerView) add.findViewById(R.id.rv_group_member)).getChildAt(0).performClick();
        // The addition is confirmed through the app's device list, and the flow then continues to
        // the screen that completes the watch's info.
        waitUntil("the device added", () -> YSApp.instance.findDevice(Backend.SPARE_DEVICE_ID) != null);
        next(add, DeviceInfoCompleteActivity.class);
    }

    @Test
    public void addMemberByScanning() throws Exception {
        AddMemberActivity add = openAddMember();
        // Granted up front so that the scan screen's camera check passes.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(add, R.id.rl_qrcode_scan);
        ScanActivity scan = next(add, ScanActivity.class);
        click(scan, R.id.iv_gallery);
        // The gallery button starts an ACTION_PICK. It is answered with the file URI of a rendered
        // QR picture, so the screen decodes a real image.
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picture encodes IMEI= followed by the spare device id, which leads the scan screen
        // to the watch's info screen.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrPicture("IMEI=" + Backend.SPARE_DEVICE_ID)));
        waitUntil("the watch added", scan::isFinishing);
        next(scan, DeviceInfoCompleteActivity.class);

        // The second scan calls onScanQRCodeSuccess directly with a person's code, and the result
        // is a member added, not a watch.
        click(add, R.id.rl_qrcode_scan);
        ScanActivity second = next(add, ScanActivity.class);
        second.onScanQRCodeSuccess(Backend.qrCode(Backend.APPLICANT_PHONE));
        waitUntil("the user added", second::isFinishing);
        assertEquals(second.getString(R.string.tip_add_member_success), lastToast());
    }

    @Test
    public void joinGroupByScanningItsQrCode() throws Exception {
        // The applicant's home screen is kept in lastHome.
        lastHome = login(Backend.APPLICANT_PHONE, true);
        MeActivity me = open(MeActivity.class, new Intent(app(), MeActivity.class));
        shadowOf(me.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView groups = me.findViewById(R.id.rv_my_group);
        // The last row of the my-groups list opens the join scanner.
        groups.getChildAt(groups.getChildCount() - 1).performClick();
        GroupJoinScanActivity scan = next(me, GroupJoinScanActivity.class);
        click(scan, R.id.iv_gallery);
        // The gallery result carries a QR picture of the code built from the group's id.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(qrPicture(Backend.qrCode("" + Backend.GROUP_ID))));
        waitUntil("joined", scan::isFinishing);
        assertEquals(scan.getString(R.string.join_success), lastToast());
        // The group is in the app's state as soon as the scan screen closes, while the group's
        // watch may arrive later, hence the separate wait.
        assertEquals(Backend.GROUP_NAME, YSApp.instance.getGroupById(Backend.GROUP_ID).getGroupName());
        waitUntil("the group's watch among the devices", () -> YSApp.instance.findDevice(Backend.WATCH_ID) != null);
    }

    @Test
    public void ownerRemovesAMemberFromItsDetail() {
        GroupActivity group = openGroup();
        row(group, R.id.rv_group_member, R.id.tv_member_nick, Backend.MEMBER_NICK).performClick();
        GroupMemberDetailActivity detail = next(group, GroupMemberDetailActivity.class);
        assertEquals(Backend.MEMBER_NICK, text(detail, R.id.tv_member_nick));
        assertEquals(Backend.qrCode(Backend.MEMBER_PHONE), text(detail, R.id.tv_member_melterel_qrcode));
        // Removal asks for confirmation, and only the dialog's positive button carries it out.
        click(detail, R.id.tv_remove_member);
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("removed", detail::isFinishing);
        assertEquals(detail.getString(R.string.remove_success), lastToast());
        // The detail's RESULT_OK is handed to the group screen; idleFor(100) gives the list time
        // to drop the removed member's row before the check.
        shadowOf(group).receiveResult(new Intent(group, GroupMemberDetailActivity.class), Activity.RESULT_OK, null);
        idleFor(100);
        assertEquals(null, row(group, R.id.rv_group_member, R.id.tv_member_nick, Backend.MEMBER_NICK));
    }

    @Test
    public void memberQuitsTheGroupButCannotRenameIt() {
        lastHome = login(Backend.MEMBER_PHONE, true);
        // As a member, tapping the group name only shows the not-owner toast, and the operation
        // button reads as quit.
        clickMenu(lastHome, "群组设置");
        GroupActivity group = next(lastHome, GroupActivity.class);
        click(group, R.id.tv_group_name);
        assertEquals(group.getString(R.string.not_group_owner_cannot_update_group_name), lastToast());
        assertEquals(group.getString(R.string.quit_group), text(group, R.id.tv_group_operation));
        click(group, R.id.tv_group_operation);
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("quit", group::isFinishing);
        assertEquals(group.getString(R.string.quit_success), lastToast());
        // Quitting finishes with RESULT_OK and removes the group from the app's state.
        assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
        assertEquals(null, YSApp.instance.getGroupById(Backend.GROUP_ID));
    }

    @Test
    public void removedMemberLeavesTheGroupScreen() {
        lastHome = login(Backend.MEMBER_PHONE, true);
        clickMenu(lastHome, "群组设置");
        GroupActivity group = next(lastHome, GroupActivity.class);
        // the system message the server sends when the owner removes this member
        Backend.push(Backend.MEMBER_ID, "{\"type\":\"1\",\"id\":9001,\"msgId\":\"m9001\",\"subType\":\"user_remove_group\","
                + "\"content\":\"妈妈被移出群组\",\"fromUserid\":\"" + Backend.USER_ID + "\",\"toUserid\":\"" + Backend.MEMBER_ID
                + "\",\"groupId\":" + Backend.GROUP_ID + ",\"targetId\":\"" + Backend.MEMBER_ID + "\",\"isRead\":0,\"status\":0,\"crtTime\":"
                + System.currentTimeMillis() / 1000 + "}");
        // The push alone, with no tap, must close the group screen the member has open.
        waitUntil("the group screen closed", group::isFinishing);
    }

    // ---- helpers ----

    private Activity lastHome;

    /**
     * Logs in with the default user and opens the group screen from the home menu item with this
     * name.
     */
    private GroupActivity openGroup() {
        AppHomeActivity home = login();
        clickMenu(home, "群组设置");
        return next(home, GroupActivity.class);
    }

    private AddMemberActivity openAddMember() {
        GroupActivity group = openGroup();
        RecyclerView members = group.findViewById(R.id.rv_group_member);
        // The last row of the member list is the one that opens AddMemberActivity.
        members.getChildAt(members.getChildCount() - 1).performClick();
        return next(group, AddMemberActivity.class);
    }

    private static void clickMenu(Activity home, String name) {
        // Fails with the menu name in the message instead of a NullPointerException on the click.
        View item = row(home, R.id.rv_menu, R.id.tv_setting_name, name);
        assertNotNull("no menu " + name, item);
        item.performClick();
    }

    /** The row of a list whose text view shows the text, or null. */
    private static View row(Activity activity, int listId, int textId, String text) {
        // Only rows laid out as children are searched, so a row scrolled out of view counts as
        // absent; the first match wins.
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** A user's tap on a switch. */
    private static void press(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    /** A picture of a QR code, as a photo of it in the gallery. */
    private static Uri qrPicture(String content) throws Exception {
        // Encodes at 300 by 300 and copies each bit to one pixel: opaque black for a set bit,
        // opaque white for a clear one.
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++) bitmap.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        // The file name is fixed, so each call overwrites the previous picture, and an earlier URI
        // then points to the new content.
        File file = new File(app().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored and the module edges stay sharp
            // for decoding.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
