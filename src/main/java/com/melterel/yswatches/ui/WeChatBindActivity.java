/*
 * Shows a QR image and, on a long press, opens a full-width bottom sheet offering to save it or
 * cancel. Saving decodes the bundled QR image resource, writes it to the gallery through
 * ImageUtils, and shows a toast with the string ImageUtils returns.
 */
package com.melterel.yswatches.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.util.ImageUtils;

public class WeChatBindActivity extends BaseActivity {

    private ImageView qrImageView;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_we_chat_bind);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.bind_wechat));
        setLeftBackIcon();
        hideRightButton();
        qrImageView = (ImageView) findViewById(R.id.iv_wechat);

        qrImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showSaveQrCodeDialog();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    private void showSaveQrCodeDialog() {
        // A new dialog is built on each long press; it is final so the two button listeners can
        // dismiss it.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_qr_save_view, null);
        ((TextView) contentView.findViewById(R.id.tv_save_photo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes before the save runs.
                dialog.dismiss();
                saveQrCode();
            }
        });
        ((TextView) contentView.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        // Layout params are read after setContentView has attached the view; the width is set to
        // the screen width so the sheet spans it.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    private void saveQrCode() {
        // The image saved is the bundled resource, not whatever the ImageView is displaying.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_wechat);
        String result = ImageUtils.saveBitmapToGallery(this, bitmap);
        showLongToast("文件保存成功:" + result);
    }
}
