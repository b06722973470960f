package com.melterel.yswatches.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.melterel.network.entity.UserInfo;
import com.melterel.tcp.netty.vo.UserGpsMessage;
import com.melterel.yswatches.app.YSApp;

/**
 * 手机定位结果转为上报服务器的位置消息
 */
public class LocationConverter {

    /**
     * AMap gives GCJ-02 coordinates; the message carries GPS (WGS-84) ones, like the watches'
     * positions, so they are shifted back with MapHelper.offsetLatLng. The time is in seconds.
     * The user id is the logged-in user's, when there is one.
     */
    public static UserGpsMessage toUserGpsMessage(AMapLocation location, Integer battery) {
        LatLng gps = MapHelper.offsetLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        UserGpsMessage message = new UserGpsMessage();
        message.setLatitude(gps.latitude);
        message.setLongitude(gps.longitude);
        message.setCity(location.getCity());
        message.setAddress(location.getAddress());
        message.setAccuracy(location.getAccuracy());
        message.setTime(location.getTime() / 1000);
        message.setPower(battery);
        UserInfo userInfo = YSApp.instance.getUserInfo();
        if (userInfo != null) {
            message.setUserId(userInfo.getUserId());
        }
        return message;
    }
}
