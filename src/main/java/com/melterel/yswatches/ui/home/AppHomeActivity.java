/*
 * Hosts the four main tab fragments and runs the logged-in session's background work. initData
 * starts TcpService, registers battery, network and session-expiry receivers, logs in to the video
 * call client, and loads chat, notification and group messages through UserProvide into
 * YSApp.instance and the local repositories. Real-time messages from the TCP layer arrive as
 * EventBus events. They are merged into YSApp state, saved, shown as system notifications and
 * posted again as GroupEventType or ModelBase events for the fragments. Device locations from
 * LocationHelper are converted and sent through Client once it is logged in, and the same data
 * answers server position requests. onDestroy undoes the receivers, the EventBus registration,
 * pending handler tasks, the location client and the service binding.
 */
package com.melterel.yswatches.ui.home;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.DeviceProvide;
import com.melterel.network.api.provide.IDeviceProvide;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.Group;
import com.melterel.network.entity.GroupMessage;
import com.melterel.network.entity.GroupMsgList;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.entity.UserMessage;
import com.melterel.network.net.requestmodel.GetDeviceListReqModel;
import com.melterel.network.net.requestmodel.GetGroupListReqModel;
import com.melterel.network.net.requestmodel.GetGroupMsgUserListReqModel;
import com.melterel.network.net.requestmodel.GetPositionReqModel;
import com.melterel.network.net.requestmodel.GetUserMessageReqModel;
import com.melterel.network.net.responsemodel.GetGroupMemberListReqModel;
import com.melterel.network.util.L;
import com.melterel.tcp.TcpService;
import com.melterel.tcp.netty.client.Client;
import com.melterel.tcp.netty.cmd.LoginCmd;
import com.melterel.tcp.netty.vo.ConnectedMessage;
import com.melterel.tcp.netty.vo.ElectricMessage;
import com.melterel.tcp.netty.vo.GetPositionMessage;
import com.melterel.tcp.netty.vo.GpsMessage;
import com.melterel.tcp.netty.vo.GroupMessageBean;
import com.melterel.tcp.netty.vo.LocationBean;
import com.melterel.tcp.netty.vo.LocationShareSettingMessage;
import com.melterel.tcp.netty.vo.OnlineStatus;
import com.melterel.tcp.netty.vo.SettingResponseMessage;
import com.melterel.tcp.netty.vo.UserGpsMessage;
import com.melterel.tcp.netty.vo.UserMessageBean;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.DeviceInfoRepository;
import com.melterel.yswatches.cache.UserMessageRepository;
import com.melterel.yswatches.callback.UriCallback;
import com.melterel.yswatches.event.CodeHolder;
import com.melterel.yswatches.event.EventBase;
import com.melterel.yswatches.event.GroupEventType;
import com.melterel.yswatches.event.ModelBase;
import com.melterel.yswatches.receiver.BatteryReceiver;
import com.melterel.yswatches.receiver.NetworkBrodCastReceiver;
import com.melterel.yswatches.receiver.SessionExpireReceiver;
import com.melterel.yswatches.ui.ChatGroupListActivity;
import com.melterel.yswatches.ui.LoginActivity;
import com.melterel.yswatches.ui.MessageActivity;
import com.melterel.yswatches.util.AppConfig;
import com.melterel.yswatches.util.ApkUpdater;
import com.melterel.yswatches.util.AudioDownloadService;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.ImageUtils;
import com.melterel.yswatches.util.LocationConverter;
import com.melterel.yswatches.util.LocationHelper;
import com.melterel.yswatches.util.MusicPlayer;
import com.melterel.yswatches.util.PermissionRequester;
import com.melterel.yswatches.util.PrefsUtils;
import com.melterel.yswatches.util.ServiceUtils;
import com.melterel.yswatches.util.TaskExecutor;
import com.melterel.yswatches.video.CallActivity;
import com.melterel.yswatches.video.JCWrapper.CallManager;
import com.melterel.yswatches.video.JCWrapper.JCEvent.JCEvent;
import com.melterel.yswatches.video.JCWrapper.JCEvent.LoginResultEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用主页
 */
public class AppHomeActivity extends BaseActivity implements UriCallback {

    /**
     * Filled by ButterKnife.bind in initView through the generated ViewBinder, so it is null until
     * initView has run.
     */
    @Bind(R.id.tabs_rg)
    RadioGroup mTabRadioGroup;

