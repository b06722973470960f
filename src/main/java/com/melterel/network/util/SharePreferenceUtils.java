package com.melterel.network.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Set;

/**
 * 管理SP的读写功能
 */
public class SharePreferenceUtils {

    /**
     * 获取默认SharedPreference
     *
     * @param ctx 上下文
     * @return SharePreference对象
     */
    private static final SharedPreferences getMSharePreference(Context ctx) {
        // Every getter and setter uses this one private file, so a key holds only one type.
        // Reading it as another type throws ClassCastException.
        return ctx.getSharedPreferences(".code_info", Context.MODE_PRIVATE);
    }

    /**
     * 设置String值
     *
     * @param ctx   上下文
     * @param key   键
     * @param value 值
     */
    public static final void setValue(Context ctx, String key, String value) {
        setValue(getMSharePreference(ctx), key, value);
    }

    private static final void setValue(SharedPreferences pref, String key, String value) {
        Editor ed = pref.edit();
        ed.putString(key, value);
        // apply() writes to disk in the background. Reads in this process see the new value at
        // once.
        ed.apply();
    }

    /**
     * 设置Long值
     *
     * @param ctx   上下文
     * @param key   key
     * @param value value
     */
    public static final void setValue(Context ctx, String key, Long value) {
        setValue(getMSharePreference(ctx), key, value);
    }

    private static final void setValue(SharedPreferences pref, String key, Long value) {
        Editor ed = pref.edit();
        // The Long is unboxed, so a null value throws NullPointerException. The same holds for the
        // Integer, Float and Boolean setters.
        ed.putLong(key, value);
        ed.apply();
    }

    /**
     * 设置int值
     *
     * @param ctx   上下文
     * @param key   key
     * @param value value
     */
    public static final void setValue(Context ctx, String key, Integer value) {
        setValue(getMSharePreference(ctx), key, value);
    }

    private static final void setValue(SharedPreferences pref, String key, Integer value) {
        Editor ed = pref.edit();
        ed.putInt(key, value);
        ed.apply();
    }

    /**
     * 设置浮点型值
     *
     * @param ctx   上下文
     * @param key   key
     * @param value value
     */
    public static final void setValue(Context ctx, String key, Float value) {
        setValue(getMSharePreference(ctx), key, value);
    }

    private static final void setValue(SharedPreferences pref, String key, Float value) {
        Editor ed = pref.edit();
        ed.putFloat(key, value);
        ed.apply();
    }

    /**
     * 设置布尔值
     *
     * @param ctx   上下文
     * @param key   key
     * @param value value
     */
    public static final void setValue(Context ctx, String key, Boolean value) {
        setValue(getMSharePreference(ctx), key, value);
    }

    private static final void setValue(SharedPreferences pref, String key, Boolean value) {
        Editor ed = pref.edit();
        ed.putBoolean(key, value);
        ed.apply();
    }

    /**
     * 设置StringSet值
     *
     * @param ctx   上下文
     * @param key   key
     * @param value value
     */
    public static final void setValue(Context ctx, String key, Set<String> value) {
        setValue(getMSharePreference(ctx), key, value);
    }

    /**
     * Any failure here is caught and dropped, so the caller is never told the set was not stored.
     */
    private static final void setValue(SharedPreferences pref, String key, Set<String> value) {
        try {
            Editor ed = pref.edit();
            ed.putStringSet(key, value);
            ed.apply();
        } catch (Throwable t) {

        }
    }

    /**
     * 获取String存储值
     *
     * @param ctx      上下文
     * @param key      key
     * @param defValue 默认值
     * @return 读取返回值
     */
    public static final String getValue(Context ctx, String key, String defValue) {
        // Returns defValue when the key is absent.
        return getMSharePreference(ctx).getString(key, defValue);
    }

    /**
     * 获取int存储值
     *
     * @param ctx      上下文
     * @param key      key
     * @param defValue 默认值
     * @return 读取返回值
     */
    public static final Integer getValue(Context ctx, String key, final Integer defValue) {
        // defValue is unboxed, so it must not be null. The same holds for the Float, Boolean and
        // Long getters.
        return getMSharePreference(ctx).getInt(key, defValue);
    }

    /**
     * 获取浮点型值
     *
     * @param ctx      上下文
     * @param key      key
     * @param defValue 默认值
     * @return 返回值
     */
    public static final Float getValue(Context ctx, String key, final Float defValue) {
        return getMSharePreference(ctx).getFloat(key, defValue);
    }

    /**
     * 获取布尔值
     *
     * @param ctx      上下文
     * @param key      key
     * @param defValue defValue
     * @return value
     */
    public static final Boolean getValue(Context ctx, String key, final Boolean defValue) {
        return getMSharePreference(ctx).getBoolean(key, defValue);
    }

    /**
     * 获取Long值
     *
     * @param ctx      上下文
     * @param key      key
     * @param defValue defValue
     * @return value
     */
    public static final Long getValue(Context ctx, String key, final Long defValue) {
        return getMSharePreference(ctx).getLong(key, defValue);
    }

    /**
     * 获取StringSet值
     *
     * @param ctx      上下文
     * @param key      key
     * @return value
     */
    public static final Set<String> getValue(Context ctx, String key) {
        // Null when the key is absent. Callers must not modify the returned set; copy it before
        // changing and saving it back.
        return getMSharePreference(ctx).getStringSet(key, null);
    }

}
