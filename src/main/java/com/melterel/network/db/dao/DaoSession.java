/*
 * Builds, for one open database, a DAO for each of nine entity types and records which DAO serves
 * which entity class. Each DAO gets its own clone of the master's config, so the identity scope
 * chosen for this session is separate from those of other sessions on the same database. The
 * constructor fills every config before creating any DAO. clear empties all nine caches at once.
 */
package com.melterel.network.db.dao;

import com.melterel.network.entity.CurrentLoginUser;
import com.melterel.network.entity.DeviceConfiguration;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.MenuFunc;
import com.melterel.network.entity.PhoneBook;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.entity.UserMessage;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Session holding one DAO per entity, each with its own copy of the DAO config.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields so clear can reach each DAO's identity scope after construction.
     */
    private final DaoConfig currentLoginUserDaoConfig;
    private final DaoConfig deviceConfigurationDaoConfig;
    private final DaoConfig deviceInfoDaoConfig;
    private final DaoConfig groupMemberDaoConfig;
    private final DaoConfig menuFuncDaoConfig;
    private final DaoConfig phoneBookDaoConfig;
    private final DaoConfig userGroupDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig userMessageDaoConfig;

    /**
     * Final and created once in the constructor, so each getter returns the same DAO for the life
     * of the session.
     */
    private final CurrentLoginUserDao currentLoginUserDao;
    private final DeviceConfigurationDao deviceConfigurationDao;
    private final DeviceInfoDao deviceInfoDao;
    private final GroupMemberDao groupMemberDao;
    private final MenuFuncDao menuFuncDao;
    private final PhoneBookDao phoneBookDao;
    private final UserGroupDao userGroupDao;
    private final UserInfoDao userInfoDao;
    private final UserMessageDao userMessageDao;

    /**
     * daoConfigMap must hold an entry for each of the nine DAO classes. A missing one throws
     * NullPointerException at its clone() call.
     */
    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared map untouched. initIdentityScope then sets up this
        // session's cache for the given type; IdentityScopeType.None, for example, gives no cache.
        currentLoginUserDaoConfig = daoConfigMap.get(CurrentLoginUserDao.class).clone();
        currentLoginUserDaoConfig.initIdentityScope(type);

        deviceConfigurationDaoConfig = daoConfigMap.get(DeviceConfigurationDao.class).clone();
        deviceConfigurationDaoConfig.initIdentityScope(type);

        deviceInfoDaoConfig = daoConfigMap.get(DeviceInfoDao.class).clone();
        deviceInfoDaoConfig.initIdentityScope(type);

        groupMemberDaoConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberDaoConfig.initIdentityScope(type);

        menuFuncDaoConfig = daoConfigMap.get(MenuFuncDao.class).clone();
        menuFuncDaoConfig.initIdentityScope(type);

        phoneBookDaoConfig = daoConfigMap.get(PhoneBookDao.class).clone();
        phoneBookDaoConfig.initIdentityScope(type);

        userGroupDaoConfig = daoConfigMap.get(UserGroupDao.class).clone();
        userGroupDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        userMessageDaoConfig = daoConfigMap.get(UserMessageDao.class).clone();
        userMessageDaoConfig.initIdentityScope(type);

        // DAOs are built after every config has its identity scope, since the base DAO takes the
        // scope from its config when it is constructed.
        currentLoginUserDao = new CurrentLoginUserDao(currentLoginUserDaoConfig, this);
        deviceConfigurationDao = new DeviceConfigurationDao(deviceConfigurationDaoConfig, this);
        deviceInfoDao = new DeviceInfoDao(deviceInfoDaoConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberDaoConfig, this);
        menuFuncDao = new MenuFuncDao(menuFuncDaoConfig, this);
        phoneBookDao = new PhoneBookDao(phoneBookDaoConfig, this);
        userGroupDao = new UserGroupDao(userGroupDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        userMessageDao = new UserMessageDao(userMessageDaoConfig, this);

        // registerDao maps each entity class to its DAO. This lets the base session's generic
        // calls, such as insert(entity), find the right DAO from the entity's class.
        registerDao(CurrentLoginUser.class, currentLoginUserDao);
        registerDao(DeviceConfiguration.class, deviceConfigurationDao);
        registerDao(DeviceInfo.class, deviceInfoDao);
        registerDao(GroupMember.class, groupMemberDao);
        registerDao(MenuFunc.class, menuFuncDao);
        registerDao(PhoneBook.class, phoneBookDao);
        registerDao(UserGroup.class, userGroupDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(UserMessage.class, userMessageDao);
    }
    
    /**
     * Empties each cache so later loads read fresh rows from the database; objects already handed
     * out are not changed.
     */
    public void clear() {
        currentLoginUserDaoConfig.clearIdentityScope();
        deviceConfigurationDaoConfig.clearIdentityScope();
        deviceInfoDaoConfig.clearIdentityScope();
        groupMemberDaoConfig.clearIdentityScope();
        menuFuncDaoConfig.clearIdentityScope();
        phoneBookDaoConfig.clearIdentityScope();
        userGroupDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
        userMessageDaoConfig.clearIdentityScope();
    }

    public CurrentLoginUserDao getCurrentLoginUserDao() {
        return currentLoginUserDao;
    }

    public DeviceConfigurationDao getDeviceConfigurationDao() {
        return deviceConfigurationDao;
    }

    public DeviceInfoDao getDeviceInfoDao() {
        return deviceInfoDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public MenuFuncDao getMenuFuncDao() {
        return menuFuncDao;
    }

    public PhoneBookDao getPhoneBookDao() {
        return phoneBookDao;
    }

    public UserGroupDao getUserGroupDao() {
        return userGroupDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public UserMessageDao getUserMessageDao() {
        return userMessageDao;
    }

}
