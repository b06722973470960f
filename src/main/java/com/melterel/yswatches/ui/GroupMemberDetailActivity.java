/*
 * Shows one member's profile, taken from the "group_member" intent extra. If the viewer created
 * the group and is not looking at their own entry, it offers to remove that member. initData reads
 * the extras and initView binds the views with ButterKnife and fills them. A tap on the remove
 * button opens a confirmation dialog, and confirming calls removeMember. A successful removal
 * updates YSApp's cached members and returns RESULT_OK.
 */
package com.melterel.yswatches.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.net.requestmodel.RemoveGroupMemberReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.util.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupMemberDetailActivity extends BaseActivity {

    @Bind(R.id.civ_member_avatar)
    CircleImageView civMemberAvatar;
    @Bind(R.id.tv_member_nick)
    TextView tvMemberNick;
    @Bind(R.id.tv_member_melterel_qrcode)
    TextView tvMemberMelterelQrcode;
    @Bind(R.id.tv_member_phone)
    TextView tvMemberPhone;
    @Bind(R.id.tv_member_sign)
    TextView tvMemberSign;
    @Bind(R.id.tv_remove_member)
    TextView tvRemoveMember;

    /**
     * Filled from the intent. initView and removeMember use member and group without null checks,
     * so callers must supply both extras.
     */
    private GroupMember member;
    private UserGroup group;
    /**
     * Defaults to false when the extra is missing, which hides the remove button.
     */
    private boolean groupCreator;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_group_member_detail);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            member = (GroupMember) intent.getSerializableExtra("group_member");
            group = (UserGroup) intent.getSerializableExtra("group");
            groupCreator = intent.getBooleanExtra("group_creator", false);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, member.getNickName());
        setLeftBackIcon();
        hideRightButton();
        // The @Bind fields stay null until this call, so every setter below must come after it.
        ButterKnife.bind(this);
        tvMemberNick.setText("" + member.getNickName());
        tvMemberMelterelQrcode.setText("" + member.getMelterelQrCode());
        tvMemberPhone.setText("" + member.getPhoneNumber());
        tvMemberSign.setText(member.getDescription());
        ImageUtils.showGroupMemberHead(this, member, civMemberAvatar);
        // The member id, a string, is compared with the viewer's numeric id turned into text, e.g.
        // user 7 matches "7". INVISIBLE keeps the button's space in the layout for non-creators
        // and for the creator's own entry.
        if (groupCreator && !member.getId().equals("" + YSApp.instance.getUserInfo().getUserId())) {
            tvRemoveMember.setVisibility(View.VISIBLE);
        } else {
            tvRemoveMember.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.tv_remove_member)
    public void confirmRemoveMember() {
        // Cancel only dismisses the dialog; the positive button is the only route into
        // removeMember.
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(GroupMemberDetailActivity.this)
                .setTitle(R.string.ok)
                .setMessage(R.string.remove_member)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeMember();
                    }
                });
        mAlertDialog.show();
    }

    /**
     * Sends the member's QR code, the group id and the token.
     */
    void removeMember() {
        IUserProvide service = UserProvide.getInstance();
        RemoveGroupMemberReqModel removeGroupMemberReqModel = new RemoveGroupMemberReqModel();
        removeGroupMemberReqModel.setMelterelQrCode("" + member.getMelterelQrCode());
        removeGroupMemberReqModel.setGroupId(group.getId());
        removeGroupMemberReqModel.setToken(YSApp.instance.getUserInfo().getToken());
        service.removeGroupMember(GroupMemberDetailActivity.this, removeGroupMemberReqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object response) {
                // On success the member is removed from YSApp's cache, keyed by the group id as
                // text and the member id, and RESULT_OK is returned.
                YSApp.instance.removeGroupMember("" + group.getId(), member.getId());
                showLongToast(getString(R.string.remove_success));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Object response, Object request) {
                // Shows the server's message when there is one and closes without setting a
                // result.
                if (response != null) {
                    showLongToast((String) response);
                }
                finish();
            }

            // A network error leaves the screen open so the user can try again.
            @Override
            public void onNetWorkError() {

            }
        }, true, getString(R.string.tip_processor_removing));
    }

    @Override
    protected void onDestroy() {
        // Runs the ViewBinder's unbind to null the view fields before the activity is torn down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

}
