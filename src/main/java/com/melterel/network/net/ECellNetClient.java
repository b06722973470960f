/*
 * Sends HTTP requests through OkHttpUtils, resolving each ReqCategory to an endpoint address
 * before building a GET, form POST, JSON POST or file upload whose reply goes to a StringCallback.
 * Every method that takes a ReqCategory goes through getAbsoluteUrl. That method first refreshes
 * the base address with UrlConfig.setDynamicBaseURL and then maps the category in a switch held
 * under a shared lock. One upload overload takes a ready URL instead and skips the lookup.
 * getCheckCode sits outside the request path and builds an MD5 check string from its arguments.
 */
package com.melterel.network.net;

import com.melterel.network.ReqCategory;
import com.melterel.network.UrlConfig;
import com.melterel.network.util.L;
import com.melterel.network.util.Md5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;

public class ECellNetClient {

	/**
	 * Sixty seconds in milliseconds. Only the multipart upload that takes a ReqCategory applies
	 * it, so the other requests keep the library's default timeouts.
	 */
	private static final int REQUEST_TIME_OUT = 60 * 1000;

	/**
	 * Shared monitor for the category switch in getAbsoluteUrl. The base-address refresh runs
	 * before this lock is taken.
	 */
	private static Object lock = new Object();

	public static void get(ReqCategory reqCat, Map<String, String> map, StringCallback callback) {
		// The map entries become query parameters. A category with no case yields a null url,
		// which is passed on to the builder unchanged.
		String url = getAbsoluteUrl(reqCat);
		GetBuilder builder = OkHttpUtils.get();
		builder.url(url).params(map).build().execute(callback);
	}

	public static void post(ReqCategory reqCat, Map<String, String> map, StringCallback callback) {
		// Uses the same lookup as get, but the map entries travel as form fields in the body. The
		// resolved address is logged through L before sending.
		String url = getAbsoluteUrl(reqCat);
		L.i("TAG", "url == " + url);
		PostFormBuilder builder = OkHttpUtils.post();
		builder.url(url).params(map).build().execute(callback);
	}

	public static void postJson(ReqCategory reqCat, String json, StringCallback callback) {

		String url = getAbsoluteUrl(reqCat);
		L.i("TAG", "url == " + url);
		// The JSON text is sent exactly as given, with a UTF-8 JSON content type, and nothing here
		// validates or encodes it.
		OkHttpUtils.postString().url(url).content(json).mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build().execute(callback);
	}

	public static void postFile(ReqCategory reqCat, StringCallback callback, File file) {
		String url = getAbsoluteUrl(reqCat);
		// Sends the file itself as the raw request body. Unlike the two multipart overloads, it
		// has no form field name and no extra parameters.
		OkHttpUtils.postFile().url(url).file(file).build().execute(callback);
	}

	/**
	 * 以表单字段 "file" 上传文件到指定地址
	 */
	public static void postFile(String url, Map<String, String> partMap, StringCallback callback, File file) {
		// Uses url exactly as passed, so it neither calls getAbsoluteUrl nor refreshes the base
		// address. The file part is named after file.getName(), and partMap adds plain form
		// fields.
		OkHttpUtils.post().addFile("file", file.getName(), file).url(url).params(partMap).build().execute(callback);
	}

	/**
	 * 以表单字段 "file" 上传文件，连接、写入、读取超时均为 REQUEST_TIME_OUT
	 */
	public static void postFile(ReqCategory reqCat, Map<String, String> partMap, StringCallback callback, File file) {
		// Unlike the overload above, the address comes from the category lookup. Timeouts are set
		// on the built call, so connecting, writing and reading may each take up to 60000 ms.
		String url = getAbsoluteUrl(reqCat);
		OkHttpUtils.post().addFile("file", file.getName(), file).url(url).params(partMap).build()
				.connTimeOut(REQUEST_TIME_OUT).writeTimeOut(REQUEST_TIME_OUT).readTimeOut(REQUEST_TIME_OUT)
				.execute(callback);
	}

	/**
	 * 请求码校验：各参数以逗号相连并追加 "0000" 后取 MD5，参数为 null 时返回 null
	 */
	public static String getCheckCode(String... params) {
		String checkCode = null;
		StringBuilder sb = new StringBuilder();
		// A null varargs array skips the whole block and returns null. An empty array still hashes
		// the suffix on its own, giving the MD5 of 0000.
		if (params != null) {
			for (String param : params) {
				// Each argument is followed by a comma, and a null element is written as the text
				// null. So getCheckCode("a", "b") hashes a,b,0000, and getCheckCode("a", null)
				// hashes a,null,0000.
				sb.append(param).append(",");
			}
			sb.append("0000");
			checkCode = Md5.getMd5(sb.toString());
		}
		return checkCode;
	}

