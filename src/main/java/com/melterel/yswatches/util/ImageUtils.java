/*
 * Turns server picture paths into full addresses, shows head pictures in circular views through
 * Glide, fetches pictures over HTTP to cache or save them, and makes, measures, renames and
 * removes local files and folders. loadBitmapToFile fetches on the shared TaskExecutor pool and
 * hands the bitmap back on the activity's main thread. Both gallery saves write under
 * AppConfig.imageDir and then ask the media scanner to index the new file.
 */
package com.melterel.yswatches.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.melterel.network.UrlConfig;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.util.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 图片与文件工具：头像显示、图片下载保存、本地文件管理
 */
public class ImageUtils {

    /**
     * 图片加载完成回调，加载失败时 bitmap 为 null
     */
    public interface ImageLoadListener {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * A relative path from the server is put after the file server's address; a full URL (or an
     * empty value) is returned as it is.
     */
    public static String resolveImageUrl(String path) {
        // Only the two scheme prefixes count as full addresses, so a null or empty path comes back
        // unchanged and any other scheme is treated as relative.
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Exactly one slash joins the two: "avatar/1.jpg" and "/avatar/1.jpg" both become
        // FILE_PREFIX_URL + "/avatar/1.jpg".
        return UrlConfig.FILE_PREFIX_URL + (path.startsWith("/") ? "" : "/") + path;
    }

    /**
     * 路径或地址中最后一个 "/" 之后的部分
     */
    public static String getFileName(String path) {
        if (path == null) return null;
        // With no slash lastIndexOf gives -1, so the whole string is returned; a path ending in a
        // slash gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean containsFileNamed(String fileName, String dir) {
        // exists() is true for a directory as well, so a folder with that name also counts.
        return new File(dir, fileName).exists();
    }

