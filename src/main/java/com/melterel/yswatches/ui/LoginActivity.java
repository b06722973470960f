/*
 * Runs the login screen. It prefills the last used phone number, validates the phone and password,
 * and sends the phone with an MD5 hash of the password through UserProvide. On success it stores
 * the credentials in preferences, fills YSApp's in-memory user, message, group and device state,
 * and rewrites the local repositories on a background thread. It then opens AppHomeActivity and
 * finishes. As a KeyboardHelper listener, it animates the icon, input box and button upward while
 * the keyboard is shown and back when it hides.
 */
package com.melterel.yswatches.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.CurrentLoginUser;
import com.melterel.network.entity.Group;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.MenuFunc;
import com.melterel.network.net.requestmodel.LoginReqModel;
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
import com.melterel.yswatches.callback.KeyboardHelper;
import com.melterel.yswatches.ui.home.AppHomeActivity;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.DensityUtils;
import com.melterel.yswatches.util.Md5Util;
import com.melterel.yswatches.util.PrefsUtils;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class LoginActivity extends BaseActivity implements KeyboardHelper.KeyboardListener {
    @Bind(R.id.root_view)
    LinearLayout rootView;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_pwd)
    EditText etPwd;
    @Bind(R.id.btn_login)
    TextView btnLogin;
    @Bind(R.id.tv_forgot_pwd)
    TextView tvForgotPwd;
    @Bind(R.id.ib_pwd_control)
    ImageButton ivPwdControl;
    @Bind(R.id.iv_app_icon)
    ImageView ivAppIcon;
    @Bind(R.id.ll_box)
    View llBox;

    /**
     * False means the password is masked, so the next tap on the eye button reveals it.
     */
    private boolean passwordVisible = false;
    private KeyboardHelper keyboardHelper;
    /**
     * Set on the first raise and never cleared, so a keyboard-hidden event before any raise does
     * not run the reset animation.
     */
    private boolean keyboardShown = false;
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initData(Bundle bundle) {
        // A "logout" value in the logout_flag extra means the user arrived by logging out, so all
        // app-wide data held by YSApp is wiped before the screen is used.
        Intent intent=getIntent();
        if (intent!=null)
            if ("logout".equals(intent.getStringExtra("logout_flag")))
                YSApp.instance.clearAllData();
    }

    @Override
    protected void initView(Bundle bundle) {
        // Views must be bound before the prefill below touches etPhone, and after setContentLayout
        // has inflated the layout.
        ButterKnife.bind(this);
        // The empty-string default makes the check below skip the prefill on first launch. The
        // cast assumes the stored value is a String.
        String phoneNumber= (String) PrefsUtils.getValue(this,"phone_number","");
        if (!StringUtils.isEmpty(phoneNumber)) {
            etPhone.setText(phoneNumber);
            // Places the cursor after the last digit instead of at the start.
            etPhone.setSelection(phoneNumber.length());
        }

        keyboardHelper =new KeyboardHelper(this);
        // The listener is removed again in onDestroy.
        keyboardHelper.register(this);
    }

    @OnClick(R.id.root_view) void hideKeyboard(View view){
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the tapped root view identifies which window's input to close.
        im.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    /**
     * Swaps the transformation method to unmask or mask the text, and flips the icon and flag
     * together so the next tap reverses them.
     */
    @OnClick(R.id.ib_pwd_control) void showPwd(){
        if (!passwordVisible){
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivPwdControl.setImageResource(R.mipmap.ic_show_pwd);
            passwordVisible=true;
        } else {
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivPwdControl.setImageResource(R.mipmap.ic_hide_pwd);
            passwordVisible=false;
        }
    }

    @OnClick(R.id.tv_forgot_pwd) void forgotPwd(){
        startActivity(new Intent(this,ForgotPwdActivity.class));
        overridePendingTransition(R.anim.activity_open, 0);
    }

    @OnClick(R.id.tv_register) void registerUser(){
        startActivity(new Intent(this,CheckCodeActivity.class));
        overridePendingTransition(R.anim.activity_open, 0);
    }

    @OnClick(R.id.btn_login) void login(){
        if (validateInput()){

            IUserProvide userProvide= UserProvide.getInstance();
            // Only the MD5 hash is sent, and later stored. Both values are final so the anonymous
            // callback can pass them to onLoginSuccess.
            final String md5Pwd= Md5Util.md5(etPwd.getText().toString());
            final String phone=etPhone.getText().toString();

            LoginReqModel model=new LoginReqModel();
            model.setPhoneNumber(phone);
            model.setPassword(md5Pwd);

            userProvide.login(this, model, new OperationCallback() {
                @Override
                public void onSuccess(Object o) {
                    onLoginSuccess(o,phone,md5Pwd);
                }

                @Override
                public void onFailure(Object o, Object o2) {
                    // The first failure argument is treated as the message text; when it is null,
                    // nothing is shown.
                    if (o != null) {
                        showLongToast((String)o);
                    }
                }

                @Override
                public void onNetWorkError() {

                }
            },true,getString(R.string.tip_processor_login));

        }
    }

    /**
     * The phone and hash are saved even when o is null, and navigation to the home screen happens
     * in both cases. Only the in-memory and database updates depend on a response object.
     */
    private void onLoginSuccess(Object o,String phone,String md5Pwd){
        PrefsUtils.putValue(this,"phone_number",phone);
        PrefsUtils.putValue(this,"password",md5Pwd);
        if(o!=null){
            final LoginRspModel loginRsp= (LoginRspModel) o;
            YSApp.instance.setUserInfo(loginRsp.getUserInfo());

            YSApp.instance.pushMessages =loginRsp.getUserMessageList();
            YSApp.instance.chatMessages =loginRsp.getWarnUserMessageList();

            YSApp.instance.setGroups(loginRsp.getGroupList());
            YSApp.instance.setDevices(loginRsp.getDeviceInfoList());
            // Group ids become String keys by concatenating with "". latestId records the id of
            // the response's single group.
            YSApp.instance.setGroupMembers(loginRsp.getGroup().getGroupId()+"",loginRsp.getGroup().getMembers());
            YSApp.instance.latestId=loginRsp.getGroup().getGroupId();
            // Members of every listed group are registered under their own ids too. A group with
            // the same id as getGroup() is set again with that list's members.
            for (Group group : loginRsp.getGroups()){
                YSApp.instance.setGroupMembers(group.getGroupId()+"",group.getMembers());
            }
            PrefsUtils.putValue(this,"myFirstGroupId",YSApp.instance.latestId);

            //将原有数据库的信息清空，重新更新
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long a = System.currentTimeMillis();
                    UserInfoRepository.getInstance().save(loginRsp.getUserInfo());
                    CurrentLoginUser currentLoginUser = new CurrentLoginUser(loginRsp.getUserInfo().getUserId(),loginRsp.getUserInfo().getUserPhone()
                            ,loginRsp.getUserInfo().getUserName(),loginRsp.getUserInfo().getUserNick(),loginRsp.getUserInfo().getToken());
                    // Each repository is cleared before saving, so it holds only this login's
                    // data. The user info repository is saved without a clear.
                    CurrentLoginUserRepository.getInstance().clear();
                    CurrentLoginUserRepository.getInstance().save(currentLoginUser);
                    UserMessageRepository.getInstance().clear();
                    UserMessageRepository.getInstance().saveAll(loginRsp.getUserMessageList());
                    L.e("messages = "+ UserMessageRepository.getInstance().loadAll().size());
                    // Messages were cleared only once, so warning messages are appended to the
                    // normal ones and the second log counts both lists.
                    UserMessageRepository.getInstance().saveAll(loginRsp.getWarnUserMessageList());
                    L.e("warn messages = "+ UserMessageRepository.getInstance().loadAll().size());
                    DeviceInfoRepository.getInstance().clear();
                    DeviceInfoRepository.getInstance().saveAll(loginRsp.getDeviceInfoList());
                    L.e("deviceInformation = "+ DeviceInfoRepository.getInstance().loadAll().size());
                    UserGroupRepository.getInstance().clear();
                    UserGroupRepository.getInstance().saveAll(loginRsp.getGroupList());

                    Gson gson = new Gson();

                    long b = System.currentTimeMillis();
                    // For each member with a non-empty main menu list, the list is serialised to
                    // JSON with Gson and stored against the member id. Members with a null or
                    // empty menu list store nothing.
                    for (Group g : loginRsp.getGroups()) {
                        List<GroupMember> groupMembers = g.getMembers();
                        if (groupMembers != null) {
                            for (GroupMember member : groupMembers) {
                                List menuInfos = member.getMainMenus();
                                if (menuInfos != null && !menuInfos.isEmpty()) {
                                    MenuFunc menuFunc = new MenuFunc(member.getId(), gson.toJson(menuInfos));
                                    MenuFuncRepository.getInstance().save(menuFunc);
                                }
                            }
                        }
                    }

                    L.e("主菜单入库时间(ms):" + (System.currentTimeMillis() - b));
                    L.e("登录信息入库使用时间(ms):" + (System.currentTimeMillis() - a));
                }
            }).start();

        }
        Intent intent=new Intent(this,AppHomeActivity.class);
        // CLEAR_TOP together with finish keeps the login screen off the back stack once the home
        // screen opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Checks run in order: empty phone, phone format, empty password. Only the first failure shows
     * a toast, and the method returns true only when all checks pass.
     */
    private boolean validateInput() {
        boolean isValid=false;
        if (StringUtils.isEmpty(etPhone.getText().toString())){
            showLongToast(getString(R.string.phone_number_cannot_be_empty));
        } else if (!CommonUtil.isPhoneNumber(etPhone.getText().toString())){
            showLongToast(getString(R.string.please_input_correct_phone_number));
        } else if (StringUtils.isEmpty(etPwd.getText().toString())){
            showLongToast(getString(R.string.pwd_cannot_be_empty));
        } else {
            isValid=true;
        }
        return isValid;
    }

    @Override
    protected void onDestroy() {
        // Views are unbound and the keyboard listener is removed before the base class tears down.
        ButterKnife.unbind(this);
        keyboardHelper.unregister();
        super.onDestroy();
    }

    @Override
    public void onKeyboardChanged(boolean visible, int newLayoutHeight) {
        L.e("keyboardHeight=="+newLayoutHeight);
        // The 100 threshold ignores small height reports. For example, visible=true with 80 takes
        // the else branch and resets the layout if it was raised before.
        if (visible && newLayoutHeight>100) {
            keyboardShown=true;
            raiseLayout();
        } else {
            if (keyboardShown)
                resetLayout();
        }
    }

    /**
     * Each animation starts from the view's current value, so a raise that interrupts a running
     * reset continues smoothly. The icon moves up 40dp and shrinks to 70%, and the box and button
     * move up 72dp, all over 500ms.
     */
    private void raiseLayout(){
        ObjectAnimator.ofFloat(ivAppIcon, "translationY", ivAppIcon.getTranslationY(), -DensityUtils.dpToPx(this,40))
                .setDuration(500).start();
        ObjectAnimator.ofFloat(ivAppIcon, "scaleX", ivAppIcon.getScaleX(), 0.7f).setDuration(500).start();
        ObjectAnimator.ofFloat(ivAppIcon, "scaleY", ivAppIcon.getScaleY(), 0.7f).setDuration(500).start();
        ObjectAnimator.ofFloat(llBox, "translationY", llBox.getTranslationY(), -DensityUtils.dpToPx(this,72))
                .setDuration(500).start();
        ObjectAnimator.ofFloat(btnLogin, "translationY", btnLogin.getTranslationY(), -DensityUtils.dpToPx(this,72))
                .setDuration(500).start();
        // Logs the translation read right after start, before the animation has advanced.
        L.e(btnLogin.getTranslationY()+"=Little");
    }

    private void resetLayout(){
        // Returns every animated property to its rest value: zero translation and a scale of 1.
        ObjectAnimator.ofFloat(ivAppIcon,"translationY", ivAppIcon.getTranslationY(), 0)
                .setDuration(500).start();
        ObjectAnimator.ofFloat(ivAppIcon,"scaleX", ivAppIcon.getScaleX(), 1).setDuration(500).start();
        ObjectAnimator.ofFloat(ivAppIcon,"scaleY", ivAppIcon.getScaleY(), 1).setDuration(500).start();
        ObjectAnimator.ofFloat(llBox,"translationY", llBox.getTranslationY(), 0).setDuration(500).start();
        ObjectAnimator.ofFloat(btnLogin,"translationY", btnLogin.getTranslationY(), 0).setDuration(500).start();
        L.e(btnLogin.getTranslationY()+"=Large");
    }

}