	private static String getAbsoluteUrl(ReqCategory reqCat) {
		// Runs before the lock on every lookup, so the base address is refreshed even when the
		// category maps to nothing.
		UrlConfig.setDynamicBaseURL();
		String url = null;
		synchronized (lock) {
			// Switching on a null category throws NullPointerException before any case runs.
			switch (reqCat) {
			// Each case assigns one UrlConfig getter and then breaks. A new category needs a
			// matching case here, or its requests go to a null address.
			case LOGIN:
				url = UrlConfig.getUserLoginURI();
				break;
			case REGISTER:
				url = UrlConfig.getRegisterURI();
				break;
			case USER_QUERY_USER_INFO:
				url = UrlConfig.getQueryUserInfoURI();
				break;
			case USER_UPDATE_USER_NICK:
				url = UrlConfig.getUpdateUserNickURI();
				break;
			case USER_UPDATE_SIGN:
				url = UrlConfig.getUpdateUserSignURI();
				break;
			case USER_UPDATE_PWD:
				url = UrlConfig.getUpdateUserPasswordURI();
				break;
			case USER_RETAKE_PWD:
				url = UrlConfig.getRetakeUserPasswordURI();
				break;
			case LOGOUT:
				url = UrlConfig.getLogoutURI();
				break;
			case SECURITY_CODE_GET:
				url = UrlConfig.getLoadSecurityCodeURI();
				break;
			case SECURITY_CODE_CHECK:
				url = UrlConfig.getCheckSecurityCodeURI();
				break;
			case DEVICE_ADD:
				url = UrlConfig.getAddDeviceURI();
				break;
			case DEVICE_QUERY:
				url = UrlConfig.getQueryDeviceInfoURI();
				break;
			case DEFAULT_ACCOUNT_FIRST_FILL_PWD:
				url = UrlConfig.defaultAccountFillPwd();
				break;
			case USER_CHECK_PHONE:
				url = UrlConfig.getCheckPhoneURI();
				break;
			case USER_SINGIN:
				url = UrlConfig.getUserSigninURI();
				break;
			case USER_LOAD_SUMMARY:
				url = UrlConfig.getUserLoadSummaryInfoURI();
				break;
			case USER_UPLOAD_POSITION:
				url = UrlConfig.getUserUploadPositionURI();
				break;
			case UPLOAD_INFO_USER:
				url = UrlConfig.getUserUploadInfoURI();
				break;
			case DEVICE_FIND_BY_LIKE:
				url = UrlConfig.getFindDeviceByLikeURI();
				break;
			case DEVICE_GET_POSITION:
				url = UrlConfig.getDevicePositionURI();
				break;
			case DEVICE_RESET:
				url = UrlConfig.getDeviceResetURI();
				break;
			case DEVICE_RESTART:
				url = UrlConfig.getDeviceRestartURI();
				break;
			case DEVICE_CLOSE:
				url = UrlConfig.getDeviceCloseURI();
				break;
			case DEVICE_PHONEBOOK:
				url = UrlConfig.getSetDevicePhoneBookURI();
				break;
			case DEVICE_WHITELIST:
				url = UrlConfig.getSetDeviceWhiteListURI();
				break;
			case DEVICE_PHONEBOOK_GET:
				url = UrlConfig.getDevicePhoneBookURI();
				break;
			case DEVICE_UPDATE_NICK:
				url = UrlConfig.getDeviceUpdateNickURI();
				break;
			case USER_GET_DEVICE_LIST:
				url = UrlConfig.getUserGetDeviceListURI();
				break;
			case USER_GET_MESSAGE_LIST:
				url = UrlConfig.getUserGetMessageListURI();
				break;
			case USER_UPDATE_MESSAGE_STATUS:
				url = UrlConfig.getUserUpdateMessageStatusURI();
				break;
			case TRACK:
				url = UrlConfig.getTrackURI();
				break;
			case TRACK_LIST:
				url = UrlConfig.getTrackListURI();
				break;
			case DEVICE_UPLOAD_INTERVAL:
				url = UrlConfig.getDeviceUploadIntervalURI();
				break;
			case DEVICE_SET_CENTER_PHONE:
				url = UrlConfig.getSetDeviceCenterPhoneURI();
				break;
			case DEVICE_SET_SOS_PHONE:
				url = UrlConfig.getSetDeviceSOSPhoneURI();
				break;
			case DEVICE_MONITOR:
				url = UrlConfig.getDeviceMonitorURI();
				break;
			case DEVICE_CALL:
				url = UrlConfig.getDeviceCallURI();
				break;
			case DEVICE_CONFIGURATION:
				url = UrlConfig.getDeviceConfigurationURI();
				break;
			case DEVICE_FIND:
				url = UrlConfig.getFindDeviceURI();
				break;
			case DEVICE_SET_REMING:
				url = UrlConfig.getSetRemingURI();
				break;
			case DEVICE_GET_REMING:
				url = UrlConfig.getGetRemingURI();
				break;
			case DEVICE_DELETE_REMING:
				url = UrlConfig.getDeleteRemingURI();
				break;
			case DEVICE_REMOVE:
				url = UrlConfig.getRemoveDeviceURI();
				break;
			case APP_UPGRADE:
				url = UrlConfig.getAppUpgradeURI();
				break;
			case DEVICE_PWD_CONTROL:
				url = UrlConfig.getPwdControlURI();
				break;
			case DEVICE_SLEEP_TIME_SET:
				url = UrlConfig.getSetSleepTimeURI();
				break;
			case DEVICE_WALK_TIME_SET:
				url = UrlConfig.getSetWalkTimeURI();
				break;
			case DEVICE_SILENCE_TIME_SET:
				url = UrlConfig.getSetSilenceTimeURI();
				break;
			case DEVICE_PEDO_CONTROL:
				url = UrlConfig.getPedoControlURI();
				break;
			case DEVICE_FALLDOWN_CONTROL:
				url = UrlConfig.getFalldownControlURI();
				break;
			case DEVICE_REMOVE_CONTROL:
				url = UrlConfig.getRemoveControlURI();
				break;
			case DEVICE_SOS_SMS_CONTROL:
				url = UrlConfig.getSosSmsControlURI();
				break;
			case DEVICE_LOWBAT_CONTROL:
				url = UrlConfig.getLowbatControlURI();
				break;
			case DEVICE_UPDATE_INFO:
				url = UrlConfig.getUpdateDeviceInfoURI();
				break;
			case GROUP_MEMBER_ADD:
				url = UrlConfig.getAddGroupMemberURI();
				break;
			case GROUP_MEMBER_REMOVE:
				url = UrlConfig.getRemoveGroupMemberURI();
				break;
			case USER_GROUP_DEVICE_INFO_GET:
				url = UrlConfig.getUserGroupDeviceInfoURI();
				break;
			case GROUP_MEMBER_LIST_GET:
				url = UrlConfig.getGroupMemberListURI();
				break;
			case GROUP_LIST_GET:
				url = UrlConfig.getGroupListURI();
				break;
			case GROUP_SAVE:
				url = UrlConfig.getSaveGroupURI();
				break;
			case UGD_UPDATE:
				url = UrlConfig.getUpdateUGDURI();
				break;
			case GROUP_MEMBER_QUERY:
				url = UrlConfig.getQueryGroupMemberURI();
				break;
			case GROUP_MESSAGE_SEND:
				url = UrlConfig.getSendGroupMessageURI();
				break;
			case GROUP_MSG_USER_UPDATE:
				url = UrlConfig.getUpdateGroupMsgUserURI();
				break;
			case GROUP_MSG_USER_LIST_GET:
				url = UrlConfig.getGroupMsgUserListURI();
				break;
			case GROUP_MESSAGE_FILE_SEND:
				url = UrlConfig.getSendGroupMessageFileURI();
				break;
			case USER_SET_LOCATION_INTERVAL:
				url = UrlConfig.getSetUserLocationIntervalURI();
				break;
			case GROUP_GUARDAREA_SAVE:
				url = UrlConfig.getSaveGroupGuardareaURI();
				break;
			case GROUP_GUARDAREA_LIST_GET:
				url = UrlConfig.getGroupGuardareaListURI();
				break;
			case PEDO_CONTROL_SET:
				url = UrlConfig.getSetPedoControlURI();
				break;
			case STEPS_STATISTIC_GET:
				url = UrlConfig.getStepsStatisticURI();
				break;
			case BOOT_OFF_SETTING:
				url = UrlConfig.getBootOffURI();
				break;
			case DEVICE_GET_BLOOD_LIST:
				url = UrlConfig.getDeviceBloodListURI();
				break;
			case DEVICE_GET_HEART_RATE_LIST:
				url = UrlConfig.getDeviceHeartRateListURI();
				break;
			case DEVICE_HRTSTART_CONTROL:
				url = UrlConfig.getHrtstartControlURI();
				break;
			case DEVICE_REMOTE_PICTURE:
				url = UrlConfig.getRemotePictureURI();
				break;
			case DEVICE_GET_FUNC_LIST:
				url = UrlConfig.getDeviceFuncListURI();
				break;
			case DEVICE_VIDEO_CALL:
				url = UrlConfig.getDeviceVideoCallRUI();
				break;
			case LOCATOR_COMMAND_SET:
				url = UrlConfig.getLocatorCommandRUI();
				break;
			case DEVICE_GET_TEMP_DATE_LIST:
				url = UrlConfig.getDeviceTempByDateURI();
				break;
			case DEVICE_GET_TEMP_PAGE_LIST:
				url = UrlConfig.getDeviceTempByPageURI();
				break;
			// Categories without a case fall through to here and leave url null, which every
			// caller passes straight to its request builder.
			default:
				break;
			}
		}
		return url;
	}

}
