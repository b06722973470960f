package com.melterel.yswatches.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.qqtheme.framework.picker.TimePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.DeviceProvide;
import com.melterel.network.api.provide.IDeviceProvide;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.DeviceConfiguration;
import com.melterel.network.entity.DeviceFunc;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.PhoneBook;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.BaseDeviceReqModel;
import com.melterel.network.net.requestmodel.CallDeviceVideoReq;
import com.melterel.network.net.requestmodel.CloseReqModel;
import com.melterel.network.net.requestmodel.GetDeviceFuncListReqModel;
import com.melterel.network.net.requestmodel.RemoveDeviceReqModel;
import com.melterel.network.net.requestmodel.RemoveGroupMemberReqModel;
import com.melterel.network.net.requestmodel.ResetReqModel;
import com.melterel.network.net.requestmodel.RestartReqModel;
import com.melterel.network.net.requestmodel.SetCenterPhoneReqModel;
import com.melterel.network.net.requestmodel.SetControlReqModel;
import com.melterel.network.net.requestmodel.SetSOSPhoneReqModel;
import com.melterel.network.net.requestmodel.SetSilenceTimeReqModel;
import com.melterel.network.net.requestmodel.SetUploadIntervalReqModel;
import com.melterel.network.util.L;
import com.melterel.tcp.netty.vo.SettingResponseMessage;
import com.melterel.tcp.netty.vo.TalkMessage;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.adapter.DeviceSettingAdapter;
import com.melterel.yswatches.adapter.HeaderFooterRecyclerAdapter;
import com.melterel.yswatches.adapter.SilenceAdapter;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.DeviceInfoRepository;
import com.melterel.yswatches.event.ModelBase;
import com.melterel.yswatches.info.UserInfo2;
import com.melterel.yswatches.util.AppConfig;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.DeviceUtils;
import com.melterel.yswatches.util.ImageUtils;
import com.melterel.yswatches.util.PermissionRequester;
import com.melterel.yswatches.util.PrefsUtils;
import com.melterel.yswatches.video.JCWrapper.CallItemHelper;
import com.melterel.yswatches.video.JCWrapper.CallManager;
import com.melterel.yswatches.wedgit.DialogHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Settings screen for one device in a group. It shows the device's nick, phone and head picture,
 * lays out function and setting tiles fetched for the device's brand, and sends device commands.
 * The "device_info" and "group" extras must be present, because later code dereferences deviceInfo
 * and userGroup directly.
 */
public class DeviceActivity extends BaseActivity {

    /**
     * Camera capture is started with REQUEST_ALBUM_PICK and the album picker with
     * REQUEST_CAMERA_CAPTURE. onActivityResult handles each code by that pairing, so any change
     * here must be matched there.
     */
    private static final int REQUEST_CAMERA_CAPTURE = 0;
    private static final int REQUEST_ALBUM_PICK = REQUEST_CAMERA_CAPTURE + 1;
    private static final int REQUEST_CROP = 3;
    /**
     * The edit codes are 256 and 257, distinct from the image codes 0, 1 and 3, because
     * onActivityResult handles all of them in one switch.
     */
    private static final int REQUEST_EDIT_NICK = 256;
    private static final int REQUEST_EDIT_PHONE = REQUEST_EDIT_NICK + 1;
    private static final int REQUEST_EXTRA = REQUEST_EDIT_PHONE + 1;
    @Bind(R.id.civ_header) CircleImageView mImageView;
    @Bind(R.id.tv_nick) TextView tvNick;
    @Bind(R.id.tv_device_id) TextView tvDeviceId;
    @Bind(R.id.tv_device_phone) TextView tvDevicePhone;
    @Bind(R.id.rv_function) RecyclerView rvFuction;
    @Bind(R.id.rv_setting) RecyclerView rvSetting;

    private File photoFile;
    private Uri photoUri;
    private String headPicFilePath;

    private DeviceInfo deviceInfo;
    private DeviceConfiguration deviceConfiguration;
    private UserInfo userInfo;

    private List<DeviceFunc> functionItems;
    private List<DeviceFunc> settingItems;

    private UserGroup userGroup;
    /**
     * -1 means no choice yet. initIntervalIndex sets it before the dialog shows. intervalSeconds
     * returns 600 for any index outside 0..6.
     */
    private Integer intervalIndex = -1;

    private Map<String, Integer> functionIconMap;

    private DeviceSettingAdapter functionAdapter;
    private DeviceSettingAdapter settingAdapter;

