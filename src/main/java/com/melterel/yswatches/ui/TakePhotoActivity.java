package com.melterel.yswatches.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.DeviceProvide;
import com.melterel.network.api.provide.IDeviceProvide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.net.requestmodel.BaseDeviceReqModel;
import com.melterel.tcp.netty.vo.RemoteImageMessage;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.util.ImageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 远程拍照界面
 */
public class TakePhotoActivity extends BaseActivity {
    /**
     * These fields are set by the generated view binder when ButterKnife.bind runs in initView.
     * They are null before that and again after onDestroy unbinds.
     */
    @Bind(R.id.iv_thumb)
    ImageView thumbImageView;
    @Bind(R.id.iv_remote_image)
    ImageView imageView;
    private DeviceInfo deviceInfo;
    private String imagePath;
    private SavePhotoTask savePhotoTask;
    /**
     * Wait of 30 * 1000 = 30000 ms for the device's image after the server has accepted the
     * capture request.
     */
    private static final int PHOTO_TIMEOUT_MS = 30 * 1000;
    /**
     * The same code is used by the delayed send and by every removeMessages call, so all of them
     * must keep this value.
     */
    private static final int MSG_PHOTO_TIMEOUT = 80;

    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This only runs if no RemoteImageMessage arrived first, because onRemoteImageReceived
            // removes the pending message.
            if (msg.what == MSG_PHOTO_TIMEOUT) {
                removeMessages(MSG_PHOTO_TIMEOUT);
                dismissProgressHud();
                showLongToast(getString(R.string.take_photo_fail));
            }
        }
    };

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_take_photo);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            deviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomToolbarEnabled(true);
        setLeftBackIcon();
        setTitleText(getString(R.string.remote_take_photo));
        hideRightButton();
        ButterKnife.bind(this);
        // A capture request goes out as soon as the screen opens. takePhoto never reads its view
        // argument, so null is passed.
        takePhoto(null);
    }

    /**
     * 拍照
     */
    @OnClick(R.id.iv_take_photo)
    public void takePhoto(ImageView v) {
        // The progress HUD stays up until the image arrives, the timeout fires, or the request
        // fails. deviceInfo comes from the "device_info" extra and must be non-null here.
        showProgressHud(getString(R.string.taking));
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        BaseDeviceReqModel req = new BaseDeviceReqModel();
        req.setDeviceId(deviceInfo.getDeviceId());
        req.setCompanyCode(deviceInfo.getCompanyCode());
        req.setBrandCode(deviceInfo.getBrandCode());
        req.setToken(YSApp.instance.getUserInfo().getToken());
        deviceProvide.takeRemotePicture(this, req, new OperationCallback() {
            @Override
            public void onSuccess(Object data) {
                // Success only means the request was accepted. The photo arrives later as a
                // RemoteImageMessage, so the timer starts here and not before the call.
                startPhotoTimeout();
            }

            @Override
            public void onFailure(Object msg, Object ret) {
                if (msg != null) {
                    String message = (String) msg;
                    showLongToast(message);
                }
                dismissProgressHud();
            }

            @Override
            public void onNetWorkError() {
                dismissProgressHud();
            }
        }, false, "");
    }

    /**
     * 开启拍照超时计时器
     */
    private void startPhotoTimeout() {
        // Each accepted request queues one more message. removeMessages clears every queued copy,
        // so all pending timeouts are cancelled together.
        timeoutHandler.sendEmptyMessageDelayed(MSG_PHOTO_TIMEOUT, PHOTO_TIMEOUT_MS);
    }

    /**
     * 远程图片拍照完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteImageReceived(RemoteImageMessage msg) {
        // This runs on the main thread, which the Glide call and HUD need. imagePath is kept
        // unresolved, and resolveImageUrl is applied again when saving.
        Glide.with(this).load(ImageUtils.resolveImageUrl(msg.getImgPath())).centerCrop().into(imageView);
        imagePath = msg.getImgPath();
        timeoutHandler.removeMessages(MSG_PHOTO_TIMEOUT);
        dismissProgressHud();
    }

    /**
     * 保存照片
     */
    @OnClick(R.id.tv_save_photo)
    void savePhoto(View v) {
        // There is nothing to save until an image has arrived. A save that is still running is
        // cancelled first, so only the latest task reports.
        if (!TextUtils.isEmpty(imagePath)) {
            cancelSavePhotoTask();
            savePhotoTask = new SavePhotoTask();
            savePhotoTask.execute(new String[]{imagePath});
        }
    }

    /**
     * 到缩略图界面
     */
    @OnClick(R.id.iv_thumb)
    void gotoThumb(View v) {

    }

    /**
     * Saves one image to the gallery on a worker thread and reports the result on the main thread.
     */
    class SavePhotoTask extends AsyncTask<String, Void, Boolean> {
        private String url;

        @Override
        protected Boolean doInBackground(String... params) {
            return saveImageFile(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showSaveResult(result);
        }

        /**
         * Only params[0], the unresolved image path, is read.
         */
        protected Boolean saveImageFile(String... params) {
            url = ImageUtils.resolveImageUrl(params[0]);
            return ImageUtils.saveImageToGallery(TakePhotoActivity.this, url);
        }

        /**
         * 根据保存结果，显示提示信息
         */
        protected void showSaveResult(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                showLongToast(getString(R.string.save_photo_success));
                thumbImageView.setBackgroundColor(Color.BLACK);
                // The thumbnail loads from the path the task was started with, not from the
                // imagePath field as it is at completion time.
                Glide.with(TakePhotoActivity.this).load(url).override(80, 80).fitCenter().into(thumbImageView);
            } else {
                showLongToast(getString(R.string.save_photo_fail));
            }
        }
    }

    /**
     * 取消保存照片任务
     */
    private void cancelSavePhotoTask() {
        // Finished tasks are left alone. A task cancelled here does not reach onPostExecute, so no
        // result toast is shown for it.
        if (savePhotoTask != null && savePhotoTask.getStatus() != AsyncTask.Status.FINISHED) {
            savePhotoTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Removing the pending timeout keeps handleMessage from showing a toast after the activity
        // is destroyed.
        timeoutHandler.removeMessages(MSG_PHOTO_TIMEOUT);
        EventBus.getDefault().unregister(this);
        cancelSavePhotoTask();
    }
}
