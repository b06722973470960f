/*
 * Shows one device's avatar, nick and IMEI, and lets the user remove the device from a group,
 * rename it, or replace its avatar. initData must run before initView, because initView reads the
 * deviceInfo taken from the "device_info" extra; removeDevice also needs the "group" extra and the
 * logged-in user's token. Replacing the avatar chains several activities: the picker dialog starts
 * either an album pick or, once camera permission is granted, a capture, both aimed at a file
 * named after the device ID. onActivityResult routes each result to a crop request and then to
 * uploadAvatar, and handleUploadResponse stores the returned URL. photoUri, photoFile and
 * photoPath hold the shared state for these steps and are reset at the start of each capture or
 * pick.
 */
package com.melterel.yswatches.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.RemoveGroupMemberReqModel;
import com.melterel.network.util.L;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.DeviceInfoRepository;
import com.melterel.yswatches.util.AppConfig;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.ImageUtils;
import com.melterel.yswatches.util.PermissionRequester;
import com.melterel.yswatches.wedgit.DialogHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.Call;

import org.json.JSONObject;

public class DeviceInfoEditActivity extends BaseActivity {

    @Bind(R.id.civ_header)
    CircleImageView mImageView;
    @Bind(R.id.tv_nick)
    TextView tvNick;
    @Bind(R.id.tv_imei)
    TextView tvImei;


    /**
     * These are the request codes that onActivityResult switches on. In decimal they are 1 for
     * camera, 0 for album, 3 for crop and 256 for nick edit (0x00100), so all four are distinct.
     */
    private static final int REQUEST_CAMERA = 0x0001;
    private static final int REQUEST_ALBUM = 0x0000;
    private static final int REQUEST_CROP = 0x0003;
    private static final int REQUEST_EDIT_NICK = 0x00100;
    private static final int REQUEST_ALBUM_CROP = 0x00101;
    private static final int REQUEST_SPARE = 0x00102;
    /**
     * Holds the target image for capture and crop. takePhoto or pickFromAlbum sets it, every crop
     * request reuses it as EXTRA_OUTPUT, and uploadAvatar sends it.
     */
    private String photoPath;
    private Uri photoUri;
    private File photoFile;
    /**
     * This is the device being edited. It is replaced with the repository copy after a nick edit,
     * and it is mutated and saved after an avatar upload.
     */
    private DeviceInfo deviceInfo;
    private UserInfo userInfo;
    /**
     * This is the group the device is removed from; only removeDevice reads it.
     */
    private UserGroup userGroup;

    @Override protected void setContentLayout() {
        setContentView(R.layout.activity_user_info_edit);
    }

