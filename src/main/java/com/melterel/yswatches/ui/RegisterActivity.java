/*
 * Takes the phone number passed in, an SMS code and a password, and registers the account through
 * UserProvide. The password is MD5-hashed before it is sent or stored. On success the reply is
 * read as a LoginRspModel. The number and the hash are saved in preferences, and YSApp's in-memory
 * user, messages, groups, devices and members are set on the main thread. The same data is written
 * to the local repositories on a background thread, and the home screen replaces the whole task.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.CurrentLoginUser;
import com.melterel.network.entity.Group;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.MenuFunc;
import com.melterel.network.net.requestmodel.RegisterReqModel;
import com.melterel.network.net.responsemodel.LoginRspModel;
import com.melterel.network.util.L;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.CurrentLoginUserRepository;
import com.melterel.yswatches.cache.DeviceInfoRepository;
import com.melterel.yswatches.cache.MenuFuncRepository;
import com.melterel.yswatches.cache.UserGroupRepository;
import com.melterel.yswatches.cache.UserInfoRepository;
import com.melterel.yswatches.cache.UserMessageRepository;
import com.melterel.yswatches.ui.home.AppHomeActivity;
import com.melterel.yswatches.util.Md5Util;
import com.melterel.yswatches.util.PrefsUtils;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Second step of registration. CheckCodeActivity has sent the SMS code to the number it hands on
 * under "phone_number"; the code and a password register the account, whose reply is a login:
 * the user is then logged in as LoginActivity does it.
 */
