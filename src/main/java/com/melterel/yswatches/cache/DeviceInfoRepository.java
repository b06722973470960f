/*
 * Stores device records keyed by a string id and patches them from incoming GPS and battery
 * messages. updateLocation and updateElectricity each read the row through findById, change only
 * their own fields and write it back through save, so every other stored field is kept. Each DAO
 * call opens a new session on the shared AppDatabase master.
 */
package com.melterel.yswatches.cache;

import com.melterel.network.entity.DeviceInfo;
import com.melterel.tcp.netty.vo.ElectricMessage;
import com.melterel.tcp.netty.vo.GpsMessage;
import com.melterel.yswatches.database.AppDatabase;

import java.util.List;

/**
 * 设备信息
 *
 */
public class DeviceInfoRepository {
    private static DeviceInfoRepository instance = null;
    public static DeviceInfoRepository getInstance(){
        if (instance == null){
            instance = new DeviceInfoRepository();
        }
        return instance;
    }

    private DeviceInfoRepository(){}

    public boolean save(DeviceInfo group){
        if(group != null){
            AppDatabase.getInstance().getDaoMaster().newSession().getDeviceInfoDao().insertOrReplaceInTx(group);
            return true;
        }
        return false;
    }
    public boolean deleteById(String id){
        if(id != null){
            AppDatabase.getInstance().getDaoMaster().newSession().getDeviceInfoDao().deleteByKeyInTx(id);
            return true;
        }
        return false;
    }

    public DeviceInfo findById(String id){
        if(id == null){
            return null;
        }
        // Lookup by primary key; an id with no row gives null, which the update methods treat as
        // an unknown device.
        return AppDatabase.getInstance().getDaoMaster().newSession().getDeviceInfoDao().load(id);
    }

    /** 更新设备位置*/
    public void updateLocation(GpsMessage data){
            // The message's sensor id is the row key; a message for a device not yet stored is
            // dropped and no row is created.
            DeviceInfo sensor = findById(data.getSensorId());
            if(sensor != null){
                // Longitude, latitude and fix time all come from the nested location object, so
                // the three change together.
                sensor.setLon(data.getLoc().getLon());
                sensor.setLat(data.getLoc().getLat());
                sensor.setGpsTime(data.getLoc().getT());
                save(sensor);
            }
    }

    public void updateElectricity(ElectricMessage data){
            DeviceInfo sensor = findById(data.getSensorId());
            if(sensor != null){
                sensor.setElectricQuantity(data.getElectricQty());
                save(sensor);
            }
    }

    public boolean saveAll(List<DeviceInfo> list){
        if(list != null && !list.isEmpty()){
            // The whole list goes in one insert-or-replace batch; a null or empty list returns
            // false and leaves the table untouched.
            AppDatabase.getInstance().getDaoMaster().newSession().getDeviceInfoDao().insertOrReplaceInTx(list);
            return true;
        }

        return false;
    }

    public List<DeviceInfo> loadAll(){
        return AppDatabase.getInstance().getDaoMaster().newSession().getDeviceInfoDao().loadAll();
    }

    public void clear(){
        AppDatabase.getInstance().getDaoMaster().newSession().getDeviceInfoDao().deleteAll();
    }
}
