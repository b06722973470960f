/*
 * Declares a contract of 36 device operations, all with one shape: an Android Context, one request
 * model, an OperationCallback, a showProgress flag and a String tag. Every method returns void, so
 * the callback is the only channel in these signatures for passing an outcome back to the caller.
 * The interface holds no state and sets no call order; any sequencing or shared state belongs to
 * the class that implements it. Several request types are reused across methods, so the method
 * that is called, not the argument's type, decides which operation is meant.
 */
package com.melterel.network.api.provide;

import android.content.Context;

import com.melterel.network.OperationCallback;
import com.melterel.network.net.requestmodel.AddDeviceReqModel;
import com.melterel.network.net.requestmodel.BaseDeviceReqModel;
import com.melterel.network.net.requestmodel.BaseLocatorReq;
import com.melterel.network.net.requestmodel.CallReqModel;
import com.melterel.network.net.requestmodel.CloseReqModel;
import com.melterel.network.net.requestmodel.FindDeviceByLikeReqModel;
import com.melterel.network.net.requestmodel.GetDeviceFuncListReqModel;
import com.melterel.network.net.requestmodel.GetPhoneBookReqModel;
import com.melterel.network.net.requestmodel.GetPositionReqModel;
import com.melterel.network.net.requestmodel.ResetReqModel;
import com.melterel.network.net.requestmodel.RestartReqModel;
import com.melterel.network.net.requestmodel.SetBootOffReqModel;
import com.melterel.network.net.requestmodel.SetCenterPhoneReqModel;
import com.melterel.network.net.requestmodel.SetControlReqModel;
import com.melterel.network.net.requestmodel.SetHrtstartReqModel;
import com.melterel.network.net.requestmodel.SetPhoneBookReqModel;
import com.melterel.network.net.requestmodel.SetPwdControlReqModel;
import com.melterel.network.net.requestmodel.SetRemingReqModel;
import com.melterel.network.net.requestmodel.SetSOSPhoneReqModel;
import com.melterel.network.net.requestmodel.SetSilenceTimeReqModel;
import com.melterel.network.net.requestmodel.SetSleepTimeReqModel;
import com.melterel.network.net.requestmodel.SetUploadIntervalReqModel;
import com.melterel.network.net.requestmodel.SetWalkTimeReqModel;
import com.melterel.network.net.requestmodel.SetWhiteListReqModel;
import com.melterel.network.net.requestmodel.UpdateDeviceInfoReqModel;
import com.melterel.network.net.requestmodel.UpdateNickNameDeviceReqModel;

/**
 * None of the methods has a default body. Every implementer must therefore supply all 36, and any
 * method added here must also be added to each implementer before it compiles again.
 */
public interface IDeviceProvide {

    void addDevice(Context context, AddDeviceReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void updateDeviceInfo(Context context, UpdateDeviceInfoReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void updateNickNameDevice(Context context, UpdateNickNameDeviceReqModel params, OperationCallback callback, boolean showProgress, String tag);

    /**
     * getDeviceConfiguration, find, monitor, takeRemotePicture, getReming and callDeviceVideo all
     * accept BaseDeviceReqModel. One instance of that type can be passed to any of the six, and
     * the compiler will not catch a call to the wrong one.
     */
    void getDeviceConfiguration(Context context, BaseDeviceReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void find(Context context, BaseDeviceReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void monitor(Context context, BaseDeviceReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void takeRemotePicture(Context context, BaseDeviceReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setSOSPhoneNumber(Context context, SetSOSPhoneReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setCenterPhoneNumber(Context context, SetCenterPhoneReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setWhiteList(Context context, SetWhiteListReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setUploadInterval(Context context, SetUploadIntervalReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setWalkTime(Context context, SetWalkTimeReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setSilenceTime(Context context, SetSilenceTimeReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setSleepTime(Context context, SetSleepTimeReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getReming(Context context, BaseDeviceReqModel params, OperationCallback callback, boolean showProgress, String tag);

    /**
     * setReming and deleteReming share SetRemingReqModel, so an implementation can tell them apart
     * only by which method was invoked. A change to that model's fields affects both operations at
     * once.
     */
    void setReming(Context context, SetRemingReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void deleteReming(Context context, SetRemingReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void findDeviceByLike(Context context, FindDeviceByLikeReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getPhoneBookList(Context context, GetPhoneBookReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setPhoneBook(Context context, SetPhoneBookReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getDeviceFuncListByBrandId(Context context, GetDeviceFuncListReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void getPosition(Context context, GetPositionReqModel params, OperationCallback callback, boolean showProgress, String tag);

    /**
     * setHrtstartControl, setBootOffControl and setPwdControl each have their own request type.
     * The other control setters below share a single type.
     */
    void setHrtstartControl(Context context, SetHrtstartReqModel params, OperationCallback callback, boolean showProgress, String tag);

    /**
     * setSOSMSControl, setPedoControl, setRemoveControl, setLowbatControl and setFalldownControl
     * all take SetControlReqModel. IUserProvide's setPedoControl takes it too, so editing that
     * model touches six declarations across the two interfaces.
     */
    void setSOSMSControl(Context context, SetControlReqModel params, OperationCallback callback, boolean showProgress, String tag);

    /**
     * IUserProvide declares setPedoControl with exactly this signature. A class implementing both
     * interfaces satisfies both with one method body and cannot give the two different behaviour.
     */
    void setPedoControl(Context context, SetControlReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setRemoveControl(Context context, SetControlReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setBootOffControl(Context context, SetBootOffReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setLowbatControl(Context context, SetControlReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setFalldownControl(Context context, SetControlReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setPwdControl(Context context, SetPwdControlReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void setLocatorCommand(Context context, BaseLocatorReq params, OperationCallback callback, boolean showProgress, String tag);

    void callDeviceVideo(Context context, BaseDeviceReqModel params, OperationCallback callback, boolean showProgress, String tag);

    /**
     * restart, reset, close and call each take a dedicated request type, so a field added for one
     * of these operations does not change what the others accept.
     */
    void restart(Context context, RestartReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void reset(Context context, ResetReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void close(Context context, CloseReqModel params, OperationCallback callback, boolean showProgress, String tag);

    void call(Context context, CallReqModel params, OperationCallback callback, boolean showProgress, String tag);
}
