/*
 * Shows the signed-in user's profile screen: nickname, signature, code, avatar, horizontal device
 * and group lists, voice cache size and location interval, all read from YSApp when the view is
 * built. Clicks open editor and detail screens. Results come back through onActivityResult, which
 * refreshes labels or the group list and drives the avatar flow: pick or capture, then crop, then
 * upload. That flow shares photoUri, headPicFile and headPicPath across several methods, so
 * takePhoto or pickFromAlbum must set them before the later steps read them. Interval changes and
 * logout go through UserProvide, and clearing voice files runs in a background task.
 */
package com.melterel.yswatches.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.LogoutReqModel;
import com.melterel.network.net.requestmodel.SetLocationIntervalReqModel;
import com.melterel.network.util.L;
import com.melterel.tcp.TcpService;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.adapter.HeaderFooterRecyclerAdapter;
import com.melterel.yswatches.adapter.MyDeviceAdapter;
import com.melterel.yswatches.adapter.MyGroupAdapter;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.UserInfoRepository;
import com.melterel.yswatches.event.CodeHolder;
import com.melterel.yswatches.event.GroupEventType;
import com.melterel.yswatches.util.AppConfig;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.ImageUtils;
import com.melterel.yswatches.util.PermissionChecker;
import com.melterel.yswatches.util.PermissionRequester;
import com.melterel.yswatches.util.PrefsUtils;
import com.melterel.yswatches.wedgit.DialogHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 个人中心
 */
