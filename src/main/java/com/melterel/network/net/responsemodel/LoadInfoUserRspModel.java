/*
 * Response holding a user's name and phone number as strings, with a getter and a setter for each.
 */
package com.melterel.network.net.responsemodel;

public class LoadInfoUserRspModel {

    private String username;
    private String phone;

    public LoadInfoUserRspModel() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
