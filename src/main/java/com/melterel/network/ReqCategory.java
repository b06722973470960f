package com.melterel.network;

/**
 * 
 * @描述: 请求的分类
 */
public enum ReqCategory {
	/**
	 * Constants are numbered by ordinal() in declaration order, starting at 0 with this one, so
	 * inserting or removing a constant above any other changes that constant's ordinal. Any stored
	 * or transmitted ordinal would then point at a different category.
	 */
	MIE,

    LOGIN,//登录

    USER_DEFAULT_USER_REG,//注册默认账号
    
    USER_QUERY_USER_INFO,//获取用户信息

    REGISTER,//注册

    USER_UPDATE_USER_NICK,//修改用户昵称

    USER_UPDATE_SIGN,//修改个性签名

    USER_UPDATE_PWD,//修改密码

    USER_RETAKE_PWD,//找回密码

    USER_REFRESH_TOKEN,//刷新token

    USER_CHECK_PHONE,//检查手机号码是否已经被注册
    
    USER_LIST_FOCUS,//获取关注列表

    USER_SAVE_FOCUS,//添加关注

    USER_CANCEL_FOCUS,//取消关注

    /**
     * The name is spelled USER_SINGIN, unlike USER_LOAD_SIGNIN below; valueOf() only matches the
     * exact name, so renaming it breaks any lookup by the old string.
     */
    USER_SINGIN,//签到

    
    USER_LOAD_SIGNIN,//获取签到记录

    USER_LOAD_SUMMARY,//获取签到总数

    USER_LOAD_TOTAL_PRICE,//获取总积分

    USER_LIST_PRICE,//积分列表

    USER_UPLOAD_POSITION,//上传用户位置

    UPLOAD_INFO_USER,//上传用户资料
    
    LOGOUT,//注销

    SECURITY_CODE_GET,//获取验证码

    SECURITY_CODE_CHECK,

    UPLOAD_PIC,

    USER_DEVICE_ADD,
    USER_DEVICE_QUERY,
    USER_DEVICE_UPDATE,
    DEFAULT_ACCOUNT_UPDATE_PWD,
    DEFAULT_ACCOUNT_FIRST_FILL_PWD,
    
    USER_GET_DEVICE_LIST,
    USER_GET_MESSAGE_LIST,
    USER_UPDATE_MESSAGE_STATUS,

    //追踪
    TRACK,
    TRACK_LIST,

    DEVICE_ADD,
    DEVICE_QUERY,
    DEVICE_FIND_BY_LIKE,
    DEVICE_GET_POSITION,
    DEVICE_RESET,
    DEVICE_RESTART,
    DEVICE_CLOSE,
    DEVICE_PHONEBOOK,//设置电话号码本
    DEVICE_WHITELIST,//白名单
    DEVICE_PHONEBOOK_GET,
    DEVICE_UPDATE_NICK,
    
    DEVICE_SET_CENTER_PHONE,//设置中心号码
    DEVICE_SET_SOS_PHONE,//设置SOS号码

	DEVICE_MONITOR, //路由摄像头开始监听
	DEVICE_CALL,    //路由摄像头开始通话
	DEVICE_CONFIGURATION,  //路由摄像头参数配置

    DEVICE_FIND,
    DEVICE_SET_REMING,
    DEVICE_GET_REMING,
    DEVICE_DELETE_REMING,

    DEVICE_REMOVE,


    APP_UPGRADE,

    // 定位模块开始
    DEVICE_PWD_CONTROL,         //密码
    DEVICE_SLEEP_TIME_SET,      //睡眠模式设置
    DEVICE_WALK_TIME_SET,       //跟随模式设置
    DEVICE_SILENCE_TIME_SET,   //静音模式设置
    DEVICE_PEDO_CONTROL,        //计步功能
    DEVICE_FALLDOWN_CONTROL,    //跌倒报警
    DEVICE_REMOVE_CONTROL,      //拆卸报警
    DEVICE_SOS_SMS_CONTROL,     //SOS短信
    DEVICE_LOWBAT_CONTROL,      //低电提醒
    DEVICE_UPDATE_INFO,    //获取设备信息
    // 定位模块结束

    GROUP_MEMBER_ADD,//添加群成员与设备

    GROUP_MEMBER_REMOVE,

    USER_GROUP_DEVICE_INFO_GET,

    GROUP_MEMBER_LIST_GET,//获取群成员

    GROUP_LIST_GET,//获得群列表

    GROUP_SAVE,//保存群信息

    UGD_UPDATE,//更新群信息

    GROUP_MEMBER_QUERY,//获取群成员详情

    GROUP_MESSAGE_SEND,//群消息发送

    GROUP_MSG_USER_UPDATE,//群消息用户更新

    GROUP_MSG_USER_LIST_GET,//获取群消息用户列表

    GROUP_MESSAGE_FILE_SEND,//群文件发送

    USER_SET_LOCATION_INTERVAL,//设置用户定位时间间隔

    GROUP_GUARDAREA_SAVE,//保存用户安全区域

    GROUP_GUARDAREA_LIST_GET,//安全区域的获取

    PEDO_CONTROL_SET,//设置计步器

    STEPS_STATISTIC_GET,//获得步数统计

    DEVICE_UPLOAD_INTERVAL, // 上传位置间隔

    BOOT_OFF_SETTING,

    DEVICE_GET_BLOOD_LIST,

    DEVICE_GET_HEART_RATE_LIST,

    DEVICE_HRTSTART_CONTROL,//心率控制

    DEVICE_REMOTE_PICTURE,//远程拍照

    DEVICE_GET_FUNC_LIST,//功能列表
    
    DEVICE_VIDEO_CALL,

	LOCATOR_COMMAND_SET, // 定位器透传消息
	
    DEVICE_GET_TEMP_DATE_LIST,//温度数据列表
	
    /**
     * Add new categories after this one, moving the closing semicolon, so existing ordinals keep
     * their values.
     */
    DEVICE_GET_TEMP_PAGE_LIST;//温度综合列表


}
