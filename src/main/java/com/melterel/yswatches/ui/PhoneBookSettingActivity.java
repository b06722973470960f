/*
 * Edits the phone book of one device, which is passed in the intent as device_info. On start it
 * fetches the current list from the server into a list that the RecyclerView adapter shares. The
 * user can add entries by typing or by picking a local contact, and can edit an entry by
 * long-pressing it. The toolbar's finish button submits the whole list. A successful request only
 * starts a 30-second wait. Success is shown when a SettingResponseMessage arrives on EventBus, and
 * failure is shown if the delayed handler message fires first.
 */
package com.melterel.yswatches.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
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
import com.melterel.network.util.L;
import com.melterel.tcp.netty.vo.SettingResponseMessage;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.adapter.PhoneBookAdapter;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.PermissionRequester;
import com.melterel.yswatches.wedgit.DialogHelper;
import com.melterel.yswatches.wedgit.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneBookSettingActivity extends BaseActivity implements PhoneBookAdapter.OnPhoneItemLongClickListener {

    /**
     * Request code for the contact picker. onActivityResult only handles results carrying this
     * code.
     */
    private static final int REQUEST_PICK_CONTACT = 200;
    /**
     * The "what" value of the delayed timeout message. Both the handler and onSettingResponse act
     * only on this value.
     */
    private static final int TIMEOUT_MESSAGE = 80;
    /**
     * 30 × 1000 = 30000 ms, a 30-second wait for the device's confirmation.
     */
    private static final int TIMEOUT_DELAY_MS = 30 * 1000;
    /**
     * These three fields are package-private so the view binder can assign them in bind and null
     * them in unbind.
     */
    @Bind(R.id.recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.et_phone)
    EditText etPhone;

    private PhoneBookAdapter adapter;

    /**
     * The same instance is handed to PhoneBookAdapter and to SetPhoneBookReqModel. Every change
     * here must be followed by notifyDataSetChanged, and whatever it holds at submit time is what
     * gets sent.
     */
    private List<PhoneBook> phoneBooks = new ArrayList<>();
    private DeviceInfo deviceInfo;
    private UserInfo userInfo;

    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIMEOUT_MESSAGE) {
                // Clears any other queued timeout. For example, after two quick submissions, the
                // first timeout to fire cancels the second, so the failure toast appears only
                // once.
                removeMessages(TIMEOUT_MESSAGE);
                dismissProgressHud();
                showLongToast(getString(R.string.setting_fail));
            }
        }
    };

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_phone_book_setting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // If the extra is missing, deviceInfo stays null and both loading and submitting silently
        // do nothing.
        Intent intent = getIntent();
        if (intent != null) {
            deviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
        }
        // Registration lets onSettingResponse receive device confirmations. It is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        userInfo = YSApp.instance.getUserInfo();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.phone_book_setting));
        setLeftBackIcon();
        setRightText(getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneBook();
            }
        });
        // Binding has to happen before recyclerView is used on the following lines, because the
        // field is null until then.
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SwipeItemLayout.SwipeItemDecoration(this));
        adapter = new PhoneBookAdapter(this, phoneBooks);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Long-presses on rows are routed back to onItemLongClick with the row position.
        adapter.setOnPhoneItemLongClickListener(this);
        // Uses the deviceInfo and userInfo set in initData.
        loadPhoneBooks();
    }

    @OnClick(R.id.btn_add_phone_book)
    void addPhoneBook() {
        // Checks run in order: name, then number, then the 50-entry cap. The first failing check
        // shows its toast and nothing is added. With 50 entries already present, a valid name and
        // number are still rejected.
        if (TextUtils.isEmpty(etName.getText().toString())) {
            showLongToast(getString(R.string.name_cannot_be_empty));
        } else if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showLongToast(getString(R.string.phone_number_cannot_be_empty));
        } else if (phoneBooks.size() >= 50) {
            showLongToast(getString(R.string.phone_book_max_contact_10));
        } else {
            PhoneBook phoneBook = new PhoneBook();
            phoneBook.setPhoneName(etName.getText().toString());
            phoneBook.setPhoneNumber(etPhone.getText().toString());
            phoneBooks.add(phoneBook);
            adapter.notifyDataSetChanged();
            // The inputs are cleared only after a successful add, so a rejected entry stays in the
            // fields for correction.
            etName.setText("");
            etPhone.setText("");
        }
    }

    @Override
    public void onItemLongClick(final int position) {
        final PhoneBook phoneBook = phoneBooks.get(position);
        DialogHelper.showEditPhoneBookDialog(this, phoneBook, new DialogHelper.InputListener() {
            @Override
            public void onInput(String... args) {
                if (args.length == 2) {
                    String phoneName = args[0];
                    String phoneNumber = args[1];
                    phoneBook.setPhoneName(TextUtils.isEmpty(phoneName) ? phoneBook.getPhoneName() : phoneName);
                    phoneBook.setPhoneNumber(TextUtils.isEmpty(phoneNumber) ? phoneBook.getPhoneNumber() : phoneNumber);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @OnClick(R.id.btn_select_local)
    void pickLocalContacts() {
        // Requests READ_CONTACTS first. Only on grant is the system contact picker opened. A
        // denial leaves the screen unchanged.
        PermissionRequester.with(this).permissions(Manifest.permission.READ_CONTACTS).setListener(new PermissionRequester.PermissionListener() {
            @Override
            public void onGranted() {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_PICK_CONTACT);
            }

            @Override
            public void onDenied() {

            }
        }).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so PermissionRequester can call the onGranted or onDenied listener
        // registered in pickLocalContacts.
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_CONTACT) {
            // phoneNumber starts as an empty string. If the contact has no phone rows the loop
            // never assigns it, and an entry with an empty number is added.
            String name, phoneNumber = "";
            Cursor cursor = null, phoneCursor = null;
            try {
                ContentResolver contentResolver = getContentResolver();
                // Any failure from here on, such as null intent data or a missing column, is
                // caught below and shown as the import-failure toast.
                cursor = contentResolver.query(data.getData(), null, null, null, null);

                cursor.moveToFirst();
                name = cursor.getString(cursor.getColumnIndex("display_name"));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Looks up the phone data rows that belong to the picked contact's id.
                phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, "contact_id = ?", new String[]{contactId}, null);
                // The last number of the contact is taken
                while (phoneCursor.moveToNext()) {
                    String temp = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phoneNumber = temp;
                }
                // A null can only come from a null NUMBER column value on the last row read.
                if (phoneNumber != null) {
                    if (phoneBooks.size() >= 50) {
                        showLongToast(getString(R.string.phone_book_max_contact_10));
                    } else {
                        PhoneBook phoneBook = new PhoneBook();
                        phoneBook.setPhoneName(name);
                        // Spaces are stripped before storing, so "138 0000 0000" becomes
                        // "13800000000". The log line below still shows the unstripped number.
                        phoneBook.setPhoneNumber(phoneNumber.replaceAll(" ", ""));
                        phoneBooks.add(phoneBook);
                        adapter.notifyDataSetChanged();
                        L.e(name + "," + phoneNumber);
                    }
                }
            } catch (Exception e) {
                showLongToastResId(R.string.import_contacts_fail);
            } finally {
                // Both cursors are closed whether the import succeeded or threw.
                if (cursor != null) {
                    cursor.close();
                }
                if (phoneCursor != null) {
                    phoneCursor.close();
                }
            }
        }
    }

    private void loadPhoneBooks() {
        // Without a device nothing is fetched and the list stays empty.
        if (deviceInfo != null) {
            final IDeviceProvide deviceProvide = DeviceProvide.getInstance();
            GetPhoneBookReqModel model = new GetPhoneBookReqModel();
            model.setDeviceId(deviceInfo.getDeviceId());
            model.setToken(userInfo.getToken());
            model.setType(0);
            deviceProvide.getPhoneBookList(this, model, new OperationCallback() {
                @Override
                public void onSuccess(Object result) {
                    // addAll appends to the shared list rather than replacing it, so anything
                    // already in it is kept. Failures and network errors leave the list unchanged
                    // with no message.
                    PhoneBookSettingActivity.this.phoneBooks.addAll((List) result);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Object errorCode, Object data) {

                }

                @Override
                public void onNetWorkError() {

                }
            }, false, "");
        }
    }

    /**
     * Sends the entire current list, with the device's id, company and brand codes and the user's
     * token. The progress indicator stays up until a failure callback, the device response, or the
     * timeout.
     */
    private void submitPhoneBook() {
        if (phoneBooks.isEmpty()) {
        }
        if (deviceInfo != null) {
            showProgressHud((getString(R.string.tip_processor_submit)));
            final IDeviceProvide deviceProvide = DeviceProvide.getInstance();
            SetPhoneBookReqModel model = new SetPhoneBookReqModel();
            model.setDeviceId(deviceInfo.getDeviceId());
            model.setCompanyCode(deviceInfo.getCompanyCode());
            model.setBrandCode(deviceInfo.getBrandCode());
            model.setToken(userInfo.getToken());
            model.setType(0);
            model.setPhoneJsons(phoneBooks);

            deviceProvide.setPhoneBook(this, model, new OperationCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // Server acceptance is not treated as success here. The 30-second wait begins,
                    // and it ends in onSettingResponse or in timeoutHandler.
                    startSettingTimeout();
                }

                @Override
                public void onFailure(Object errorCode, Object data) {
                    if (CommonUtil.isNotNull(errorCode)) {
                        // A non-null errorCode is cast to String and shown directly as the
                        // message.
                        showLongToast((String) errorCode);
                    } else {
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

    // Reports failure unless the device confirms the setting before the delay ends
    private void startSettingTimeout() {
        timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, TIMEOUT_DELAY_MS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingResponse(SettingResponseMessage message) {
        timeoutHandler.removeMessages(TIMEOUT_MESSAGE);
        showLongToast(getString(R.string.setting_success));
        dismissProgressHud();
    }

    @OnClick(R.id.root_view)
    void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The window token of the tapped root view identifies the window whose soft keyboard is
        // hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressHud();
        ButterKnife.unbind(this);
        // Removing the pending timeout stops the handler from showing a toast after the activity
        // is gone. Unregistering ends EventBus delivery to this instance.
        timeoutHandler.removeMessages(TIMEOUT_MESSAGE);
        EventBus.getDefault().unregister(this);
    }

}
