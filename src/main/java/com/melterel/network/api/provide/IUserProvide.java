/*
 * Declares a contract of 41 operations, and all but the last two follow the same shape as
 * IDeviceProvide: an Android Context, one request model, an OperationCallback, a showProgress flag
 * and a String tag. The two upload methods instead take a path and a java.io.File and report
 * through the zhy okhttp StringCallback. Every method returns void, so the callback argument is
 * the only channel in these signatures for results. No state or call order is defined here; such
 * rules live in the implementing class.
 */
package com.melterel.network.api.provide;

import android.content.Context;

import com.melterel.network.OperationCallback;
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
import com.melterel.network.net.responsemodel.GetGroupMemberListReqModel;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

/**
 * None of the methods has a default body, so an implementer must supply all 41, including the two
 * upload methods with their different callback type.
 */
public interface IUserProvide {

    void getUserInfo(Context context, LoadInfoUserReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void loadSummaryInfoUser(Context context, LoadSummaryInfoUserReq params, OperationCallback callback, boolean showProgress, String tag);

    void retakeUserPassword(Context context, RetakePasswordUserReqModel params, OperationCallback callback, boolean showProgress, String tag);


    void updateUserNickName(Context context, UpdateNickNameUserReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void updateUserSign(Context context, UpdateSignUserReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void logout(Context context, LogoutReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void updatePwd(Context context, UpdatePwdReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void updateUserMessageStatus(Context context, UpdateUserMessageStatusReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getUserMessage(Context context, GetUserMessageReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getGroupList(Context context, GetGroupListReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void saveGroup(Context context, SaveGroupReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void queryGroupMember(Context context, QueryGroupMemberReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void removeDevice(Context context, RemoveDeviceReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void login(Context context, LoginReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getDeviceList(Context context, GetDeviceListReqModel params, OperationCallback callback, boolean showProgress, String tag);

    /**
     * getDeviceTempListByDate and getDeviceTempListByPage take the same GetDeviceTempReqModel, so
     * the type does not distinguish the two calls. Which of its fields matter is decided by the
     * method chosen, not by the argument.
     */
    void getDeviceTempListByDate(Context context, GetDeviceTempReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getDeviceTempListByPage(Context context, GetDeviceTempReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getLastAppUpgradeLog(Context context, GetLastAppUpgradeReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void removeGroupMember(Context context, RemoveGroupMemberReqModel params, OperationCallback callback, boolean showProgress, String tag);

    /**
     * The request type for getGroupMemberList is imported from the responsemodel package, not
     * requestmodel. Moving or renaming that package changes this signature as well.
     */
    void getGroupMemberList(Context context, GetGroupMemberListReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void addGroupMember(Context context, AddGroupMemberReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void checkPhone(Context context, CheckPhoneReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getSecurityCode(Context context, GetSecurityCodeReqModel params, OperationCallback callback, boolean showProgress, String tag);

    /**
     * getTrace and getTraceList share GetTrackReqModel. As with the other shared types, a caller
     * can pass one instance to either method and only the method name selects the operation.
     */
    void getTrace(Context context, GetTrackReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getTraceList(Context context, GetTrackReqModel params, OperationCallback callback, boolean showProgress, String tag);

    /**
     * IDeviceProvide declares setPedoControl with an identical signature. A class implementing
     * both interfaces therefore serves both through a single body. Changing the parameters here
     * without changing them there splits it into two methods that must each be implemented.
     */
    void setPedoControl(Context context, SetControlReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getDeviceSevenDaysStepsStatistic(Context context, GetStepsStatisticReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getDeviceDeviceBloodList(Context context, GetDeviceDeviceBloodListReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getDeviceDeviceHeartRateList(Context context, GetDeviceDeviceHeartRateListReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getGroupMsgUserList(Context context, GetGroupMsgUserListReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void updateGroupMsgUserStatus(Context context, UpdateGroupMsgUserStatusReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void sendGroupMsg(Context context, SendGroupMsgReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getUserGroupDeviceInfo(Context context, GetUserGroupDeviceInfoReqModel params, OperationCallback callback, boolean showProgress, String tag);

    /**
     * getGroupGuardareaList and saveGroupGuardarea share GroupGuardareaReqModel, so a field added
     * for one is also visible to the other.
     */
    void getGroupGuardareaList(Context context, GroupGuardareaReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void saveGroupGuardarea(Context context, GroupGuardareaReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void uploadPositionUser(Context context, UploadPositionReq params, OperationCallback callback, boolean showProgress, String tag);

    void updateUserGroupDeviceInfo(Context context, UpdateUserGroupDeviceInfoReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setLocationInterval(Context context, SetLocationIntervalReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void register(Context context, RegisterReqModel params, OperationCallback callback, boolean showProgress, String tag);

    /**
     * uploadHeadPicture breaks the common shape: it takes a path string and a File instead of a
     * request model, and it has no showProgress flag or tag for the caller to set. Results go to
     * the zhy okhttp StringCallback, which hands the response body back as a String, rather than
     * to OperationCallback.
     */
    void uploadHeadPicture(Context context, String path, File file, StringCallback callback);

    /**
     * uploadDevicePicture adds a deviceNo string directly before path. The two String parameters
     * sit side by side, so passing them in swapped order still compiles.
     */
    void uploadDevicePicture(Context context, String deviceNo, String path, File file, StringCallback callback);
}
