/*
 * Device request with a PhoneBook list that has no setter, unlike SetPhoneBookReqModel.
 */
package com.melterel.network.net.requestmodel;

import com.melterel.network.entity.PhoneBook;
import java.util.List;

public class SetWhiteListReqModel extends BaseDeviceReqModel {

    private List<PhoneBook> phoneJsons;

    public SetWhiteListReqModel() {
    }
}
