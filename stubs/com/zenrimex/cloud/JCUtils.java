// Stand-in for the video-call SDK's file helpers (com.zenrimex.cloud.JCUtils).
package com.zenrimex.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class JCUtils {

    private static final String TAG = JCUtils.class.getSimpleName();

    /** The SDK's own folder in the app's files, ending with a separator. */
    public static String getSdkInfoDir(Context context) {
        File dir = new File(context.getFilesDir(), "jc");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] getBytes(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            JCLog.error(TAG, "getBytes " + e);
            return null;
        } finally {
            close(in);
        }
    }

    /** A new file path in dir whose name starts with prefix. */
    public static String genFilePath(String dir, String prefix) {
        return new File(dir, prefix + "_" + UUID.randomUUID().toString()).getAbsolutePath();
    }

    public static boolean writeToFile(byte[] data, String path) {
        OutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            JCLog.error(TAG, "writeToFile " + e);
            return false;
        } finally {
            close(out);
        }
    }

    static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
