/*
 * Records uncaught exceptions to files in the app's private storage and reports them on a later
 * run. init installs the single instance as the default handler and keeps the previous one. On a
 * crash, uncaughtException writes a log file with the time, thread, device and stack trace, then
 * passes the exception on. handlePendingCrashLogs reads each saved file, logs it, posts it through
 * CrashReport as a caught exception, and deletes it. init must run before either method, because
 * both reach the directory through the context it stores.
 */
package com.melterel.yswatches.crash;

import android.content.Context;
import android.os.Build;

import com.melterel.network.util.L;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * 未捕获异常处理：把崩溃信息写入日志文件，下次启动时上报
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_DIR = "crash";

    /**
     * Created lazily under the class lock in getInstance, so every caller shares one handler.
     */
    private static CrashHandler instance = null;

    private Context context;

    /**
     * The handler that was in place before init, kept so that the crash still reaches it after the
     * log is saved.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 注册为默认的未捕获异常处理器，原处理器在记录后继续处理
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(thread, ex);
        if (defaultHandler != null) {
            // With no previous handler, the exception goes no further than the saved log.
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 上报并删除上次运行留下的崩溃日志
     */
    public void handlePendingCrashLogs() {
        // listFiles returns null when the directory does not exist yet, which means no crash was
        // saved, or when it cannot be read.
        File[] logs = getCrashDir().listFiles();
        if (logs == null) return;
        for (File log : logs) {
            try {
                String content = readFile(log);
                L.e("pending crash log " + log.getName() + "\n" + content);
                CrashReport.postCatchedException(new RuntimeException("crash log " + log.getName() + "\n" + content));
                // The file is deleted only after it was read and posted; a file that fails to read
                // stays for the next call.
                log.delete();
            } catch (IOException e) {
                L.e("read crash log failed." + e.getMessage());
            }
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Each log starts with the time in epoch milliseconds, the thread name, and the device
        // maker, model and SDK level, followed by the stack trace.
        printWriter.println("time=" + System.currentTimeMillis());
        printWriter.println("thread=" + thread.getName());
        printWriter.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
        ex.printStackTrace(printWriter);
        printWriter.flush();
        File dir = getCrashDir();
        // Needed on the first crash. The result is not checked, and a directory that could not be
        // made shows up as the IOException below.
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            // The name carries the current millisecond count, so the files sort by crash time.
            out = new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
            out.write(writer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            L.e("save crash log failed." + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private File getCrashDir() {
        // Uses the context from init; before init, context is null and this throws
        // NullPointerException.
        return new File(context.getFilesDir(), CRASH_DIR);
    }

    private static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from the file length. The loop reads until the buffer is full or
            // read returns 0 or -1, and only the bytes actually read become the string. For
            // example, a 300-byte file read as 200 and then 100 bytes ends with offset 300.
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int count;
            while (offset < bytes.length && (count = in.read(bytes, offset, bytes.length - offset)) > 0) {
                offset += count;
            }
            return new String(bytes, 0, offset, StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
