// Stand-in for the video-call SDK's native doodle engine (com.zenrimex.cloud.DoodleEngine): keeps
// actions by handle, each its parameters (a JSON object as text) and its path of [time, x, y]
// points, and prints or parses an action as the JSON text {"Parms":{...},"Path":[[t,x,y],...]}.
package com.zenrimex.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DoodleEngine {

    private static final String TAG = DoodleEngine.class.getSimpleName();

    private static class Action {
        String parms = "{}";
        JSONArray path = new JSONArray();
    }

    private final Map<Long, Action> actions = new HashMap<>();
    private long nextHandle = 1;

    public long createAction() {
        long handle = nextHandle++;
        actions.put(handle, new Action());
        return handle;
    }

    public void setActionParms(long handle, String parms) {
        Action action = actions.get(handle);
        if (action != null) {
            action.parms = parms;
        }
    }

    public void addActionPosition(long handle, float x, float y, int time) {
        Action action = actions.get(handle);
        if (action != null) {
            try {
                action.path.put(new JSONArray().put(time).put((double) x).put((double) y));
            } catch (JSONException e) {
                JCLog.error(TAG, "addActionPosition " + e);
            }
        }
    }

    /** The action as JSON text, or null for an unknown handle. */
    public String printAction(long handle) {
        Action action = actions.get(handle);
        if (action == null) {
            return null;
        }
        try {
            JSONObject root = new JSONObject();
            root.put("Parms", new JSONObject(action.parms));
            root.put("Path", action.path);
            return root.toString();
        } catch (JSONException e) {
            JCLog.error(TAG, "printAction " + e);
            return null;
        }
    }

    public void deleteAction(long handle) {
        actions.remove(handle);
    }

    /** A new handle for an action printed by printAction; -1 when the text is not one. */
    public long parseAction(String text) {
        try {
            JSONObject root = new JSONObject(text);
            Action action = new Action();
            action.parms = root.getJSONObject("Parms").toString();
            JSONArray path = root.optJSONArray("Path");
            if (path != null) {
                action.path = path;
            }
            long handle = nextHandle++;
            actions.put(handle, action);
            return handle;
        } catch (JSONException e) {
            JCLog.error(TAG, "parseAction " + e);
            return -1;
        }
    }

    /** The parameters as JSON text; "{}" for an unknown handle. */
    public String getActionParms(long handle) {
        Action action = actions.get(handle);
        return action == null ? "{}" : action.parms;
    }

    /** The path as a JSON array of [time, x, y]; "[]" for an unknown handle. */
    public String getActionPath(long handle) {
        Action action = actions.get(handle);
        return action == null ? "[]" : action.path.toString();
    }
}
