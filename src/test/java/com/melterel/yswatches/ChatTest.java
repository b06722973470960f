/*
 * Exercises group chat, SOS alarms and system messages end to end. Each test logs in, reaches a
 * screen through clicks, and has the Backend push messages or raise alarms. It then checks the
 * lists and the requests the app sent. Chat rows are read by asking the adapter for fresh views,
 * so rows off screen can be checked. Views are found by visible text or id, and pull-to-refresh is
 * triggered by calling the layout's private listener. The class qualifiers fix the screen size, so
 * layout and scrolling behave the same on every run.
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
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melterel.network.entity.GroupMessage;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.ui.ChatActivity;
import com.melterel.yswatches.ui.ChatGroupListActivity;
import com.melterel.yswatches.ui.PhotoViewActivity;
import com.melterel.yswatches.ui.SOSMapActivity;
import com.melterel.yswatches.ui.home.AppHomeActivity;
import com.melterel.yswatches.util.AudioDownloadService;
import com.melterel.yswatches.wedgit.SegmentControlView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import standin.backend.Backend;

/** Group chat and the SOS and system messages. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest extends AppTestBase {

    @Test
    public void chatListShowsUnreadCountAndLastMessageUpdatedByAPush() {
        AppHomeActivity home = login();
        // The list is opened only once the app holds the group's last message; earlier, the row
        // would have no line to show.
        waitUntil("the group messages", () -> YSApp.instance.getLastGroupMessage("" + Backend.GROUP_ID) != null);
        ChatGroupListActivity list = openChatList(home);
        RecyclerView groups = list.findViewById(R.id.rv_chat_group_list);
        assertEquals(Backend.GROUP_NAME, text(groups.getChildAt(0), R.id.tv_group_name));
        // The seeded group starts with one unread message, shown as sender name, colon, text.
        assertEquals("1", text(groups.getChildAt(0), R.id.tv_msg_count));
        assertEquals("妈妈:好的，路上注意安全", text(groups.getChildAt(0), R.id.tv_group_msg));

        // A member's pushed message updates the row in place and raises the unread count from 1 to
        // 2.
        Backend.sendAsMember("晚上吃什么？");
        waitUntil("the pushed line", () -> "妈妈:晚上吃什么？".equals(text(groups.getChildAt(0), R.id.tv_group_msg)));
        assertEquals("2", text(groups.getChildAt(0), R.id.tv_msg_count));
        groups.getChildAt(0).findViewById(R.id.main).performClick();
        next(list, ChatActivity.class);
    }

    @Test
    public void chatShowsHistoryOlderPagesAndPushedMessages() throws Exception {
        // Twelve new messages plus the three seeded make 15. The first page shows the newest 10,
        // including 消息12.
        for (int i = 1; i <= 12; i++) Backend.sendAsMember("消息" + i);
        ChatActivity chat = openChat();
        ListView messages = chat.findViewById(R.id.chat_listview);
        waitUntil("the first page", () -> messages.getAdapter().getCount() == 10);
        assertTrue(contents(messages).contains("消息12"));

        SwipeRefreshLayout pull = chat.findViewById(R.id.chat_srl);
        // SwipeRefreshLayout calls its listener only after a drag, so the test shows the spinner
        // itself and calls the private mListener directly.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(pull, "mListener")).onRefresh();
        idleFor(1500);
        // The older page adds the remaining 5 to reach 15, with the oldest seeded message at
        // position 0; the spinner is then off.
        waitUntil("the older page", () -> messages.getAdapter().getCount() == 15);
        assertEquals("今天谁去接宝贝放学？", content(messages, 0));
        assertTrue(!pull.isRefreshing());

        Backend.sendAsMember("到家了吗？");
        // A push while the chat is open is appended, as position 15 of 16.
        waitUntil("the pushed message", () -> messages.getAdapter().getCount() == 16);
        assertEquals("到家了吗？", content(messages, 15));
    }

    @Test
    public void sendTextIsShownAtOnceThenSentOrFailed() {
        ChatActivity chat = openChat();
        ListView messages = chat.findViewById(R.id.chat_listview);
        // Three seeded messages, so the first one sent becomes position 3.
        waitUntil("the history", () -> messages.getAdapter().getCount() == 3);
        // The text, line break included, shows at once with a progress spinner, before any reply.
        typeAndSend(chat, "我到了\n在门口");
        View sending = row(messages, 3);
        assertEquals("我到了\n在门口", ((TextView) sending.findViewById(R.id.chat_item_content_text)).getText().toString());
        assertEquals(View.VISIBLE, sending.findViewById(R.id.chat_item_progress).getVisibility());
        typeAndSend(chat, "马上上楼"); // sent before the first reply arrives
        // Both progress spinners must go: the second send was made while the first was still
        // waiting.
        waitUntil("both sent", () -> row(messages, 3).findViewById(R.id.chat_item_progress).getVisibility() == View.GONE
                && row(messages, 4).findViewById(R.id.chat_item_progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(messages, 3).findViewById(R.id.chat_item_fail).getVisibility());
        String sent = Backend.received("user/sendGroupMsgForText").get(0); // Java-escaped text
        assertTrue(sent, sent.contains("\\\\u6211\\\\u5230\\\\u4E86\\\\n\\\\u5728\\\\u95E8\\\\u53E3"));

        // Resetting the backend drops the login session, so the third send fails and its row shows
        // the fail mark.
        Backend.reset(); // the session has expired: the next one fails
        typeAndSend(chat, "再见");
        waitUntil("failed", () -> row(messages, 5).findViewById(R.id.chat_item_fail).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sendPicturesFromAlbumAndCameraThenViewOne() throws Exception {
        ChatActivity chat = openChat();
        ListView messages = chat.findViewById(R.id.chat_listview);
        waitUntil("the history", () -> messages.getAdapter().getCount() == 3);
        // A 1600 x 1200 PNG in the cache is the picture the album returns.
        File photo = new File(app().getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // + opens the extra panel, and its 图片 entry starts a chooser for the album.
        clickText(chat, "+");
        clickText(chat, "图片");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil("the picture uploaded", () -> Backend.received("user/sendGroupMsgForFile").size() == 1);
        String sent = Backend.received("user/sendGroupMsgForFile").get(0);
        // Type 2 is a picture; the app uploads its own .jpg copy, not a file under the picked
        // name.
        assertTrue(sent, sent.contains("\"type\":\"2\"") && sent.contains(".jpg") && !sent.contains("photo.png"));
        BitmapFactory.Options resized = new BitmapFactory.Options();
        resized.inJustDecodeBounds = true;
        // The adapter item's content is the local path of that copy; decoding only the bounds
        // shows 1600 wide scaled to 720.
        BitmapFactory.decodeFile(((GroupMessage) messages.getAdapter().getItem(3)).getContent(), resized);
        assertEquals(720, resized.outWidth);

        clickText(chat, "拍照");
        Intent capture = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes a JPEG to the Uri the app put in EXTRA_OUTPUT, as a camera app would, then
        // returns OK with no data.
        try (OutputStream out = chat.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        waitUntil("the photo uploaded", () -> Backend.received("user/sendGroupMsgForFile").size() == 2);
        // The photo is row 4, after the three seeded messages and the album picture.
        waitUntil("both sent", () -> row(messages, 4).findViewById(R.id.chat_item_progress).getVisibility() == View.GONE);

        row(messages, 4).findViewById(R.id.chat_item_content_image).performClick();
        next(chat, PhotoViewActivity.class);
    }

    @Test
    public void recordAndSendAVoiceMessage() {
        ChatActivity chat = openChat();
        ListView messages = chat.findViewById(R.id.chat_listview);
        waitUntil("the history", () -> messages.getAdapter().getCount() == 3);
        // 语音 switches the input box to its hold-to-talk button.
        clickText(chat, "语音");
        View talk = find(chat.findViewById(R.id.chat_msg_input_box), "按住 说话");
        touch(talk, MotionEvent.ACTION_DOWN);
        // The button is held for 3000 ms of looper time; the upload then reports type 3 for voice,
        // lengthTime 3 and an .amr file.
        idleFor(3000);
        touch(talk, MotionEvent.ACTION_UP);
        waitUntil("the voice message sent", () -> Backend.received("user/sendGroupMsgForFile").size() == 1);
        String sent = Backend.received("user/sendGroupMsgForFile").get(0);
        assertTrue(sent, sent.contains("\"type\":\"3\"") && sent.contains("\"lengthTime\":\"3\"") && sent.contains(".amr"));
        assertEquals(View.VISIBLE, row(messages, 3).findViewById(R.id.chat_item_voice).getVisibility());
        waitUntil("sent", () -> row(messages, 3).findViewById(R.id.chat_item_progress).getVisibility() == View.GONE);
    }

    @Test
    public void tapAVoiceMessageDownloadsPlaysAndMarksItRead() {
        ChatActivity chat = openChat();
        ListView messages = chat.findViewById(R.id.chat_listview);
        waitUntil("the history", () -> messages.getAdapter().getCount() == 3);
        // Pushes a 2-second voice message from a member and keeps its id for the status check.
        long id = Backend.sendVoiceAsMember(2);
        waitUntil("the pushed voice message", () -> messages.getAdapter().getCount() == 4);
        View voice = row(messages, 3);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.chat_item_read_flag).getVisibility());
        // Every service started so far is taken off the queue, so the next one taken is the one
        // the tap starts.
        while (shadowOf(chat.getApplication()).getNextStartedService() != null) {
            // the download the host would have run on arrival: not run, so the file isn't cached
        }

        ImageView icon = voice.findViewById(R.id.chat_item_voice);
        icon.performClick();
        // The tap asks AudioDownloadService for the file; Robolectric only records started
        // services, so the test builds and runs it.
        Intent download = shadowOf(chat.getApplication()).getNextStartedService();
        assertEquals(AudioDownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(AudioDownloadService.class, download).create().startCommand(0, 1);
        // Playing waits for the download, then sends the read status and hides the flag.
        waitUntil("played and marked read", () -> !Backend.received("user/updateGroupMsgUserStatus").isEmpty()
                && row(messages, 3).findViewById(R.id.chat_item_read_flag).getVisibility() == View.GONE);
        assertTrue(icon.getDrawable() instanceof AnimationDrawable);
        assertTrue(Backend.received("user/updateGroupMsgUserStatus").get(0).contains("\"id\":" + id));
    }

    @Test
    public void sosMessagesRefreshLoadMoreReadDeleteAndClear() throws Exception {
        // Without the TCP link the alarms below are not pushed, so they appear only when the list
        // is fetched again.
        AppHomeActivity home = login(Backend.PHONE, false);
        for (int i = 0; i < 11; i++) Backend.watchSos(); // alarms the app hasn't been pushed
        Fragment sos = messageTab(home, "sos");
        RecyclerView list = sos.getView().findViewById(R.id.recyclerview);
        // Three seeded alarms plus one extra row, the load-more footer whose tip is read further
        // down.
        assertEquals(3 + 1, list.getAdapter().getItemCount());

        ((SwipeRefreshLayout.OnRefreshListener) field(sos.getView().findViewById(R.id.layout_swipe_refresh), "mListener")).onRefresh();
        // The refresh is made through the private listener; afterwards the list holds 13 of the 14
        // alarms, plus the footer.
        waitUntil("the newest page", () -> list.getAdapter().getItemCount() == 13 + 1);
        // Scrolling far past the end loads the next page, which brings the 14th alarm; the footer
        // at position 14 then says no more data.
        list.scrollBy(0, 10000);
        idleFor(1000);
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == 14 + 1);
        list.scrollToPosition(14);
        idleFor(100);
        assertEquals(home.getString(R.string.pull_up_load_no_more_data), text(list.getChildAt(list.getChildCount() - 1), R.id.tv_load_more_tip));

        list.scrollToPosition(0);
        idleFor(100);
        // Tapping an alarm opens its map and marks it read, sending status 1.
        list.getChildAt(0).findViewById(R.id.main).performClick();
        assertNotNull(next(home, SOSMapActivity.class));
        waitUntil("read", () -> list.getChildAt(0).findViewById(R.id.iv_msg_read_flag).getVisibility() == View.GONE);
        assertTrue(Backend.received("user/updateUserMessageStatus").get(0).contains("\"status\":1"));

        // Deleting removes the row at once, leaving 13 alarms, before the second status request is
        // answered.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        idleFor(100);
        assertEquals(13 + 1, list.getAdapter().getItemCount());
        waitUntil("deleted", () -> Backend.received("user/updateUserMessageStatus").size() == 2);

        // The message tab's right-hand title action clears the list. Confirming leaves only the
        // footer and sends status 2 as the third request.
        home.getSupportFragmentManager().findFragmentByTag("message").getView().findViewById(R.id.fr_tv_right).performClick();
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("cleared", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(Backend.received("user/updateUserMessageStatus").get(2).contains("\"status\":2"));
    }

    @Test
    public void systemMessagesAgreeToAJoinRequestReloadsTheMembers() {
        AppHomeActivity home = login();
        Fragment system = messageTab(home, "system");
        RecyclerView list = system.getView().findViewById(R.id.recyclerview);
        View request = list.getChildAt(0);
        // The first row is an unread join request naming the applicant.
        assertTrue(text(request, R.id.tv_msg).contains(Backend.APPLICANT_NICK));
        assertEquals(View.VISIBLE, request.findViewById(R.id.iv_msg_read_flag).getVisibility());
        request.findViewById(R.id.main).performClick();
        AlertDialog dialog = (AlertDialog) lastDialog();
        // The request's dialog offers refused as the negative button; the positive button accepts.
        assertEquals(home.getString(R.string.refused), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting makes the app reload the group's members, which then include the applicant,
        // and sends status 3.
        waitUntil("the applicant among the members", () -> YSApp.instance.getGroupMembers("" + Backend.GROUP_ID).stream()
                .anyMatch(m -> Backend.APPLICANT_NICK.equals(m.getNickName())));
        assertTrue(Backend.received("user/updateUserMessageStatus").get(0).contains("\"status\":3"));
        idleFor(100);
        // The row is found again by its text, and its read flag is now hidden.
        assertEquals(View.GONE, rowWith(list, "申请加入").findViewById(R.id.iv_msg_read_flag).getVisibility());
    }

    // ---- helpers ----

    private ChatGroupListActivity openChatList(AppHomeActivity home) {
        // Only attached menu rows are checked, so the 微聊 entry must be visible without scrolling.
        RecyclerView menu = home.findViewById(R.id.rv_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("微聊".equals(text(menu.getChildAt(i), R.id.tv_setting_name))) menu.getChildAt(i).performClick();
        }
        return next(home, ChatGroupListActivity.class);
    }

    /** The chat of the seeded group, with the permissions it asks for granted. */
    private ChatActivity openChat() {
        AppHomeActivity home = login();
        // Microphone, camera and storage are granted so the voice, camera and picture paths can go
        // ahead.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatGroupListActivity list = openChatList(home);
        ((RecyclerView) list.findViewById(R.id.rv_chat_group_list)).getChildAt(0).findViewById(R.id.main).performClick();
        return next(list, ChatActivity.class);
    }

    /** The message tab of the home with one of its lists shown ("sos" or "system"). */
    private static Fragment messageTab(AppHomeActivity home, String tag) {
        click(home, R.id.tab_message);
        idleFor(100);
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("message");
        if ("system".equals(tag)) {
            SegmentControlView segments = tab.getView().findViewById(R.id.scv);
            // A single up event at three quarters of the control's width, 5 px down, is what
            // switches to the system list.
            segments.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, segments.getWidth() * 3 / 4f, 5, 0));
            idleFor(100);
        }
        // Each list is a child fragment of the message tab, found by the tag passed in.
        return tab.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static void typeAndSend(ChatActivity chat, String text) {
        ((org.kymjs.chat.widget.KJChatKeyboard) chat.findViewById(R.id.chat_msg_input_box)).getEditTextBox().setText(text);
        clickText(chat, "发送");
    }

    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView msg = list.getChildAt(i).findViewById(R.id.tv_msg);
            if (msg != null && msg.getText().toString().contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The row the list shows for a message. */
    private static View row(ListView list, int position) {
        // A new view is built each call rather than reading a list child, so positions off screen
        // work and each call reflects the message's current state.
        return list.getAdapter().getView(position, null, list);
    }

    private static java.util.List<String> contents(ListView list) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(content(list, i));
        return texts;
    }

    private static String content(ListView list, int position) {
        return text(row(list, position), R.id.chat_item_content_text);
    }

    /**
     * The base class's text, but for any parent view, such as a list row.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void clickText(Activity activity, String text) {
        // Unlike the base class's click, this does not idle the looper; callers wait or idle
        // afterwards.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        view.performClick();
    }

    private static View find(View root, String text) {
        // Only shown views match, so a hidden panel with the same text is skipped; the first match
        // in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void touch(View view, int action) {
        // Down and up are separate calls with their own timestamps, so the time between them is
        // whatever the looper was idled.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    private static Bitmap picture() {
        // 1600 x 1200 in one colour, wider than the 720 the app scales pictures to.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        return bitmap;
    }

    private static Object field(Object owner, String name) throws Exception {
        // Looks only at fields declared on the object's own runtime class, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
