/*
 * Lets a user add members to the group passed in as the "group" intent extra, either by typing a
 * search parameter or by scanning a QR code, while showing the group's own QR code. Typing toggles
 * the screen between two states: non-empty text shows the search button and result list, and empty
 * text restores the scan row and group QR code. Tapping a search result sends an add request; on
 * success the group's member list is reloaded into YSApp, and a type-1 result is treated as a
 * device, cached locally and opened in DeviceInfoCompleteActivity. Camera permission gates the
 * scanner launch.
 */
package com.melterel.yswatches.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.Group;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.AddGroupMemberReqModel;
import com.melterel.network.net.requestmodel.QueryGroupMemberReqModel;
import com.melterel.network.net.responsemodel.GetGroupMemberListReqModel;
import com.melterel.network.util.L;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.adapter.GroupMemberSearchAdapter;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.DeviceInfoRepository;
import com.melterel.yswatches.util.PasswordTransformationMethod2;
import com.melterel.yswatches.util.PermissionChecker;
import com.melterel.yswatches.wedgit.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class AddMemberActivity extends BaseActivity {

    @Bind(R.id.tv_device_no)
    ClearEditText etParameter;

    @Bind(R.id.rl_qrcode_scan)
    View vScam;

    @Bind(R.id.tv_search)
    TextView tvSearch;

    @Bind(R.id.rv_group_member)
    RecyclerView rvGroupMember;

    @Bind(R.id.tv_result_empty)
    TextView tvResultEmpty;

    @Bind(R.id.ll_group_qrcode)
    View vGroupQrcode;

    @Bind(R.id.iv_group_rqcode)
    ImageView ivGroupQrcode;

    /**
     * Request code for ScanActivity, checked in onActivityResult.
     */
    public static final int REQUEST_SCAN = 0x01;

    /**
     * Request code passed to PermissionChecker; onRequestPermissionsResult forwards only results
     * carrying this code.
     */
    private static final int RC_ACCESS_CAMERA = 0x52;
    private UserInfo userInfo;
    private UserGroup group;

    /**
     * Type of the member most recently sent to addGroupMember. It is shared with the asynchronous
     * callbacks, which read it later to choose device handling (1) or the success toast (2), so it
     * holds whatever the latest add call stored.
     */
    private int memberType;

    /**
     * Backing list shared with memberAdapter. It is only cleared and refilled in place, followed
     * by notifyDataSetChanged, and never reassigned, so the adapter always sees the current
     * contents.
     */
    private List<GroupMember> members = new ArrayList<>();
    private GroupMemberSearchAdapter memberAdapter;
    private PermissionChecker permissionRequest;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_add_device);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The "group" extra is a precondition: initView and every request below read from group.
        if (intent != null) {
            group = (UserGroup) intent.getSerializableExtra("group");
        }

        // Read once here; every request below takes its token from this object.
        userInfo = YSApp.instance.getUserInfo();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.add_member));
        setLeftBackIcon();
        hideRightButton();

        // Binding must precede the listener, transformation and visibility calls below, which all
        // use bound views.
        ButterKnife.bind(this);

        etParameter.addTextChangedListener(searchTextWatcher);
        etParameter.setTransformationMethod(new PasswordTransformationMethod2(true));
        // The screen starts in the QR-code state, with the search button and result list hidden
        // until text is typed.
        tvSearch.setVisibility(View.GONE);
        rvGroupMember.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvGroupMember.setLayoutManager(manager);
        // Clicking a result adds that member directly; position indexes the same members list the
        // adapter displays.
        memberAdapter = new GroupMemberSearchAdapter(this, members, new GroupMemberSearchAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(int position) {
                addGroupMember(members.get(position));
            }
        });
        rvGroupMember.setAdapter(memberAdapter);

        // Encodes the group's code as text at 180 dp with black modules and the launcher icon as
        // the logo; concatenating with "" turns a null code into the string "null".
        Bitmap gcBit = QRCodeEncoder.syncEncodeQRCode(group.getMelterelQrCode() + "", BGAQRCodeUtil.dp2px(this, 180), Color.parseColor("#000000"), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        ivGroupQrcode.setImageBitmap(gcBit);
    }


    TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke: any non-empty text, even one space, switches to search
            // state, and clearing the field returns to the QR-code state.
            if (s.length() > 0) {
                showSearchState();
            } else {
                showQrCodeState();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Each edit wipes earlier results and shows the empty-result label until a new query returns,
     * so results from an earlier parameter are not left on screen.
     */
    private void showSearchState() {
        members.clear();
        memberAdapter.notifyDataSetChanged();
        tvSearch.setVisibility(View.VISIBLE);
        rvGroupMember.setVisibility(View.GONE);
        tvResultEmpty.setVisibility(View.VISIBLE);

        vScam.setVisibility(View.GONE);
        vGroupQrcode.setVisibility(View.GONE);
    }

    /**
     * The members list is only hidden here, not cleared; the next showSearchState clears it.
     */
    private void showQrCodeState() {
        tvSearch.setVisibility(View.GONE);
        rvGroupMember.setVisibility(View.GONE);
        tvResultEmpty.setVisibility(View.GONE);

        vScam.setVisibility(View.VISIBLE);
        vGroupQrcode.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the raw field text as the parameter. Empty text cannot reach this method, because the
     * search view is hidden whenever the field is empty.
     */
    @OnClick(R.id.tv_search)
    void queryGroupMember() {
        IUserProvide provide = UserProvide.getInstance();
        QueryGroupMemberReqModel model = new QueryGroupMemberReqModel();
        model.setParameter(etParameter.getText().toString());
        model.setToken(userInfo.getToken());

        provide.queryGroupMember(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null result leaves the empty label showing. A non-empty list replaces the
                // adapter data and swaps the label for the list, and an empty list keeps the
                // label.
                if (result != null) {
                    List<GroupMember> list = (List<GroupMember>) result;
                    if (!list.isEmpty()) {
                        tvResultEmpty.setVisibility(View.GONE);
                        rvGroupMember.setVisibility(View.VISIBLE);

                        members.clear();
                        members.addAll(list);
                        memberAdapter.notifyDataSetChanged();
                    } else {
                        rvGroupMember.setVisibility(View.GONE);
                        tvResultEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Object result, Object extra) {

            }

            @Override
            public void onNetWorkError() {

            }
        }, true, getString(R.string.tip_processor_finding));
    }

    void addGroupMember(final GroupMember model) {
        IUserProvide provide = UserProvide.getInstance();
        AddGroupMemberReqModel memberReqModel = new AddGroupMemberReqModel();
        memberReqModel.setGroupId(group.getId());

        // Stored in the field because the success callback runs later and reads it from there.
        memberType = model.getType();
        memberReqModel.setMemberId(model.getId());
        memberReqModel.setType(memberType);
        memberReqModel.setToken(userInfo.getToken());

        provide.addGroupMember(this, memberReqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                // On any successful add the screen returns to the QR-code state and the member
                // list is refreshed; only type 1 with a non-null result goes on to device
                // handling.
                showQrCodeState();

                loadGroupMembers();

                if (memberType == 1) {
                    if (result != null) {
                        handleAddedDevice(result);
                    }
                }
            }

            @Override
            public void onFailure(Object result, Object extra) {
                // The failure payload is cast to String and shown as the toast text; a null
                // payload just resets the screen.
                if (result != null) {
                    showLongToast((String) result);
                }
                showQrCodeState();
            }

            @Override
            public void onNetWorkError() {
                showQrCodeState();
            }
        }, true, getString(R.string.tip_processor_adding));
    }

    /**
     * Adds the device to YSApp's in-memory list first, then mirrors that whole list into
     * DeviceInfoRepository on a background thread by clearing and re-saving it, so the stored copy
     * matches memory instead of growing by appends. The completion screen starts without waiting
     * for the save to finish.
     */
    private void handleAddedDevice(Object result) {
        DeviceInfo info = (DeviceInfo) result;
        YSApp.instance.addDevice(info);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // sync to local
                if (YSApp.instance.getDevices() != null && !YSApp.instance.getDevices().isEmpty()) {
                    DeviceInfoRepository.getInstance().clear();
                    DeviceInfoRepository.getInstance().saveAll(YSApp.instance.getDevices());
                    L.e("YSApp deviceInfos size = " + YSApp.instance.getDevices().size());
                    L.e("db deviceInformation size = " + DeviceInfoRepository.getInstance().loadAll().size());
                } else {
                    L.e("++++++++++++++++++SyncDeviceInfoList is empty");
                }
            }
        }).start();

        // The completion screen receives the new DeviceInfo under the "device_info" extra.
        Intent intent = new Intent(this, DeviceInfoCompleteActivity.class);
        intent.putExtra("device_info", info);
        startActivity(intent);
    }

    /**
     * Its result replaces the cached members for this group in YSApp; failures and network errors
     * are ignored.
     */
    private void loadGroupMembers() {
        IUserProvide provide = UserProvide.getInstance();
        GetGroupMemberListReqModel model = new GetGroupMemberListReqModel();
        model.setGroupId(group.getId());
        model.setToken(userInfo.getToken());

        provide.getGroupMemberList(this, model, new OperationCallback() {

            @Override
            public void onSuccess(Object result) {
                onMemberListLoaded(result);
            }

            @Override
            public void onFailure(Object result, Object extra) {

            }

            @Override
            public void onNetWorkError() {

            }
        }, false, "");
    }

    private void onMemberListLoaded(Object result) {
        // A type-2 add is announced only after the list reload succeeds, so a failed reload shows
        // no success toast.
        if (memberType == 2) {
            showLongToast(getString(R.string.tip_add_member_success));
        }

        if (result != null) {
            // This local Group, taken from the server response, shadows the UserGroup field within
            // this block.
            final Group group = (Group) result;
            // Keyed by the group id turned into a string; e.g. id 42 becomes the key "42".
            YSApp.instance.setGroupMembers(group.getGroupId() + "", group.getMembers());
            new Thread(new Runnable() {

                @Override
                public void run() {
                }
            }).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only camera results go to the checker. permissionRequest is set in openScanner, which
        // runs before any request with this code can return.
        if (requestCode == RC_ACCESS_CAMERA) {
            permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.rl_qrcode_scan)
    void startQRCodeScan() {
        openScanner();
    }

    private void openScanner() {
        // A new checker is created on each tap and kept in the field so onRequestPermissionsResult
        // can reach it.
        permissionRequest = new PermissionChecker(RC_ACCESS_CAMERA);
        permissionRequest.setActivity(this).setShowDialogOnDenied(false).setPermissions(new String[]{Manifest.permission.CAMERA})
                .setCallback(new PermissionChecker.PermissionCheckListener() {
                    @Override
                    public void onRequesting() {

                    }

                    @Override
                    public void onAllGranted() {
                        Intent intent = new Intent(AddMemberActivity.this, ScanActivity.class);
                        intent.putExtra("group", group);
                        startActivityForResult(intent, REQUEST_SCAN);
                    }

                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(AddMemberActivity.this, ScanActivity.class);
                        intent.putExtra("group", group);
                        startActivityForResult(intent, REQUEST_SCAN);
                    }

                    @Override
                    public void onDenied() {
                        showLongToast(getString(R.string.check_camera_permission));
                    }
                }).requestPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful scanner results are read, and the scanned text arrives under the
        // "qr_code" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SCAN) {
                String qrcode = data.getStringExtra("qr_code");
                L.e("qrcode = " + qrcode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Views are released here, pairing with the bind in initView.
        super.onDestroy();
        ButterKnife.unbind(this);
    }

}
