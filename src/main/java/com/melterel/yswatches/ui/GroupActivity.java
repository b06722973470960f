/*
 * Shows one group's settings screen: the member strip, up to two fences, the group QR code and the
 * current user's location and track sharing switches. The group arrives as an Intent extra.
 * Members come from the YSApp cache and are fetched only when that cache is empty, while fences
 * and sharing state are fetched on every start through UserProvide callbacks that fill fields and
 * notify adapters. Taps start child screens, and onActivityResult folds their results back in by
 * request code. Quitting clears the group from the YSApp caches, refreshes the device list and
 * closes with RESULT_OK, and an EventBus subscription keeps the member strip current and can close
 * the screen.
 */
package com.melterel.yswatches.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.Group;
import com.melterel.network.entity.GroupGuardarea;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserGroupDevice;
import com.melterel.network.net.requestmodel.GetDeviceListReqModel;
import com.melterel.network.net.requestmodel.GetUserGroupDeviceInfoReqModel;
import com.melterel.network.net.requestmodel.GroupGuardareaReqModel;
import com.melterel.network.net.requestmodel.RemoveGroupMemberReqModel;
import com.melterel.network.net.requestmodel.UpdateUserGroupDeviceInfoReqModel;
import com.melterel.network.net.responsemodel.GetGroupMemberListReqModel;
import com.melterel.network.util.L;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.adapter.FenceAdapter;
import com.melterel.yswatches.adapter.GroupMemberAdapter;
import com.melterel.yswatches.adapter.HeaderFooterRecyclerAdapter;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.DeviceInfoRepository;
import com.melterel.yswatches.event.GroupEventType;
import com.melterel.yswatches.event.ModelBase;
import com.melterel.yswatches.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupActivity extends BaseActivity {

    @Bind(R.id.rv_group_member)
    RecyclerView groupMemberRecyclerView;
    @Bind(R.id.rv_fence)
    RecyclerView fenceRecyclerView;
    @Bind(R.id.tv_group_name)
    TextView tvGroupName;
    @Bind(R.id.st_location)
    Switch stLocation;
    @Bind(R.id.st_track)
    Switch stTrack;
    @Bind(R.id.iv_group_rqcode)
    ImageView ivGroupQrCode;
    @Bind(R.id.tv_group_operation)
    TextView tvGroupOperation;

    /**
     * Group taken from the "group" extra. It is passed to every child screen and renamed in place
     * after a successful name edit.
     */
    private UserGroup group;

    /**
     * Members returned by YSApp's cache for this group id. It backs memberAdapter, and
     * openMemberDetail indexes into it by position.
     */
    private List<GroupMember> groupMembers;
    private GroupMemberAdapter memberAdapter;
    /**
     * True when YSApp judges the current user an admin of groupMembers. It gates renaming, hides
     * the operation button and is passed to the member detail screen.
     */
    private boolean isOwner;

    private List<GroupGuardarea> fences;
    private FenceAdapter fenceAdapter;

    /**
     * The current user's entry in groupMembers. initData closes the screen when it is missing, and
     * quitGroup reads its QR code field to identify who leaves.
     */
    private GroupMember selfMember;

    /**
     * Sharing record loaded by loadShareSettings. It stays null until that request succeeds, and
     * updateShareSetting sends nothing while it is null.
     */
    private UserGroupDevice groupDevice;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so they must
     * stay distinct.
     */
    public static final int requestMemberDetail = 1;
    public static final int requestGroupName = 2;
    public static final int requestFence = 3;

    /**
     * Kept so onDestroy can cancel the encoding if it is still running.
     */
    private QrCodeTask qrCodeTask;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_group);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            this.group = (UserGroup) intent.getSerializableExtra("group");
            // The cache is keyed by the group id converted to a String, the same form
            // saveGroupMembers writes with.
            this.groupMembers = YSApp.instance.getGroupMembers(this.group.getId() + "");
            this.isOwner = YSApp.instance.isSelfAdmin(groupMembers);
            this.selfMember = YSApp.instance.findSelfMember(groupMembers);
        }
        // Registered here and unregistered in onDestroy, so onGroupEvent receives events only
        // between these two points.
        EventBus.getDefault().register(this);
        this.fences = new ArrayList<>();

        // Without the user's own membership, quitGroup has no QR code to send, so the screen
        // closes.
        if (this.selfMember == null) finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, this.group.getGroupName());

        setLeftBackIcon();

        hideRightButton();
        // Must run before any use of the @Bind fields below, which stay null until binding.
        ButterKnife.bind(this);

        tvGroupName.setText(group.getGroupName());

        // Both the member strip and the fence strip scroll horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        groupMemberRecyclerView.setLayoutManager(layoutManager);

        memberAdapter = new GroupMemberAdapter(this, groupMembers, new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openMemberDetail(position);
            }
        });

        // The footer cell acts as the add-member button and has its own click listener, separate
        // from the item clicks.
        View addMemberItem = getLayoutInflater().inflate(R.layout.group_member_footer_view, null);
        addMemberItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { openAddMember(); }
        });

        memberAdapter.addFooterView(addMemberItem);
        groupMemberRecyclerView.setAdapter(memberAdapter);

        LinearLayoutManager fenceLayoutManager = new LinearLayoutManager(this);
        fenceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fenceRecyclerView.setLayoutManager(fenceLayoutManager);

        fenceAdapter = new FenceAdapter(this, fences, new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as an index into fences.
                openFence(fences.get(position));
            }
        });

        // The fence footer calls addFence, which enforces the two-fence limit.
        View addFenceItem = getLayoutInflater().inflate(R.layout.fence_footer_item, null);
        addFenceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  addFence(); }
        });

        fenceAdapter.addFooterView(addFenceItem);
        fenceRecyclerView.setAdapter(fenceAdapter);

        qrCodeTask = new QrCodeTask();
        // Encoding runs off the UI thread. Both arguments travel as strings: the QR content and
        // the size from dp2px(180), which generateQrCode parses back to an int.
        qrCodeTask.execute(group.getMelterelQrCode() + "", cn.bingoogolapple.qrcode.core.BGAQRCodeUtil.dp2px(this, 180.0F) + "");

        // Owners get the dissolve label but the button is hidden; other members see a visible quit
        // button.
        if (isOwner) {
            tvGroupOperation.setText(getString(R.string.dissolve_group));
            tvGroupOperation.setVisibility(View.INVISIBLE);
        } else {
            tvGroupOperation.setText(getString(R.string.quit_group));
            tvGroupOperation.setVisibility(View.VISIBLE);
        }

        stLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user's touch. setChecked calls from
                // loadShareSettings, or from a failed update's revert, therefore send no request.
                // Type 1 is location sharing.
                if (buttonView.isPressed()) {
                    updateShareSetting(1, isChecked);
                }
            }
        });
        stTrack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Type 2 is track sharing.
                if (buttonView.isPressed()) {
                    updateShareSetting(2, isChecked);
                }
            }
        });

        loadShareSettings();

        // Members are fetched only when the cache returned none, while fences and sharing settings
        // are requested every time.
        if (this.groupMembers.isEmpty()) loadGroupMembers();

        loadFences();
    }

    /**
     * Failures and network errors are ignored, so on error the strip keeps whatever the cache
     * held.
     */
    private void loadGroupMembers() {
        IUserProvide provide = UserProvide.getInstance();
        GetGroupMemberListReqModel request = new GetGroupMemberListReqModel();
        request.setGroupId(group.getId());
        request.setToken(YSApp.instance.getUserInfo().getToken());
        provide.getGroupMemberList(this, request, new OperationCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                saveGroupMembers(responseObj);
            }

            @Override
            public void onFailure(Object error, Object errCode) {

            }

            @Override
            public void onNetWorkError() {

            }
        }, false, "");
    }

    /**
     * Stores the members in YSApp's cache under the response's own group id, then redraws the
     * member strip. A null response changes nothing.
     */
    private void saveGroupMembers(Object responseObj) {
        if (responseObj != null) {
            Group group = ((Group) responseObj);
            YSApp.instance.setGroupMembers(group.getGroupId() + "", group.getMembers());
            memberAdapter.notifyDataSetChanged();
        }
    }

    private void loadFences() {
        IUserProvide provide = UserProvide.getInstance();
        GroupGuardareaReqModel request = new GroupGuardareaReqModel();
        request.setGroupId(group.getId());
        request.setToken(YSApp.instance.getUserInfo().getToken());
        provide.getGroupGuardareaList(this, request, new OperationCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // A null response leaves the current fences as they are. Otherwise the same list
                // object is cleared and refilled before the adapter is notified.
                if (responseObj != null) {
                    fences.clear();
                    fences.addAll((List<GroupGuardarea>) responseObj);
                    fenceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object error, Object errCode) {

            }

            @Override
            public void onNetWorkError() {

            }
        }, false, "");
    }

    private void openMemberDetail(int position) {
        GroupMember member = groupMembers.get(position);
        // Type 1 members are devices and are looked up in YSApp's device list. A category code
        // equal to LOCATOR, ignoring case, opens DeviceInfoEditActivity; any other opens
        // DeviceActivity. An unknown device does nothing. Every other member type opens the detail
        // screen for a result.
        if (member.getType() == 1) {
            DeviceInfo deviceInfo = YSApp.instance.findDevice(member.getId());
            if (deviceInfo != null) {
                Intent intent;
                if ("LOCATOR".equalsIgnoreCase(deviceInfo.getCategoryCode())) {
                    intent = new Intent(this, DeviceInfoEditActivity.class);
                } else {
                    intent = new Intent(this, DeviceActivity.class);
                }
                intent.putExtra("device_info", deviceInfo);
                intent.putExtra("group", group);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, GroupMemberDetailActivity.class);
            intent.putExtra("group_member", member);
            intent.putExtra("group_creator", isOwner);
            intent.putExtra("group", group);
            startActivityForResult(intent, requestMemberDetail);
        }
    }

    @OnClick(R.id.tv_group_name)
    void editGroupName() {
        // Only the owner may rename the group; anyone else gets a toast instead.
        if (!isOwner) {
            showLongToast(getString(R.string.not_group_owner_cannot_update_group_name));
        } else {
            Intent intent = new Intent(this, GroupNameEditActivity.class);
            intent.putExtra("group", this.group);
            startActivityForResult(intent, requestGroupName);
        }
    }

    /**
     * Edits an existing fence. The updated list comes back under requestFence.
     */
    void openFence(GroupGuardarea item) {
        Intent intent = new Intent(this, FenceActivity.class);
        intent.putExtra("group_guardarea", item);
        intent.putExtra("group", group);
        startActivityForResult(intent, requestFence);
    }

    void addFence() {
        // At most two fences are allowed. With two fences the toast shows and no screen opens;
        // with one, FenceActivity opens with only the group extra.
        if (fences.size() >= 2) {
            showLongToast(getString(R.string.two_electronic_fences_can_add));
        } else {
            Intent intent = new Intent(this, FenceActivity.class);
            intent.putExtra("group", group);
            startActivityForResult(intent, requestFence);
        }
    }

    @OnClick(R.id.tv_group_operation)
    public void confirmQuitGroup() {
        // Cancel only dismisses the dialog; OK sends the quit request.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(R.string.ok)
                .setMessage(R.string.quit_group)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        quitGroup();
                    }
                })
                .show();
    }

    void quitGroup() {
        IUserProvide provide = UserProvide.getInstance();

        RemoveGroupMemberReqModel request = new RemoveGroupMemberReqModel();
        // The leaving member is identified by the current user's QR code field as a string,
        // together with the group id.
        request.setMelterelQrCode(this.selfMember.getMelterelQrCode() + "");
        request.setGroupId(group.getId());
        request.setToken(YSApp.instance.getUserInfo().getToken());

        provide.removeGroupMember(this, request, new OperationCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                onQuitSuccess();
            }

            @Override
            public void onFailure(Object error, Object errCode) {
                // On a server failure the message is toasted if present, and the screen closes
                // without setting RESULT_OK.
                if (error != null)
                    showLongToast((String) error);
                GroupActivity.this.finish();
            }

            @Override
            public void onNetWorkError() {

            }
        }, true, getString(R.string.tip_processor_quit));
    }

    /**
     * The local caches are purged before finishing, so the calling screen no longer sees this
     * group. refreshDeviceList answers asynchronously, possibly after the activity has finished.
     */
    private void onQuitSuccess() {
        showLongToast(getString(R.string.quit_success));
        YSApp.instance.removeGroup(group.getId());
        YSApp.instance.removeGroupMembers(group.getId()+"");
        refreshDeviceList();
        setResult(RESULT_OK);
        finish();
    }

    private void refreshDeviceList() {
        IUserProvide provide = UserProvide.getInstance();

        GetDeviceListReqModel request = new GetDeviceListReqModel();
        request.setToken(YSApp.instance.getUserInfo().getToken());

        provide.getDeviceList(this, request, new OperationCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // Replaces the in-memory device list and posts a ModelBase event so subscribers
                // reload. Saving to DeviceInfoRepository runs on a plain background thread, off
                // the UI thread.
                if (responseObj != null) {
                    final List<DeviceInfo> devices = (List<DeviceInfo>) responseObj;
                    YSApp.instance.setDevices(devices);
                    EventBus.getDefault().post(new ModelBase());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a non-empty list replaces the stored devices; an empty one is
                            // logged and leaves the repository untouched.
                            if (devices != null && !devices.isEmpty()) {
                                DeviceInfoRepository.getInstance().clear();
                                DeviceInfoRepository.getInstance().saveAll(devices);
                            } else {
                                L.e("++++++++++++++++++ RefreshDeviceList is empty");
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onFailure(Object error, Object errCode) {
                try {
                    // An errCode of 0 still posts the reload event. If errCode is not an Integer,
                    // the cast throws and the exception is swallowed.
                    if (errCode != null && (int)errCode == 0) {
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

    private void updateShareSetting(final Integer type, final boolean enabled) {
        // With no sharing record loaded there is no id to update, so the toggle is not sent to the
        // server.
        if (groupDevice != null) {
            IUserProvide provide = UserProvide.getInstance();

            UpdateUserGroupDeviceInfoReqModel request = new UpdateUserGroupDeviceInfoReqModel();
            request.setId(groupDevice.getId());
            // Status is 1 for on and 0 for off, and type selects which sharing flag changes.
            request.setStatus(enabled ? 1 : 0);
            request.setType(type);
            request.setToken(YSApp.instance.getUserInfo().getToken());

            provide.updateUserGroupDeviceInfo(this, request, new OperationCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    // Mirrors the new status into YSApp's member cache, keyed by group id and user
                    // id as strings.
                    YSApp.instance.updateMemberShareStatus(""+groupDevice.getGroupId(), groupDevice.getUserId()+"", enabled ? 1 : 0, type);
                }

                @Override
                public void onFailure(Object error, Object errCode) {
                    if (error != null) showLongToast((String) error);
                    // Revert the switch to its previous state
                    if (type == 1) {
                        // The switch is not pressed during this call, so its listener does not
                        // send the reverted state back to the server.
                        stLocation.setChecked(enabled ? false : true);
                    } else {
                        stTrack.setChecked(enabled ? false : true);
                    }
                }

                @Override
                public void onNetWorkError() {

                }
            }, true, getString(R.string.tip_processor_setting));
        }
    }

    /**
     * Started without a request code, so onActivityResult never sees its return; onResume redraws
     * the strip instead.
     */
    private void openAddMember() {
        Intent intent = new Intent(this, AddMemberActivity.class);
        intent.putExtra("group", this.group);
        startActivity(intent);
    }

    private void loadShareSettings() {
        IUserProvide provide = UserProvide.getInstance();

        GetUserGroupDeviceInfoReqModel request = new GetUserGroupDeviceInfoReqModel();
        request.setGroupId(group.getId());
        request.setToken(YSApp.instance.getUserInfo().getToken());

        provide.getUserGroupDeviceInfo(this, request, new OperationCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                if (responseObj != null) {
                    // A flag counts as on only when it equals 1; any other value shows the switch
                    // off.
                    groupDevice = (UserGroupDevice) responseObj;
                    stLocation.setChecked(groupDevice.getShareLocation() == 1);
                    stTrack.setChecked(groupDevice.getShareTrack() == 1);
                }
            }

            @Override
            public void onFailure(Object error, Object errCode) {

            }

            @Override
            public void onNetWorkError() {

            }
        }, false, "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the member strip on every return to this screen, which covers changes made in
        // AddMemberActivity.
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestMemberDetail:
                    memberAdapter.notifyDataSetChanged();
                    break;
                case requestGroupName:
                    // A returned group with a non-empty name renames the held group in place and
                    // updates the label and toolbar title. It also hands the renamed group back to
                    // this screen's caller with result code 1.
                    UserGroup group = (UserGroup) data.getSerializableExtra("group");
                    if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                        this.group.setGroupName(group.getGroupName());
                        tvGroupName.setText(group.getGroupName());
                        setTitleText(group.getGroupName());
                        setResult(1, new Intent().putExtra("group", group));
                    }
                    break;
                case requestFence:
                    // The fence screen returns the full fence list, which replaces the current
                    // one. If CommonUtil.isNotNull rejects it, fences stay unchanged.
                    ArrayList<GroupGuardarea> fences = (ArrayList<GroupGuardarea>) data.getSerializableExtra("group_guardarea_list");
                    if (CommonUtil.isNotNull(fences)) {
                        this.fences.clear();
                        this.fences.addAll(fences);
                        fenceAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        // A running task is cancelled so it does not set a bitmap on ivGroupQrCode after unbind
        // has cleared that field. A cancelled AsyncTask skips onPostExecute.
        if (this.qrCodeTask != null && !this.qrCodeTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            this.qrCodeTask.cancel(true);
            this.qrCodeTask = null;
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the adapter can be touched directly. Event type 1 redraws
     * the member strip, and the screen also closes when the event's group name equals the current
     * user's id as text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupEvent(GroupEventType groupEvent) {
        if (groupEvent.getEventType() == 1) {
            if (this.memberAdapter != null) {
                this.memberAdapter.notifyDataSetChanged();
            }
            if (groupEvent.getGroupName() != null && groupEvent.getGroupName().equals(YSApp.instance.getUserInfo().getUserId()+"")) {
                finish();
            }
        }
    }

    // Builds the group's QR code bitmap off the UI thread
    private class QrCodeTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            return generateQrCode(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showQrCode(bitmap);
        }

        protected Bitmap generateQrCode(final String... params) {
            // params[0] is the content to encode and params[1] the size in pixels as text. The
            // code is drawn in black, and the launcher icon is passed as the logo bitmap.
            return cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.syncEncodeQRCode(params[0],
                    Integer.parseInt(params[1]),
                    Color.parseColor("#000000"),
                    BitmapFactory.decodeResource(GroupActivity.this.getResources(),
                            R.mipmap.ic_launcher));
        }

        protected void showQrCode(final Bitmap result) {
            // Called from onPostExecute, so it runs on the UI thread.
            GroupActivity.this.ivGroupQrCode.setImageBitmap(result);
        }
    }
}