    @Override protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            deviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
            userGroup = (UserGroup) intent.getSerializableExtra("group");
        }
        userInfo = YSApp.instance.getUserInfo();
    }

    @Override protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.setting));
        setLeftBackIcon();
        setRightText(getString(R.string.remove), new View.OnClickListener() {
            @Override public void onClick(View v) {
                showRemoveConfirm();
            }
        });
        ButterKnife.bind(this);
        // The underline flag plus anti-aliasing styles the nick like a link. The placeholder text
        // stays when the device nick is null or empty.
        tvNick.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvNick.getPaint().setAntiAlias(true);
        tvNick.setText(getString(R.string.setting_nick));
        if (!TextUtils.isEmpty(deviceInfo.getDeviceNick())) {
            tvNick.setText(deviceInfo.getDeviceNick());
        }
        tvImei.setText(deviceInfo.getDeviceId());
        ImageUtils.showDeviceCircleHead(this, deviceInfo, mImageView);
    }

    private void showRemoveConfirm() {
        DialogHelper.showConfirmDialog(this, getString(R.string.sure_to_remove_device), new DialogHelper.ConfirmListener() {
            @Override public void onConfirm() {
                removeDevice();
            }
        });
    }

    /**
     * Asks the server to remove the device from userGroup, with type 1 in the request. On success
     * the device is dropped from the app-wide state, then from the repository, then from the
     * group's member list, and only after that does the screen close.
     */
    private void removeDevice() {
        IUserProvide userProvide = UserProvide.getInstance();
        RemoveGroupMemberReqModel removeGroup = new RemoveGroupMemberReqModel();
        removeGroup.setMemberId(deviceInfo.getDeviceId());
        removeGroup.setGroupId(userGroup.getId());
        removeGroup.setType(1);
        removeGroup.setToken(userInfo.getToken());
        userProvide.removeGroupMember(this, removeGroup, new OperationCallback() {
            @Override public void onSuccess(Object o) {
                showLongToast(getString(R.string.remove_success));
                YSApp.instance.removeDevice(deviceInfo.getDeviceId());
                DeviceInfoRepository.getInstance().deleteById(deviceInfo.getDeviceId());
                // String concatenation turns the numeric group ID into text; for example, 42
                // becomes "42".
                YSApp.instance.removeGroupMember("" + userGroup.getId(), deviceInfo.getDeviceId());
                finish();
            }

            @Override public void onFailure(Object o, Object o2) {
                // A failure without a message shows no toast, and network errors are ignored.
                if (o!=null){
                    showLongToast((String) o);
                }
            }

            @Override public void onNetWorkError() {

            }
        }, true, getString(R.string.tip_processor_removing));

    }

    /**
     * The result comes back under REQUEST_EDIT_NICK, where onActivityResult reloads the device
     * from the repository.
     */
    @OnClick(R.id.ll_edit_nick)
    void editNick() {
        Intent editNickIntent = new Intent(this, DeviceNickEditActivity.class);
        editNickIntent.putExtra("device_info", deviceInfo);
        startActivityForResult(editNickIntent, REQUEST_EDIT_NICK);
    }

    /**
     * Both options dismiss the dialog before starting their flow. The album option starts at once,
     * while the camera option starts only after CAMERA is granted.
     */
    @OnClick(R.id.ll_edit_avatar)
    void showImagePickerDialog() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View content = LayoutInflater.from(this).inflate(R.layout.dialog_content_normal, null);
        TextView mPick = (TextView) content.findViewById(R.id.tv_album_select);
        mPick.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                pickFromAlbum();
            }
        });
        TextView mTake = (TextView) content.findViewById(R.id.tv_camera_select);
        mTake.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                requestCameraPermission();
            }
        });
        dialog.setContentView(content);
        // Inflating with a null parent leaves the content without layout params until
        // setContentView attaches it, which is why the full screen width is applied afterwards.
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        content.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    private void requestCameraPermission() {
        PermissionRequester.with(this).permissions(Manifest.permission.CAMERA)
                .setListener(new PermissionRequester.PermissionListener() {
                    @Override public void onGranted() {
                        takePhoto();
                    }

                    @Override public void onDenied() {
                        showLongToast(getString(R.string.check_camera_permission));
                    }
                }).request();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The file is named after the device ID under AppConfig.iconDir; for example, ID 123 gives
        // iconDir/123.jpg. Every capture for a device therefore reuses the same path.
        String picPath = new StringBuilder(AppConfig.iconDir).
                append(File.separator).
                append(deviceInfo.getDeviceId())
                .append(".jpg").toString();

        // Clearing the shared state first means that a failure below leaves all three fields null
        // rather than pointing at an older file.
        photoUri = null;
        photoFile = null;
        photoPath = null;
        try {
            photoFile = ImageUtils.createFile(picPath, true);

            photoPath = photoFile.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (isPreNougat()) {
                photoUri = Uri.fromFile(photoFile);     // 传递路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                photoUri = FileProvider.getUriForFile(this, "com.melterel.yswatches.fileprovider", photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }
            startActivityForResult(intent, REQUEST_CAMERA);
            L.e("mHeadPicFilePath=" + photoPath);
            L.e("mPhotoUri=" + photoUri.getPath());
        } catch (Exception e) {
            L.e("处理图片出现错误:" + e.getMessage());
        }

    }


    /**
     * 从相册中取照片
     */
    private void pickFromAlbum() {


        // Uses the same per-device path as takePhoto, so album and camera images overwrite each
        // other's file.
        String picPath = new StringBuilder(AppConfig.iconDir).append(File.separator).append(deviceInfo.getDeviceId()).append(".jpg").toString();
        L.e("=====picPath======" + picPath);

        photoUri = null;
        photoFile = null;
        photoPath = null;
        try {
            photoFile = ImageUtils.createFile(picPath, true);
            photoPath = photoFile.getAbsolutePath();
            //获取路径uri
            photoUri = Uri.fromFile(photoFile);

            Intent mPickIntent = createPickIntent();

            startActivityForResult(mPickIntent, REQUEST_ALBUM);
            L.e("mHeadPicFilePath=" + photoPath);
            L.e("mPhotoUri=" + photoUri.getPath());
        } catch (Exception e) {
            L.e("处理图片出现错误:" + e.getMessage());
        }
    }


    /**
     * Builds the album pick intent.
     */
    public Intent createPickIntent() {
        Intent mPickIntent = new Intent(Intent.ACTION_PICK, null);
        mPickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mPickIntent.setType("image/*");
        // When isMeizuDevice holds, the pick gets no crop or output extras, and the picked URI is
        // cropped in a separate step from onActivityResult instead.
        if (!isMeizuDevice()) {
            addOutputExtras(mPickIntent);
        }
        L.e("android.os.Build.BRAND=" + Build.BRAND);
        return mPickIntent;
    }

    private boolean isMeizuDevice() {
        // contains is case-sensitive, so only a brand string with exactly this capitalization
        // matches.
        return Build.BRAND.contains("Meizu");
    }

    private boolean isHuaweiDevice() {
        return Build.BRAND.contains("HUAWEI");
    }

    /**
     * Crops the captured file in place, with photoUri as both input and output. It starts under
     * REQUEST_ALBUM, so its result follows the album branch, which on older systems uploads
     * photoUri when the brand check does not hold.
     */
    private void cropCapturedPhoto() {
        // 把拍摄的头像交给系统裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        addOutputExtras(intent);
        startActivityForResult(intent, REQUEST_ALBUM);

    }

    /**
     * The format value sent is the enum constant's name, "JPEG".
     */
    private void addOutputExtras(Intent intent) {
        addCropExtras(intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    /**
     * Requests a square 1:1 crop scaled to 200 by 200 pixels, written to the output URI instead of
     * being returned as bitmap data.
     */
    private void addCropExtras(Intent intent) {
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
     * The read and write grants let the crop app open a content URI it did not create. The crop
     * still writes to photoUri, and its result arrives as REQUEST_CROP.
     */
    private void startCropForUri(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        addCropExtras(intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CROP);
    }


    // 针对魅族问题

    private void startCropWithFallback(Uri sourceUri) {
        // A null picked URI falls back to cropping photoUri itself.
        Uri ori = sourceUri == null ? photoUri : sourceUri;

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(ori, "image/*");
        addCropExtras(intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Non-OK results stop here except when isHuaweiDevice holds, in which case even a
        // cancelled result is processed. A cancelled nick edit therefore normally skips the
        // repository reload.
        if (resultCode != Activity.RESULT_OK && !isHuaweiDevice()) {
            L.e("onActivityResult 失败!!!");
            return;
        }

        switch (requestCode) {
            case REQUEST_ALBUM: // 从相册获取
                try {
                    Uri u;
                    if (isPreNougat()) {
                        // On older systems with the brand check true and data present, the picked
                        // URI is cropped. Otherwise the pick intent has already cropped into
                        // photoUri, which is uploaded directly.
                        if (isMeizuDevice() && CommonUtil.isNotNull(data)) {

                            u = data.getData();
                            // 跳转并顺便裁剪
                            startCropWithFallback(u);
                        } else {
                            if (CommonUtil.isNotNull(photoUri)) {
                                uploadAvatar(photoUri);
                            }
                        }
                    } else {
                        // On newer systems a picked URI, when data is present, goes to a separate
                        // crop that writes to photoUri.
                        if (CommonUtil.isNotNull(data)) {

                            u = data.getData();
                            startCropForUri(u);
                            L.e("data uri = " + u);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_CAMERA:
                // 拍照完毕, 根据版本选择裁剪
                if (isPreNougat()) {
                    cropCapturedPhoto();
                } else {
                    startCropForUri(photoUri);
                }
                break;
            // Every crop path writes into photoUri, so the upload reads that file.
            case REQUEST_CROP:
                if (CommonUtil.isNotNull(photoUri)) {
                    uploadAvatar(photoUri);
                }
                break;
            case REQUEST_EDIT_NICK:
                // DeviceNickEditActivity saves to DeviceInfoRepository before finishing, so the
                // new nick is read from there, and this screen's deviceInfo is replaced with the
                // stored copy.
                deviceInfo = DeviceInfoRepository.getInstance().findById(deviceInfo.getDeviceId());
                tvNick.setText(deviceInfo.getDeviceNick());
                break;
        }
    }



    /**
     * Shows a determinate progress HUD running from 0 to 100, then sends the file with the user
     * token and the device ID. The HUD is dismissed on both error and response.
     */
    private void uploadAvatar(Uri result) {
        final KProgressHUD progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel(getString(R.string.uploading)).setMaxProgress(100).show();
        IUserProvide userProvide = UserProvide.getInstance();
        File file = null;


        String path = result.getPath();
        if (path.contains("camera_photos") || path.contains("external_storage_root")) {
            file = new File(photoPath);
        } else {
            file = new File(result.getPath());
        }


        userProvide.uploadDevicePicture(this, userInfo.getToken(), deviceInfo.getDeviceId(), file, new StringCallback() {
            @Override public void onError(Call call, Exception e, int id) {
                if (e != null) {
                    L.e(e.getMessage());
                }

                progressHud.dismiss();
            }

            @Override public void onResponse(String response, int id) {
                handleUploadResponse(response);
                progressHud.dismiss();
                L.e("file response = " + response);
            }

            @Override public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);

                // Progress arrives as a fraction; for example, 0.37 becomes 37 of the HUD's 100.
                progressHud.setProgress((int) (progress * 100));
                L.e("progress = " + progress);
            }
        });
    }

    /**
     * The success toast appears only after parsing. If the response has no "data" string,
     * JSONException skips the toast and every update below.
     */
    private void handleUploadResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String string = jsonObject.getString("data");
            showLongToast(getString(R.string.upload_success));
            // The new URL goes first to the app-wide device and member records and then into
            // deviceInfo. deviceInfo is persisted before the local image is deleted and the header
            // is redrawn.
            YSApp.instance.setDeviceHeadUrl(deviceInfo.getDeviceId(), string);
            YSApp.instance.setMemberHeadUrl(deviceInfo.getDeviceId(), string);
            deviceInfo.setDeviceHeadurl(string);
            DeviceInfoRepository.getInstance().save(deviceInfo);
            ImageUtils.deleteFile(photoPath);
            ImageUtils.showDeviceCircleHead(this, deviceInfo, mImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.e("file response = " + response);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that the PermissionRequester listener from
        // requestCameraPermission receives onGranted or onDenied.
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the three bound view fields after the base class teardown.
        ButterKnife.unbind(this);
    }
}
