/*
 * Sends device commands and queries to the server and turns the JSON replies into
 * OperationCallback calls. Each public operation serializes its request model with Gson and hands
 * it to requestECellServer along with a string key and a ReqCategory. The category goes to
 * ECellNetClient.postJson, while the key is kept only to pick a parser when the reply arrives.
 * parseJsonResponse dispatches on that key, and each parser reads code, msg and sometimes data,
 * then calls onSuccess for code 1 and onFailure otherwise, also broadcasting for code 1000. The
 * single shared instance keeps one hud field that each loading request overwrites, so each request
 * remembers its own HUD to dismiss.
 */
package com.melterel.network.api.provide;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.melterel.network.OperationCallback;
import com.melterel.network.R;
import com.melterel.network.ReqCategory;
import com.melterel.network.entity.DeviceConfiguration;
import com.melterel.network.entity.DeviceFunc;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.DeviceReming;
import com.melterel.network.entity.PhoneBook;
import com.melterel.network.net.ECellNetClient;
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
import com.melterel.network.util.L;
import com.melterel.network.util.NetwordUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Implements IDeviceProvide as a process-wide singleton; the private constructor leaves
 * getInstance as the only way to obtain it, so all callers share the hud field below.
 */
public class DeviceProvide implements IDeviceProvide {
    /**
     * Most recently shown progress HUD, shared by all requests. showProgress replaces it, and
     * onAfter resets it to null only when it still holds the HUD of the request that is finishing.
     * It is null before any loading request runs.
     */
    private KProgressHUD hud;
    /**
     * Declared volatile so that a thread which sees a non-null value in the unlocked check of
     * getInstance also sees a fully constructed object.
     */
    private static volatile DeviceProvide instance = null;
    private DeviceProvide() {

    }
    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static DeviceProvide getInstance() {
        if (instance == null) {
            synchronized (DeviceProvide.class) {
                if (instance == null) {
                    instance = new DeviceProvide();
                }
            }
        }
        return instance;
    }

