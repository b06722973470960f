/*
 * Holds fixed build constants for a release build, with the DEBUG and LOG_ENABLED flags both
 * false, read as static fields by other code.
 */
package com.melterel.yswatches;

/**
 * 构建配置
 */
public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.melterel.yswatches";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 20;
    public static final String VERSION_NAME = "20.0.0_cluster";
    public static final boolean LOG_ENABLED = false;
}
