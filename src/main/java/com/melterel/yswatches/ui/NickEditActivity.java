/*
 * Edits the logged-in user's nickname. It takes the UserInfo from YSApp, prefills the field, and
 * when the toolbar's finish text is tapped it sends the token and new nickname through
 * UserProvide. On success it updates the user object, saves it to the local database, updates the
 * member nickname held by YSApp, and closes with RESULT_OK. An empty nickname is rejected with a
 * toast before any request is made.
 */
package com.melterel.yswatches.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.UpdateNickNameUserReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.UserInfoRepository;

import org.kymjs.kjframe.utils.StringUtils;

public class NickEditActivity extends BaseActivity {

    @Bind(R.id.et_nick)
    EditText etNick;
    private UserInfo userInfo;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_nick_edit);
    }

    @Override
    protected void initData(Bundle bundle) {
        // initView dereferences this object, so YSApp must already hold a logged-in user when the
        // screen opens.
        userInfo=YSApp.instance.getUserInfo();
    }

    @Override
    protected void initView(Bundle bundle) {
        configureToolbar(true,getString(R.string.title_setting_nick));
        setLeftBackIcon();
        setRightText(getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNick();
            }
        });
        ButterKnife.bind(this);
        // A null nickname leaves the field empty; otherwise the cursor is placed after the last
        // character.
        if (userInfo.getUserNick()!=null) {
            etNick.setText(userInfo.getUserNick());
            etNick.setSelection(etNick.getText().toString().length());
        }
    }

    private void saveNick() {
        if (StringUtils.isEmpty(etNick.getText().toString())){
            showLongToast(getString(R.string.nick_cannot_be_empty));
        } else {
            IUserProvide userProvide=UserProvide.getInstance();

            UpdateNickNameUserReqModel model=new UpdateNickNameUserReqModel();
            // The request is authorised by the stored token and carries the field text as it was
            // when the request was made.
            model.setToken(userInfo.getToken());
            model.setNickName(etNick.getText().toString());

            userProvide.updateUserNickName(this, model, new OperationCallback() {
                        @Override
                        public void onSuccess(Object o) {
                                showLongToast(getString(R.string.update_success));
                                // The field is read again when the response arrives, so the
                                // locally stored nickname is whatever the field holds at that
                                // moment.
                                userInfo.setUserNick(etNick.getText().toString());
                                UserInfoRepository.getInstance().save(userInfo);//更新到数据库
                                // The user id is turned into a String key by concatenating with
                                // "".
                                YSApp.instance.setMemberNickName(userInfo.getUserId()+"",userInfo.getUserNick());
                                finishWithResult(0);
                        }

                        @Override
                        public void onFailure(Object o, Object o2) {
                            if (o != null) {
                                showLongToast((String)o);
                            }
                        }

                        @Override
                        public void onNetWorkError() {

                        }
                    }, true, getString(R.string.tip_processor_updating));
        }
    }

    /**
     * The activity result is always RESULT_OK; resultCode travels only as the "code" extra, which
     * this screen always sets to 0.
     */
    private void finishWithResult(int resultCode){
        Intent data = new Intent();
        data.putExtra("code",resultCode);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
