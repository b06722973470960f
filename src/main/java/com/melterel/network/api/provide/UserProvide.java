/*
 * Sends the app's account, device, group and health-data requests to a server and turns each JSON
 * reply into a typed result on an OperationCallback. Most public request methods serialize their
 * request model with Gson and pass it to requestECellServer, together with a ReqCategory and a
 * string key. Non-text group messages go to requestECellFileServer instead. Both helpers can check
 * connectivity and show a progress HUD around an ECellNetClient post. When a reply arrives,
 * parseJsonResponse uses the key to pick a parser that reads the code, msg and data fields: code 1
 * yields onSuccess, other codes yield onFailure, and in most parsers code 1000 also sends a
 * broadcast. The shared hud field links showProgress and dismissProgress across requests that
 * overlap.
 */
package com.melterel.network.api.provide;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.melterel.network.OperationCallback;
import com.melterel.network.R;
import com.melterel.network.ReqCategory;
import com.melterel.network.UrlConfig;
import com.melterel.network.entity.AppUpgradeLog;
import com.melterel.network.entity.Blood;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.Group;
import com.melterel.network.entity.GroupGuardarea;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.GroupMessage;
import com.melterel.network.entity.GroupMsgList;
import com.melterel.network.entity.HeartRate;
import com.melterel.network.entity.Steps;
import com.melterel.network.entity.Temperature;
import com.melterel.network.entity.TrackBean;
import com.melterel.network.entity.TrackLocation;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserGroupDevice;
import com.melterel.network.entity.UserMessage;
import com.melterel.network.net.ECellNetClient;
import com.melterel.network.net.requestmodel.AddGroupMemberReqModel;
import com.melterel.network.net.requestmodel.CheckPhoneReqModel;
import com.melterel.network.net.requestmodel.GetDeviceDeviceBloodListReqModel;
import com.melterel.network.net.requestmodel.GetDeviceDeviceHeartRateListReqModel;
import com.melterel.network.net.requestmodel.GetDeviceListReqModel;
import com.melterel.network.net.requestmodel.GetDeviceTempReqModel;
import com.melterel.network.net.requestmodel.GetGroupListReqModel;
import com.melterel.network.net.requestmodel.GetGroupMsgUserListReqModel;
import com.melterel.network.net.requestmodel.GetLastAppUpgradeReqModel;
import com.melterel.network.net.requestmodel.GetSecurityCodeReqModel;
import com.melterel.network.net.requestmodel.GetStepsStatisticReqModel;
import com.melterel.network.net.requestmodel.GetTrackReqModel;
import com.melterel.network.net.requestmodel.GetUserGroupDeviceInfoReqModel;
import com.melterel.network.net.requestmodel.GetUserMessageReqModel;
import com.melterel.network.net.requestmodel.GroupGuardareaReqModel;
import com.melterel.network.net.requestmodel.LoadInfoUserReqModel;
import com.melterel.network.net.requestmodel.LoadSummaryInfoUserReq;
import com.melterel.network.net.requestmodel.LoginReqModel;
import com.melterel.network.net.requestmodel.LogoutReqModel;
import com.melterel.network.net.requestmodel.QueryGroupMemberReqModel;
import com.melterel.network.net.requestmodel.RegisterReqModel;
import com.melterel.network.net.requestmodel.RemoveDeviceReqModel;
import com.melterel.network.net.requestmodel.RemoveGroupMemberReqModel;
import com.melterel.network.net.requestmodel.RetakePasswordUserReqModel;
import com.melterel.network.net.requestmodel.SaveGroupReqModel;
import com.melterel.network.net.requestmodel.SendGroupMsgReqModel;
import com.melterel.network.net.requestmodel.SetControlReqModel;
import com.melterel.network.net.requestmodel.SetLocationIntervalReqModel;
import com.melterel.network.net.requestmodel.UpdateGroupMsgUserStatusReqModel;
import com.melterel.network.net.requestmodel.UpdateNickNameUserReqModel;
import com.melterel.network.net.requestmodel.UpdatePwdReqModel;
import com.melterel.network.net.requestmodel.UpdateSignUserReqModel;
import com.melterel.network.net.requestmodel.UpdateUserGroupDeviceInfoReqModel;
import com.melterel.network.net.requestmodel.UpdateUserMessageStatusReqModel;
import com.melterel.network.net.requestmodel.UploadPositionReq;
import com.melterel.network.net.responsemodel.CheckPhoneRspModel;
import com.melterel.network.net.responsemodel.CheckSecurityCodeRspModel;
import com.melterel.network.net.responsemodel.GetGroupMemberListReqModel;
import com.melterel.network.net.responsemodel.LoadInfoUserRspModel;
import com.melterel.network.net.responsemodel.LoadSummaryInfoUserRsq;
import com.melterel.network.net.responsemodel.LoginRspModel;
import com.melterel.network.util.DES3Model;
import com.melterel.network.util.L;
import com.melterel.network.util.NetwordUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Callers reach this class through getInstance, so the hud field and the request state held by it
 * are shared by every request made through that object.
 */
public class UserProvide implements IUserProvide {
    
    /**
     * Private so that instances are only created inside getInstance.
     */
    private UserProvide() {
        
    }
    
    /**
     * Stays null until the first getInstance call stores the object here.
     */
    private static UserProvide instance = null;
    
    /**
     * Creates the UserProvide on first use and returns the stored object once the field is set, so
     * callers work with one hud field rather than one per caller.
     */
    public static UserProvide getInstance() {
        if (instance == null) {
            synchronized (UserProvide.class) {
                instance = new UserProvide();
            }
        }
        return instance;
    }
    
    /**
     * The key "login" sends the reply to parseLoginData, so onSuccess receives a LoginRspModel
     * whose nested user info has the token copied into it.
     */
    @Override
    public void login(final Context context, LoginReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        // Gson writes the request model's fields as a JSON object string, which is handed
        // unchanged to ECellNetClient.postJson together with the LOGIN category.
        String json = new Gson().toJson(reqModel).toString();
        L.d("login json == " + json);
        // This string must match the "login" branch of parseJsonResponse exactly. If the two
        // differ, no branch runs and the callback is never told the outcome.
        String reqkey = "login";
        requestECellServer(context, reqkey, json, ReqCategory.LOGIN, callback,
                showDialog, tip);
    }
    
