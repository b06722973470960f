/*
 * Tracks one pending engine operation matched by cookie and type; only group info is handled. A
 * refresh success triggers a properties request and parks the refresh payload in info. The
 * properties reply is then merged into a final success notify. Failures become a refresh-failure
 * notify.
 */
package com.zenrimex.cloud;

import com.justalk.cloud.lemon.Mtc;
import com.justalk.cloud.lemon.MtcGroup;

import org.json.JSONException;
import org.json.JSONObject;

class MtcWrapOperation {

    final static int OPERATION_TYPE_GROUP_INFO = 0;

    int cookie;
    int type;

    boolean finish;

    JCParam.GroupFetch groupFetchParms;

    String info;
    JCNotify notify;

    /**
     * Returns true only when cookie and type match; finish and notify then hold the outcome.
     */
    boolean deal(int cookie, String name, String param) {
        if (this.cookie == cookie && type == OPERATION_TYPE_GROUP_INFO) {
            finish = dealGroupInfo(name, param);
            return true;
        }
        return false;
    }

    // Returns false only while waiting for the group properties after a successful refresh
    private boolean dealGroupInfo(String name, String param) {
        boolean finish = true;
        if ("MtcGroupRefreshOkNotification".equals(name)) {
            // Requests properties under the same cookie, so the reply comes back through deal. If
            // the request fails, a refresh failure with reason 2002 is built instead.
            long r = MtcGroup.Mtc_GroupGetProperties(cookie, groupFetchParms.groupId);
            if (Mtc.ZOK != r) {
                notifyRefreshFail(2002);
            } else {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("MtcGroupRefreshOkNotification", param);
                    info = jsonObj.toString();
                    finish = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyRefreshFail(2002);
                }
            }
        } else if ("MtcGroupRefreshDidFailNotification".equals(name)) {
            notify = JCNotify.create(name, cookie, param);
        } else if ("MtcGroupGetPropertiesOkNotification".equals(name)) {
            try {
                JSONObject jsonObj = new JSONObject(info);
                JSONObject jsonObj1 = new JSONObject(jsonObj.optString(
                        "MtcGroupRefreshOkNotification"));
                JSONObject jsonObj2 = new JSONObject(param);
                JSONObject jsonObj3 = jsonObj2.optJSONObject("Properties");
                // Copies the group's Name property into the saved refresh payload as DisplayName.
                jsonObj1.put("DisplayName", jsonObj3.optString("Name"));
                notify = JCNotify.create("MtcGroupRefreshOkNotification", cookie, jsonObj1.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                notifyRefreshFail(2002);
            }
        } else if ("MtcGroupGetPropertiesDidFailNotification".equals(name)) {
            // Either step's failure reaches listeners under the single refresh-failure name.
            notify = JCNotify.create("MtcGroupRefreshDidFailNotification", cookie, param);
        }
        return finish;
    }

    private void notifyRefreshFail(int reasonCode) {
        JSONObject jsonObj = new JSONObject();
        // A JSONException here only skips the remaining fields; the notify is still built.
        try {
            jsonObj.put("RidType", 0);
            jsonObj.put("Rid", groupFetchParms.groupId);
            jsonObj.put("ReasonCode", reasonCode);
            jsonObj.put("ReasonDetail", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notify = JCNotify.create("MtcGroupRefreshDidFailNotification", cookie, jsonObj.toString());
    }
}
