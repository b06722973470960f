/*
 * Collects the networking layer's fixed values in one place: a debug switch, paging and session
 * numbers, generic result codes, the parameter name for the JSON payload, the request action names
 * in REQUEST, the keys of the shared response fields, and one small holder class per endpoint for
 * its success code. Every field is a public static final primitive or String set from a literal,
 * so javac copies its value into each class that reads it, and a changed value takes effect there
 * only after those classes are recompiled.
 */
package com.melterel.network;

/**
 * 常量定义
 *
 */
public class Contants {
    /**
     * Because this is a compile-time constant, javac may drop blocks in other classes guarded by
     * it when it is false, so turning logging on or off needs a full rebuild rather than a swap of
     * this class alone.
     */
    public static final boolean DEBUG = true;// 打log

    public static final String SALT = "0000";
    // 参数名称
    public static final String REQ_PARAM_JSON = "Json";// 请求json
    public static final int PAGE_SIZE = 24;// 每页默认展示数据数
    /**
     * No unit is given for this number in this file, so check how callers compare or schedule with
     * it before changing it.
     */
    public static final int SESSION_EXPIRE = 1000;

    public static final int SUCCESS = 1;
    /**
     * COMMON_FAILURE has the same value, 1, as SUCCESS above, while COMMON_SUCCESS is 0, so an int
     * result alone cannot show which of these a caller meant; compare against the constant that
     * belongs to the request being handled.
     */
    public static final int COMMON_SUCCESS = 0;// 通用请求成功
    public static final int COMMON_FAILURE = 1;// 通用请求失败