    /**
     * One request code serves two paths: the overlay settings screen result in onActivityResult
     * and the matching case in onRequestPermissionsResult.
     */
    public static final int REQUEST_OVERLAY_PERMISSION = 0x1001;
    /**
     * Context.RECEIVER_NOT_EXPORTED (API 33)
     */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
    /**
     * PendingIntent.FLAG_IMMUTABLE, which the platform requires from API 31.
     */
    private static final int PENDING_INTENT_FLAGS = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : 0;
    /**
     * Both the group and the user notifications post to this channel; createNotificationChannel
     * registers it on API 26+ before each notify.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "message";
    /**
     * 用户信息
     */
    private UserInfo userInfo;
    /**
     * Snapshot taken from YSApp in initData; it is used only to ask the server for unread group
     * messages at startup.
     */
    private List<UserGroup> userGroups;
    /**
     * The group whose id equals YSApp.instance.latestId, marked selected in initData; it stays
     * null when no group matches.
     */
    private com.melterel.network.entity.UserGroup currentGroup;
    /**
     * Position i tags fragments.get(i), and selectTab uses the same index, so the tag order, the
     * fragment list order and the radio-button mapping must stay aligned.
     */
    private String[] TAB_TAGS = {"home", "position", "message", "me"};
    /**
     * fragments集
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the tab last shown by selectTab; -1 until the first selection.
     */
    private int currentTab = -1;
    /**
     * Null until the first battery broadcast arrives; LocationConverter receives it as is, so a
     * fix taken before that gets a null level.
     */
    private Integer batteryLevel;
    /**
     * The receivers are kept in fields so onDestroy can unregister the same instances that
     * initData registered.
     */
    private BatteryReceiver batteryReceiver;
    private NetworkBrodCastReceiver networkReceiver;
    private SessionExpireReceiver sessionExpireReceiver;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_app_home);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Clearing first means a repeated initData rebuilds the list instead of appending a second
        // set of four.
        fragments.clear();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager restores fragments under their
        // tags; reusing them keeps setupFragments from adding duplicates to the container.
        HomeFragment homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(TAB_TAGS[0]);
        MapFragment mapFragment = (MapFragment) fragmentManager.findFragmentByTag(TAB_TAGS[1]);
        MessageFragment messageFragment = (MessageFragment) fragmentManager.findFragmentByTag(TAB_TAGS[2]);
        MeFragment meFragment = (MeFragment) fragmentManager.findFragmentByTag(TAB_TAGS[3]);
        fragments.add(homeFragment == null ? HomeFragment.newInstance("", "") : homeFragment);
        fragments.add(mapFragment == null ? MapFragment.newInstance("", "") : mapFragment);
        fragments.add(messageFragment == null ? MessageFragment.newInstance("", "") : messageFragment);
        fragments.add(meFragment == null ? MeFragment.newInstance("", "") : meFragment);
        Intent intent = new Intent(this, TcpService.class);
        // From API 26 a background service must be started with startForegroundService, and the
        // service then has to call startForeground itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        // Location tracking and directory setup wait until the permission listener reports a
        // grant.
        requestPermissions();
        // Registering before the fetches below means events posted from their callbacks, such as
        // GroupEventType(6), also reach this activity's subscribers.
        EventBus.getDefault().register(this);
        userInfo = YSApp.instance.getUserInfo();
        userGroups = YSApp.instance.getGroups();
        // Skipped for a null or empty list, so no request is sent with an empty id list.
        if (userGroups != null && !userGroups.isEmpty()) {
            fetchGroupMsgUsers(userGroups);
        }
        currentGroup = YSApp.instance.getGroupById(YSApp.instance.latestId);
        if (currentGroup != null) {
            currentGroup.setSelected(true);
        }

        // 注册电量获取
        batteryReceiver = new BatteryReceiver(new BatteryReceiver.OnBatteryLevelListener() {
            @Override
            public void onBatteryLevel(int status, int level) {
                batteryLevel = level;
            }
        });
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
        // soon as it is registered, and batteryLevel is filled early.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);

        //注册网络状态变化广播
        networkReceiver = new NetworkBrodCastReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);

        // 注册session过期广播
        sessionExpireReceiver = new SessionExpireReceiver(new SessionExpireReceiver.OnSessionExpireListener() {
            @Override
            public void onSessionExpired() {
                AppHomeActivity.this.onSessionExpired();
            }
        });
        IntentFilter sessionFilter = new IntentFilter("com.ecell.watch.token.expire");
        // On API 33+ the not-exported flag limits this receiver to broadcasts sent from inside
        // this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(sessionExpireReceiver, sessionFilter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sessionExpireReceiver, sessionFilter);
        }

        //菊风云视频的登陆
        if (!CallManager.getInstance().isLoggedIn()) {
            // Logs in only when the call manager is not yet logged in; the outcome comes back as a
            // LOGIN JCEvent handled in onEvent.
            CallManager.getInstance().client.login(YSApp.instance.getUserInfo().getUserId() + "", "YOUR_JC_PASSWORD");
        }

        //判断是否有弹出窗口/锁屏显示/显示悬浮窗口权限
        showOverlayPermissionDialog();

        //用户消息
        fetchUserMessages();

    }

    /**
     * * 请求悬浮权限
     */
    private void showOverlayPermissionDialog() {
        // Settings.canDrawOverlays exists only from API 23; below that the overlay permission is
        // granted at install, so no dialog is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // 提示用户在设置页面勾选后台权限
            new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("视频通话,请允许后台弹出窗口/锁屏显示/显示悬浮窗")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The result returns to onActivityResult with
                            // REQUEST_OVERLAY_PERMISSION, where the permission is checked again.
                            startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);

                        }
                    }).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A denial only shows a toast; the dialog is not opened again until the next initData.
        if (requestCode == REQUEST_OVERLAY_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            showLongToast("显示悬浮窗口未授权,请先授权");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to PermissionRequester lets it call the onGranted or onDenied listener set in
        // requestPermissions.
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_OVERLAY_PERMISSION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    showLongToast("显示悬浮窗口未授权,请先授权");
                }
                break;
            default:
                break;
        }
    }

    private void fetchUserMessages() {
        // Asks for page 1 with 10 entries of type "2", the same type that onUserMessage routes
        // into the chat list.
        IUserProvide userProvide = UserProvide.getInstance();
        GetUserMessageReqModel model = new GetUserMessageReqModel();
        model.setToken(userInfo.getToken());
        model.setPageNo(1);
        model.setPageSize(10);
        model.setMsgType("2");

        // Failure and network error are ignored, so onUserMessagesLoaded never runs and the
        // notification fetch chained from it is skipped too.
        userProvide.getUserMessage(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object object) {
                onUserMessagesLoaded(object);
            }

            @Override
            public void onFailure(Object object, Object object2) {

            }

            @Override
            public void onNetWorkError() {

            }
        }, false, "");
    }

    private void onUserMessagesLoaded(Object object) {
        // The notification fetch is chained here, so it runs only after the chat request succeeds,
        // even when that result is null.
        fetchNotificationMessages();
        if (object != null) {
            final List<UserMessage> messages = (List<UserMessage>) object;
            // The in-memory chat list is replaced even when the page is empty.
            YSApp.instance.chatMessages = messages;
            //消息存数据库
            if (!messages.isEmpty()) {
                // Saving runs on TaskExecutor, off the main thread; an empty page leaves the
                // stored messages untouched.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before saving makes the stored chat messages match this page
                        // exactly.
                        UserMessageRepository.getInstance().clear();
                        UserMessageRepository.getInstance().saveAll(messages);
                    }
                });
            }
        }
    }

    private void fetchNotificationMessages() {
        IUserProvide userProvide = UserProvide.getInstance();
        GetUserMessageReqModel model = new GetUserMessageReqModel();
        model.setToken(userInfo.getToken());
        model.setPageNo(1);
        model.setPageSize(10);
        model.setMsgType("1");

        userProvide.getUserMessage(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object object) {
                onNotificationMessagesLoaded(object);
            }

            @Override
            public void onFailure(Object object, Object object2) {

            }

            @Override
            public void onNetWorkError() {

            }
        }, false, "");
    }

    private void onNotificationMessagesLoaded(Object object) {
        if (object != null) {
            final List<UserMessage> messages = (List<UserMessage>) object;
            // Type "1" results replace YSApp's push message list.
            YSApp.instance.pushMessages = messages;
            //消息存数据库
            if (!messages.isEmpty()) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the chat path, nothing is cleared first, so these rows are added
                        // to whatever the repository already holds.
                        UserMessageRepository.getInstance().saveAll(messages);
                    }
                });
            }
        }
    }


    /**
     * 获取用户所有群未读消息
     *
     * @param userGroups 用户组
     */
    private void fetchGroupMsgUsers(List<UserGroup> userGroups) {
        IUserProvide userProvide = UserProvide.getInstance();
        GetGroupMsgUserListReqModel model = new GetGroupMsgUserListReqModel();
        // The request carries the id of every group the user belongs to, in list order.
        model.setList(extractGroupIds(userGroups));
        model.setToken(userInfo.getToken());

        userProvide.getGroupMsgUserList(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    List<GroupMsgList> msgLists = (List<GroupMsgList>) object;
                    // A null result means nothing is stored and no event is posted.
                    saveGroupMessages(msgLists);
                }
            }

            @Override
            public void onFailure(Object object, Object object2) {

            }

            @Override
            public void onNetWorkError() {

            }
        }, false, "");
    }

    private List<Long> extractGroupIds(List<UserGroup> userGroups) {
        List<Long> longList = new ArrayList<>();
        for (UserGroup group : userGroups) {
            longList.add(group.getId());
        }
        return longList;
    }

    private void saveGroupMessages(List<GroupMsgList> msgLists) {
        for (GroupMsgList lists : msgLists) {
            // Each server entry is filed under its group id as a string key, the same key form
            // used by setCounter.
            YSApp.instance.addGroupMessages(lists.getGroupId() + "", lists.getGroupMsgList());
            YSApp.instance.setCounter(lists.getGroupId() + "", new Integer(2));
        }
        // The unread event is posted only when YSApp reports unread group messages after the
        // merge.
        if (YSApp.instance.hasUnreadGroupMessages()) {
            EventBus.getDefault().post(new GroupEventType(6));
        }

    }

    /**
     * 菊风云视频的登陆
     *
     * @param event 事件
     */
    @Subscribe
    public void onEvent(JCEvent event) {
        // LOGIN events report the login started in initData; CALL_ADD events open the call screen;
        // other event types are ignored.
        if (event.getEventType() == JCEvent.EventType.LOGIN) {
            // A LOGIN event is always a LoginResultEvent, which this cast relies on.
            LoginResultEvent loginEvent = (LoginResultEvent) event;
            if (loginEvent.success) { //success
                // The call manager is told about a success here, and isLoggedIn in initData
                // depends on that state.
                CallManager.getInstance().onLoginSuccess(YSApp.instance.getUserInfo().getUserId() + "", "YOUR_JC_PASSWORD");
                L.e("菊风云视频登录成功");
            } else {
                L.e("菊风云视频登录失败错误码:" + loginEvent.errorCode);
                // A failed login is only reported; no retry is made here.
                showLongToastResId(R.string.prompt_login_fail);

            }
        } else if (event.getEventType() == JCEvent.EventType.CALL_ADD) {
            // The flag is read only for the log line below; it does not change whether
            // CallActivity opens.
            boolean isVideoCallFailed = PrefsUtils.isVideoCallFailed(this);
            Intent intent = new Intent(this, CallActivity.class);
            // CLEAR_TOP brings an existing CallActivity forward by finishing any activities above
            // it instead of stacking a second call screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Log.e("netty", "收到视频通话:" + isVideoCallFailed);
        }
    }

    private void requestPermissions() {
        // Asks for location, camera, microphone and storage together; the listener fires once for
        // the whole set, and denial does nothing.
        PermissionRequester.with(this).permissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setListener(new PermissionRequester.PermissionListener() {
                    @Override
                    public void onGranted() {
                        // Both calls hand their work to TaskExecutor, so the grant callback
                        // returns at once.
                        startLocationUpdates();
                        refreshDeviceData();
                    }

                    @Override
                    public void onDenied() {
                    }
                }).request();
    }

    private void startLocationUpdates() {
        // The same runnable is also posted by onResume, so it stops any existing client before a
        // new one starts.
        TaskExecutor.getInstance().execute(restartLocationTask);
    }

    private void refreshDeviceData() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on TaskExecutor so the file-system work stays off the main thread.
                clearCaches();
            }
        });
    }

    private void onSessionExpired() {
        L.e("---session 过期----");
        //停止服务
        Intent intent = new Intent(this, TcpService.class);
        // The TCP service is stopped first so no further socket traffic runs on the expired
        // session.
        stopService(intent);
        // Clearing the saved password keeps the login screen from signing in again with the old
        // credentials.
        PrefsUtils.putValue(this, "password", "");
        YSApp.instance.clearAllData();
        // 跳转到登录页面
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK finishes every activity in the task, this one included, so back cannot return
        // to the home screen.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }

    private void clearCaches() {
        // Creates four directories from AppConfig, one per call, that later downloads and
        // recordings write into.
        ImageUtils.createDirectory(AppConfig.appDir);
        ImageUtils.createDirectory(AppConfig.iconDir);
        ImageUtils.createDirectory(AppConfig.recordDir);
        ImageUtils.createDirectory(AppConfig.chatDir);
    }

    private void startLocation() {
        // The user's frequency is multiplied by 60 000 for LocationHelper; a null frequency
        // becomes 2, giving 120 000, and a frequency of 5 gives 300 000.
        if (!CommonUtil.isNull(userInfo)) {
            Integer freq = userInfo.getFrequency();
            if (freq == null) {
                freq = 2;
            }
            locationClient = new LocationHelper(freq * 60 * 1000, AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        } else {
            // Without user info the helper's own default settings apply.
            locationClient = new LocationHelper();
        }
        // Each fix reported by the helper goes to handleLocation.
        locationClient.start(this, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                handleLocation(aMapLocation);
            }
        });
        L.e("========== start location =============");

    }

    private void handleLocation(AMapLocation location) {
        if (null != location) {
            // AMap reports a successful fix with error code 0; any other code is only logged.
            if (location.getErrorCode() == 0) {
                UserGpsMessage gpsMessage = LocationConverter.toUserGpsMessage(location, batteryLevel);
                // lastLatLng and lastGpsMessage are cached in YSApp so onGetPosition can answer a
                // server request when no fresh fix is available.
                YSApp.instance.lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                YSApp.instance.lastGpsMessage = gpsMessage;
                // The fix is always cached, but it is sent only while the TCP client is logged in;
                // the user id is set just before it is serialised to JSON.
                if (Client.isIsLogin()) {
                    gpsMessage.setUserId(userInfo.getUserId());
                    Client.send(new Gson().toJson(gpsMessage));
                }
                L.e(String.format("send loc=%s", new Gson().toJson(gpsMessage)));
            } else {
                L.e("AmapError", "ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
            }
        }
    }


    private LocationHelper locationClient;
    /**
     * Created while the activity is built on the main thread, so both posted tasks run there.
     */
    private Handler handler = new Handler();
    /**
     * Posted by onResume 5 seconds after the service is restarted, which gives it time to start
     * before binding.
     */
    private Runnable bindTcpServiceTask = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(AppHomeActivity.this, TcpService.class);
            // bindService returns true once the request is accepted, before onServiceConnected, so
            // onDestroy can unbind even if the connection never completes.
            serviceBound = bindService(intent, tcpServiceConnection, Context.BIND_AUTO_CREATE);
        }
    };
    /**
     * Stops the current client before startLocation replaces it. Posted on the main thread after
     * a resume, and run on TaskExecutor once location is granted.
     */
    private Runnable restartLocationTask = new Runnable() {
        @Override
        public void run() {
            if (CommonUtil.isNotNull(locationClient)) {
                locationClient.stop();
            }
            startLocation();
        }
    };
    /**
     * Lets onDestroy unbind only once bindService has succeeded.
     */
    private boolean serviceBound;
    private ServiceConnection tcpServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Also set on connection, which covers a connection arriving after the bind call
            // returned.
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays in place until unbindService is called.
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before setupFragments, which sets a listener on mTabRadioGroup.
        ButterKnife.bind(this);
        setupFragments();
        // The update check is started on every initView.
        ApkUpdater updater = new ApkUpdater(this);
        updater.checkUpdate(false);
    }


    /**
     * Needs the list filled by initData: it is indexed in parallel with TAB_TAGS, and with an
     * empty list selectTab(0) would throw.
     */
    private void setupFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            Fragment oldFragment = fragmentManager.findFragmentByTag(TAB_TAGS[i]);
            // Fragments that the FragmentManager already holds under this tag are left in place;
            // only missing ones are added.
            if (oldFragment == null)
                transaction.add(R.id.fragment_container, fragment, TAB_TAGS[i]);
        }
        // commitAllowingStateLoss lets the commit go through even after the instance state has
        // been saved, at the cost of losing this change if the activity is then restored.
        transaction.commitAllowingStateLoss();
        mTabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to list indices 0 to 3; any other id is ignored.
                switch (checkedId) {
                    case R.id.tab_home:
                        selectTab(0);
                        break;
                    case R.id.tab_position:
                        selectTab(1);
                        break;
                    case R.id.tab_message:
                        selectTab(2);
                        break;
                    case R.id.tab_me:
                        selectTab(3);
                        break;
                    default:
                        break;
                }
            }
        });
        // Shows the home tab directly, so the first screen does not depend on a radio check event.
        selectTab(0);
    }

    private void selectTab(int index) {
        currentTab = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every fragment is hidden and then only the chosen one is shown, in one transaction, so
        // exactly one tab is visible after the commit.
        hideAllFragments(transaction);
        Fragment fragment = fragments.get(index);
        transaction.show(fragment);

        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        for (Fragment f : fragments) {
            transaction.hide(f);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnected(ConnectedMessage message) {
        // Each new TCP connection is followed by a login command with the user id; nothing is sent
        // when no user is stored.
        if (YSApp.instance.getUserInfo() != null) {
            Client.send(LoginCmd.buildCmd(String.valueOf(YSApp.instance.getUserInfo().getUserId())));
        }
    }


    /**
     * 收到别的设备的坐标
     *
     * @param gpsMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void onGpsMessage(GpsMessage gpsMessage) {
        // Priority 100 lets this subscriber update YSApp and the database before lower-priority
        // subscribers see the same message.
        LocationBean bean = gpsMessage.getLoc();
        if (!CommonUtil.isNull(bean)) {
            Double lat = bean.getLat();
            Double lng = bean.getLon();
            // Both coordinates must be present and strictly positive: 22.5, 114.0 passes, while
            // 0.0 or any negative value is logged as bad and dropped.
            if (!CommonUtil.isNull(lat) && !CommonUtil.isNull(lng) && !(lat <= 0) && !(lng <= 0)) {
                YSApp.instance.updateDeviceGps(gpsMessage);
                YSApp.instance.updateMemberGps(gpsMessage);

                //更新到数据库
                DeviceInfoRepository.getInstance().updateLocation(gpsMessage);
                // The battery level carried in the GPS message is copied onto the member with the
                // same sensor id.
                YSApp.instance.setMemberElectricQuantity(gpsMessage.getSensorId(), gpsMessage.getPower());

            } else {
                L.e("bad gps message!!!");
            }
        }

    }

    /**
     * 聊天消息
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMessage(UserMessageBean bean) {
        // Every incoming message is first saved and shown as a notification, before it is routed
        // by type.
        final UserMessage message = UserMessageRepository.getInstance().toEntity(bean);
        UserMessageRepository.getInstance().save(message);
        showUserNotification(message);
        L.e("收到用户消息：" + message);
        // Type "2" goes to the chat list; every other type goes to the push message list.
        if ("2".equalsIgnoreCase(message.getType())) {
            YSApp.instance.addChatMessage(message);
            //通知聊天列表有新的消息
            EventBus.getDefault().post(new GroupEventType(4));
            if ("out_fence".equalsIgnoreCase(message.getSubType())) {
            } else if ("in_fence".equalsIgnoreCase(message.getSubType())) {

            }
        } else {
            YSApp.instance.addPushMessage(message);
            EventBus.getDefault().post(new GroupEventType(5)); //消息中心

            if (message.getFromUserid().equals(userInfo.getUserId() + "")) {

            }

            // When a device joins or leaves a group, both the group list and that group's members
            // are reloaded.
            if ("device_join_group".equalsIgnoreCase(message.getSubType()) || "device_remove_group".equalsIgnoreCase(message.getSubType())) {
                //刷新群列表
                fetchGroupList(message);
                //获取该分组的群成员信息
                fetchGroupMembers(message);
            } else if ("user_exit_group".equalsIgnoreCase(message.getSubType()) || "user_join_group".equalsIgnoreCase(message.getSubType()) || "user_remove_group".equalsIgnoreCase(message.getSubType())) {
                //刷新群列表和该分组的群成员信息
                fetchGroupList(message);
                fetchGroupMembers(message);
            }

        }
        //SOS报警
        if (message.getContent().contains("SOS")) {
            MusicPlayer.getInstance(3).playRawResource(getApplicationContext(), R.raw.sos_alarm);
        }
    }


    private void fetchGroupList(UserMessage message) {
        IUserProvide userProvide = UserProvide.getInstance();
        GetGroupListReqModel model = new GetGroupListReqModel();
        model.setToken(userInfo.getToken());

        userProvide.getGroupList(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object object) {
                // Replaces YSApp's group list and posts GroupEventType(3); a null result changes
                // nothing.
                onGroupListLoaded(object);
                Log.e("netty", "刷新用户群列表成功");
            }

            @Override
            public void onFailure(Object object, Object object2) {
            }

            @Override
            public void onNetWorkError() {
            }
        }, false, "");
    }

    private void onGroupListLoaded(Object object) {
        if (object != null) {
            List<com.melterel.network.entity.UserGroup> groups = (List<com.melterel.network.entity.UserGroup>) object;
            YSApp.instance.setGroups(groups);
            EventBus.getDefault().post(new GroupEventType(3));
        }
    }

    /**
     * 获取群成员
     *
     * @param message 消息
     */
    private void fetchGroupMembers(final UserMessage message) {
        IUserProvide userProvide = UserProvide.getInstance();
        GetGroupMemberListReqModel model = new GetGroupMemberListReqModel();
        // Uses the group id from the message that triggered the reload.
        model.setGroupId(message.getGroupId());
        model.setToken(userInfo.getToken());
        userProvide.getGroupMemberList(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object object) {
                // The device list is reloaded on success, failure and network error alike, so it
                // follows every member request.
                onGroupMembersLoaded(object, message);
                refreshDeviceList();
                Log.e("netty", "刷新用户群成员成功");
            }

            @Override
            public void onFailure(Object object, Object object2) {
                refreshDeviceList();
            }

            @Override
            public void onNetWorkError() {
                refreshDeviceList();
            }
        }, false, "");
    }

    private void onGroupMembersLoaded(Object object, UserMessage message) {
        if (object != null) {
            Group group = (Group) object;
            YSApp.instance.setGroupMembers(group.getGroupId() + "", group.getMembers());
            // The event carries the message subtype and target id so listeners can tell which
            // change caused the reload.
            GroupEventType event = new GroupEventType(1, message.getSubType(), message.getTargetId());
            EventBus.getDefault().post(event);
        }
    }

    private void refreshDeviceList() {
        IUserProvide userProvide = UserProvide.getInstance();
        GetDeviceListReqModel model = new GetDeviceListReqModel();
        model.setToken(userInfo.getToken());
        userProvide.getDeviceList(this, model, new OperationCallback() {
            @Override
            public void onSuccess(final Object object) {
                // ModelBase is posted whether or not data came back, so listeners always get a
                // refresh signal.
                if (object == null) {
                    EventBus.getDefault().post(new ModelBase());
                } else {
                    final List devices = (List) object;
                    YSApp.instance.setDevices(devices);
                    EventBus.getDefault().post(new ModelBase());
                    // The database write runs on a new thread after the in-memory list and the
                    // event are already updated.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list keeps the devices already stored instead of clearing
                            // them.
                            if (devices == null || devices.isEmpty()) {
                                L.e("RefreshDeviceList is empty");
                            } else {
                                DeviceInfoRepository.getInstance().clear();
                                DeviceInfoRepository.getInstance().saveAll(devices);
                            }
                        }
                    }).start();
                }

            }

            @Override
            public void onFailure(Object object, Object object2) {
                try {
                    // ModelBase is posted only when the second failure value is the integer 0; a
                    // value of another type throws on the cast, and the catch swallows it.
                    if (object2 != null && (int) object2 == 0) {
                        EventBus.getDefault().post(new ModelBase());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetWorkError() {

            }
        }, false, "");
    }

    private Point getScreenSize() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * 设置回执
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingResponse(SettingResponseMessage message) {
        // Setting replies are only logged.
        L.e("ui tcp message = " + new Gson().toJson(message));
    }

    /**
     * 电量
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onElectricMessage(ElectricMessage message) {
        L.e("ui tcp message = " + new Gson().toJson(message));
        //更新到数据库
        DeviceInfoRepository.getInstance().updateElectricity(message);
        //更新到监听器
        YSApp.instance.updateDeviceElectric(message);
        YSApp.instance.updateMemberElectric(message);
    }

    /**
     * Priority 64 delivers this before default-priority subscribers, and in the default posting
     * thread mode cancelEventDelivery is allowed, so the bean stops here and lower-priority
     * subscribers never receive it.
     */
    @Subscribe(priority = 64)
    public void onGroupMessage(GroupMessageBean bean) {
        GroupMessage groupMessage = CommonUtil.toGroupMessage(bean);
        if (groupMessage.getMsgType() == 3) {
            // Type 3 messages start an audio download in AudioDownloadService, which keeps the
            // network work off this thread.
            downloadAudio(groupMessage, 2);
        }
        YSApp.instance.addGroupMessage(groupMessage);
        EventBus.getDefault().cancelEventDelivery(bean);
        // The bean is cancelled before this event is posted, so the new event is delivered
        // separately and is not affected.
        afterGroupMessage();
        showGroupNotification(bean);
    }

    private void showGroupNotification(GroupMessageBean bean) {
        String content = "";
        // Types 3 and 2 show a placeholder after the sender's nickname, type 1 shows the text, and
        // any other type shows an empty body.
        if (bean.getMsgType() == 3) {
            content = String.format("%s:[语音]", bean.getFromNickName());
        } else if (bean.getMsgType() == 2) {
            content = String.format("%s:[图片]", bean.getFromNickName());
        } else if (bean.getMsgType() == 1) {
            content = StringEscapeUtils.unescapeJava(bean.getContent());
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, ChatGroupListActivity.class);
        // Tapping the notification opens the group chat list.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PENDING_INTENT_FLAGS);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, createNotificationChannel(manager))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(bean.getFromNickName())
                .setContentText(content)
                .setAutoCancel(true)
                .setVibrate(new long[]{0, 1000, 1000, 1000})
                .setLights(Color.GREEN, 1000, 2000)
                .setDefaults(Build.VERSION.SDK_INT >= 27 ? 0 : Notification.DEFAULT_SOUND)
                .setContentIntent(pi);
        if (Build.VERSION.SDK_INT >= 27) {
            //声音
            MusicPlayer.getInstance(1).playRawResource(this, R.raw.msg_receive_sound);
        }
        // The message id is the notification id, so a repeated id replaces the earlier
        // notification rather than adding another.
        manager.notify(bean.getId().intValue(), builder.build());
    }


    /**
     * 后台刷新定位信息
     *
     * @param holder
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationRefreshEvent(CodeHolder holder) {
        // Restarts tracking only if a client exists, unlike restartLocationTask, which also starts
        // one when none exists yet.
        if (CommonUtil.isNotNull(locationClient)) {
            locationClient.stop();
            startLocation();
        }
    }


    /**
     * 服务器请求gps坐标
     *
     * @param object
     */
    @Subscribe
    public void onGetPosition(GetPositionMessage object) {
        // The last fix is used when there is one; otherwise the cached lastGpsMessage is sent
        // unchanged, and when neither exists no reply is sent.
        if (CommonUtil.isNotNull(locationClient)) {
            AMapLocation location = locationClient.getLastLocation();
            if (CommonUtil.isNotNull(location)) {
                // The reply uses the same conversion and caching as handleLocation, then sets the
                // user id before it is sent.
                UserGpsMessage gpsMessage = LocationConverter.toUserGpsMessage(location, batteryLevel);
                YSApp.instance.lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                YSApp.instance.lastGpsMessage = gpsMessage;
                /**
                 * 回包
                 */
                if (Client.isIsLogin()) {
                    gpsMessage.setUserId(userInfo.getUserId());
                    Client.send(new Gson().toJson(gpsMessage));
                }
            } else {
                if (CommonUtil.isNotNull(YSApp.instance.lastGpsMessage))
                    sendIfLoggedIn(new Gson().toJson(YSApp.instance.lastGpsMessage));
            }

        } else {
            if (CommonUtil.isNotNull(YSApp.instance.lastGpsMessage))
                sendIfLoggedIn(new Gson().toJson(YSApp.instance.lastGpsMessage));
        }

    }

    /**
     * Sends the given object only while the TCP client is logged in and drops it otherwise.
     */
    private void sendIfLoggedIn(Object object) {
        if (Client.isIsLogin()) {
            Client.send(object);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationShareSetting(LocationShareSettingMessage message) {
        // Share setting changes are handed straight to YSApp.
        YSApp.instance.updateMemberShareSetting(message);
    }

    /**
     * 更新在线状态
     *
     * @param onlineStatus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlineStatus(OnlineStatus onlineStatus) {
        YSApp.instance.updateMemberOnline(onlineStatus);
        // The charge level is updated only when the status carries one, so a missing value keeps
        // the member's last known level.
        if (onlineStatus.getElectricity() != null) {
            YSApp.instance.setMemberElectricQuantity(onlineStatus.getMemberId(), onlineStatus.getElectricity());
        }
        L.e("刷新用户在线状态(" + onlineStatus.getOnline() + ")");
    }

    private void afterGroupMessage() {
        // Posted after every incoming group message so listeners can refresh their unread state.
        EventBus.getDefault().post(new GroupEventType(6));
    }

    private void downloadAudio(GroupMessage message, int audioType) {
        Intent downloadIntent = new Intent(this, AudioDownloadService.class);
        // The service gets the whole message as an extra along with the audio type.
        downloadIntent.putExtra("group_message", message);
        downloadIntent.putExtra("download_audio_type", audioType);
        startService(downloadIntent);
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing, so this activity and its
        // registrations stay alive.
        goToDesktop();
    }

    public void goToDesktop() {
        /**
         * 返回桌面
         */

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK is needed to start the launcher's home activity in its own task.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(homeIntent);

    }

    /**
     * From API 26 a notification shows only on a channel; creating an existing channel again does
     * nothing.
     */
    private String createNotificationChannel(NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_HIGH));
        }
        return NOTIFICATION_CHANNEL_ID;
    }

    private void showUserNotification(UserMessage message) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MessageActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PENDING_INTENT_FLAGS);
        // User notifications open MessageActivity and always use the default sound, unlike group
        // notifications, which switch to MusicPlayer from API 27.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, createNotificationChannel(manager))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(message.getNickName())
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setVibrate(new long[]{0, 1000, 1000, 1000})
                .setLights(Color.GREEN, 1000, 2000)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pi);
        // As with group notifications, a repeated message id replaces the earlier notification.
        manager.notify(message.getId().intValue(), builder.build());
    }

    /**
     * The message tab's fragments report to their host activity, which must be a UriCallback.
     */
    @Override
    public void onUriResult(Uri uri) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String flag = intent.getStringExtra("flag");
            // Only the refresh_location flag with a device_info extra starts a position request;
            // any other flag is only logged.
            if ("refresh_location".equals(flag)) {
                DeviceInfo device = (DeviceInfo) intent.getSerializableExtra("device_info");
                if (device != null) {
                    requestDevicePosition(device);
                }
            }
            L.e("flag = " + flag);
        }
    }

    private void requestDevicePosition(DeviceInfo device) {
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        GetPositionReqModel model = new GetPositionReqModel();
        model.setCompanyCode(device.getCompanyCode());
        model.setBrandCode(device.getBrandCode());
        // The request sends the device's company, brand and QR codes with type 1 and the user's
        // token.
        model.setType(1);
        model.setMelterelQrCode("" + device.getMelterelQrCode());
        model.setToken(userInfo.getToken());
        // No callback here uses the reply.
        deviceProvide.getPosition(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onFailure(Object object, Object object2) {

            }

            @Override
            public void onNetWorkError() {

            }
        }, false, "");

    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean running = ServiceUtils.isServiceRunning(this, TcpService.class.getName());
        // If the service is not running it is restarted, and a bind is scheduled 5 seconds later.
        if (!running) {
            startService(new Intent(this, TcpService.class));
            handler.postDelayed(bindTcpServiceTask, 5000);
        }
        L.e("=== running >>===(" + running + ")===>>====");
        // Location is restarted 3 seconds after every resume, replacing the running client.
        handler.postDelayed(restartLocationTask, 3 * 1000);

        //主动刷新
        EventBus.getDefault().post(new EventBase());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tasks keeps a delayed bind or location restart from running after
        // the activity is gone.
        handler.removeCallbacks(bindTcpServiceTask);
        handler.removeCallbacks(restartLocationTask);
        EventBus.getDefault().unregister(this);
        // These unregister calls match the three receivers registered in initData.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(networkReceiver);
        unregisterReceiver(sessionExpireReceiver);
        if (locationClient != null) {
            locationClient.stop();
        }
        // unbindService throws if the connection is no longer bound, so the call is guarded by
        // serviceBound and wrapped in a try.
        try {
            if (serviceBound) {
                unbindService(tcpServiceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
