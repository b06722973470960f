/*
 * Shared base for device command requests. It adds a device id, a user id, company and brand codes
 * and a token to BaseReqModel. Subclasses add the fields of their own command. No getters exist
 * here; values are written through the setters or the four-argument constructor.
 */
package com.melterel.network.net.requestmodel;

/**
 * 设备指令请求：设备ID、公司编码、品牌编码、token
 */
public class BaseDeviceReqModel extends BaseReqModel {

    private String deviceId;//设备ID
    /**
     * Set only by the four-argument constructor, since no setter exists for it.
     */
    private String userId;
    private String companyCode;
    private String brandCode;
    private String token;

    public BaseDeviceReqModel() {
    }

    /**
     * Stores imei as deviceId and passes i18n to the parent through setI18n; companyCode and
     * brandCode stay null until their setters are called.
     */
    public BaseDeviceReqModel(String imei, String userId, String token, String i18n) {
        this.deviceId = imei;
        this.userId = userId;
        this.token = token;
        setI18n(i18n);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