    /**
     * The reply goes to parseRegisterData, which yields the same LoginRspModel as login. On a
     * local parse error it reports code -1 rather than null.
     */
    @Override
    public void register(final Context context, RegisterReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String jsonParam = new Gson().toJson(reqModel).toString();
        L.d("register jsonParam == " + jsonParam);
        requestECellServer(context, "register", jsonParam, ReqCategory.REGISTER, callback,
                showDialog, tip);
    }
    
    /**
     * The lower-case key "getuserinfo" selects parseGetUserInfoData, which runs the username and
     * phone through DES3Model.decode before delivering a LoadInfoUserRspModel.
     */
    @Override
    public void getUserInfo(final Context context, LoadInfoUserReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel).toString();
        L.d("getUserInfo json == " + json);
        requestECellServer(context, "getuserinfo", json, ReqCategory.USER_QUERY_USER_INFO, callback,
                showDialog, tip);
    }
    
    /**
     * The reply carries no payload for the caller: parseUpdateUserNickData calls onSuccess(null)
     * on code 1.
     */
    @Override
    public void updateUserNickName(final Context context, UpdateNickNameUserReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel).toString();
        L.d("updateUserNickName json == " + json);
        requestECellServer(context, "updateNickName", json, ReqCategory.USER_UPDATE_USER_NICK, callback,
                showDialog, tip);
    }
    
    /**
     * The key "updateSign" selects parseUpdateUserSignData. A successful reply gives
     * onSuccess(null).
     */
    @Override
    public void updateUserSign(final Context context, UpdateSignUserReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel).toString();
        L.d("updateUserSelfItd json == " + json);
        requestECellServer(context, "updateSign", json, ReqCategory.USER_UPDATE_SIGN, callback,
                showDialog, tip);
    }
    
    /**
     * The key "retakePwd" selects parseRetakePwdData, which reports success with null and
     * broadcasts on code 1000.
     */
    @Override
    public void retakeUserPassword(final Context context, RetakePasswordUserReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel).toString();
        L.d("retakeUserPassword json == " + json);
        requestECellServer(context, "retakePwd", json, ReqCategory.USER_RETAKE_PWD, callback,
                showDialog, tip);
    }
    
    /**
     * The reply is checked only for its code. parseGetSecurityCodeData does not read data and
     * passes null to onSuccess.
     */
    @Override
    public void getSecurityCode(final Context context, GetSecurityCodeReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel).toString();
        L.d("getSecurityCode json == " + json);
        requestECellServer(context, "getSecurityCode", json, ReqCategory.SECURITY_CODE_GET, callback,
                showDialog, tip);
    }
    
    /**
     * parseLogoutData reports code 1000 like any other failure code, through onFailure alone,
     * without calling sendBroadCast.
     */
    @Override
    public void logout(final Context context, LogoutReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "logout", json, ReqCategory.LOGOUT, callback, showDialog, tip);
    }
    
    /**
     * The key "checkPhone" selects parseCheckPhoneData, which turns data into a
     * CheckPhoneRspModel.
     */
    @Override
    public void checkPhone(final Context context, CheckPhoneReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "checkPhone", json, ReqCategory.USER_CHECK_PHONE, callback,
                showDialog, tip);
    }
    
    /**
     * The key "loadSummary" selects parseLoadSummaryInfoUserData. Like logout, a code 1000 reply
     * does not trigger the broadcast.
     */
    @Override
    public void loadSummaryInfoUser(final Context context, LoadSummaryInfoUserReq reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "loadSummary", json, ReqCategory.USER_LOAD_SUMMARY, callback, showDialog, tip);
    }
    
    /**
     * A successful reply yields onSuccess(null), because parseUploadPositionData ignores the data
     * field.
     */
    @Override
    public void uploadPositionUser(final Context context, UploadPositionReq reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "uploadPosition", json, ReqCategory.USER_UPLOAD_POSITION, callback, showDialog, tip);
    }
    
    /**
     * Delivers a List<DeviceInfo> built from the data array by parseGetDeviceListData.
     */
    @Override
    public void getDeviceList(final Context context, GetDeviceListReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getDeviceList", json, ReqCategory.USER_GET_DEVICE_LIST, callback, showDialog, tip);
    }
    
    /**
     * The key "getUserMessageList" differs from this method's name; it routes to
     * parseGetUserMessageListData, which yields a List<UserMessage>.
     */
    @Override
    public void getUserMessage(final Context context, GetUserMessageReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getUserMessageList", json, ReqCategory.USER_GET_MESSAGE_LIST, callback, showDialog, tip);
    }
    
    /**
     * The reply is reduced to success or failure. onSuccess receives null.
     */
    @Override
    public void updateUserMessageStatus(final Context context, UpdateUserMessageStatusReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "updateUserMessageStatus", json, ReqCategory.USER_UPDATE_MESSAGE_STATUS, callback, showDialog, tip);
    }
    
    /**
     * The key "getTrack" selects parseGetTrackData, so this request yields a List<TrackLocation>.
     */
    @Override
    public void getTrace(final Context context, GetTrackReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getTrack", json, ReqCategory.TRACK, callback, showDialog, tip);
    }
    
    /**
     * This uses the same request model type as getTrace but a different category and key, and it
     * yields a List<TrackBean> rather than track locations.
     */
    @Override
    public void getTraceList(final Context context, GetTrackReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getTrackList", json, ReqCategory.TRACK_LIST, callback, showDialog, tip);
    }
    
    /**
     * The reply goes through the shared parseNoBodyDataResponse, so success carries null.
     */
    @Override
    public void removeDevice(final Context context, RemoveDeviceReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "removeDevice", json, ReqCategory.DEVICE_REMOVE, callback, showDialog, tip);
    }
    
    /**
     * Delivers a single AppUpgradeLog. This is null when the server's data value is JSON null.
     */
    @Override
    public void getLastAppUpgradeLog(final Context context, GetLastAppUpgradeReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getAppUpgrade", json, ReqCategory.APP_UPGRADE, callback, showDialog, tip);
    }
    
    /**
     * The reply's data is read as one DeviceInfo, so onSuccess receives a DeviceInfo, not a
     * GroupMember.
     */
    @Override
    public void addGroupMember(final Context context, AddGroupMemberReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "addGroupMember", json, ReqCategory.GROUP_MEMBER_ADD, callback, showDialog, tip);
    }
    
    /**
     * The reply is handled by parseNoBodyDataResponse: code 1 gives onSuccess(null).
     */
    @Override
    public void removeGroupMember(final Context context, RemoveGroupMemberReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "removeGroupMember", json, ReqCategory.GROUP_MEMBER_REMOVE, callback, showDialog, tip);
    }
    
    /**
     * parseGetUserGroupDeviceInfoResponse reads data as a single UserGroupDevice object.
     */
    @Override
    public void getUserGroupDeviceInfo(final Context context, GetUserGroupDeviceInfoReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getUserGroupDeviceInfo", json, ReqCategory.USER_GROUP_DEVICE_INFO_GET, callback, showDialog, tip);
    }
    
    /**
     * The request model type comes from the responsemodel package, but it is serialized as the
     * request body like the others. The reply yields a single Group.
     */
    @Override
    public void getGroupMemberList(final Context context, GetGroupMemberListReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getGroupMemberList", json, ReqCategory.GROUP_MEMBER_LIST_GET, callback, showDialog, tip);
    }
    
    /**
     * Delivers a List<UserGroup> through parseGetGroupListResponse.
     */
    @Override
    public void getGroupList(final Context context, GetGroupListReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getGroupList", json, ReqCategory.GROUP_LIST_GET, callback, showDialog, tip);
    }
    
    /**
     * The save reply is checked only for its code. Success carries null.
     */
    @Override
    public void saveGroup(final Context context, SaveGroupReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "saveGroup", json, ReqCategory.GROUP_SAVE, callback, showDialog, tip);
    }
    
    /**
     * The short key "updateUGD" must match its branch in parseJsonResponse. The reply goes to
     * parseNoBodyDataResponse.
     */
    @Override
    public void updateUserGroupDeviceInfo(final Context context, UpdateUserGroupDeviceInfoReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "updateUGD", json, ReqCategory.UGD_UPDATE, callback, showDialog, tip);
    }
    
    /**
     * Delivers a List<GroupMember> built from the reply's data array.
     */
    @Override
    public void queryGroupMember(final Context context, QueryGroupMemberReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "queryGroupMember", json, ReqCategory.GROUP_MEMBER_QUERY, callback, showDialog, tip);
    }
    
    /**
     * Both branches use the key "sendGroupMessage", so either reply is parsed into a GroupMessage;
     * only the transport and the ReqCategory differ.
     */
    @Override
    public void sendGroupMsg(Context context, SendGroupMsgReqModel reqModel, OperationCallback callback, boolean showDialog, String progressLabel) {
        // Type 1 is sent as a JSON body built from the whole model. Any other type is sent as a
        // file post with form fields, and the file path comes from reqModel.getFile().
        if (reqModel.getType() != 1) {
            // Numeric fields become strings by concatenating with "". For example, groupId 42 and
            // lengthTime 5 become "42" and "5". The token is put in as it is, and HashMap accepts
            // a null value.
            Map<String, String> params = new HashMap<>(16);
            params.put("groupId", reqModel.getGroupId() + "");
            params.put("type", reqModel.getType() + "");
            params.put("token", reqModel.getToken());
            params.put("lengthTime", reqModel.getLengthTime() + "");
            // Constructing a File does not touch the disk, so a missing file is not noticed here.
            // A null path throws NullPointerException out of sendGroupMsg before any request is
            // made.
            File f = new File(reqModel.getFile());
            L.e(new Gson().toJson(params));
            // The file branch sends only the four form fields and the file. Other fields of the
            // model are not included in this path.
            requestECellFileServer(context, "sendGroupMessage", params, ReqCategory.GROUP_MESSAGE_FILE_SEND, callback, showDialog, progressLabel, f);
        } else {
            // For type 1 every field Gson serializes goes into the body, including the file path
            // and length if the model holds them.
            String json = new Gson().toJson(reqModel);
            requestECellServer(context, "sendGroupMessage", json, ReqCategory.GROUP_MESSAGE_SEND, callback, showDialog, progressLabel);
        }
    }
    
    /**
     * The key "updateGroupMsgUserStatus" is one of those routed to parseNoBodyDataResponse.
     */
    @Override
    public void updateGroupMsgUserStatus(final Context context, UpdateGroupMsgUserStatusReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "updateGroupMsgUserStatus", json, ReqCategory.GROUP_MSG_USER_UPDATE, callback, showDialog, tip);
    }
    
    /**
     * Delivers a List<GroupMsgList> through parseGetGroupMsgUserListData.
     */
    @Override
    public void getGroupMsgUserList(final Context context, GetGroupMsgUserListReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getGroupMsgUserList", json, ReqCategory.GROUP_MSG_USER_LIST_GET, callback, showDialog, tip);
    }
    
    /**
     * The key "updatePwd" selects parseUpdatePwdData. Success carries null.
     */
    @Override
    public void updatePwd(final Context context, UpdatePwdReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "updatePwd", json, ReqCategory.USER_UPDATE_PWD, callback, showDialog, tip);
    }
    
    /**
     * The reply is handled by parseNoBodyDataResponse, so the caller learns only success or the
     * server's msg and code.
     */
    @Override
    public void setLocationInterval(final Context context, SetLocationIntervalReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "setLocationInterval", json, ReqCategory.USER_SET_LOCATION_INTERVAL, callback, showDialog, tip);
    }
    
    /**
     * parseSaveGroupGuardareaResponse reads the save reply's data as an array, so onSuccess
     * receives a List<GroupGuardarea>.
     */
    @Override
    public void saveGroupGuardarea(final Context context, GroupGuardareaReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "saveGroupGuardarea", json, ReqCategory.GROUP_GUARDAREA_SAVE, callback, showDialog, tip);
    }
    
    /**
     * It shares GroupGuardareaReqModel with saveGroupGuardarea, but uses its own category and key,
     * and it returns a List<GroupGuardarea>.
     */
    @Override
    public void getGroupGuardareaList(final Context context, GroupGuardareaReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getGroupGuardareaList", json, ReqCategory.GROUP_GUARDAREA_LIST_GET, callback, showDialog, tip);
    }
    
    /**
     * The key "setPedoControl" routes to parseNoBodyDataResponse. Success carries null.
     */
    @Override
    public void setPedoControl(final Context context, SetControlReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "setPedoControl", json, ReqCategory.PEDO_CONTROL_SET, callback, showDialog, tip);
    }
    
    /**
     * Delivers a List<Steps> from the data array. The parser does not check how many entries the
     * array holds.
     */
    @Override
    public void getDeviceSevenDaysStepsStatistic(final Context context, GetStepsStatisticReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getDeviceSevenDaysStepsStatistic", json, ReqCategory.STEPS_STATISTIC_GET, callback, showDialog, tip);
    }
    
    /**
     * The method name repeats "Device", but the key is "getDeviceBloodList". The reply yields a
     * List<Blood>.
     */
    @Override
    public void getDeviceDeviceBloodList(final Context context, GetDeviceDeviceBloodListReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getDeviceBloodList", json, ReqCategory.DEVICE_GET_BLOOD_LIST, callback, showDialog, tip);
    }
    
    /**
     * The key "getDeviceHeartRateList" selects parseDeviceHeartRateList, which yields a
     * List<HeartRate>.
     */
    @Override
    public void getDeviceDeviceHeartRateList(final Context context, GetDeviceDeviceHeartRateListReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getDeviceHeartRateList", json, ReqCategory.DEVICE_GET_HEART_RATE_LIST, callback, showDialog, tip);
    }
    
    /**
     * The date and page variants send the same model type under different categories and keys, but
     * both keys reach parseDeviceTempList.
     */
    @Override
    public void getDeviceTempListByDate(final Context context, GetDeviceTempReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getDeviceTempDateList", json, ReqCategory.DEVICE_GET_TEMP_DATE_LIST, callback, showDialog, tip);
    }
    
    /**
     * The reply is parsed exactly like getDeviceTempListByDate's, into a List<Temperature>.
     */
    @Override
    public void getDeviceTempListByPage(final Context context, GetDeviceTempReqModel reqModel,
            final OperationCallback callback, boolean showDialog, String tip) {
        String json = new Gson().toJson(reqModel);
        requestECellServer(context, "getDeviceTempPageList", json, ReqCategory.DEVICE_GET_TEMP_PAGE_LIST, callback, showDialog, tip);
    }
    
    /**
     * Throws JSONException when the reply is not a JSON object, for example an HTML error page or
     * a bare array. Every parser calls this inside its try, so that error becomes onFailure.
     */
    private JSONObject getJsonFromString(String rawJsonResponse) throws Exception {
        return new JSONObject(rawJsonResponse);
    }
    
    /**
     * Reads code as text and then parses it. Both {"code":1} and {"code":"1"} give 1, while
     * {"code":1.0} reads as "1.0" and throws NumberFormatException. A missing code field throws
     * JSONException.
     */
    private int getCodeFromJson(JSONObject json) throws Exception {
        return Integer.parseInt(json.getString("code"));
    }
    
    /**
     * Throws when msg is absent. The parsers read msg before they test code, so a reply without
     * msg fails into the catch even when its code is 1.
     */
    private String getMsgFromJson(JSONObject json) throws Exception {
        return json.getString("msg");
    }
    
    /**
     * Nested objects and arrays come back as their JSON text, ready for Gson. A JSON null value
     * comes back as the text "null", and a missing data field throws JSONException.
     */
    private String getDataFromJson(JSONObject json) throws Exception {
        return json.getString("data");
    }
    
    /**
     * Holds the most recently shown HUD. Each request dismisses the HUD it showed, and clears this
     * field if it still holds that HUD.
     */
    private KProgressHUD hud;
    
    /**
     * Posts a JSON string for one category and routes the reply back through parseJsonResponse
     * using reqkey. The callback hears onNetWorkError when the device is offline with showDialog
     * set, or when the HTTP layer reports an error; otherwise it hears whatever the chosen parser
     * reports. If reqkey matches no branch, a delivered reply produces no callback at all, though
     * the HUD is still dismissed.
     */
    private void requestECellServer(final Context context, final String reqkey, String json,
            ReqCategory category,
            final OperationCallback callback, final boolean showDialog, final String tip) {
        L.e("===============" + json);
        // The connectivity check only runs when showDialog is true. With showDialog false the
        // request is posted regardless, and a missing network shows up later through onError.
        if (showDialog) {
            // When the device is offline and showDialog is set, the method shows a toast, tells
            // the callback onNetWorkError and returns.
            if (!NetwordUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, "网络不给力,请检查网络设置.", Toast.LENGTH_LONG).show();
                callback.onNetWorkError();
                return;
            }
        }
        // A new anonymous StringCallback is made for each request, so requestHud belongs to this
        // request alone while hud is shared by all of them.
        ECellNetClient.postJson(category, json, new StringCallback() {
            // The HUD this request showed, copied from hud right after showProgress. It stays null
            // when showDialog is false, and onAfter then skips dismissal.
            private KProgressHUD requestHud;

            // okhttputils calls onBefore before sending and onAfter once the request ends, after
            // either onResponse or onError. The HUD shown here is therefore dismissed on both
            // paths.
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (showDialog) {
                    showProgress(context, tip);
                    // Reading hud right after showProgress sets it captures this request's own
                    // HUD. A later request that replaces hud does not change what this one
                    // dismisses.
                    requestHud = hud;
                }
            }
            
            
            @Override
            public void onError(Call call, Exception e, int i) {
                // Errors from the HTTP layer go to onNetWorkError rather than onFailure. No parser
                // runs, and the callback gets no server code or message.
                callback.onNetWorkError();
                // Both the exception and its message may be null here, and each case is turned
                // into a non-null string before it is passed on.
                if (e != null) {
                    L.e(e.getMessage() == null ? "null" : e.getMessage());
                } else {
                    L.e("onError(Call call, Exception e) e is null");
                }
            }
            
            @Override
            public void onResponse(String response, int i) {
                L.e("rawJsonResponse ==" + response);
                // The raw body goes to the parser that reqkey selects. Each parser catches its own
                // exceptions and turns them into onFailure, so parse errors do not escape into
                // okhttputils.
                parseJsonResponse(context, response, reqkey, callback);
            }
            
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (showDialog) {
                    // Passing requestHud rather than hud makes this request dismiss only the HUD
                    // it showed. dismissProgress decides whether the shared field should also be
                    // cleared.
                    dismissProgress(requestHud);
                }
            }
        });
    }
    
    /**
     * Follows the same flow as requestECellServer, except that ECellNetClient.postFile receives
     * the params map and the file instead of a JSON string. The reply still goes through
     * parseJsonResponse using reqkey.
     */
    private void requestECellFileServer(final Context context, final String reqkey, Map<String, String> params,
            ReqCategory category,
            final OperationCallback callback, final boolean showDialog, final String tip, File file) {
        L.e("===============" + params);
        if (showDialog) {
            // As with JSON requests, the offline short-cut applies only when showDialog is true.
            // In that case the file is never read and onNetWorkError is the only outcome.
            if (!NetwordUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, "网络不给力,请检查网络设置.", Toast.LENGTH_LONG).show();
                callback.onNetWorkError();
                return;
            }
        }
        // The file is passed after the callback. Nothing here checks that it exists, so an
        // unreadable path is left to postFile and the HTTP layer to report.
        ECellNetClient.postFile(category, params, new StringCallback() {
            private KProgressHUD requestHud;

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (showDialog) {
                    showProgress(context, tip);
                    // This captures the HUD that showProgress just stored, for the same reason as
                    // in the JSON path, so that overlapping uploads each dismiss their own HUD.
                    requestHud = hud;
                }
            }
            
            @Override
            public void onError(Call call, Exception e, int i) {
                // A failed upload reports onNetWorkError with no code, the same as a failed JSON
                // request.
                callback.onNetWorkError();
                if (e != null) {
                    L.e(e.getMessage() == null ? "null" : e.getMessage());
                } else {
                    L.e("onError(Call call, Exception e) e is null");
                }
            }
            
            @Override
            public void onResponse(String response, int i) {
                L.e("rawJsonResponse ==" + response);
                // Upload replies use the same envelope parsing as JSON replies. For sendGroupMsg
                // this means parseSendGroupMessageData.
                parseJsonResponse(context, response, reqkey, callback);
            }
            
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (showDialog) {
                    // Runs after onResponse or onError, so the upload HUD is dismissed however the
                    // request ends.
                    dismissProgress(requestHud);
                }
            }
        }, file);
    }
    
    /**
     * Dismisses the HUD a request showed, and clears the field if it still holds that HUD.
     */
    private void dismissProgress(KProgressHUD shown) {
        // shown must be non-null. Callers pass it only when showDialog is true, and onBefore
        // stores it in that case.
        shown.dismiss();
        // Example: request A shows HUD 1, then request B's showProgress dismisses HUD 1 and stores
        // HUD 2. When A finishes it dismisses HUD 1 again but leaves the field alone, because the
        // field holds HUD 2. When B finishes it dismisses HUD 2 and sets the field to null.
        if (hud == shown) {
            hud = null;
        }
    }

    /**
     * Replaces any visible HUD with a new spinning one labelled tip. The user can cancel it, and
     * the screen behind it is dimmed with a dim amount of 0.5. KProgressHUD shows a dialog, so
     * context has to be one that can host a dialog, such as an Activity.
     */
    private void showProgress(Context context, String tip) {
        // A HUD still showing from an earlier, unfinished request is dismissed first so that only
        // one is on screen. That request's onAfter still calls dismissProgress on it later.
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
        // The new HUD becomes the shared field, and the calling onBefore copies it into its
        // requestHud straight afterwards.
        hud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(tip)
                .setCancellable(true)
                .setAnimationSpeed(2).setDimAmount(0.5f).show();
    }
    
    /**
     * Posts the file with the token as its only form field to the URL from
     * UrlConfig.getUploadUserPicURI. Unlike the requests above, it has no connectivity check, no
     * HUD and no parseJsonResponse step. The caller's StringCallback receives the raw reply, so
     * reading the code, including 1000, is left to the caller.
     */
    @Override
    public void uploadHeadPicture(final Context context, String token, File file,
            final StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        ECellNetClient.postFile(UrlConfig.getUploadUserPicURI(), params, callback, file);
    }
    
    /**
     * Same direct upload path as uploadHeadPicture, with deviceId added as a second form field and
     * the URL taken from UrlConfig.getUploadDevicePicURI.
     */
    @Override
    public void uploadDevicePicture(final Context context, String token, String deviceId, File file,
            final StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("deviceId", deviceId);
        ECellNetClient.postFile(UrlConfig.getUploadDevicePicURI(), params, callback, file);
    }
    
    /**
     * Chooses a parser by exact, case-sensitive comparison of requestKey with the keys that the
     * request methods pass. For example, "getuserinfo" is lower case both here and in getUserInfo,
     * so the two must change together. Several keys share parseNoBodyDataResponse: removeDevice,
     * removeGroupMember, saveGroup, updateUGD, updateGroupMsgUserStatus, setLocationInterval and
     * setPedoControl. Because the method is protected, a subclass can override the routing.
     */
    protected void parseJsonResponse(Context context, final String result,
            final String requestKey, OperationCallback callback) {
        L.d("rawJsonResponse ==== " + result);
        // With the constant written first, a null requestKey matches nothing instead of throwing
        // NullPointerException.
        if ("login".equals(requestKey)) {
            parseLoginData(context, result, callback);
        } else if ("getuserinfo".equals(requestKey)) {
            parseGetUserInfoData(context, result, callback);
        } else if ("register".equals(requestKey)) {
            parseRegisterData(context, result, callback);
        } else if ("updateNickName".equals(requestKey)) {
            parseUpdateUserNickData(context, result, callback);
        } else if ("updateSign".equals(requestKey)) {
            parseUpdateUserSignData(context, result, callback);
        } else if ("updatePwd".equals(requestKey)) {
            parseUpdatePwdData(context, result, callback);
        } else if ("retakePwd".equals(requestKey)) {
            parseRetakePwdData(context, result, callback);
        } else if ("logout".equals(requestKey)) {
            parseLogoutData(context, result, callback);
        } else if ("getSecurityCode".equals(requestKey)) {
            parseGetSecurityCodeData(context, result, callback);
        } else if ("checkSecurityCode".equals(requestKey)) {
            parseCheckSecurityCodeData(context, result, callback);
        } else if ("checkPhone".equals(requestKey)) {
            parseCheckPhoneData(context, result, callback);
        } else if ("loadSummary".equals(requestKey)) {
            parseLoadSummaryInfoUserData(context, result, callback);
        } else if ("uploadPosition".equals(requestKey)) {
            parseUploadPositionData(context, result, callback);
        } else if ("updateInfoUser".equals(requestKey)) {
            parseUploadInfoUserData(context, result, callback);
        } else if ("getDeviceList".equals(requestKey)) {
            parseGetDeviceListData(context, result, callback);
        } else if ("getUserMessageList".equals(requestKey)) {
            parseGetUserMessageListData(context, result, callback);
        } else if ("updateUserMessageStatus".equals(requestKey)) {
            parseUpdateUserMessageStatusData(context, result, callback);
        } else if ("getTrack".equals(requestKey)) {
            parseGetTrackData(context, result, callback);
        } else if ("getTrackList".equals(requestKey)) {
            parseGetTrackListData(context, result, callback);
        } else if ("removeDevice".equals(requestKey)) {
            parseNoBodyDataResponse(context, result, callback);
        } else if ("getAppUpgrade".equals(requestKey)) {
            parseAppUpgradeData(context, result, callback);
        } else if ("addGroupMember".equals(requestKey)) {
            parseAddGroupMember(context, result, callback);
        } else if ("removeGroupMember".equals(requestKey)) {
            parseNoBodyDataResponse(context, result, callback);
        } else if ("getUserGroupDeviceInfo".equals(requestKey)) {
            parseGetUserGroupDeviceInfoResponse(context, result, callback);
        } else if ("getGroupMemberList".equals(requestKey)) {
            parseGetGroupMemberListResponse(context, result, callback);
        } else if ("getGroupList".equals(requestKey)) {
            parseGetGroupListResponse(context, result, callback);
        } else if ("saveGroup".equals(requestKey)) {
            parseNoBodyDataResponse(context, result, callback);
        } else if ("updateUGD".equals(requestKey)) {
            parseNoBodyDataResponse(context, result, callback);
        } else if ("queryGroupMember".equals(requestKey)) {
            parseQueryGroupMemberData(context, result, callback);
        } else if ("queryGroupMember".equals(requestKey)) {
            parseQueryGroupMemberData(context, result, callback);
        } else if ("queryGroupMember".equals(requestKey)) {
            parseQueryGroupMemberData(context, result, callback);
        } else if ("queryGroupMember".equals(requestKey)) {
            parseQueryGroupMemberData(context, result, callback);
        } else if ("sendGroupMessage".equals(requestKey)) {
            parseSendGroupMessageData(context, result, callback);
        } else if ("updateGroupMsgUserStatus".equals(requestKey)) {
            parseNoBodyDataResponse(context, result, callback);
        } else if ("getGroupMsgUserList".equals(requestKey)) {
            parseGetGroupMsgUserListData(context, result, callback);
        } else if ("setLocationInterval".equals(requestKey)) {
            parseNoBodyDataResponse(context, result, callback);
        } else if ("saveGroupGuardarea".equals(requestKey)) {
            parseSaveGroupGuardareaResponse(context, result, callback);
        } else if ("getGroupGuardareaList".equals(requestKey)) {
            parseGetGroupGuardareaListResponse(context, result, callback);
        } else if ("setPedoControl".equals(requestKey)) {
            parseNoBodyDataResponse(context, result, callback);
        } else if ("getDeviceSevenDaysStepsStatistic".equals(requestKey)) {
            parseGetStepsStatisticDataResponse(context, result, callback);
        } else if ("getDeviceBloodList".equals(requestKey)) {
            parseDeviceBloodList(context, result, callback);
        } else if ("getDeviceHeartRateList".equals(requestKey)) {
            parseDeviceHeartRateList(context, result, callback);
        } else if ("getDeviceTempDateList".equals(requestKey) || "getDeviceTempPageList".equals(requestKey)) {
            parseDeviceTempList(context, result, callback);
        }
    }
    
    /**
     * Turns a reply for either temperature query into a List<Temperature>. Code 1 yields the list;
     * any other code yields onFailure with the server's msg and code; code 1000 also triggers
     * sendBroadCast after onFailure. Example: {"code":1,"msg":"ok","data":[]} gives an empty list,
     * and {"code":1,"msg":"ok","data":null} gives null, because getString returns "null" and Gson
     * reads that as null.
     */
    private void parseDeviceTempList(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                // The anonymous TypeToken subclass keeps the ArrayList<Temperature> type argument
                // that erasure would drop, so Gson builds Temperature objects instead of generic
                // maps.
                Type type = new TypeToken<ArrayList<Temperature>>() {
                }.getType();
                List<Temperature> rspModel = data == null ? null : new Gson().fromJson(data, type);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                // onFailure runs before the broadcast. If sendBroadCast threw, the catch below
                // would report a second onFailure with the local failure text.
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON, a missing field, a non-integer code, a Gson type mismatch, or an
            // exception thrown by the callback itself all arrive here. The result is onFailure
            // with the R.string.failure text and a null code, unlike server failures, which carry
            // the server's code.
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Uses the same envelope handling as parseDeviceTempList but delivers a List<HeartRate> built
     * from the data array.
     */
    private void parseDeviceHeartRateList(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                Type type = new TypeToken<ArrayList<HeartRate>>() {
                }.getType();
                // A data value of JSON null reaches Gson as the text "null" and produces a null
                // list, which onSuccess receives as it is.
                List<HeartRate> rspModel = data == null ? null : new Gson().fromJson(data, type);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Delivers a List<Blood> on code 1. For example, a data array with two objects gives a
     * two-element list in the server's order.
     */
    private void parseDeviceBloodList(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                Type type = new TypeToken<ArrayList<Blood>>() {
                }.getType();
                List<Blood> rspModel = data == null ? null : new Gson().fromJson(data, type);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Serves the "getDeviceSevenDaysStepsStatistic" key. The list is built from whatever array the
     * server sends, and its length is not checked against seven.
     */
    private void parseGetStepsStatisticDataResponse(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                Type type = new TypeToken<ArrayList<Steps>>() {
                }.getType();
                List<Steps> rspModel = data == null ? null : new Gson().fromJson(data, type);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Delivers the guard areas as a List<GroupGuardarea>. The save reply is parsed into the same
     * type by parseSaveGroupGuardareaResponse.
     */
    private void parseGetGroupGuardareaListResponse(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                Type type = new TypeToken<ArrayList<GroupGuardarea>>() {
                }.getType();
                List<GroupGuardarea> rspModel = data == null ? null : new Gson().fromJson(data, type);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Treats the save reply's data as an array of GroupGuardarea, so onSuccess gets a list rather
     * than a single saved area. If data is an object instead of an array, Gson throws and the
     * catch reports failure.
     */
    private void parseSaveGroupGuardareaResponse(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                Type type = new TypeToken<ArrayList<GroupGuardarea>>() {
                }.getType();
                List<GroupGuardarea> rspModel = data == null ? null : new Gson().fromJson(data, type);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Delivers a single GroupMessage for both the JSON and the file form of sendGroupMsg. A data
     * value of JSON null reaches Gson as "null" and yields a null GroupMessage.
     */
    private void parseSendGroupMessageData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                GroupMessage rspModel = new Gson().fromJson(data, GroupMessage.class);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Delivers a List<GroupMsgList> for "getGroupMsgUserList". The code 1000 handling matches the
     * other list parsers.
     */
    private void parseGetGroupMsgUserListData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                Type type = new TypeToken<ArrayList<GroupMsgList>>() {
                }.getType();
                List<GroupMsgList> rspModel = data == null ? null : new Gson().fromJson(data, type);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    /**
     * Builds a List<GroupMember> from the data array for "queryGroupMember".
     */
    private void parseQueryGroupMemberData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                Type type = new TypeToken<ArrayList<GroupMember>>() {
                }.getType();
                List<GroupMember> rspModel = data == null ? null : new Gson().fromJson(data, type);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Converts the data array into a List<UserGroup>. If data is an object rather than an array,
     * Gson throws and the catch reports the local failure text.
     */
    private void parseGetGroupListResponse(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                Type type = new TypeToken<ArrayList<UserGroup>>() {
                }.getType();
                List<UserGroup> rspModel = data == null ? null : new Gson().fromJson(data, type);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * The reply for "getGroupMemberList" carries one Group object, not a member list, so onSuccess
     * receives a Group. An array in data would make Gson throw, and the catch would report
     * failure.
     */
    private void parseGetGroupMemberListResponse(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                Group rspModel = data == null ? null : new Gson().fromJson(data, Group.class);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Reads data as a single UserGroupDevice object for "getUserGroupDeviceInfo". With code 1 and
     * JSON null data, onSuccess receives null.
     */
    private void parseGetUserGroupDeviceInfoResponse(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                UserGroupDevice rspModel = data == null ? null : new Gson().fromJson(data, UserGroupDevice.class);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * The success data for "addGroupMember" is read as one DeviceInfo, so the callback receives a
     * DeviceInfo object rather than a group member type.
     */
    private void parseAddGroupMember(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                DeviceInfo rspModel = data == null ? null : new Gson().fromJson(data, DeviceInfo.class);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * onSuccess may receive null when data is JSON null, so callers of getLastAppUpgradeLog have
     * to handle a null AppUpgradeLog on success.
     */
    private void parseAppUpgradeData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                AppUpgradeLog rspModel = data == null ? null : new Gson().fromJson(data, AppUpgradeLog.class);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Serves replies where only the code matters. Code 1 gives onSuccess(null), and data is never
     * read, so a reply without data still succeeds. msg must still be present, since it is read
     * first.
     */
    private void parseNoBodyDataResponse(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Delivers a List<TrackLocation> for the "getTrack" key.
     */
    private void parseGetTrackData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                Type type = new TypeToken<ArrayList<TrackLocation>>() {
                }.getType();
                List<TrackLocation> rspModel = data == null ? null : new Gson().fromJson(data, type);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Delivers a List<TrackBean> for "getTrackList". This is a different element type from
     * parseGetTrackData's, although both requests use GetTrackReqModel.
     */
    private void parseGetTrackListData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                Type type = new TypeToken<ArrayList<TrackBean>>() {
                }.getType();
                List<TrackBean> rspModel = data == null ? null : new Gson().fromJson(data, type);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Behaves like parseNoBodyDataResponse but is reached only through the
     * "updateUserMessageStatus" key, so changes here affect that request alone.
     */
    private void parseUpdateUserMessageStatusData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Builds a List<UserMessage> from the data array.
     */
    private void parseGetUserMessageListData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                Type type = new TypeToken<ArrayList<UserMessage>>() {
                }.getType();
                List<UserMessage> rspModel = data == null ? null : new Gson().fromJson(data, type);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Builds a List<DeviceInfo>. addGroupMember's parser reads the same element type, but as a
     * single object.
     */
    private void parseGetDeviceListData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                Type type = new TypeToken<ArrayList<DeviceInfo>>() {
                }.getType();
                List<DeviceInfo> rspModel = data == null ? null : new Gson().fromJson(data, type);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Reached through the "updateInfoUser" key. Code 1 gives onSuccess(null), and data is not
     * read.
     */
    private void parseUploadInfoUserData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Serves "uploadPosition". Success carries null, and code 1000 broadcasts after onFailure.
     */
    private void parseUploadPositionData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Unlike most parsers here, a code other than 1, including 1000, only reaches onFailure, and
     * no broadcast is sent. Gson turns data into a LoadSummaryInfoUserRsq.
     */
    private void parseLoadSummaryInfoUserData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                LoadSummaryInfoUserRsq rspModel = new Gson().fromJson(data, LoadSummaryInfoUserRsq.class);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Parses data into a CheckPhoneRspModel. JSON null data gives a null model on success.
     */
    private void parseCheckPhoneData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                CheckPhoneRspModel rspModel = new Gson().fromJson(data, CheckPhoneRspModel.class);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }

    }
    
    /**
     * Parses data into a CheckSecurityCodeRspModel, with the same code 1000 broadcast as the other
     * parsers.
     */
    private void parseCheckSecurityCodeData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                CheckSecurityCodeRspModel rspModel = new Gson().fromJson(data, CheckSecurityCodeRspModel.class);
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * A successful reply carries nothing the caller needs, so onSuccess receives null and data is
     * not read.
     */
    private void parseGetSecurityCodeData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Serves "updateSign": onSuccess(null) on code 1, and the server's msg and code otherwise.
     */
    private void parseUpdateUserSignData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Serves "updateNickName" in the same way as the sign update. Code 1000 broadcasts after
     * onFailure.
     */
    private void parseUpdateUserNickData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Like parseLoadSummaryInfoUserData, this reports code 1000 through onFailure without a
     * broadcast.
     */
    private void parseLogoutData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(msg, code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Reads a different envelope from the other parsers. On code 1 the URL is in a "result" field
     * that holds JSON with its own status and url, and status 1 gives onSuccess with the URL
     * string. Every failure path reports R.string.failure with a null code and does not pass on
     * the server's msg.
     */
    private void parseUploadpic(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            // The msg value is read and not kept, but the call still makes a reply without msg
            // fail into the catch.
            getMsgFromJson(json);
            
            if (code == 1) //成功
            {
                // 解析url
                String str = json.getString("result");
                // Example: {"code":1,"msg":"","result":{"status":1,"url":"u"}} gives
                // onSuccess("u"). A result with status 0 gives onFailure with the local failure
                // text.
                JSONObject rs = new JSONObject(str);
                if (1 == Integer.parseInt(rs.getString("status"))) {
                    String url = rs.getString("url");
                    ContentValues values = new ContentValues();
                    values.put("headpic", url);
                    callback.onSuccess(url);
                } else {
                    callback.onFailure(context.getString(R.string.failure), null);
                }
            } else {
                // Code 3, not 1000, is the code that also calls sendBroadCast here. It does so
                // after onFailure, and other codes only report failure.
                if (3 == code) {
                    callback.onFailure(context.getString(R.string.failure), null);
                    sendBroadCast(context);
                } else {
                    callback.onFailure(context.getString(R.string.failure), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Parses data into a LoadInfoUserRspModel, then replaces username and phone with the results
     * of DES3Model.decode before calling onSuccess.
     */
    private void parseGetUserInfoData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                String data = getDataFromJson(json);
                LoadInfoUserRspModel rspModel = new Gson().fromJson(data, LoadInfoUserRspModel.class);
                try {
                    // The inner try keeps a decode error from turning success into failure. If
                    // username decodes but phone throws, onSuccess gets the decoded username and
                    // the phone as received. If the model is null, the NullPointerException is
                    // caught here and onSuccess receives null.
                    rspModel.setUsername(DES3Model.decode(rspModel.getUsername()));
                    rspModel.setPhone(DES3Model.decode(rspModel.getPhone()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Serves "updatePwd": code 1 gives onSuccess(null), and code 1000 also broadcasts.
     */
    private void parseUpdatePwdData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Serves "retakePwd" with the same success and failure handling as the password update.
     */
    private void parseRetakePwdData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            if (code == 1) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    public static int resource = 0;
    
    /**
     * Parses the same LoginRspModel as login and copies its token into the nested user info. Its
     * catch reports code -1 instead of null, so this is the one parser whose local failures reach
     * onFailure with a number.
     */
    private void parseRegisterData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            
            if (code == 1) //成功
            {
                String userinfo = getDataFromJson(json);
                LoginRspModel rspModel = new Gson().fromJson(userinfo, LoginRspModel.class);
                // If the reply has no user info, this throws NullPointerException, and the catch
                // reports onFailure with -1 instead of calling onSuccess.
                rspModel.getUserInfo().setToken(rspModel.getToken());
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), -1);
        }
    }
    
    /**
     * Code 1 yields a LoginRspModel. Any other code yields the server's msg and code, and 1000
     * also triggers the broadcast.
     */
    private void parseLoginData(Context context, String result, OperationCallback callback) {
        try {
            JSONObject json = getJsonFromString(result);
            int code = getCodeFromJson(json);
            String msg = getMsgFromJson(json);
            
            if (code == 1) //成功
            {
                String userinfo = getDataFromJson(json);
                LoginRspModel rspModel = new Gson().fromJson(userinfo, LoginRspModel.class);
                // The token sits beside the user info in data, so it is copied into the user info
                // object. Code that keeps only that object can then read it. If the user info is
                // missing, the NullPointerException goes to the catch and onFailure gets a null
                // code.
                rspModel.getUserInfo().setToken(rspModel.getToken());
                callback.onSuccess(rspModel);
            } else {
                callback.onFailure(msg, code);
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }
    
    /**
     * Sends an implicit broadcast with this action and no extras to whatever receivers are
     * registered for it. Parsers call it after onFailure for code 1000, or for code 3 in
     * parseUploadpic. Because the method is protected, a subclass can replace it.
     */
    protected void sendBroadCast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.ecell.watch.token.expire");
        context.sendBroadcast(intent);
    }
    
}
