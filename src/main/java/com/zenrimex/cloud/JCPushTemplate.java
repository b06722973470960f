/*
 * Builds push-notification settings as one flat JSON object whose dotted keys name the provider
 * prefix (MiPush, HMSPush or GCM) and a setting, and keeps its serialised string for getData. Each
 * init method replaces the stored string, so only the last successful call counts; a call that
 * throws returns early and leaves the earlier value in place. The call and text templates hold
 * ${...} placeholders as literal text, and their payload and message values are themselves JSON
 * text built by string concatenation and stored as string values.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class JCPushTemplate {
    private static final String TAG = JCPushTemplate.class.getSimpleName();

    /**
     * Provider codes for initWithCall and initWithText; any other value produces the empty object
     * "{}".
     */
    public static final int XIAOMI = 0;
    public static final int HUAWEI = 1;
    public static final int GCM = 2;

    /**
     * With SOURCE retention the annotation is dropped at compile time, so it only marks the int
     * parameters and checks nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PushManufacturer {
    }


    /**
     * Stays null until an init method completes.
     */
    private String mData;

    /**
     * Registration settings for one provider; exceptions are caught, logged, and leave mData
     * unchanged.
     */
    public void initWithMiPush(String appId, String regId) {
        JSONObject root = new JSONObject();
        try {
            root.put("Notify.MiPush.AppId", appId);
            root.put("Notify.MiPush.RegId", regId);
        } catch (Exception e) {
            e.printStackTrace();
            JCLog.error(TAG, "生成小米推送失败");
            return;
        }
        mData = root.toString();
    }

    public void initWithHmsPush(String appId, String token) {
        JSONObject root = new JSONObject();
        try {
            root.put("Notify.HMSPush.AppId", appId);
            root.put("Notify.HMSPush.Token", token);
        } catch (Exception e) {
            e.printStackTrace();
            JCLog.error(TAG, "生成华为推送失败");
            return;
        }
        mData = root.toString();
    }

    public void initWithGCM(String senderId, String regId) {
        JSONObject root = new JSONObject();
        try {
            root.put("Notify.GCM.SenderId", senderId);
            root.put("Notify.GCM.RegId", regId);
        } catch (Exception e) {
            e.printStackTrace();
            JCLog.error(TAG, "生成GCM推送失败");
            return;
        }
        mData = root.toString();
    }

    /**
     * Invite settings per provider: Expiration is 14 * 24 * 3600 = 1209600 as a string,
     * ResendCount is 5 for MiPush and HMSPush and 10 for GCM, and ResendTimeout is 10 for all.
     */
    public void initWithCall(@PushManufacturer int type, String displayName, String displayText, String receiver) {
        JSONObject root = new JSONObject();
        if (type == XIAOMI) {
            try {
                // displayName goes through escape, so Ann "A" becomes Ann \"A\" inside the
                // payload's "to" value.
                String payload = "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\",\"to\":\"" + escape(displayName) + "\",\"resend\":\"${ResendIndex}\"}";
                root.put("Notify.MiPush.Invite.Payload", payload);
                root.put("Notify.MiPush.Invite.Expiration", String.valueOf(14 * 24 * 3600));
                root.put("Notify.MiPush.Invite.Title", "${Caller}");
                root.put("Notify.MiPush.Invite.Description", displayText);
                // MiPush takes receiver as PassThrough, while HMSPush below always uses "1".
                root.put("Notify.MiPush.Invite.PassThrough", receiver);
                root.put("Notify.MiPush.Invite.ResendCount", "5");
                root.put("Notify.MiPush.Invite.ResendTimeout", "10");
            } catch (Exception e) {
                e.printStackTrace();
                JCLog.error(TAG, "生成呼叫参数失败");
                return;
            }
        } else if (type == HUAWEI) {
            try {
                String payload = "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\",\"to\":\"" + escape(displayName) + "\",\"resend\":\"${ResendIndex}\"}";
                root.put("Notify.HMSPush.Invite.Payload", payload);
                root.put("Notify.HMSPush.Invite.Expiration", String.valueOf(14 * 24 * 3600));
                root.put("Notify.HMSPush.Invite.AndroidMessage", "{\"notification_title\":\"${Caller}\",\"notification_content\":\"" + displayText + "\",\"doings\":\"1\"}");
                root.put("Notify.HMSPush.Invite.PassThrough", "1");
                root.put("Notify.HMSPush.Invite.Priority", "0");
                root.put("Notify.HMSPush.Invite.CacheMode", "1");
                root.put("Notify.HMSPush.Invite.MsgType", "-1");
                root.put("Notify.HMSPush.Invite.UserType", "0");
                root.put("Notify.HMSPush.Invite.ResendCount", "5");
                root.put("Notify.HMSPush.Invite.ResendTimeout", "10");
            } catch (Exception e) {
                e.printStackTrace();
                JCLog.error(TAG, "生成呼叫参数失败");
                return;
            }
        } else if (type == GCM) {
            try {
                String payload = "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\",\"to\":\"" + escape(displayName) + "\",\"resend\":\"${ResendIndex}\"}";
                root.put("Notify.GCM.Invite.Payload", payload);
                root.put("Notify.GCM.Invite.Expiration", String.valueOf(14 * 24 * 3600));
                root.put("Notify.GCM.Invite.ResendCount", "10");
                root.put("Notify.GCM.Invite.ResendTimeout", "10");
            } catch (Exception e) {
                e.printStackTrace();
                JCLog.error(TAG, "生成呼叫参数失败");
                return;
            }
        }
        // An unrecognised type leaves root empty, so mData becomes "{}".
        mData = root.toString();
    }

    /**
     * sessionId is part of every key, so settings are per session, e.g. "s1" gives
     * "Notify.MiPush.Message.Info.s1.Title".
     */
    public void initWithText(@PushManufacturer int type, String displayName, String sessionId, String displayText, String receiver) {
        JSONObject root = new JSONObject();
        try {
            if (type == XIAOMI) {
                root.put("Notify.MiPush.Message.Info." + sessionId + ".Title", "${Sender}");
                // An empty displayText falls back to the ${Text} placeholder; otherwise the given
                // text is used.
                root.put("Notify.MiPush.Message.Info." + sessionId + ".Description", TextUtils.isEmpty(displayText) ? "${Text}" : displayText);
                String payload = "{\"sender\": \"${Sender}\",\"text\":" + (TextUtils.isEmpty(displayText) ? "\"${Text}\"" : "\"" + escape(displayText) + "\"") + ",\"to\":\"" + escape(displayName) + "\"}";
                root.put("Notify.MiPush.Message.Info." + sessionId + ".Payload", payload);
                root.put("Notify.MiPush.Message.Info." + sessionId + ".Expiration", String.valueOf(14 * 24 * 3600));
                root.put("Notify.MiPush.Message.Info." + sessionId + ".PassThrough", receiver);
            } else if (type == HUAWEI) {
                String payload = "{\"sender\":\"${Sender}\",\"text\":" + (TextUtils.isEmpty(displayText) ? "\"${Text}\"" : "\"" + escape(displayText) + "\"") + ",\"to\":\"" + escape(displayName) + "\"}";
                root.put("Notify.HMSPush.Message.Info." + sessionId + ".Payload", payload);
                root.put("Notify.HMSPush.Message.Info." + sessionId + ".Expiration", String.valueOf(14 * 24 * 3600));
                root.put("Notify.HMSPush.Message.Info." + sessionId + ".AndroidMessage", "{\"notification_title\":\"${Sender}\",\"notification_content\":" + (TextUtils.isEmpty(displayText) ? "\"${Text}\"" : "\"" + escape(displayText) + "\"") + ", \"doings\":\"1\"}");
                root.put("Notify.HMSPush.Message.Info." + sessionId + ".PassThrough", "1");
            } else if (type == GCM) {
                // The GCM payload always uses the ${Text} placeholder, ignores displayText, and
                // adds a ${ResendIndex} field.
                String payload = "{\"sender\":\"${Sender}\",\"text\":\"${Text}\",\"to\":\"" + displayName + "\",\"resend\":\"${ResendIndex}\"}";
                root.put("Notify.GCM.Message.Info." + sessionId + ".Payload", payload);
                root.put("Notify.GCM.Message.Info." + sessionId + ".Expiration", String.valueOf(14 * 24 * 3600));
                root.put("Notify.GCM.Message.Info." + sessionId + ".ResendCount", "5");
                root.put("Notify.GCM.Message.Info." + sessionId + ".ResendTimeout", "20");
                root.put("Notify.GCM.Message.Info." + sessionId + ".PassThrough", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            JCLog.error(TAG, "生成呼叫参数失败");
            return;
        }
        mData = root.toString();
    }

    public String getData() {
        return mData;
    }

    /**
     * String.valueOf turns null into "null", quote adds surrounding quotes and escapes, and the
     * substring strips the outer quotes, e.g. a"b returns a\"b.
     */
    private static String escape(String s) {
        String quoted = JSONObject.quote(String.valueOf(s));
        return quoted.substring(1, quoted.length() - 1);
    }
}
