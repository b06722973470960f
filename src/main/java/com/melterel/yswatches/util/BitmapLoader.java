/*
 * Decodes an image file into a Bitmap, or returns null.
 */
package com.melterel.yswatches.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * 从本地文件读取图片
 */
public class BitmapLoader {

    /**
     * @param path 图片文件路径
     * @return 图片，文件不存在或无法解码时为null
     */
    public static Bitmap loadBitmap(String path) {
        // An empty path, a missing file or a directory returns null without attempting to decode.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
