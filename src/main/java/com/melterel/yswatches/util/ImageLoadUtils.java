package com.melterel.yswatches.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melterel.yswatches.R;

/**
 * Loads head pictures into list rows. The default head shows while loading and when the url is
 * missing or fails.
 */
public class ImageLoadUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(ImageUtils.resolveImageUrl(url))
                .placeholder(R.mipmap.header_img)
                .error(R.mipmap.header_img)
                .dontAnimate()
                .into(imageView);
    }
}
