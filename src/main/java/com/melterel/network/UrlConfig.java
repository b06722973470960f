/*
 * Builds the absolute HTTP request URLs the app sends to its backend by joining one of three
 * mutable base addresses with fixed endpoint paths. setDynamicBaseURL picks a single host for all
 * three bases and writes the results into the shared static fields. It tries a cached BASE_IP
 * first, then the server host reported by BaseApp.baseApp, and otherwise falls back to the
 * built-in default host. Each getter concatenates its base, ROOT_API and a path constant at call
 * time, so it reflects whatever host was last set. URLs obtained before setDynamicBaseURL runs, or
 * kept by a caller across a later call, still point at the previous host.
 */
package com.melterel.network;

import android.text.TextUtils;
import android.util.Log;

import com.melterel.tcp.app.BaseApp;

public class UrlConfig {

  /**
   * Base for nearly every endpoint getter. Its trailing slash is what separates host from path,
   * because ROOT_API adds nothing and the path constants start without a slash. setDynamicBaseURL
   * reassigns it, so read it through the getters rather than keeping a copy.
   */
  public static String PROTOCOL_HOST = "http://host.example:8089/";
  /**
   * Base used only by getLocatorCommandRUI. It has the same host as PROTOCOL_HOST but port 8093,
   * and it is rewritten in the same branches of setDynamicBaseURL so the two never point at
   * different hosts after a call.
   */
  public static String BASE_LOCATOR_HOST = "http://host.example:8093/";
  /**
   * Returned as-is by getPrefixImageUrl. Unlike the other two bases it has no trailing slash, so a
   * path appended to it needs its own leading slash to keep a separator.
   */
  public static String FILE_PREFIX_URL = "http://host.example:7000";
  /**
   * Host last accepted by setDynamicBaseURL; it stays null until a non-empty server host is found.
   * Once set, it takes priority over BaseApp on every later call, so a changed server host is
   * picked up only if this field is cleared first.
   */
  public static String BASE_IP;

  public static void setDynamicBaseURL() {
    // TextUtils.isEmpty treats both null and "" as empty, so an unset or blank cache falls through
    // to the BaseApp lookup.
    if (TextUtils.isEmpty(BASE_IP)) {
      // BaseApp.baseApp must already be assigned whenever this branch runs, because it is
      // dereferenced here without a check.
      String dynamicHost = BaseApp.baseApp.getServerHost();
      if (!TextUtils.isEmpty(dynamicHost)) {
        PROTOCOL_HOST = String.format("http://%s:8089/", dynamicHost);
        BASE_LOCATOR_HOST = String.format("http://%s:8093/", dynamicHost);
        FILE_PREFIX_URL = String.format("http://%s:7000", dynamicHost);
        // Caching the host here makes later calls take the outer else branch and skip BaseApp
        // entirely.
        BASE_IP = dynamicHost;
      } else {
        // A null or blank host from BaseApp lands here. The bases fall back to the built-in
        // defaults and BASE_IP stays empty, so the next call asks BaseApp again.
        PROTOCOL_HOST = "http://host.example:8089/";
        BASE_LOCATOR_HOST = "http://host.example:8093/";
        FILE_PREFIX_URL = "http://host.example:7000";
      }
    } else {
      // Rebuilds the bases from the cached host. This also restores them if other code assigned
      // the public fields directly since the last call.
      PROTOCOL_HOST = String.format("http://%s:8089/", BASE_IP);
      BASE_LOCATOR_HOST = String.format("http://%s:8093/", BASE_IP);
      FILE_PREFIX_URL = String.format("http://%s:7000", BASE_IP);
    }
    // Logged at error level under the tag "TAG", so the chosen bases show up in logcat even when
    // lower levels are filtered out.
    Log.e("TAG", "PROTOCOL_HOST=" + PROTOCOL_HOST);
    Log.e("TAG", "BASE_LOCATOR_HOST=" + BASE_LOCATOR_HOST);
    Log.e("TAG", "FILE_PREFIX_URL=" + FILE_PREFIX_URL);
  }



