/*
 * Decides where the app goes after the splash screen. After a short delay it checks whether the
 * user has accepted the protocol dialog, then whether a password is saved. It then either opens
 * the login screen or logs in silently with the saved phone and password. A successful login fills
 * the YSApp singleton's in-memory user, message, group and device fields, queues a background task
 * that rewrites the local repositories, and opens the home screen. Declining the protocol shuts
 * the app's processes down instead of navigating anywhere.
 */
package com.melterel.yswatches.ui;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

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
import com.melterel.yswatches.ui.home.AppHomeActivity;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.PrefsUtils;
import com.melterel.yswatches.util.TaskExecutor;
import com.melterel.yswatches.wedgit.UserProtocolDialog;

import java.util.List;

public class SplashActivity extends BaseActivity {
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initData(Bundle savedInstance) {
    }

    @Override
    protected void initView(Bundle savedInstance) {
        // Waits 300 ms before the agreement check so the splash layout is on screen first; the
        // no-argument Handler posts to the looper of the thread running initView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAgreement();
            }
        }, 300);
    }

    private void checkSavedLogin() {
        String phone = (String) PrefsUtils.getValue(SplashActivity.this, "phone_number", "");
        String psw = (String) PrefsUtils.getValue(SplashActivity.this, "password", "");
        // Only the password decides the branch: an empty saved password, which is also the default
        // when nothing is stored, goes to login, while an empty phone with a saved password still
        // attempts a login.
        if (TextUtils.isEmpty(psw)) {
            goLogin();
        } else {
            login(phone, psw);
        }
    }

    private void checkAgreement() {
        // Agreement is remembered under AGREE_BOOK, so the dialog appears only until the user
        // agrees once; after that this goes straight to the saved-login check.
        boolean agreeBook = (boolean) PrefsUtils.getValue(this, "AGREE_BOOK", false);
        if (!agreeBook) {
            final UserProtocolDialog dialog = new UserProtocolDialog(SplashActivity.this);
            dialog.setListener(new UserProtocolDialog.ProtocolCallback() {
                @Override
                public void onAgree() {
                    dialog.dismiss();
                    // The flag is written before checkSavedLogin runs, so a later launch skips the
                    // dialog even if this login fails.
                    PrefsUtils.putValue(SplashActivity.this, "AGREE_BOOK", true);
                    YSApp.instance.agreeAmapPrivacy();
                    checkSavedLogin();
                }

                @Override
                public void onCancel() {
                    killAppProcesses();
                }
            });
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } else {
            checkSavedLogin();
        }

    }

    /**
     * Silent login with the stored credentials; each callback branch ends by leaving the splash
     * screen through goLogin or goHome.
     */
    void login(final String phone, final String password) {
        IUserProvide provide = UserProvide.getInstance();
        LoginReqModel reqModel = new LoginReqModel();
        reqModel.setPhoneNumber(phone);
        reqModel.setPassword(password);
        provide.login(SplashActivity.this, reqModel, new OperationCallback() {
            @Override
            public void onSuccess(final Object object) {
                saveLoginData(object, phone, password);
            }

            @Override
            public void onFailure(Object data, Object requestId) {
                // A present requestId means the server answered with an error: code 1000 returns
                // to login silently, and any other code first shows the message in data when it is
                // not null. Without a requestId the failure is handled like a network error and
                // the user still reaches home.
                if (CommonUtil.isNotNull(requestId)) {
                    int id = (int) requestId;
                    if (id == 1000) {
                        goLogin();
                    } else {
                        if (data != null) {
                            showLongToast((String) data);
                        }
                        goLogin();
                    }
                } else {
                    goHome();
                }
            }

            @Override
            public void onNetWorkError() {
                // Going home here lets someone with saved credentials open the app without the
                // fresh login data that saveLoginData would have set.
                goHome();
            }
        }, false, "");
    }

    /**
     * object is cast to LoginRspModel; a null object skips all caching but still goes home.
     */
    private void saveLoginData(final Object object, final String phone, final String psw) {
        if (object != null) {
            final LoginRspModel rsp = (LoginRspModel) object;
            YSApp.instance.setUserInfo(rsp.getUserInfo());
            YSApp.instance.pushMessages = rsp.getUserMessageList();
            YSApp.instance.chatMessages = rsp.getWarnUserMessageList();
            YSApp.instance.setGroups(rsp.getGroupList());
            YSApp.instance.setDevices(rsp.getDeviceInfoList());

            // Members of the group returned by getGroup are cached under its id as a string, and
            // that id becomes latestId and is stored as myFirstGroupId; the loop below then calls
            // setGroupMembers for every entry of getGroups, including the same key again if that
            // group appears there.
            YSApp.instance.setGroupMembers("" + rsp.getGroup().getGroupId(), rsp.getGroup().getMembers());
            YSApp.instance.latestId = rsp.getGroup().getGroupId();
            PrefsUtils.putValue(SplashActivity.this, "myFirstGroupId", YSApp.instance.latestId);
            for (Group group : rsp.getGroups()) {
                YSApp.instance.setGroupMembers("" + group.getGroupId(), group.getMembers());
            }

            // persist the login data off the main thread
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();

                    UserInfoRepository.getInstance().save(rsp.getUserInfo());
                    CurrentLoginUser currentLoginUser = new CurrentLoginUser(rsp.getUserInfo().getUserId(),
                            rsp.getUserInfo().getUserPhone(),
                            rsp.getUserInfo().getUserName(),
                            rsp.getUserInfo().getUserNick(),
                            rsp.getUserInfo().getToken());
                    // Each repository is cleared before saving, so the local copy holds this
                    // login's data rather than a mix with an earlier account.
                    CurrentLoginUserRepository.getInstance().clear();
                    CurrentLoginUserRepository.getInstance().save(currentLoginUser);
                    // Normal and warning messages share one repository that is cleared only once
                    // before both saveAll calls, so both lists end up stored together.
                    UserMessageRepository.getInstance().clear();
                    UserMessageRepository.getInstance().saveAll(rsp.getUserMessageList());
                    L.e("messages = " + UserMessageRepository.getInstance().loadAll().size());
                    UserMessageRepository.getInstance().saveAll(rsp.getWarnUserMessageList());
                    L.e("warn messages = " + UserMessageRepository.getInstance().loadAll().size());
                    DeviceInfoRepository.getInstance().clear();
                    DeviceInfoRepository.getInstance().saveAll(rsp.getDeviceInfoList());
                    L.e("deviceInformation = " + DeviceInfoRepository.getInstance().loadAll().size());
                    UserGroupRepository.getInstance().clear();
                    UserGroupRepository.getInstance().saveAll(rsp.getGroupList());

                    Gson gson = new Gson();
                    long startTime2 = System.currentTimeMillis();
                    // Every member of every group with non-empty main menus gets one MenuFunc
                    // holding its menus as a JSON string, keyed by member id; members with null or
                    // empty menus get none, and this repository is not cleared first.
                    for (Group item : rsp.getGroups()) {
                        List<GroupMember> members = item.getMembers();
                        if (members != null) {
                            for (GroupMember member : members) {
                                List list = member.getMainMenus();
                                if (list != null && !list.isEmpty()) {
                                    MenuFunc menuFunc = new MenuFunc(member.getId(), gson.toJson(list));
                                    MenuFuncRepository.getInstance().save(menuFunc);
                                }
                            }
                        }
                    }
                    long endTime2 = System.currentTimeMillis();
                    long spendTime2 = endTime2 - startTime2;
                    L.e("主菜单入库时间(ms):" + spendTime2);

                    long endTime = System.currentTimeMillis();
                    long spendTime = endTime - startTime;
                    L.e("登录信息入库使用时间(ms):" + spendTime);
                }
            });
        }
        // Runs without waiting for the submitted task, so repository writes may still be in
        // progress when the home screen starts, while the in-memory YSApp fields are already set.
        goHome();
    }

    private void goHome() {
        Intent intent = new Intent(SplashActivity.this, AppHomeActivity.class);
        // Together with finish(), these flags keep the splash screen off the back stack, so Back
        // from home does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void goLogin() {
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * After 1 s, kills every listed process other than this one, then this process last, because
     * killing the current process first would stop the loop before the others.
     */
    public void killAppProcesses() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.pid != Process.myPid()) {
                        Process.killProcess(appProcess.pid);
                    }
                }

                Process.killProcess(Process.myPid());
            }
        }, 1000);

    }
}
