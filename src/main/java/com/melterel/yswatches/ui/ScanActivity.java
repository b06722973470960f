/*
 * Reads a QR code from the camera or from a gallery image and adds what it names to the group
 * passed in the intent. A decode leads to addGroupMember, which sends the text as a device id
 * (type 1) or as a QR code (type 2). On success it reloads the group's member list into YSApp,
 * then onMemberListLoaded shows a toast or opens DeviceInfoCompleteActivity and finishes.
 * memberType and deviceInfo carry state from the add request to that final step. A failure at
 * either request finishes the activity.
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
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.Group;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.AddGroupMemberReqModel;
import com.melterel.network.net.responsemodel.GetGroupMemberListReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate{

    /**
     * Request code that links openGallery to the check in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 0;
    private ImageView lightButton, galleryButton;
    /**
     * Mirrors the flashlight state. It starts false in initData and flips on each tap.
     */
    private boolean lightOn;
    private ZBarView zbarView;
    private UserGroup group;
    private UserInfo userInfo;
    /**
     * Written by addGroupMember and read in onMemberListLoaded: 1 means a device id was sent, 2 a
     * QR code.
     */
    private volatile int memberType;
    /**
     * Set only when the add response is a DeviceInfo. If it is non-null, the completion screen
     * opens.
     */
    private DeviceInfo deviceInfo;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_scan);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null){
            // group must be set, since both requests read group.getId().
            group = (UserGroup)intent.getSerializableExtra("group");
        }
        userInfo = YSApp.instance.getUserInfo();
        lightOn = false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true,getString(R.string.title_scan));
        setLeftBackIcon();
        hideRightButton();
        lightButton = (ImageView)findViewById(R.id.iv_light);
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           toggleLight();
            }
        });
        galleryButton = (ImageView)findViewById(R.id.iv_gallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        zbarView = (ZBarView)findViewById(R.id.zbarview);
        zbarView.setDelegate(this);
    }

    private void toggleLight() {
        lightOn = !lightOn;
        if (lightOn){
            zbarView.openFlashlight();
        }else {
            zbarView.closeFlashlight();
        }
    }

    // Scan result callback
    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate3();
        // Stopping the camera keeps further codes from being decoded while the request is in
        // flight. It restarts only in onStart.
        zbarView.stopCamera();
        handleScanResult(result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean b) {

    }

    private void handleScanResult(String result) {
        addGroupMember(result);
    }

    void addGroupMember(String result){
        IUserProvide userProvide = UserProvide.getInstance();
        AddGroupMemberReqModel reqModel = new AddGroupMemberReqModel();
        reqModel.setGroupId(group.getId());
        try {
            if(result.contains("IMEI=")){
                // Example: "ABCIMEI=123456789012345" gives lastIndexOf at 3, and +5 skips "IMEI=",
                // leaving the 15 characters "123456789012345" as the member id.
                String mImei = result.substring(result.lastIndexOf("IMEI=")+5);
                if(mImei !=null && (mImei.length()==15 || mImei.length()==14))
                    reqModel.setMemberId(mImei);
                memberType = 1;
            }else if(result.contains("IMEI")){
                String mImei = result.substring(result.lastIndexOf("IMEI")+4);
                if(mImei !=null && (mImei.length()==15 || mImei.length()==14))
                    reqModel.setMemberId(mImei);
                memberType = 1;
            }else{
                // A bare 14- or 15-character text is taken as a device id. Anything else, such as
                // a 20-character code, is sent as a QR code with type 2.
                if(result.length()==15 || result.length()==14){
                    reqModel.setMemberId(result);
                    memberType = 1;
                }else{
                    memberType =2;
                    reqModel.setMelterelQrCode(result);
                }
            }

        }catch (Exception e){
            // On an exception the raw text is sent as a QR code, and memberType is not changed
            // here.
            reqModel.setMelterelQrCode(result);
        }
        reqModel.setType(memberType);
        reqModel.setToken(userInfo.getToken());
        userProvide.addGroupMember(this, reqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data != null&&data instanceof DeviceInfo) {
                    deviceInfo = (DeviceInfo)data;
                    // The new device is appended to YSApp's cached device list before the member
                    // list is reloaded.
                    YSApp.instance.getDevices().add(deviceInfo);
                }
                loadGroupMembers();
            }

            @Override
            public void onFailure(Object errorEvent, Object extra) {
                // errorEvent is cast to String for the toast, and the activity closes on any
                // failure.
                if(errorEvent != null)
                    showLongToast((String)errorEvent);
                finish();
            }

            @Override
            public void onNetWorkError() {
                finish();
                showLongToast(getString(R.string.tip_add_member_fail));
            }
        }, true, getString(R.string.tip_processor_adding));
    }

    private void loadGroupMembers() {
        IUserProvide userProvide = UserProvide.getInstance();
        GetGroupMemberListReqModel reqModel = new GetGroupMemberListReqModel();
        // Reloads the same group so YSApp's cached members include the one just added.
        reqModel.setGroupId(group.getId());
        reqModel.setToken(userInfo.getToken());
        userProvide.getGroupMemberList(this, reqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object data) {
                onMemberListLoaded(data);
            }

            @Override
            public void onFailure(Object errorEvent, Object extra) {
                finish();
            }

            @Override
            public void onNetWorkError() {
             finish();
            }
        }, false, "");
    }

    private void onMemberListLoaded(Object data) {
        if (data != null){
            Group group = (Group)data;
            // This local Group hides the field. Its id, made into a string, is the key for the
            // cached members.
            YSApp.instance.setGroupMembers(""+group.getGroupId(),group.getMembers());
        }
        // Only QR-code additions get the success toast. Device additions instead open the
        // completion screen when the server returned a DeviceInfo.
        if (memberType == 2){
            showLongToast(getString(R.string.tip_add_member_success));
        }
   if (deviceInfo != null){
       Intent intent = new Intent(this, DeviceInfoCompleteActivity.class);
       intent.putExtra("device_info",deviceInfo);
       startActivity(intent);
   }
        // Runs in every case, so the scan screen closes after one addition attempt.
        finish();
    }

    // Camera could not be opened
    @Override
    public void onScanQRCodeOpenCameraError() {
        Toast.makeText(this, getString(R.string.check_camera_permission), Toast.LENGTH_SHORT).show();
        // Reports cancellation to the caller when the camera cannot be opened.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void vibrate3() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms pulse confirms a successful decode.
        vibrator.vibrate(200);
    }

    @Override
    protected void onStart() {
        super.onStart();
        zbarView.startCamera();
        // Decoding starts only after the camera is running, and the pair runs again on each return
        // to the foreground.
        zbarView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera is released before the superclass stops the activity.
        zbarView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zbarView.onDestroy();
        super.onDestroy();
    }

    private void openGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scan frame is shown again after any return from the picker. Decoding runs only for
        // this request code with non-null data, and resultCode is not checked.
        zbarView.showScanRect();
        if (requestCode == REQUEST_PICK_IMAGE && data != null) {
            String picturePath = ScanActivity.getImagePath(this, data.getData());
            // The text decoded from the picked image comes back through this activity as the
            // view's delegate, on the same path as a camera scan.
            zbarView.decodeQRCode(picturePath);
        }
    }

    /**
     * Resolves a content Uri to a file path through the media DATA column. It falls back to
     * uri.getPath() when the query gives no cursor, no first row or no such column. The finally
     * block closes the cursor on every path after the query.
     */
    public static String getImagePath(Context context, Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (!cursor.moveToFirst() || columnIndex < 0) {
                return uri.getPath();
            }
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

}