  /**
   * Empty segment that every getter places between base and path. As "" it leaves each URL
   * unchanged. Giving it a value would insert that prefix into all URLs at once, and it would need
   * a trailing slash to keep the separator before the path.
   */
  public static final String ROOT_API = "";
  public static final String IM_API = "im/";
  public static final String UPDATE_USER_MESSAGE_STATUS_API = "user/updateUserMessageStatus";
  public static final String USER_API = "user/";
  public static final String USER_RETAKE_PASSWORD_API = "user/resetPwd";
  public static final String USER_UPDATE_NICK_NAME_API = "user/updateNickName";
  public static final String USER_UPDATE_SIGN_API = "user/updateDescription";
  public static final String USER_UPDATE_PASSWORD_API = "user/updatePwd";
  public static final String LOGOUT_API = "user/logout";
  public static final String USER_CHECK_PHONE_API = "checkPhoneUser.do";
  public static final String USER_SIGNIN_API = "signInUser.do";
  /**
   * Not an endpoint by itself. defaultAccountFillPwd joins it after USER_API, giving the path
   * "user/updPwd".
   */
  public static final String DEFAULT_ACCOUNT_FILL_PWD = "updPwd";

  public static final String USER_LOAD_SUMMARY_INFO_API = "loadSummaryInfoUser.do";
  public static final String USER_UPLOAD_POSITION_API = "uploadPositionUser.do";
  public static final String USER_UPLOAD_INFO_API = "updateInfoUser.do";
  public static final String GET_USER_MESSAGE_LIST_API = "user/getUserMessage";
  public static final String FIND_DEVICE_API = "device/find";

  /**
   * 其他
   */
  public static final String DEVICE_API = "device/";
  public static final String ADD_DEVICE_API = "user/addDevice";
  public static final String SECURITY_CODE_GET_API = "register/getAuthCode";
  public static final String SECURITY_CODE_CHECK_API = "checkSecurityCodeSms.do";
  public static final String REGISTER_API = "register/submit";
  public static final String LOGIN_API = "user/login";
  public static final String LOADINFOUSER_API = "loadInfoUser.do";
  public static final String UPDATE_DEVICE_NICK_API = "user/updateDeviceNickName";
  /**
   * Private path constants can be reached only through their getters in this class; this one is
   * reached through getGroupMemberListURI.
   */
  private static final String GET_GROUP_MEMBER_LIST_API = "user/getGroupMemberList";
  public static final String FIND_DEVICE_BY_LIKE_API = "user/queryDeviceInfo";
  public static final String GET_DEVICE_LIST_API = "user/getDeviceList";
  public static final String GET_DEVICE_POSITION_API = "user/getPosition";
  /**
   * The one path joined to BASE_LOCATOR_HOST instead of PROTOCOL_HOST, through
   * getLocatorCommandRUI.
   */
  private static final String LOCATOR_COMMAND_API = "app/tracker/command";
  public static final String GET_DEVICE_CONFIGURATION_API = "user/getDeviceConfiguration";
  public static final String RESET_DEVICE_API = "device/reSet";
  public static final String CLOSE_DEVICE_API = "device/close";
  public static final String RESTART_DEVICE_API = "device/reStart";
  /**
   * Action suffixes that follow a resource segment rather than standing alone.
   * getQueryDeviceInfoURI appends COMMON_QUERY_API after DEVICE_API to form "device/query".
   */
  public static final String COMMON_ADD_API = "add";
  public static final String COMMON_DEL_API = "del";
  public static final String COMMON_UPDATE_API = "upd";
  public static final String COMMON_QUERY_API = "query";
  public static final String COMMON_QUERY_ALL_API = "queryall";
  public static final String GET_DEVICE_PHONEBOOK_API = "device/getPhoneBookList";
  public static final String GET_TRACK_API = "user/getTrace";
  public static final String GET_TRACK_LIST_API = "user/getTrackList";
  public static final String UPLOAD_USER_PIC_API = "user/updateHeadPortrait";
  public static final String UPLOAD_DEVICE_PIC_API = "user/updateDeviceHeadPortrait";

