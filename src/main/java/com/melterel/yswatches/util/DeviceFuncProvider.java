package com.melterel.yswatches.util;

import android.content.Context;

import com.melterel.network.entity.DeviceFunc;
import com.melterel.yswatches.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The menu functions the app provides itself: the icon of each function command, and the default
 * menu of a member who is a phone user rather than a watch.
 */
public class DeviceFuncProvider {

    private Context context;
    private Map<String, Integer> resIds = new HashMap<>();

    public DeviceFuncProvider(Context context) {
        this.context = context;
        resIds.put("POSITION_CMD", R.mipmap.ic_func_position);
        resIds.put("VIEW_TRACK_CMD", R.mipmap.ic_func_track);
        resIds.put("MONITOR_CMD", R.mipmap.ic_func_monitor);
        resIds.put("CALL_CMD", R.mipmap.ic_func_call);
        resIds.put("HARDWARE_SET_CMD", R.mipmap.ic_func_hardware);
        resIds.put("GROUP_SET_CMD", R.mipmap.ic_func_group);
        resIds.put("ADD_MEMBER_CMD", R.mipmap.ic_func_add_member);
        resIds.put("P2D_TRACK_CMD", R.mipmap.ic_func_locate_mode);
        resIds.put("P2D_TRACK_INT_CMD", R.mipmap.ic_func_track_interval);
        resIds.put("P2D_GPS_FIRST_CMD", R.mipmap.ic_func_gps_first);
        resIds.put("P2D_HALT_CMD", R.mipmap.ic_func_halt);
        resIds.put("P2D_EDIT_INFO_CMD", R.mipmap.ic_func_edit_info);
        resIds.put("UPLOAD_CMD", R.mipmap.ic_func_upload);
        resIds.put("MICRO_CHAT_CMD", R.mipmap.ic_func_micro_chat);
        resIds.put("VIDEO_CALL_CMD", R.mipmap.ic_func_video_call);
        resIds.put("REMOTE_TAKE_PHOTO_CMD", R.mipmap.ic_func_take_photo);
    }

    /**
     * Icon resource by function command.
     */
    public Map<String, Integer> getResIds() {
        return resIds;
    }

    /**
     * The default menu of a phone user: position, track, call, group settings and adding a
     * member. Their icons come from getResIds.
     */
    public List<DeviceFunc> buildDeviceFuncs() {
        List<DeviceFunc> funcs = new ArrayList<>();
        funcs.add(buildFunc("POSITION_CMD", R.string.func_name_position));
        funcs.add(buildFunc("VIEW_TRACK_CMD", R.string.func_name_track));
        funcs.add(buildFunc("CALL_CMD", R.string.func_name_call));
        funcs.add(buildFunc("GROUP_SET_CMD", R.string.func_name_group));
        funcs.add(buildFunc("ADD_MEMBER_CMD", R.string.func_name_add_member));
        return funcs;
    }

    private DeviceFunc buildFunc(String funcCmd, int nameResId) {
        DeviceFunc func = new DeviceFunc();
        func.setFuncCmd(funcCmd);
        func.setFuncName(context.getString(nameResId));
        func.isUser = false;
        return func;
    }
}
