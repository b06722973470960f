/*
 * Holds the app-wide in-memory state for the logged-in user: their groups, group members, group
 * messages and per-group counters, bound devices, push and chat messages, and the last GPS fix.
 * Groups, members, devices and the user are loaded lazily from the repositories on first use, so
 * callers should reach them through getters such as getGroups, getGroupMembers and getDevices
 * rather than the fields. Most group and member edits are also written back to the repositories,
 * while device and message edits stay in memory only. Incoming socket messages (GPS, battery,
 * online status, share settings) are applied by matching a member or device id. onCreate sets the
 * static instance and, in the main process only, starts the call manager and tracks whether the
 * app is in the foreground.
 */
package com.melterel.yswatches.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.ServiceSettings;
import com.tencent.bugly.crashreport.CrashReport;
import com.melterel.network.entity.CurrentLoginUser;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.GroupMessage;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.entity.UserMessage;
import com.melterel.network.util.L;
import com.melterel.tcp.app.BaseApp;
import com.melterel.tcp.netty.vo.ElectricMessage;
import com.melterel.tcp.netty.vo.GpsMessage;
import com.melterel.tcp.netty.vo.LocationShareSettingMessage;
import com.melterel.tcp.netty.vo.OnlineStatus;
import com.melterel.tcp.netty.vo.UserGpsMessage;
import com.melterel.yswatches.cache.CurrentLoginUserRepository;
import com.melterel.yswatches.cache.DeviceInfoRepository;
import com.melterel.yswatches.cache.GroupMemberRepository;
import com.melterel.yswatches.cache.UserGroupRepository;
import com.melterel.yswatches.cache.UserInfoRepository;
import com.melterel.yswatches.crash.CrashHandler;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.PrefsUtils;
import com.melterel.yswatches.video.JCWrapper.CallManager;
import com.melterel.yswatches.video.uripath.ProcessUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局Application类：维护全局数据
 */
public class YSApp extends BaseApp {

    /**
     * Static handle to the running Application, assigned in onCreate; it is null until then.
     */
    public static YSApp instance;

    public Long latestId;

    /**
     * 最近一次gps消息
     */
    public UserGpsMessage lastGpsMessage;
    public LatLng lastLatLng;


    /**
     * 用户推送消息
     */
    public List<UserMessage> pushMessages;

    /**
     * Newest first, because addChatMessage inserts at index 0; it stays null until the first add.
     */
    public List<UserMessage> chatMessages;

    /**
     * A null value means not loaded yet. getDevices fills it from the repository, but most device
     * setters test this field directly, so they do nothing until getDevices, setDevices or
     * addDevice has run.
     */
    private List<DeviceInfo> devices;

    /**
     * 当前选中设备
     */
    private DeviceInfo selectedDevice;

    /**
     * 亲友圈
     */
    private List<UserGroup> groups;

    /**
     * Members keyed by group id as a string. It is null until getGroupMemberMap builds it from the
     * repository using the current group list.
     */
    private ConcurrentHashMap<String, List<GroupMember>> groupMembers;

    /**
     * Messages keyed by the group id as a string, each list kept sorted by GroupMessage's natural
     * order. It lives in memory only and is created on first use.
     */
    private ConcurrentHashMap<String, List<GroupMessage>> groupMessages;

    /**
     * Per-group counters kept in memory; getCounter stores and returns 1 for a group seen for the
     * first time.
     */
    private ConcurrentHashMap<String, Integer> groupCounters;

    /**
     * login user info
     */
    private UserInfo userInfo;


    @Override
    public void onCreate() {
        super.onCreate();

        // Set right after super.onCreate, so code run later in this method and anywhere afterwards
        // can use the static handle.
        instance = this;
        //初始化bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        // 已同意用户协议和隐私政策时，开启高德搜索服务
        if ((Boolean) PrefsUtils.getValue(this, "AGREE_BOOK", false)) {
            agreeAmapPrivacy();
        }
        // Application.onCreate runs once in each process of the app. By default the main process
        // is named after the package, so this check keeps call-manager setup and foreground
        // tracking out of any other processes.
        String processName = ProcessUtil.getProcessName(this);
        if (TextUtils.equals(processName, getPackageName())) {
            // Must come before registerForegroundTracking, because those lifecycle callbacks call
            // CallManager.getInstance().client.
            CallManager.getInstance().init(this);

            //跟踪应用是否处于前台
            registerForegroundTracking();
        }
    }