    /**
     * 请求入参
     */
    public static class REQUEST {
        /**
         * Values here are case-sensitive, so String.equals treats getuserinfo and getUserInfo as
         * different, and several values differ from their field names, such as REGEDIT holding
         * register and FIND_DEVICE holding find, so trace a request by its value, not its field
         * name. Every value in this class is distinct from every other.
         */
        public static final String REFRESH_TOKEN = "refreshToken";// 刷新token
        public static final String REGEDIT = "register";// 注册
        public static final String FIND_DEVICE = "find";// 寻人
        public static final String FALLDOWN_CONTROL_DEVICE = "falldownControl";// 摔倒提醒 Y(0否 1是)
        public static final String PEDO_CONTROL_DEVICE = "pedoControl";// 计步开关 Y(0否 1是)
        public static final String LOWBAT_CONTROL_DEVICE = "lowbatControl";// 低电量提醒
        public static final String ADD_DEVICE = "addDevice";// 添加设备
        public static final String DELETE_REMING_DEVICE = "deleteReming";// 删除设备闹钟
        public static final String REMOVE_CONTROL_DEVICE = "removeControl";// 设置防拆
        public static final String FIND_DEVICE_BY_LIKE = "findDeviceByLike";// 根据号码模糊搜索设备
        public static final String GET_GROUP_LIST = "getGroupList";// 组队列表数据
        public static final String LOGIN = "login";// 登录
        /**
         * The value begins with update although the field name begins with UPLOAD; any lookup sees
         * only the value.
         */
        public static final String UPLOAD_INFO_USER = "updateInfoUser";// 更新用户头像及个性签名 N
        public static final String UPLOADPIC = "uploadpic";// 上传图片 N
        public static final String GETUSERINFO = "getuserinfo";// 获取单个用户信息 N
        public static final String REMOVE_DEVICE = "removeDevice";// 删除手表
        public static final String GET_DEVICE_LIST = "getDeviceList";// 获取设备列表 N
        public static final String CLOSE_DEVICE = "close";// 手表关机
        public static final String PWD_CONTROL_DEVICE = "pwdControl";// 开关机密码 Y(0否 1是)
        public static final String UPDATE_DEVICE_NICK = "updateDeviceNick";// 修改设备nickname
        public static final String UPDATE_PWD = "updatePwd";// 修改密码 N
        public static final String GET_SECURITY_CODE = "getSecurityCode";// 获取验证码 N
        public static final String MONITOR_DEVICE = "monitor";// 远程监听
        public static final String UPDATE_INFO_DEVICE = "updateDeviceInfo";// 更新手表生日性别
        public static final String GET_TRACK_LIST = "getTrackList";// 按时间获取轨迹数据集合
        public static final String SOS_SMS_CONTROL_DEVICE = "sosSmsControl";// SOS开关 Y(0否
        // 1是)
        public static final String TAKE_REMOTE_PICTURE = "remotePicture";// 远程拍照
        // N
        public static final String CHECK_SECURITY_CODE = "checkSecurityCode";// 校验验证码 N
        public static final String GET_REMING_DEVICE = "getReming";// 获取设备闹钟 Y
        public static final String SET_DEVICE_UPLOAD_INTERVAL = "setDeviceUploadInterval";// 设置手表采集、上传间隔
        // Y
        public static final String SET_REMING_DEVICE = "setReming";// 设置设备闹钟 Y
        public static final String CALL_DEVICE_VIDEO = "callDeviceVideo";// 拨打设备视频
        /**
         * This value is getTrackList without the List suffix, so a prefix or startsWith match on
         * getTrack would also accept GET_TRACK_LIST; only an exact comparison keeps them apart.
         */
        public static final String GET_TRACK = "getTrack";// 按id获取一个轨迹详细数据
        public static final String GET_DEVICE_CONFIGURATION = "getDeviceConfiguration";// 设备配置
        // N
        public static final String GET_DEVICE_PHONEBOOK = "getDevicePhoneBook";// 获取手表通讯录
        // N
        public static final String SET_DEVICE_PHONEBOOK = "setPhoneBook";// 设置手表通讯录
        // Y
        public static final String GET_USER_GROUP_DEVICE_INFO = "getUserGroupDeviceInfo";// 获取用户，组，设备信息
        // N
        public static final String SET_SILENCE_TIME_DEVICE = "setSilenceTime";// 设置禁音时间段
        // Y
        public static final String SET_SLEEP_TIME_DEVICE = "setSleepTime";// 设置睡眠时间段
        public static final String SET_WALK_TIME_DEVICE = "setWalkTime";// 设置计步时间Y
        public static final String ADD_GROUP_MEMBER = "addGroupMember";// 添加组队成员 N
        public static final String SAVE_GROUP = "saveGroup";// 新增组队，修改成员位置 N
        public static final String SAVE_GROUP_GUARDAREA = "saveGroupGuardarea";// 保存组队围栏 N
        public static final String CHECK_PHONE = "checkPhone";// 检验手机号是否被注册 N
        public static final String SET_DEVICE_SOS_PHONE = "setDeviceSOSPhone";// 设置SOS号码
        // N
        public static final String SET_DEVICE_CENTER_PHONE = "setDeviceCenterPhone";// 设置中心号码
        public static final String SET_BOOT_OFF = "setBootOff";// 设置自动开关机 N
        public static final String GET_DEVICE_POSITION = "getDevicePosition";// 获取设备位置信息数据
        // N
        public static final String GET_DEVICE_TEMP_PAGE_LIST = "getDeviceTempPageList";// 获取手表温度列表数据N
        public static final String GET_DEVICE_TEMP_DATE_LIST = "getDeviceTempDateList";// 获取温度日期统计数据
        // N
        public static final String GET_GROUP_GUARDAREA_LIST = "getGroupGuardareaList";// 获取组队监护区域列表数据
        // N
        public static final String QUERY_GROUP_MEMBER = "queryGroupMember";// 获取成员列表 N
        /**
         * QUERY_GROUP_MEMBER carries the same description but the value queryGroupMember, so these
         * are two separate actions for any string comparison.
         */
        public static final String GET_GROUP_MEMBER_LIST = "getGroupMemberList";// 获取成员列表（选成员） N
        public static final String UPDATE_NICKNAME = "updateNickName";// 修改用户昵称 N
        public static final String UPDATE_SIGN = "updateSign";// 修改用户个性签名 N
        public static final String SET_LOCATOR_COMMAND = "setLocatorCommand";// 拍照&闹钟&通讯录&体温&计步
        // N
        public static final String GET_DEVICE_FUNC_LIST = "getDeviceFuncList";// 获取设备功能列表
        // N
        public static final String LOAD_SUMMARY = "loadSummary";// 获取设备某一天的摘要 N
        public static final String RESTART_DEVICE = "restart";// 手表重启
        /**
         * call is a prefix of callDeviceVideo, the value of CALL_DEVICE_VIDEO, so the same
         * exact-match rule applies to these short one-word values.
         */
        public static final String CALL_DEVICE = "call";// 拨打设备电话
        public static final String RESET_DEVICE = "reset";// 手表重置
        public static final String SET_LOCATION_INTERVAL = "setLocationInterval";// 设置定位间隔
        // Y
        public static final String SET_HRTSTART_CONTROL = "setHrtstartControl";// 开始心率监测 Y
        public static final String LOGOUT = "logout";// 登出 N
        public static final String RETAKE_PWD = "retakePwd";// 忘记密码 N
        public static final String UPLOAD_POSITION = "uploadPosition";// 上传位置 N
        public static final String SET_DEVICE_WHITELIST = "setWhiteList";// 设置白名单

        //消息推送
        public static final String SEND_GROUP_MESSAGE="sendGroupMessage";//发送组队消息N
        public static final String GET_GROUP_MSG_USER_LIST="getGroupMsgUserList";//获取消息人员列表N
        public static final String UPDATE_GROUP_MSG_USER_STATUS="updateGroupMsgUserStatus";//更新消息列表状态N
        public static final String GET_USER_MESSAGE_LIST="getUserMessageList";//获取用户消息列表N
        public static final String UPDATE_USER_MESSAGE_STATUS="updateUserMessageStatus";//状态改为已处理N
        public static final String GET_APP_UPGRADE="getAppUpgrade";//获取用户APP升级

