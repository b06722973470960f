/*
 * Converts message beans into stored message rows and persists them. toEntity copies each bean
 * field onto a new UserMessage and, when the bean carries a guard area, converts that too through
 * toGuardareaEntity, so the result is ready to pass to save or saveAll. findByTypes selects rows
 * whose Type column is in a given list. Every DAO call opens a new session on the shared
 * AppDatabase master.
 */
package com.melterel.yswatches.cache;

import com.melterel.network.db.dao.UserMessageDao;
import com.melterel.network.entity.GroupGuardarea;
import com.melterel.network.entity.UserMessage;
import com.melterel.tcp.netty.vo.GroupGuardareaBean;
import com.melterel.tcp.netty.vo.UserMessageBean;
import com.melterel.yswatches.database.AppDatabase;

import java.util.List;

/**
 * 用户消息
 */
public class UserMessageRepository {
    private static UserMessageRepository instance = null;
    public static UserMessageRepository getInstance(){
        if (instance == null){
            instance = new UserMessageRepository();
        }
        return instance;
    }

    private UserMessageRepository(){}

    /**
     * Field-by-field copy into a new row; the id is copied too, so saving the result replaces any
     * stored message with that id.
     */
    public UserMessage toEntity(UserMessageBean bean){
        UserMessage message = new UserMessage();
        message.setId(bean.getId());
        message.setMsgId(bean.getMsgId());
        message.setContent(bean.getContent());
        message.setFromUserid(bean.getFromUserid());
        message.setToUserid(bean.getToUserid());
        message.setIsRead(bean.getIsRead());
        message.setType(bean.getType());
        message.setCrtTime(bean.getCrtTime());
        message.setChgTime(bean.getChgTime());
        message.setSubType(bean.getSubType());
        message.setLat(bean.getLat());
        message.setLon(bean.getLon());
        message.setNickName(bean.getNickName());
        message.setHeadUrl(bean.getHeadUrl());
        message.setGroupId(bean.getGroupId());
        message.setTargetId(bean.getTargetId());
        message.setStatus(bean.getStatus());
        // Without a guard area on the bean, the row's guard area stays at the value a new
        // UserMessage starts with.
        if(bean.getGuardarea() != null){
            message.setGuardarea(toGuardareaEntity(bean.getGuardarea()));
        }
        return message;
    }

    /**
     * Copies id, group id, title, position, address, radius and status into a new GroupGuardarea;
     * nothing else is set.
     */
    private GroupGuardarea toGuardareaEntity(GroupGuardareaBean bean){
        GroupGuardarea guardarea = new GroupGuardarea();
        guardarea.setId(bean.getId());
        guardarea.setGroupId(bean.getGroupId());
        guardarea.setTitle(bean.getTitle());
        guardarea.setLon(bean.getLon());
        guardarea.setLat(bean.getLat());
        guardarea.setAddress(bean.getAddress());
        guardarea.setRadius(bean.getRadius());
        guardarea.setStatus(bean.getStatus());
        return guardarea;
    }

    /**
     * Insert-or-replace by key, so messages arriving again overwrite the stored copy.
     */
    public boolean save(UserMessage msg){
        if(msg != null){
            AppDatabase.getInstance().getDaoMaster().newSession().getUserMessageDao().insertOrReplaceInTx(msg);
            return true;
        }
        return false;
    }
    public boolean deleteById(Long msgId){
        if(msgId != null){
            AppDatabase.getInstance().getDaoMaster().newSession().getUserMessageDao().deleteByKeyInTx(msgId);
            return true;
        }
        return false;
    }

    /** 按类型查询消息*/
    public List<UserMessage> findByTypes(List<String> types){
        if(types == null){
            return null;
        }
        // Matches any of the given type strings with an IN filter on the Type column; only a null
        // list returns null before querying.
        return AppDatabase.getInstance().getDaoMaster().newSession().getUserMessageDao().queryBuilder().where(UserMessageDao.Properties.Type.in(types)).build().list();
    }


    public List<UserMessage> loadAll(){
        return AppDatabase.getInstance().getDaoMaster().newSession().getUserMessageDao().loadAll();
    }

    public boolean saveAll(List<UserMessage> list){
        if(list != null && !list.isEmpty()){
            // One batch insert-or-replace for the whole list; null or empty lists return false.
            AppDatabase.getInstance().getDaoMaster().newSession().getUserMessageDao().insertOrReplaceInTx(list);
            return true;
        }
        return false;
    }

    public void clear(){
        AppDatabase.getInstance().getDaoMaster().newSession().getUserMessageDao().deleteAll();
    }

}
