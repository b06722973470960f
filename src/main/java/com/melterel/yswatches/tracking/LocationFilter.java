package com.melterel.yswatches.tracking;

import com.melterel.network.entity.TrackLocation;

import org.greenrobot.eventbus.Subscribe;

/** kalman 过滤滤波*/
public class LocationFilter {
    public static final float defaultAccuracy = 3;// 3m
    private double lat,lon;     // 经纬度
    /**
     * A negative variance means no fix has been taken yet, so the next update only seeds the state
     * through reset.
     */
    private float variance = -1;// 方差（精密度）,
    private long lastTime;      // 上次更新时间

    @Subscribe
    public void onLocation(TrackLocation loc){
        // GPS time is multiplied by 1000 to give the milliseconds that update expects; the
        // filtered result is discarded here.
        update(5, loc.getLat(), loc.getLon(), loc.getGpsTime()*1000L, defaultAccuracy);// 更新数据并过滤
    }
    // 数据重置
    public void reset(double nLat,double nLon,long nTime,float nDegree){
        this.lat = nLat;        // 更新经纬度
        this.lon = nLon;
        this.lastTime = nTime;  // 更新时间
        this.variance = nDegree*nDegree;    // 精度作方差
    }
    /** 更新数据并过滤
     * @param noiseDegree 额外噪声
     * @param newLat 最新gps的纬度
     * @param newLon 最新gps的经度
     * @param newTime 最新gps的时间(毫秒)
     * @param nDegree gps接收器误差范围m
     * @return 修正后的位置 {经度, 纬度}
     * */
    public double[] update(float noiseDegree,double newLat,double newLon,long newTime,float nDegree){
        if(variance < 0){   // 第一次预测
            reset(newLat, newLon, newTime, nDegree);
        }else{
            long timeIncrement = newTime - lastTime;
            // Uncertainty grows with elapsed time: noise 5 over 2000 ms adds 5*5*2000/1000 = 50. A
            // repeated or older timestamp adds nothing and leaves lastTime unchanged.
            if(timeIncrement > 0){//更新方差，额外噪声Q = d*d*t/1000
                this.variance += timeIncrement*noiseDegree*noiseDegree/1000;
                this.lastTime = newTime;    // 更新时间
            }
            // Gain is between 0 and 1. For example, variance 50 and accuracy 3 give 50/59 ≈ 0.85,
            // so the point moves 85% toward the new fix.
            float Kg = variance/(variance+nDegree*nDegree);
            lat += Kg*(newLat - lat);
            lon += Kg*(newLon - lon);
            variance = (1 - Kg)*variance;
        }
        // The result is longitude first, then latitude.
        return new double[]{lon,lat};
    }
    // 直接返回原始点
    private double[] passThrough(float noiseDegree,double newLat,double newLon,long newTime){
        return new double[]{newLat,newLon};
    }

}