    /**
     * Creates the file and its parent directories; with overwrite an existing file is replaced by
     * an empty one.
     */
    public static File createFile(String path, boolean overwrite) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Deleting here and creating below leaves an empty file where an old one stood.
        if (overwrite && file.exists()) {
            file.delete();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * 创建空文件(含上级目录)，失败时只记录日志
     */
    public static void touchFile(File file, boolean overwrite) {
        try {
            createFile(file.getAbsolutePath(), overwrite);
        } catch (IOException e) {
            L.e("create file failed." + e.getMessage());
        }
    }

    public static void createDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void deleteFile(String path) {
        if (path == null) return;
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Deletes everything inside dir; the directory itself goes too when deleteDirItself is true.
     */
    public static void deleteRecursively(String dir, boolean deleteDirItself) {
        File file = new File(dir);
        // listFiles() gives null when dir is not a directory or cannot be listed; then only the
        // final delete step runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subdirectories are always emptied and removed, whatever deleteDirItself says
                    // for the top one.
                    deleteRecursively(child.getAbsolutePath(), true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteDirItself) {
            file.delete();
        }
    }

    public static void renameFile(String from, String to) {
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // renameTo reports failure by returning false rather than throwing, so a failed move
        // leaves from where it was and is only logged.
        if (!new File(from).renameTo(target)) {
            L.e("rename file failed: " + from + " -> " + to);
        }
    }

    /**
     * 目录中所有文件的总大小，如 "0B"、"12.50KB"、"3.20MB"
     */
    public static String getFileSizeText(String dir) {
        long size = getSize(new File(dir));
        // The thresholds are powers of 1024, and 1024 * 1024 * 1024 still fits in an int: 12800
        // bytes gives 12800 / 1024.0 = 12.5, shown as "12.50KB", with the decimal separator of the
        // default locale.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fKB", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.getDefault(), "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    private static long getSize(File file) {
        // A plain file counts its length and a directory sums its tree; a missing path is neither
        // and lists nothing, so it counts 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Gives the bitmap of url on the activity's main thread. With a savePath, a file already
     * there is used instead of downloading, and a download is kept there. An empty url, or a
     * failed load, gives null.
     */
    public static void loadBitmapToFile(final Activity activity, final String url, final String savePath,
            final ImageLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            // This early answer comes on the caller's own thread, not posted to the main thread.
            listener.onBitmapReady(null);
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (savePath != null && new File(savePath).exists()) {
                        // A file that does not decode gives null here, which falls through to a
                        // fresh download.
                        bitmap = BitmapFactory.decodeFile(savePath);
                    }
                    if (bitmap == null) {
                        byte[] bytes = download(resolveImageUrl(url));
                        // download either returns the whole body or throws; bytes that are not a
                        // picture decode to null.
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap != null && savePath != null) {
                            // The file is written only after the bytes decoded, so a non-picture
                            // response never becomes the cached copy.
                            writeFile(createFile(savePath, true), bytes);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, network or file, ends with a null bitmap, which is still
                    // delivered below.
                    L.e("load bitmap failed." + e.getMessage());
                }
                final Bitmap result = bitmap;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapReady(result);
                    }
                });
            }
        });
    }

    /**
     * 保存图片到相册目录，返回保存的文件路径，失败时返回 null
     */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap) {
        OutputStream out = null;
        try {
            // The name comes from the current time in milliseconds, so two saves within the same
            // millisecond replace one another.
            File file = createFile(AppConfig.imageDir + File.separator + System.currentTimeMillis() + ".jpg", true);
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            notifyGallery(context, file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            L.e("save bitmap failed." + e.getMessage());
            return null;
        } finally {
            // Runs on both paths, so the stream is closed after a failure too.
            closeQuietly(out);
        }
    }

    /**
     * 下载网络图片保存到相册目录，成功返回 true。需在后台线程调用
     */
    public static boolean saveImageToGallery(Context context, String url) {
        try {
            // The url goes to download as given, without resolveImageUrl, so it must already be a
            // full address.
            byte[] bytes = download(url);
            // The file takes the url's last path segment as its name, so saving the same picture
            // twice replaces the first copy.
            File file = createFile(AppConfig.imageDir + File.separator + getFileName(url), true);
            writeFile(file, bytes);
            notifyGallery(context, file);
            return true;
        } catch (Exception e) {
            L.e("save image failed." + e.getMessage());
            return false;
        }
    }

    public static void showUserHead(Context context, UserInfo userInfo, CircleImageView imageView) {
        showHead(context, userInfo.getUserHeadUrl(), imageView);
    }

    public static void showDeviceCircleHead(Context context, DeviceInfo deviceInfo, CircleImageView imageView) {
        showHead(context, deviceInfo.getDeviceHeadurl(), imageView);
    }

    public static void showGroupMemberHead(Context context, GroupMember member, CircleImageView imageView) {
        showHead(context, member.getHeadUrl(), imageView);
    }

    /**
     * Without a head url the view keeps the image it has. CircleImageView cannot draw Glide's
     * cross-fade, so the load is not animated.
     */
    private static void showHead(Context context, String headUrl, CircleImageView imageView) {
        if (TextUtils.isEmpty(headUrl)) return;
        Glide.with(context).load(resolveImageUrl(headUrl)).dontAnimate().into(imageView);
    }

    private static void notifyGallery(Context context, File file) {
        // The scan broadcast lets the gallery index the new file without waiting for a full media
        // scan.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream is = null;
        try {
            // Any code other than 200 throws, so callers never receive an error body as picture
            // bytes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("response code " + connection.getResponseCode() + " for " + url);
            }
            is = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at the end of the stream, which ends the loop; chunks of up to 4096
            // bytes are collected in memory, so the whole body is held at once.
            while ((count = is.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            closeQuietly(is);
            connection.disconnect();
        }
    }

    private static void writeFile(File file, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        // Close errors are printed and swallowed, so they never replace an exception already
        // leaving a finally block.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
