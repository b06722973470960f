/*
 * Persists user records keyed by a numeric id through a lazily created single instance. save and
 * saveAll insert or replace by key, findById loads one row, and every method gets the DAO from a
 * new session on the shared AppDatabase master.
 */
package com.melterel.yswatches.cache;

import com.melterel.network.entity.UserInfo;
import com.melterel.yswatches.database.AppDatabase;

import java.util.List;

/**
 * desc：描述 用户仓库
 */

public class UserInfoRepository {
    private static UserInfoRepository instance = null;
    public static UserInfoRepository getInstance(){
        if(instance == null){
            instance = new UserInfoRepository();
        }
        return instance;
    }

    private UserInfoRepository(){}

    public boolean save(UserInfo group){
        if(group != null){
            AppDatabase.getInstance().getDaoMaster().newSession().getUserInfoDao().insertOrReplaceInTx(group);
            return true;
        }
        return false;
    }
    public boolean deleteById(Long id){
        if(id != null){
            AppDatabase.getInstance().getDaoMaster().newSession().getUserInfoDao().deleteByKeyInTx(id);
            return true;
        }
        return false;
    }

    public UserInfo findById(Long id){
        if(id == null){
            return null;
        }
        // Load by primary key; a null id returns null before any query, and an id with no row also
        // gives null.
        return AppDatabase.getInstance().getDaoMaster().newSession().getUserInfoDao().load(id);
    }

    public List<UserInfo> loadAll(){
        return AppDatabase.getInstance().getDaoMaster().newSession().getUserInfoDao().loadAll();
    }

    public boolean saveAll(List<UserInfo> list){
        // Null or empty lists return false and write nothing; otherwise the whole list goes in one
        // insert-or-replace call.
        if(list != null && list.size() > 0){
            AppDatabase.getInstance().getDaoMaster().newSession().getUserInfoDao().insertOrReplaceInTx(list);
            return true;
        }
        return false;
    }

    public void clear(){
        // Empties the table with no filter.
        AppDatabase.getInstance().getDaoMaster().newSession().getUserInfoDao().deleteAll();
    }

}