  public static final String UPLOAD_API = "upload/";
  public static final String IMAGE_ACTION = "image";
  public static final String UPLOAD_PIC = "picUpload";
  public static final String UPLOAD_DEVICE_INTERVAL_API = "device/setUploadInterval";
  public static final String SET_DEVICE_CENTER_PHONE_API = "device/setCenterPhoneNumber";
  public static final String SET_DEVICE_SOS_PHONE_API = "device/setSOS";
  public static final String SET_DEVICE_PHONEBOOK_API = "device/setPhoneBook";
  public static final String MONITOR_DEVICE_API = "device/monitor";
  public static final String CALL_DEVICE_API = "device/call";
  public static final String SET_DEVICE_WHITELIST_API = "device/setWhiteList";
  private static final String SET_REMING_API = "device/setReming";
  private static final String DELETE_REMING_API = "device/deleteReming";
  private static final String GET_REMING_API = "device/getRemingList";
  private static final String DELETE_REMOVE_API = "user/removeDevice";
  private static final String APP_UPGRADE_API = "user/getLastAppUpgradeLog";
  private static final String GET_DEVICE_BLOOD_LIST_API = "user/getDeviceBloodList";
  private static final String GET_DEVICE_HEART_RATE_LIST_API = "user/getDeviceHeartRateList";
  private static final String SET_HRTSTART_CONTROL_API = "device/setHrtstartControl";
  private static final String PWD_CONTROL_API = "device/setPwdControl";
  private static final String PEDO_CONTROL_API = "device/setPedoControl";
  private static final String SET_SLEEP_TIME_API = "device/setSleepTime";
  private static final String SET_WALK_TIME_API = "device/setWalkTime";
  private static final String SET_SILENCE_TIME_API = "device/setSilenceTime";
  private static final String FALLDOWN_CONTROL_API = "device/setFalldownControl";
  private static final String REMOVE_CONTROL_API = "device/setRemoveControl";
  private static final String SOS_SMS_CONTROL_API = "device/setSOSMSControl";
  private static final String LOWBAT_CONTROL_API = "device/setLowbatControl";
  private static final String SET_BOOT_OFF_API = "device/setBootOffControl";
  private static final String UPDATE_UGD_API = "user/updateUserGroupDeviceInfo";
  private static final String DEVICE_INFO_UPDATE_API = "user/updateDeviceInfo";
  private static final String ADD_GROUP_MEMBER_API = "user/addGroupMember";
  private static final String REMOVE_GROUP_MEMBER_API = "user/removeGroupMember";
  /**
   * Multi-segment paths are appended verbatim, with their inner slashes as part of the path.
   * getDeviceTempByPageURI therefore yields the base followed by
   * "user/get/device/temp/list/with/page".
   */
  private static final String GET_DEVICE_TEMP_BY_PAGE_API = "user/get/device/temp/list/with/page";
  private static final String GET_DEVICE_TEMP_BY_DATE_API = "user/get/device/temp/list/with/date";
  private static final String GET_USER_GROUP_DEVICE_INFO_API = "user/getUserGroupDeviceInfo";
  private static final String GET_GROUP_LIST_API = "user/getGroupList";
  private static final String SAVE_GROUP_API = "user/saveGroup";
  private static final String QUERY_GROUP_MEMBER_API = "user/queryMemberInfo";
  private static final String SEND_GROUP_MSG_API = "user/sendGroupMsgForText";
  private static final String UPDATE_GROUP_MSG_USER_API = "user/updateGroupMsgUserStatus";
  private static final String GET_GROUP_MSG_USER_LIST_API = "user/getGroupMsgUserList";
  private static final String SEND_GROUP_MESSAGE_FILE_API = "user/sendGroupMsgForFile";
  private static final String SET_USER_LOCATION_INTERVAL_API = "user/updateFrequency";
  private static final String SAVE_GROUP_GUARDAREA_API = "user/saveGroupGuardarea";
  private static final String GET_GROUP_GUARDAREA_API = "user/getGroupGuardareaList";
  /**
   * Holds the same path as PEDO_CONTROL_API, so getSetPedoControlURI and getPedoControlURI return
   * identical URLs.
   */
  private static final String SET_PEDO_CONTROL_API = "device/setPedoControl";
  private static final String GET_STEPS_STATISTIC_API = "user/getDeviceSevenDaysStepsStatistic";
  private static final String REMOTE_PICTURE_API = "device/remotePicture";
  private static final String GET_DEVICE_FUNC_LIST_API = "device/getDeviceFuncListByBrandId";
  private static final String DEVICE_VIDEO_CALL_API = "device/request/video/call";


