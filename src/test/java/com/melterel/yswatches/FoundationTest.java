/*
 * Drives the app's lower layers against Backend under Robolectric: the TCP session's login,
 * heartbeat, reconnect and push delivery; HTTP calls through UserProvide with their success and
 * failure callbacks; and the local repositories filled after a login. Pushes and Answer capture
 * results that arrive on other threads in volatile fields. Each test waits on those fields, or on
 * the lines Backend received, before it asserts. The TCP test runs in a fixed order: login, a
 * forced idle event, a server-side drop, then a push, and each step waits for its effect before
 * the next starts.
 */
package com.melterel.yswatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserMessage;
import com.melterel.network.net.requestmodel.GetDeviceListReqModel;
import com.melterel.network.net.requestmodel.LoginReqModel;
import com.melterel.network.net.responsemodel.LoginRspModel;
import com.melterel.tcp.TcpService;
import com.melterel.tcp.netty.client.Client;
import com.melterel.tcp.netty.vo.ElectricMessage;
import com.melterel.yswatches.cache.CurrentLoginUserRepository;
import com.melterel.yswatches.cache.DeviceInfoRepository;
import com.melterel.yswatches.cache.GroupMemberRepository;
import com.melterel.yswatches.cache.MenuFuncRepository;
import com.melterel.yswatches.cache.UserGroupRepository;
import com.melterel.yswatches.cache.UserInfoRepository;
import com.melterel.yswatches.cache.UserMessageRepository;
import com.melterel.yswatches.ui.home.AppHomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.netty.channel.Channel;
import io.netty.handler.timeout.IdleStateEvent;
import standin.backend.Backend;

/** The foundation: the TCP session, the HTTP layer and the local cache. */
public class FoundationTest extends AppTestBase {

    /** Receives what the TCP session posts, as the screens' subscribers do. */
    public static class Pushes {
        /**
         * Written by the posting thread and read by the test's wait condition; volatile so the
         * waiting thread sees the write.
         */
        volatile ElectricMessage electric;

        /**
         * EventBus picks this subscriber by its ElectricMessage parameter type, so only pushes
         * decoded as that type land in the field.
         */
        @Subscribe
        public void onElectric(ElectricMessage message) {
            electric = message;
        }
    }

