package com.melterel.yswatches.util;

import android.content.Context;

import com.melterel.network.util.SharePreferenceUtils;

/**
 * 偏好设置读写：按值的类型存取，统一交给 SharePreferenceUtils
 */
public class PrefsUtils {

    /**
     * Reads the value stored under key with the type of defaultValue (String, Integer, Long,
     * Float or Boolean), or defaultValue when the key is absent.
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return SharePreferenceUtils.getValue(context, key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return SharePreferenceUtils.getValue(context, key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return SharePreferenceUtils.getValue(context, key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return SharePreferenceUtils.getValue(context, key, (Boolean) defaultValue);
        }
        return SharePreferenceUtils.getValue(context, key, (String) defaultValue);
    }

    /**
     * Stores value under key with its own type; any other type is stored as its text.
     */
    public static void putValue(Context context, String key, Object value) {
        if (value instanceof Integer) {
            SharePreferenceUtils.setValue(context, key, (Integer) value);
        } else if (value instanceof Long) {
            SharePreferenceUtils.setValue(context, key, (Long) value);
        } else if (value instanceof Float) {
            SharePreferenceUtils.setValue(context, key, (Float) value);
        } else if (value instanceof Boolean) {
            SharePreferenceUtils.setValue(context, key, (Boolean) value);
        } else {
            SharePreferenceUtils.setValue(context, key, value == null ? null : value.toString());
        }
    }

    /**
     * 记录视频通话是否失败
     */
    public static void setVideoCallFailed(Context context, boolean failed) {
        putValue(context, AppConfig.videoCallFailedKey, failed);
    }

    public static boolean isVideoCallFailed(Context context) {
        return (Boolean) getValue(context, AppConfig.videoCallFailedKey, false);
    }
}
