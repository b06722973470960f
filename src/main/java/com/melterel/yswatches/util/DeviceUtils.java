/*
 * Static helpers for device and app facts: the telephony device id, the app's package info,
 * external storage state and free space, and brand checks. They also build file names from a
 * timestamp and a random suffix. Every call reads fresh values from the system, and no state is
 * kept between calls.
 */
package com.melterel.yswatches.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 设备工具类
 */

public class DeviceUtils {
    /**
     * 获取Deviceid
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId2(final Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * The name is mainName_ followed by a 15-digit timestamp, a 4-digit suffix and .ext, or
     * sub_mainName_ followed by the same parts when sub is given. A new SimpleDateFormat is made
     * per call because that formatter is not thread-safe.
     */
    public static String buildFileName(String mainName, String sub, String ext) {
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmssSSS");
        if (sub == null) {
            return String.format("%s_%s%s.%s", mainName, df.format(new Date()), randomSuffix(), ext);
        } else {
            return String.format("%s_%s_%s%s.%s", sub, mainName, df.format(new Date()), randomSuffix(), ext);
        }
    }

    public static String randomSuffix() {
        Random random = new Random();
        // nextInt(1000) gives 0 to 999, padded to four digits, so 7 becomes 0007 and the first
        // digit is always 0.
        return String.format("%04d", random.nextInt(1000));
    }

    /**
     * 获取App版本
     */
    public static String getVersionName(Context mContext) {
        return getPackageInfo2(mContext).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo2(context).versionCode;
    }

    public static String getPackageName(Context context) {
        return getPackageInfo2(context).packageName;
    }

    /**
     * Returns null when the lookup throws, after printing the stack trace.
     */
    private static PackageInfo getPackageInfo2(Context context) {
        PackageInfo localPackageInfo = null;
        try {
            localPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return localPackageInfo;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableStorageMb() {
        StatFs localStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long l = localStatFs.getBlockSize();
        // getAvailableBlocks is multiplied by the long block size, so the product is computed in
        // long. For example, 1000000 blocks of 4096 bytes is 4096000000 bytes, which divides twice
        // by 1024 to 3906 MB with the fraction dropped.
        return localStatFs.getAvailableBlocks() * l / 1024L / 1024L;
    }

    /**
     * The brand checks are case-sensitive substring matches on Build.BRAND; the last one accepts a
     * lowercase or an uppercase spelling.
     */
    public static boolean isMeizu() {
        return Build.BRAND.contains("Meizu");
    }

    public static boolean isHuawei() {
        return Build.BRAND.contains("HUAWEI");
    }

    public static boolean isVivo() {
        return Build.BRAND.contains("vivo") || Build.BRAND.contains("VIVO");
    }
}
