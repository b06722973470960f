/*
 * Device request carrying a type code and a list of PhoneBook entries. The list is stored by
 * reference, so changes made to it before sending change the request.
 */
package com.melterel.network.net.requestmodel;

import com.melterel.network.entity.PhoneBook;
import java.util.List;

public class SetPhoneBookReqModel extends BaseDeviceReqModel {

    private Integer type;//0通讯录 1白名单
    private List<PhoneBook> phoneJsons;

    public SetPhoneBookReqModel() {
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setPhoneJsons(List<PhoneBook> phoneJsons) {
        this.phoneJsons = phoneJsons;
    }
}