    /**
     * AMap search works only after the privacy notice was shown and agreed to. Called at start
     * when the agreement was given before, and by the splash screen when the user agrees.
     */
    public void agreeAmapPrivacy() {
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
    }

    private void initHelper() {
        //  未捕获异常 捕获工具
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        crashHandler.handlePendingCrashLogs();
    }

    /**
     * Ids are compared by longValue, because == on two boxed Long objects compares references. For
     * example, 5L only matches 5L by reference inside the small-value cache. It returns null for a
     * null id, an empty group list or no match, and it loads groups from the repository through
     * getGroups if needed.
     */
    public UserGroup getGroupById(Long groupId) {
        if (getGroups().isEmpty() || groupId == null) return null;

        for (UserGroup group : groups) {
            if (group.getId().longValue() == groupId.longValue()) return group;
        }
        return null;
    }

    public DeviceInfo getSelectedDevice() {
        return selectedDevice;
    }

    /**
     * The selection is kept in memory only and is not saved.
     */
    public void setSelectedDevice(DeviceInfo selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    /**
     * Loads from the repository on the first call only. After that, groups is non-null, so a list
     * emptied by clearAllData or an empty database result is not reloaded.
     */
    public List<UserGroup> getGroups() {
        if (groups == null) {
            List<UserGroup> dbGroups = UserGroupRepository.getInstance().loadAll();
            // A null or empty result is replaced by a new ArrayList, so callers always get a
            // non-null list they can add to.
            if (dbGroups == null || dbGroups.isEmpty()) {
                groups = new ArrayList<>();
            } else {
                groups = dbGroups;
                L.e("====>>====  get group list from db ====>>====");
            }
        }
        return groups;
    }

    /**
     * Sets the flag on the first group whose id matches. Other groups keep their current selected
     * value, and nothing is saved. The group argument and its id must be non-null.
     */
    public void selectGroup(UserGroup group) {
        if (getGroups().isEmpty()) return;

        for (UserGroup userGroup : groups) {
            if (userGroup.getId().longValue() == group.getId().longValue()) {
                userGroup.setSelected(true);
                break;
            }
        }
    }

    /**
     * The whole group list is saved even when no group matched the id.
     */
    public void renameGroup(Long groupId, String groupName) {
        if (getGroups().isEmpty() || groupId == null ||
                TextUtils.isEmpty(groupName)) return;

        for (UserGroup group : groups) {
            if (group.getId().longValue() == groupId.longValue()) {
                group.setGroupName(groupName);
                break;
            }
        }

        //保存到数据库
        UserGroupRepository.getInstance().saveAll(groups);
    }

    /**
     * When a list already exists, its contents are replaced in place, so lists handed out earlier
     * by getGroups show the new data. On the first call, the caller's own list is adopted. A null
     * argument is ignored; an empty list clears the groups and saves them.
     */
    public void setGroups(List<UserGroup> groups) {
        if (groups != null) {
            if (this.groups != null) {
                this.groups.clear();
                this.groups.addAll(groups);
            } else {
                this.groups = groups;
            }

            //保存到数据库
            UserGroupRepository.getInstance().saveAll(this.groups);
        }
    }

    /**
     * Removes the group from memory and from the repository. Its members and messages held in the
     * other maps are left alone.
     */
    public void removeGroup(Long groupId) {
        if (getGroups().isEmpty() || groupId == null) return;

        for (UserGroup g : groups) {
            if (g.getId().longValue() == groupId.longValue()) {
                groups.remove(g);

                //同步到数据库
                UserGroupRepository.getInstance().deleteById(g.getId());
                // Leaving the for-each right after the remove keeps the iterator from moving on
                // over a list it did not change itself, which can throw
                // ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Calls getGroups first, because the repository groups members by the loaded group list. The
     * map is built once and then reused.
     */
    private ConcurrentHashMap<String, List<GroupMember>> getGroupMemberMap() {
        if (groupMembers == null) {
            groupMembers = GroupMemberRepository.getInstance().mapMembersByGroup(getGroups());
            L.e("===>>=== group member map from db ===>>=== ");
        }
        return groupMembers;
    }

    /**
     * Clears only the in-memory entry; repository rows are untouched.
     */
    public void removeGroupMembers(String groupId) {
        if (getGroupMemberMap().isEmpty() || groupId == null) return;

        groupMembers.remove(groupId);
    }


    /**
     * Looking up an unknown group through getGroupMembers also leaves an empty entry for it in the
     * map.
     */
    public GroupMember findGroupMember(String memberId, String groupId) {
        List<GroupMember> member = getGroupMembers(groupId);
        if (member == null || member.isEmpty()) return null;

        for (GroupMember gm : member) {
            if (gm.getId().equals(memberId))
                return gm;
        }
        return null;
    }

    /**
     * Never returns null. A missing group gets a new empty list, which is stored in the map, so
     * the returned list is live and changes to it change the cache. ConcurrentHashMap rejects null
     * keys, so groupId must be non-null.
     */
    public List<GroupMember> getGroupMembers(String groupId) {
        getGroupMemberMap();

        List<GroupMember> list = groupMembers.get(groupId);
        if (list == null) {
            list = new ArrayList<>();
            groupMembers.put(groupId, list);
        }
        return list;
    }

    /**
     * @param groupId 群组id
     * @param list    群组成员信息
     */
    public void setGroupMembers(String groupId, List<GroupMember> list) {
        // A null or empty list is ignored, so this method cannot clear a group's members;
        // removeGroupMembers does that.
        if (groupId == null || list == null || list.isEmpty()) return;

        getGroupMemberMap();

        // Replacing the contents in place keeps lists returned earlier by getGroupMembers current.
        // Only the new list is saved to the repository.
        List<GroupMember> existingList = groupMembers.get(groupId);
        if (existingList == null) {
            groupMembers.put(groupId, list);
        } else {
            //用新数据替换已有列表内容
            existingList.clear();
            existingList.addAll(list);
        }

        //保存到数据库
        GroupMemberRepository.getInstance().saveAll(list);
    }

    /**
     * A group seen for the first time gets 1, which is stored so later reads agree. groupId must
     * be non-null for the ConcurrentHashMap lookup.
     */
    public Integer getCounter(String groupId) {
        if (groupCounters == null) {
            groupCounters = new ConcurrentHashMap<>();
        }

        Integer cnt = groupCounters.get(groupId);
        if (cnt == null) {
            cnt = 1;
            groupCounters.put(groupId, cnt);
        }
        return cnt;
    }

    /**
     * Null ids or counts are ignored. The map is created here if no read has happened yet.
     */
    public void setCounter(String groupId, Integer count) {
        if (groupId == null || count == null) return;

        if (groupCounters == null) groupCounters = new ConcurrentHashMap<>();
        groupCounters.put(groupId, count);
    }

    /**
     * A status of 0 counts as unread, and null statuses are skipped. It returns on the first
     * unread message found in any group.
     */
    public boolean hasUnreadGroupMessages() {
        if (groupMessages == null) return false;

        for (List<GroupMessage> messages : groupMessages.values()) {
            for (GroupMessage m : messages) {
                if (m.getStatus() == null) continue;
                if (m.getStatus().intValue() == 0) return true;
            }
        }
        return false;
    }

    /**
     * Counts across all groups. For example, group A with statuses [0, 1, null] and group B with
     * [0] gives 2.
     */
    public int getUnreadGroupMessageCount() {
        int count = 0;
        if (groupMessages == null) return count;

        for (List<GroupMessage> messages : groupMessages.values()) {
            for (GroupMessage m : messages) {
                if (m.getStatus() == null) continue;
                if (m.getStatus().intValue() == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The early return avoids creating the map. Otherwise getGroupMessages adds an empty list for
     * an unknown group id, which then counts as 0.
     */
    public int getUnreadCountForGroup(String groupId) {
        int count = 0;

        if (groupMessages == null) return count;

        List<GroupMessage> messages = getGroupMessages(groupId);
        for (GroupMessage m : messages) {
            if (m.getStatus() == null) continue;

            if (m.getStatus().intValue() == 0) {
                count++;
            }
        }

        return count;
    }

    public void removeGroupMessages(String groupId) {
        if (groupMessages == null || groupId == null) return;

        // Only the in-memory list is dropped; message counts for the group restart from whatever
        // is added next.
        groupMessages.remove(groupId);//清除内存数据
    }

    /**
     * Never returns null. A missing group gets a new empty list, which is stored in the map, so
     * changes to the returned list are seen by the counting methods.
     */
    public List<GroupMessage> getGroupMessages(String groupId) {
        if (groupMessages == null) {
            groupMessages = new ConcurrentHashMap<>();
        }

        List<GroupMessage> list = groupMessages.get(groupId);
        if (list == null) {
            list = new ArrayList<>();
            groupMessages.put(groupId, list);
        }

        return list;
    }

    /**
     * The key is built as "" + getGroupId(), so group id 12 is filed under "12". This matches the
     * string ids passed to getGroupMessages.
     */
    public void addGroupMessage(GroupMessage message) {
        if (message == null) return;

        if (groupMessages == null) groupMessages = new ConcurrentHashMap<>();

        List<GroupMessage> messages = groupMessages.get("" + message.getGroupId());
        if (messages == null) {
            messages = new ArrayList<>();
            messages.add(message);

            Collections.sort(messages);

            groupMessages.put("" + message.getGroupId(), messages);

            return;
        }

        // Duplicates are found by a linear scan with equals. A duplicate is dropped and the list
        // is not sorted again.
        if (containsMessage(messages, message)) return;

        messages.add(message);
        Collections.sort(messages);
    }

    /**
     * Because the add methods keep each list sorted, the last element is the greatest by
     * GroupMessage's order. It returns null when the map or list is missing (as CommonUtil.isNull
     * judges) or empty.
     */
    public GroupMessage getLastGroupMessage(String groupId) {
        if (!CommonUtil.isNull(groupMessages)) {
            List<GroupMessage> messages = groupMessages.get(groupId);
            if (CommonUtil.isNull(messages) || messages.isEmpty()) return null;
            return messages.get(messages.size() - 1);
        }
        return null;
    }


    /**
     * For a group with no list yet, the caller's list itself is stored and sorted in place, so the
     * caller and the cache share it, and duplicates inside it are kept. Otherwise each new message
     * is merged in, and the list is sorted again after every insert.
     */
    public void addGroupMessages(String groupId, List<GroupMessage> list) {
        if (groupId == null || list == null) return;

        if (groupMessages == null) groupMessages = new ConcurrentHashMap<>();

        List<GroupMessage> messages = groupMessages.get(groupId);
        if (messages == null) {
            groupMessages.put(groupId, list);

            Collections.sort(list);
            return;
        }

        for (GroupMessage m : list) {
            if (!containsMessage(messages, m)) {
                messages.add(m);

                Collections.sort(messages);
            }
        }

    }

    /**
     * Uses GroupMessage.equals, so what counts as a duplicate depends on how that class defines
     * equality.
     */
    private boolean containsMessage(List<GroupMessage> messages, GroupMessage message) {
        for (GroupMessage m : messages) {
            if (m.equals(message)) return true;
        }

        return false;
    }

    /**
     * 当前用户是否是群主
     */
    public boolean isSelfAdmin(List<GroupMember> members) {

        // A member is the owner when its tag is 1 and its id equals "" + the user id; for example,
        // user id 1001 matches member id "1001". getUserInfo must return non-null, and it may read
        // the database.
        for (GroupMember m : members) {
            if (m.getTag().intValue() == 1 &&
                    m.getId().equals("" + getUserInfo().getUserId()))
                return true;
        }
        return false;
    }


    /**
     * 查找群成员中与当前账号匹配的成员
     */
    public GroupMember findSelfMember(List<GroupMember> members) {
        // Compares the member id with the logged-in user id turned into a string. It returns the
        // first match or null.
        for (GroupMember m : members) {
            if (m.getId().equals("" + getUserInfo().getUserId()))
                return m;
        }
        return null;
    }

    /**
     * 从亲友圈成员中找出成员
     *
     * @param memberId 成员id
     */
    public GroupMember findMemberInAnyGroup(String memberId) {
        // Scans every group and keeps overwriting the result, so the last match wins. When a
        // member is in several groups, the result depends on the map's iteration order.
        if (getGroupMemberMap().isEmpty()) return null;

        GroupMember findMember = null;
        Collection<List<GroupMember>> col = groupMembers.values();
        for (List<GroupMember> value : col) {
            for (GroupMember m : value) {
                if (m.getId().equals(memberId)) {
                    findMember = m;
                }
            }
        }

        return findMember;
    }

    /**
     * 从亲友圈成员中找出成员所在的亲友圈
     */
    public UserGroup getGroupOfMember(String memberId) {
        // The group is looked up through the member's own groupId, so it is the group of whichever
        // copy findMemberInAnyGroup returned.
        GroupMember m = findMemberInAnyGroup(memberId);
        if (m == null) return null;
        return getGroupById(m.getGroupId());
    }

    /**
     * 从亲友圈成员列表中移除成员
     */
    public void removeGroupMember(String groupId, String memberId) {
        // Removes the member from one group in memory and deletes the repository row by the
        // member's unique id, not by the member id.
        if (getGroupMemberMap().isEmpty()) return;

        List<GroupMember> members = groupMembers.get(groupId);
        if (members == null) return;
        for (GroupMember m : members) {
            if (m.getId().equals(memberId)) {
                members.remove(m);

                //从数据库中也移除
                GroupMemberRepository.getInstance().deleteById(m.getUniqueId());
                // The loop stops right after the remove, so iteration does not continue over the
                // changed list.
                break;
            }
        }

    }

    /**
     * 设置成员昵称
     */
    public void setMemberNickName(String memberId, String nickName) {
        // Updates and saves every copy of the member across all groups, not just the first one
        // found.
        if (getGroupMemberMap().isEmpty()) return;

        Collection<List<GroupMember>> col = groupMembers.values();
        for (List<GroupMember> value : col) {
            for (GroupMember m : value) {
                if (m.getId().equals(memberId)) {
                    m.setNickName(nickName);

                    GroupMemberRepository.getInstance().save(m);
                }
            }
        }
    }

    /**
     * Same pattern as setMemberNickName: each matching copy in any group is updated and saved.
     */
    public void setMemberPhoneNumber(String memberId, String phoneNumber) {
        if (getGroupMemberMap().isEmpty()) return;

        Collection<List<GroupMember>> col = groupMembers.values();
        for (List<GroupMember> value : col) {
            for (GroupMember m : value) {
                if (m.getId().equals(memberId)) {
                    m.setPhoneNumber(phoneNumber);

                    GroupMemberRepository.getInstance().save(m);
                }
            }
        }
    }

    /**
     * Each matching copy in any group is updated and saved.
     */
    public void setMemberDescription(String memberId, String description) {
        if (getGroupMemberMap().isEmpty()) return;

        Collection<List<GroupMember>> col = groupMembers.values();
        for (List<GroupMember> value : col) {
            for (GroupMember m : value) {
                if (m.getId().equals(memberId)) {
                    m.setDescription(description);

                    GroupMemberRepository.getInstance().save(m);
                }
            }
        }
    }

    /**
     * Each matching copy in any group is updated and saved.
     */
    public void setMemberHeadUrl(String memberId, String headUrl) {
        if (getGroupMemberMap().isEmpty()) return;

        Collection<List<GroupMember>> col = groupMembers.values();
        for (List<GroupMember> value : col) {
            for (GroupMember m : value) {
                if (m.getId().equals(memberId)) {
                    m.setHeadUrl(headUrl);

                    GroupMemberRepository.getInstance().save(m);
                }
            }
        }
    }


    /**
     * 更新（GPS信息）
     */
    public void updateMemberGps(GpsMessage gpsMessage) {
        // Members are matched by the message's sensor id. For each copy, lat, lon, GPS time and
        // GPS flag are replaced and saved. gpsMessage and its loc must be non-null.
        if (getGroupMemberMap().isEmpty()) return;

        Collection<List<GroupMember>> col = groupMembers.values();
        for (List<GroupMember> value : col) {
            for (GroupMember m : value) {
                if (m.getId().equals(gpsMessage.getSensorId())) {
                    m.setLat(gpsMessage.getLoc().getLat());
                    m.setLon(gpsMessage.getLoc().getLon());
                    m.setGpsTime(gpsMessage.getLoc().getT());
                    m.setGps(gpsMessage.getLoc().getGps());
                    //只有在地址名称不为空时才会修改，否则不作处理
                    if (!TextUtils.isEmpty(gpsMessage.getLoc().getAddress()))
                        m.setAddress(gpsMessage.getLoc().getAddress());

                    GroupMemberRepository.getInstance().save(m);
                }
            }
        }
    }

    /**
     * Updates and saves only the GPS time of every matching copy; the coordinates are left as they
     * are.
     */
    public void setMemberGpsTime(String memberId, long gpsTime) {
        if (getGroupMemberMap().isEmpty()) return;

        Collection<List<GroupMember>> col = groupMembers.values();
        for (List<GroupMember> value : col) {
            for (GroupMember m : value) {
                if (m.getId().equals(memberId)) {
                    m.setGpsTime(gpsTime);

                    GroupMemberRepository.getInstance().save(m);
                }
            }
        }
    }

    /**
     * 更新 Electric
     */
    public void updateMemberElectric(ElectricMessage electricMessage) {
        // Matches by sensor id and saves the new battery level on every copy of the member.
        if (getGroupMemberMap().isEmpty()) return;

        Collection<List<GroupMember>> col = groupMembers.values();
        for (List<GroupMember> value : col) {
            for (GroupMember m : value) {
                if (m.getId().equals(electricMessage.getSensorId())) {
                    m.setElectricQuantity(electricMessage.getElectricQty());

                    GroupMemberRepository.getInstance().save(m);
                }
            }
        }
    }

    /**
     * Same as updateMemberElectric, but with an explicit member id and level.
     */
    public void setMemberElectricQuantity(String memberId, Integer electricQuantity) {
        if (getGroupMemberMap().isEmpty()) return;

        Collection<List<GroupMember>> col = groupMembers.values();
        for (List<GroupMember> value : col) {
            for (GroupMember m : value) {
                if (m.getId().equals(memberId)) {
                    m.setElectricQuantity(electricQuantity);

                    GroupMemberRepository.getInstance().save(m);
                }
            }
        }
    }

    /**
     * 更新手表端社交设置（坐标、轨迹）
     */
    public void updateMemberShareSetting(LocationShareSettingMessage message) {
        // Searches only the group named in the message and matches ids without regard to case.
        // Share type 1 sets the location flag and 2 sets the track flag. Any other type changes
        // nothing, but the member is still saved. It stops at the first match.
        if (message == null) return;
        if (getGroupMemberMap().isEmpty()) return;

        List<GroupMember> members = getGroupMembers("" + message.getGroupId());

        for (GroupMember m : members) {
            if (!m.getId().equalsIgnoreCase("" + message.getMemberId()))
                continue;

            if (1 == message.getShareType().intValue()) {
                m.setShareLocation(message.getStatus());
            } else if (2 == message.getShareType().intValue()) {
                m.setShareTrack(message.getStatus());
            }

            GroupMemberRepository.getInstance().save(m);

            return;
        }

    }

    /**
     * 更新群成员分享状态
     */
    public void updateMemberShareStatus(String groupId, String memberId,
                                        Integer status, Integer shareType) {
        // Same rules as updateMemberShareSetting. For example, shareType 2 with status 0 sets
        // shareTrack to 0 and saves the member; shareType 3 only saves it.
        if (groupId == null || memberId == null) return;
        if (status == null || shareType == null) return;

        if (getGroupMemberMap().isEmpty()) return;

        List<GroupMember> members = getGroupMembers(groupId);
        for (GroupMember m : members) {
            if (!m.getId().equalsIgnoreCase(memberId))
                continue;
            if (1 == shareType.intValue()) {
                m.setShareLocation(status);
            } else if (2 == shareType.intValue()) {
                m.setShareTrack(status);
            }

            GroupMemberRepository.getInstance().save(m);

            break;
        }
    }

    /**
     * 更新群成员的Online状态
     */
    public void updateMemberOnline(OnlineStatus online) {
        // The online flag is set on the first case-insensitive match in the given group. It stays
        // in memory and is not saved.
        if (online == null) return;
        if (getGroupMemberMap().isEmpty()) return;

        List<GroupMember> members = getGroupMembers("" + online.getGroupId());

        for (GroupMember m : members) {
            if (!m.getId().equalsIgnoreCase(online.getMemberId()))
                continue;
            m.setOnline(online.getOnline());

            return;
        }
    }

    /**
     * 获取登录用户信息
     */
    public UserInfo getUserInfo() {
        // Reads the current login record, then the user by its id. If either is missing, userInfo
        // stays null, and the lookup and log line repeat on every call.
        if (userInfo == null) {
            //从数据库获取当前登录用户
            CurrentLoginUser cu = CurrentLoginUserRepository.getInstance().findFirst();
            if (cu != null) {
                userInfo = UserInfoRepository.getInstance().findById(cu.getUserId());
            }
            L.e("====>>==== db user info ====>>====");
        }
        return userInfo;
    }

    /**
     * Kept in memory only; repositories are not updated.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * No null check, so a null message is stored; getUnreadMessageCount skips null entries.
     */
    public void addChatMessage(UserMessage message) {
        if (chatMessages == null) {
            chatMessages = new ArrayList<>();
        }

        chatMessages.add(0, message);
    }

    /**
     * Newest first, like chat messages; the list is created on first add.
     */
    public void addPushMessage(UserMessage message) {
        if (pushMessages == null) {
            pushMessages = new ArrayList<>();
        }

        pushMessages.add(0, message);
    }

    /**
     * Loads from the repository on the first call. If the repository returns null, the next call
     * tries again.
     */
    public List<DeviceInfo> getDevices() {
        if (devices == null) {
            devices = DeviceInfoRepository.getInstance().loadAll();
            L.e("====>>==== db device info====>>=====");
        }
        return devices;
    }

    /**
     * Replaces the contents in place when a list exists, so earlier references stay current.
     * Nothing is saved, and a null argument is ignored.
     */
    public void setDevices(List<DeviceInfo> dt) {
        if (dt != null) {
            if (devices != null) {
                devices.clear();
                devices.addAll(dt);
            } else {
                devices = dt;
            }
        }
    }

    /**
     * Prepends without a duplicate check, so adding the same device twice leaves two entries.
     */
    public void addDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null) return;

        if (devices == null) devices = new ArrayList<>();

        devices.add(0, deviceInfo);

    }

    /**
     * Acts only when devices is already loaded and changes only the first match. The change stays
     * in memory.
     */
    public void setDeviceNick(String deviceId, String nick) {
        if (devices == null) return;

        for (DeviceInfo d : devices) {
            if (d.getDeviceId().equals(deviceId)) {
                d.setDeviceNick(nick);
                break;
            }
        }

    }

    /**
     * Goes through getDevices, so unlike the setters it can trigger the repository load.
     */
    public DeviceInfo findDevice(String deviceId) {
        if (getDevices() != null) {
            for (DeviceInfo device : devices) {
                if (device.getDeviceId().equals(deviceId)) {
                    return device;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Changes only the first matching device, and only if devices is loaded.
     */
    public void setDevicePhoneNumber(String deviceId, String phoneNumber) {
        if (devices == null) return;

        for (DeviceInfo d : devices) {
            if (d.getDeviceId().equals(deviceId)) {
                d.setDevicePhoneNumber(phoneNumber);
                break;
            }
        }
    }

    /**
     * Changes only the first matching device, and only if devices is loaded.
     */
    public void setDeviceDescription(String deviceId, String description) {
        if (devices == null) return;

        for (DeviceInfo d : devices) {
            if (d.getDeviceId().equals(deviceId)) {
                d.setDeviceDescription(description);
                break;
            }
        }
    }

    /**
     * Matches by sensor id. Unlike updateMemberGps, it does not set a GPS flag and does not save.
     * The address is kept when the new one is empty.
     */
    public void updateDeviceGps(GpsMessage gps) {
        if (devices == null) return;

        for (DeviceInfo d : devices) {
            if (d.getDeviceId().equals(gps.getSensorId())) {
                d.setLat(gps.getLoc().getLat());
                d.setLon(gps.getLoc().getLon());
                d.setGpsTime(gps.getLoc().getT());

                //只有在地址名称不为空时才会修改，否则不作处理
                if (!TextUtils.isEmpty(gps.getLoc().getAddress()))
                    d.setAddress(gps.getLoc().getAddress());

                break;
            }
        }
    }

    /**
     * Changes only the first matching device, in memory.
     */
    public void setDeviceHeadUrl(String deviceId, String url) {
        if (devices == null) return;

        for (DeviceInfo d : devices) {
            if (d.getDeviceId().equals(deviceId)) {
                d.setDeviceHeadurl(url);
                break;
            }
        }
    }

    /**
     * Changes only the first matching device's battery level, in memory.
     */
    public void updateDeviceElectric(ElectricMessage electricMessage) {
        if (devices == null) return;

        for (DeviceInfo d : devices) {
            if (d.getDeviceId().equals(electricMessage.getSensorId())) {
                d.setElectricQuantity(electricMessage.getElectricQty());
                break;
            }
        }
    }

    /**
     * Counts entries whose read flag is 0 in both the push and chat lists, skipping nulls. For
     * example, push [0, 1] and chat [0, null] gives 2.
     */
    public int getUnreadMessageCount() {
        int count = 0;
        if (pushMessages != null && !pushMessages.isEmpty()) {
            for (UserMessage m : pushMessages) {
                if (m == null)
                    continue;
                if (m.getIsRead() == 0)
                    count++;
            }
        }

        if (chatMessages != null && !chatMessages.isEmpty()) {
            for (UserMessage m : chatMessages) {
                if (m == null)
                    continue;
                if (m.getIsRead() == 0)
                    count++;
            }
        }

        return count;
    }

    /**
     * Does not load from the repository. It returns the first matching device's nick, or null when
     * there is no match or no list.
     */
    public String getDeviceNick(String deviceId) {
        if (devices != null && !devices.isEmpty()) {
            for (DeviceInfo d : devices) {
                if (d.getDeviceId().equals(deviceId)) {
                    if (d.getDeviceNick() != null)
                        return d.getDeviceNick();
                    else
                        return null;
                }
            }
        }
        return null;
    }

    /**
     * Searches every group without regard to case. It returns memberId when no member matches, but
     * returns the stored nick, which may be null, when one does.
     */
    public String getMemberNickName(String memberId) {
        ConcurrentHashMap<String, List<GroupMember>> map = getGroupMemberMap();
        if (map == null) return memberId;

        Enumeration<String> keyS = map.keys();
        while (keyS.hasMoreElements()) {
            List<GroupMember> list = map.get(keyS.nextElement());
            if (list == null) continue;
            for (GroupMember m : list) {
                if (m.getId().equalsIgnoreCase(memberId)) {
                    return m.getNickName();
                }
            }
        }

        return memberId;
    }


    /**
     * Removes the first matching device from memory only; the loop stops right after the remove.
     */
    public void removeDevice(String deviceId) {
        if (devices != null && !devices.isEmpty()) {
            for (DeviceInfo d : devices) {
                if (d.getDeviceId().equals(deviceId)) {
                    devices.remove(d);
                    break;
                }
            }
        }
    }

    /**
     * Returns the first matching device's head URL, or null; devices are not loaded here.
     */
    public String getDeviceHeadUrl(String deviceId) {
        if (devices != null && !devices.isEmpty()) {
            for (DeviceInfo d : devices) {
                if (d.getDeviceId().equals(deviceId)) {
                    if (d.getDeviceHeadurl() != null)
                        return d.getDeviceHeadurl();
                    else
                        return null;
                }
            }
        }
        return null;

    }


    /**
     * Lists and the member map are cleared in place rather than set to null. Because of that,
     * getGroups, getDevices and getGroupMemberMap return the empty data without reloading.
     * userInfo is set to null, so the next getUserInfo reads the database again.
     */
    public void clearAllData() {
        L.e("=========ClearAllData Begin==================");

        if (pushMessages != null)
            pushMessages.clear();

        if (chatMessages != null)
            chatMessages.clear();

        if (devices != null)
            devices.clear();

        if (groups != null)
            groups.clear();

        if (groupMembers != null)
            groupMembers.clear();

        userInfo = null;

        L.e("=========ClearAllData End ==================");
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, so secondary dex files are loadable before onCreate or
        // any other app code runs.
        MultiDex.install(this);
    }


    /**
     * 根据已启动的Activity数量通知通话客户端应用的前后台状态
     */
    private void registerForegroundTracking() {
        // Counts activities that are started but not yet stopped. Lifecycle callbacks run on the
        // main thread, so a plain int is enough.
        activeActivityCount = 0;
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Checked before the increment, so only the change from 0 to 1 reports foreground.
                // For example, starting A reports true; starting B after that only raises the
                // count to 2.
                if (activeActivityCount == 0) {
                    CallManager.getInstance().client.setForeground(true);
                }
                ++activeActivityCount;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Decremented before the check, so only the last stop reports background.
                // Continuing the example, stopping A leaves 1, and stopping B reaches 0 and
                // reports false.
                --activeActivityCount;
                if (activeActivityCount == 0) {
                    CallManager.getInstance().client.setForeground(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Count of started activities, updated only by the callbacks in registerForegroundTracking.
     */
    private int activeActivityCount;


}
