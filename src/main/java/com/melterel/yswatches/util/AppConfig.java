/*
 * Central string constants for the app: storage keys, role names and a directory tree under
 * external storage. The directory paths are computed once, when the class is first loaded, from
 * the storage root reported at that moment. Nested classes group the keys by feature area.
 */
package com.melterel.yswatches.util;

import android.os.Environment;

import java.io.File;

public class AppConfig {
    public static final String emptyValue = "";
    public static final String videoCallFailedKey = "is_video_call_fail";
    public static final String lastSelectedDeviceIdKey = "last_selected_device_id";
    /**
     * Evaluated once at class initialization, so every path below stays fixed for the life of the
     * process even if the storage root changes later.
     */
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Every other directory is built from appDir, so changing this one value moves the whole tree.
     */
    public static final String appDir = externalStorageDir + File.separator + "ecell";
    public static final String iconDir = appDir + File.separator + "icon";
    public static final String recordDir = appDir + File.separator + "record";
    public static final String chatDir = appDir + File.separator + "chat";
    public static final String imageDir = appDir + File.separator + "image";

    public static class UserType {
        public static final String emptyRole = "";
        public static final String user = "USER";
        public static final String adult = "ADULT";
        public static final String locator = "LOCATOR";
    }

    public static class LoginKeys {
        public static final String phoneNumberKey = "phone_number";
        public static final String passwordKey = "password";
    }

    public static class AgreementKeys {
        public static final String agreeBookKey = "AGREE_BOOK";
    }

    public static class DataKeys {
        /**
         * Same value as LoginKeys.phoneNumberKey, so both constants address the same entry when
         * used in the same store.
         */
        public static final String phoneNumberKey = "phone_number";
        public static final String qrCodeKey = "qr_code";
        public static final String deviceInfoKey = "device_info";
        public static final String deviceRemindKey = "device_reming";
        public static final String userMessageKey = "user_message";
        public static final String groupMemberKey = "group_member";
        public static final String groupKey = "group";
        public static final String groupCreatorKey = "group_creator";
        public static final String groupNameKey = "group_name";
        public static final String groupMessageKey = "group_message";
        public static final String downloadAudioTypeKey = "download_audio_type";
        public static final String groupGuardAreaKey = "group_guardarea";
        public static final String groupGuardAreaListKey = "group_guardarea_list";
    }
}
