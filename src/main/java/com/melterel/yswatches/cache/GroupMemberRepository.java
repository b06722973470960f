/*
 * Stores group members and collects them per group. findByGroupId selects the members whose
 * GroupId column equals the given id. mapMembersByGroup runs that query once for each group,
 * building a map from the group id, as text, to that group's member list, and logs group names,
 * list sizes and elapsed time. saveAll writes a batch and logs its size and duration.
 */
package com.melterel.yswatches.cache;

import com.melterel.network.db.dao.GroupMemberDao;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.util.L;
import com.melterel.yswatches.database.AppDatabase;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * desc：组群成员
 */

public class GroupMemberRepository {

    private static GroupMemberRepository instance = null;
    public static GroupMemberRepository getInstance(){
        if(instance == null){
            instance = new GroupMemberRepository();
        }
        return instance;
    }
    private GroupMemberRepository(){}
    public boolean save(GroupMember member){
        if(member != null){
            AppDatabase.getInstance().getDaoMaster().newSession().getGroupMemberDao().insertOrReplaceInTx(member);
            return true;
        }
        return false;
    }
    /**
     * A null key returns false; otherwise the delete by primary key runs and true is returned
     * whether or not a row matched.
     */
    public boolean deleteById(Long groupId){
        if(groupId != null){
            AppDatabase.getInstance().getDaoMaster().newSession().getGroupMemberDao().deleteByKeyInTx(groupId);
            return true;
        }
        return false;
    }

    /** 按组查询成员*/
    public List<GroupMember> findByGroupId(Long groupId){
        if(groupId == null){
            return null;
        }
        // Equality filter on the GroupId column; a group with no stored members yields an empty
        // list, and only a null id returns null.
        return AppDatabase.getInstance().getDaoMaster().newSession().getGroupMemberDao().queryBuilder().where(GroupMemberDao.Properties.GroupId.eq(groupId)).build().list();
    }

    public List<GroupMember> loadAll(){
        return AppDatabase.getInstance().getDaoMaster().newSession().getGroupMemberDao().loadAll();
    }

    /**
     * Builds a new map on each call, so a null or empty group list gives an empty map; each group
     * costs one query, so 20 groups mean 20 queries.
     */
    public ConcurrentHashMap<String, List<GroupMember>> mapMembersByGroup(List<UserGroup> list){
        long t = System.currentTimeMillis();
        ConcurrentHashMap<String,List<GroupMember>> maps = new ConcurrentHashMap<>();
        if(list != null && !list.isEmpty()){
            for(UserGroup group : list){
                List<GroupMember> subList = findByGroupId(group.getId());
                // The id becomes the text key, e.g. group id 12 is stored under "12"; two groups
                // with the same id keep only the later list.
                maps.put(group.getId()+"",subList);
                L.e("===>>==== group members group name("+group.getGroupName()+")====>>=====");
                L.e("===>>==== group members get size("+subList.size()+")====>>=====");
            }
            L.e("===>>==== map find all time("+(System.currentTimeMillis()-t)+")====>>=====");
        }
        return maps;
    }

    public boolean saveAll(List<GroupMember> list){
        if(list != null && !list.isEmpty()){
            // Start time for the duration logged after the batch insert.
            long t = System.currentTimeMillis();
            AppDatabase.getInstance().getDaoMaster().newSession().getGroupMemberDao().insertOrReplaceInTx(list);
            L.e("===>>==== group members save size("+list.size()+")====>>=====");
            L.e("===>>==== group members save time("+(System.currentTimeMillis()-t)+")====>>=====");
            return true;
        }
        return false;
    }

    public void clear(){
        AppDatabase.getInstance().getDaoMaster().newSession().getGroupMemberDao().deleteAll();
    }
}