    /**
     * Posts under the key addDevice with DEVICE_ADD, and parseAddDeviceData reports success as
     * onSuccess(null). As with every operation here, mContext is captured for the toast, the HUD,
     * the failure string and the broadcast, so it must stay usable until the reply arrives.
     * loadingTitle is read only when showLoading is true.
     */
    @Override
    public void addDevice(Context mContext, AddDeviceReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "addDevice", paramsJson, ReqCategory.DEVICE_ADD, callback, showLoading, loadingTitle);
    }

    /**
     * The reply goes to parseFindDeviceByLikeData, so on success onSuccess receives a list of
     * DeviceInfo built from the data field.
     */
    @Override
    public void findDeviceByLike(Context mContext, FindDeviceByLikeReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "findDeviceByLike", paramsJson, ReqCategory.DEVICE_FIND_BY_LIKE, callback, showLoading, loadingTitle);
    }

    /**
     * The key getDevicePosition differs from the method name. Its parser reads only code and msg,
     * so success gives onSuccess null and the data field is not read.
     */
    @Override
    public void getPosition(Context mContext, GetPositionReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "getDevicePosition", paramsJson, ReqCategory.DEVICE_GET_POSITION, callback, showLoading, loadingTitle);
    }

    /**
     * Uses the key reset; parseResetDeviceData reports success with a null result.
     */
    @Override
    public void reset(Context mContext, ResetReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "reset", paramsJson, ReqCategory.DEVICE_RESET, callback, showLoading, loadingTitle);
    }

    /**
     * Uses the key restart; parseRestartDeviceData reports success with a null result.
     */
    @Override
    public void restart(Context mContext, RestartReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "restart", paramsJson, ReqCategory.DEVICE_RESTART, callback, showLoading, loadingTitle);
    }

    /**
     * Uses the key close; parseCloseDeviceData reports success with a null result.
     */
    @Override
    public void close(Context mContext, CloseReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "close", paramsJson, ReqCategory.DEVICE_CLOSE, callback, showLoading, loadingTitle);
    }

    /**
     * Uses the key setPhoneBook, and the reply yields onSuccess(null). Reading the entries back is
     * a separate call, getPhoneBookList.
     */
    @Override
    public void setPhoneBook(Context mContext, SetPhoneBookReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "setPhoneBook", paramsJson, ReqCategory.DEVICE_PHONEBOOK, callback, showLoading, loadingTitle);
    }

    /**
     * Uses the key setWhiteList; parseSetDeviceWhiteListData reports success with a null result.
     */
    @Override
    public void setWhiteList(Context mContext, SetWhiteListReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "setWhiteList", paramsJson, ReqCategory.DEVICE_WHITELIST, callback, showLoading, loadingTitle);

    }

    /**
     * The key getDevicePhoneBook leads to parseGetDevicePhoneBookData, so on success onSuccess
     * receives a list of PhoneBook.
     */
    @Override
    public void getPhoneBookList(Context mContext, GetPhoneBookReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "getDevicePhoneBook", paramsJson, ReqCategory.DEVICE_PHONEBOOK_GET, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under updateDeviceNick rather than the method name. That key must stay identical to
     * the branch in parseJsonResponse, or no callback fires.
     */
    @Override
    public void updateNickNameDevice(Context mContext, UpdateNickNameDeviceReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "updateDeviceNick", paramsJson, ReqCategory.DEVICE_UPDATE_NICK, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under setDeviceUploadInterval; the reply goes through parseNoBodyDataResponse and
     * success carries null.
     */
    @Override
    public void setUploadInterval(Context mContext, SetUploadIntervalReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "setDeviceUploadInterval", paramsJson, ReqCategory.DEVICE_UPLOAD_INTERVAL, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under setDeviceCenterPhone; the reply goes through parseNoBodyDataResponse and success
     * carries null.
     */
    @Override
    public void setCenterPhoneNumber(Context mContext, SetCenterPhoneReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "setDeviceCenterPhone", paramsJson, ReqCategory.DEVICE_SET_CENTER_PHONE, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under setDeviceSOSPhone; the reply goes through parseNoBodyDataResponse and success
     * carries null.
     */
    @Override
    public void setSOSPhoneNumber(Context mContext, SetSOSPhoneReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "setDeviceSOSPhone", paramsJson, ReqCategory.DEVICE_SET_SOS_PHONE, callback, showLoading, loadingTitle);
    }

    /**
     * Takes the plain BaseDeviceReqModel; the reply goes through parseNoBodyDataResponse, so
     * success carries null.
     */
    @Override
    public void monitor(Context mContext, BaseDeviceReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "monitor", paramsJson, ReqCategory.DEVICE_MONITOR, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under call with a CallReqModel; success carries null through parseNoBodyDataResponse.
     */
    @Override
    public void call(Context mContext, CallReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "call", paramsJson, ReqCategory.DEVICE_CALL, callback, showLoading, loadingTitle);

    }

    /**
     * Reads the device settings; parseConfigurationData maps data to a single DeviceConfiguration
     * that is passed to onSuccess.
     */
    @Override
    public void getDeviceConfiguration(Context mContext, BaseDeviceReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "getDeviceConfiguration", paramsJson, ReqCategory.DEVICE_CONFIGURATION, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under find with the plain BaseDeviceReqModel; success carries null.
     */
    @Override
    public void find(Context mContext, BaseDeviceReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "find", paramsJson, ReqCategory.DEVICE_FIND, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under setReming; success carries null. The stored reminders are fetched with
     * getReming.
     */
    @Override
    public void setReming(Context mContext, SetRemingReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "setReming", paramsJson, ReqCategory.DEVICE_SET_REMING, callback, showLoading, loadingTitle);
    }

    /**
     * The reply goes to parseGetRemingData, so on success onSuccess receives a list of
     * DeviceReming.
     */
    @Override
    public void getReming(Context mContext, BaseDeviceReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "getReming", paramsJson, ReqCategory.DEVICE_GET_REMING, callback, showLoading, loadingTitle);
    }

    /**
     * Sends the same SetRemingReqModel type as setReming; only the key deleteReming and its
     * category tell the two requests apart.
     */
    @Override
    public void deleteReming(Context mContext, SetRemingReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "deleteReming", paramsJson, ReqCategory.DEVICE_DELETE_REMING, callback, showLoading, loadingTitle);
    }

    /**
     * The five control setters from here on share SetControlReqModel and differ only in key and
     * category. Their keys, such as lowbatControl, drop the set prefix of the method names, and
     * they all reach the grouped branch of parseJsonResponse.
     */
    @Override
    public void setLowbatControl(Context mContext, SetControlReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "lowbatControl", paramsJson, ReqCategory.DEVICE_LOWBAT_CONTROL, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under sosSmsControl; the reply reaches parseNoBodyDataResponse through the grouped
     * branch.
     */
    @Override
    public void setSOSMSControl(Context mContext, SetControlReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "sosSmsControl", paramsJson, ReqCategory.DEVICE_SOS_SMS_CONTROL, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under removeControl; the reply reaches parseNoBodyDataResponse through the grouped
     * branch.
     */
    @Override
    public void setRemoveControl(Context mContext, SetControlReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "removeControl", paramsJson, ReqCategory.DEVICE_REMOVE_CONTROL, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under falldownControl; the reply reaches parseNoBodyDataResponse through the grouped
     * branch.
     */
    @Override
    public void setFalldownControl(Context mContext, SetControlReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "falldownControl", paramsJson, ReqCategory.DEVICE_FALLDOWN_CONTROL, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under pedoControl; the reply reaches parseNoBodyDataResponse through the grouped
     * branch.
     */
    @Override
    public void setPedoControl(Context mContext, SetControlReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "pedoControl", paramsJson, ReqCategory.DEVICE_PEDO_CONTROL, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under setSilenceTime with DEVICE_SILENCE_TIME_SET; success carries null.
     */
    @Override
    public void setSilenceTime(Context mContext, SetSilenceTimeReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "setSilenceTime", paramsJson, ReqCategory.DEVICE_SILENCE_TIME_SET, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under setWalkTime with DEVICE_WALK_TIME_SET; success carries null.
     */
    @Override
    public void setWalkTime(Context mContext, SetWalkTimeReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "setWalkTime", paramsJson, ReqCategory.DEVICE_WALK_TIME_SET, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under setSleepTime with DEVICE_SLEEP_TIME_SET; success carries null.
     */
    @Override
    public void setSleepTime(Context mContext, SetSleepTimeReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "setSleepTime", paramsJson, ReqCategory.DEVICE_SLEEP_TIME_SET, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under pwdControl. The whole serialized model, including every field, is written to the
     * log by requestECellServer.
     */
    @Override
    public void setPwdControl(Context mContext, SetPwdControlReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "pwdControl", paramsJson, ReqCategory.DEVICE_PWD_CONTROL, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under updateDeviceInfo; success carries null, so callers wanting the stored values
     * must request them separately.
     */
    @Override
    public void updateDeviceInfo(Context mContext, UpdateDeviceInfoReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "updateDeviceInfo", paramsJson, ReqCategory.DEVICE_UPDATE_INFO, callback, showLoading, loadingTitle);
    }

    /**
     * The key setBootOff is paired with BOOT_OFF_SETTING, which, unlike most categories here, has
     * no DEVICE_ prefix.
     */
    @Override
    public void setBootOffControl(Context mContext, SetBootOffReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "setBootOff", paramsJson, ReqCategory.BOOT_OFF_SETTING, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under remotePicture; the reply only confirms the command, so success carries null.
     */
    @Override
    public void takeRemotePicture(Context mContext, BaseDeviceReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "remotePicture", paramsJson, ReqCategory.DEVICE_REMOTE_PICTURE, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under getDeviceFuncList; parseGetDeviceFuncList turns data into a list of DeviceFunc
     * for onSuccess.
     */
    @Override
    public void getDeviceFuncListByBrandId(Context mContext, GetDeviceFuncListReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "getDeviceFuncList", paramsJson, ReqCategory.DEVICE_GET_FUNC_LIST, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under callDeviceVideo; success carries null through the grouped branch.
     */
    @Override
    public void callDeviceVideo(Context mContext, BaseDeviceReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "callDeviceVideo", paramsJson, ReqCategory.DEVICE_VIDEO_CALL, callback, showLoading, loadingTitle);
    }

    /**
     * Takes BaseLocatorReq instead of a device model; success carries null through
     * parseNoBodyDataResponse.
     */
    @Override
    public void setLocatorCommand(Context mContext, BaseLocatorReq reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "setLocatorCommand", paramsJson, ReqCategory.LOCATOR_COMMAND_SET, callback, showLoading, loadingTitle);
    }

    /**
     * Posts under setHrtstartControl; success carries null through the grouped branch.
     */
    @Override
    public void setHrtstartControl(Context mContext, SetHrtstartReqModel reqModel, OperationCallback callback, boolean showLoading, String loadingTitle) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(reqModel);
        requestECellServer(mContext, "setHrtstartControl", paramsJson, ReqCategory.DEVICE_HRTSTART_CONTROL, callback, showLoading, loadingTitle);
    }


    /**
     * Central request path for every public operation. The reqkey is not sent to the server; it
     * only picks the parser in parseJsonResponse. A key with no branch there means the reply is
     * logged but the caller gets neither onSuccess nor onFailure. The category is the only
     * request-specific value passed to ECellNetClient besides the JSON.
     */
    private void requestECellServer(final Context context, final String reqkey, final String paramsJson, ReqCategory category, final OperationCallback callback, final boolean showLoading, final String loadingTitle) {
        // Writes the full serialized request model to the log before any connectivity check.
        L.e("====request paramsJson: " + paramsJson);
        // Connectivity is checked only when a loading HUD was asked for. With showLoading false
        // the request is posted even when offline, and any failure arrives through onError. When
        // the check fails, a toast is shown and the callback receives onNetWorkError.
        if (showLoading && !NetwordUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络不给力,请检查网络设置.", Toast.LENGTH_LONG).show();
            callback.onNetWorkError();
        } else {
            // The anonymous callback captures context, reqkey, callback, showLoading and
            // loadingTitle, which is why those parameters are final; category is used only here,
            // outside it.
            ECellNetClient.postJson(category, paramsJson, new StringCallback() {
                // The HUD this request showed, taken in onBefore. It stays null when showLoading
                // is false, so every use of it is guarded by showLoading.
                private KProgressHUD requestHud;

                // Runs before the request is sent. The shared hud is copied into requestHud right
                // after showProgress so this request keeps its own HUD even when a later request
                // overwrites the field.
                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    if (showLoading) {
                        showProgress(context, loadingTitle);
                        requestHud = hud;
                    }
                }

                // Every failure reported here goes to onNetWorkError, the same callback as the
                // offline check, and onFailure is not called on this path. The callback runs
                // before the error is logged.
                @Override
                public void onError(Call call, Exception e, int id) {
                    callback.onNetWorkError();
                    if (e != null) {
                        // A null exception message is logged as the literal text null.
                        String errorStr = e.getMessage() == null ? "null" : e.getMessage();
                        L.e(errorStr);
                    } else {
                        L.e("onError(Call call, Exception e) e is null");
                    }
                }

                // The body is logged here and again in parseJsonResponse. Parsing and the caller's
                // callback finish before onAfter dismisses the HUD.
                @Override
                public void onResponse(String rawJsonResponse, int id) {
                    L.e("rawJsonResponse ==" + rawJsonResponse);
                    parseJsonResponse(context, rawJsonResponse, reqkey, callback);
                }

                // Runs after onResponse or onError, so the HUD closes whichever way the request
                // ended.
                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    // Dismisses the HUD this request showed, and clears the shared field if it
                    // still holds that HUD.
                    if (showLoading) {
                        requestHud.dismiss();
                        // Example: request A shows HUD a, then request B shows HUD b and
                        // showProgress dismisses a. When A finishes, hud is b, so the field is
                        // left alone. When B finishes, hud equals b and is reset to null.
                        if (hud == requestHud) {
                            hud = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Keeps at most one HUD from this class visible: a still-showing previous HUD is dismissed
     * before the new one is built and stored in hud. The HUD is cancellable, but closing it does
     * not cancel the request here, so the callback still fires later.
     */
    private void showProgress(Context context, String loadingTitle) {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(loadingTitle)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    /**
     * Throws for a body that is not a JSON object, such as an array or plain text; every parser
     * turns that into the generic failure.
     */
    private JSONObject getJsonFromString(String rawJsonResponse) throws Exception {
        return new JSONObject(rawJsonResponse);
    }

    /**
     * getString returns a numeric code as text, so both 1 and "1" parse to 1, while a missing code
     * or a value such as 1.0 makes parseInt or getString throw.
     */
    private int getCodeFromJson(JSONObject jsonObject) throws Exception {
        return Integer.parseInt(jsonObject.getString("code"));
    }

    /**
     * A missing msg throws. Every parser reads msg before testing code, so a reply with code 1 but
     * no msg still ends in the generic failure rather than success.
     */
    private String getMsgFromJson(JSONObject jsonObject) throws Exception {
        return jsonObject.getString("msg");
    }

    /**
     * Returns the data value as text, so a JSON array or object comes back as JSON text ready for
     * Gson. A missing data key throws, which only matters to the parsers that read data.
     */
    private String getDataFromJson(JSONObject jsonObject) throws Exception {
        return jsonObject.getString("data");
    }

    /**
     * Dispatches on the key chosen by the public method. Keys not matched by any branch fall
     * through with no callback, so a new operation needs its key added here. Many keys share
     * parseNoBodyDataResponse because their replies need nothing beyond code and msg.
     */
    private void parseJsonResponse(Context context, String rawJsonResponse, String reqkey, OperationCallback callback) {
        L.d("rawJsonResponse ==== " + rawJsonResponse);
        if ("addDevice".equals(reqkey)) {
            parseAddDeviceData(context, rawJsonResponse, callback);
        } else if ("findDeviceByLike".equals(reqkey)) {
            parseFindDeviceByLikeData(context, rawJsonResponse, callback);
        } else if ("getDevicePosition".equals(reqkey)) {
            parseGetDevicePositionData(context, rawJsonResponse, callback);
        } else if ("reset".equals(reqkey)) {
            parseResetDeviceData(context, rawJsonResponse, callback);
        } else if ("restart".equals(reqkey)) {
            parseRestartDeviceData(context, rawJsonResponse, callback);
        } else if ("close".equals(reqkey)) {
            parseCloseDeviceData(context, rawJsonResponse, callback);
        } else if ("setPhoneBook".equals(reqkey)) {
            parseSetDevicePhoneBookData(context, rawJsonResponse, callback);
        } else if ("setWhiteList".equals(reqkey)) {
            parseSetDeviceWhiteListData(context, rawJsonResponse, callback);
        } else if ("getDevicePhoneBook".equals(reqkey)) {
            parseGetDevicePhoneBookData(context, rawJsonResponse, callback);
        } else if ("updateDeviceNick".equals(reqkey)) {
            parseUpdateDeviceNickData(context, rawJsonResponse, callback);
        } else if ("setDeviceUploadInterval".equals(reqkey)) {
            parseNoBodyDataResponse(context, rawJsonResponse, callback);
        } else if ("setDeviceCenterPhone".equals(reqkey)) {
            parseNoBodyDataResponse(context, rawJsonResponse, callback);
        } else if ("setDeviceSOSPhone".equals(reqkey)) {
            parseNoBodyDataResponse(context, rawJsonResponse, callback);
        } else if ("monitor".equals(reqkey)) {
            parseNoBodyDataResponse(context, rawJsonResponse, callback);
        } else if ("call".equals(reqkey)) {
            parseNoBodyDataResponse(context, rawJsonResponse, callback);
        } else if ("getDeviceConfiguration".equals(reqkey)) {
            parseConfigurationData(context, rawJsonResponse, callback);
        } else if ("find".equals(reqkey)) {
            parseNoBodyDataResponse(context, rawJsonResponse, callback);
        } else if ("setReming".equals(reqkey)) {
            parseNoBodyDataResponse(context, rawJsonResponse, callback);
        } else if ("getReming".equals(reqkey)) {
            parseGetRemingData(context, rawJsonResponse, callback);
        } else if ("deleteReming".equals(reqkey)) {
            parseNoBodyDataResponse(context, rawJsonResponse, callback);
        } else if ("getDeviceFuncList".equals(reqkey)) {
            parseGetDeviceFuncList(context, rawJsonResponse, callback);
        } else if ("setLocatorCommand".equals(reqkey)) {
            parseNoBodyDataResponse(context, rawJsonResponse, callback);
        } else if ("lowbatControl".equals(reqkey) || "sosSmsControl".equals(reqkey) || "removeControl".equals(reqkey) ||
                "falldownControl".equals(reqkey) || "pedoControl".equals(reqkey) || "setSilenceTime".equals(reqkey) ||
                "setWalkTime".equals(reqkey) || "setSleepTime".equals(reqkey) || "pwdControl".equals(reqkey) ||
                "updateDeviceInfo".equals(reqkey) || "setBootOff".equals(reqkey) || "setHrtstartControl".equals(reqkey)
                || "remotePicture".equals(reqkey) || "callDeviceVideo".equals(reqkey)) {
            // Fourteen keys, from the control setters, the time setters, updateDeviceInfo,
            // setBootOff, remotePicture and callDeviceVideo, end here and report success as null.
            parseNoBodyDataResponse(context, rawJsonResponse, callback);
        }

    }

    /**
     * Pattern shared by all parsers: code 1 leads to onSuccess with the mapped data, any other
     * code leads to onFailure(msg, code), and code 1000 also triggers sendBroadCast. Any exception
     * gives onFailure with the R.string.failure text and a null code, so callers must accept a
     * null code.
     */
    private void parseGetDeviceFuncList(Context context, String rawJsonResponse, OperationCallback callback) {
        try {
            JSONObject jsonObject = getJsonFromString(rawJsonResponse);
            int code = getCodeFromJson(jsonObject);
            String msg = getMsgFromJson(jsonObject);
            if (code == 1) {
                String data = getDataFromJson(jsonObject);
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // DeviceFunc objects instead of generic maps.
                Type type = new TypeToken<List<DeviceFunc>>() {}.getType();
                List<DeviceFunc> deviceFuncList = new Gson().fromJson(data, type);
                callback.onSuccess(deviceFuncList);
            } else {
                callback.onFailure(msg, code);
                // onFailure is called before the broadcast, so the caller sees the failure first
                // even for code 1000.
                if (code == 1000) {
                    sendBroadCast(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This also catches exceptions thrown by the caller's own onSuccess or onFailure, so
            // onFailure can follow a callback that has already run.
            callback.onFailure(context.getString(R.string.failure), null);
        }
    }

    /**
     * Same flow as parseGetDeviceFuncList, with data mapped to a list of DeviceReming.
     */
    private void parseGetRemingData(Context context, String rawJsonResponse, OperationCallback callback) {
        try {
            JSONObject jsonObject = getJsonFromString(rawJsonResponse);
            int code = getCodeFromJson(jsonObject);
            String msg = getMsgFromJson(jsonObject);
            if (code == 1) {
                String data = getDataFromJson(jsonObject);
                Type type = new TypeToken<List<DeviceReming>>() {}.getType();
                List<DeviceReming> deviceRemingList = new Gson().fromJson(data, type);
                callback.onSuccess(deviceRemingList);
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
     * data holds one object, so a Class literal is enough for Gson and no TypeToken is needed.
     */
    private void parseConfigurationData(Context context, String rawJsonResponse, OperationCallback callback) {
        try {
            JSONObject jsonObject = getJsonFromString(rawJsonResponse);
            int code = getCodeFromJson(jsonObject);
            String msg = getMsgFromJson(jsonObject);
            if (code == 1) {
                String data = getDataFromJson(jsonObject);
                DeviceConfiguration configuration = new Gson().fromJson(data, DeviceConfiguration.class);
                callback.onSuccess(configuration);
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
     * data is never read, so success calls onSuccess(null) even when the server includes data.
     */
    private void parseNoBodyDataResponse(Context context, String rawJsonResponse, OperationCallback callback) {
        try {
            JSONObject jsonObject = getJsonFromString(rawJsonResponse);
            int code = getCodeFromJson(jsonObject);
            String msg = getMsgFromJson(jsonObject);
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
     * Same steps as parseNoBodyDataResponse; success passes null.
     */
    private void parseUpdateDeviceNickData(Context context, String rawJsonResponse, OperationCallback callback) {
        try {
            JSONObject jsonObject = getJsonFromString(rawJsonResponse);
            int code = getCodeFromJson(jsonObject);
            String msg = getMsgFromJson(jsonObject);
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
     * Same flow as the other list parsers, with data mapped to a list of PhoneBook.
     */
    private void parseGetDevicePhoneBookData(Context context, String rawJsonResponse, OperationCallback callback) {
        try {
            JSONObject jsonObject = getJsonFromString(rawJsonResponse);
            int code = getCodeFromJson(jsonObject);
            String msg = getMsgFromJson(jsonObject);
            if (code == 1) {
                String data = getDataFromJson(jsonObject);
                Type type = new TypeToken<List<PhoneBook>>() {}.getType();
                List<PhoneBook> phoneBookList = new Gson().fromJson(data, type);
                callback.onSuccess(phoneBookList);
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
     * Same steps as parseNoBodyDataResponse; success passes null.
     */
    private void parseSetDeviceWhiteListData(Context context, String rawJsonResponse, OperationCallback callback) {
        try {
            JSONObject jsonObject = getJsonFromString(rawJsonResponse);
            int code = getCodeFromJson(jsonObject);
            String msg = getMsgFromJson(jsonObject);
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
     * Same steps as parseNoBodyDataResponse; success passes null.
     */
    private void parseSetDevicePhoneBookData(Context context, String rawJsonResponse, OperationCallback callback) {
        try {
            JSONObject jsonObject = getJsonFromString(rawJsonResponse);
            int code = getCodeFromJson(jsonObject);
            String msg = getMsgFromJson(jsonObject);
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
     * Same steps as parseNoBodyDataResponse; success passes null.
     */
    private void parseCloseDeviceData(Context context, String rawJsonResponse, OperationCallback callback) {
        try {
            JSONObject jsonObject = getJsonFromString(rawJsonResponse);
            int code = getCodeFromJson(jsonObject);
            String msg = getMsgFromJson(jsonObject);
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
     * Same steps as parseNoBodyDataResponse; success passes null.
     */
    private void parseRestartDeviceData(Context context, String rawJsonResponse, OperationCallback callback) {
        try {
            JSONObject jsonObject = getJsonFromString(rawJsonResponse);
            int code = getCodeFromJson(jsonObject);
            String msg = getMsgFromJson(jsonObject);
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
     * Same steps as parseNoBodyDataResponse; success passes null.
     */
    private void parseResetDeviceData(Context context, String rawJsonResponse, OperationCallback callback) {
        try {
            JSONObject jsonObject = getJsonFromString(rawJsonResponse);
            int code = getCodeFromJson(jsonObject);
            String msg = getMsgFromJson(jsonObject);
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
     * Success passes null; the data field of the position reply is not read here.
     */
    private void parseGetDevicePositionData(Context context, String rawJsonResponse, OperationCallback callback) {
        try {
            JSONObject jsonObject = getJsonFromString(rawJsonResponse);
            int code = getCodeFromJson(jsonObject);
            String msg = getMsgFromJson(jsonObject);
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
     * Same steps as parseNoBodyDataResponse; success passes null.
     */
    private void parseAddDeviceData(Context context, String rawJsonResponse, OperationCallback callback) {
        try {
            JSONObject jsonObject = getJsonFromString(rawJsonResponse);
            int code = getCodeFromJson(jsonObject);
            String msg = getMsgFromJson(jsonObject);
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
     * Maps data to a list of DeviceInfo for onSuccess, using the same code, msg and 1000 handling
     * as the other parsers.
     */
    private void parseFindDeviceByLikeData(Context context, String rawJsonResponse, OperationCallback callback) {
        try {
            JSONObject jsonObject = getJsonFromString(rawJsonResponse);
            int code = getCodeFromJson(jsonObject);
            String msg = getMsgFromJson(jsonObject);
            if (code == 1) {
                String data = getDataFromJson(jsonObject);
                List<DeviceInfo> deviceInfoList = null;
                if (data != null) {
                    // The TypeToken names ArrayList, so Gson builds an ArrayList rather than
                    // choosing its own List type.
                    Type type = new TypeToken<ArrayList<DeviceInfo>>(){}.getType();
                    deviceInfoList = new Gson().fromJson(data, type);
                }
                callback.onSuccess(deviceInfoList);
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
     * Sends an implicit broadcast that carries only the action and no extras. Nothing in this
     * class receives it, so whatever handles code 1000 must register for this exact action.
     */
    protected void sendBroadCast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.ecell.watch.token.expire");
        context.sendBroadcast(intent);
    }
}