public class RegisterActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etCheckCode;
    private EditText etPwd;
    private ImageView ivPwdControl;

    /**
     * Records which of the two states showPwd last set; the field starts masked.
     */
    private boolean passwordVisible = false;
    private String phoneNumber;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // May be null, and the phone field is then left empty for the user to fill in.
            phoneNumber = intent.getStringExtra("phone_number");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.register_account));
        setLeftBackIcon();
        hideRightButton();

        etPhone = (EditText) findViewById(R.id.et_phone);
        etCheckCode = (EditText) findViewById(R.id.et_check_code);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        ivPwdControl = (ImageView) findViewById(R.id.ib_pwd_control);
        if (!StringUtils.isEmpty(phoneNumber)) {
            etPhone.setText(phoneNumber);
            // Puts the cursor after the filled-in number, so typing adds to its end.
            etPhone.setSelection(phoneNumber.length());
        }
        ivPwdControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPwd();
            }
        });
        findViewById(R.id.btn_reg_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void showPwd() {
        if (!passwordVisible) {
            // HideReturnsTransformationMethod shows the characters as plain text, and the icon
            // swap keeps the button matching that state.
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivPwdControl.setImageResource(R.mipmap.ic_register_show_pwd);
            passwordVisible = true;
        } else {
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivPwdControl.setImageResource(R.mipmap.ic_register_hide_pwd);
            passwordVisible = false;
        }
    }

    private void register() {
        // The number is read from the field, so an edited number is the one that registers, not
        // the one passed in.
        final String phone = etPhone.getText().toString();
        // The checks run in order and stop at the first empty field. For example, with number and
        // code filled in but no password, only the password toast shows.
        if (StringUtils.isEmpty(phone)) {
            showLongToast(getString(R.string.phone_number_cannot_be_empty));
        } else if (StringUtils.isEmpty(etCheckCode.getText().toString())) {
            showLongToast(getString(R.string.check_code_cannot_be_empty));
        } else if (StringUtils.isEmpty(etPwd.getText().toString())) {
            showLongToast(getString(R.string.pwd_cannot_be_empty));
        } else {
            // The hash, not the typed password, is both sent and passed on for onRegisterSuccess
            // to store.
            final String md5Pwd = Md5Util.md5(etPwd.getText().toString());
            RegisterReqModel model = new RegisterReqModel();
            model.setPhoneNumber(phone);
            model.setAuthCode(etCheckCode.getText().toString());
            model.setPassword(md5Pwd);
            UserProvide.getInstance().register(this, model, new OperationCallback() {
                @Override
                public void onSuccess(Object o) {
                    onRegisterSuccess(o, phone, md5Pwd);
                }

                @Override
                public void onFailure(Object o, Object o2) {
                    // Only o is shown, as the error text; o2 is not used.
                    if (o != null) {
                        showLongToast((String) o);
                    }
                }

                @Override
                public void onNetWorkError() {

                }
            }, true, getString(R.string.tip_processor_register));
        }
    }

    /**
     * The same steps as a successful login: the account is remembered for the next start, the app
     * state is filled from the reply and stored, and the home screen opens. A new account may have
     * no group yet.
     */
    private void onRegisterSuccess(Object o, String phone, String md5Pwd) {
        // These are saved before the reply is checked, so they are stored even when the reply is
        // null.
        PrefsUtils.putValue(this, "phone_number", phone);
        PrefsUtils.putValue(this, "password", md5Pwd);
        // With a null reply, nothing is set in YSApp, but the home screen still opens below.
        if (o != null) {
            final LoginRspModel loginRsp = (LoginRspModel) o;
            YSApp.instance.setUserInfo(loginRsp.getUserInfo());

            // Plain user messages go to pushMessages, and warning messages go to chatMessages.
            YSApp.instance.pushMessages = loginRsp.getUserMessageList();
            YSApp.instance.chatMessages = loginRsp.getWarnUserMessageList();

            YSApp.instance.setGroups(loginRsp.getGroupList());
            YSApp.instance.setDevices(loginRsp.getDeviceInfoList());
            if (loginRsp.getGroup() != null) {
                // The main group's id, turned into a String, is the key for its members; for
                // example, group id 12 is stored under "12". The same id also becomes latestId and
                // is saved as myFirstGroupId.
                YSApp.instance.setGroupMembers(loginRsp.getGroup().getGroupId() + "", loginRsp.getGroup().getMembers());
                YSApp.instance.latestId = loginRsp.getGroup().getGroupId();
                PrefsUtils.putValue(this, "myFirstGroupId", YSApp.instance.latestId);
            }
            // Each listed group's members are stored the same way, so a group that is also the
            // main group is set a second time with its own member list.
            if (loginRsp.getGroups() != null) {
                for (Group group : loginRsp.getGroups()) {
                    YSApp.instance.setGroupMembers(group.getGroupId() + "", group.getMembers());
                }
            }

            // The repository writes run off the main thread, and the activity does not wait for
            // them, so the home screen can open before they finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserInfoRepository.getInstance().save(loginRsp.getUserInfo());
                    CurrentLoginUser currentLoginUser = new CurrentLoginUser(loginRsp.getUserInfo().getUserId(), loginRsp.getUserInfo().getUserPhone()
                            , loginRsp.getUserInfo().getUserName(), loginRsp.getUserInfo().getUserNick(), loginRsp.getUserInfo().getToken());
                    // Each repository is cleared and then saved to; MenuFuncRepository is only
                    // saved to, never cleared.
                    CurrentLoginUserRepository.getInstance().clear();
                    CurrentLoginUserRepository.getInstance().save(currentLoginUser);
                    UserMessageRepository.getInstance().clear();
                    UserMessageRepository.getInstance().saveAll(loginRsp.getUserMessageList());
                    UserMessageRepository.getInstance().saveAll(loginRsp.getWarnUserMessageList());
                    DeviceInfoRepository.getInstance().clear();
                    DeviceInfoRepository.getInstance().saveAll(loginRsp.getDeviceInfoList());
                    UserGroupRepository.getInstance().clear();
                    UserGroupRepository.getInstance().saveAll(loginRsp.getGroupList());

                    if (loginRsp.getGroups() != null) {
                        Gson gson = new Gson();
                        for (Group g : loginRsp.getGroups()) {
                            List<GroupMember> groupMembers = g.getMembers();
                            if (groupMembers != null) {
                                for (GroupMember member : groupMembers) {
                                    // Only members with a non-empty menu list get a MenuFunc, made
                                    // from the member's id and the list turned into JSON by Gson.
                                    List menuInfos = member.getMainMenus();
                                    if (menuInfos != null && !menuInfos.isEmpty()) {
                                        MenuFunc menuFunc = new MenuFunc(member.getId(), gson.toJson(menuInfos));
                                        MenuFuncRepository.getInstance().save(menuFunc);
                                    }
                                }
                            }
                        }
                    }
                    L.e("注册用户信息已入库");
                }
            }).start();
        }
        // The login and code screens below are closed too, so back leaves the app from the home.
        Intent intent = new Intent(this, AppHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
