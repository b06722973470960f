/*
 * Wraps one location client from the map library that reports fixes to a caller-supplied listener
 * at a set interval and mode. start first discards any running client through stop before building
 * a new client and option, so an instance holds at most one client at a time. stop both halts and
 * destroys that client. The interval and mode default to 30 seconds and high accuracy and can be
 * set through the second constructor; the interval can also change while running. logLocation
 * writes a received fix, or its error, to the log.
 */
package com.melterel.yswatches.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.melterel.network.util.L;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 定位工具
 */
public class LocationHelper {
    private AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;
    /**
     * Milliseconds between location requests.
     */
    private int interval = 30000;
    private AMapLocationClientOption.AMapLocationMode locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;

    public LocationHelper() {
    }

    public LocationHelper(int interval, AMapLocationClientOption.AMapLocationMode locationMode) {
        this.interval = interval;
        this.locationMode = locationMode;
    }

    public void start(Context context, AMapLocationListener locationListener) {
        // Stopping first means calling start twice in a row replaces the earlier client instead of
        // leaving it running alongside.
        stop();
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();
        // Requests an address with each fix, so fields such as address, city and street are
        // filled.
        locationOption.setNeedAddress(true);
        //设置定位模式
        locationOption.setLocationMode(locationMode);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(interval);
        locationClient.setLocationListener(locationListener);
        //关闭缓存机制
        locationOption.setLocationCacheEnable(false);
        // The option is applied after every setting is made and before startLocation, so the first
        // request already uses them.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    public AMapLocation getLastLocation() {
        // Returns null before start and after stop, since stop clears locationClient.
        return CommonUtil.isNotNull(locationClient) ? locationClient.getLastKnownLocation() : null;
    }

    public void stop() {
        // Without a client this only clears the fields, so stop may be called repeatedly or before
        // start.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
        locationOption = null;
    }

    /**
     * The stored value is used by the next start(). While running, the held option object is
     * updated and reapplied to the client here.
     */
    public void setInterval(int inteval) {
        this.interval = inteval;
        if (locationOption != null) {
            locationOption.setInterval(inteval);
            locationClient.setLocationOption(locationOption);
        }
    }


    // 打印定位结果
    public void logLocation(AMapLocation amapLocation) {
        // A null argument logs nothing.
        if (amapLocation != null) {
            // Error code 0 marks a successful fix. Only then are the source type, coordinates,
            // accuracy, address and time logged, with the fix time formatted as year-month-day
            // hours:minutes:seconds.
            if (amapLocation.getErrorCode() == 0) {
                // 获取当前定位结果来源
                int locationType = amapLocation.getLocationType();
                double latitude = amapLocation.getLatitude();// 获取纬度
                double longitude = amapLocation.getLongitude();// 获取经度
                float accuracy = amapLocation.getAccuracy();// 获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                String time = df.format(date);
                String address = amapLocation.getAddress();// 详细地址信息描述
                String country = amapLocation.getCountry();//国家信息
                String province = amapLocation.getProvince();//省信息
                String city = amapLocation.getCity();//城市信息
                String district = amapLocation.getDistrict();
                String street = amapLocation.getStreet();
                String streetNum = amapLocation.getStreetNum();
                String cityCode = amapLocation.getCityCode();
                String adCode = amapLocation.getAdCode();

                L.e(String.format("type=%d,lat=%f,lon=%f,acc=%f,address=%s,time=%s", locationType, latitude, longitude, accuracy, amapLocation.getAddress(), time));
            } else {
                // 记录错误信息，ErrCode是错误码，errInfo是错误信息
                L.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }
}
