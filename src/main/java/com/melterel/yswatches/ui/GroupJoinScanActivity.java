/*
 * Turns a scanned QR code into a request that adds the current user to a group. The code comes
 * from the live camera or from an image picked in the gallery. On success it chains three
 * refreshes: addGroupMember → loadGroupMembers → saveGroupMembers → loadGroupList →
 * onGroupListLoaded, which also starts loadDeviceList. Each result is stored in YSApp. The camera
 * runs between onStart and onStop and is stopped as soon as a code is read. Every request takes
 * its token from userInfo, which initData sets. A failed join finishes with an error toast; a
 * failed follow-up load still finishes with the success toast.
 */
package com.melterel.yswatches.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.Group;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.AddGroupMemberReqModel;
import com.melterel.network.net.requestmodel.GetDeviceListReqModel;
import com.melterel.network.net.requestmodel.GetGroupListReqModel;
import com.melterel.network.net.responsemodel.GetGroupMemberListReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.DeviceInfoRepository;

import java.util.List;

public class GroupJoinScanActivity extends BaseActivity implements QRCodeView.Delegate {

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 0;

    private ZBarView zbarView;
    private ImageView ivLight;
    private ImageView ivGallery;

    /**
     * Kept only in this field; it starts false in initData and is never read back from the camera.
     */
    private boolean lightOn;
    /**
     * Holds the logged-in user from YSApp; its id and token go into every request below, so it
     * must be set before a scan result arrives.
     */
    private UserInfo userInfo;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_group_join_scan);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userInfo = YSApp.instance.getUserInfo();
        lightOn = false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.title_scan));
        setLeftBackIcon();
        hideRightButton();

        ivLight = (ImageView) findViewById(R.id.iv_light);
        ivLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLight();
            }
        });
        ivGallery = (ImageView) findViewById(R.id.iv_gallery);
        ivGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
            }
        });
        zbarView = (ZBarView) findViewById(R.id.zbarview);
        // Routes scan results and camera-open errors to this activity's Delegate methods.
        zbarView.setDelegate(this);
    }

    private void toggleLight() {
        // Flip first, so the branch acts on the new state: the first tap calls openFlashlight(),
        // the second calls closeFlashlight().
        lightOn = !lightOn;
        if (lightOn) {
            zbarView.openFlashlight();
        } else {
            zbarView.closeFlashlight();
        }
    }

    /**
     * 扫码结果
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate2();
        // Calls stopCamera(), the same call onStop makes, before the join request goes out.
        zbarView.stopCamera();
        processScanResult(result);
    }

    /**
     * Brightness changes are ignored; the flashlight only changes through ivLight.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    private void processScanResult(final String qrCode) {
        // The scanned text is passed on unchanged as the group's QR code.
        addGroupMember(qrCode);
    }

    void addGroupMember(final String qrCode) {
        IUserProvide service = UserProvide.getInstance();
        AddGroupMemberReqModel addGroupMemberReqModel = new AddGroupMemberReqModel();
        // String concatenation turns the numeric id into text, e.g. id 42 becomes "42".
        addGroupMemberReqModel.setMemberId("" + userInfo.getUserId());
        addGroupMemberReqModel.setMelterelQrCode(qrCode);
        addGroupMemberReqModel.setToken(userInfo.getToken());
        // Only this request passes true and the join tip; the follow-up requests pass false and an
        // empty string.
        service.addGroupMember(this, addGroupMemberReqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object response) {
                loadGroupMembers(qrCode);
            }

            @Override
            public void onFailure(Object response, Object request) {
                // The failure payload is cast to String and shown only when present; the screen
                // closes either way, so a failed join does not go back to scanning.
                if (response != null) {
                    showLongToast((String) response);
                }
                finish();
            }

            @Override
            public void onNetWorkError() {
                finish();
                showLongToast(getString(R.string.join_fail));
            }
        }, true, getString(R.string.tip_processor_join));
    }

    /**
     * 获取群成员
     */
    private void loadGroupMembers(String qrCode) {
        IUserProvide service = UserProvide.getInstance();
        GetGroupMemberListReqModel getGroupMemberListReqModel = new GetGroupMemberListReqModel();
        getGroupMemberListReqModel.setMelterelQrCode(qrCode);
        getGroupMemberListReqModel.setToken(userInfo.getToken());
        service.getGroupMemberList(this, getGroupMemberListReqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object response) {
                saveGroupMembers(response);
            }

            @Override
            public void onFailure(Object response, Object request) {
                // The join has already gone through, so both failure paths still report success.
                finishJoined();
            }

            @Override
            public void onNetWorkError() {
                finishJoined();
            }
        }, false, "");
    }

    private void saveGroupMembers(Object response) {
        if (response != null) {
            Group group = (Group) response;
            // Members are cached under the group id as a string.
            YSApp.instance.setGroupMembers("" + group.getGroupId(), group.getMembers());
            loadGroupList();
        }
    }

    /**
     * 获取群组列表
     */
    private void loadGroupList() {
        IUserProvide service = UserProvide.getInstance();
        GetGroupListReqModel getGroupListReqModel = new GetGroupListReqModel();
        getGroupListReqModel.setToken(userInfo.getToken());
        service.getGroupList(this, getGroupListReqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object response) {
                onGroupListLoaded(response);
            }

            @Override
            public void onFailure(Object response, Object request) {
                finishJoined();
            }

            @Override
            public void onNetWorkError() {
                finishJoined();
            }
        }, false, "");
    }

    /**
     * The join itself succeeded; a follow-up load failing does not undo it.
     */
    private void finishJoined() {
        showLongToast(getString(R.string.join_success));
        finish();
    }

    private void onGroupListLoaded(Object response) {
        if (response != null) {
            showLongToast(getString(R.string.join_success));
            List data = (List) response;
            YSApp.instance.setGroups(data);
            // Any exception thrown by loadDeviceList is dropped so that finish() below still runs.
            // finish() does not wait for the device request's callback.
            try {
                loadDeviceList();
            } catch (Exception e) {

            }
            finish();
        }
    }

    private void loadDeviceList() {
        IUserProvide service = UserProvide.getInstance();
        GetDeviceListReqModel getDeviceListReqModel = new GetDeviceListReqModel();
        getDeviceListReqModel.setToken(userInfo.getToken());
        service.getDeviceList(GroupJoinScanActivity.this, getDeviceListReqModel, new OperationCallback() {
            @Override
            public void onSuccess(final Object response) {
                if (response == null) {
                    return;
                }
                final List list = (List) response;
                // Only a non-empty list replaces the cached devices; an empty or null response
                // keeps the previous ones.
                if (!list.isEmpty()) {
                    YSApp.instance.setDevices(list);
                    // clear() and then saveAll(list) run on a new background thread, off the UI
                    // thread; the YSApp copy above is set first.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceInfoRepository.getInstance().clear();
                            DeviceInfoRepository.getInstance().saveAll(list);
                        }
                    }).start();
                }
            }

            // Device load failures leave the cached devices as they were.
            @Override
            public void onFailure(Object response, Object request) {

            }

            @Override
            public void onNetWorkError() {

            }
        }, false, "");
    }

    /**
     * 相机无法打开
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        showLongToast(getString(R.string.check_camera_permission));
        // Tells the caller that no join happened because the camera could not open.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void vibrate2() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A single 200 ms vibration as feedback that a code was read.
        vibrator.vibrate(200);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopCamera() in onStop each time the screen becomes visible.
        zbarView.startCamera();
        zbarView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // stopCamera() runs before super.onStop().
        zbarView.stopCamera();
        super.onStop();
    }

    private void pickImageFromGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // showScanRect() runs for every result, including cancelled picks and other request codes.
        zbarView.showScanRect();
        // resultCode is not checked; a null data Intent, as a cancelled pick gives, skips
        // decoding.
        if (requestCode == REQUEST_PICK_IMAGE && data != null) {
            String picturePath = getRealPathFromUri(GroupJoinScanActivity.this, data.getData());
            zbarView.decodeQRCode(picturePath);
        }
    }

    /**
     * Returns the DATA column of the first row. If the query gives no cursor, row or column, the
     * URI's own path is returned instead.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        // Asks the resolver for the MediaStore image DATA column only.
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : contentUri.getPath();
            // The cursor is closed before returning, whichever value path took.
            cursor.close();
            return path;
        }
    }

}
