/*
 * Drives the home screen: it shows the currently chosen tracked device's member name, address,
 * last fix time and battery, and a three-column grid of function entries that dispatch by command
 * string to device commands, dialogs or other screens. selectDevice sets selectedDevice,
 * selectedGroup and selectedMember together, and nearly every command reads selectedMember or
 * selectedDevice afterwards. EventBus subscriptions, registered in onAttach and removed in
 * onDetach, feed in GPS fixes, battery, online status, menu changes, device list refreshes and
 * call replies. A voice or video call runs as a sequence: sendCallRequest asks the server, success
 * starts a 40 s timeout, and onTalkMessage cancels it and places the call through CallManager. The
 * shared call-failed preference decides whether a late reply is still acted on.
 */
package com.melterel.yswatches.ui.home;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.DeviceProvide;
import com.melterel.network.api.provide.IDeviceProvide;
import com.melterel.network.entity.DeviceFunc;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.BaseDeviceReqModel;
import com.melterel.network.net.requestmodel.BaseLocatorReq;
import com.melterel.network.net.requestmodel.CallDeviceVideoReq;
import com.melterel.network.net.requestmodel.GetPositionReqModel;
import com.melterel.network.net.requestmodel.SetUploadIntervalReqModel;
import com.melterel.network.util.L;
import com.melterel.tcp.netty.vo.ElectricMessage;
import com.melterel.tcp.netty.vo.GpsMessage;
import com.melterel.tcp.netty.vo.LocationBean;
import com.melterel.tcp.netty.vo.OnlineStatus;
import com.melterel.tcp.netty.vo.TalkMessage;
import com.melterel.yswatches.R;
import com.melterel.yswatches.adapter.DeviceSettingAdapter;
import com.melterel.yswatches.adapter.HeaderFooterRecyclerAdapter;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.MenuFuncRepository;
import com.melterel.yswatches.event.EventBase;
import com.melterel.yswatches.event.GroupEventType;
import com.melterel.yswatches.event.ModelBase;
import com.melterel.yswatches.ui.AddMemberActivity;
import com.melterel.yswatches.ui.ChatGroupListActivity;
import com.melterel.yswatches.ui.DeviceActivity;
import com.melterel.yswatches.ui.DeviceInfoEditActivity;
import com.melterel.yswatches.ui.GroupActivity;
import com.melterel.yswatches.ui.GroupJoinScanActivity;
import com.melterel.yswatches.ui.TakePhotoActivity;
import com.melterel.yswatches.ui.TrackMapActivity;
import com.melterel.yswatches.util.AmapErrorHandler;
import com.melterel.yswatches.util.BatteryViewHelper;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.TimeFormatUtils;
import com.melterel.yswatches.util.ImageUtils;
import com.melterel.yswatches.util.PermissionRequester;
import com.melterel.yswatches.util.PrefsUtils;
import com.melterel.yswatches.video.JCWrapper.CallItemHelper;
import com.melterel.yswatches.video.JCWrapper.CallManager;
import com.melterel.yswatches.wedgit.GlideImageLoader;
import com.melterel.yswatches.wedgit.DialogHelper;
import com.melterel.yswatches.wedgit.GridDividerDecoration;
import com.melterel.yswatches.wedgit.menu.MenuItem;
import com.melterel.yswatches.wedgit.menu.PopupMenu;
import com.youth.banner.Banner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment {

    /**
     * Spinner shown while a call request waits for the device's reply; showProgress replaces any
     * existing one, and dismissProgress clears the reference only when it was still showing.
     */
    private KProgressHUD progressHud;
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code passed with the group settings screen so its result can be told apart from
     * other activity results.
     */
    private static final int REQUEST_CODE_GROUP = 0x101;
    private Banner banner;
    private String param1;
    private String param2;

    private TextView leftText, titleText, rightText;

    private ImageView leftIcon;
    private TextView nickText, positionText, timeText, addDeviceText;
    private CircleImageView headerImage;
    private TextView batteryText;
    private RecyclerView menuRecycler;
    private View rightView, leftView;
    private View deviceView;
    /**
     * Scratch choice shared by the three single-choice locator dialogs; each dialog resets it to 0
     * before showing, so a pick made in one dialog never carries into the next.
     */
    private int selectedIndex;

    /**
     * Starts from the app's latest group id in onCreate and is replaced with the selected device's
     * group on every selectDevice.
     */
    private UserGroup selectedGroup;
    private UserInfo userInfo;
    private DeviceSettingAdapter menuAdapter;
    private List<DeviceFunc> deviceFuncs = new ArrayList<>();
    private DeviceInfo selectedDevice;
    /**
     * Group member record behind the selected device; the locator, monitor, position and upload
     * commands read its id and type, and it is null when the lookup in selectDevice fails.
     */
    private GroupMember selectedMember;
    /**
     * Index into the upload interval list; it survives between dialog openings so the last pick is
     * preselected, and getUploadIntervalSeconds turns it into seconds.
     */
    private int intervalIndex;
    /**
     * 40000 ms is a 40 second window between the server accepting a call request and a TalkMessage
     * arriving.
     */
    private static final int CALL_TIMEOUT_MS = 40000;//通话超时
    private Dialog bottomDialog;
    /**
     * Written by the start call session methods before the request is sent and read later in
     * onTalkMessage to decide between a voice and a video call.
     */
    private volatile int callType;//1语音 2视频

    /**
     * Message code for the single pending call timeout on timeoutHandler.
     */
    private static final int MSG_NO_RESPONSE = 0x1000;


    /**
     * Bound to the main looper so the timeout touches views and toasts on the UI thread; when it
     * fires it marks the call as failed in preferences, which makes onTalkMessage ignore a reply
     * that arrives afterwards.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_NO_RESPONSE) {
                // The fragment may have been detached during the 40 s wait, so every step needing
                // the activity is guarded.
                if (getActivity() != null) {
                    PrefsUtils.setVideoCallFailed(getActivity(), true);
                }
                dismissProgress();
                // Drops any further queued timeouts so a second toast cannot follow this one.
                removeMessages(MSG_NO_RESPONSE);
                if (getActivity() != null) {
                    showToast(getString(R.string.no_response));
                }
            }
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // Packs both strings into the arguments bundle so they survive the fragment being
        // recreated by the framework.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
        // Initial group taken from the app's latest id; it only matters until a device is
        // selected, since selectDevice overwrites it from the device's own group id.
        selectedGroup = YSApp.instance.getGroupById(YSApp.instance.latestId);
        userInfo = YSApp.instance.getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up and wired here, before onActivityCreated builds the adapter that
        // fills the grid.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(view);
        return view;
    }


    /**
     * Needs both fine location and camera; only when both are granted does it open the group join
     * scan screen, otherwise it asks the user to check the camera permission.
     */
    private void requestScanPermission() {

        PermissionRequester.with(this)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                .setListener(new PermissionRequester.PermissionListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(getActivity(), GroupJoinScanActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied() {
                        showToast(getString(R.string.check_camera_permission));
                    }
                })
                .request();


    }

    /**
     * Looks up all header and card widgets and wires clicks: the left header button and the
     * add-device prompt both open the add member screen, the right header button opens the device
     * switcher popup and the device card opens device settings.
     */
    private void initViews(View view) {
        banner = (Banner) view.findViewById(R.id.banner);
        setupBanner(banner);
        leftView = view.findViewById(R.id.fr_tv_left);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddMember();
            }
        });
        leftIcon = (ImageView) view.findViewById(R.id.iv_left);
        leftIcon.setImageResource(R.mipmap.icon_home_add_awatch);
        leftIcon.setVisibility(View.VISIBLE);
        leftText = (TextView) view.findViewById(R.id.tv_left);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        rightText = (TextView) view.findViewById(R.id.tv_right);
        rightView = view.findViewById(R.id.fr_tv_right);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false asks PopupMenu for a normal user-triggered popup; reloadDevices is the
                // caller that passes true.
                showDeviceSwitcher(false);
            }
        });
        nickText = (TextView) view.findViewById(R.id.tv_nick);
        positionText = (TextView) view.findViewById(R.id.tv_position);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        batteryText = (TextView) view.findViewById(R.id.tv_battery);
        headerImage = (CircleImageView) view.findViewById(R.id.civ_header);
        addDeviceText = (TextView) view.findViewById(R.id.tv_add_device);
        addDeviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddMember();
            }
        });
        deviceView = view.findViewById(R.id.view_device);
        deviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDeviceSettings();
            }
        });
        menuRecycler = (RecyclerView) view.findViewById(R.id.rv_menu);
        // Three function entries per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        menuRecycler.setLayoutManager(gridLayoutManager);
    }

    /**
     * Skipped when the fragment is no longer attached, since many network callbacks arrive after
     * the user may have left.
     */
    private void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands every permission result to PermissionRequester, whose listeners run the scan, dial
        // and call flows in this class.
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built over the deviceFuncs list itself, so later clear/addAll calls
        // followed by notifyDataSetChanged are how the grid is refilled.
        leftText.setVisibility(View.INVISIBLE);
        titleText.setText("首页");
        rightText.setText("设备");

        menuAdapter = new DeviceSettingAdapter(getActivity(), deviceFuncs, new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                handleFuncClick(position);
            }
        });
        menuRecycler.setAdapter(menuAdapter);
        menuRecycler.addItemDecoration(new GridDividerDecoration(getActivity()));
        // With devices present, the device chosen last time is restored; with none, nothing is
        // selected and the menu list stays empty.
        List<DeviceInfo> devices = YSApp.instance.getDevices();
        if (devices != null && !devices.isEmpty()) {
            selectedDevice = findLastSelectedDevice(devices);
            selectDevice(selectedDevice);
        }
    }

    /**
     * Reads the id that selectDevice stored under last_selected_device_id and returns the first
     * device whose id equals it; when the stored id matches no device, the first device is used.
     * The caller only passes a non-empty list, so get(0) is in range.
     */
    private DeviceInfo findLastSelectedDevice(List<DeviceInfo> devices) {
        String deviceId = (String) PrefsUtils.getValue(getActivity(), "last_selected_device_id", "");
        DeviceInfo info = null;
        for (DeviceInfo di : devices) {
            if (di.getDeviceId().equals(deviceId)) {
                info = di;
                break;
            }
        }
        if (info == null) {
            info = devices.get(0);
        }
        return info;
    }

    /**
     * Maps the clicked entry's command string to its action; entries with a null command or a
     * command not listed here do nothing. Commands from the server menu and the three appended by
     * loadMenuFuncs share this one switch.
     */
    private void handleFuncClick(int index) {
        DeviceFunc df = deviceFuncs.get(index);
        if (df.getFuncCmd() != null) {
            switch (df.getFuncCmd()) {
                case "POSITION_CMD":
                    refreshPosition();
                    break;
                case "VIEW_TRACK_CMD":
                    openTrackMap();
                    break;
                case "MONITOR_CMD":
                    confirmMonitor();
                    break;
                case "CALL_CMD":
                    callPhone();
                    break;
                case "HARDWARE_SET_CMD":
                    openDeviceSettings();
                    break;
                case "GROUP_SET_CMD":
                    openGroupSettings();
                    break;
                case "ADD_MEMBER_CMD":
                    openAddMember();
                    break;
                case "P2D_TRACK_CMD":
                    showPositionTypeDialog();
                    break;
                case "P2D_TRACK_INT_CMD":
                    showTrackIntervalDialog();
                    break;
                case "P2D_GPS_FIRST_CMD":
                    showGpsTypeDialog();
                    break;
                case "P2D_HALT_CMD":
                    showPowerOffDialog();
                    break;
                case "P2D_EDIT_INFO_CMD":
                    openDeviceInfoEdit();
                    break;
                case "UPLOAD_CMD":
                    showUploadIntervalDialog();
                    break;
                case "MICRO_CHAT_CMD":
                    openMicroChat();
                    break;
                case "VIDEO_CALL_CMD":
                    showCallDialog();
                    break;
                case "REMOTE_TAKE_PHOTO_CMD":
                    openTakePhoto();
                    break;
                default:
                    break;
            }
        }
    }

    private void openMicroChat() {
        startActivity(new Intent(getActivity(), ChatGroupListActivity.class));
    }

    /**
     * Asks the server for a fresh position of the selected member. Device members (type 1) get
     * company and brand codes from the app's device record; other members are refused with a toast
     * when their shareLocation is 0.
     */
    private void refreshPosition() {
        IDeviceProvide provide = DeviceProvide.getInstance();
        GetPositionReqModel reqModel = new GetPositionReqModel();
        if (selectedMember.getType() == 1) {
            DeviceInfo info = YSApp.instance.findDevice(selectedMember.getId());
            if (info != null) {
                reqModel.setCompanyCode(info.getCompanyCode());
                reqModel.setBrandCode(info.getBrandCode());
            }
        } else {
            if (selectedMember.getShareLocation() == 0) {
                showToast(getString(R.string.tip_user_hiding_can_not_refresh_location));
                return;
            }
        }

        reqModel.setType(selectedMember.getType());
        reqModel.setMelterelQrCode(selectedMember.getMelterelQrCode() + "");
        reqModel.setToken(userInfo.getToken());
        // The success callback does nothing; the position shown on screen only changes through
        // selectDevice, onGpsMessage and the reverse geocode result.
        provide.getPosition(getActivity(), reqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
            }

            @Override
            public void onFailure(Object err, Object t) {
                if (err != null) {
                    if (getActivity() != null) {
                        showToast((String) err);
                    }
                }
            }

            @Override
            public void onNetWorkError() {
            }
        }, true, getString(R.string.tip_processor_refreshing));
    }

    /**
     * Returns true only when the call client's state equals 3; in the shown code it is used just
     * for logging in onRefreshPositionEvent.
     */
    private boolean isVideoClientOnline() {
        if (CallManager.getInstance().client.getState() == 3) {
            return true;
        }
        return false;
    }

    /**
     * Background position refresh run on any EventBase event. It is throttled on the member's last
     * fix time in seconds: with now at 10,000 and gpsTime at 9,800, gt is 200 and nothing is sent,
     * while a fix 400 s old triggers a request. Unlike refreshPosition, it has no shareLocation
     * check and shows no progress or errors.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshPositionEvent(EventBase eventBase) {
        if (isVideoClientOnline()) {
            Log.e("TAG", "菊风视频已经登录");
        }
        if (selectedMember != null) {
            if (selectedMember.getGpsTime() != null) {
                long gt = System.currentTimeMillis() / 1000 - selectedMember.getGpsTime();
                if (gt < 300) {
                    Log.e("TAG", "刷新小于5分钟不刷新");
                    return;
                } else {
                    Log.e("TAG", "距离上次刷新时间:" + gt);
                }
            } else {
                Log.e("TAG", "刷新GPS为空");
            }
            IDeviceProvide provide = DeviceProvide.getInstance();
            GetPositionReqModel reqModel = new GetPositionReqModel();

            // Only device members (type 1) carry company and brand codes in the request.
            if (selectedMember.getType() == 1) {
                DeviceInfo info = YSApp.instance.findDevice(selectedMember.getId());
                if (info != null) {
                    reqModel.setCompanyCode(info.getCompanyCode());
                    reqModel.setBrandCode(info.getBrandCode());
                }
            }

            reqModel.setType(selectedMember.getType());
            reqModel.setMelterelQrCode(selectedMember.getMelterelQrCode() + "");
            reqModel.setToken(userInfo.getToken());
            provide.getPosition(getActivity(), reqModel, new OperationCallback() {
                @Override
                public void onSuccess(Object t) {
                }

                @Override
                public void onFailure(Object err, Object t) {
                }

                @Override
                public void onNetWorkError() {
                }
            }, false, "");
            Log.e("TAG", "后台刷新位置信息...");
        }
    }

    /**
     * Opens the track map for the selected member. If the member is missing, it tries to recover
     * it from the selected device's id and group and keeps the result in selectedMember; if that
     * still fails, nothing opens.
     */
    private void openTrackMap() {

        if (selectedMember == null) {
            L.e("goToTrackActivity当前群成员已经为空!!!");
            if (selectedDevice != null) {
                selectedMember = YSApp.instance.findGroupMember(selectedDevice.getDeviceId(), "" + selectedDevice.getGroupId());
            }
            if (selectedMember == null) {
                L.e("根据当前设备查找群成员为空!!!");
                return;
            }
        }
        // Type 2 members that do not share their track (shareTrack 0) are refused with a toast
        // instead of opening the map.
        if (selectedMember.getType() == 2 && selectedMember.getShareTrack() == 0) {
            showToast(getString(R.string.tip_not_share_location));
        } else {
            Intent intent = new Intent(getActivity(), TrackMapActivity.class);
            intent.putExtra("group_member", selectedMember);
            startActivity(intent);
        }
    }

    /**
     * Monitoring only starts after the user confirms; cancel just closes the dialog.
     */
    private void confirmMonitor() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.Prompt);
        builder.setMessage(R.string.do_monitor);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startMonitor();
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

    /**
     * Proceeds only when the member id resolves to a device record in the app, because device id,
     * company and brand codes come from that record; otherwise the confirm does nothing.
     */
    private void startMonitor() {
        DeviceInfo deviceInfo = YSApp.instance.findDevice(selectedMember.getId());
        if (deviceInfo != null) {
            IDeviceProvide deviceProvide = DeviceProvide.getInstance();
            BaseDeviceReqModel reqModel = new BaseDeviceReqModel();
            reqModel.setDeviceId(deviceInfo.getDeviceId());
            reqModel.setCompanyCode(deviceInfo.getCompanyCode());
            reqModel.setBrandCode(deviceInfo.getBrandCode());
            reqModel.setToken(userInfo.getToken());
            deviceProvide.monitor(getActivity(), reqModel, new OperationCallback() {
                @Override
                public void onSuccess(Object t) {

                }

                @Override
                public void onFailure(Object err, Object t) {
                    if (err != null) {
                        if (getActivity() != null) {
                            showToast((String) err);
                        }
                    }
                }

                @Override
                public void onNetWorkError() {
                }
            }, true, getString(R.string.tip_processor_monitoring));
        }
    }

    /**
     * After the call permission is granted, it dials the member's phone number; a missing member
     * or an empty number gives a toast instead.
     */
    private void callPhone() {


        PermissionRequester.with(this)
                .permissions(Manifest.permission.CALL_PHONE)
                .setListener(new PermissionRequester.PermissionListener() {
                    @Override
                    public void onGranted() {
                        if (selectedMember != null && !TextUtils.isEmpty(selectedMember.getPhoneNumber())) {
                            dialNumber(selectedMember.getPhoneNumber());
                        } else {
                            showToast(getString(R.string.phone_not_set));
                        }
                    }

                    @Override
                    public void onDenied() {
                        showToast(getString(R.string.tip_please_open_call_permission));
                    }
                })
                .request();

    }

    private void dialNumber(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        startActivity(intent);
    }


    /**
     * Opens device settings with the selected device and its group; with no device selected it
     * only logs.
     */
    private void openDeviceSettings() {
        DeviceInfo device = selectedDevice;
        if (device == null) {
            Log.e("TAG", "===设备信息为空无法进行设置====");
        } else {
            Intent intent = new Intent(getActivity(), DeviceActivity.class);
            intent.putExtra("device_info", device);
            intent.putExtra("group", selectedGroup);
            startActivity(intent);
        }
    }

    /**
     * Started for a result under REQUEST_CODE_GROUP with the currently selected group.
     */
    private void openGroupSettings() {
        Intent intent = new Intent(getActivity(), GroupActivity.class);
        intent.putExtra("group", selectedGroup);
        startActivityForResult(intent, REQUEST_CODE_GROUP);
    }

    /**
     * Uses the user's own group, not the selected device's group: the app's latest id, or else the
     * id stored under myFirstGroupId, with 0 as the stored default.
     */
    private void openAddMember() {
        Long groupId = YSApp.instance.latestId;
        if (groupId == null) {
            groupId = (Long) PrefsUtils.getValue(getActivity(), "myFirstGroupId", 0L);
            Log.e("TAG", "我的群ID为空...");
        }
        UserGroup myGroup = YSApp.instance.getGroupById(groupId);
        Intent intent = new Intent(getActivity(), AddMemberActivity.class);
        intent.putExtra("group", myGroup);
        startActivity(intent);
    }

    /**
     * Position mode dialog: the OK button sends locator command type 4 with selectedIndex + 1, so
     * the first option sends 1 and the second sends 2.
     */
    private void showPositionTypeDialog() {
        final String[] choiceItems = new String[]{"GPS优先", "WiFi/基站优先"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("获取定位");
        selectedIndex = 0;
        builder.setSingleChoiceItems(choiceItems, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendLocatorCommand(4, selectedIndex + 1);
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

    /**
     * Interval entered in minutes is raised to at least 3 and sent as seconds with locator command
     * type 1: an entry of 2 becomes 3 and sends 180, and 10 sends 600. Input that does not parse
     * as an integer sends nothing.
     */
    private void showTrackIntervalDialog() {
        DialogHelper.showIntervalDialogAlt(getActivity(), null, new DialogHelper.InputListener() {
            @Override
            public void onInput(String... entries) {
                try {
                    int minutes = Integer.parseInt(entries[0]);
                    if (minutes < 3) {
                        minutes = 3;
                    }
                    sendLocatorCommand(1, minutes * 60);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * GPS type dialog: command type 3, with the same index + 1 mapping as the position mode
     * dialog.
     */
    private void showGpsTypeDialog() {
        final String[] choiceItems = new String[]{"GPS优先", "WiFi/基站优先"};
        selectedIndex = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("设置GPS定位类型");
        builder.setSingleChoiceItems(choiceItems, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendLocatorCommand(3, selectedIndex + 1);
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

    /**
     * Shutdown dialog: command type 2 sends the index itself, so the first option sends 0 and the
     * second sends 1, unlike the +1 used by the other two dialogs.
     */
    private void showPowerOffDialog() {
        final String[] choiceItems = new String[]{"允许", "禁止"};
        selectedIndex = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("设置禁止关机");
        builder.setSingleChoiceItems(choiceItems, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendLocatorCommand(2, selectedIndex);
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

    /**
     * Shared sender for the four locator dialogs. It builds the request from the user id and the
     * selected member's id as imei, then the command type and value; only success gives feedback,
     * as a toast.
     */
    private void sendLocatorCommand(int type, int value) {
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        BaseLocatorReq req = new BaseLocatorReq();
        req.userId = userInfo.getUserId();
        req.imei = selectedMember.getId();
        req.cmdType = type;
        req.value = value;
        deviceProvide.setLocatorCommand(getActivity(), req, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
                showToast("下发成功");
            }

            @Override
            public void onFailure(Object err, Object t) {
            }

            @Override
            public void onNetWorkError() {
            }
        }, true, "提交中...");
    }

    /**
     * Opens the info editor with the selected device and group; with no device selected it only
     * logs.
     */
    private void openDeviceInfoEdit() {
        DeviceInfo device = selectedDevice;
        if (device == null) {
            Log.e("TAG", "===设备信息为空无法进行设置===");
        } else {
            Intent intent = new Intent(getActivity(), DeviceInfoEditActivity.class);
            intent.putExtra("device_info", device);
            intent.putExtra("group", selectedGroup);
            startActivity(intent);
        }
    }

    /**
     * Interval picker for uploads. A tap stores the index at once, so a later Cancel still keeps
     * the new preselection; OK closes the dialog and then sends the mapped interval.
     */
    private void showUploadIntervalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.dlg_title_select_interval));
        //    指定下拉列表的显示数据
        final String[] intervals = getResources().getStringArray(R.array.array_interval_2g);
        //    设置一个下拉的列表选择项
        builder.setSingleChoiceItems(intervals, intervalIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                L.e("which = " + which);
                intervalIndex = which;
            }
        });
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendUploadInterval();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The window exists only after create(), so the animation is set between create and show.
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        dialog.show();
    }

    /**
     * Needs the selected member's device record for id, company and brand codes; without it
     * nothing is sent. This is the one command here that also reports network errors.
     */
    private void sendUploadInterval() {
        DeviceInfo deviceInfo = YSApp.instance.findDevice(selectedMember.getId());
        if (deviceInfo != null) {
            IDeviceProvide prodivde = DeviceProvide.getInstance();
            SetUploadIntervalReqModel reqModel = new SetUploadIntervalReqModel();
            reqModel.setDeviceId(deviceInfo.getDeviceId());
            reqModel.setCompanyCode(deviceInfo.getCompanyCode());
            reqModel.setBrandCode(deviceInfo.getBrandCode());
            reqModel.setToken(userInfo.getToken());
            reqModel.setInterval(getUploadIntervalSeconds());
            prodivde.setUploadInterval(getActivity(), reqModel, new OperationCallback() {
                @Override
                public void onSuccess(Object t) {
                    showToast(getString(R.string.cmd_send_success));
                }

                @Override
                public void onFailure(Object err, Object t) {
                    if (err != null) {
                        if (getActivity() != null) {
                            showToast((String) err);
                        }
                    }
                }

                @Override
                public void onNetWorkError() {
                    if (getActivity() != null) {
                        showToast(getString(R.string.tip_network_error));
                    }
                }
            }, true, getString(R.string.tip_processor_setting));
        }
    }

    /**
     * Index to seconds: 0 gives 60, 1 gives 300, 2 gives 600, 3 gives 1800, and any other index
     * keeps the 300 default.
     */
    private Integer getUploadIntervalSeconds() {
        Integer interval = 300;
        switch (intervalIndex) {
            case 0:
                interval = 60;
                break;
            case 1:
                interval = 300;
                break;
            case 2:
                interval = 600;
                break;
            case 3:
                interval = 1800;
                break;
            default:
                break;
        }
        return interval;
    }

    /**
     * Builds one popup entry per device, labelled with its nickname and carrying the DeviceInfo as
     * its value; with no devices no popup appears. The listener gets a position in items, and -1
     * means no choice was made.
     */
    private void showDeviceSwitcher(boolean isRefresh) {
        final List<MenuItem> items = new ArrayList<>();
        List<DeviceInfo> devices = YSApp.instance.getDevices();
        if (devices == null || devices.isEmpty()) {
            return;
        }
        for (DeviceInfo di : devices) {
            MenuItem item = new MenuItem();
            item.setId(R.mipmap.ic_watch_head);
            item.setName(di.getDeviceNick());
            item.setValue(di);
            items.add(item);
        }

        PopupMenu.show(getActivity(), rightView, items, new PopupMenu.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(int menuItemId) {
                if (menuItemId != -1) {
                    MenuItem item = items.get(menuItemId);
                    selectedDevice = (DeviceInfo) item.getValue();
                    selectDevice(selectedDevice);
                }
            }
        }, isRefresh);
    }

    /**
     * Steps run in a fixed order: update the card visibility, publish the choice to the app, store
     * its id for findLastSelectedDevice, then resolve the group and member from the device's group
     * id. Views and the menu are filled only after both lookups succeed.
     */
    private void selectDevice(DeviceInfo device) {
        updateDeviceViewVisibility();
        YSApp.instance.setSelectedDevice(device);
        PrefsUtils.putValue(getActivity(), "last_selected_device_id", device.getDeviceId());
        selectedGroup = YSApp.instance.getGroupById(device.getGroupId());
        selectedMember = YSApp.instance.findGroupMember(device.getDeviceId(), device.getGroupId() + "");
        // Without a matching group or member the method empties the menu and stops here, and the
        // name and address of the previous device stay on screen.
        if (selectedMember == null || selectedGroup == null) {
            L.e("用户群或群成员不存在!!!");
            deviceFuncs.clear();
            menuAdapter.notifyDataSetChanged();
            return;
        }


        nickText.setText(selectedMember.getNickName());
        showAddressOrEmpty(selectedMember);
        showGpsTime(selectedMember);
        loadHeaderImage(selectedMember);
        ImageUtils.showDeviceCircleHead(getActivity(), device, headerImage);
        // The menu comes from the member's cached main menus first and from MenuFuncRepository by
        // member id second; a repository error is swallowed.
        List<DeviceFunc> cacheDeviceFuncs = selectedMember.getMainMenus();
        if (cacheDeviceFuncs != null && !cacheDeviceFuncs.isEmpty()) {
            deviceFuncs.clear();
            deviceFuncs.addAll(cacheDeviceFuncs);
            // Must run after addAll, since it appends entries to and removes them from the same
            // list the adapter shows.
            loadMenuFuncs();
            menuAdapter.notifyDataSetChanged();
        } else {
            try {
                cacheDeviceFuncs = MenuFuncRepository.getInstance().findDeviceFuncs(selectedMember.getId());
                if (cacheDeviceFuncs != null && !cacheDeviceFuncs.isEmpty()) {
                    deviceFuncs.clear();
                    deviceFuncs.addAll(cacheDeviceFuncs);
                    loadMenuFuncs();
                    menuAdapter.notifyDataSetChanged();
                    Log.e("MENU", "menu =" + new Gson().toJson(cacheDeviceFuncs));
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Appends the chat, video call and remote photo entries for every category other than LOCATOR
     * and OLD, marked isUser false, with the chat dot set from unread group messages. It reads
     * selectedDevice, which each shown caller of selectDevice has just set to the device being
     * shown.
     */
    private void loadMenuFuncs() {
        String categoryCode = selectedDevice.getCategoryCode();
        if (!"LOCATOR".equals(categoryCode) && !"OLD".equals(categoryCode)) {
            DeviceFunc df = new DeviceFunc();
            df.setFuncName("微聊");
            df.setFuncCmd("MICRO_CHAT_CMD");
            df.isUser = false;
            df.showIndicate = YSApp.instance.hasUnreadGroupMessages();
            deviceFuncs.add(df);

            df = new DeviceFunc();
            df.setFuncName("视频聊天");
            df.setFuncCmd("VIDEO_CALL_CMD");
            df.isUser = false;
            deviceFuncs.add(df);

            df = new DeviceFunc();
            df.setFuncName("远程拍照");
            df.setFuncCmd("REMOTE_TAKE_PHOTO_CMD");
            df.isUser = false;
            deviceFuncs.add(df);
        }
        //去掉加入成员
        if (deviceFuncs != null) {
            // Removes only the first add member entry; breaking right after remove ends the
            // iteration before the for-each can touch the changed list again.
            for (DeviceFunc f : deviceFuncs) {
                if (f.getFuncCmd().equals("ADD_MEMBER_CMD")) {
                    deviceFuncs.remove(f);
                    break;
                }
            }
        }
    }

    /**
     * 广告条
     *
     * @param banner
     */
    private void setupBanner(Banner banner) {
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.ic_home_ad);
        images.add(R.mipmap.ic_home_ad2);
        images.add(R.mipmap.ic_home_ad3);

        List<String> titles = new ArrayList<>();
        titles.add("广告1");
        titles.add("广告2");
        titles.add("广告3");
        //设置banner样式
        banner.setBannerStyle(1);
//设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
//设置图片集合
        banner.setImages(images);
//设置banner动画效果
        banner.setBannerAnimation(com.youth.banner.Transformer.Default);
//设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(titles);

//设置自动轮播
        banner.isAutoPlay(true);
//设置轮播时间
        banner.setDelayTime(3000);
//设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
//banner设置方法全部调用完毕时最后调用
        banner.start();

    }

    /**
     * Turns the selected member's stored latitude and longitude into a readable address; the reply
     * arrives asynchronously in onRegeocodeResult. If the search object cannot be created, the
     * error is shown and nothing is queried.
     */
    private void reverseGeocodeLocation() {
        LatLonPoint latLonPoint = new LatLonPoint(selectedMember.getLat(), selectedMember.getLon());
        GeocodeSearch geocodeSearch;
        try {
            geocodeSearch = new GeocodeSearch(getActivity());
        } catch (AMapException e) {
            AmapErrorHandler.showAmapError(getActivity(), e.getErrorCode());
            return;
        }
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                onRegeocodeResult(regeocodeResult, i);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        // Query with a search radius of 200 and coordinates given as GPS type.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.GPS);
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * On success, a suffix is added to the formatted address, the text is shown and also saved on
     * the member, so a later showAddressOrEmpty shows it again. A success without an address
     * changes nothing, and any other code goes to the error helper.
     */
    public void onRegeocodeResult(RegeocodeResult result, int code) {
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null &&
                    result.getRegeocodeAddress() != null &&
                    result.getRegeocodeAddress().getFormatAddress() != null) {

                String addr = result.getRegeocodeAddress().getFormatAddress() + "附近";

                positionText.setText(addr);
                selectedMember.setAddress(addr);
                L.e(addr);
            }
        } else {
            AmapErrorHandler.showAmapError(getActivity(), code);
        }
    }

    /**
     * Priority 50 puts this handler ahead of lower-priority main-thread subscribers for the same
     * event. Messages without a location, or with a missing, zero or negative latitude or
     * longitude, are dropped. Only fixes whose sensor id matches the selected device update the
     * time, address and battery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 50)
    public void onGpsMessage(GpsMessage message) {
        LocationBean loc = message.getLoc();
        if (CommonUtil.isNull(loc)) {
            return;
        }
        Double lat = loc.getLat();
        Double lon = loc.getLon();
        if (CommonUtil.isNull(lat) || CommonUtil.isNull(lon) || lat <= 0.0 || lon <= 0.0) {
            L.e("bad gps message!!!");
            return;
        }
        if (selectedMember != null && message.getSensorId().equals(selectedDevice.getDeviceId())) {
            showGpsTime(selectedMember);
            // The address sent with the fix is used directly, and a reverse geocode is run only
            // when it is empty.
            if (message.getLoc() != null && !TextUtils.isEmpty(message.getLoc().getAddress())) {
                positionText.setText(message.getLoc().getAddress());
            } else {
                if (message.getLoc() != null) {
                    reverseGeocodeLocation();
                }
            }
            loadHeaderImage(selectedMember);
        }
    }

    /**
     * 菜单更新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuChangedEvent(GroupEventType event) {
        // Only event type 6 refreshes the chat indicator; other types are ignored here.
        if (event.getEventType() == 6) {
            refreshMicroChatIndicator();
        }
    }

    /**
     * Finds the first chat entry, recomputes its unread dot and redraws the grid once; with an
     * empty menu it does nothing.
     */
    private void refreshMicroChatIndicator() {
        if (deviceFuncs == null || deviceFuncs.isEmpty()) {
            return;
        }
        //微聊红点刷新
        for (DeviceFunc df : deviceFuncs) {
            if (df.getFuncCmd().equals("MICRO_CHAT_CMD")) {
                df.showIndicate = YSApp.instance.hasUnreadGroupMessages();
                if (menuAdapter != null) {
                    menuAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Battery updates for the selected device redraw the battery text from the member record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onElectricMessage(ElectricMessage message) {
        if (selectedMember != null && message.getSensorId().equals(selectedDevice.getDeviceId())) {
            loadHeaderImage(selectedMember);
        }
    }

    /**
     * When the selected device reports online as 1, the current time in seconds is shown as its
     * last refresh time and stored through setMemberGpsTime; any other value leaves the display
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlineStatus(OnlineStatus status) {
        L.e("刷新用户在线状态(" + status.getOnline() + ")");
        if (selectedDevice != null && status.getMemberId().equals(selectedDevice.getDeviceId())) {
            if (status.getOnline() != null && status.getOnline() == 1) {
                long newTime = System.currentTimeMillis() / 1000;
                timeText.setText(TimeFormatUtils.formatLastRefreshTime(newTime));
                YSApp.instance.setMemberGpsTime(status.getMemberId(), newTime);
            }
        }
    }

    /**
     * Any ModelBase event reloads the device list and the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceRefreshEvent(ModelBase event) {
        L.e("收到设备刷新事件......");
        reloadDevices();
    }

    /**
     * Shows the switcher in refresh mode, then reconciles the selection. An empty list hides the
     * card and clears the menu; otherwise the current device is kept if its id is still listed, or
     * the first device replaces it, and selectDevice redraws everything.
     */
    private void reloadDevices() {
        showDeviceSwitcher(true);
        List<DeviceInfo> devices = YSApp.instance.getDevices();
        if (devices == null || devices.isEmpty()) {
            updateDeviceViewVisibility();
            deviceFuncs.clear();
            menuAdapter.notifyDataSetChanged();
        } else {
            if (selectedDevice == null) {
                selectedDevice = devices.get(0);
            } else {
                if (!containsSelectedDevice(devices)) {
                    selectedDevice = devices.get(0);
                }
            }
            selectDevice(selectedDevice);
        }
    }

    /**
     * Linear search by device id against selectedDevice, which the caller has checked is not null.
     */
    private boolean containsSelectedDevice(List<DeviceInfo> devices) {
        boolean isFound = false;
        for (DeviceInfo dv : devices) {
            if (dv.getDeviceId().equals(selectedDevice.getDeviceId())) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    /**
     * Only updates the battery text through BatteryViewHelper.
     */
    private void loadHeaderImage(GroupMember member) {
        BatteryViewHelper.showBattery(getActivity(), batteryText, member);
    }

    /**
     * Shows the member's last fix time, or a fixed zero placeholder when the member or its time is
     * missing.
     */
    private void showGpsTime(GroupMember member) {
        if (CommonUtil.isNotNull(member) && CommonUtil.isNotNull(member.getGpsTime())) {
            timeText.setText(TimeFormatUtils.formatLastRefreshTime(member.getGpsTime()));
        } else {
            timeText.setText("时间:00-00-00 00:00");
        }
    }

    private void showAddress(GroupMember member) {
        if (CommonUtil.isNotNull(member) && !TextUtils.isEmpty(member.getAddress())) {
            positionText.setText(member.getAddress());
        }
    }

    /**
     * Unlike showAddress, this always overwrites the text, falling back to a no-location
     * placeholder.
     */
    private void showAddressOrEmpty(GroupMember member) {
        if (CommonUtil.isNotNull(member) && !TextUtils.isEmpty(member.getAddress())) {
            positionText.setText(member.getAddress());
        } else {
            positionText.setText("[无位置信息]");
        }
    }

    /**
     * Registration is tied to attachment and undone in onDetach; the two must stay paired, since
     * EventBus throws when a subscriber is registered twice.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fired when the hosting activity shows or hides this fragment; on showing, it refreshes the
     * add-device state and the chat dot, which may have changed while hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getActivity() != null) {
            updateDeviceViewVisibility();
            refreshMicroChatIndicator();
        }
    }

    /**
     * Shows the add-device prompt alone when the app has no devices, otherwise the device card and
     * function grid.
     */
    private void updateDeviceViewVisibility() {
        if (YSApp.instance.getDevices().isEmpty()) {
            addDeviceText.setVisibility(View.VISIBLE);
            deviceView.setVisibility(View.GONE);
            menuRecycler.setVisibility(View.GONE);
        } else {
            addDeviceText.setVisibility(View.GONE);
            deviceView.setVisibility(View.VISIBLE);
            menuRecycler.setVisibility(View.VISIBLE);
        }
    }

    private void openTakePhoto() {
        Intent intent = new Intent(getActivity(), TakePhotoActivity.class);
        intent.putExtra("device_info", selectedDevice);
        startActivity(intent);
    }

    /**
     * Replaces any open call sheet with a new full-width bottom sheet; each option closes the
     * sheet before starting its permission and call flow.
     */
    private void showCallDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_home_view, null);
        contentView.findViewById(R.id.tv_audio_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }

                startAudioCall();
            }
        });
        contentView.findViewById(R.id.tv_video_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                startVideoCall();
            }
        });
        bottomDialog.setContentView(contentView);
        // Read after setContentView, which gives the view its layout params, so the width can be
        // set to the screen width.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Voice calls need the microphone; a denial is silently ignored.
     */
    private void startAudioCall() {
        PermissionRequester.with(this)
                .permissions(Manifest.permission.RECORD_AUDIO)
                .setListener(new PermissionRequester.PermissionListener() {
                    @Override
                    public void onGranted() {
                        startAudioCallSession();
                    }

                    @Override
                    public void onDenied() {

                    }
                })
                .request();
    }

    /**
     * Video calls ask only for the camera here; a denial is silently ignored.
     */
    private void startVideoCall() {
        PermissionRequester.with(this)
                .permissions(Manifest.permission.CAMERA)
                .setListener(new PermissionRequester.PermissionListener() {
                    @Override
                    public void onGranted() {
                        startVideoCallSession();
                    }

                    @Override
                    public void onDenied() {

                    }
                })
                .request();
    }

    /**
     * callType is set before the request so onTalkMessage knows what to place; the call client is
     * logged in again when its state is not 3, in parallel with the server request.
     */
    private void startAudioCallSession() {
        callType = 1;
        sendCallRequest(callType);

        int videoState = CallManager.getInstance().client.getState();
        if (videoState != 3) {
            reloginVideoClient();
        }
        Log.e("TAG", "audio call client state = " + videoState);
    }

    private void startVideoCallSession() {
        callType = 2;
        sendCallRequest(callType);

        int videoState = CallManager.getInstance().client.getState();
        //检测视频是否登录成功
        if (videoState != 3) {
            reloginVideoClient();
        }

        Log.e("TAG", "video call client state = " + videoState);

    }

    /**
     * Asks the server to notify the selected device of a call of the given type. On success it
     * shows the calling spinner, clears the failed flag and arms the timeout; failures only toast
     * a String error or a network message.
     */
    void sendCallRequest(int type) {
        IDeviceProvide provide = DeviceProvide.getInstance();
        CallDeviceVideoReq reqModel = new CallDeviceVideoReq();
        reqModel.setDeviceId(selectedDevice.getDeviceId());
        reqModel.setCompanyCode(selectedDevice.getCompanyCode());
        reqModel.setBrandCode(selectedDevice.getBrandCode());
        reqModel.setToken(userInfo.getToken());
        reqModel.setType(type);
        provide.callDeviceVideo(getActivity(), reqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {

                showProgress(getString(R.string.calling));
                PrefsUtils.setVideoCallFailed(getActivity(), false);
                // If no TalkMessage arrives within 40,000 ms, the handler sets the failed flag,
                // and a reply coming at 45 s is then dropped by onTalkMessage.
                timeoutHandler.sendEmptyMessageDelayed(MSG_NO_RESPONSE, CALL_TIMEOUT_MS);
            }

            @Override
            public void onFailure(Object err, Object t) {
                if (err != null && err instanceof String) {
                    if (getActivity() != null) {
                        showToast((String) err);
                    }
                }
            }

            @Override
            public void onNetWorkError() {
                if (getActivity() != null) {
                    showToast(getString(R.string.tip_network_error));
                }
            }
        }, false, "");
    }

    /**
     * Runs for every TalkMessage: it first cancels the timeout and spinner, then stops if the
     * timeout already marked the call failed or a call is already in progress. Otherwise it calls
     * the selected device, as video only when callType is 2; a false result ends the active item,
     * releases video for video calls and sets the failed flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 50)
    public void onTalkMessage(TalkMessage message) {
        Log.e("netty", "Home 收到视频通话事件....");
        timeoutHandler.removeMessages(MSG_NO_RESPONSE);
        dismissProgress();

        if (PrefsUtils.isVideoCallFailed(getActivity())) {
            Log.e("netty", "Home 视频通话超时...");
            return;
        }

        if (!CallItemHelper.isCallListEmpty()) {
            Log.e("netty", "视频通话中...");
            return;
        }

        if (callType == 1) {
            boolean result = CallManager.getInstance().callService.call(selectedDevice.getDeviceId(), false, "AndroidTest");
            if (!result) {
                CallManager.getInstance().callService.term(CallItemHelper.getActiveItem(), 0, null);
                if (getActivity() != null) {
                    PrefsUtils.setVideoCallFailed(getActivity(), true);
                    showToast(getString(R.string.error_call_function));
                }
            } else {
                if (getActivity() != null) {
                    PrefsUtils.setVideoCallFailed(getActivity(), false);
                }
            }
        } else if (callType == 2) {
            boolean result = CallManager.getInstance().callService.call(selectedDevice.getDeviceId(), true, "AndroidTest");
            if (!result) {
                CallManager.getInstance().callService.term(CallItemHelper.getActiveItem(), 0, null);
                CallManager.getInstance().releaseVideo();
                if (getActivity() != null) {
                    PrefsUtils.setVideoCallFailed(getActivity(), true);
                    showToast(getString(R.string.error_call_function));
                }
            } else {
                if (getActivity() != null) {
                    PrefsUtils.setVideoCallFailed(getActivity(), false);
                }
            }
        }
    }

    /**
     * Logs the call client in again with the current user's id; any exception is swallowed, so the
     * call request still goes ahead.
     */
    private void reloginVideoClient() {
        try {
            UserInfo info = YSApp.instance.getUserInfo();
            if (info != null) {
                boolean result = CallManager.getInstance().client.login(info.getUserId() + "", "YOUR_JC_PASSWORD");
                Log.e("TAG", "视频已经登出，重新登录 =" + result);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Dismisses any previous spinner first so only one is ever on screen; the new one can be
     * cancelled by the user and dims the background to half.
     */
    public void showProgress(String message) {
        dismissProgress();
        progressHud =
                KProgressHUD.create(getActivity())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(message)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
    }

    public void dismissProgress() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
            progressHud = null;
        }
    }
}
