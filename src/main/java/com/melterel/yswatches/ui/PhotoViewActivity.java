/*
 * Shows a single image from a group message full screen. The GroupMessage comes from the intent's
 * group_message extra, and its content is treated as the image location. Content under the app's
 * external storage directory is loaded as a local path, and anything else is first turned into a
 * URL by ImageUtils. Glide then loads the image into a zoomable PhotoView.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.melterel.network.entity.GroupMessage;
import com.melterel.network.util.L;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.util.AppConfig;
import com.melterel.yswatches.util.ImageUtils;

public class PhotoViewActivity extends BaseActivity {

    @Bind(R.id.photo_view)
    PhotoView photoView;

    private GroupMessage groupMessage;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_photo_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, groupMessage stays null. initView relies on it, so callers
            // must always supply a group_message with non-null content.
            groupMessage = (GroupMessage) intent.getSerializableExtra("group_message");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.title_photo_view));
        setLeftBackIcon();
        hideRightButton();
        ButterKnife.bind(this);
        // The test is a plain substring check: content containing AppConfig.externalStorageDir
        // anywhere is used unchanged.
        if (groupMessage.getContent().contains(AppConfig.externalStorageDir)) {
            loadImage(groupMessage.getContent());
        } else {
            loadImage(ImageUtils.resolveImageUrl(groupMessage.getContent()));
        }
    }

    private void loadImage(String imageUrl) {
        L.e("image url =" + imageUrl);
        // Glide.with(this) ties the request to this activity's lifecycle. The placeholder is shown
        // until the image arrives.
        Glide.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.img_place_holder)
                .into(photoView);
    }

    @Override
    protected void onDestroy() {
        // Clears the bound photoView field before the base class finishes destruction.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