        // 血压折线图
        public static final String GET_DEVICE_BLOOD_LIST = "getDeviceBloodList";// 获取手表血压折线图
        public static final String GET_DEVICE_HEART_RATE_LIST = "getDeviceHeartRateList";// 获取手表心率折线图
        /**
         * The value contains SevenDays while the field name leaves it out; the string sent or
         * compared is getDeviceSevenDaysStepsStatistic.
         */
        public static final String GET_STEPS_STATISTIC = "getDeviceSevenDaysStepsStatistic";//七天运动步数;

        /**
         * This value, setPedoControl, differs from PEDO_CONTROL_DEVICE, which holds pedoControl,
         * so the two fields cannot be swapped for each other.
         */
        public static final String SET_PEDO_CONTROL="setPedoControl";
        public static final String REMOVE_GROUP_MEMBER="removeGroupMember";
        public static final String UPDATE_UGD="updateUGD";

    }

    /**
     * 接口返回公共参数
     */
    public static class REQUEST_BACK_PARAMS {
        /**
         * These three strings name the common fields of a response; lookups in a parsed response
         * must match them exactly, in lower case.
         */
        public static final String CODE = "code";
        public static final String MSG = "msg";
        public static final String DATA = "data";
    }

    /**
     * 注册接口返回参数code
     */
    public static class REGISTER_BACK_CODE {
        /**
         * Every per-endpoint success code from here to the end of the file is 1, the same as the
         * outer SUCCESS and unlike COMMON_SUCCESS, which is 0.
         */
        public static final int REGISTER_SUCCESS = 1;
    }

    /**
     * 登录接口返回参数code
     */
    public static class LOGIN_BACK_CODE {
        public static final int LOGIN_SUCCESS = 1;
    }

    /**
     * 获取用户信息返回参数code
     */
    public static class GET_USERINFO_BACK_CODE {
        public static final int GET_USER_INFO_SUCCESS = 1;
    }

    /**
     * 编辑用户信息返回参数code
     */
    public static class UPDATE_USERINFO_BACK_CODE {
        /**
         * Both edit codes are 1, so the number alone does not say whether a nickname or a
         * signature update was confirmed; that depends on which request produced the response.
         */
        public static final int UPDATE_NICK_SUCCESS = 1;// 修改昵称
        public static final int UPDATE_SIGN_SUCCESS = 1;// 修改个性签名
    }

    /**
     * 修改密码返回参数code
     */
    public static class UPDATE_PWD_BACK_CODE {
        public static final int UPDATE_PWD_SUCCESS = 1;
    }

    /**
     * 忘记密码返回参数code
     */
    public static class RETAKE_PWD_BACK_CODE {
        public static final int RETAKE_PWD_SUCCESS = 1;
    }

    /**
     * 退出登录返回参数code
     */
    public static class LOGOUT_BACK_CODE {
        public static final int LOGOUT_SUCCESS = 1;
    }

    /**
     * 获取验证码返回参数code
     */
    public static class SECURITY_BACK_CODE {
        /**
         * GET_SUCCESS and CHECK_SUCCESS are both 1; which one applies follows from the request
         * that was sent, not from the number returned.
         */
        public static final int GET_SUCCESS = 1;// 获取验证码
        public static final int CHECK_SUCCESS = 1;// 检验验证码
    }

    /**
     * 检验手机号是否存在返回参数code
     */
    public static class CHECK_PHONE_BACK_CODE {
        public static final int CHECK_SUCCESS = 1;
    }

    /**
     * 上传地址返回参数code
     */
    public static class UPLOAD_POSITION_BACK_CODE {
        public static final int SUCCESS = 1;
    }

    /**
     * 上传用户头像及个性签名返回参数code
     */
    public static class UPLOAD_INFO_USER_BACK_CODE {
        public static final int SUCCESS = 1;
    }

    /**
     * 添加设备返回参数code
     */
    public static class ADD_DEVICE_BACK_CODE {
        /**
         * Like the other holder classes here, this one names only the success value; any other
         * code the server returns has no constant in this file.
         */
        public static final int SUCCESS = 1;
    }

    /**
     * 模糊搜索设备返回参数code
     */
    public static class FIND_DEVICE_BY_LIKE_BACK_CODE {
        public static final int SUCCESS = 1;
    }

    /**
     * 获取设备位置返回参数code
     */
    public static class GET_DEVICE_POTSITON_BACK_CODE {
        /**
         * Success for the device position request is 1, the same value as each other per-endpoint
         * success constant above.
         */
        public static final int SUCCESS = 1;
    }
}
