/*
 * Downloads the audio file referenced by a group message into AppConfig.recordDir on the
 * IntentService worker thread. It then posts a GroupMessageInfo on the default EventBus so
 * subscribers know the audio is available. onHandleIntent reads the message and a type code from
 * the intent extras and skips the network when a file with the same name already exists there.
 * Otherwise it calls downloadAudio and posts the event only when that returns true. downloadAudio
 * streams the HTTP response into the file and deletes a partial file on failure.
 */
package com.melterel.yswatches.util;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.melterel.network.entity.GroupMessage;
import com.melterel.network.util.L;
import com.melterel.yswatches.event.GroupMessageInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 音频文件下载
 */
public class AudioDownloadService extends IntentService {
    /**
     * Size of the output buffer; the read loop fills it in 1024-byte chunks, so disk writes happen
     * in larger blocks.
     */
    private static final int BUFFER_SIZE = 8192;

    public AudioDownloadService() {
        super("AudioDownloadService");
    }

    /**
     * These lifecycle overrides only delegate to IntentService, which queues each intent and hands
     * them to onHandleIntent one at a time.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        super.setIntentRedelivery(enabled);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            GroupMessage message = (GroupMessage) intent.getSerializableExtra("group_message");
            // The type is -1 when the extra is absent; it is not checked here and is passed on
            // unchanged in the event.
            int type = intent.getIntExtra("download_audio_type", -1);
            if (message != null) {
                // The file name taken from the resolved URL is the cache key: both the existence
                // check and the downloaded file use that name in the record directory.
                String url = ImageUtils.resolveImageUrl(message.getContent());
                String fileName = ImageUtils.getFileName(url);
                boolean success =false;
                if(!ImageUtils.containsFileNamed(fileName, AppConfig.recordDir)){
                    success = downloadAudio(url,fileName);
                }else{
                    // The file is already on disk, so the event is posted at once; success stays
                    // false, which keeps the block below from posting a second time.
                    postAudioEvent(message, type);
                    L.e("download record in local");
                }
                if (success){
                    postAudioEvent(message, type);
                    L.e("download remote record success");
                }
            }
        } catch (Exception e) {
            // Any failure, including a wrong-typed extra that fails the cast, is only printed, and
            // no event is posted.
            e.printStackTrace();
        }
    }

    private void postAudioEvent(GroupMessage message, int type) {
        GroupMessageInfo messageInfo = new GroupMessageInfo(message, type);
        EventBus.getDefault().post(messageInfo);
    }


    /**
     * Returns true only when the whole response body was read without an exception; an HTTP error
     * status makes getInputStream throw, which takes the failure path.
     */
    public boolean downloadAudio(String url,String fileName) {
        HttpURLConnection cn = null;
        InputStream is = null;
        FileOutputStream out = null;
        BufferedOutputStream bo = null;
        File file = null;
        try {
            L.e("download record url = " + url);
            URL rul = new URL(url);
            cn = (HttpURLConnection) rul.openConnection();
            is = cn.getInputStream();
            file = ImageUtils.createFile(AppConfig.recordDir + File.separator +  fileName, true);
            out = new FileOutputStream(file);
            bo = new BufferedOutputStream(out, BUFFER_SIZE);
            byte[] bytes = new byte[1024];// 定义每次下载的字节数
            int count;// 标识下载字节容量
            while ((count = is.read(bytes)) > 0) {
                bo.write(bytes, 0, count);
            }
            // The bytes still buffered in bo reach the file when the finally block closes it. That
            // happens after this return value is chosen but before the caller receives it.
            return true;
        } catch (Exception e) {
            L.e("download record failed." + e.getMessage());
            // file is non-null only once createFile has returned, so a failure before that deletes
            // nothing. The streams are closed before delete so no handle stays open on the partial
            // file.
            if (file != null) {
                closeQuietly(bo);
                closeQuietly(out);
                file.delete();
            }
        } finally {
            // Runs on both paths; on the failure path these streams were already closed above, and
            // closeQuietly prints any error from closing them again.
            closeQuietly(bo);
            closeQuietly(out);
            closeQuietly(is);
            if (cn != null) {
                cn.disconnect();
            }
        }
        return false;
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
