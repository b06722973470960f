/*
 * Turns doodle actions into the engine's string form and back, and passes locally generated
 * actions to the callback. stringFromDoodleAction builds a JSON parameter object and loads it,
 * with the point list, into a native action handle from DoodleEngine. It then prints that handle
 * to a string and deletes it. doodleActionFromString parses a string into a handle, reads its JSON
 * parameters and path into a JCDoodleAction.Builder, hands the result to the weakly held
 * interactor and deletes the handle. The writer leaves out the fields the reader fills with
 * defaults.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JCDoodleImpl extends JCDoodle {

    /**
     * Held weakly, so the interactor can be collected without being unbound; received actions then
     * go nowhere.
     */
    private WeakReference<JCDoodleInteractor> mDoodleInteractorRef;
    private JCDoodleCallback mDoodleCallback;
    private DoodleEngine mDoodleEngine;

    JCDoodleImpl(JCDoodleCallback doodleCallback, DoodleEngine doodleEngine) {
        mDoodleCallback = doodleCallback;
        mDoodleEngine = doodleEngine;
    }

    @Override
    protected void destroyObj() {
        // Only the callback is released; generateDoodleAction dereferences it, so it must not run
        // after this.
        mDoodleCallback = null;
    }

    @Override
    public void bindDoodleInteractor(JCDoodleInteractor interactor) {
        mDoodleInteractorRef = new WeakReference<>(interactor);
    }

    @Override
    public void generateDoodleAction(JCDoodleAction action) {
        mDoodleCallback.onDoodleActionGenerated(action);
    }

    @Override
    public String stringFromDoodleAction(JCDoodleAction action) {
        if (action == null) {
            return null;
        }
        int type = action.getActionType();
        // 255: action type not set
        if (type == 255) {
            // Fails fast rather than sending an action whose type was never set.
            throw new RuntimeException("please set actionType and other parameters first!");
        }

        JSONObject actionParms = new JSONObject();
        try {
            actionParms.put("MtcDoodleActionTypeKey", type);
            // An empty user id is left out, and the reader's optString turns it back into "".
            if (!TextUtils.isEmpty(action.getUserId())) {
                actionParms.put("MtcDoodleUserUriKey", action.getUserId());
            }
            actionParms.put("MtcDoodlePageIdKey", action.getPageId());

            JSONObject brushParms = new JSONObject();
            // Color 0 and a width of 0 or less are left out, and the reader defaults both to 0, so
            // a width of -2 reads back as 0.
            if (action.getPaintColor() != 0) {
                brushParms.put("MtcDoodleColorKey", action.getPaintColor());
            }
            if (action.getPaintStrokeWidth() > 0) {
                brushParms.put("MtcDoodleWidthKey", action.getPaintStrokeWidth());
            }

            // The brush object is always written, even when empty, because the reader fetches it
            // with getJSONObject, which throws if it is absent.
            actionParms.put("MtcDoodleBrushKey", brushParms);

            JSONObject otherParms = new JSONObject();
            // 262: sticker action
            if (type == 262) {
                JSONObject stickerContent = new JSONObject();
                stickerContent.put("emoji_unicode", action.getStickerUnicode());
                stickerContent.put("name", action.getStickerName());
                stickerContent.put("x", action.getStickerX());
                stickerContent.put("y", action.getStickerY());
                stickerContent.put("width", action.getStickerWidth());
                stickerContent.put("height", action.getStickerHeight());
                stickerContent.put("rotate", action.getStickerRotate());
                // The sticker fields are encoded twice: first into a string under sticker_content,
                // and then the outer object into a string under the content key. The reader undoes
                // this with two tokener passes.
                otherParms.put("sticker_content", stickerContent.toString());
                otherParms.put("sticker_user_define", action.getUserDefine());
                actionParms.put("MtcDoodleContentKey", otherParms.toString());
            } else if (!TextUtils.isEmpty(action.getUserDefine())) {
                actionParms.put("MtcDoodleContentKey", action.getUserDefine());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        long doodleAction = mDoodleEngine.createAction();
        String tempActionParms = actionParms.toString();
        mDoodleEngine.setActionParms(doodleAction, tempActionParms);
        List<List<String>> points = action.getIntervalPointList();
        if (points != null && !points.isEmpty()) {
            for (List<String> temp : points) {
                // Each inner list gives element 0 as an int, passed last, and elements 1 and 2 as
                // floats. A string that is not a number throws NumberFormatException.
                mDoodleEngine.addActionPosition(doodleAction, Float.valueOf(temp.get(1)), Float.valueOf(temp.get(2)),
                        Integer.valueOf(temp.get(0)));
            }
        }
        String actionInfo = mDoodleEngine.printAction(doodleAction);
        Log.d("Doodle","stringFromDoodleAction: " + actionInfo + " parms:" + actionParms.toString());
        // The handle is freed only after printAction has produced the string that is returned.
        mDoodleEngine.deleteAction(doodleAction);
        return actionInfo;
    }

    @Override
    public JCDoodleAction doodleActionFromString(String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        // The finally block deletes this handle on every path, including a JSON failure.
        long doodleAction = mDoodleEngine.parseAction(action);
        try {
            String actionInfo = mDoodleEngine.getActionParms(doodleAction);
            JSONTokener jsonTokener = new JSONTokener(actionInfo);
            JSONObject actionObj = (JSONObject) jsonTokener.nextValue();
            Log.d("Doodle","stringFromDoodleAction: " + action + " actionInfo:" + actionInfo);
            // The type, page id and brush are required; if one is missing, getInt or getJSONObject
            // throws, and the method returns null.
            int type = actionObj.getInt("MtcDoodleActionTypeKey");
            JCDoodleAction.Builder builder = new JCDoodleAction.Builder(type);
            builder.pageId(actionObj.getInt("MtcDoodlePageIdKey"));
            // The user id, width and color may be absent. They then take the empty or zero values
            // that the serializer leaves out.
            builder.userId(actionObj.optString("MtcDoodleUserUriKey"));

            JSONObject jsonBrush = actionObj.getJSONObject("MtcDoodleBrushKey");
            builder.paintStrokeWidth((float) jsonBrush.optDouble("MtcDoodleWidthKey", 0));
            builder.paintColor(jsonBrush.optInt("MtcDoodleColorKey", 0));

            switch (type) {
                // 260, 261: path actions
                case 260:
                case 261:
                    // The path is a JSON array of three-element arrays, and each element is passed
                    // to addActionPoint in stored order.
                    String actionPath = mDoodleEngine.getActionPath(doodleAction);
                    JSONArray jsonArray2 = new JSONArray(actionPath);
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONArray temp = (JSONArray) jsonArray2.get(i);
                        builder.addActionPoint(temp.getString(0), temp.getString(1), temp.getString(2));
                    }
                    break;
                // 262: sticker action
                case 262:
                    String sticker = actionObj.optString("MtcDoodleContentKey");
                    if (!TextUtils.isEmpty(sticker)) {
                        JSONTokener dataJSONTokener = new JSONTokener(sticker);
                        JSONObject stickerJSONObject = (JSONObject) dataJSONTokener.nextValue();
                        String stickerContent =  stickerJSONObject.optString("sticker_content");
                        dataJSONTokener = new JSONTokener(stickerContent);
                        JSONObject jsonSticker = (JSONObject) dataJSONTokener.nextValue();
                        builder.stickerUnicode(jsonSticker.optString("emoji_unicode"));
                        builder.stickerName(jsonSticker.optString("name"));
                        // A missing coordinate yields "", and Float.valueOf then throws
                        // NumberFormatException, which the JSONException handler does not catch.
                        builder.stickerX(Float.valueOf(jsonSticker.optString("x")));
                        builder.stickerY(Float.valueOf(jsonSticker.optString("y")));
                        builder.stickerWidth(Float.valueOf(jsonSticker.optString("width")));
                        builder.stickerHeight(Float.valueOf(jsonSticker.optString("height")));
                        builder.stickerRotate(jsonSticker.optInt("rotate"));
                        builder.userDefine(stickerJSONObject.optString("sticker_user_define"));
                    }
                    break;
                default:
                    // For other types the content string is the user-defined data, or "" when it
                    // is absent.
                    builder.userDefine(actionObj.optString("MtcDoodleContentKey"));
                    break;
            }

            JCDoodleAction item = builder.build();
            JCDoodleInteractor doodleInteractor = getDoodleInteractor();

            // The item is delivered only while the interactor is still reachable, and it is
            // returned either way.
            if (doodleInteractor != null) {
                doodleInteractor.onDoodleReceived(item);
            }

            return item;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            mDoodleEngine.deleteAction(doodleAction);
        }

        // Reached only after a JSONException.
        return null;
    }

    private JCDoodleInteractor getDoodleInteractor() {
        return mDoodleInteractorRef != null ? mDoodleInteractorRef.get() : null;
    }
}