    /**
     * A device command counts as delivered only when a SettingResponseMessage arrives. If none
     * comes within 30 000 ms, MSG_SEND_FAIL dismisses the HUD and reports failure.
     */
    private static final int MSG_SEND_FAIL = 0x50;
    private static final int SEND_TIMEOUT_MS = 30000;
    /**
     * Once the server accepts a call request, the device has 40 000 ms (40 s) to send a
     * TalkMessage before the call is marked as having no response.
     */
    private static final int MSG_CALL_NO_RESPONSE = 0x51;
    private static final int CALL_TIMEOUT_MS = 1000 * 40;
    /**
     * 1 means audio and 2 means video. It is set in startAudioCall or startVideoCall and read
     * later in callTimeoutRunnable.
     */
    private volatile int callType;
    /**
     * Both branches also remove any further queued copies of their message. showSettingPending
     * queues a new one for every command, so several can be pending at once.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_SEND_FAIL){
                removeMessages(MSG_SEND_FAIL);
                dismissProgressHud();
                showLongToast(getString(R.string.cmd_send_fail));
            } else if(msg.what == MSG_CALL_NO_RESPONSE){
                // The failed flag makes onTalkMessage skip placing the call if the device answers
                // after the timeout.
                PrefsUtils.setVideoCallFailed(DeviceActivity.this,true);
                dismissProgressHud();
                removeMessages(MSG_CALL_NO_RESPONSE);
                setCallStatus(getString(R.string.no_response));
                hideCallProgress();
            }
        }
    };
    /**
     * This runnable places the actual call. onTalkMessage posts it once the device has responded.
     * It returns without dialing while CallItemHelper still lists a call.
     */
    private Runnable callTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isEmpty = CallItemHelper.isCallListEmpty();
            if(!isEmpty){
                Log.e("netty","视频通话非空闲...");
                return;
            }
            // The second argument to call() is false for callType 1 and true for callType 2. Any
            // other value dials nothing.
            if(callType == 1){
                String callNumber = deviceInfo.getDeviceId();
                boolean call = CallManager.getInstance().callService.call(callNumber, false, "AndroidTest");
// hangup if fail
                if(!call) {
                    // On failure the active item is terminated and the manager released, so no
                    // half-open call is left. The failed flag stops a late TalkMessage from
                    // dialing again.
                    PrefsUtils.setVideoCallFailed(DeviceActivity.this,true);
                    CallManager.getInstance().callService.term(CallItemHelper.getActiveItem(), 0, null);
                    CallManager.getInstance().releaseVideo();
                    showLongToast(getString(R.string.error_call_function));
                } else {
                    PrefsUtils.setVideoCallFailed(DeviceActivity.this,false);
                }
            } else if (callType == 2){
                String callNumber = deviceInfo.getDeviceId();
                boolean call = CallManager.getInstance().callService.call(callNumber, true, "AndroidTest");
// hangup if fail
                if(!call) {
                    PrefsUtils.setVideoCallFailed(DeviceActivity.this,true);
                    CallManager.getInstance().callService.term(CallItemHelper.getActiveItem(), 0, null);
                    CallManager.getInstance().releaseVideo();
                    showLongToast(getString(R.string.error_call_function));
                } else {
                    PrefsUtils.setVideoCallFailed(DeviceActivity.this,false);
                }
            }
        }
    };
    private Dialog callDialog;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_device);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            deviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
            userGroup = (UserGroup) intent.getSerializableExtra("group");
        }
        userInfo = YSApp.instance.getUserInfo();

        // Maps a function tag to its tile icon. Tags missing here get the alarm-clock icon in
        // applyFunctionList, and some tags share an icon. The same tag strings drive the switches
        // in onSettingItemClick and onFunctionItemClick.
        functionIconMap = new HashMap<>();
        functionIconMap.put("F0019", R.mipmap.ic_find_watch);
        functionIconMap.put("F0014", R.mipmap.ic_pedometer);
        functionIconMap.put("F0023", R.mipmap.ic_reset);
        functionIconMap.put("F0010", R.mipmap.ic_close);
        functionIconMap.put("F0013", R.mipmap.ic_heart);
        functionIconMap.put("F0006", R.mipmap.ic_heart);
        functionIconMap.put("F0007", R.mipmap.ic_heart);
        functionIconMap.put("F0012", R.mipmap.ic_camera);
        functionIconMap.put("F0026", R.mipmap.ic_video_call);
        functionIconMap.put("F0005", R.mipmap.ic_temp);
        functionIconMap.put("F0024", R.mipmap.ic_phone_book);
        functionIconMap.put("F0021", R.mipmap.ic_monitor_phone);
        functionIconMap.put("F0022", R.mipmap.ic_sos_phone);
        functionIconMap.put("F0001", R.mipmap.ic_location_interval);
        functionIconMap.put("F0002", R.mipmap.ic_battery);
        functionIconMap.put("F0017", R.mipmap.ic_slience);
        functionIconMap.put("F0003", R.mipmap.ic_alarm_clock);
        functionIconMap.put("F0025", R.mipmap.ic_alarm_clock);
        functionItems = new ArrayList<>();
        settingItems = new ArrayList<>();

        loadDeviceConfig();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.setting));
        setLeftBackIcon();
        setRightText(getString(R.string.remove), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmRemove();
            }
        });
        ButterKnife.bind(this);
        // setFlags replaces all paint flags with underline only, which is why anti-aliasing is
        // switched back on right after.
        tvNick.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvNick.getPaint().setAntiAlias(true);

        tvDevicePhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvDevicePhone.getPaint().setAntiAlias(true);

        tvDeviceId.setText(deviceInfo.getDeviceId());

        tvNick.setText(getString(R.string.setting_nick));
        if (!TextUtils.isEmpty(deviceInfo.getDeviceNick())) {
            tvNick.setText(deviceInfo.getDeviceNick());
        }
        tvDevicePhone.setText(R.string.setting_phone);
        if (!TextUtils.isEmpty(deviceInfo.getDevicePhoneNumber())) {
            tvDevicePhone.setText(deviceInfo.getDevicePhoneNumber());
        }
        ImageUtils.showDeviceCircleHead(this, deviceInfo, mImageView);

        //setup recyclers
        GridLayoutManager settingLayoutManager = new GridLayoutManager(this, 4);
        settingLayoutManager.setAutoMeasureEnabled(true);
        rvSetting.setLayoutManager(settingLayoutManager);
        // Both grids show four tiles per row. Each adapter holds the same list object that
        // applyFunctionList clears and refills, so functionItems and settingItems must never be
        // reassigned.
        settingAdapter = new DeviceSettingAdapter(this, settingItems,
                new HeaderFooterRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        onSettingItemClick(position);
                    }
                });
        rvSetting.setAdapter(settingAdapter);

        GridLayoutManager functionLayoutManager = new GridLayoutManager(this, 4);
        functionLayoutManager.setAutoMeasureEnabled(true);
        rvFuction.setLayoutManager(functionLayoutManager);
        functionAdapter = new DeviceSettingAdapter(this, functionItems,
                new HeaderFooterRecyclerAdapter.OnItemClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onItemClick(View view, int position) {
                        onFunctionItemClick(position);
                    }
                });
        rvFuction.setAdapter(functionAdapter);
    }

    /**
     * On confirmation the device is removed from this group. Local caches are cleared only after
     * the server reports success.
     */
    private void confirmRemove() {
        DialogHelper.showConfirmDialog(this, getString(R.string.sure_to_remove_device), new
                DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        removeGroupMember();
                    }
                });
    }

    @OnClick(R.id.tv_nick)
    void editNick() {
        Intent intent = new Intent(this, DeviceNickEditActivity.class);
        intent.putExtra("device_info", deviceInfo);
        startActivityForResult(intent, REQUEST_EDIT_NICK);
    }

    @OnClick(R.id.tv_device_phone)
    void editDevicePhone() {
        Intent intent = new Intent(this, DevicePhoneEditActivity.class);
        intent.putExtra("device_info", deviceInfo);
        startActivityForResult(intent, REQUEST_EDIT_PHONE);
    }

    @OnClick(R.id.civ_header)
    void showImagePickerDialog() {
        final Dialog dialog = new Dialog(this,
                R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_content_normal, null);
        TextView tvAlbumSelect = (TextView) contentView.findViewById(R.id
                .tv_album_select);
        tvAlbumSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                pickAlbumPhoto();
            }
        });
        TextView tvCameraSelect = (TextView) contentView.findViewById(R
                .id.tv_camera_select);
        tvCameraSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openCamera();
            }
        });
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics()
                .widthPixels;
        contentView.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style
                .BottomDialog_Animation);
        dialog.show();
    }

    @OnClick(R.id.iv_my_qr)
    void showMyQRCode(ImageView imageView) {
        // Concatenating with "" turns a null QR value into the text "null" instead of throwing.
        String qrCode = deviceInfo.getMelterelQrCode() + "";
        Bitmap mBitmap = cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.syncEncodeQRCode(qrCode, BGAQRCodeUtil.dp2px(this, 180.0F), Color.parseColor
                ("#000000"), (BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)));
        String userNick = deviceInfo.getDeviceNick();
        DialogHelper.showMyQrCodeDialog(this, userNick, null, deviceInfo.getDeviceHeadurl(), mBitmap);
    }


    private void openCamera() {
        PermissionRequester.with(this).permissions(Manifest.permission.CAMERA).setListener(new PermissionRequester.PermissionListener() {
            @Override
            public void onGranted() {
                takePhoto();
            }

            @Override
            public void onDenied() {
                showLongToast(getString(R.string.check_camera_permission));
            }
        }).request();
    }

    /**
     * Camera flow: capture, then crop, then upload. The file path is <iconDir>/<deviceId>.jpg.
     * State from any earlier attempt is cleared first, so a failure below leaves photoUri null.
     * Exceptions are only logged.
     */
    private void takePhoto() {
        String picPath = AppConfig.iconDir + File.separator + deviceInfo.getDeviceId() + ".jpg";
        photoUri = null;
        photoFile = null;
        headPicFilePath = null;
        try {
            photoFile = ImageUtils.createFile(picPath, true);
            headPicFilePath = photoFile.getAbsolutePath();
            Intent data = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (isPreNougat()) {
                photoUri = Uri.fromFile(photoFile);
                data.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                // This authority string must match the provider declared in the manifest.
                // onActivityResult repeats it.
                photoUri = FileProvider.getUriForFile(this, "com.melterel.yswatches.fileprovider", photoFile);
                data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                data.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }
            // The result returns under REQUEST_ALBUM_PICK, which routes on to cropping.
            startActivityForResult(data, REQUEST_ALBUM_PICK);
            L.e("mHeadPicFilePath=" + headPicFilePath);
            L.e("mPhotoUri=" + photoUri.getPath());
        } catch (Exception e) {
            L.e("处理图片出现错误:" + e.getMessage());
        }
    }

    private void pickAlbumPhoto() {
        String picPath = AppConfig.iconDir + File.separator + deviceInfo.getDeviceId() + ".jpg";

        L.e("=====picPath======" + picPath);
        photoUri = null;
        photoFile = null;
        headPicFilePath = null;
        try {
            photoFile = ImageUtils.createFile(picPath, true);
            headPicFilePath = photoFile.getAbsolutePath();
            photoUri = Uri.fromFile(photoFile);

            Intent data = createPickIntent();
            startActivityForResult(data, REQUEST_CAMERA_CAPTURE);
            L.e("mHeadPicFilePath=" + headPicFilePath);
            L.e("mPhotoUri=" + photoUri.getPath());
        } catch (Exception e) {
            L.e("处理图片出现错误:" + e.getMessage());
        }
    }

    /**
     * Builds the gallery pick intent. On every brand except Meizu, crop extras ask the picker
     * itself to crop 1:1 into photoUri.
     */
    public Intent createPickIntent() {
        Intent data = new Intent(Intent.ACTION_PICK, null);
        data.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // setType clears the data URI set just above, so the intent carries only the MIME type.
        data.setType("image/*");
        if (!isMeizuDevice()) {
            setCropOutput(data);
        }
        L.e("android.os.Build.BRAND=" + android.os.Build.BRAND);
        return data;
    }

    private boolean isMeizuDevice() {
        // This is a case-sensitive substring match on the brand.
        return android.os.Build.BRAND.contains("Meizu");
    }

    private boolean isHuaweiDevice() {
        return android.os.Build.BRAND.contains("HUAWEI");
    }

    /**
     * Used only before Nougat. The result returns as REQUEST_CAMERA_CAPTURE, whose pre-Nougat
     * branch then uploads photoUri.
     */
    private void cropCameraPhoto() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        setCropOutput(intent);
        startActivityForResult(intent, REQUEST_CAMERA_CAPTURE);
    }

    /**
     * The crop output is written to photoUri, which can also be the crop source.
     */
    private void setCropOutput(Intent intent) {
        putCropParams(intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    /**
     * Requests a square crop scaled to 200 x 200 px. With return-data false, no bitmap travels in
     * the result intent; the cropped image is read back only from EXTRA_OUTPUT.
     */
    private void putCropParams(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
    }

    /**
     * Grants read on the source and write on the output so that a crop app in another process can
     * use content URIs. The output still goes to photoUri, and the result returns under
     * REQUEST_CROP.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        putCropParams(intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Falls back to photoUri when the picker returned no data URI.
     */
    private void startCropFromUri(Uri uri) {
        Uri dataUri = uri;
        if (dataUri == null) {
            dataUri = photoUri;
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(dataUri, "image/*");
        putCropParams(intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On Huawei and Vivo devices the switch runs whatever the result code is. Everywhere else
        // only RESULT_OK enters it.
        if (resultCode == Activity.RESULT_OK || isHuaweiDevice() || DeviceUtils.isVivo()) {
            switch (requestCode) {
                case REQUEST_ALBUM_PICK:
                    if (isPreNougat()) {
                        cropCameraPhoto();
                    } else {
                        startCrop(photoUri);
                    }
                    break;
                case REQUEST_CAMERA_CAPTURE:
                    try {
                        if (isPreNougat()) {
                            // Before Nougat, Meizu pickers got no crop extras, so the returned
                            // image is cropped now. On other brands the picker already cropped
                            // into photoUri, which is uploaded directly.
                            if (isMeizuDevice() && CommonUtil.isNotNull(data)) {
                                startCropFromUri(data.getData());
                            } else if (CommonUtil.isNotNull(photoUri)) {
                                uploadHeadPicture(photoUri);
                            }
                        } else {
                            // From Nougat on, the picked image is always cropped here. Without a
                            // data URI, the FileProvider URI of photoFile is used as the source.
                            if (CommonUtil.isNotNull(data)) {
                                Uri dataUri = data.getData();
                                if (dataUri == null) {
                                    dataUri = FileProvider.getUriForFile(DeviceActivity.this, "com.melterel.yswatches.fileprovider", photoFile);
                                }
                                startCrop(dataUri);
                                L.e("data uri = " + dataUri);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CROP:
                    if (CommonUtil.isNotNull(photoUri)) {
                        uploadHeadPicture(photoUri);
                    }
                    break;
                case REQUEST_EDIT_NICK:
                    // The hub takes the saved watch from DeviceInfoRepository, so its copy holds the new value.
                    deviceInfo = DeviceInfoRepository.getInstance().findById(deviceInfo.getDeviceId());
                    tvNick.setText(deviceInfo.getDeviceNick());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ModelBase());
                    break;
                case REQUEST_EDIT_PHONE:
                    deviceInfo = DeviceInfoRepository.getInstance().findById(deviceInfo.getDeviceId());
                    tvDevicePhone.setText(deviceInfo.getDevicePhoneNumber());
                    break;
            }
        } else {
            L.e("onActivityResult 失败!!!");
        }
    }

    /**
     * Uploads the cropped head picture for this device, with a determinate progress HUD that
     * closes on both success and error.
     */
    private void uploadHeadPicture(Uri uri) {
        final KProgressHUD hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE).setLabel(getString(R.string.uploading))
                .setMaxProgress(100).show();
        IUserProvide userProvide = UserProvide.getInstance();
        String path = uri.getPath();
        File file;
        // These segments appear in FileProvider URIs, whose path is not a file on disk. In that
        // case the known absolute path is uploaded instead.
        if (path.contains("camera_photos") || path.contains("external_storage_root")) {
            file = new File(headPicFilePath);
        } else {
            file = new File(uri.getPath());
        }
        userProvide.uploadDevicePicture(this, userInfo
                .getToken(), deviceInfo.getDeviceId(), file, new StringCallback() {

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // progress is a fraction, scaled to percent. For example, 0.42 becomes 42.
                hud.setProgress((int) (progress * 100));
                L.e("progress = " + progress);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (e != null) {
                    L.e(e.getMessage());
                }
                hud.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                onHeadUploaded(response);
                hud.dismiss();
                L.e("file response = " + response);
            }
        });

    }

    /**
     * The success toast comes before parsing, so it shows even if the response can't be parsed.
     */
    private void onHeadUploaded(String response) {
        showLongToast(getString(R.string.upload_success));
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The "data" field holds the new head URL. A missing field or bad JSON skips every
            // local update below.
            String newHeadUrl = jsonObject.getString("data");
            YSApp.instance.setDeviceHeadUrl(deviceInfo.getDeviceId(), newHeadUrl);
            YSApp.instance.setMemberHeadUrl(deviceInfo.getDeviceId(), newHeadUrl);
            deviceInfo.setDeviceHeadurl(newHeadUrl);
            DeviceInfoRepository.getInstance().save(deviceInfo);
            // The local image is deleted only after the new URL has been stored.
            ImageUtils.deleteFile(headPicFilePath);
            ImageUtils.showDeviceCircleHead(this, deviceInfo, mImageView);
            org.greenrobot.eventbus.EventBus.getDefault().post(new ModelBase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.e("file response = " + response);
    }

    /**
     * position indexes settingItems. Tags not listed here do nothing.
     */
    private void onSettingItemClick(int position) {
        DeviceFunc item = settingItems.get(position);
        switch (item.getFuncTag()) {
            case "F0024":
                openPhoneBook();
                break;
            case "F0021":
                setCenterPhone();
                break;
            case "F0022":
                setSosPhone();
                break;
            case "F0001":
                showIntervalDialog();
                break;
            case "F0002":
                setLowBatDialog();
                break;
            case "F0017":
                setSilenceDialog();
                break;
            case "F0003":
                openAlarmList();
                break;
            case "F0025":
                openTimingShutdown();
                break;
        }
    }

    /**
     * position indexes functionItems. F0006 and F0007 open the same screen, and unlisted tags do
     * nothing.
     */
    @RequiresApi(api = 17)
    private void onFunctionItemClick(int position) {
        DeviceFunc item = functionItems.get(position);
        switch (item.getFuncTag()) {
            case "F0019":
                findDevice();
                break;
            case "F0014":
                openStep();
                break;
            case "F0012":
                openTakePhoto();
                break;
            case "F0023":
                confirmReset();
                break;
            case "F0026":
                showVideoCallDialog();
                break;
            case "F0005":
                openTempSetting();
                break;
            case "F0010":
                confirmShutdown();
                break;
            case "F0013":
                openHeartRate();
                break;
            case "F0006":
            case "F0007":
                openBloodSetting();
                break;
        }
    }

    @RequiresApi(api = 17)
    private void showVideoCallDialog() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        callDialog = DialogHelper.showCallDialog(this, deviceInfo, new DialogHelper
                .CallDialogListener() {
            @Override
            public void onAudioCall() {
                checkAudioPermission();
            }

            @Override
            public void onVideoCall() {
                checkVideoPermission();
            }
        }, screenWidth, screenHeight);
    }

    /**
     * These helpers need only callDialog to be non-null. The dialog may already be dismissed, and
     * the view is still updated.
     */
    private void setCallStatus(String status) {
        if (callDialog != null) {
            ((TextView) callDialog.findViewById(R.id.tv_call_status)).setText(status);
        }
    }

    private void showCallProgress() {
        if (callDialog != null) {
            callDialog.findViewById(R.id.pb_call).setVisibility(View.VISIBLE);
        }
    }

    private void hideCallProgress() {
        if (callDialog != null) {
            callDialog.findViewById(R.id.pb_call).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only RECORD_AUDIO is requested for audio. A denial is silent.
     */
    private void checkAudioPermission() {
        PermissionRequester.with(this).permissions(Manifest.permission.RECORD_AUDIO)
                .setListener(new PermissionRequester.PermissionListener() {
                    @Override
                    public void onGranted() {
                        startAudioCall();
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
    }

    /**
     * Only CAMERA is requested for video. A denial is silent.
     */
    private void checkVideoPermission() {
        PermissionRequester.with(this).permissions(Manifest.permission.CAMERA)
                .setListener(new PermissionRequester
                        .PermissionListener() {
                    @Override
                    public void onGranted() {
                        startVideoCall();
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
    }

    /**
     * The server request goes out first. Any client state other than 3 then triggers reloginVideo.
     */
    private void startAudioCall() {
        callType = 1;
        callDeviceVideo(1);
        int state = CallManager.getInstance().client.getState();
        if (state != 3) {
            reloginVideo();
        }
        Log.e("TAG", "audio call client state = " + state);
    }

    private void startVideoCall() {
        callType = 2;
        callDeviceVideo(2);
        int state = CallManager.getInstance().client.getState();
        if (state != 3) {
            reloginVideo();
        }
        Log.e("TAG", "video call client state = " + state);
    }

    /**
     * Failures are swallowed, and nothing is attempted without a cached user.
     */
    private void reloginVideo() {
        try {
            UserInfo userInfo = YSApp.instance.getUserInfo();
            if (userInfo != null) {
                Log.e("TAG","视频已经登出，重新登录 ="+CallManager.getInstance().client.login(userInfo.getUserId() +
                        "","YOUR_JC_PASSWORD"));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks the server to prompt the device. requestType matches callType. On success it starts the
     * 40 s no-response timer and clears the failed flag. The call itself is placed later from
     * onTalkMessage.
     */
    void callDeviceVideo(int requestType) {
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        final CallDeviceVideoReq model = new CallDeviceVideoReq();
        model.setDeviceId(deviceInfo.getDeviceId());
        model.setCompanyCode(deviceInfo.getCompanyCode());
        model.setBrandCode(deviceInfo.getBrandCode());
        model.setToken(userInfo.getToken());
        model.setType(requestType);
        deviceProvide.callDeviceVideo(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
                showCallProgress();
                setCallStatus(getString(R.string.calling));
                PrefsUtils.setVideoCallFailed(DeviceActivity.this,false);
                handler.sendEmptyMessageDelayed(MSG_CALL_NO_RESPONSE, CALL_TIMEOUT_MS);
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null && errType instanceof String) {
                    String failMsg = (String) errType;
                    setCallStatus(failMsg);
                }
            }

            @Override
            public void onNetWorkError() {
                setCallStatus(getString(R.string.tip_network_error));
            }
        }, false, "");
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    public void onTalkMessage(TalkMessage msg) {
        Log.e("netty","Device 收到视频通话事件....");
        org.greenrobot.eventbus.EventBus.getDefault().cancelEventDelivery(msg);
        handler.removeMessages(MSG_CALL_NO_RESPONSE);
        boolean videoCallFailed = PrefsUtils.isVideoCallFailed(DeviceActivity.this);
        if(callDialog != null && callDialog.isShowing()){
            callDialog.dismiss();
        }
        if(!videoCallFailed){
            handler.post(callTimeoutRunnable);
        }
    }


    /**
     * Results go on to PermissionRequester so the listeners registered in openCamera and the call
     * checks can run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions,
            @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openTakePhoto() {
        Intent intent = new Intent(this, TakePhotoActivity.class);
        intent.putExtra("device_info", deviceInfo);
        startActivity(intent);
    }

    private void openTimingShutdown() {
        Intent intent = new Intent(this, TimingShutdownActivity.class);
        intent.putExtra("device_info", deviceInfo);
        startActivity(intent);
    }

    private void openHeartRate() {
        Intent intent = new Intent(this, HeartActivity.class);
        intent.putExtra("device_info", deviceInfo);
        startActivity(intent);
    }

    private void openTempSetting() {
        Intent intent = new Intent(this, TempActivity.class);
        intent.putExtra("device_info", deviceInfo);
        startActivity(intent);
    }

    private void openBloodSetting() {
        Intent intent = new Intent(this, BloodActivity.class);
        intent.putExtra("device_info", deviceInfo);
        startActivity(intent);
    }

    void openPhoneBook() {
        Intent intent = new Intent(this, PhoneBookSettingActivity.class);
        intent.putExtra("device_info", deviceInfo);
        startActivity(intent);
    }

    void openWhiteList() {
        Intent intent = new Intent(this, WhiteListSettingActivity.class);
        intent.putExtra("device_info", deviceInfo);
        startActivity(intent);
    }

    void setCenterPhone() {
        DialogHelper.showCenterPhoneDialog(this, getCenterPhone(), new DialogHelper
                .InputListener() {
            @Override
            public void onInput(String... inputs) {
                sendCenterPhone(inputs);
            }
        });
    }

    void setSosPhone() {
        DialogHelper.showSosPhoneDialog(this, getSosPhones(), new DialogHelper
                .InputListener() {
            @Override
            public void onInput(String... inputs) {
                sendSosPhones(inputs);
            }
        });
    }

    /**
     * Item i of R.array.array_interval must correspond to case i in intervalSeconds: 0 is 10 s and
     * 6 is 30 min. The index is re-read from the configuration each time the dialog opens, and OK
     * sends whatever index is selected.
     */
    void showIntervalDialog() {
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(this);
        singleChoiceDialog.setIcon(R.mipmap.ic_launcher);
        singleChoiceDialog.setTitle(getString(R.string.dlg_title_select_interval));
        String[] items = getResources().getStringArray(R.array.array_interval);

        initIntervalIndex();

        singleChoiceDialog.setSingleChoiceItems(items, intervalIndex, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                L.e("which = " + i);
                intervalIndex = i;
            }
        });
        singleChoiceDialog.setPositiveButton(getString(R.string.ok), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                sendUploadInterval();
            }
        });
        singleChoiceDialog.setNegativeButton(getString(R.string.cancel), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        singleChoiceDialog.show();
    }

    /**
     * 0 is off and 1 is on. It is refreshed from the configuration when that holds a value;
     * otherwise the last value is kept.
     */
    Integer lowBatStatus = 0;

    void setLowBatDialog() {
        if (deviceConfiguration != null && deviceConfiguration.getControllerLowPower() != null)
            lowBatStatus = deviceConfiguration.getControllerLowPower();

        DialogHelper.showLowBatDialog(this, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed is true only for user touches, so the dialog setting the initial state
                // does not change lowBatStatus.
                if (compoundButton.isPressed()) {
                    if (isChecked) {
                        lowBatStatus = 1;
                    } else {
                        lowBatStatus = 0;
                    }
                }
            }
        }, lowBatStatus, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                setLowBatControl();
            }
        });
    }

    //设请勿打扰的时间段
    SilenceAdapter timeAdapter;
    /**
     * Each row stores its start in userName and its end in userAvatar. An unset side holds the
     * start or end label text.
     */
    List<UserInfo2> timeRanges = new ArrayList<>();
    Dialog timeDialog;

    /**
     * Rows are rebuilt from the last loaded configuration on every opening, so edits that were not
     * sent are lost.
     */
    void setSilenceDialog() {
        timeRanges = buildTimeRanges();
        timeAdapter = new SilenceAdapter(this, timeRanges, timeRangeListener);
        timeDialog = DialogHelper.showSilenceDialog(this, timeAdapter, new DialogHelper
                .ConfirmListener() {
            @Override
            public void onConfirm() {
                setSilenceTime();
            }
        });
    }

    private SilenceAdapter.OnSilenceItemClickListener timeRangeListener = new SilenceAdapter
            .OnSilenceItemClickListener() {
        @Override
        public void onBeginTimeClick(View view, int i) {
            // Records which row and which side (1 = start, 2 = end) onTimePicked will write.
            selectedTimeRange = timeRanges.get(i);
            timePickTarget = 1;
            showTimePicker();
        }

        @Override
        public void onEndTimeClick(View view, int i) {
            selectedTimeRange = timeRanges.get(i);
            timePickTarget = 2;
            showTimePicker();
        }

        @Override
        public void onOperationClick(View view, int i) {
            // Removing the last row closes the dialog without sending anything.
            timeRanges.remove(i);
            timeAdapter.notifyDataSetChanged();
            if (timeRanges.size() == 0) {
                timeDialog.dismiss();
            }
        }
    };

    String pickedStart;
    String pickedEnd;
    UserInfo2 selectedTimeRange;
    int timePickTarget;

    private void showTimePicker() {
        TimePicker picker = new TimePicker(this, 3);
        picker.setUseWeight(false);
        picker.setCycleDisable(true);
        picker.setRangeStart(0, 0);//00:00
        picker.setRangeEnd(23, 59);//23:59
        picker.setTextSize(20);
        picker.setTextColor(0xFF000000);
        picker.setLabelTextColor(0xFF000000);
        picker.setSelectedItem(0, 0);
        picker.setTopLineVisible(true);
        picker.setTextPadding(cn.qqtheme.framework.util.ConvertUtils.toPx(this, 15.0F));
        WheelView.DividerConfig style = new WheelView.DividerConfig();
        style.setRatio(0.1f);
        style.setColor(0xCCCCCC);
        style.setAlpha(100);
        style.setThick((float) cn.qqtheme.framework.util.ConvertUtils.toPx(this, 1.0F));
        picker.setDividerConfig(style);
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {

            @Override
            public void onTimePicked(String hour, String minute) {
                DeviceActivity.this.onTimePicked(hour, minute);
            }
        });
        picker.show();
    }

    /**
     * hour and minute are joined as "hour:minute". When the other side of the row is set, start
     * must be strictly before end. The check uses string order, which is right only for
     * zero-padded HH:mm: "08:30" < "22:00". A side equal to its label or "00:00" counts as unset
     * and skips the check. So 22:00 to 07:00 is rejected in either entry order.
     */
    private void onTimePicked(String hour, String minute) {
        pickedStart = hour;
        pickedEnd = minute;
        String hourMinite = String.format("%s:%s", pickedStart, pickedEnd);
        if (timePickTarget == 1) {//选的开始时间
            if (!selectedTimeRange.userAvatar.equals(getString(R.string.end_time))
                    && !selectedTimeRange.userAvatar.equals("00:00")) {
                if (hourMinite.compareTo(selectedTimeRange.userAvatar) < 0) {
                    selectedTimeRange.userName = hourMinite;
                } else {
                    showLongToast(getString(R.string.start_time_lt_end_time));
                }
            } else {
                selectedTimeRange.userName = hourMinite;
            }
        } else {//选的结束时间
            if (!selectedTimeRange.userName.equals(getString(R.string.start_time))
                    && !selectedTimeRange.userName.equals("00:00")) {
                if (hourMinite.compareTo(selectedTimeRange.userName) > 0) {
                    selectedTimeRange.userAvatar = hourMinite;
                } else {
                    showLongToast(getString(R.string.end_time_gt_start_time));
                }
            } else {
                selectedTimeRange.userAvatar = hourMinite;
            }
        }
        timeAdapter.notifyDataSetChanged();
    }

    /**
     * The configuration format is comma-separated "start-end" pairs, with an optional leading
     * comma. One to three pairs always give three rows, padded with label rows. Any other count
     * gives an empty list. Example: ",22:00-23:00" becomes [22:00–23:00, label, label]. Stored
     * "00:00-00:00" pairs appear as real rows.
     */
    private List<UserInfo2> buildTimeRanges() {
        List<UserInfo2> timeRanges = new ArrayList<>();
        if (deviceConfiguration == null || TextUtils.isEmpty(deviceConfiguration.getControllerSilencetime())) {
            timeRanges.add(newTimeRange(startTimeLabel(), endTimeLabel()));
            timeRanges.add(newTimeRange(startTimeLabel(), endTimeLabel()));
            timeRanges.add(newTimeRange(startTimeLabel(), endTimeLabel()));
        } else {
            String times = deviceConfiguration.getControllerSilencetime();
            if (times.startsWith(",")) {
                times = times.replaceFirst(",", "");
            }
            String[] arr = times.split(",");
            if (arr.length == 1) {
                timeRanges.add(newTimeRange(arr[0].split("-")[0], arr[0].split("-")[1]));
                timeRanges.add(newTimeRange(startTimeLabel(), endTimeLabel()));
                timeRanges.add(newTimeRange(startTimeLabel(), endTimeLabel()));
            } else if (arr.length == 2) {
                timeRanges.add(newTimeRange(arr[0].split("-")[0], arr[0].split("-")[1]));
                timeRanges.add(newTimeRange(arr[1].split("-")[0], arr[1].split("-")[1]));
                timeRanges.add(newTimeRange(startTimeLabel(), endTimeLabel()));

            } else if (arr.length == 3) {
                timeRanges.add(newTimeRange(arr[0].split("-")[0], arr[0].split("-")[1]));
                timeRanges.add(newTimeRange(arr[1].split("-")[0], arr[1].split("-")[1]));
                timeRanges.add(newTimeRange(arr[2].split("-")[0], arr[2].split("-")[1]));
            }
        }
        return timeRanges;
    }

    private String startTimeLabel() {
        return getString(R.string.start_time);
    }

    private String endTimeLabel() {
        return getString(R.string.end_time);
    }

    /**
     * Rows that still show either label are skipped, and the result is padded to exactly three
     * pairs. Example: one row 22:00–23:00 becomes "22:00-23:00,00:00-00:00,00:00-00:00". No rows
     * give three "00:00-00:00" pairs.
     */
    private String buildSilenceTimeString() {
        StringBuilder b = new StringBuilder();
        for (UserInfo2 temp : timeRanges) {
            if (!(startTimeLabel().equals(temp.userName) || endTimeLabel().equals(temp
                    .userAvatar))) {
                b.append(",");
                b.append(temp.userName);
                b.append("-");
                b.append(temp.userAvatar);
            }
        }
        String silenceTime = b.toString().replaceFirst(",", "");
        String[] times = silenceTime.split(",");
        if (TextUtils.isEmpty(silenceTime)) {
            silenceTime = "00:00-00:00,00:00-00:00,00:00-00:00";
        } else if (!TextUtils.isEmpty(silenceTime) && times.length == 1) {
            silenceTime += ",00:00-00:00,00:00-00:00";
        } else if (!TextUtils.isEmpty(silenceTime) && times.length == 2) {
            silenceTime += ",00:00-00:00";
        }
        return silenceTime;
    }

    /**
     * Builds a time-range row: userLevel holds the remove-button icon and userVerified is true.
     */
    private UserInfo2 newTimeRange(String start, String end) {
        UserInfo2 range = new UserInfo2();
        range.userName = start;
        range.userAvatar = end;
        range.userLevel = R.mipmap.type_remove_btn_nor;
        range.userVerified = true;
        return range;
    }


    /*---------以下为设备操作接口----------*/

    void confirmReset() {
        DialogHelper.showConfirmDialog(this, getString(R.string.sure_to_restore_factory_settings),
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        resetDevice();
                    }
                });
    }

    void confirmRestart() {
        DialogHelper.showConfirmDialog(this, "确定要重启设备吗?", new DialogHelper.ConfirmListener
                () {
            @Override
            public void onConfirm() {
                restartDevice();
            }
        });
    }

    void openAlarmList() {
        Intent intent = new Intent(this, AlarmClockListActivity.class);
        intent.putExtra("device_info", deviceInfo);
        startActivity(intent);
    }

    void openStep() {
        Intent intent = new Intent(this, StepActivity.class);
        intent.putExtra("device_info", deviceInfo);
        startActivity(intent);
    }

    void confirmShutdown() {
        DialogHelper.showConfirmDialog(this, getString(R.string.sure_to_close_device), new
                DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        shutdownDevice();
                    }
                });
    }

    /**
     * As with the other commands, success only means the server accepted the request. The HUD
     * stays up until onSettingResponse or the 30 s timeout.
     */
    void findDevice() {
        showProgressHud(getString(R.string.tip_processor_finding));
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        BaseDeviceReqModel model = new BaseDeviceReqModel();
        model.setDeviceId(deviceInfo.getDeviceId());
        model.setCompanyCode(deviceInfo.getCompanyCode());
        model.setBrandCode(deviceInfo.getBrandCode());
        model.setToken(userInfo.getToken());
        deviceProvide.find(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
                showSettingPending();
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null) {
                    showLongToast((String) errType);
                }
                dismissProgressHud();
            }

            @Override
            public void onNetWorkError() {
                showLongToast(getString(R.string.find_fail));
                dismissProgressHud();
            }
        }, false, "");
    }

    /**
     * Returns the first phone-book entry of type 2. It returns null when there is none or the
     * configuration is not loaded.
     */
    private String getCenterPhone() {
        String phone = null;
        if (deviceConfiguration != null) {
            List<PhoneBook> phoneBooks = deviceConfiguration.getPhoneBooks();
            if (phoneBooks != null && !phoneBooks.isEmpty()) {
                for (PhoneBook temp : phoneBooks) {
                    if (temp.getType() == 2) {
                        phone = temp.getPhoneNumber();
                        break;
                    }
                }
            }
        }
        return phone;
    }

    /**
     * Returns every entry of type 3 in list order, or an empty list when the configuration is not
     * loaded.
     */
    private List<String> getSosPhones() {
        List<String> phones = new ArrayList<>();
        if (deviceConfiguration != null) {
            List<PhoneBook> phoneBooks = deviceConfiguration.getPhoneBooks();
            if (phoneBooks != null && !phoneBooks.isEmpty()) {
                for (PhoneBook temp : phoneBooks) {
                    if (temp.getType() == 3) {
                        phones.add(temp.getPhoneNumber());
                    }
                }
            }
        }
        return phones;
    }

    /**
     * The function list loads only after the configuration request succeeds, so a failed or
     * offline request leaves both grids empty. A null body keeps the previous configuration.
     */
    private void loadDeviceConfig() {
        if (deviceInfo != null) {
            IDeviceProvide deviceProvide = DeviceProvide.getInstance();
            BaseDeviceReqModel model = new BaseDeviceReqModel();
            model.setDeviceId(deviceInfo.getDeviceId());
            model.setCompanyCode(deviceInfo.getCompanyCode());
            model.setBrandCode(deviceInfo.getBrandCode());
            model.setToken(userInfo.getToken());
            deviceProvide.getDeviceConfiguration(this, model, new OperationCallback() {
                @Override
                public void onSuccess(Object t) {
                    if (t != null) {
                        deviceConfiguration = (DeviceConfiguration) t;
                    }
                    loadFunctionList();
                }

                @Override
                public void onFailure(Object errType, Object msg) {
                    if (errType != null) {
                        showLongToast((String) errType);
                    }
                }

                @Override
                public void onNetWorkError() {
                }
            }, false, "");
        }
    }

    /**
     * The tile list is fetched by the device's brand, not by the device itself.
     */
    private void loadFunctionList() {
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        GetDeviceFuncListReqModel model = new GetDeviceFuncListReqModel();
        model.setBrandId(deviceInfo.getDeviceBrandid());
        model.setBrandCode(deviceInfo.getBrandCode());
        model.setPerformType("APP");
        model.setToken(userInfo.getToken());
        deviceProvide.getDeviceFuncListByBrandId(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    List<DeviceFunc> deviceFuncs = (List<DeviceFunc>) t;
                    applyFunctionList(deviceFuncs);
                }
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null) {
                    showLongToast((String) errType);
                }
            }

            @Override
            public void onNetWorkError() {
            }
        }, false, "");

    }

    /**
     * funcType 1 goes to the function grid and 2 to the setting grid; other types are dropped. A
     * null or empty list leaves the current tiles untouched.
     */
    private void applyFunctionList(List<DeviceFunc> deviceFuncs) {
        if (deviceFuncs != null && !deviceFuncs.isEmpty()) {
            functionItems.clear();
            settingItems.clear();
            for (DeviceFunc func : deviceFuncs) {
                Integer iconResource = functionIconMap.get(func.getFuncTag());
                func.isUser = true;
                func.resId = iconResource != null ? iconResource : R.mipmap.ic_alarm_clock;
                if (func.getFuncType() == 1) {
                    functionItems.add(func);
                } else if (func.getFuncType() == 2) {
                    settingItems.add(func);
                }
            }
            Log.e("TAG", "设置项:" + settingItems.size());
            Log.e("TAG", "功能项:" + functionItems.size());
            functionAdapter.notifyDataSetChanged();
            settingAdapter.notifyDataSetChanged();
        }
    }

    private void removeDevice3() {
        RemoveDeviceReqModel model = new RemoveDeviceReqModel(deviceInfo.getDeviceId(), userInfo
                .getToken());
        UserProvide.getInstance().removeDevice(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
                showLongToast(getString(R.string.remove_success));
                YSApp.instance.removeDevice(deviceInfo.getDeviceId());
                DeviceInfoRepository.getInstance().deleteById(deviceInfo.getDeviceId());
                finish();
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null) {
                    showLongToast((String) errType);
                }
            }

            @Override
            public void onNetWorkError() {
            }
        }, true, getString(R.string.tip_processor_removing));
    }

    /**
     * On success the device is removed from the app state, the repository and this group's
     * members, then the screen closes.
     */
    private void removeGroupMember() {
        IUserProvide userProvide = UserProvide.getInstance();
        RemoveGroupMemberReqModel model = new RemoveGroupMemberReqModel();
        model.setMemberId(deviceInfo.getDeviceId());
        model.setGroupId(userGroup.getId());
        model.setType(1);
        model.setToken(userInfo.getToken());
        userProvide.removeGroupMember(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
                showLongToast(getString(R.string.remove_success));
                YSApp.instance.removeDevice(deviceInfo.getDeviceId());
                DeviceInfoRepository.getInstance().deleteById(deviceInfo.getDeviceId());
                YSApp.instance.removeGroupMember("" + userGroup.getId(),deviceInfo.getDeviceId());
                finish();
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null) {
                    showLongToast((String) errType);
                }
            }

            @Override
            public void onNetWorkError() {
            }
        }, true, getString(R.string.tip_processor_removing));
    }

    /**
     * Sends lowBatStatus as last set by the dialog switch.
     */
    private void setLowBatControl() {
        showProgressHud(getString(R.string.tip_processor_setting));
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        SetControlReqModel model = new SetControlReqModel();
        model.setDeviceId(deviceInfo.getDeviceId());
        model.setCompanyCode(deviceInfo.getCompanyCode());
        model.setBrandCode(deviceInfo.getBrandCode());
        model.setToken(userInfo.getToken());
        model.setStatus(lowBatStatus);
        deviceProvide.setLowbatControl(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
                showSettingPending();
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null) {
                    showLongToast((String) errType);
                }
                dismissProgressHud();
            }

            @Override
            public void onNetWorkError() {
                showLongToast(getString(R.string.setting_fail));
                dismissProgressHud();
            }
        }, false, "");
    }

    private void setSilenceTime() {
        // The string is built from the rows before the HUD shows. See buildSilenceTimeString for
        // the padding to three pairs.
        String silenceTime = buildSilenceTimeString();
        showProgressHud(getString(R.string.tip_processor_setting));
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        SetSilenceTimeReqModel model = new SetSilenceTimeReqModel();
        model.setDeviceId(deviceInfo.getDeviceId());
        model.setCompanyCode(deviceInfo.getCompanyCode());
        model.setBrandCode(deviceInfo.getBrandCode());
        model.setToken(userInfo.getToken());
        model.setSilenceTime(silenceTime);
        deviceProvide.setSilenceTime(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
                showSettingPending();
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null) {
                    showLongToast((String) errType);
                }
                dismissProgressHud();
            }

            @Override
            public void onNetWorkError() {
                showLongToast(getString(R.string.setting_fail));
                dismissProgressHud();
            }
        }, false, "");
    }

    /**
     * Only inputs[0] is used. The empty case returns above without a request.
     */
    private void sendCenterPhone(String[] inputs) {
        if (StringUtils.isEmpty((CharSequence) inputs[0])) {
            showLongToast(getString(R.string.phone_number_cannot_be_empty));
            return;
        }
        showProgressHud(getString(R.string.tip_processor_setting));
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        SetCenterPhoneReqModel model = new SetCenterPhoneReqModel();
        model.setPhoneNumber(TextUtils.isEmpty(inputs[0]) ? null : inputs[0]);
        model.setDeviceId(deviceInfo.getDeviceId());
        model.setCompanyCode(deviceInfo.getCompanyCode());
        model.setBrandCode(deviceInfo.getBrandCode());
        model.setToken(userInfo.getToken());
        deviceProvide.setCenterPhoneNumber(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
                showSettingPending();
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null) {
                    showLongToast((String) errType);
                }
                dismissProgressHud();
            }

            @Override
            public void onNetWorkError() {
                showLongToast(getString(R.string.setting_fail));
                dismissProgressHud();
            }
        }, false, "");
    }

    /**
     * inputs[0] and inputs[1] fill the first and second SOS slots.
     */
    private void sendSosPhones(String[] inputs) {
        if (StringUtils.isEmpty((CharSequence) inputs[0]) && StringUtils.isEmpty((CharSequence) inputs[1])) {
            showLongToast(getString(R.string.phone_number_cannot_be_empty));
            return;
        }
        showProgressHud(getString(R.string.tip_processor_setting));
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        SetSOSPhoneReqModel model = new SetSOSPhoneReqModel();
        model.setSosNumber(StringUtils.isEmpty((CharSequence) inputs[0]) ? null : inputs[0]);
        model.setSosNumber2(!StringUtils.isEmpty((CharSequence) inputs[1]) ? inputs[1] : null);
        model.setDeviceId(deviceInfo.getDeviceId());
        model.setCompanyCode(deviceInfo.getCompanyCode());
        model.setBrandCode(deviceInfo.getBrandCode());
        model.setToken(userInfo.getToken());
        deviceProvide.setSOSPhoneNumber(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
                showSettingPending();
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null) {
                    showLongToast((String) errType);
                }
                dismissProgressHud();
            }

            @Override
            public void onNetWorkError() {
                showLongToast(getString(R.string.setting_fail));
                dismissProgressHud();
            }
        }, false, "");
    }

    private void sendUploadInterval() {
        showProgressHud(getString(R.string.tip_processor_setting));
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        SetUploadIntervalReqModel model = new SetUploadIntervalReqModel();
        model.setDeviceId(deviceInfo.getDeviceId());
        model.setCompanyCode(deviceInfo.getCompanyCode());
        model.setBrandCode(deviceInfo.getBrandCode());
        model.setToken(userInfo.getToken());
        // The dialog index is converted to seconds here.
        model.setInterval(intervalSeconds());
        deviceProvide.setUploadInterval(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
                showSettingPending();
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null) {
                    showLongToast((String) errType);
                }
                dismissProgressHud();
            }

            @Override
            public void onNetWorkError() {
                showLongToast(getString(R.string.setting_fail));
                dismissProgressHud();
            }
        }, false, "");
    }

    /**
     * Maps the dialog index to seconds. For example, index 3 gives 3 × 60 = 180. -1 and any index
     * outside 0..6 give 600.
     */
    private Integer intervalSeconds() {
        Integer seconds = 600;
        switch (intervalIndex) {
            case 0://10s
                seconds = 10;
                break;
            case 1://30s
                seconds = 30;
                break;
            case 2://60s
                seconds = 60;
                break;
            case 3://3min
                seconds = 3 * 60;
                break;
            case 4://5min
                seconds = 5 * 60;
                break;
            case 5://10min
                seconds = 10 * 60;
                break;
            case 6://30min
                seconds = 30 * 60;
                break;
        }
        return seconds;
    }

    /**
     * This is the inverse of intervalSeconds. A frequency not in the list, such as 120, selects
     * index 5, so saving without a new choice sends 600. With no configuration loaded, index 4
     * (300 s) is preselected.
     */
    private void initIntervalIndex() {
        if (deviceConfiguration != null && deviceConfiguration.getLocationFrequency() != null) {
            switch (deviceConfiguration.getLocationFrequency()) {
                case 10://10s
                    intervalIndex = 0;
                    break;
                case 30://30s
                    intervalIndex = 1;
                    break;
                case 60://60s
                    intervalIndex = 2;
                    break;
                case 3 * 60://3min
                    intervalIndex = 3;
                    break;
                case 5 * 60://5min
                    intervalIndex = 4;
                    break;
                case 10 * 60://10min
                    intervalIndex = 5;
                    break;
                case 30 * 60://30min
                    intervalIndex = 6;
                    break;
                default:
                    intervalIndex = 5;//10min
            }
        } else {
            intervalIndex = 4;//initial 5min
        }
    }

    //设置设备恢复出场设置
    private void resetDevice() {
        // On success, the HUD stays until the device confirms or the send timeout fires.
        showProgressHud(getString(R.string.tip_processor_resetting));
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        ResetReqModel model = new ResetReqModel();
        model.setDeviceId(deviceInfo.getDeviceId());
        model.setCompanyCode(deviceInfo.getCompanyCode());
        model.setBrandCode(deviceInfo.getBrandCode());
        model.setToken(userInfo.getToken());
        deviceProvide.reset(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
                showSettingPending();
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null) {
                    showLongToast((String) errType);
                }
                dismissProgressHud();
            }

            @Override
            public void onNetWorkError() {
                showLongToast(getString(R.string.reset_fail));
                dismissProgressHud();
            }
        }, false, "");
    }

    private void restartDevice() {
        showProgressHud(getString(R.string.tip_processor_restarting));
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        RestartReqModel model = new RestartReqModel();
        model.setDeviceId(deviceInfo.getDeviceId());
        model.setCompanyCode(deviceInfo.getCompanyCode());
        model.setBrandCode(deviceInfo.getBrandCode());
        model.setToken(userInfo.getToken());
        deviceProvide.restart(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
                showSettingPending();
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null) {
                    showLongToast((String) errType);
                }
                dismissProgressHud();

            }

            @Override
            public void onNetWorkError() {
                showLongToast(getString(R.string.restart_fail));
                dismissProgressHud();
            }
        }, false, "");
    }

    private void shutdownDevice() {
        showProgressHud(getString(R.string.tip_processor_shutdown));
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        CloseReqModel model = new CloseReqModel();
        model.setDeviceId(deviceInfo.getDeviceId());
        model.setCompanyCode(deviceInfo.getCompanyCode());
        model.setBrandCode(deviceInfo.getBrandCode());
        model.setToken(userInfo.getToken());
        deviceProvide.close(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object t) {
                showSettingPending();
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null) {
                    showLongToast((String) errType);
                }
                dismissProgressHud();
            }

            @Override
            public void onNetWorkError() {
                showLongToast(getString(R.string.shutdown_fail));
                dismissProgressHud();
            }
        }, false, "");
    }

    /**
     * Only arms the timeout. The HUD shown by the caller stays until onSettingResponse or
     * MSG_SEND_FAIL dismisses it.
     */
    private void showSettingPending() {
        handler.sendEmptyMessageDelayed(MSG_SEND_FAIL, SEND_TIMEOUT_MS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingResponse(SettingResponseMessage msg) {
        handler.removeMessages(MSG_SEND_FAIL);
        showLongToast(getString(R.string.cmd_send_success));
        dismissProgressHud();
        // These commands change stored settings, so the configuration is reloaded to keep the
        // dialogs current.
        if ("SOS".equals(msg.getCmd()) || "CENTER".equals(msg.getCmd()) || "UPLOAD".equals(msg
                .getCmd()) || "LOWBAT".equals(msg.getCmd()) || "SILENCETIME".equals(msg.getCmd())) {
            loadDeviceConfig();
        }
        // For DBL, the device named in the message is removed from app state, this group and the
        // repository, and the screen closes.
        if ("DBL".equals(msg.getCmd())) {
            YSApp.instance.removeDevice(msg.getDeviceId());
            YSApp.instance.removeGroupMember(""+userGroup.getId(),msg.getDeviceId());
            DeviceInfoRepository.getInstance().deleteById(msg.getDeviceId());
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages and the runnable stops them from firing after the activity is
        // gone.
        super.onDestroy();
        ButterKnife.unbind(this);
        handler.removeMessages(MSG_SEND_FAIL);
        handler.removeMessages(MSG_CALL_NO_RESPONSE);
        handler.removeCallbacks(callTimeoutRunnable);
    }
}
