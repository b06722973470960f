/*
 * Runs the app's home screen: a map of the selected group's members, a group switcher, a
 * per-member command menu, and handlers for messages pushed by the TCP service through EventBus.
 * initData reads the cached user, groups and members from YSApp, starts TcpService and registers
 * the battery, network and token-expiry receivers; initView builds the adapters and the map;
 * onResume re-syncs the member list and markers and restarts local location reporting. Location
 * fixes from LocationHelper flow through handleLocation to Client.send, while server GPS pushes
 * are queued and drained one at a time by gpsHandler. The members and menuItems lists,
 * selectedGroup, selectedMember and the info-window TextViews are shared state: renderInfoWindow
 * binds those views and the render methods write into them.
 */
package com.melterel.yswatches.ui;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.nightonke.boommenu.BoomMenuButton;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.DeviceProvide;
import com.melterel.network.api.provide.IDeviceProvide;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.DeviceFunc;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.Group;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.GroupMessage;
import com.melterel.network.entity.GroupMsgList;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.entity.UserMessage;
import com.melterel.network.net.requestmodel.BaseDeviceReqModel;
import com.melterel.network.net.requestmodel.BaseLocatorReq;
import com.melterel.network.net.requestmodel.GetDeviceListReqModel;
import com.melterel.network.net.requestmodel.GetGroupListReqModel;
import com.melterel.network.net.requestmodel.GetGroupMsgUserListReqModel;
import com.melterel.network.net.requestmodel.GetPositionReqModel;
import com.melterel.network.net.requestmodel.SetUploadIntervalReqModel;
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
import com.melterel.yswatches.adapter.DeviceSettingAdapter;
import com.melterel.yswatches.adapter.GrayscaleMemberAdapter;
import com.melterel.yswatches.adapter.HeaderFooterRecyclerAdapter;
import com.melterel.yswatches.adapter.UserGroupAdapter;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.DeviceInfoRepository;
import com.melterel.yswatches.cache.MenuFuncRepository;
import com.melterel.yswatches.cache.UserMessageRepository;
import com.melterel.yswatches.event.CodeHolder;
import com.melterel.yswatches.event.GroupEventType;
import com.melterel.yswatches.event.SwitchState;
import com.melterel.yswatches.receiver.BatteryReceiver;
import com.melterel.yswatches.receiver.NetworkBrodCastReceiver;
import com.melterel.yswatches.receiver.SessionExpireReceiver;
import com.melterel.yswatches.util.AudioDownloadService;
import com.melterel.yswatches.util.AmapErrorHandler;
import com.melterel.yswatches.util.ApkUpdater;
import com.melterel.yswatches.util.AppConfig;
import com.melterel.yswatches.util.BoomMenuButtons;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.CurrentInfoStore;
import com.melterel.yswatches.util.DeviceFuncProvider;
import com.melterel.yswatches.util.ImageUtils;
import com.melterel.yswatches.util.LocationConverter;
import com.melterel.yswatches.util.LocationHelper;
import com.melterel.yswatches.util.MapHelper;
import com.melterel.yswatches.util.MusicPlayer;
import com.melterel.yswatches.util.PermissionChecker;
import com.melterel.yswatches.util.PermissionRequester;
import com.melterel.yswatches.util.PrefsUtils;
import com.melterel.yswatches.util.ServiceUtils;
import com.melterel.yswatches.util.TaskExecutor;
import com.melterel.yswatches.util.TimeFormatUtils;
import com.melterel.yswatches.util.ViewHelper;
import com.melterel.yswatches.video.CallActivity;
import com.melterel.yswatches.video.JCWrapper.CallManager;
import com.melterel.yswatches.video.JCWrapper.JCEvent.JCEvent;
import com.melterel.yswatches.video.JCWrapper.JCEvent.LoginResultEvent;
import com.melterel.yswatches.wedgit.AlwaysMarqueeTextView;
import com.melterel.yswatches.wedgit.DialogHelper;
import com.melterel.yswatches.wedgit.GridDividerDecoration;
import com.melterel.yswatches.wedgit.GroupPopupWindow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own map info-window adapter, map-click listener, marker-click listener and
 * reverse-geocode listener; initMap wires the first three, and reverseGeocodeSelected wires the
 * geocode listener.
 */
