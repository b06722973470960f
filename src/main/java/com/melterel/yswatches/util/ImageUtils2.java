package com.melterel.yswatches.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks picture files before they are uploaded.
 */
public class ImageUtils2 {

    /**
     * Writes srcPath, scaled down (keeping its proportions) to fit maxWidth x maxHeight, as a JPEG
     * to dstPath; a picture that already fits keeps its size. With deleteSource the original file
     * is removed afterwards. Throws when srcPath is not a readable picture or dstPath can't be
     * written.
     */
    public void resizeImageFile(String srcPath, String dstPath, int maxWidth, int maxHeight, boolean deleteSource) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new Exception("not a picture: " + srcPath);
        }
        // Decode at the largest power-of-two step that stays above the target size.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new Exception("cannot decode: " + srcPath);
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Bitmap scaled = bitmap;
        if (scale < 1f) {
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
        }
        File dst = new File(dstPath);
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(dst);
        try {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } finally {
            out.close();
            scaled.recycle();
        }
        if (deleteSource) {
            new File(srcPath).delete();
        }
    }
}
