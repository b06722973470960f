/*
 * Edits a device's whitelist of at most 10 phone numbers. On opening, the current list is fetched
 * from the server into phoneBooks, the list the adapter shows, and numbers typed in are appended
 * to it locally. Finish sends the whole list. Server acceptance starts a 30-second wait for the
 * device, which ends either on a SettingResponseMessage delivered through EventBus or on the
 * timeout message, and either way the progress indicator is dismissed. EventBus registration in
 * initData is paired with unregistration in onDestroy.
 */
package com.melterel.yswatches.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.DeviceProvide;
import com.melterel.network.api.provide.IDeviceProvide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.PhoneBook;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.GetPhoneBookReqModel;
import com.melterel.network.net.requestmodel.SetPhoneBookReqModel;
import com.melterel.tcp.netty.vo.SettingResponseMessage;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.adapter.WhiteListAdapter;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.wedgit.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WhiteListSettingActivity extends BaseActivity {

    private static final int MSG_SETTING_TIMEOUT = 80;
    /**
     * 30 × 1000 = 30000 ms allowed for the device to confirm.
     */
    private static final int SETTING_TIMEOUT_MS = 30 * 1000;
    @Bind(R.id.recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.et_phone)
    EditText etPhone;
    /**
     * The adapter is given this same list, so each change to it is followed by
     * notifyDataSetChanged.
     */
    private List<PhoneBook> phoneBooks = new ArrayList<>();
    private WhiteListAdapter phoneBookAdapter;
    private DeviceInfo deviceInfo;
    private UserInfo userInfo;
    /**
     * Set only when the server list has loaded; until then submitPhoneBook refuses to send.
     */
    private boolean phoneBookLoaded;
    // Fires when the device has not confirmed the setting in time
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SETTING_TIMEOUT) {
                // Removes any duplicate timeout still queued, so only one failure toast appears.
                removeMessages(MSG_SETTING_TIMEOUT);
                dismissProgressHud();
                showLongToast(getString(R.string.setting_fail));
            }
        }
    };

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_white_list_setting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null){
            deviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
        }
        userInfo = YSApp.instance.getUserInfo();
        // Registers onSettingResponse; this must be matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.title_setting_white_name));
        setLeftBackIcon();
        setRightText(getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPhoneBook();
            }
        });

        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SwipeItemLayout.SwipeItemDecoration(this));
        phoneBookAdapter = new WhiteListAdapter(this, phoneBooks);
        recyclerView.setAdapter(phoneBookAdapter);
        // The orientation argument 1 is RecyclerView's VERTICAL, giving a line between rows.
        recyclerView.addItemDecoration(new android.support.v7.widget.DividerItemDecoration(this, 1));

        // Runs after the adapter is attached, so the refresh in onSuccess reaches the list shown.
        loadPhoneBooks();
    }

    @OnClick(R.id.btn_add_white_list)
    void addWhiteList() {
        // Only emptiness is checked: any non-empty text is accepted, including a number already in
        // the list.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showLongToast(getString(R.string.phone_number_cannot_be_empty));
        } else {
            // Checked before adding, so with 10 entries the eleventh is refused.
            if (phoneBooks.size() >= 10) {
                showLongToast(getString(R.string.white_name_max_10));
                return;
            }
            PhoneBook phoneBook = new PhoneBook();
            phoneBook.setPhoneNumber(etPhone.getText().toString());
            phoneBooks.add(phoneBook);
            phoneBookAdapter.notifyDataSetChanged();
            etPhone.setText("");
        }
    }

    private void loadPhoneBooks() {
        if (deviceInfo != null) {
            IDeviceProvide provide = DeviceProvide.getInstance();
            GetPhoneBookReqModel model = new GetPhoneBookReqModel();
            model.setDeviceId(deviceInfo.getDeviceId());
            model.setToken(userInfo.getToken());
            // Type 1 is used for both fetching and submitting the list.
            model.setType(1);
            provide.getPhoneBookList(this, model, new OperationCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Server entries are appended after any numbers already added locally.
                    phoneBooks.addAll((List<PhoneBook>) result);
                    phoneBookLoaded = true;
                    phoneBookAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Object message, Object code) {
                    if (message != null) {
                        showLongToast((String) message);
                    }
                }

                // Network errors are silent here; phoneBookLoaded stays false, so a later submit
                // reports failure.
                @Override
                public void onNetWorkError() {

                }
            }, false, "");
        }
    }

    private void submitPhoneBook() {
        // Checks run in order: at least one entry, at most 10, then the list must have loaded,
        // before anything is sent.
        if (phoneBooks.isEmpty()) {
            showLongToast(getString(R.string.white_name_min_1));
        } else if (phoneBooks.size() > 10) {
            showLongToast(getString(R.string.white_name_max_10));
        } else if (!phoneBookLoaded) {
            showLongToast(getString(R.string.setting_fail));
        } else {
            if (deviceInfo != null){
                showProgressHud(getString(R.string.tip_processor_submit));
                IDeviceProvide provide = DeviceProvide.getInstance();
                SetPhoneBookReqModel model = new SetPhoneBookReqModel();
                model.setDeviceId(deviceInfo.getDeviceId());
                model.setCompanyCode(deviceInfo.getCompanyCode());
                model.setBrandCode(deviceInfo.getBrandCode());
                model.setToken(userInfo.getToken());
                model.setType(1);
                // The full list is sent, replacing the device's list rather than adding to it.
                model.setPhoneJsons(phoneBooks);
                provide.setPhoneBook(this, model, new OperationCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // Server acceptance only starts the wait; the progress indicator stays up
                        // until the device confirms or the timeout fires.
                        startSettingTimeout();
                    }

                    @Override
                    public void onFailure(Object message, Object code) {
                        if (CommonUtil.isNotNull(message)){
                            showLongToast((String) message);
                        }else {
                            showLongToast(getString(R.string.setting_fail));
                        }
                        dismissProgressHud();
                    }

                    @Override
                    public void onNetWorkError() {
                        showLongToast(getString(R.string.setting_fail));
                        dismissProgressHud();
                    }
                }, false, "");
            }
        }
    }

    private void startSettingTimeout() {
        timeoutHandler.sendEmptyMessageDelayed(MSG_SETTING_TIMEOUT, SETTING_TIMEOUT_MS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingResponse(SettingResponseMessage message) {
        // Any SettingResponseMessage counts as success, since its contents are not checked.
        timeoutHandler.removeMessages(MSG_SETTING_TIMEOUT);
        showLongToast(getString(R.string.setting_success));
        dismissProgressHud();
    }

    @OnClick(R.id.root_view)
    void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the soft keyboard with no extra conditions.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // A pending timeout is dropped so it cannot toast after the activity is gone.
        timeoutHandler.removeMessages(MSG_SETTING_TIMEOUT);
        EventBus.getDefault().unregister(this);
    }
}
