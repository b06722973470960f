/*
 * Shared request fields for subclasses: performType, which starts as "APP", and an i18n language
 * field left null until setI18n is called.
 */
package com.melterel.network.net.requestmodel;

public class BaseReqModel {
    public String performType = "APP";
    private String i18n;//国际化，多语言

    public String getI18n() {
        return i18n;
    }

    public void setI18n(String i18n) {
        this.i18n = i18n;
    }
}
