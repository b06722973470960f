/*
 * Runs the call-service glue classes against Backend's call service. Two tests need the app's
 * signed-in client from CallManager, and the rest build their objects directly. The messaging test
 * signs a second client in as a spare device id. The callback recorders below keep every event in
 * arrival order, so tests can check what came back and in what order. Upload and download, doodle
 * serialisation, config values, push-template JSON and group-info notifications are each checked
 * on their own.
 */
package com.zenrimex.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melterel.yswatches.AppTestBase;
import com.melterel.yswatches.video.JCWrapper.CallManager;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.backend.Backend;

/** The call SDK's glue classes over the stand-in call service, with the app's signed-in client. */
public class CloudGlueTest extends AppTestBase {

    /** The watch's call-service id: one no earlier test signed in (the service outlives a test). */
    private static final String WATCH = Backend.SPARE_DEVICE_ID;

    /**
     * Send-state updates and received messages go into separate lists, so each side of a channel
     * can be checked on its own.
     */
    private static class Messages implements JCMessageChannelCallback {
        final List<JCMessageChannelItem> updates = new ArrayList<>();
        final List<JCMessageChannelItem> received = new ArrayList<>();

        @Override
        public void onMessageSendUpdate(JCMessageChannelItem item) {
            updates.add(item);
        }

        @Override
        public void onMessageRecv(JCMessageChannelItem item) {
            received.add(item);
        }
    }

    private static class Transfers implements JCStorageCallback {
        final List<Integer> states = new ArrayList<>();

        @Override
        public void onFileUpdate(JCStorageItem item) {
            states.add(item.state);
        }
    }

    private static class NoClientEvents implements JCClientCallback {
        @Override
        public void onLogin(boolean success, int reason) {}

        @Override
        public void onLogout(int reason) {}

        @Override
        public void onClientStateChange(int oldState, int state) {}
    }

