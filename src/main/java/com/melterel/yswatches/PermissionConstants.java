/*
 * Holds the permission name used for receiving push messages.
 */
package com.melterel.yswatches;

/**
 * 权限相关信息
 */
public final class PermissionConstants {

  public static final class PushPermission {
    public static final String RECEIVE_PERMISSION = "com.melterel.yswatches.permission.C2D_MESSAGE";
  }
}
