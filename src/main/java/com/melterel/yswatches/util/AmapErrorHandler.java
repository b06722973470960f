/*
 * Turns a numeric error code from the map services library into a long toast and a block of
 * info-level log lines under the AMAP_ERROR tag. showAmapError maps each known code to a message
 * by throwing an AMapException that its own catch block receives, so the toast and the log for
 * every known code share one path. An unknown code instead goes through the default branch with a
 * generic prefix. logError frames the message and code between separator lines built once in the
 * static initializer. The two showToast overloads stand alone and take either a literal string or
 * a string resource id.
 */
package com.melterel.yswatches.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

/**
 * 高德错误处理
 */
public class AmapErrorHandler {

    /**
     * 包装了Toast.show()
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 包装了Toast.show()
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 根据错误码显示相应的toast并打印错误日志
     */
    public static void showAmapError(Context context, int errorCode) {
        // Each listed code gets its message by throwing an AMapException that the catch below
        // receives, so toast and log share one path: code 1002 throws, is caught, and both the
        // toast and the log carry its message together with 1002. The catch takes any Exception
        // and rethrows nothing, so callers never see an exception from this method.
        try {
            switch (errorCode) {
                case 1001:
                    throw new AMapException("用户签名未通过");
                case 1002:
                    throw new AMapException("用户key不正确或过期");
                case 1003:
                    throw new AMapException("请求服务不存在");
                case 1004:
                    throw new AMapException("访问已超出日访问量");
                case 1005:
                    throw new AMapException("用户访问过于频繁");
                case 1006:
                    throw new AMapException("用户IP无效");
                case 1007:
                    throw new AMapException("用户域名无效");
                case 1008:
                    throw new AMapException("用户MD5安全码未通过");
                case 1009:
                    throw new AMapException("请求key与绑定平台不符");
                case 1010:
                    throw new AMapException("IP访问超限");
                case 1011:
                    throw new AMapException("服务不支持https请求");
                case 1012:
                    throw new AMapException("权限不足，服务请求被拒绝");
                case 1013:
                    throw new AMapException("开发者删除了key，key被删除后无法正常使用");
                case 1100:
                    throw new AMapException("请求服务响应错误");
                case 1101:
                    throw new AMapException("引擎返回数据异常");
                case 1102:
                    throw new AMapException("服务端请求链接超时");
                case 1103:
                    throw new AMapException("读取服务结果超时");
                case 1200:
                    throw new AMapException("请求参数非法");
                case 1201:
                    throw new AMapException("缺少必填参数");
                case 1202:
                    throw new AMapException("请求协议非法");
                case 1203:
                    throw new AMapException("其他未知错误");
                case 1800:
                    throw new AMapException("没有对应的错误");
                case 1801:
                    throw new AMapException("协议解析错误 - ProtocolException");
                case 1802:
                    throw new AMapException("socket 连接超时 - SocketTimeoutException");
                case 1803:
                    throw new AMapException("url异常 - MalformedURLException");
                case 1804:
                    throw new AMapException("未知主机 - UnKnowHostException");
                case 1806:
                    throw new AMapException("http或socket连接失败 - ConnectionException");
                case 1900:
                    throw new AMapException("未知错误");
                case 1901:
                    throw new AMapException("无效的参数 - IllegalArgumentException");
                case 1902:
                    throw new AMapException("IO 操作异常 - IOException");
                case 1903:
                    throw new AMapException("空指针异常 - NullPointException");
                case 2000:
                    throw new AMapException("tableID格式不正确不存在");
                case 2001:
                    throw new AMapException("ID不存在");
                case 2002:
                    throw new AMapException("服务器维护中");
                case 2003:
                    throw new AMapException("key对应的tableID不存在");
                case 2100:
                    throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
                case 2101:
                    throw new AMapException("App key未开通“附近”功能,请注册附近KEY");
                case 2200:
                    throw new AMapException("已开启自动上传");
                case 2201:
                    throw new AMapException("USERID非法");
                case 2202:
                    throw new AMapException("NearbyInfo对象为空");
                case 2203:
                    throw new AMapException("两次单次上传的间隔低于7秒");
                case 2204:
                    throw new AMapException("Point为空，或与前次上传的相同");
                case 3000:
                    throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
                case 3001:
                    throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
                case 3002:
                    throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
                case 3003:
                    throw new AMapException("起点终点距离过长");
                case 4000:
                    throw new AMapException("短串分享认证失败");
                case 4001:
                    throw new AMapException("短串请求失败");
                default:
                    // Codes not listed, for example 42, show the failure prefix followed by 42 and
                    // log that same prefix with the code.
                    Toast.makeText(context, "查询失败：" + errorCode, Toast.LENGTH_LONG).show();
                    logError("查询失败", errorCode);
                    break;
            }
        } catch (Exception e) {
            // The text shown is exactly the message given to the thrown AMapException, and the
            // code passed in is logged beside it.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            logError(e.getMessage(), errorCode);
        }
    }

    /**
     * 打印错误日志
     */
    private static void logError(String errorMessage, int errorCode) {
        // Writes ten info lines in order: separator, heading, separator, the message, the error
        // code, a blank line, three lines of lookup guidance, and a closing separator. The field
        // line is already filled here, because the static initializer runs before any static
        // method of the class is called.
        logInfo(line);
        logInfo("                                   错误信息                                     ");
        logInfo(line);
        logInfo(errorMessage);
        logInfo("错误码: " + errorCode);
        logInfo("                                                                               ");
        logInfo("如果需要更多信息，请根据错误码到以下地址进行查询");
        logInfo("  http://lbs.amap.com/api/android-sdk/guide/map-tools/error-code/");
        logInfo("如若仍无法解决问题，请将全部log信息提交到工单系统，多谢合作");
        logInfo(line);
    }

    /**
     * Every line goes out through Log.i under TAG, so filtering the log on that tag shows each
     * whole block.
     */
    private static void logInfo(String message) {
        Log.i(TAG, message);
    }

    private static void logBoxedLine(String message) {
        if (message.length() < LINE_WIDTH - 2) {
            StringBuilder msg = new StringBuilder();
            msg.append(PIPE).append(message);
            for (int i = 0; i < LINE_WIDTH - 2 - message.length(); i++) {
                msg.append(" ");
            }
            msg.append(PIPE);
            logInfo(msg.toString());
        } else {
            logInfo(PIPE + message.substring(0, LINE_WIDTH - 2) + PIPE);
            logBoxedLine(message.substring(LINE_WIDTH - 2));
        }
    }

    public static final String TAG = "AMAP_ERROR";
    static final String EQUALS_SIGN = "=";
    static final String PIPE = "|";
    /**
     * Length in characters of the separator line.
     */
    static final int LINE_WIDTH = 80;
    /**
     * Assigned once in the static block below to LINE_WIDTH copies of EQUALS_SIGN, which gives 80
     * '=' characters.
     */
    static String line;

    static {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LINE_WIDTH; i++) {
            sb.append(EQUALS_SIGN);
        }
        line = sb.toString();
    }
}
