/*
 * Keeps a list of DeviceReming objects that it shares with a ReminderAdapter, and fills it from
 * the server. initView builds the adapter and calls loadRemings, which refills the list and
 * refreshes the adapter. Adapter callbacks send item clicks to showEditDialog, switch changes to
 * saveReming and delete presses to deleteReming. fillDevice fills every request from the intent's
 * device and the token of the user held by YSApp. Saves reload the list after every outcome, and
 * deletes reload it only on success.
 */
package com.melterel.yswatches.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.DeviceProvide;
import com.melterel.network.api.provide.IDeviceProvide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.DeviceReming;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.BaseDeviceReqModel;
import com.melterel.network.net.requestmodel.SetRemingReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.adapter.ReminderAdapter;
import com.melterel.yswatches.app.YSApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a device's alarm clocks (reminders) and lets the user add, edit, switch and delete them.
 * It needs the "device_info" extra. Every change goes to the server, and the list is then loaded
 * again, so it always shows what the server holds.
 */
public class AlarmClockListActivity extends BaseActivity implements ReminderAdapter.ReminderListener {

    private RecyclerView recyclerView;
    private ReminderAdapter adapter;
    /**
     * The adapter holds this same list, so every change here must be followed by an adapter
     * refresh.
     */
    private List<DeviceReming> remings = new ArrayList<>();
    private DeviceInfo deviceInfo;
    private UserInfo userInfo;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_alarm_clock_list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the extra is missing; fillDevice would then throw on the first
            // request.
            deviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
        }
        // The token of this user goes into every request through fillDevice.
        userInfo = YSApp.instance.getUserInfo();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.title_alarm_clock));
        setLeftBackIcon();
        setRightText(getString(R.string.alarm_clock_add), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null opens the editor in add mode.
                showEditDialog(null);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_alarm_clock);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list object, so loadRemings must clear and refill it, not
        // assign a new list.
        adapter = new ReminderAdapter(this, remings, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The first load runs only after the adapter exists, because its success callback notifies
        // the adapter.
        loadRemings();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The dialog changes this object itself, so the list entry holds the edit before the
        // server answers; the reload that follows replaces it.
        showEditDialog(remings.get(position));
    }

    /**
     * Called only for a switch the user pressed; the reminder is sent with its new status.
     */
    @Override
    public void onItemCheckedChange(View view, int position, boolean isChecked) {
        DeviceReming reming = remings.get(position);
        // The entry changes before the request is sent; for example, switching off sets status 0.
        // If the server refuses, the reload in saveReming brings back the server's value.
        reming.setStatus(isChecked ? 1 : 0);
        saveReming(reming);
    }

    @Override
    public void onDeleteClick(View view, int position) {
        // No confirmation is asked; the delete request goes out at once.
        deleteReming(remings.get(position));
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // A long press is not consumed, so the click that follows opens the editor.
    }

    /**
     * Fills the device and token fields every reminder request carries.
     */
    private void fillDevice(BaseDeviceReqModel model) {
        model.setDeviceId(deviceInfo.getDeviceId());
        model.setCompanyCode(deviceInfo.getCompanyCode());
        model.setBrandCode(deviceInfo.getBrandCode());
        model.setToken(userInfo.getToken());
    }

    /**
     * Replaces the list with the device's reminders from the server. Failures leave it as it is.
     */
    private void loadRemings() {
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        BaseDeviceReqModel model = new BaseDeviceReqModel();
        fillDevice(model);
        deviceProvide.getReming(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                // The list is cleared first, so a null or empty result shows an empty list.
                remings.clear();
                if (result != null) {
                    // The result is expected to be a List of DeviceReming; the cast is unchecked.
                    remings.addAll((List<DeviceReming>) result);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                // Only errType is shown, as the toast text; msg is not used.
                if (errType != null) {
                    showLongToast((String) errType);
                }
            }

            @Override
            public void onNetWorkError() {
                showLongToast(getString(R.string.tip_network_error));
            }
        }, false, "");
    }

    /**
     * Edits the given reminder, or a new one when it is null. The time comes from the time
     * picker as "HH:mm"; OK without a time only shows a toast.
     */
    private void showEditDialog(final DeviceReming reming) {
        View content = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_clock_edit, null);
        final TextView tvTime = (TextView) content.findViewById(R.id.tv_alarm_clock_time);
        final EditText etRemark = (EditText) content.findViewById(R.id.et_alarm_clock_remark);
        final Switch swStatus = (Switch) content.findViewById(R.id.sw_alarm_clock_status);
        if (reming != null) {
            tvTime.setText(reming.getRemingTime());
            etRemark.setText(reming.getRemark());
            // A null status counts as off, so the switch starts unchecked.
            swStatus.setChecked(reming.getStatus() != null && reming.getStatus() == 1);
        } else {
            // New reminders start switched on.
            swStatus.setChecked(true);
        }
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen time goes straight into tvTime, the only place that OK reads it from.
                showTimePicker(tvTime);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title tells add from edit by whether a reminder was passed in.
        builder.setTitle(getString(reming == null ? R.string.alarm_clock_add : R.string.title_edit_alarm_clock));
        builder.setView(content);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String time = tvTime.getText().toString();
                // The positive button of an AlertDialog still closes the dialog after this toast,
                // so the user has to open it again.
                if (TextUtils.isEmpty(time)) {
                    showLongToast(getString(R.string.alarm_clock_time_cannot_be_empty));
                    return;
                }
                // An existing reminder object is reused, so whatever else it already carries is
                // sent back with it; a new object has only time, remark and status set.
                DeviceReming target = reming != null ? reming : new DeviceReming();
                target.setRemingTime(time);
                target.setRemark(etRemark.getText().toString());
                // 1 means on and 0 means off, the same codes the list switch uses.
                target.setStatus(swStatus.isChecked() ? 1 : 0);
                saveReming(target);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    private void showTimePicker(final TextView target) {
        TimePicker picker = new TimePicker(this, 3);
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                // Hour and minute arrive as strings and are joined with a colon; for example "07"
                // and "30" give "07:30".
                target.setText(hour + ":" + minute);
            }
        });
        picker.show();
    }

    /**
     * Adds or changes one reminder, then reloads the list either way, so a refused change does
     * not stay on screen.
     */
    private void saveReming(DeviceReming reming) {
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        // The request carries the device fields from fillDevice plus this one reminder.
        SetRemingReqModel model = new SetRemingReqModel();
        fillDevice(model);
        model.setReming(reming);
        deviceProvide.setReming(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                showLongToast(getString(R.string.setting_success));
                // New reminders are never added to the list here, so this reload is how they
                // appear.
                loadRemings();
            }

            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null) {
                    showLongToast((String) errType);
                }
                // The reload after a refusal undoes any change the switch or dialog made to the
                // entry.
                loadRemings();
            }

            @Override
            public void onNetWorkError() {
                showLongToast(getString(R.string.setting_fail));
                // The reload here, as after a refusal, brings back the server's state.
                loadRemings();
            }
        }, true, getString(R.string.tip_processor_setting));
    }

    private void deleteReming(DeviceReming reming) {
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        SetRemingReqModel model = new SetRemingReqModel();
        fillDevice(model);
        // A delete sends the whole reminder, in the same request model that a save uses.
        model.setReming(reming);
        deviceProvide.deleteReming(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                showLongToast(getString(R.string.remove_success));
                loadRemings();
            }

            // Unlike in saveReming, a failed delete does not reload, since nothing in the list was
            // changed.
            @Override
            public void onFailure(Object errType, Object msg) {
                if (errType != null) {
                    showLongToast((String) errType);
                }
            }

            @Override
            public void onNetWorkError() {
                showLongToast(getString(R.string.tip_network_error));
            }
        }, true, getString(R.string.tip_processor_removing));
    }
}
