/*
 * Persists user groups keyed by a numeric id through a lazily created single instance. Each call
 * gets the group DAO from a new session on the shared AppDatabase master; saveAll writes a whole
 * list in one insert-or-replace call and logs how long that took.
 */
package com.melterel.yswatches.cache;

import com.melterel.network.entity.UserGroup;
import com.melterel.network.util.L;
import com.melterel.yswatches.database.AppDatabase;

import java.util.List;

/**
 * desc：用户组
 */

public class UserGroupRepository {
    private static UserGroupRepository instance = null;
    public static UserGroupRepository getInstance(){
        if(instance == null){
            instance = new UserGroupRepository();
        }
        return instance;
    }

    private UserGroupRepository(){}

    public boolean save(UserGroup group){
        if(group != null){
            // Insert-or-replace by key, so saving a group that already exists overwrites its
            // stored fields.
            AppDatabase.getInstance().getDaoMaster().newSession().getUserGroupDao().insertOrReplaceInTx(group);
            return true;
        }
        return false;
    }
    public boolean deleteById(Long id){
        if(id != null){
            // A null id returns false; any other id is deleted and true is returned, matched or
            // not.
            AppDatabase.getInstance().getDaoMaster().newSession().getUserGroupDao().deleteByKeyInTx(id);
            return true;
        }
        return false;
    }

    public List<UserGroup> loadAll(){
        return AppDatabase.getInstance().getDaoMaster().newSession().getUserGroupDao().loadAll();
    }

    public boolean saveAll(List<UserGroup> list){
        if(list != null && !list.isEmpty()){
            // Start time for the duration logged after the batch write.
            long st = System.currentTimeMillis();
            AppDatabase.getInstance().getDaoMaster().newSession().getUserGroupDao().insertOrReplaceInTx(list);
            L.e("===>>==== group save time("+(System.currentTimeMillis() - st)+")====>>=====");
            return true;
        }
        return false;
    }

    public void clear(){
        AppDatabase.getInstance().getDaoMaster().newSession().getUserGroupDao().deleteAll();
    }

}
