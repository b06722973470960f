/*
 * Keeps the logged-in user in a local database table through one lazily created instance; each
 * method gets a DAO from a new session on the shared AppDatabase master and acts on that table
 * directly.
 */
package com.melterel.yswatches.cache;

import com.melterel.network.db.dao.CurrentLoginUserDao;
import com.melterel.network.entity.CurrentLoginUser;
import com.melterel.yswatches.database.AppDatabase;

import java.util.List;

/**
 * desc：登录用户本地数据库管理
 */

public class CurrentLoginUserRepository {
    private static CurrentLoginUserRepository instance = null;
    public static CurrentLoginUserRepository getInstance(){
        if(instance == null){
            instance = new CurrentLoginUserRepository();
        }
        return instance;
    }
    private CurrentLoginUserRepository(){}


    private CurrentLoginUserDao getDao(){
        return AppDatabase.getInstance().getDaoMaster().newSession().getCurrentLoginUserDao();
    }

    /** 保存或更新 用户信息*/
    public boolean save(CurrentLoginUser user){
        if(user == null){
            return false;
        }
        // Insert-or-replace by primary key, so saving the same user twice leaves one row holding
        // the latest values.
        getDao().insertOrReplaceInTx(user);
        return true;
    }

    /** 删除用户信息*/
    public boolean deleteById(Long userId){
        if(userId == null){
            return false;
        }
        getDao().deleteByKeyInTx(userId);
        return true;
    }

    /** 得到第一个用户*/
    public CurrentLoginUser findFirst(){
        // Reads every row and returns index 0, so with one stored login this is the current user;
        // an empty table gives null.
        List<CurrentLoginUser> list = getDao().loadAll();
        if(list == null || list.isEmpty()){
            return null;
        }
        return list.get(0);
    }

    /** 清空表数据*/
    public void clear(){
        // Removes every row, which is how a stored login is dropped without knowing its id.
        getDao().deleteAll();
    }
}