public class MeActivity extends BaseActivity {
    //从相册选择照片
    private static final int REQUEST_PICK = 0;
    //拍照
    private static final int REQUEST_CAMERA = 1;
    //裁剪照片
    private static final int REQUEST_CROP = 3;
    // 修改昵称
    private static final int REQUEST_NICK = 256;
    // 修改签名
    private static final int REQUEST_SIGN = 257;
    // 群组详情
    private static final int REQUEST_GROUP = 16;
    /**
     * These fields are not private because MeActivity$$ViewBinder, in the same package, assigns
     * them in bind and nulls them in unbind.
     */
    @Bind(R.id.tv_nick)
    TextView tvNick;
    @Bind(R.id.tv_no)
    TextView tvNo;
    @Bind(R.id.tv_sign)
    TextView tvSign;
    @Bind(R.id.civ_header)
    CircleImageView mImageView;
    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.rv_my_group)
    RecyclerView mMyGroupRecyclerView;
    @Bind(R.id.tv_voice_size)
    TextView tvVoiceSize;
    @Bind(R.id.tv_interval)
    TextView tvInterval;
    //获取到的图片路径
    private String headPicPath;
    private File headPicFile;
    /**
     * Output target for the camera and crop steps. It is set by takePhoto or pickFromAlbum and
     * read again when those screens return their results.
     */
    private Uri photoUri;
    /**
     * Taken from YSApp in initData. Later edits are made on this object and then saved through
     * UserInfoRepository.
     */
    private UserInfo userInfo;
    private MyDeviceAdapter deviceAdapter;
    private MyGroupAdapter groupAdapter;
    /**
     * Holds the one HUD shown by showProgressHud, or null when none has been shown since the last
     * dismissal.
     */
    private KProgressHUD progressHud2;
    /**
     * The last voice-clearing task started, kept so that a repeat request or onDestroy can cancel
     * it.
     */
    private ClearVoiceTask clearTask;
    private PermissionChecker permissionChecker;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_me);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initView dereferences userInfo, so it must be loaded here before the views are filled.
        userInfo = YSApp.instance.getUserInfo();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.me));
        setLeftBackIcon();
        hideRightButton();
        // Binding needs the layout from setContentLayout already in place, and every line below
        // uses the bound fields.
        ButterKnife.bind(this);

        // setFlags replaces all paint flags with underline only, which clears anti-aliasing; that
        // is why anti-aliasing is switched back on right after.
        tvNick.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvNick.getPaint().setAntiAlias(true);
        tvSign.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvSign.getPaint().setAntiAlias(true);
        //设置个人信息
        if (!StringUtils.isEmpty((CharSequence) userInfo.getUserNick()))
            tvNick.setText(userInfo.getUserNick());
        if (!StringUtils.isEmpty((CharSequence) userInfo.getUserDescription()))
            tvSign.setText(userInfo.getUserDescription());
        tvNo.setText("" + userInfo.getMelterelQrCode());
        ImageUtils.showUserHead(this, userInfo, mImageView);

        //设备适配器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置RecyclerView 布局
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The list is captured once, so item clicks index the same list the adapter was given.
        final List<DeviceInfo> devices = YSApp.instance.getDevices();
        deviceAdapter = new MyDeviceAdapter(this, devices, new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openDeviceDetail(devices.get(position));
            }
        });
        // The footer after the last device opens add-member for the most recent group.
        View footerView = getLayoutInflater().inflate(R.layout.my_device_footer_view, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddMember();
            }
        });
        deviceAdapter.addFooterView(footerView);
        mRecyclerView.setAdapter(deviceAdapter);
        // 设置群组adapter
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        //设置RecyclerView 布局
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMyGroupRecyclerView.setLayoutManager(layoutManager2);
        // A group click reads getGroups again at click time and opens GroupActivity for a result.
        // handleGroupResult refreshes this list when it returns.
        groupAdapter = new MyGroupAdapter(this, YSApp.instance.getGroups(), new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MeActivity.this, GroupActivity.class);
                intent.putExtra("group", (UserGroup) YSApp.instance.getGroups().get(position));
                startActivityForResult(intent, REQUEST_GROUP);
            }
        });
        // The group footer starts the camera-permission flow that leads to scanning a join code.
        View inflate1 = getLayoutInflater().inflate(R.layout.my_group_footer_view, null);
        inflate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroupJoinScan();
            }
        });
        groupAdapter.addFooterView(inflate1);
        mMyGroupRecyclerView.setAdapter(groupAdapter);

        //语音缓存大小
        tvVoiceSize.setText(ImageUtils.getFileSizeText(AppConfig.recordDir));

        Integer frequency = userInfo.getFrequency();
        // A missing frequency shows 2 in the label; otherwise the stored value, for example 5, is
        // formatted into fmt_location_interval.
        if (CommonUtil.isNull(frequency)) {
            tvInterval.setText(String.format(getString(R.string.fmt_location_interval), 2));
        } else {
            tvInterval.setText(String.format(getString(R.string.fmt_location_interval), frequency));
        }
    }

    /**
     * 打开设备详情页面
     */
    private void openDeviceDetail(DeviceInfo info) {
        // Nothing opens if the device's group is not found in YSApp. Category "LOCATOR", in any
        // letter case, opens the edit screen; every other category opens the device screen.
        UserGroup group = YSApp.instance.getGroupById(info.getGroupId());
        if (group != null) {
            Intent intent;
            if ("LOCATOR".equalsIgnoreCase(info.getCategoryCode())) {
                intent = new Intent(this, DeviceInfoEditActivity.class);
            } else {
                intent = new Intent(this, DeviceActivity.class);
            }
            intent.putExtra("device_info", info);
            intent.putExtra("group", group);
            startActivity(intent);
        }
    }
    /**
     * 打开添加成员
     */
    private void openAddMember() {
        // Looks up the group by YSApp.instance.latestId and does nothing if no group matches.
        UserGroup group = YSApp.instance.getGroupById(YSApp.instance.latestId);
        if (group != null) {
            Intent intent = new Intent(this, AddMemberActivity.class);
            intent.putExtra("group", group);
            startActivity(intent);
        }
    }
    /**
     * 申请相机权限
     */
    private void openGroupJoinScan() {
        // The scanner opens only once camera permission is granted; a denial shows a toast
        // instead. The grant result arrives through onRequestPermissionsResult.
        PermissionRequester
            .with(this)
            .permissions(Manifest.permission.CAMERA)
            .setListener(new PermissionRequester.PermissionListener() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(MeActivity.this, GroupJoinScanActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onDenied() {
                    showLongToast(getString(R.string.check_camera_permission));
                }

            }).request();
    }
    /**
     * 清除语音按钮
     */
    @OnClick(R.id.tv_clear_voice)
    public void clearVoice() {
        // Only the OK button starts clearing; cancel just closes the dialog.
        new AlertDialog.Builder(this)
            .setTitle(getString(R.string.dlg_title_clear_voice))
            .setMessage(getString(R.string.sure_clear_voice))
            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    clearVoiceCache();
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    private void clearVoiceCache() {
        // Cancels an unfinished earlier task before starting a new one, so two deletions never run
        // side by side from this screen.
        cancelTask(clearTask);
        clearTask = new ClearVoiceTask();
        clearTask.execute();
    }

    /**
     * 昵称点击
     */
    @OnClick(R.id.tv_nick)
    public void editNick() {
        // The result comes back as REQUEST_NICK, where the label is read again from userInfo.
        startActivityForResult(new Intent(this, NickEditActivity.class), REQUEST_NICK);
    }
    /**
     * 签名点击
     */
    @OnClick(R.id.tv_sign)
    void editSign() {
        startActivityForResult(new Intent(this, SignEditActivity.class), REQUEST_SIGN);
    }
    /**
     * 关于按钮
     */
    @OnClick(R.id.tv_about)
    public void about() {
        startActivity(new Intent(this, AboutActivity.class));
    }
    /**
     * 绑定微信按钮
     */
    @OnClick(R.id.tv_bind_wechat)
    public void bindWeChat() {
        startActivity(new Intent(this, WeChatBindActivity.class));
    }
    /**
     * 头像图片点击
     */
    @OnClick(R.id.civ_header)
    public void showImagePickerDialog() {
        // Bottom sheet with album and camera options; each option dismisses the sheet before
        // starting its flow.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_content_normal, null);
        TextView tvAlbum = (TextView) contentView.findViewById(R.id.tv_album_select);
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pickFromAlbum();
            }
        });
        TextView tvCamera = (TextView) contentView.findViewById(R.id.tv_camera_select);
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkCameraPermission();
            }
        });
        // The content view has layout params only after setContentView attaches it, so the full
        // screen width is set afterwards.
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }
    /**
     * 二维码
     */
    @OnClick(R.id.iv_my_qr)
    public void showMyQRCode(ImageView imageView) {
        // Encodes the user's code as text into a square 180 dp in size (converted to pixels),
        // drawn in black with the launcher icon as its logo.
        Bitmap qrBitmap = QRCodeEncoder.syncEncodeQRCode(
            userInfo.getMelterelQrCode() + "",
            BGAQRCodeUtil.dp2px(this, 180),
            Color.parseColor("#000000"),
            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)
        );
        DialogHelper.showMyQrCodeDialog(this, userInfo.getUserNick(), userInfo.getUserDescription(), userInfo.getUserHeadUrl(), qrBitmap);
    }

    @OnClick(R.id.tv_change_pwd)
    public void changePwd() {
        startActivity(new Intent(this, ChangePwdActivity.class));
    }

    @OnClick(R.id.tv_location_interval)
    public void showIntervalSettingDialog() {
        Integer frequency = userInfo.getFrequency();
        // The dialog starts at the stored frequency, or at 10 when none is stored.
        DialogHelper.showIntervalDialog(this, CommonUtil.isNull(frequency) ? 10 : frequency, new DialogHelper.InputListener() {

            @Override
            public void onInput(String... input) {
                // Clamps the entry to 1–60. For example, "0" or "-3" becomes 1, "75" becomes 60
                // and "30" stays 30, while unparseable input such as "abc" or an empty string
                // becomes 10.
                int times;
                try {
                    times = Integer.parseInt(input[0]);
                    if (times <= 0) {
                        times = 1;
                    } else {
                        if (times > 60) {
                            times = 60;
                        }
                    }
                } catch (Exception e) {
                    times = 10;
                }
                setLocationInterval(times);
            }

        });
    }

    private void setLocationInterval(final int interval) {
        IUserProvide provide = UserProvide.getInstance();
        SetLocationIntervalReqModel reqModel = new SetLocationIntervalReqModel();
        reqModel.setInterval(interval);
        reqModel.setToken(userInfo.getToken());
        // Local state changes only in onSuccess. On failure or a network error, the label and the
        // saved frequency stay as they were.
        provide.setLocationInterval(this, reqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object response) {
                userInfo.setFrequency(interval);
                tvInterval.setText(String.format(getString(R.string.fmt_location_interval), interval));

                UserInfoRepository.getInstance().save(userInfo);
                // Publishes the new interval as a CodeHolder to EventBus subscribers.
                EventBus.getDefault().post(new CodeHolder(interval));
            }

            @Override
            public void onFailure(Object o, Object error) {

            }

            @Override
            public void onNetWorkError() {

            }
        }, true, getString(R.string.tip_processor_setting));
    }

    @Override
    public void showProgressHud(String text) {
        // Dismisses any earlier HUD before creating a new one, so only one is on screen; the back
        // key can cancel it.
        dismissProgressHud();
        progressHud2 = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel(text)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show();
    }

    @Override
    public void dismissProgressHud() {
        // The reference is nulled only when the HUD was still showing; otherwise it stays until
        // the next show replaces it.
        if (progressHud2 != null && progressHud2.isShowing()) {
            progressHud2.dismiss();
            progressHud2 = null;
        }
    }

    // ************************************处理相机相关

    /**
     * 检查是否有相机访问权限，有则直接打开系统相机，无则申请
     */
    private void checkCameraPermission() {
        PermissionRequester
            .with(this)
            .permissions(Manifest.permission.CAMERA)
            .setListener(new PermissionRequester.PermissionListener() {
                             @Override
                             public void onGranted() {
                                 takePhoto();
                             }

                             @Override
                             public void onDenied() {
                                 showLongToast(getString(R.string.check_camera_permission));
                             }

                         }
            ).request();
    }

    /**
     * 打开相机
     */
    private void takePhoto() {
        // The target path is iconDir/<userId>.jpg, the same file for album and camera, so each run
        // writes over the previous image.
        StringBuilder sb = new StringBuilder(AppConfig.iconDir);
        sb.append(File.separator).append(userInfo.getUserId()).append(".jpg");
        String picPath = sb.toString();
        L.e("=====picPath======" + picPath);
        // Resetting first means that if createFile or a later step throws, these three stay null,
        // and the null checks in onActivityResult then skip the upload.
        photoUri = null;
        headPicFile = null;
        headPicPath = null;
        try {
            headPicFile = ImageUtils.createFile(picPath, true);
            headPicPath = headPicFile.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When isPreNougat is true the camera gets a plain file Uri; otherwise it gets a
            // FileProvider content Uri plus a read grant.
            if (isPreNougat()) {
                photoUri = Uri.fromFile(headPicFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                photoUri = FileProvider.getUriForFile(this, "com.melterel.yswatches.fileprovider", headPicFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }
            startActivityForResult(intent, REQUEST_CAMERA);
            L.e("mHeadPicFilePath=" + headPicPath);
            L.e("mPhotoUri=" + photoUri.getPath());
        } catch (Exception e) {
            L.e("处理图片出现错误:" + e.getMessage());
        }
    }

    /**
     * 从相册选择
     */
    private void pickFromAlbum() {
        StringBuilder sb = new StringBuilder(AppConfig.iconDir);
        sb.append(File.separator).append(userInfo.getUserId()).append(".jpg");
        String picPath = sb.toString();
        L.e("=====picPath======" + picPath);
        photoUri = null;
        headPicFile = null;
        headPicPath = null;
        try {
            headPicFile = ImageUtils.createFile(picPath, true);
            headPicPath = headPicFile.getAbsolutePath();
            // For the album the output target is always a file Uri, which the picker or cropper
            // writes into.
            photoUri = Uri.fromFile(headPicFile);
            startActivityForResult(createPickIntent(), REQUEST_PICK);
            L.e("mHeadPicFilePath=" + headPicPath);
            L.e("mPhotoUri=" + photoUri.getPath());
        } catch (Exception e) {
            L.e("处理图片出现错误:" + e.getMessage());
        }
    }

    /**
     * 从相册选择图片时的intent
     *
     * @return intent
     */
    public Intent createPickIntent() {
        Intent intent1 = new Intent(Intent.ACTION_PICK, null);
        intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent1.setType("image/*");
        // When isMeizuDevice is false, the picker itself is asked to crop into photoUri. When it
        // is true, cropping runs afterwards through cropUri.
        if (!isMeizuDevice()) {
            putCropOutput(intent1);
        }

        L.e("android.os.Build.BRAND=" + Build.BRAND);
        return intent1;
    }

    /**
     * 裁剪相机拍摄的图片
     */

    private void cropPhotoTaken() {
        // This crop reports back under REQUEST_PICK, so its result goes through the pick branch of
        // onActivityResult, which uploads photoUri when isPreNougat is true.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        putCropOutput(intent);
        startActivityForResult(intent, REQUEST_PICK);
    }

    private void putCropOutput(Intent intent) {
        putCropOptions(intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    /**
     * Requests a square 1:1 crop scaled to 200×200. With return-data false, the image is written
     * to EXTRA_OUTPUT instead of being returned in the result.
     */
    private void putCropOptions(Intent intent) {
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
     * 裁剪所选图片
     *
     * @param uri uri
     */
    private void cropPickedUri(Uri uri) {
        // Grants read and write access on the picked Uri. The result returns as REQUEST_CROP,
        // which uploads photoUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        putCropOptions(intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CROP);
    }

    private void cropUri(Uri uri) {
        // A null Uri, for example when the picker returned no data, falls back to photoUri.
        if (uri == null) {
            uri = photoUri;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        putCropOptions(intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result before the photo handling, because the switch below has no
        // REQUEST_GROUP case.
        handleGroupResult(requestCode, resultCode, data);

        // A non-OK result is only logged, unless isHuaweiDevice is true, in which case the switch
        // runs whatever the resultCode.
        if (resultCode != Activity.RESULT_OK && !isHuaweiDevice()) {
            L.e("获取照片失败!!! ---> requestCode =" + requestCode + ",resultCode = " + resultCode);
        } else {
            switch (requestCode) {
                // Three paths. When isPreNougat is true and the picker already cropped into
                // photoUri, the photo is uploaded directly. When isMeizuDevice is true, cropUri
                // runs and the upload happens under REQUEST_CROP. Otherwise cropPickedUri crops
                // the returned Uri, and the upload happens under REQUEST_CROP.
                case REQUEST_PICK: {
                    try {
                        if (isPreNougat()) {
                            if (isMeizuDevice() && CommonUtil.isNotNull(data)) {
                                cropUri(data.getData());
                                break;
                            }
                            if (CommonUtil.isNotNull(photoUri)) {
                                uploadHeadPicture(photoUri);
                            }
                        } else {
                            if (CommonUtil.isNotNull(data)) {
                                final Uri uri = data.getData();
                                cropPickedUri(uri);
                                L.e("data uri = " + uri);
                            }
                        }
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    break;
                }
                // When isPreNougat is true, cropPhotoTaken's result returns as REQUEST_PICK and
                // uploads from there; otherwise cropPickedUri leads on to REQUEST_CROP.
                case REQUEST_CAMERA: {
                    //开始裁剪
                    if (isPreNougat()) {
                        cropPhotoTaken();
                    } else {
                        cropPickedUri(photoUri);
                    }
                    break;
                }
                case REQUEST_CROP:
                    // 上传头像
                    if (CommonUtil.isNotNull(photoUri)) {
                        uploadHeadPicture(photoUri);
                    }
                    break;

                // Labels are read again from userInfo; an empty value keeps the old text.
                case REQUEST_NICK:
                    if (!StringUtils.isEmpty((CharSequence) userInfo.getUserNick()))
                        tvNick.setText(userInfo.getUserNick());
                    break;
                case REQUEST_SIGN:
                    if (!StringUtils.isEmpty((CharSequence) userInfo.getUserDescription()))
                        tvSign.setText(userInfo.getUserDescription());
                    break;
            }
        }
    }

    private boolean isMeizuDevice() {
        // Build.BRAND is matched by a case-sensitive substring check.
        return Build.BRAND.contains("Meizu");
    }

    private boolean isHuaweiDevice() {
        return Build.BRAND.contains("HUAWEI");
    }

    private void handleGroupResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from GroupActivity refreshes the list and passes OK on to this screen's
        // caller. A custom code 1 refreshes the list and forwards the returned group under code 1
        // when one is present.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GROUP) {
                groupAdapter.notifyDataSetChanged();
                setResult(Activity.RESULT_OK);
            }
        } else if (resultCode == 1) {
            groupAdapter.notifyDataSetChanged();
            UserGroup group = (UserGroup) data.getSerializableExtra("group");
            if (group != null) {
                setResult(1, new Intent().putExtra("group", group));
            }
        }
    }

    // ************************************处理图片上传相关
    private void uploadHeadPicture(final Uri uri) {
        // The HUD shows progress from 0 to 100 and is visible before the upload starts.
        final KProgressHUD progressHud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
            .setLabel(getString(R.string.uploading))
            .setMaxProgress(100)
            .show();
        IUserProvide provide = UserProvide.getInstance();
        String uriPath = uri.getPath();
        File mProFile;
        // 拍照或从部分机型选图时使用本地保存的文件
        if (uriPath.contains("camera_photos") || uriPath.contains("external_storage_root")) {
            mProFile = new File(headPicPath);
        } else {
            mProFile = new File(uri.getPath());
        }
        provide.uploadHeadPicture(this, userInfo.getToken(), mProFile, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e != null) {
                    L.e(e.getMessage());
                }
                progressHud.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                onUploadSuccess(response);
                // Dismisses the HUD after onUploadSuccess has updated the avatar.
                progressHud.dismiss();
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // The callback's fraction is scaled to percent: 0.37 becomes 37.
                progressHud.setProgress((int) (progress * 100));
                L.e("progress = " + progress);
            }

        });
    }

    private void onUploadSuccess(String response) {
        showLongToast(getString(R.string.upload_success));
        try {
            // Expects JSON whose "data" field holds the new head URL. If parsing fails, the toast
            // has already been shown, but userInfo is not updated and the local file is kept.
            JSONObject resObj = new JSONObject(response);
            String userHeadUrl = resObj.getString("data");
            userInfo.setUserHeadUrl(userHeadUrl);
            UserInfoRepository.getInstance().save(userInfo);
            ImageUtils.deleteFile(headPicPath);
            // Redraws the avatar from the new URL, then updates this user's member entries in
            // YSApp, keyed by the userId as text.
            ImageUtils.showUserHead(this, userInfo, mImageView);
            // 修改群组的头像
            YSApp.instance.setMemberHeadUrl(userInfo.getUserId() + "", userHeadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.e("file response = " + response);
    }

    @OnClick(R.id.tv_logout)
    void logout() {
        // When offline, the server call is skipped. When online, every callback returns to login,
        // so logging out completes whatever the server answers.
        if (!isNetworkConnected()) {
            returnToLogin();
        } else {

            UserProvide.getInstance().logout(
                this,
                new LogoutReqModel(userInfo.getToken()),
                new OperationCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        returnToLogin();
                    }

                    @Override
                    public void onFailure(Object response, Object error) {
                        returnToLogin();
                    }

                    @Override
                    public void onNetWorkError() {
                        returnToLogin();
                    }
                },
                true,
                getString(R.string.tip_processor_logout)
            );
        }
    }

    private void returnToLogin() {
        // Stops TcpService, blanks the saved password, and starts login in a new task that clears
        // the back stack, tagged with logout_flag.
        stopService(new Intent(this, TcpService.class));
        PrefsUtils.putValue(this, "password", "");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("logout_flag", "logout");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes both lists on each resume, so changes made to the YSApp lists while the screen
        // was hidden show up.
        deviceAdapter.notifyDataSetChanged();
        groupAdapter.notifyDataSetChanged();
        // Registering here and unregistering in onPause are paired, so events reach this screen
        // only while it is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // unbind nulls the bound view fields, and the clearing task is cancelled before the base
        // class tears down.
        ButterKnife.unbind(this);
        cancelTask(clearTask);
        super.onDestroy();
    }

    private void cancelTask(AsyncTask task) {
        // Only an unfinished task is cancelled; passing true allows its running thread to be
        // interrupted.
        if (task != null && !task.getStatus().equals(AsyncTask.Status.FINISHED))
            task.cancel(true);
    }

    /**
     * 处理群组操作广播
     *
     * @param line 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(GroupEventType line) {
        // Event type 2 refreshes the device list and type 3 the group list; any other type is
        // ignored.
        if (line.getEventType() == 2) {
            if (deviceAdapter != null) {
                deviceAdapter.notifyDataSetChanged();
            }
        } else if (line.getEventType() == 3 && groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the HUD on the main thread, deletes the recordings on a background thread, then hides
     * the HUD and resets the label back on the main thread.
     */
    private class ClearVoiceTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            showProgressHud(getString(R.string.clearing));
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Deletes the contents of recordDir off the main thread and always returns 0.
            ImageUtils.deleteRecursively(AppConfig.recordDir, false);
            return 0;
        }

        @Override
        protected void onPostExecute(Integer i) {
            onClearFinished(i);
        }

        protected void onClearFinished(Integer result) {
            dismissProgressHud();
            // Because doInBackground always returns 0, a finished run always resets the label to
            // "0B".
            if (result == 0) {
                tvVoiceSize.setText("0B");
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionRequester so that the listeners set in
        // openGroupJoinScan and checkCameraPermission fire.
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