  /**
   * 登录
   */
  public static String getUserLoginURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(LOGIN_API).toString();
  }

  /**
   * 注册
   */
  public static String getRegisterURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(REGISTER_API).toString();
  }

  /**
   * 获取用户信息
   */
  public static String getQueryUserInfoURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(LOADINFOUSER_API).toString();
  }

  /**
   * 修改昵称
   */
  public static String getUpdateUserNickURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(USER_UPDATE_NICK_NAME_API).toString();
  }

  /**
   * 修改个人签名
   */
  public static String getUpdateUserSignURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(USER_UPDATE_SIGN_API).toString();
  }

  /**
   * 修改密码
   */
  public static String getUpdateUserPasswordURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(USER_UPDATE_PASSWORD_API).toString();
  }

  /**
   * 重设密码
   */
  public static String getRetakeUserPasswordURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(USER_RETAKE_PASSWORD_API).toString();
  }

  /**
   * 注销
   */
  public static String getLogoutURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(LOGOUT_API).toString();
  }

  /**
   * 请求注册安全码
   */
  public static String getLoadSecurityCodeURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SECURITY_CODE_GET_API).toString();
  }

  /**
   * 安全码校对
   */
  public static String getCheckSecurityCodeURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SECURITY_CODE_CHECK_API).toString();
  }

  public static String getCheckPhoneURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(USER_CHECK_PHONE_API).toString();
  }

  public static String getUserSigninURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(USER_SIGNIN_API).toString();
  }

  public static String getUserLoadSummaryInfoURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(USER_LOAD_SUMMARY_INFO_API).toString();
  }

  public static String getUserUploadPositionURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(USER_UPLOAD_POSITION_API).toString();
  }

  public static String getUserUploadInfoURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(USER_UPLOAD_INFO_API).toString();
  }

  public static String getFindDeviceByLikeURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(FIND_DEVICE_BY_LIKE_API).toString();
  }

  public static String getDevicePositionURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_DEVICE_POSITION_API).toString();
  }

  public static String getDeviceResetURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(RESET_DEVICE_API).toString();
  }

  public static String getDeviceRestartURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(RESTART_DEVICE_API).toString();
  }

  public static String getDeviceCloseURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(CLOSE_DEVICE_API).toString();
  }

  public static String getSetDevicePhoneBookURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SET_DEVICE_PHONEBOOK_API).toString();
  }

  public static String getSetDeviceWhiteListURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SET_DEVICE_WHITELIST_API).toString();
  }

  public static String getDevicePhoneBookURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_DEVICE_PHONEBOOK_API).toString();
  }

  public static String getDeviceUpdateNickURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(UPDATE_DEVICE_NICK_API).toString();
  }

  public static String getUserGetDeviceListURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_DEVICE_LIST_API).toString();
  }

  public static String getUserGetMessageListURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_USER_MESSAGE_LIST_API).toString();
  }

  public static String getUserUpdateMessageStatusURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(UPDATE_USER_MESSAGE_STATUS_API).toString();
  }

  public static String getTrackURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_TRACK_API).toString();
  }

  public static String getTrackListURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_TRACK_LIST_API).toString();
  }

  public static String getUploadUserPicURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(UPLOAD_USER_PIC_API).toString();
  }

  public static String getUploadDevicePicURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(UPLOAD_DEVICE_PIC_API).toString();
  }

  public static final String getPrefixImageUrl() {
    return FILE_PREFIX_URL;
  }

  public static String getDeviceUploadIntervalURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(UPLOAD_DEVICE_INTERVAL_API).toString();
  }

  public static String getSetDeviceCenterPhoneURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SET_DEVICE_CENTER_PHONE_API).toString();
  }

  public static String getSetDeviceSOSPhoneURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SET_DEVICE_SOS_PHONE_API).toString();
  }

  public static String getDeviceMonitorURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(MONITOR_DEVICE_API).toString();
  }

  public static String getDeviceCallURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(CALL_DEVICE_API).toString();
  }

  public static String getDeviceConfigurationURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_DEVICE_CONFIGURATION_API).toString();
  }

  public static String getFindDeviceURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(FIND_DEVICE_API).toString();
  }

  public static String getSetRemingURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SET_REMING_API).toString();
  }

  public static String getGetRemingURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_REMING_API).toString();
  }

  public static String getDeleteRemingURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(DELETE_REMING_API).toString();
  }

  public static String getRemoveDeviceURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(DELETE_REMOVE_API).toString();
  }

  public static String getAppUpgradeURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(APP_UPGRADE_API).toString();
  }

  public static String getDeviceBloodListURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_DEVICE_BLOOD_LIST_API).toString();
  }

  public static String getDeviceHeartRateListURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_DEVICE_HEART_RATE_LIST_API).toString();
  }

  public static String getHrtstartControlURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SET_HRTSTART_CONTROL_API).toString();
  }

  public static String getPwdControlURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(PWD_CONTROL_API).toString();
  }

  public static String getSetSleepTimeURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SET_SLEEP_TIME_API).toString();
  }

  public static String getSetWalkTimeURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SET_WALK_TIME_API).toString();
  }

  public static String getSetSilenceTimeURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SET_SILENCE_TIME_API).toString();
  }

  public static String getPedoControlURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(PEDO_CONTROL_API).toString();
  }

  public static String getFalldownControlURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(FALLDOWN_CONTROL_API).toString();
  }

  public static String getRemoveControlURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(REMOVE_CONTROL_API).toString();
  }

  public static String getSosSmsControlURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SOS_SMS_CONTROL_API).toString();
  }

  public static String getLowbatControlURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(LOWBAT_CONTROL_API).toString();
  }

  public static String getUpdateDeviceInfoURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(DEVICE_INFO_UPDATE_API).toString();
  }

  public static String getAddGroupMemberURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(ADD_GROUP_MEMBER_API).toString();
  }

  public static String getRemoveGroupMemberURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(REMOVE_GROUP_MEMBER_API).toString();
  }

  public static String getUserGroupDeviceInfoURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_USER_GROUP_DEVICE_INFO_API).toString();
  }

  public static String getGroupMemberListURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_GROUP_MEMBER_LIST_API).toString();
  }

  public static String getGroupListURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_GROUP_LIST_API).toString();
  }

  public static String getSaveGroupURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SAVE_GROUP_API).toString();
  }

  public static String getUpdateUGDURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(UPDATE_UGD_API).toString();
  }

  public static String getQueryGroupMemberURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(QUERY_GROUP_MEMBER_API).toString();
  }

  public static String getSendGroupMessageURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SEND_GROUP_MSG_API).toString();
  }

  public static String getUpdateGroupMsgUserURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(UPDATE_GROUP_MSG_USER_API).toString();
  }

  public static String getGroupMsgUserListURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_GROUP_MSG_USER_LIST_API).toString();
  }

  public static String getSendGroupMessageFileURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SEND_GROUP_MESSAGE_FILE_API).toString();
  }

  public static String getSetUserLocationIntervalURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SET_USER_LOCATION_INTERVAL_API).toString();
  }

  public static String getSaveGroupGuardareaURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SAVE_GROUP_GUARDAREA_API).toString();
  }

  public static String getGroupGuardareaListURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_GROUP_GUARDAREA_API).toString();
  }

  public static String getSetPedoControlURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SET_PEDO_CONTROL_API).toString();
  }

  public static String getStepsStatisticURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_STEPS_STATISTIC_API).toString();
  }

  public static String getBootOffURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(SET_BOOT_OFF_API).toString();
  }

  public static String getRemotePictureURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(REMOTE_PICTURE_API).toString();
  }

  public static String getDeviceFuncListURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_DEVICE_FUNC_LIST_API).toString();
  }

  /**
   * Built on PROTOCOL_HOST like the other device getters. That differs from getLocatorCommandRUI,
   * which uses the locator base even though both names share the same suffix.
   */
  public static String getDeviceVideoCallRUI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(DEVICE_VIDEO_CALL_API).toString();
  }

  public static String getLocatorCommandRUI() {
    return new StringBuffer(BASE_LOCATOR_HOST).append(ROOT_API).append(LOCATOR_COMMAND_API).toString();
  }
  /**
   * Shares the "user/get/device/temp/list/with/" prefix with getDeviceTempByPageURI; only the last
   * segment differs, "date" here versus "page" there.
   */
  public static String getDeviceTempByDateURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_DEVICE_TEMP_BY_DATE_API).toString();
  }
  public static String getDeviceTempByPageURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(GET_DEVICE_TEMP_BY_PAGE_API).toString();
  }
  /**
   * ADD_DEVICE_API sits under "user/" rather than "device/", so this returns the base followed by
   * "user/addDevice".
   */
  public static String getAddDeviceURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(ADD_DEVICE_API).toString();
  }

  public static String getQueryDeviceInfoURI() {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(DEVICE_API).append(COMMON_QUERY_API).toString();
  }

  public static String defaultAccountFillPwd() {
    return defaultAccountFillPwd(DEFAULT_ACCOUNT_FILL_PWD);
  }

  /**
   * Builds a URL under the "user/" segment for any action name by appending it directly after
   * USER_API. Nothing is checked first, so a null action is appended by StringBuffer as the text
   * "null".
   */
  private static String defaultAccountFillPwd(String action) {
    return new StringBuffer(PROTOCOL_HOST).append(ROOT_API).append(USER_API).append(action).toString();
  }
}