public class MainActivity extends BaseActivity implements AMap.InfoWindowAdapter,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Message code for gpsHandler; onGpsMessage re-posts it 500 ms ahead, and each time it fires
     * one queued GpsMessage is handled.
     */
    private static final int MSG_GPS_FLUSH = 200;
    /**
     * Request code used when MeActivity and GroupActivity are opened; onActivityResult switches to
     * the first group when either returns RESULT_OK with this code.
     */
    private static final int REQUEST_GROUP_SWITCH = 0x101;
    private static final int REQUEST_GROUP_ACTIVITY = 0x102;
    /**
     * PendingIntent.FLAG_IMMUTABLE, which the platform requires from API 31.
     */
    private static final int PENDING_INTENT_FLAGS = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : 0;
    /**
     * Channel id shared by group-chat and user notifications; createNotificationChannel registers
     * it before each notification is built.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "message";

    /**
     * The same list instance is given to groupListAdapter, so selectGroup and selectFirstGroup can
     * index it with the adapter's positions.
     */
    private List<UserGroup> groupList; // 分组列表
    /**
     * Null when the user has no group or after the process was recycled; onResume tries to restore
     * it from the "myFirstGroupId" preference.
     */
    private UserGroup selectedGroup; // 当前选择的组
    private TextView networkFlagView; // 没有网络标志

    private View deviceMenuStat;  // 设备菜单和详细
    // info window 上的信息
    private TextView nickNameView;
    // 在线或离线状态
    private TextView onlineStatusView;
    // 定位类型
    private TextView locationTypeView;
    //位置
    private AlwaysMarqueeTextView locationView;

    private TextView timeView;
    // 电量信息
    private TextView electricView;
    // 所有成员按钮
    private CircleImageView allMembersButton;

    /**
     * Null while the all-members view is shown. refreshMembersView resets it, and a list or marker
     * click sets it before showMemberDetail opens the menu panel whose actions read it.
     */
    private GroupMember selectedMember;
    private GrayscaleMemberAdapter memberAdapter;
    private UserInfo userInfo;
    /**
     * Stays null until the first battery broadcast arrives, and is passed unchanged to
     * LocationConverter with every fix.
     */
    private Integer batteryLevel; // 电池状态
    private BatteryReceiver batteryReceiver;
    private NetworkBrodCastReceiver networkReceiver;
    private SessionExpireReceiver sessionExpireReceiver;

    private LocationHelper locationHelper;
    private List<DeviceFunc> defaultMenus;
    private DeviceSettingAdapter menuAdapter;

    private RecyclerView menuRecycler;

    private BoomMenuButton boomMenuButton;

    private PermissionChecker locationRequestHelper;
    private PermissionChecker storagePermissionChecker;
    private PermissionChecker callPermissionChecker;

    /**
     * Kept between openings of the upload-interval dialog, so the dialog reopens on the last
     * choice; it starts at 0 and currentIntervalSeconds maps it to seconds.
     */
    private int intervalIndex;
    /**
     * Shared by the position-mode, GPS-type and power-off dialogs; each dialog resets it to 0
     * before showing, so a choice left over from another dialog is never sent.
     */
    private int gpsTypeIndex;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initData(Bundle bundle) {
        L.e("=======Start TcpService============");
        startService(new Intent(MainActivity.this, TcpService.class));
        requestPermissions(); // 请求权限
        EventBus.getDefault().register(this);
        // 初始化用户参数
        userInfo = YSApp.instance.getUserInfo();
        // 初始化分组信息
        groupList = YSApp.instance.getGroups();
        // 初始化当前选择的群组
        selectedGroup = YSApp.instance.getGroupById(YSApp.instance.latestId);
        // The selected group's id is stored in preferences so that onResume can rebuild the
        // selection if the process is killed and YSApp's cache comes back empty.
        if(selectedGroup != null) {
            selectedGroup.setSelected(true);
            // 保存第一组ID以备缓存回收时重新加载
            PrefsUtils.putValue(MainActivity.this, "myFirstGroupId", selectedGroup.getId());
        }
        // The list is cleared and refilled in place rather than replaced, because memberAdapter,
        // built later, holds this same instance.
        this.members.clear();
        // 初始化组成员
        this.members.addAll(YSApp.instance.getGroupMembers(""+YSApp.instance.latestId));
        // The unread-message request is only made when at least one group exists; otherwise
        // collectGroupIds would send an empty id list.
        if (groupList != null && !groupList.isEmpty()) {
            loadGroupMembersMessages(groupList);
        }

        // Only the level is kept; the current-level argument is ignored. The value feeds the
        // battery field of outgoing location messages.
        batteryReceiver = new BatteryReceiver(new BatteryReceiver.OnBatteryLevelListener() {
            @Override
            public void onBatteryLevel(int current, int level) {
                batteryLevel = level;
            }
        });
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is called with the current
        // state as soon as it is registered and batteryLevel fills in right away.
        registerReceiver(batteryReceiver, batteryFilter);
        // 网络监听
        networkReceiver = new NetworkBrodCastReceiver();
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, networkFilter); // 按照CONNECTIVITY_ACTION进行过滤
        sessionExpireReceiver = new SessionExpireReceiver(new SessionExpireReceiver.OnSessionExpireListener() {
            @Override
            public void onSessionExpired() {
                MainActivity.this.onSessionExpired();
            }
        });
        // Tokens are reported as expired through this custom broadcast action; the listener
        // forwards to onSessionExpired.
        IntentFilter sessionFilter = new IntentFilter("com.ecell.watch.token.expire");
        // 注册广播接受者，接受用户token过期广播
        registerReceiver(sessionExpireReceiver, sessionFilter);

        // Built once here; showMemberDetail copies these menus into menuItems for user members and
        // for any member that is not a device.
        loadDefaultMenus();
        // Video-call login is only attempted when CallManager reports no session. The result comes
        // back asynchronously as a LOGIN JCEvent handled in onEvent.
        if (!CallManager.getInstance().isLoggedIn()) {
            CallManager.getInstance().client.login( YSApp.instance.getUserInfo().getUserId() + "", "YOUR_JC_PASSWORD");
        }
    }

    @Subscribe
    public void onEvent(JCEvent event) {
        if (event.getEventType() == JCEvent.EventType.LOGIN) {
            LoginResultEvent loginResultEvent = ((LoginResultEvent) event);
            if (loginResultEvent.success) {
                CallManager.getInstance().onLoginSuccess( YSApp.instance.getUserInfo().getUserId() + "", "YOUR_JC_PASSWORD");
                L.e("菊风云视频登录成功");
            } else {
                L.e("菊风云视频登录失败错误码:" + loginResultEvent.errorCode);
                showLongToastResId(R.string.prompt_login_fail);
            }
        } else if (event.getEventType() == JCEvent.EventType.CALL_ADD) {
            Intent intent = new Intent(MainActivity.this, CallActivity.class);
            startActivity(intent);
        }
    }
    /**
     * Stops the TCP service, blanks the saved password and clears YSApp's data before opening the
     * login screen. NEW_TASK with CLEAR_TASK empties the task, so Back cannot return to this
     * activity with the stale session.
     */
    private void onSessionExpired() {
        L.e("---session 过期----");
        // 停止TCP服务，清除密码和缓存数据，回到登录界面
        stopService(new Intent(MainActivity.this, TcpService.class));
        PrefsUtils.putValue(MainActivity.this, "password", "");
        YSApp.instance.clearAllData();
        Intent intentLogin = new Intent(MainActivity.this, LoginActivity.class);
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentLogin);
    }
    /**
     * Asks for fine location, coarse location and storage together. Only onGranted starts location
     * reporting and directory creation; a denial does nothing here, though onResume still restarts
     * location after its 3 s delay.
     */
    private void requestPermissions() {
        PermissionRequester.with(this).permissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).setListener(
                new PermissionRequester.PermissionListener() {
                    @Override
                    public void onGranted() {
                        startLocationAndSync();
                        startCacheCleanup();
                    }

                    @Override
                    public void onDenied() {
                    }
                }
        ).request();
    }

    // 启动定位服务
    private void startLocationAndSync() {
        // startLocation runs on TaskExecutor's thread, not on the UI thread that called the
        // permission listener.
        TaskExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        startLocation();
                    }
                }
        );
    }
    // 创建应用目录
    private void startCacheCleanup() {
        // clearCache creates the app's directories on a background thread, so the UI thread does
        // no file-system work.
        TaskExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        clearCache();
                    }
                }
        );
    }
    /**
     * Opens the QR-code join screen only after the camera permission is granted, and shows a toast
     * when it is refused.
     */
    private void requestCameraAndScan() {

        PermissionRequester.with(this).permissions(
                Manifest.permission.CAMERA
        ).setListener(
                new PermissionRequester.PermissionListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(MainActivity.this, GroupJoinScanActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied() {
                        showLongToast(getString(R.string.check_camera_permission));
                    }
                }
        ).request();
    }

    // MainActivity初始化时载入默认菜单
    private void loadDefaultMenus() {
        // Menus for user members, built once from DeviceFuncProvider; devices use their own menu
        // lists when they have any.
        defaultMenus = new DeviceFuncProvider(getApplicationContext()).buildDeviceFuncs();
    }

    // 启动定位过程
    private void startLocation() {
        // The user's frequency is in minutes and is converted to milliseconds for LocationHelper;
        // with a null frequency the default of 2 gives 2 * 60 * 1000 = 120000 ms. Without user
        // info, LocationHelper's own defaults apply.
        if(!CommonUtil.isNull(userInfo)) {
            Integer interval = userInfo.getFrequency();
            if (interval == null) {
                interval = 2;
            }
            // 定位间隔，单位为分钟，默认2分钟
            locationHelper = new LocationHelper(
                    interval * 60 * 1000,
                    AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            );
        } else {
            locationHelper = new LocationHelper();
        }
        // Each fix is forwarded to handleLocation, which caches it and sends it to the server
        // while logged in.
        locationHelper.start(this, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                handleLocation(aMapLocation);
            }
        });

        L.e("========== start location =============");
    }

    // 获取所有群组的群组消息

    private void loadGroupMembersMessages(List<UserGroup> groups) {
        // Fetches the message lists for every group in one request; failures and network errors
        // are ignored, so the chat indicator simply stays hidden.
        IUserProvide userProvide = UserProvide.getInstance();
        GetGroupMsgUserListReqModel model = new GetGroupMsgUserListReqModel();
        model.setList(collectGroupIds(groups));
        model.setToken(userInfo.getToken());
        OperationCallback callback = new OperationCallback() {
            @Override
            public void onSuccess(Object obj) {
                if(obj != null) {
                    List<GroupMsgList> msgLists = (List<GroupMsgList>) obj;
                    handleGroupMsgLists(msgLists);
                }
            }
            @Override
            public void onFailure(Object obj, Object errorCode) {
            }
            @Override
            public void onNetWorkError() {
            }
        };
        userProvide.getGroupMsgUserList(this, model, callback, false, "");
    }
    // 缓存每个群组的群组消息
    private void handleGroupMsgLists(List<GroupMsgList> groupMsgLists) {
        // Each group's messages are stored under its id turned into a string, the key form used
        // throughout YSApp, and that group's counter is set to 2.
        for(GroupMsgList gml: groupMsgLists) {
            YSApp.instance.addGroupMessages("" + gml.getGroupId(), gml.getGroupMsgList());
            YSApp.instance.setCounter(""+gml.getGroupId(), new Integer(2));
        }
        // The chat indicator is shown only when YSApp reports unread group messages after all
        // groups have been stored.
        if(YSApp.instance.hasUnreadGroupMessages()) {
            showChatIndicator();
        }
    }

    // 收集所有群组的ID
    private List<Long> collectGroupIds(List<UserGroup> groupList) {
        // Keeps the order of groupList; a group with a null id adds a null entry.
        List<Long> ids = new ArrayList<>();
        for(UserGroup group : groupList) {
            ids.add(group.getId());
        }
        return ids;
    }
    // 定位改变时，生成定位消息保存到YSApp，已登录时发送给服务器
    private void handleLocation(AMapLocation aMapLocation) {
        // Only fixes with error code 0 are used; any other code is logged with its error text and
        // dropped.
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0){
                // The current batteryLevel, possibly still null, is embedded in the message.
                UserGpsMessage gpsMessage = LocationConverter.toUserGpsMessage(aMapLocation, batteryLevel);
                // The fix is cached in YSApp before the login check, so onGetPositionMessage can
                // resend it later. The user id is set on that same cached object only when it is
                // sent, so a message cached while logged out carries no user id.
                YSApp.instance.lastLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                YSApp.instance.lastGpsMessage = gpsMessage;
                if(Client.isIsLogin()) {
                    gpsMessage.setUserId(userInfo.getUserId()); // 设置用户ID
                    String loc = new Gson().toJson(gpsMessage);
                    Client.send(loc); // 将定位信息发送到服务器
                }
                UserGpsMessage entity = gpsMessage;
                L.e(String.format("send loc=%s", new Gson().toJson(entity)));
            }else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                L.e("AmapError","location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }



    // 创建应用所需的目录
    private void clearCache() {
        // Creates the app's root, icon, recording and chat directories; nothing is deleted here.
        ImageUtils.createDirectory(AppConfig.appDir);
        ImageUtils.createDirectory(AppConfig.iconDir);
        ImageUtils.createDirectory(AppConfig.recordDir);
        ImageUtils.createDirectory(AppConfig.chatDir);
    }

    private View groupNameLayout;
    private TextView groupNameText;
    private ImageView groupIndicatorArrow;
    private CircleImageView chatButton;
    private ImageView chatMsgIndicator;

    private View toolbarView;
    /**
     * Tracks whether the group popup should be open; the popup's dismiss listener resets it when
     * the popup is closed by touching outside.
     */
    private boolean groupPopupShowing;
    /**
     * Created lazily on the first toggle, then reused.
     */
    private GroupPopupWindow groupPopup;
    private UserGroupAdapter groupListAdapter;

    // 初始化界面组件并设置点击监听
    @Override
    protected void initView(Bundle bundle) {
        setCustomToolbarEnabled(true);

        setLeftTextWithListener(getString(R.string.me), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MeActivity.class);
                // Opened for a result so that a RESULT_OK return switches to the first group (see
                // onActivityResult).
                startActivityForResult(intent, REQUEST_GROUP_SWITCH);
            }
        });
        // 切换到消息列表
        setRightIcon(R.mipmap.icon_msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                startActivity(intent);
            }
        });

        // 初始化分组列表适配器，点击分组进行切换
        groupListAdapter = new UserGroupAdapter(
                this, groupList, new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectGroup(position); // 分组切换
            }
        }
        );
        // 分组列表适配器的底部按钮，点击扫码加入群组
        View view = getLayoutInflater().inflate(R.layout.group_item_footer_view, null);
        // The footer row of the group list opens the camera-permission and QR-scan flow.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCameraAndScan();
            }
        });
        // 添加 FooterView
        groupListAdapter.addFooterView(view);

        toolbarView = findViewById(R.id.id_toolbar);
        groupNameLayout = findViewById(R.id.ll_group_name);
        groupNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleGroupPopup(); // 群组下拉菜单
            }
        });
        groupNameText = (TextView) findViewById(R.id.tv_group_name);
        groupIndicatorArrow = (ImageView) findViewById(R.id.iv_indicate);
        chatButton = (CircleImageView) findViewById(R.id.civ_chat);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开聊天列表
                openChatList();
            }
        });

        chatMsgIndicator = (ImageView) findViewById(R.id.iv__chat_msg_indicate);
        chatMsgIndicator.setVisibility(View.GONE);

        networkFlagView = (TextView) findViewById(R.id.tv_network_flag);
        networkFlagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击打开飞行模式设置
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivity(intent);
            }
        });
        // 默认隐藏无网络提示
        networkFlagView.setVisibility(View.GONE);

        deviceMenuStat = findViewById(R.id.device_menu_stat);
        // Returning true consumes every touch on the detail panel, so taps on it do not pass
        // through to the map underneath and trigger onMapClick.
        deviceMenuStat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        msgCountContainer = findViewById(R.id.id_msg_count);
        dataCountText = (TextView) findViewById(R.id.data_count);

        memberRecycler = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        memberRecycler.setLayoutManager(layoutManager);
        // 初始化组成员的适配器，并设置列表中的头像的点击监听
        memberAdapter = new GrayscaleMemberAdapter(this, members, new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedMember = members.get(position);
                L.e(selectedMember.toString());
                clearSelectedMember();
                showMemberDetail();
            }
        });
        // 如果有用户选择的分组
        if(selectedGroup != null) {
            groupNameText.setText(selectedGroup.getGroupName());
        } else { // 分组为空时，显示首页
            groupNameText.setText(getString(R.string.hone_page));
        }
        // 组成员的适配器末尾为全部成员按钮
        View footerMenuView = getLayoutInflater().inflate(R.layout.footer_menu_view, null);
        allMembersButton = (CircleImageView) footerMenuView.findViewById(R.id.civ_all_member);
        // 点击显示全部成员
        allMembersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMembersView();
            }
        });
        memberAdapter.addFooterView(footerMenuView);
        memberRecycler.setAdapter(memberAdapter);
        // 初始化地图
        initMap(bundle);

        // 初始化菜单项(菜单适配器)
        menuRecycler = (RecyclerView) findViewById(R.id.rv_menu);
        // Four commands per row; the divider decoration below draws the grid lines.
        GridLayoutManager menuLayoutManager = new GridLayoutManager(this, 4);
        menuRecycler.setLayoutManager(menuLayoutManager);
        // 初始化菜单适配器，菜单设置监听，进行处理
        menuAdapter = new DeviceSettingAdapter(this, menuItems, new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                handleMenuFunc(position);
            }
        });
        menuRecycler.setAdapter(menuAdapter);
        // 设置的分隔符
        menuRecycler.addItemDecoration(new GridDividerDecoration(this));
        // 检查更新
        ApkUpdater apkUpdater = new ApkUpdater(this);
        apkUpdater.checkUpdate(false);

        // 初始化底部弹出菜单
        boomMenuButton = (BoomMenuButton) findViewById(R.id.bmb);
        // Adds one text-in-circle button per piece that the menu's configured piece layout
        // defines.
        for (int i = 0; i < boomMenuButton.getPiecePlaceEnum().pieceNumber(); i++) {
            boomMenuButton.addBuilder(BoomMenuButtons.createTextInsideCircleButton());
        }
    }

    // 设备菜单点击处理
    private void handleMenuFunc(int position) {
        DeviceFunc deviceFunc = menuItems.get(position);
        if (deviceFunc.getFuncCmd() != null) {
            switch (deviceFunc.getFuncCmd()) {
                case "POSITION_CMD":
                    refreshPosition();
                    break;  // 获取位置
                case "VIEW_TRACK_CMD":
                    openTrackMap();
                    break; // 查看轨迹
                case "MONITOR_CMD":
                    confirmMonitor();
                    break; // 开启监听
                case "CALL_CMD":
                    callMember();
                    break; // 拨号
                case "HARDWARE_SET_CMD":
                    openDeviceSettings();
                    break; // 硬件设置

                case "GROUP_SET_CMD":
                    openGroupSettings();
                    break; // 管理群组

                case "ADD_MEMBER_CMD":
                    openAddMember();
                    break; // 添加成员

                case "P2D_TRACK_CMD":
                    showPositionModeDialog();
                    break; // 获取定位
                case "P2D_TRACK_INT_CMD":
                    showTrackIntervalDialog();
                    break; // 轨迹间隔
                case "P2D_GPS_FIRST_CMD":
                    showGpsFirstDialog();
                    break; // 定位类型
                case "P2D_HALT_CMD":
                    showHaltDialog();
                    break; // 禁止关机设置
                case "P2D_EDIT_INFO_CMD":
                    openDeviceInfoEdit();
                    break; // 设备信息设置
                case "UPLOAD_CMD":
                    showIntervalDialog();
                    break; // 上传时间间隔设置
                default:
                    break;
            }
        }
    }

    // 上传时间间隔设定（2G）
    private void showIntervalDialog() {
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(MainActivity.this);
        singleChoiceDialog.setIcon(R.mipmap.ic_launcher);
        //设置标题
        singleChoiceDialog.setTitle(getString(R.string.dlg_title_select_interval));
        //设置要显示的选项
        singleChoiceDialog.setSingleChoiceItems(
                getResources().getStringArray(R.array.array_interval_2g), intervalIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        L.e("which = " + which);
                        intervalIndex = which;
                    }
                }
        );
        singleChoiceDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendUploadInterval();
            }
        });
        singleChoiceDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = singleChoiceDialog.create();
        alertDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        alertDialog.show();
    }
    // 上报时间间隔设定
    private void sendUploadInterval() {
        // The selected member's id is used to look up its DeviceInfo; when none is cached, no
        // request is made and no message is shown.
        DeviceInfo device = YSApp.instance.findDevice(selectedMember.getId());
        if (device != null) {
            // 设置提交的信息
            IDeviceProvide deviceProvide = DeviceProvide.getInstance();
            SetUploadIntervalReqModel model = new SetUploadIntervalReqModel();
            model.setDeviceId(device.getDeviceId());
            model.setCompanyCode(device.getCompanyCode());
            model.setBrandCode(device.getBrandCode());
            model.setToken(userInfo.getToken());
            // Sent in seconds, as mapped by currentIntervalSeconds.
            model.setInterval(currentIntervalSeconds());
            OperationCallback callback = new OperationCallback() {
                @Override
                public void onSuccess(Object obj) {
                    showLongToast(getString(R.string.cmd_send_success));
                }

                @Override
                public void onFailure(Object obj, Object errorCode) {
                    if (obj != null) {
                        showLongToast((String) obj);
                    }
                }

                @Override
                public void onNetWorkError() {
                    showLongToast(getString(R.string.tip_network_error));
                }
            };
            // 设置提交
            deviceProvide.setUploadInterval(this, model, callback, true, getString(R.string.tip_processor_setting));
        }
    }

    // 当前间隔时间设置（秒）
    private Integer currentIntervalSeconds() {
        Integer time = 5 * 60;
        switch (intervalIndex) {
            case 0:
                time = 60;
                break;
            case 1:
                time = 5 * 60;
                break;
            case 2:
                time = 10 * 60;
                break;
            case 3:
                time = 30 * 60;
                break;
            default:
                break;
        }
        return time;
    }

    // 设备信息设置
    private void openDeviceInfoEdit() {
        // Needs a cached DeviceInfo for the selected member; without one it logs and stays on this
        // screen. After opening the editor it closes the detail panel.
        DeviceInfo device = YSApp.instance.findDevice(selectedMember.getId());
        if(device == null) {
            Log.e("TAG", "=============设备信息为空无法进行设置================");
            return ;
        }
        // 进入设备信息页面
        Intent intent = new Intent(MainActivity.this, DeviceInfoEditActivity.class);
        intent.putExtra("device_info", device);
        intent.putExtra("group", selectedGroup);
        startActivity(intent);
        hideMemberDetail();
    }

    // 获取定位dialog
    private void showPositionModeDialog() {
        // 设备获取定位列表
        String[] arrays = {"GPS优先", "WiFi/基站优先"};
        // 创建dialog对话框
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(MainActivity.this);
        singleChoiceDialog.setTitle("获取定位");
        // 默认选项为第一项
        gpsTypeIndex = 0;
        singleChoiceDialog.setSingleChoiceItems(arrays, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gpsTypeIndex = which;
            }
        });
        // 下发获取指令
        singleChoiceDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendLocatorCommand(4, gpsTypeIndex + 1);
            }
        });
        // 取消
        singleChoiceDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        singleChoiceDialog.show();
    }
    // 轨迹间隔dialog
    private void showTrackIntervalDialog() {
        // Parses the first input value as minutes, raises anything below 3 to 3 and sends seconds
        // with command type 1; input "1" sends 180 and "10" sends 600. Input that is not a number
        // is silently dropped by the catch.
        DialogHelper.showIntervalDialogAlt(this, null, new DialogHelper.InputListener() {
            @Override
            public void onInput(String... values) {
                try {
                    int minutes = Integer.parseInt(values[0]);
                    if (minutes < 3) {
                        minutes = 3;
                    }
                    // commandType 1为设置间隔时间, 输入单位为分钟(最少3)，下发单位为秒
                    sendLocatorCommand(1, minutes * 60);
                } catch (Exception ex) {
                    // 输入无效时忽略
                }
            }
        });
    }
    // 定位类型dialog
    private void showGpsFirstDialog() {
        // Same choices as the position dialog, but OK sends command type 3 with the one-based
        // choice (1 or 2).
        String[] arrays = {"GPS优先", "WiFi/基站优先"};
        // 默认选项
        gpsTypeIndex = 0;
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(MainActivity.this);
        singleChoiceDialog.setTitle("设置GPS定位类型");
        singleChoiceDialog.setSingleChoiceItems(arrays, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gpsTypeIndex = which;
            }
        });
        singleChoiceDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendLocatorCommand(3, gpsTypeIndex + 1);
            }
        });
        singleChoiceDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        singleChoiceDialog.show();
    }
    // 禁止关机设置
    private void showHaltDialog() {
        // Unlike the two GPS dialogs, OK sends the raw zero-based index with command type 2: "允许"
        // sends 0 and "禁止" sends 1.
        String[] arrays = {"允许", "禁止"};
        // 默认选择项目
        gpsTypeIndex = 0;
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(MainActivity.this);
        singleChoiceDialog.setTitle("设置禁止关机");
        singleChoiceDialog.setSingleChoiceItems(arrays, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gpsTypeIndex = which;
            }
        });
        singleChoiceDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendLocatorCommand(2, gpsTypeIndex);
            }
        });
        singleChoiceDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        singleChoiceDialog.show();
    }
    // 设备定位参数提交（获取定位，轨迹间隔时间，定位类型，禁止关机）
    private void sendLocatorCommand(int commandType, int value) {
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        BaseLocatorReq model = new BaseLocatorReq();
        model.userId = userInfo.getUserId();
        model.imei = selectedMember.getId();
        model.cmdType = commandType;
        model.value = value;
        OperationCallback callback = new OperationCallback() {
            @Override
            public void onSuccess(Object obj) {
                showLongToast("下发成功");
            }
            @Override
            public void onFailure(Object obj, Object errorCode) {
                if (obj != null) {
                    showLongToast((String) obj);
                }
            }
            @Override
            public void onNetWorkError() {
                showLongToast(getString(R.string.tip_network_error));
            }
        };
        deviceProvide.setLocatorCommand(MainActivity.this, model, callback, true, "提交中...");
    }

    // 打开群组设置
    private void openGroupSettings() {
        // GroupActivity may return RESULT_OK, which switches to the first group, or result code 1
        // with a renamed group; both cases are handled in onActivityResult.
        Intent intent = new Intent(MainActivity.this, GroupActivity.class);
        intent.putExtra("group", selectedGroup);
        startActivityForResult(intent, REQUEST_GROUP_SWITCH);
    }

    // 打开添加成员
    private void openAddMember() {
        openAddMemberActivity();
    }

    // 打开或关闭分组切换列表
    private void toggleGroupPopup() {
        // Flips the state first, then opens or closes the popup to match it.
        groupPopupShowing = !groupPopupShowing;
        ViewHelper.resetView(groupNameText);
        if (groupPopupShowing) {
            ViewHelper.rotateArrowUp(groupIndicatorArrow);
            if (groupPopup == null) {
                groupPopup = new GroupPopupWindow(this, groupListAdapter);
                //  隐藏时的设置
                groupPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ViewHelper.rotateArrowDown(groupIndicatorArrow);
                        ViewHelper.resetView(groupNameText);
                        groupPopupShowing = false;
                    }
                });
            }
            // 群组弹出窗口得到焦点
            groupPopup.setFocusable(true);
            // Puts the popup just below the toolbar and centres it on a width of 148 dp. For
            // example, a 1080 px wide screen at density 3 gives a 444 px popup, so x = (1080 -
            // 444) / 2 = 318.
            int position[] = new int[2];
            toolbarView.getLocationOnScreen(position);
            int screenWidth = org.kymjs.kjframe.utils.DensityUtils.getScreenW(this);
            int popWindowWidth = org.kymjs.kjframe.utils.DensityUtils.dip2px(this, 148.0F);

            int x = (screenWidth - popWindowWidth) / 2;
            groupPopup.showAtLocation(toolbarView, Gravity.NO_GRAVITY, x, position[1] + toolbarView.getHeight());
            groupPopup.update();
        } else {
            ViewHelper.rotateArrowDown(groupIndicatorArrow);
            if (groupPopup != null && groupPopup.isShowing()) {
                groupPopup.dismiss();
            }
        }
    }
    // 切换群组，加载该群组的成员列表
    private void selectGroup(int position) {
        // The position comes from the popup's adapter, so the popup already exists and can be
        // dismissed below.
        selectedGroup = groupList.get(position);
        CurrentInfoStore.selectGroup(groupList, selectedGroup);
        // 刷新群组列表
        groupListAdapter.notifyDataSetChanged();
        groupNameText.setText(selectedGroup.getGroupName());
        ViewHelper.resetView(groupNameText);
        groupPopup.dismiss(); // 群组弹出菜单
        // 从缓存载入用户列表
        List<GroupMember> cachedMembers = YSApp.instance.getGroupMembers("" + selectedGroup.getId());
        // 如果缓存为空则新读取
        if (cachedMembers.isEmpty()) {
            loadGroupMembers();
        } else {
            // 刷新成员列表(头像)
            members.clear();
            members.addAll(cachedMembers);
            refreshMembersView();
        }
    }

    /**
     * On failure or network error the list is cleared, so the previous group's members are not
     * left showing under the new group's name.
     */
    private void loadGroupMembers() {
        IUserProvide userProvide = UserProvide.getInstance();
        GetGroupMemberListReqModel model = new GetGroupMemberListReqModel();
        model.setGroupId(selectedGroup.getId());
        model.setToken(userInfo.getToken());

        OperationCallback callback = new OperationCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleGroupMembers(obj);
            }

            @Override
            public void onFailure(Object obj, Object errorCode) {
                members.clear();
                refreshMembersView();
                if (obj != null) {
                    showLongToast((String) obj);
                }
            }

            @Override
            public void onNetWorkError() {
                members.clear();
                refreshMembersView();
                showLongToast(getString(R.string.tip_network_error));
            }
        };

        userProvide.getGroupMemberList(this, model, callback, false, "");
    }

    // 处理服务器返回的群组成员
    private void handleGroupMembers(Object obj) {
        if(obj != null) {
            Group group = (Group) obj;
            // 缓存群组中的成员
            YSApp.instance.setGroupMembers("" + group.getGroupId(), group.getMembers());
            // 处理位置信息
            if(group.getLocations() != null && !group.getLocations().isEmpty()) {
                for (GpsMessage gpsMessage : group.getLocations()) {
                    YSApp.instance.updateDeviceGps(gpsMessage);
                    YSApp.instance.updateMemberGps(gpsMessage);
                }
            }
            members.clear();
            members.addAll(group.getMembers());
            refreshMembersView();
        }
    }

    // 打开轨迹
    private void openTrackMap() {
        // User members (type 2) who do not share their track are refused with a toast; devices
        // always open the track map.
        if (selectedMember.getType() == 2) {
            if (selectedMember.getShareTrack() == 0) {
                showLongToast(getString(R.string.tip_not_share_location));
                return;
            }
        }
        Intent intent = new Intent(MainActivity.this, TrackMapActivity.class);
        intent.putExtra("group_member", selectedMember);
        startActivity(intent);
    }
    // 打开硬件设置
    private void openDeviceSettings() {
        DeviceInfo device = YSApp.instance.findDevice(selectedMember.getId());
        // 没有设备信息时不进入硬件设置界面
        if(device == null) {
            Log.e("TAG", "=============设备信息为空无法进行设置================");
            return ;
        }
        // 进入硬件设置界面
        Intent intent = new Intent(MainActivity.this, DeviceActivity.class);
        intent.putExtra("device_info", device);
        intent.putExtra("group", selectedGroup);
        startActivity(intent);
        hideMemberDetail();
    }
    // 请求刷新定位，新位置通过TCP的GpsMessage返回
    private void refreshPosition() {
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        GetPositionReqModel model = new GetPositionReqModel();
        if(selectedMember.getType() == 1) {
            DeviceInfo member = YSApp.instance.findDevice(selectedMember.getId());
            if(member == null) {
                Log.e("TAG", "=============设备信息为空无法刷新定位================");
                return ;
            }
            model.setCompanyCode(member.getCompanyCode());
            model.setBrandCode(member.getBrandCode());
        } else { // 判定选定的成员是否共享位置
            if (selectedMember.getShareLocation() == 0) {
                showLongToast(getString(R.string.tip_user_hiding_can_not_refresh_location));
                return;
            }
        }

        model.setType(selectedMember.getType());
        model.setMelterelQrCode(selectedMember.getMelterelQrCode()+"");
        model.setToken(userInfo.getToken());
        OperationCallback callback = new OperationCallback() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFailure(Object obj, Object errorCode) {
                if (obj != null) {
                    showLongToast((String) obj);
                }
            }

            @Override
            public void onNetWorkError() {

            }
        };
        deviceProvide.getPosition(this, model, callback, true, getString(R.string.tip_processor_refreshing));
    }
    // 拨打选中成员的电话
    private void callMember() {
        // Asks for CALL_PHONE, then opens the dialer with the member's number, or shows a toast
        // when the number is empty.
        PermissionRequester.with(this).permissions(
                Manifest.permission.CALL_PHONE
        ).setListener(
                new PermissionRequester.PermissionListener() {
                    @Override
                    public void onGranted() {
                        if(CommonUtil.isNotNull(selectedMember) && !TextUtils.isEmpty(selectedMember.getPhoneNumber())) {
                            dialNumber(selectedMember.getPhoneNumber());
                        } else {
                            // 提示号码没有设置
                            showLongToastResId(R.string.phone_not_set);
                        }
                    }

                    @Override
                    public void onDenied() {
                        showLongToast(getString(R.string.tip_please_open_call_permission));
                    }
                }
        ).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the permission is checked again here
     * before starting it.
     */
    private void dialNumber(String phoneNumber) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(dialIntent);
        }
    }

    // 确认监听对话框，确定进行监听
    private void confirmMonitor() {
        // The monitor command is only sent after the user confirms in this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.Prompt);
        builder.setMessage(R.string.do_monitor);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendMonitor();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    // 根据设备信息提交监听指令
    private void sendMonitor() {
        // Sends the monitor command with the device's id, company and brand codes. Nothing happens
        // if the member has no cached DeviceInfo, and only failures with a message give feedback.
        DeviceInfo device = YSApp.instance.findDevice(selectedMember.getId());
        if (device != null) {
            IDeviceProvide deviceProvide = DeviceProvide.getInstance();
            BaseDeviceReqModel model = new BaseDeviceReqModel();
            // 设备的编码信息
            model.setDeviceId(device.getDeviceId());
            model.setCompanyCode(device.getCompanyCode());
            model.setBrandCode(device.getBrandCode());
            model.setToken(userInfo.getToken());

            OperationCallback callback = new OperationCallback() {
                @Override
                public void onSuccess(Object obj) {

                }

                @Override
                public void onFailure(Object obj, Object errorCode) {
                    if (obj != null) {
                        showLongToast((String) obj);
                    }
                }

                @Override
                public void onNetWorkError() {

                }
            };
            deviceProvide.monitor(this, model, callback, true, getString(R.string.tip_processor_monitoring));
        }
    }

    // openAddMemberActivity添加组成员
    private void openAddMemberActivity() {
        Intent intent = new Intent(MainActivity.this, AddMemberActivity.class);
        intent.putExtra("group", selectedGroup);
        startActivity(intent);
    }

    private MapView mapView;
    private Marker focusedMarker; // 当前选中的地图标记
    /**
     * Holds the point of the most recent reverse-geocode request.
     */
    private LatLonPoint latLonPoint;

    private RecyclerView memberRecycler;

    /**
     * Backs memberAdapter and is passed to MapHelper for markers. It is only ever cleared and
     * refilled in place, never reassigned, so the adapter keeps seeing the current contents.
     */
    private List<GroupMember> members = new ArrayList<>();
    /**
     * Backs menuAdapter; it is likewise refilled in place by showMemberDetail.
     */
    private List<DeviceFunc> menuItems = new ArrayList<>();

    private View msgCountContainer; // 消息数量区域
    private TextView dataCountText;

    // 初始化地图（去除缩放按钮，设置标记点击、地图点击和信息窗口）
    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        // 去除缩放按钮
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        // 添加标记点击监听
        mapView.getMap().setOnMarkerClickListener(this);
        // 设置地图的点击监听器
        mapView.getMap().setOnMapClickListener(this);
        // 设置信息窗口
        mapView.getMap().setInfoWindowAdapter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        long begin = System.currentTimeMillis();
        L.e("+++++++++++onResume++++++++++");
        mapView.onResume();
        // 刷新消息数量
        refreshMessageCount();

        // 内存回收后从缓存找回第一组信息
        if(selectedGroup == null) {
            if(YSApp.instance.latestId != null) {
                return;
            }
            Long id = (Long) PrefsUtils.getValue(MainActivity.this, "myFirstGroupId", 0L);
            UserGroup latestGroup = YSApp.instance.getGroupById(id);
            if(CommonUtil.isNull(latestGroup)) {
                return;
            }
            selectedGroup = latestGroup;
            selectedGroup.setSelected(true);
            YSApp.instance.latestId = id;
            L.e("===>>=== memory cache recycle ===>>=== ");
        }
        // 从缓存中载入用户列表
        List<GroupMember> cachedMembers = YSApp.instance.getGroupMembers(""+selectedGroup.getId());
        // 刷新成员列表
        if(!cachedMembers.isEmpty()) {
            members.clear();
            members.addAll(cachedMembers);
            memberAdapter.notifyDataSetChanged();

            // Markers are rebuilt asynchronously, and the marker MapHelper hands back is brought
            // to the top with its info window shown.
            MapHelper.addGroupMarkersAsync(mapView, this, members, new MapHelper.MarkerCallback() {
                @Override
                public void onMarkerReady(Marker marker) {
                    focusMarker(marker);
                }
            });

            // With no member selected the map fits the whole group and the all-members button gets
            // the highlight colour; otherwise the button border turns white.
            if(selectedMember == null) {
                MapHelper.zoomToGroupMembers(mapView, this, members);
                allMembersButton.setBorderColor(Color.parseColor("#33D788"));
                deviceMenuStat.setVisibility(View.GONE);
            } else {
                allMembersButton.setBorderColor(Color.WHITE);
            }
            if(selectedGroup != null) {
                YSApp.instance.selectGroup(selectedGroup);
            }

            groupListAdapter.notifyDataSetChanged();
            renderNickName(selectedMember);
            renderElectric(selectedMember);
            renderGpsTime(selectedMember);
            long end = System.currentTimeMillis();
            L.e("===>>===(" +(end-begin)+ ")===>>====");

            // If TcpService is not running it is started, then bound 5000 ms later through
            // serviceConnection, so that onDestroy has a binding to release.
            boolean running = ServiceUtils.isServiceRunning(this, TcpService.class.getName());
            if (!running) {
                startService(new Intent(MainActivity.this, TcpService.class));
                int delay = 5000;
                gpsHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, TcpService.class);
                        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                }, delay);
            }
            L.e("=== running >>===(" +running+ ")===>>====");
            // The running LocationHelper is stopped before startLocation creates a new one, so
            // only one location client reports at a time; this also picks up a changed frequency.
            int locationDelay = 3000;
            gpsHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if(CommonUtil.isNotNull(locationHelper)) {
                                locationHelper.stop();
                            }
                            startLocation();
                        }
                    },
                    locationDelay
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from a group-switch request selects the first group. Result code 1 carries a
        // renamed group in the "group" extra, which is applied only if it is the current group and
        // the new name is not empty.
        if(resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GROUP_SWITCH) {
                selectFirstGroup();
            }
        } else if(resultCode == 1) { // 组名已修改
            UserGroup group = (UserGroup) data.getSerializableExtra("group");
            if(group == null) {
                return ;
            }
            // Compares primitive values, because comparing two Long objects with == tests
            // identity, not value.
            if(group.getId().longValue() == selectedGroup.getId().longValue()) {
                if(!TextUtils.isEmpty(group.getGroupName())) {
                    groupNameText.setText(group.getGroupName());

                    selectedGroup.setGroupName(group.getGroupName());
                    ViewHelper.resetView(groupNameText);
                }
            }
        }
        L.e("+++++++onActivityResult++++++++++");
    }
    // 选中第一个群组并加载成员
    private void selectFirstGroup() {
        // Takes index 0, so groupList must hold at least one group when this runs.
        selectedGroup = groupList.get(0);
        CurrentInfoStore.selectGroup(groupList, selectedGroup);
        // 刷新群组列表的选择状态
        groupListAdapter.notifyDataSetChanged();
        groupNameText.setText(selectedGroup.getGroupName());
        ViewHelper.resetView(groupNameText);
        List<GroupMember> groupMembers = YSApp.instance.getGroupMembers(""+selectedGroup.getId());
        if (groupMembers.isEmpty()) {
            loadGroupMembers();
        } else {
            members.clear();
            members.addAll(groupMembers);
            refreshMembersView();
        }
    }

    /**
     * Both callbacks are empty; the connection is only used to bind TcpService in onResume and to
     * unbind it in onDestroy.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    // 取消成员选中，刷新成员列表和地图上的全部标记
    private void refreshMembersView() {
        // Clears the selection, redraws every marker without focusing one, fits the camera to the
        // group and hides the detail panel.
        CurrentInfoStore.clearSelected(members);
        selectedMember = null;
        memberAdapter.notifyDataSetChanged();
        MapHelper.addGroupMarkersAsync(mapView, this, members, null);
        MapHelper.zoomToGroupMembers(mapView, this, members);
        allMembersButton.setBorderColor(Color.parseColor("#33D788"));
        deviceMenuStat.setVisibility(View.GONE);
    }

    private void focusMarker(Marker marker) {
        // Stores the marker, then brings it above the others and opens its info window, which
        // makes the map call getInfoWindow and so renderInfoWindow.
        focusedMarker = marker;
        if (CommonUtil.isNotNull(focusedMarker)) {
            focusedMarker.setToTop();
            focusedMarker.showInfoWindow();
        }
    }

    // 地图上点击成员标记
    @Override
    public boolean onMarkerClick(Marker marker) {
        // 取出成员信息
        GroupMember member = (GroupMember) marker.getObject();
        if(member != null) {
            selectedMember = member;
            clearSelectedMember();
            showMemberDetail();
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the empty map closes the detail panel and zooms out.
        hideMemberDetail();
    }

    // 设置当前选中的成员并刷新列表
    private void clearSelectedMember() {
        // Sets a white border on the all-members button to show it is not active, then passes the
        // chosen member to CurrentInfoStore and redraws the list.
        allMembersButton.setBorderColor(Color.WHITE);
        CurrentInfoStore.selectMember(members, selectedMember);
        memberAdapter.notifyDataSetChanged();
    }

    // 显示选中成员的菜单和详细信息
    private void showMemberDetail() {
        // Shows the panel, redraws markers with the selected one focused, and picks the menu.
        // Users (type 2) and members that are neither devices nor users get the default menus;
        // devices (type 1) get their own.
        deviceMenuStat.setVisibility(View.VISIBLE);
        MapHelper.addGroupMarkersAsync(mapView, this, members, new MapHelper.MarkerCallback() {
            @Override
            public void onMarkerReady(Marker marker) {
                focusMarker(marker);
            }
        });

        if (CommonUtil.isNotNull(selectedMember) && selectedMember.getType() == 2) {
            menuItems.clear();
            menuItems.addAll(defaultMenus);
            menuAdapter.notifyDataSetChanged();
        } else if (CommonUtil.isNotNull(selectedMember) && selectedMember.getType() == 1) { // 设备时
            // A device's own menu list is tried first, then the database copy by member id. If
            // both are empty, menuItems keeps whatever the previous member showed.
            List<DeviceFunc> deviceFuncs = selectedMember.getMainMenus();
            if(deviceFuncs == null || deviceFuncs.isEmpty()) {
                long begin = System.currentTimeMillis();
                deviceFuncs = MenuFuncRepository.getInstance().findDeviceFuncs(selectedMember.getId());
                long end = System.currentTimeMillis();
                L.e("load menu from db time ="+(end-begin));
            }
            if (deviceFuncs != null && !deviceFuncs.isEmpty()) {
                menuItems.clear();
                menuItems.addAll(deviceFuncs);
                menuAdapter.notifyDataSetChanged();
            }
        } else {
            menuItems.clear();
            menuItems.addAll(defaultMenus);
            menuAdapter.notifyDataSetChanged();
        }
        renderNickName(selectedMember);
        renderElectric(selectedMember);
        renderGpsTime(selectedMember);
        // A member who has stopped sharing location has the address text replaced after the other
        // fields are drawn.
        if(isLocationHidden() && CommonUtil.isNotNull(locationView)) {
            locationView.setText(getString(R.string.hided_location));
        }
    }
    // 选中成员是否隐藏了位置
    boolean isLocationHidden() {
        // True only for a selected member whose share-location flag is 0.
        return CommonUtil.isNotNull(selectedMember) && (selectedMember.getShareLocation() == 0);
    }

    private void hideMemberDetail() {
        // Only acts while the panel is visible, then zooms the camera to level 12.
        if (deviceMenuStat.getVisibility() == View.VISIBLE) {
            deviceMenuStat.setVisibility(View.GONE);
            mapView.getMap().animateCamera(CameraUpdateFactory.zoomTo(12.0f));
        }
    }

    private void refreshMessageCount() {
        // Shows the badge with the count when it is above zero and hides it at zero.
        int count = YSApp.instance.getUnreadMessageCount();
        if (count > 0) {
            msgCountContainer.setVisibility(View.VISIBLE);
            dataCountText.setText("" + count);
        } else {
            msgCountContainer.setVisibility(View.GONE);
        }
    }

    // 信息窗口的昵称
    private void renderNickName(GroupMember gpsMember) {
        // The view fields are only set once renderInfoWindow has run, so before the first info
        // window every render method returns without doing anything.
        if (CommonUtil.isNull(gpsMember) || CommonUtil.isNull(nickNameView)) {
            return;
        }
        nickNameView.setCompoundDrawablePadding(8);
        if (!TextUtils.isEmpty(gpsMember.getNickName())) {
            nickNameView.setText(gpsMember.getNickName());
            if (gpsMember.getType() == 1) { // 设备时显示手表图标
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_watch);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nickNameView.setCompoundDrawables(null, null, drawable, null);
            } else {
                nickNameView.setCompoundDrawables(null, null, null, null);
            }
        } else { // 没有昵称时显示编号
            nickNameView.setCompoundDrawables(null, null, null, null);
            // Without a nickname, the member's id is formatted into the number string and no watch
            // icon is shown.
            nickNameView.setText(String.format(getString(R.string.fmt_no), gpsMember.getId()));
        }
    }

    // 信息窗口的电量，根据电量显示不同颜色和图标
    private void renderElectric(GroupMember gpsMember) {
        // The battery icon depends on the level: null or 0 shows nothing; up to 20 is red with the
        // 20 icon; exactly 100 uses the 100 icon; 21–40 the 35 icon; 41–80 the 50 icon; 81–99 the
        // 80 icon. For example, 35 falls in 21–40 and shows the 35 icon in blue. Negative values
        // take the red branch.
        if (CommonUtil.isNull(gpsMember) || CommonUtil.isNull(electricView)) {
            return;
        }
        electricView.setCompoundDrawablePadding(4);
        if (CommonUtil.isNull(gpsMember.getElectricQuantity()) || gpsMember.getElectricQuantity() == 0) {//电量为空或为零
            electricView.setText("");
            electricView.setCompoundDrawables(null, null, null, null);
            return;
        } else if (gpsMember.getElectricQuantity() <= 20) {//电量小于等于20
            electricView.setTextColor(Color.parseColor("#FF0000"));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_power_20);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            electricView.setCompoundDrawables(null, null, drawable, null);
        } else if (gpsMember.getElectricQuantity() == 100) { //电量为100
            electricView.setTextColor(Color.parseColor("#3498F5"));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_power_100);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            electricView.setCompoundDrawables(null, null, drawable, null);
        } else if (gpsMember.getElectricQuantity() > 20 && gpsMember.getElectricQuantity() <= 40) { //电量大于20且小于等于40
            electricView.setTextColor(Color.parseColor("#3498F5"));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_power_35);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            electricView.setCompoundDrawables(null, null, drawable, null);
        } else if (gpsMember.getElectricQuantity() > 40 && gpsMember.getElectricQuantity() <= 80) {//电量大于40且小于等于80
            electricView.setTextColor(Color.parseColor("#3498F5"));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_power_50);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            electricView.setCompoundDrawables(null, null, drawable, null);
        } else {
            electricView.setTextColor(Color.parseColor("#3498F5"));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_power_80);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            electricView.setCompoundDrawables(null, null, drawable, null);
        }
        electricView.setText(String.format(getString(R.string.fmt_electric), gpsMember.getElectricQuantity()));
    }

    // 信息窗口的定位时间
    private void renderGpsTime(GroupMember gpsMember) {
        // Without a member or a GPS time, a fixed all-zero placeholder time is shown.
        if (!CommonUtil.isNull(timeView)) {
            if (CommonUtil.isNotNull(gpsMember) && CommonUtil.isNotNull(gpsMember.getGpsTime())) {
                timeView.setText(TimeFormatUtils.formatLastRefreshTime(gpsMember.getGpsTime()));
            } else {
                timeView.setText("时间:00-00-00 00:00");
            }
        }
    }

    private void openChatList() {
        // Opening the chat list counts as reading, so the unread indicator is hidden first.
        chatMsgIndicator.setVisibility(View.GONE);
        startActivity(new Intent(MainActivity.this, ChatGroupListActivity.class));
    }

    // 对选中成员的位置进行逆地理编码
    private void reverseGeocodeSelected() {
        // Geocodes the selected member's coordinates, not those of the marker being rendered,
        // within a 200 m radius with the coordinates given as GPS type. The result comes back
        // asynchronously in onRegeocodeSearched.
        latLonPoint = new LatLonPoint(selectedMember.getLat(), selectedMember.getLon());
        GeocodeSearch geocodeSearch;
        try {
            geocodeSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            AmapErrorHandler.showAmapError(this, e.getErrorCode());
            return;
        }
        geocodeSearch.setOnGeocodeSearchListener(this);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "gps");
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int resultCode) {
        // 1000 is the only result code treated as success; any other code goes to
        // AmapErrorHandler. The address gets a "附近" suffix and is also saved on the selected
        // member, so later GPS updates without an address can show it again.
        if (resultCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String address = result.getRegeocodeAddress().getFormatAddress() + "附近";
                if (CommonUtil.isNotNull(locationView)) {
                    locationView.setText(address);
                    // 设置选中成员的地址
                    if (CommonUtil.isNotNull(selectedMember)) {
                        selectedMember.setAddress(address);
                    }
                }
                L.e(address);
            }
        } else {
            AmapErrorHandler.showAmapError(this, resultCode);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }


    // 网络状态变化，显示或隐藏无网络提示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkEvent(SwitchState state) {
        L.e("++onNetworkEvent++" + state.isEnabled());
        // Shows the no-network banner when the connection is lost and hides it when it comes back.
        if (state.isEnabled()) {
            networkFlagView.setVisibility(View.GONE);
        } else {
            networkFlagView.setVisibility(View.VISIBLE);
        }
    }

    // 连接到服务器后发送登录指令
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnected(ConnectedMessage message) {
        // Sends the login command each time the TCP client reports a connection, so a reconnect
        // logs in again.
        if(YSApp.instance.getUserInfo() != null) {
            Client.send(LoginCmd.buildCmd(String.valueOf(YSApp.instance.getUserInfo().getUserId())));
        }
    }

    // 定位消息先放入队列，再逐个处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGpsMessage(GpsMessage gpsMessage) {
        // Queues the message and restarts the 500 ms timer. A burst of messages is therefore held
        // until 500 ms after the last one arrives, and then drained one at a time.
        gpsMessageQueue.add(gpsMessage);
        gpsHandler.removeMessages(MSG_GPS_FLUSH);
        gpsHandler.sendEmptyMessageDelayed(MSG_GPS_FLUSH, 500);
    }

    /**
     * Wrapped as synchronized because it is written by onGpsMessage and read by gpsHandler.
     */
    private List<GpsMessage> gpsMessageQueue = Collections.synchronizedList(new ArrayList<GpsMessage>());
    @SuppressLint("HandlerLeak")
    private Handler gpsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GPS_FLUSH:
                    // Handles one message per tick. For example, four queued messages are handled
                    // 500, 1000, 1500 and 2000 ms after the burst ends.
                    if (!gpsMessageQueue.isEmpty()) {
                        GpsMessage gpsMessage = gpsMessageQueue.remove(0);
                        handleGpsMessage(gpsMessage);
                    }
                    // Pending ticks are removed before re-posting, so at most one tick is ever
                    // waiting.
                    removeMessages(MSG_GPS_FLUSH);
                    if (gpsMessageQueue.size() > 0) {
                        sendEmptyMessageDelayed(MSG_GPS_FLUSH, 500);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void handleGpsMessage(GpsMessage gpsMessage) {
        LocationBean entity = gpsMessage.getLoc();
        if(CommonUtil.isNull(entity)) {
            return;
        }
        Double lat = entity.getLat(); // 纬度
        Double lon = entity.getLon(); // 经度
        // Messages without coordinates, or with a latitude or longitude of zero or below, are
        // logged and dropped before any cache is touched.
        if(CommonUtil.isNull(lat) || CommonUtil.isNull(lon) || lat <= 0||lon <= 0) {
            L.e("bad gps message!!!");
            return ;
        }
        // The position goes into the device store, the member store and the database, and the
        // member's marker is moved using the screen size.
        YSApp.instance.updateDeviceGps(gpsMessage);
        YSApp.instance.updateMemberGps(gpsMessage);
        DeviceInfoRepository.getInstance().updateLocation(gpsMessage);
        MapHelper.updateGroupMarker(this, mapView, gpsMessage, getScreenSize());
        if(this.selectedMember != null) {
            // For the selected member the time is redrawn, and the message's address is shown, or
            // else the last geocoded address stored on the member.
            if(gpsMessage.getSensorId().equalsIgnoreCase(selectedMember.getId())) {
                renderGpsTime(this.selectedMember); //设置时间显示
                if (CommonUtil.isNotNull(gpsMessage.getLoc().getAddress())) { //如果地址不为空
                    if (CommonUtil.isNotNull(locationView)) {
                        locationView.setText(gpsMessage.getLoc().getAddress());
                    }
                } else {
                    if (CommonUtil.isNotNull(locationView)) {
                        locationView.setText(this.selectedMember.getAddress());
                    }
                }
            }
           // The battery level from the message is stored for every GPS message while a member is
           // selected, and the battery view is redrawn only when the message is for that member.
           YSApp.instance.setMemberElectricQuantity(gpsMessage.getSensorId(), gpsMessage.getPower());
           if(gpsMessage.getSensorId().equalsIgnoreCase(selectedMember.getId())) {
               renderElectric(this.selectedMember);
           }

        }
    }

    // 用户消息：保存、通知，并按消息类型刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMessage(UserMessageBean message) {
        // Each message is stored and announced before it is routed. Type "2" counts as chat and
        // posts GroupEventType 4; any other type counts as a push and posts GroupEventType 5, and
        // its group or device changes start refreshes.
        UserMessage entity = UserMessageRepository.getInstance().toEntity(message);
        UserMessageRepository.getInstance().save(entity);
        showUserNotification(entity);
        if ("2".equalsIgnoreCase(entity.getType())) {
            YSApp.instance.addChatMessage(entity);
            EventBus.getDefault().post(new GroupEventType(4));
            if("out_fence".equalsIgnoreCase(entity.getSubType()) || !"in_fence".equalsIgnoreCase(entity.getSubType())) {
                // 围栏消息暂不处理
            }
        } else {
            YSApp.instance.addPushMessage(entity);
            EventBus.getDefault().post(new GroupEventType(5));
            // Compares the sender with the current user id as strings, so the user's own changes
            // do not start the "others" refreshes.
            boolean myself = entity.getFromUserid().equals(""+userInfo.getUserId()); // 是否由本人发起
            // For device join or remove, someone else's change refreshes the device list and the
            // group's members. A target that matches a known device id starts the same refreshes
            // again, so when both are true they run twice.
            if("device_join_group".equalsIgnoreCase(entity.getSubType()) || "device_remove_group".equalsIgnoreCase(entity.getSubType()) ) {
                if(!myself){
                    refreshDeviceList();
                    loadMembersForMessage(entity);
                }
                List<DeviceInfo> devices = YSApp.instance.getDevices();
                if(devices != null && !devices.isEmpty()) {
                    // 判定消息的目标是否为已有设备
                    boolean existed = false;
                    for(DeviceInfo deviceInfo : devices) {
                        if(deviceInfo.getDeviceId().equals(entity.getTargetId())) {
                            existed = true;
                            break;
                        }
                    }
                    if(existed) {
                        refreshDeviceList();
                        loadMembersForMessage(entity);
                    }
                }
            } else if("user_exit_group".equalsIgnoreCase(entity.getSubType())
                    || "user_join_group".equalsIgnoreCase(entity.getSubType())
                    || "user_remove_group".equalsIgnoreCase(entity.getSubType())) {
                if(!myself){
                    refreshGroupList(entity);
                    loadMembersForMessage(entity);
                }
                refreshDeviceList();
            }
        }
        refreshMessageCount();
        String contents = entity.getContent();
        // Any message whose content contains "SOS" also plays the alarm sound.
        if(contents.contains("SOS")) {
            MusicPlayer.getInstance(3).playRawResource(getApplicationContext(), R.raw.sos_alarm);
        }
    }
    // 刷新群组列表
    private void refreshGroupList(UserMessage message) {
        // Reloads the group list from the server; failures are ignored, and a success goes to
        // handleGroupListRefresh with the message that started it.
        IUserProvide userProvide = UserProvide.getInstance();
        GetGroupListReqModel model = new GetGroupListReqModel();
        model.setToken(userInfo.getToken());
        OperationCallback callback = new OperationCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleGroupListRefresh(obj, message);
            }
            @Override
            public void onFailure(Object obj, Object errorCode) {
            }
            @Override
            public void onNetWorkError() {
            }
        };
        userProvide.getGroupList(this, model, callback,false, "");
    }

    private void handleGroupListRefresh(Object obj, UserMessage message) {
        // Stores the new group list. On user_remove_group it drops the group's cached members and,
        // if that group was selected, switches to the first group; otherwise it re-selects the
        // current group in YSApp. It then redraws the list and posts GroupEventType 3.
        if(obj != null) {
            List<UserGroup> groups = (List<UserGroup>) obj;
            YSApp.instance.setGroups(groups);
            if(message.getSubType().equals("user_remove_group")) {
                YSApp.instance.removeGroupMembers(""+message.getGroupId());

                // 被移出的是当前群组时切换到第一个群组
                if(selectedGroup != null && selectedGroup.getId() != null
                        && message.getGroupId() != null
                        && selectedGroup.getId().longValue() == message.getGroupId().longValue()) {
                    selectFirstGroup();
                }else if(selectedGroup != null){
                    YSApp.instance.selectGroup(selectedGroup);
                }

            }else if(selectedGroup != null){
                YSApp.instance.selectGroup(selectedGroup);
            }
            if(groupListAdapter != null) {
                groupListAdapter.notifyDataSetChanged();
            }
            EventBus.getDefault().post(new GroupEventType(3));
        }
    }

    // 刷新消息相关群组的成员列表
    private void loadMembersForMessage(UserMessage message) {
        // Reloads one group's members by the message's group id; errors are ignored.
        IUserProvide userProvide = UserProvide.getInstance();
        GetGroupMemberListReqModel model = new GetGroupMemberListReqModel();
        model.setGroupId(message.getGroupId());
        model.setToken(userInfo.getToken());
        OperationCallback callback = new OperationCallback() {
            @Override
            public void onSuccess(Object o) {
               handleMemberRefresh(o, message);
            }
            @Override
            public void onFailure(Object o, Object o2) {

            }
            @Override
            public void onNetWorkError() {

            }
        };
        userProvide.getGroupMemberList(this, model, callback, false, "");
    }
    // 缓存成员列表，当前群组时刷新列表和地图
    private void handleMemberRefresh(Object o, UserMessage message) {
        // Caches the members of any group, but only redraws the list and markers when the group is
        // the selected one. It then posts GroupEventType 1 with the message's sub-type and target
        // id.
        if(o != null) {
            Group group = (Group) o;
            YSApp.instance.setGroupMembers(""+group.getGroupId(), group.getMembers());
            if(selectedGroup != null && group.getGroupId().longValue() == selectedGroup.getId().longValue()) {

                members.clear();
                members.addAll(group.getMembers());
                refreshMembersView();
            }
            GroupEventType groupEventType = new GroupEventType(1, message.getSubType(), message.getTargetId());
            EventBus.getDefault().post(groupEventType);
        }
    }
    // 刷新设备列表并保存到数据库
    private void refreshDeviceList() {
        // The in-memory device list is replaced on every success, even with an empty list. The
        // database is cleared and rewritten on a separate thread, and only when the list has
        // entries, so an empty reply never wipes the stored devices.
        IUserProvide userProvide = UserProvide.getInstance();
        GetDeviceListReqModel model = new GetDeviceListReqModel();
        model.setToken(userInfo.getToken());
        OperationCallback callback = new OperationCallback() {
            @Override
            public void onSuccess(Object obj) {
                if(obj != null) {
                    final List<DeviceInfo> deviceInfos = (List<DeviceInfo>) obj;
                    YSApp.instance.setDevices(deviceInfos);

                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (deviceInfos == null || deviceInfos.isEmpty()) {
                                        L.e("+++++ RefreshDeviceList is empty");
                                        return;
                                    }
                                    DeviceInfoRepository.getInstance().clear();
                                    DeviceInfoRepository.getInstance().saveAll(deviceInfos);
                                }
                            }
                    ).start();
                }
            }

            @Override
            public void onFailure(Object obj, Object errorCode) {

            }

            @Override
            public void onNetWorkError() {

            }
        };
        userProvide.getDeviceList(this, model, callback, false, "");
    }

    // 得到屏幕大小
    private Point getScreenSize() {
        // The display size is passed to MapHelper when a member's marker is moved.
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return screenSize;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingResponse(SettingResponseMessage message) {
        L.e("ui tcp message = " + new Gson().toJson(message));
    }


    // 电量更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onElectricMessage(ElectricMessage message) {
        L.e("ui tcp message = " + new Gson().toJson(message));
        // Updates the database, the device store and the member store, then redraws the battery
        // only when the message is for the selected member.
        DeviceInfoRepository.getInstance().updateElectricity(message);
        YSApp.instance.updateDeviceElectric(message);
        YSApp.instance.updateMemberElectric(message);
        if((this.selectedMember != null) && message.getSensorId().equalsIgnoreCase(selectedMember.getId())) {
            renderElectric(this.selectedMember);
        }
    }



    // 群聊消息
    @Subscribe(priority = 64)
    public void onGroupMessage(GroupMessageBean message) {
        // Subscribed with priority 64, above EventBus's default of 0, so it gets the message
        // before default-priority subscribers and then cancels delivery to them. EventBus only
        // allows cancelling from the default posting thread mode, which this handler uses.
        GroupMessage groupMessage = CommonUtil.toGroupMessage(message);
        if(groupMessage.getMsgType() == 3) {
            // Voice messages (type 3) start the audio download service, with download type 2,
            // before the message is stored.
            startAudioDownload(groupMessage, 2);
        }
        YSApp.instance.addGroupMessage(groupMessage);
        EventBus.getDefault().cancelEventDelivery(message);
        showChatIndicator();
        showGroupNotification(message);
    }

    // 群聊消息通知
    private void showGroupNotification(GroupMessageBean groupMessage) {
        String content = "";
        // The notification text depends on the type: voice and image get a sender-prefixed label,
        // text is unescaped (so a literal \n becomes a newline), and any other type gives empty
        // text.
        if(groupMessage.getMsgType() == 3) {
            content = String.format("%s:[语音]", groupMessage.getFromNickName());
        } else if(groupMessage.getMsgType() == 2) {
            content = String.format("%s:[图片]", groupMessage.getFromNickName());
        } else if(groupMessage.getMsgType() == 1) {
            String text = groupMessage.getContent();
            text = StringEscapeUtils.unescapeJava(text);
            content = text;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(MainActivity.this, ChatGroupListActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(MainActivity.this, 0, intent, PENDING_INTENT_FLAGS);
        NotificationCompat.Builder build = new NotificationCompat.Builder(MainActivity.this, createNotificationChannel(manager))
                .setSmallIcon(R.mipmap.ic_launcher) // 设置通知小ICON
                .setContentTitle(groupMessage.getFromNickName())
                .setContentText(content)
                .setAutoCancel(true)
                .setVibrate(new long[]{0, 1000, 1000, 1000})
                .setLights(Color.GREEN, 1000, 2000)
                .setDefaults(Build.VERSION.SDK_INT >= 27 ? 0 : Notification.DEFAULT_SOUND)
                .setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= 27) {
            MusicPlayer.getInstance(1).playRawResource(MainActivity.this, R.raw.msg_receive_sound);
        }
        // The notification id comes from the message id, so a later message with the same id
        // replaces the shown notification instead of adding another.
        manager.notify(groupMessage.getId().intValue(), build.build());
    }

    // 重新启动定位
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeHolderEvent(CodeHolder codeHolder) {
        // Only restarts location when a LocationHelper already exists, that is, once location
        // permission has been granted.
        if(CommonUtil.isNotNull(locationHelper)) {
            locationHelper.stop();
            startLocation();
        }
    }

    // 服务器要求上报位置
    @Subscribe
    public void onGetPositionMessage(GetPositionMessage message) {
        // Resends the freshest fix it has: the helper's last location, rebuilt into a new message
        // with the user id; else the cached lastGpsMessage as it is; else nothing. Every send
        // requires a logged-in TCP client.
        if(CommonUtil.isNotNull(locationHelper)) {
            AMapLocation aMapLocation = locationHelper.getLastLocation();
            if(CommonUtil.isNotNull(aMapLocation)) {
                UserGpsMessage gpsMessage = LocationConverter.toUserGpsMessage(aMapLocation, batteryLevel);
                YSApp.instance.lastLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                YSApp.instance.lastGpsMessage = gpsMessage;
                if(Client.isIsLogin()) {
                    gpsMessage.setUserId(userInfo.getUserId());
                    Client.send(new Gson().toJson(gpsMessage));
                }
            } else if(CommonUtil.isNotNull(YSApp.instance.lastGpsMessage) && Client.isIsLogin()) {
                Client.send(new Gson().toJson(YSApp.instance.lastGpsMessage));
            }
        } else if(CommonUtil.isNotNull(YSApp.instance.lastGpsMessage) && Client.isIsLogin()) {
            Client.send(new Gson().toJson(YSApp.instance.lastGpsMessage));
        }
    }

    // 位置共享设置变化，刷新地图标记
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationShareSetting(LocationShareSettingMessage message) {
        // The share flag is stored first. The current group's markers are redrawn, and the detail
        // panel is rebuilt if the changed member is the selected one, so the hidden-location text
        // updates.
        YSApp.instance.updateMemberShareSetting(message);
        if(!CommonUtil.isNull(this.selectedGroup)) {
            if(message.getGroupId() == selectedGroup.getId().longValue()) {
                MapHelper.addGroupMarkersAsync(mapView, this, members, new MapHelper.MarkerCallback() {
                    @Override
                    public void onMarkerReady(Marker marker) {
                        focusMarker(marker);
                    }
                });
            }
            if(!CommonUtil.isNull(this.selectedMember)) {
                if(this.selectedMember.getId().equals(""+message.getMemberId())) {
                    showMemberDetail();
                }
            }
        }
    }
    // 刷新在线离线状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlineStatus(OnlineStatus message) {
        // Stores the online flag and any battery level, then replaces only the changed member's
        // marker, and only when it belongs to the selected group and is in the visible list.
        YSApp.instance.updateMemberOnline(message);
        if(message.getElectricity() != null) {
            YSApp.instance.setMemberElectricQuantity(message.getMemberId(), message.getElectricity());
        }
        if(selectedGroup != null && message.getGroupId().equals(selectedGroup.getId())) {
            GroupMember current = null;
            for(GroupMember member : members) {
                if(member.getId().equals(message.getMemberId())) {
                    current = member;
                    break;
                }
            }
            if(current != null) {
                MapHelper.replaceGroupMemberMarker(mapView, this, current, new MapHelper.MarkerCallback() {
                    @Override
                    public void onMarkerReady(Marker marker) {
                        focusMarker(marker);
                    }
                });
                if(memberAdapter != null) {
                    memberAdapter.notifyDataSetChanged();
                }
                L.e("刷新用户在线状态(" +current.toString()+ ")");
            }
        }
    }

    // 显示聊天消息提示
    private void showChatIndicator() {
        // Posted to the view's queue, because onGroupMessage may run on a background thread and
        // views must be changed on the main thread.
        chatMsgIndicator.post(new Runnable() {
            @Override
            public void run() {
                chatMsgIndicator.setVisibility(View.VISIBLE);
                ViewHelper.shakeView(chatButton);
            }
        });
    }

    // 下载群聊语音
    private void startAudioDownload(GroupMessage message, int type) {
        // The download service receives the message and the download type as extras.
        Intent intent = new Intent(MainActivity.this, AudioDownloadService.class);
        intent.putExtra("group_message", message);
        intent.putExtra("download_audio_type", type);
        startService(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map must be paused along with the activity.
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state is saved into the same bundle that initMap later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Releases everything initData, onResume and startLocation acquired. The unbind is wrapped
        // because the service is only bound when onResume found it stopped, and unbinding a
        // connection that was never bound throws IllegalArgumentException.
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(networkReceiver);
        unregisterReceiver(sessionExpireReceiver);
        if (locationHelper != null) {
            locationHelper.stop();
        }
        if (gpsHandler != null) {
            gpsHandler.removeCallbacksAndMessages(null);
        }
        try {
            if (serviceConnection != null) {
                unbindService(serviceConnection);
            }
        } catch (Exception e) {
            // 服务可能未绑定
        }
        super.onDestroy();
        L.e("========= MainActivity onDestroy =========");
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen, so this activity and its subscriptions stay
        // alive.
        goHome();
    }

    // 返回桌面而不退出
    public void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoContent = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        renderInfoWindow(marker, infoContent);
        return infoContent;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        renderInfoWindow(marker, infoContent);
        return infoContent;
    }

    /**
     * Rebinds the shared view fields to this newly inflated window, so later GPS, battery and
     * geocode updates write into the window shown most recently. It then fills in the online
     * status, location type, name, time and battery, and starts a reverse geocode.
     */
    public void renderInfoWindow(Marker marker, View view) {
        GroupMember gpsMember = (GroupMember) marker.getObject();
        nickNameView = (TextView) view.findViewById(R.id.title);
        locationView = (AlwaysMarqueeTextView) view.findViewById(R.id.tv_location);
        if (!TextUtils.isEmpty(gpsMember.getAddress())) {
            locationView.setText(gpsMember.getAddress());
        }
        electricView = (TextView) view.findViewById(R.id.tv_electric_quantity);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        locationTypeView = (TextView) view.findViewById(R.id.tv_location_type);
        onlineStatusView = (TextView) view.findViewById(R.id.tv_online_status);

        // Only an online value of exactly 1 counts as online; null and any other value show
        // offline in red.
        boolean onlineStatus = gpsMember.getOnline() != null && gpsMember.getOnline() == 1;
        onlineStatusView.setText((onlineStatus) ? R.string.online : R.string.offline);
        onlineStatusView.setTextColor((onlineStatus) ? Color.GREEN : Color.RED);

        locationTypeView.setText(String.format(getString(R.string.fmt_loc_type), gpsMember.getGps()));
        renderNickName(gpsMember);
        renderGpsTime(gpsMember);
        renderElectric(gpsMember);

        reverseGeocodeSelected();

        L.e("render(Marker marker, View view)");
    }

    // 收到刷新定位请求时，请求设备的定位信息
    @Override
    protected void onNewIntent(Intent intent) {
        // A "refresh_location" flag with a DeviceInfo extra asks the server for that device's
        // position; other flags are only logged.
        super.onNewIntent(intent);
        if(intent != null) {
            String flag = intent.getStringExtra("flag");
            if("refresh_location".equals(flag)) {
                DeviceInfo di = (DeviceInfo) intent.getSerializableExtra("device_info");
                if(di != null) {
                    requestDevicePosition(di);
                }
            }
            L.e("flag = " + flag);
        }
    }

    // 请求设备的定位信息
    private void requestDevicePosition(DeviceInfo deviceInfo) {
        // Always sends type 1 (device) with the device's codes and gives no feedback; the position
        // arrives later over TCP.
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        GetPositionReqModel model = new GetPositionReqModel();
        model.setCompanyCode(deviceInfo.getCompanyCode());
        model.setBrandCode(deviceInfo.getBrandCode());
        model.setType(1);
        model.setMelterelQrCode(deviceInfo.getMelterelQrCode()+"");
        model.setToken(userInfo.getToken());

        OperationCallback callback = new OperationCallback() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFailure(Object obj, Object errorCode) {

            }

            @Override
            public void onNetWorkError() {

            }
        };
        deviceProvide.getPosition(this, model, callback, false, "");
    }

    // 通知渠道（API 26起通知必须属于一个渠道，重复创建不产生影响）
    private String createNotificationChannel(NotificationManager manager) {
        // Returns the channel id on every API level, so both notification builders can always pass
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_HIGH));
        }
        return NOTIFICATION_CHANNEL_ID;
    }

    // 用户消息通知
    private void showUserNotification(UserMessage message) {
        // Unlike group notifications, this always uses the system default sound, and tapping it
        // opens MessageActivity.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(MainActivity.this, MessageActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(MainActivity.this, 0, intent, PENDING_INTENT_FLAGS);
        NotificationCompat.Builder build = new NotificationCompat.Builder(MainActivity.this, createNotificationChannel(manager))
                .setSmallIcon(R.mipmap.ic_launcher) // 设置通知小ICON
                .setContentTitle(message.getNickName())
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setVibrate(new long[]{0, 1000, 1000, 1000})
                .setLights(Color.GREEN, 1000, 2000)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(contentIntent);
        manager.notify(message.getId().intValue(), build.build());
    }
}
