/*
 * Request body for fetching a device function list by brand code, brand id and token, with
 * performType and i18n inherited from BaseReqModel.
 */
package com.melterel.network.net.requestmodel;

public class GetDeviceFuncListReqModel extends BaseReqModel {
    private String brandCode;
    private Integer brandId;
    private String token;

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    /**
     * Reads and writes the public performType field declared in BaseReqModel, which holds "APP"
     * unless this setter or direct field access changes it.
     */
    public String getPerformType() {
        return performType;
    }

    public void setPerformType(String performType) {
        this.performType = performType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