    @Test
    public void tcpSessionLogsInBeatsReconnectsAndPosts() throws Exception {
        // getNextStartedService takes the first service start the home queued, so TcpService must
        // be the first service the home started.
        AppHomeActivity home = login();
        // the home starts the service; it shows its notification while it holds the session
        assertEquals(TcpService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the title of the first posted notification, so the TCP service's notification has
        // to be the first one posted.
        assertEquals("乐家守护", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // connected, and the home logged in on ConnectedMessage
        assertTrue(Backend.received("tcp").get(0).contains("\"userId\":\"" + Backend.USER_ID + "\""));

        // 60 s without a write: a heartbeat
        Field f = Client.class.getDeclaredField("channel");
        // Client keeps the channel in a private static field, read with f.get(null); firing the
        // writer-idle event on its pipeline triggers the heartbeat without waiting out a real 60
        // s.
        f.setAccessible(true);
        ((Channel) f.get(null)).pipeline().fireUserEventTriggered(IdleStateEvent.FIRST_WRITER_IDLE_STATE_EVENT);
        // Searches the whole TCP transcript rather than the last line, because other lines such as
        // the login come before the heartbeat.
        waitUntil("a heartbeat", () -> Backend.received("tcp").toString().contains("\"type\":\"hb\""));

        // the server drops the link: the client reconnects (10 s) and logs in again
        assertTrue(Backend.dropTcp(Backend.USER_ID));
        // Waiting first for the flag to clear proves the drop was noticed; waiting only for
        // isIsLogin would pass at once on the old session.
        waitUntil("the drop", () -> !Client.isIsLogin());
        waitUntil("the new session", Client::isIsLogin);
        // The newest line must be a login, so the reconnect also sent a fresh login rather than
        // only reopening the link.
        List<String> lines = Backend.received("tcp");
        assertTrue(lines.get(lines.size() - 1).contains("\"type\":\"login\""));

        // a pushed line reaches EventBus as its typed message
        Pushes pushes = new Pushes();
        // Registered after the reconnect, so the push below travels over the new session.
        EventBus.getDefault().register(pushes);
        // Backend.push reports whether the line was delivered to that user's session; the
        // electricQty of 35 is what the assertions check after decoding.
        assertTrue(Backend.push(Backend.USER_ID, "{\"type\":\"electric\",\"sensorId\":\"" + Backend.WATCH_ID
                + "\",\"electricQty\":35,\"t\":1700000000}"));
        waitUntil("the push", () -> pushes.electric != null);
        // The fields come back parsed: sensorId equals the watch id, and electricQty is the
        // Integer 35.
        assertEquals(Backend.WATCH_ID, pushes.electric.getSensorId());
        assertEquals(Integer.valueOf(35), pushes.electric.getElectricQty());
    }

    @Test
    public void httpLoginCarriesTheTokenAndFailuresReachTheCaller() {
        // Each request gets its own Answer, so one call's callback cannot end another call's wait.
        Answer ok = new Answer();
        LoginReqModel q = new LoginReqModel();
        q.setPhoneNumber(Backend.PHONE);
        // The password is sent as Backend.PASSWORD_MD5, the form the login request carries.
        q.setPassword(Backend.PASSWORD_MD5);
        UserProvide.getInstance().login(app(), q, ok, false, "");
        waitUntil("the login", () -> ok.done);
        LoginRspModel rsp = (LoginRspModel) ok.data;
        assertEquals(Backend.USER_ID, (long) rsp.getUserInfo().getUserId());
        // The token is returned both at the top level and inside userInfo, and the two copies must
        // match.
        assertFalse(rsp.getToken().isEmpty());
        assertEquals(rsp.getToken(), rsp.getUserInfo().getToken());

        // a wrong password: the server's message reaches onFailure
        Answer refused = new Answer();
        // A digest that differs from Backend.PASSWORD_MD5 makes the server refuse the login.
        q.setPassword("0123456789abcdef0123456789abcdef");
        UserProvide.getInstance().login(app(), q, refused, false, "");
        waitUntil("the refusal", () -> refused.done);
        assertEquals("密码错误", refused.message);
        // A refused login reports code 0, unlike the 1000 of the expired-token case below; the
        // message is what identifies the cause.
        assertEquals(0, refused.code);

        // an unknown token: code 1000 reaches onFailure, and the token-expiry broadcast goes out
        Answer expired = new Answer();
        GetDeviceListReqModel d = new GetDeviceListReqModel();
        // A token Backend never issued is treated as expired.
        d.setToken("expired");
        UserProvide.getInstance().getDeviceList(app(), d, expired, false, "");
        waitUntil("the answer", () -> expired.done);
        assertEquals(1000, expired.code);
        assertEquals("登录已过期,请重新登录", expired.message);
        boolean sent = false;
        // Robolectric records every broadcast that was sent; OR-ing over all of them means the
        // count and order of other broadcasts do not matter.
        for (Intent i : shadowOf((Application) app()).getBroadcastIntents()) {
            sent |= "com.ecell.watch.token.expire".equals(i.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void loginIsCachedThroughGreenDao() {
        login();
        String wid = Backend.WATCH_ID;
        // the home's start-up fetch clears and refills the messages after the login's save
        waitUntil("the login saved", () -> MenuFuncRepository.getInstance().findDeviceFuncs(wid) != null
                && savedSubTypes().contains("sos") && savedSubTypes().contains("user_apply_join_group"));
        // Read only after the wait, so each repository below already holds the data written by the
        // later fetch.
        assertEquals(Backend.NICK, UserInfoRepository.getInstance().findById(Backend.USER_ID).getUserNick());
        assertEquals(Backend.PHONE, CurrentLoginUserRepository.getInstance().findFirst().getUserPhone());
        assertEquals(Backend.WATCH_NICK, DeviceInfoRepository.getInstance().findById(wid).getDeviceNick());
        List<UserGroup> groups = UserGroupRepository.getInstance().loadAll();
        assertEquals(Backend.GROUP_NAME, groups.get(0).getGroupName());
        int found = 0;
        // Member ids are strings: the person's numeric id as text, and the watch by its device id.
        // Other members are skipped, and both of these must be present.
        for (GroupMember m : GroupMemberRepository.getInstance().findByGroupId(Backend.GROUP_ID)) {
            if (m.getId().equals("" + Backend.MEMBER_ID) || m.getId().equals(wid)) found++;
        }
        assertEquals(2, found);
        assertFalse(MenuFuncRepository.getInstance().findDeviceFuncs(wid).isEmpty());
    }

    /**
     * Collects the sub-type of every stored message into a set, so duplicates collapse and order
     * is lost; an empty table gives an empty set.
     */
    private static Set<String> savedSubTypes() {
        Set<String> subTypes = new HashSet<>();
        for (UserMessage m : UserMessageRepository.getInstance().loadAll()) {
            subTypes.add(m.getSubType());
        }
        return subTypes;
    }

    /** What one request's callback got: the data, or the failure's message and code. */
    private static class Answer implements OperationCallback {
        /**
         * Set last in each callback and volatile, so a thread that sees done as true also sees
         * data, message and code.
         */
        volatile boolean done;
        /**
         * Whichever outcome did not happen stays null. The asserts compare these Objects with
         * boxed Integers such as 0 and 1000, so a code delivered as another type would not match.
         */
        Object data, message, code;

        @Override
        public void onSuccess(Object responseObj) {
            data = responseObj;
            done = true;
        }

        @Override
        public void onFailure(Object error, Object errCode) {
            message = error;
            code = errCode;
            done = true;
        }

        @Override
        public void onNetWorkError() {
            // A network error sets only done and leaves data, message and code null, so the wait
            // ends and the following asserts decide the result.
            done = true;
        }
    }
}
