/*
 * Stores menu rows whose jsonMenu field holds a JSON array of device functions. findDeviceFuncs
 * loads a row by its string id and parses that text with Gson into a list of DeviceFunc; save,
 * deleteById and clear write the table through a DAO from a new session on the shared AppDatabase
 * master.
 */
package com.melterel.yswatches.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melterel.network.entity.DeviceFunc;
import com.melterel.network.entity.MenuFunc;
import com.melterel.yswatches.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：描述 菜单数据库操作
 *
 */

public class MenuFuncRepository {
    private static MenuFuncRepository instance = null;

    public static MenuFuncRepository getInstance(){
        if (instance == null){
            instance = new MenuFuncRepository();
        }
        return instance;
    }

    private MenuFuncRepository(){}

    public boolean save(MenuFunc func){
        if(func == null){
            return false;
        }
        AppDatabase.getInstance().getDaoMaster().newSession().getMenuFuncDao().insertOrReplaceInTx(func);
        return true;
    }
    public void deleteById(String funcId){
        // Skips both null and empty ids, and returns nothing, so callers cannot tell whether a row
        // was removed.
        if(!TextUtils.isEmpty(funcId))
            AppDatabase.getInstance().getDaoMaster().newSession().getMenuFuncDao().deleteByKey(funcId);
    }

    public List<DeviceFunc> findDeviceFuncs(String funcId){
        if(funcId == null){
            return null;
        }
        MenuFunc func = AppDatabase.getInstance().getDaoMaster().newSession().getMenuFuncDao().load(funcId);
        // Null comes back for a missing row or an empty JSON field as well as for a null id.
        if(func == null || TextUtils.isEmpty(func.getJsonMenu())){
            return null;
        }else{
            String json = func.getJsonMenu();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // DeviceFunc objects rather than generic maps.
            return new Gson().fromJson(json,new TypeToken<ArrayList<DeviceFunc>>(){}.getType());
        }
    }

    public void clear(){
        AppDatabase.getInstance().getDaoMaster().newSession().getMenuFuncDao().deleteAll();
    }

}