    /**
     * Writes size bytes to the app's cache dir, each byte being its index cast to byte. The values
     * wrap every 256, so the content is predictable for byte comparisons, and an existing file of
     * that name is replaced.
     */
    private static File file(String name, int size) throws Exception {
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++) data[i] = (byte) i;
            out.write(data);
        }
        return f;
    }

    @Test
    public void messagesReachTheWatchWhenItSignsIn() throws Exception {
        login();
        JCClient app = CallManager.getInstance().client;
        Messages sent = new Messages();
        JCMessageChannel channel = JCMessageChannel.create(app, sent);
        JCMessageChannelItem text = channel.sendMessage(0, WATCH, "text", "早点回家",
                Collections.singletonMap("from", "app"));
        File thumb = file("thumb.jpg", 1024);
        JCMessageChannelItem picture = channel.sendFile(0, WATCH, "image", "jcfile://picture",
                thumb.getPath(), 20480, 0, null);
        // The test treats state 2 as the end of a send.
        waitUntil("both sent", () -> text.state == 2 && picture.state == 2);
        // There are four send updates in all across the two messages.
        assertEquals(4, sent.updates.size());

        // the watch's client signs in and fetches what is held for it
        JCClient watch = JCClient.create(app(), new NoClientEvents());
        Messages inbox = new Messages();
        JCMessageChannel.create(watch, inbox);
        // The watch signs in only after both sends finished. The two messages it receives must
        // therefore have been held for it and fetched at login.
        watch.login(WATCH, "YOUR_JC_PASSWORD");
        waitUntil("the messages", () -> inbox.received.size() == 2);
        JCMessageChannelItem first = inbox.received.get(0);
        assertEquals("早点回家", first.text);
        // The sender shows up as the signed-in app user's id, given as a string.
        assertEquals("" + Backend.USER_ID, first.userId);
        assertEquals("app", first.extraParams.get("from"));
        JCMessageChannelItem second = inbox.received.get(1);
        assertEquals("jcfile://picture", second.fileUri);
        assertEquals(20480, second.fileSize);
        // the thumbnail came inline and was written into the channel's thumbnail folder
        assertTrue(second.thumbPath.startsWith(JCUtils.getSdkInfoDir(app()) + "thumb"));
        assertArrayEquals(Files.readAllBytes(thumb.toPath()), Files.readAllBytes(new File(second.thumbPath).toPath()));
        // The sender's own channel gets nothing back from its sends.
        assertTrue(sent.received.isEmpty());
    }

    @Test
    public void fileUploadedAndDownloaded() throws Exception {
        login();
        Transfers events = new Transfers();
        JCStorage storage = JCStorage.create(CallManager.getInstance().client, events);
        File picture = file("upload.jpg", 30000);
        JCStorageItem up = storage.uploadFile(picture.getPath());
        waitUntil("the upload", () -> up.state == 2);
        assertTrue(up.uri.startsWith("jcfile://"));

        File copy = new File(app().getCacheDir(), "download.jpg");
        JCStorageItem down = storage.downloadFile(up.uri, copy.getPath());
        waitUntil("the download", () -> down.state == 2);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(100, up.progress);
        // Progress ends at 100, and the last event recorded for the storage carries state 2.
        assertEquals(Integer.valueOf(2), events.states.get(events.states.size() - 1));
        // a missing file isn't sent
        assertEquals(null, storage.uploadFile(new File(app().getCacheDir(), "none").getPath()));
    }

    @Test
    public void doodleActionRoundTrip() {
        List<JCDoodleAction> generated = new ArrayList<>();
        List<JCDoodleAction> received = new ArrayList<>();
        // Generated actions go to the create callback, and parsed actions go to the bound
        // interactor. Each list shows which path an action took.
        JCDoodle doodle = JCDoodle.create(generated::add);
        JCDoodleInteractor interactor = received::add;
        doodle.bindDoodleInteractor(interactor);
        JCDoodleAction line = new JCDoodleAction.Builder(260).pageId(2).userId("1001").paintColor(0xFFFF0000)
                .paintStrokeWidth(4f).addActionPoint("0", "10.0", "20.0").addActionPoint("16", "30.5", "40.0").build();
        doodle.generateDoodleAction(line);
        assertSame(line, generated.get(0));

        // After a round trip through the string form, the action handed to the interactor is the
        // same object that doodleActionFromString returns.
        JCDoodleAction back = doodle.doodleActionFromString(doodle.stringFromDoodleAction(line));
        assertSame(back, received.get(0));
        assertEquals(260, back.getActionType());
        assertEquals(2, back.getPageId());
        assertEquals("1001", back.getUserId());
        assertEquals(0xFFFF0000, back.getPaintColor());
        assertEquals(4f, back.getPaintStrokeWidth(), 0);
        assertEquals(2, back.getIntervalPointList().size());
        // Each interval point keeps its strings in the order given. Index 1 of the second point is
        // "30.5", the second argument to addActionPoint.
        assertEquals(30.5f, Float.parseFloat(back.getIntervalPointList().get(1).get(1)), 0);
    }

    @Test
    public void configValues() {
        // Each setter returns true, and the getter then reads back the value just set, in both
        // directions.
        JCConfig config = JCConfig.create();
        assertTrue(config.call.setVideoArs(false));
        assertFalse(config.call.getVideoArs());
        assertTrue(config.call.setVideoArs(true));
        assertTrue(config.call.getVideoArs());
        assertTrue(config.call.setVideoSmoothMode(true));
        assertTrue(config.call.getVideoSmoothMode());
        assertTrue(config.call.setVideoSmoothMode(false));
        assertFalse(config.call.getVideoSmoothMode());
    }

    @Test
    public void pushTemplates() throws Exception {
        JCPushTemplate template = new JCPushTemplate();
        template.initWithCall(JCPushTemplate.XIAOMI, "爸爸", "视频来电", "1");
        // getData is a JSON string. The call payload is itself JSON held as a string, so it is
        // parsed a second time.
        JSONObject call = new JSONObject(template.getData());
        assertEquals("爸爸", new JSONObject(call.getString("Notify.MiPush.Invite.Payload")).getString("to"));
        assertEquals("视频来电", call.getString("Notify.MiPush.Invite.Description"));

        template.initWithText(JCPushTemplate.XIAOMI, "爸爸", "s1", "", "1");
        JSONObject text = new JSONObject(template.getData());
        JSONObject payload = new JSONObject(text.getString("Notify.MiPush.Message.Info.s1.Payload"));
        assertEquals("爸爸", payload.getString("to"));
        // The text payload holds the literal "${Text}" instead of message text, since the text
        // argument was empty.
        assertEquals("${Text}", payload.getString("text"));
    }

    @Test
    public void groupInfoOperation() {
        MtcWrapOperation operation = new MtcWrapOperation();
        operation.cookie = 7;
        operation.type = MtcWrapOperation.OPERATION_TYPE_GROUP_INFO;
        operation.groupFetchParms = new JCParam.GroupFetch();
        operation.groupFetchParms.groupId = "g1";
        // A notification whose cookie differs from the operation's (8 against 7) is not handled
        // and leaves the operation as it was.
        assertFalse(operation.deal(8, "MtcGroupRefreshOkNotification", "{}"));
        // the refresh is held until the group's properties arrive
        assertTrue(operation.deal(7, "MtcGroupRefreshOkNotification", "{\"GroupId\":\"g1\"}"));
        assertFalse(operation.finish);
        assertTrue(operation.info.contains("g1"));
        // The properties notification completes the operation and produces a group notify carrying
        // the original cookie 7.
        assertTrue(operation.deal(7, "MtcGroupGetPropertiesOkNotification", "{\"Properties\":{\"Name\":\"家\"}}"));
        assertTrue(operation.finish);
        assertEquals(JCNotify.TYPE_GROUP, operation.notify.type);
        assertEquals(7, operation.notify.cookie);

        // a group the service can't ask about fails at once
        MtcWrapOperation none = new MtcWrapOperation();
        none.cookie = 9;
        none.groupFetchParms = new JCParam.GroupFetch();
        none.groupFetchParms.groupId = "";
        // With an empty group id, the first refresh notification finishes the operation at once
        // and still produces a notify.
        assertTrue(none.deal(9, "MtcGroupRefreshOkNotification", "{}"));
        assertTrue(none.finish);
        assertNotNull(none.notify);
    }
}
