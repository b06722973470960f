/*
 * Edits the name of the group passed in as the "group" extra. The toolbar's right text calls
 * saveGroupName, which checks the text and sends a save request. On success it updates the group
 * object and YSApp's cached name, then returns the group to the caller with RESULT_OK.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.net.requestmodel.SaveGroupReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;

public class GroupNameEditActivity extends BaseActivity {

    @Bind(R.id.et_group_name)
    EditText etGroupName;

    /**
     * Set from the intent. initView only skips prefilling when it is null, but saveGroupName uses
     * it without a check.
     */
    private UserGroup group;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_group_name_edit);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            group = (UserGroup) intent.getSerializableExtra("group");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.title_update_group_name));
        setLeftBackIcon();
        // This listener is set before ButterKnife.bind, but a tap can only arrive after initView
        // returns, when etGroupName is already bound.
        setRightText(getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGroupName();
            }
        });
        ButterKnife.bind(this);
        if (group != null) {
            etGroupName.setText("" + group.getGroupName());
            // Puts the cursor after the prefilled name.
            etGroupName.setSelection(etGroupName.getText().toString().length());
        }
    }

    private void saveGroupName() {
        final String name = etGroupName.getText().toString();
        // TextUtils.isEmpty checks only length, so a name of spaces passes.
        if (TextUtils.isEmpty(name)) {
            showLongToast(getString(R.string.group_name_cannot_be_empty));
            return;
        }
        // Length counts UTF-16 chars: 20 are accepted and 21 are rejected.
        if (name.length() > 20) {
            showLongToast(getString(R.string.group_name_max_length_20));
            return;
        }
        IUserProvide service = UserProvide.getInstance();
        SaveGroupReqModel saveGroupReqModel = new SaveGroupReqModel();
        saveGroupReqModel.setGroupId(group.getId());
        saveGroupReqModel.setGroupName(name);
        saveGroupReqModel.setToken(YSApp.instance.getUserInfo().getToken());
        service.saveGroup(GroupNameEditActivity.this, saveGroupReqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object response) {
                // The local object and the cache change only after the server accepts, so a
                // failure leaves the old name everywhere.
                group.setGroupName(name);
                YSApp.instance.renameGroup(group.getId(), name);
                // The updated group is returned under the same "group" key it arrived with.
                setResult(RESULT_OK, new Intent().putExtra("group", group));
                finish();
            }

            @Override
            public void onFailure(Object response, Object request) {
                // On failure the screen stays open so the name can be corrected and saved again.
                if (response != null) {
                    showLongToast((String) response);
                }
            }

            @Override
            public void onNetWorkError() {

            }
        }, true, getString(R.string.tip_processor_updating));
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

}
