/*
 * Plain locator request body holding an imei, a Long user id, a command type and a value.
 */
package com.melterel.network.net.requestmodel;

public class BaseLocatorReq {
    public String imei;
    public Long   userId;
    /**
     * 获取的数值类型
     */
    public Integer cmdType;
    public Integer value;
}
