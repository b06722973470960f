// Stand-in for KJFrame's FileUtils (org.kymjs.kjframe.utils), which is not served: turns a picked
// image's Uri into a File. A file Uri gives its path; a content Uri gives the file the media store
// names, or else a copy of its content in the cache directory.
package org.kymjs.kjframe.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    public static File uri2File(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null) {
                    return new File(cursor.getString(index));
                }
            } finally {
                cursor.close();
            }
        }
        return copyToCache(activity, uri);
    }

    private static File copyToCache(Activity activity, Uri uri) {
        File file = new File(activity.getCacheDir(), System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return file;
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + uri, e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
