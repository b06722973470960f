// Stand-in for the watch platform's server: the HTTP endpoints (8089, and the locator command on 8093).
// Each reply is computed from the State and from the request; device commands are answered as the watch
// would answer them, by a TCP push to the user who sent them.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

class Api {

    static class Reply {
        final int code;
        final String msg;
        final Object data;

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** A file part of a multipart request. */
    static class Upload {
        String fileName;
        byte[] bytes;
    }

    static final long PUSH_DELAY_MS = 500;

    private final Backend backend;
    private final Gson gson;
    private final Random random = new Random();
    State s;

    Api(Backend backend, Gson gson) {
        this.backend = backend;
        this.gson = gson;
    }

    static Reply ok(Object data) {
        return new Reply(1, "操作成功", data);
    }

    static Reply fail(String msg) {
        return new Reply(0, msg, null);
    }

    // ---- request fields (numbers may arrive as text from multipart forms) ----

    static String str(JsonObject q, String k) {
        JsonElement e = q.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Long lng(JsonObject q, String k) {
        try {
            String v = str(q, k);
            return v == null ? null : Long.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Integer num(JsonObject q, String k) {
        Long v = lng(q, k);
        return v == null ? null : v.intValue();
    }

    static Double dbl(JsonObject q, String k) {
        try {
            String v = str(q, k);
            return v == null ? null : Double.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    // ---- lookups ----

    State.User userByPhone(String phone) {
        for (State.User u : s.users.values()) if (u.userPhone.equals(phone)) return u;
        return null;
    }

    State.Ugd ugd(long groupId, long userId) {
        for (State.Ugd m : s.ugds) if (m.groupId == groupId && m.userId == userId) return m;
        return null;
    }

    List<State.Group> groupsOf(long userId) {
        List<State.Group> list = new ArrayList<>();
        for (State.Ugd m : s.ugds) if (m.userId == userId && s.groups.containsKey(m.groupId)) list.add(s.groups.get(m.groupId));
        return list;
    }

    List<Long> usersOf(long groupId) {
        List<Long> list = new ArrayList<>();
        for (State.Ugd m : s.ugds) if (m.groupId == groupId) list.add(m.userId);
        return list;
    }

    List<State.Device> devicesOf(long userId) {
        List<State.Device> list = new ArrayList<>();
        for (State.Group g : groupsOf(userId))
            for (State.Device d : s.devices.values()) if (g.id.equals(d.groupId)) list.add(d);
        return list;
    }

    State.Group groupByQr(String qr) {
        for (State.Group g : s.groups.values()) if (("" + g.melterelQrCode).equals(qr)) return g;
        return null;
    }

    State.User userByQr(String qr) {
        for (State.User u : s.users.values()) if (("" + u.melterelQrCode).equals(qr)) return u;
        return null;
    }

    State.Device deviceByQr(String qr) {
        for (State.Device d : s.devices.values()) if (("" + d.melterelQrCode).equals(qr)) return d;
        return null;
    }

    // ---- shapes the app parses ----

    long memberKey(long groupId, String id) {
        Long k = s.memberKeys.get(groupId + ":" + id);
        if (k == null) s.memberKeys.put(groupId + ":" + id, k = s.next());
        return k;
    }

    JsonObject userInfo(State.User u) {
        return gson.toJsonTree(u).getAsJsonObject();
    }

    JsonObject member(long groupId, State.User u) {
        State.Group g = s.groups.get(groupId);
        State.Ugd m = ugd(groupId, u.userId);
        JsonObject o = new JsonObject();
        o.addProperty("uniqueId", memberKey(groupId, "" + u.userId));
        o.addProperty("id", "" + u.userId);
        o.addProperty("groupId", groupId);
        o.addProperty("nickName", u.userNick);
        o.addProperty("headUrl", u.userHeadUrl);
        o.addProperty("phoneNumber", u.userPhone);
        o.addProperty("tag", g != null && u.userId.equals(g.userId) ? 1 : 0);
        o.addProperty("type", 2);
        o.addProperty("melterelQrCode", u.melterelQrCode);
        o.addProperty("description", u.userDescription);
        o.addProperty("shareLocation", m == null ? 1 : m.shareLocation);
        o.addProperty("shareTrack", m == null ? 1 : m.shareTrack);
        State.Pos p = s.userPos.get(u.userId);
        if (p != null) {
            o.addProperty("lon", p.lon);
            o.addProperty("lat", p.lat);
            o.addProperty("address", p.address);
            o.addProperty("gpsTime", p.t);
            o.addProperty("electricQuantity", p.power);
            o.addProperty("gps", 1);
        }
        o.addProperty("online", backend.isOnline(u.userId) ? 1 : 0);
        return o;
    }

    JsonObject member(long groupId, State.Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("uniqueId", memberKey(groupId, d.deviceId));
        o.addProperty("id", d.deviceId);
        o.addProperty("groupId", groupId);
        o.addProperty("nickName", d.deviceNick != null ? d.deviceNick : d.deviceId);
        o.addProperty("headUrl", d.deviceHeadurl);
        o.addProperty("phoneNumber", d.devicePhoneNumber);
        o.addProperty("tag", 0);
        o.addProperty("type", 1);
        o.addProperty("melterelQrCode", d.melterelQrCode);
        o.addProperty("description", d.deviceDescription);
        o.addProperty("shareLocation", 1);
        o.addProperty("shareTrack", 1);
        o.addProperty("lon", d.lon);
        o.addProperty("lat", d.lat);
        o.addProperty("address", d.address);
        o.addProperty("gpsTime", d.gpsTime);
        o.addProperty("electricQuantity", d.electricQuantity);
        o.addProperty("gps", 1);
        o.addProperty("online", s.watchSilent ? 0 : 1);
        o.add("mainMenus", gson.toJsonTree(menus(d)));
        return o;
    }

    List<State.Func> menus(State.Device d) {
        List<State.Func> l = new ArrayList<>();
        l.add(new State.Func("M01", 1, "刷新定位", "POSITION_CMD"));
        l.add(new State.Func("M02", 1, "查看轨迹", "VIEW_TRACK_CMD"));
        if ("LOCATOR".equals(d.categoryCode)) {
            l.add(new State.Func("M11", 1, "定位模式", "P2D_TRACK_CMD"));
            l.add(new State.Func("M12", 1, "定位间隔", "P2D_TRACK_INT_CMD"));
            l.add(new State.Func("M13", 1, "定位方式", "P2D_GPS_FIRST_CMD"));
            l.add(new State.Func("M14", 1, "禁止关机", "P2D_HALT_CMD"));
            l.add(new State.Func("M15", 1, "设备资料", "P2D_EDIT_INFO_CMD"));
        } else {
            l.add(new State.Func("M03", 1, "远程监听", "MONITOR_CMD"));
            l.add(new State.Func("M04", 1, "拨打电话", "CALL_CMD"));
            l.add(new State.Func("M05", 1, "硬件设置", "HARDWARE_SET_CMD"));
            l.add(new State.Func("M08", 1, "上传间隔", "UPLOAD_CMD"));
        }
        l.add(new State.Func("M06", 1, "群组设置", "GROUP_SET_CMD"));
        l.add(new State.Func("M07", 1, "添加成员", "ADD_MEMBER_CMD"));
        return l;
    }

    /** A "loc" message: the TCP push, and the entries of Group.locations. */
    JsonObject loc(String sensorId, int userType, Double lat, Double lon, Long t, String address, Integer power) {
        JsonObject l = new JsonObject();
        l.addProperty("lon", lon);
        l.addProperty("lat", lat);
        l.addProperty("t", t);
        l.addProperty("address", address);
        l.addProperty("gps", 1);
        JsonObject o = new JsonObject();
        o.addProperty("type", "loc");
        o.addProperty("msgId", "" + s.next());
        o.addProperty("sensorId", sensorId);
        o.addProperty("power", power);
        o.addProperty("userType", userType);
        o.addProperty("map", "amap");
        o.add("loc", l);
        return o;
    }

    JsonObject group(State.Group g) {
        JsonObject o = new JsonObject();
        JsonArray members = new JsonArray(), locations = new JsonArray();
        if (g != null) {
            o.addProperty("groupId", g.id);
            for (Long uid : usersOf(g.id)) {
                State.User u = s.users.get(uid);
                members.add(member(g.id, u));
                State.Pos p = s.userPos.get(uid);
                if (p != null) locations.add(loc("" + uid, 2, p.lat, p.lon, p.t, p.address, p.power));
            }
            for (State.Device d : s.devices.values()) {
                if (!g.id.equals(d.groupId)) continue;
                members.add(member(g.id, d));
                if (d.lat != null) locations.add(loc(d.deviceId, 1, d.lat, d.lon, d.gpsTime, d.address, d.electricQuantity));
            }
        }
        o.add("members", members);
        o.add("locations", locations);
        return o;
    }

    List<State.UserMsg> userMsgs(long uid, String type) {
        List<State.UserMsg> l = new ArrayList<>();
        for (State.UserMsg m : s.userMsgs)
            if (m.toUserid.equals("" + uid) && m.type.equals(type) && (m.status == null || m.status != 2)) l.add(m);
        l.sort(Comparator.comparing((State.UserMsg m) -> m.crtTime).reversed());
        return l;
    }

    JsonObject chat(State.ChatMsg m, long uid) {
        JsonObject o = gson.toJsonTree(m).getAsJsonObject();
        o.addProperty("status", m.readBy.contains(uid) ? 1 : 0);
        return o;
    }

    JsonObject loginData(State.User u) {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(s.next());
        s.tokens.put(token, u.userId);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        JsonObject info = userInfo(u);
        info.addProperty("token", token);
        o.add("userInfo", info);
        o.add("userMessageList", gson.toJsonTree(userMsgs(u.userId, "1")));
        o.add("warnUserMessageList", gson.toJsonTree(userMsgs(u.userId, "2")));
        List<State.Group> groups = groupsOf(u.userId);
        o.add("groupList", gson.toJsonTree(groups));
        o.add("deviceInfoList", gson.toJsonTree(devicesOf(u.userId)));
        o.add("group", group(groups.isEmpty() ? null : groups.get(0)));
        JsonArray all = new JsonArray();
        for (State.Group g : groups) all.add(group(g));
        o.add("groups", all);
        return o;
    }

    // ---- events the server sends to users ----

    /** A system message (type "1") to every user of the group, stored and pushed. */
    void notifyGroup(long groupId, String subType, String content, State.User actor, String targetId, Long extraUser) {
        List<Long> to = usersOf(groupId);
        if (extraUser != null && !to.contains(extraUser)) to.add(extraUser);
        for (Long uid : to) {
            State.UserMsg m = s.userMsg(uid, "1", subType, content, "" + actor.userId, actor.userNick, groupId,
                    targetId, State.now());
            backend.send(uid, gson.toJson(m));
        }
    }

    /** What the watch answers after a command it received. */
    void watchAnswers(long uid, State.Device d, String cmd) {
        if (s.watchSilent) return;
        JsonObject o = new JsonObject();
        o.addProperty("type", "setting-response");
        o.addProperty("msgId", "" + s.next());
        o.addProperty("sensorId", d.deviceId);
        o.addProperty("deviceId", d.deviceId);
        o.addProperty("cmd", cmd);
        backend.later(PUSH_DELAY_MS, uid, gson.toJson(o));
    }

    void pushLocation(long uid, State.Device d) {
        if (s.watchSilent) return;
        d.gpsTime = State.now();
        backend.later(PUSH_DELAY_MS, uid, gson.toJson(loc(d.deviceId, 1, d.lat, d.lon, d.gpsTime, d.address, d.electricQuantity)));
    }

    void removeDeviceFromGroup(State.User actor, State.Device d) {
        Long gid = d.groupId;
        d.groupId = null;
        if (gid == null) return;
        notifyGroup(gid, "device_remove_group", (d.deviceNick != null ? d.deviceNick : d.deviceId) + "已被移出群组",
                actor, d.deviceId, null);
        JsonObject o = new JsonObject();
        o.addProperty("type", "setting-response");
        o.addProperty("sensorId", d.deviceId);
        o.addProperty("deviceId", d.deviceId);
        o.addProperty("cmd", "DBL");
        for (Long uid : usersOf(gid)) if (!uid.equals(actor.userId)) backend.later(PUSH_DELAY_MS, uid, gson.toJson(o));
    }

    String store(String prefix, Upload up) {
        String ext = up.fileName != null && up.fileName.contains(".") ? up.fileName.substring(up.fileName.lastIndexOf('.')) : "";
        String name = prefix + "-" + s.next() + ext;
        s.files.put(name, up.bytes);
        return "/files/" + name;
    }

    /** The stand-in watch takes a picture: a small PNG whose colours change from shot to shot. */
    String takePicture(State.Device d) {
        long n = s.next();
        Upload up = new Upload();
        up.fileName = "photo.png";
        up.bytes = Backend.png(160, 120, (int) (n * 47 % 360));
        return store("photo-" + d.deviceId, up);
    }

    State.ChatMsg sendChat(State.User from, long groupId, int type, String content, Integer lengthTime) {
        State.ChatMsg m = s.chat(from, groupId, type, content, lengthTime, State.now());
        for (Long uid : usersOf(groupId)) {
            if (uid.equals(from.userId)) continue;
            JsonObject o = chat(m, uid);
            o.addProperty("type", "chat");
            backend.send(uid, gson.toJson(o));
        }
        return m;
    }

    /** The phone's own location (a UserGpsMessage line on the TCP link): kept, and added to its track. */
    void userLocation(long uid, JsonObject g) {
        Double lat = dbl(g, "latitude"), lon = dbl(g, "longitude");
        if (lat == null || lon == null) return;
        State.Pos p = s.userPos.computeIfAbsent(uid, k -> new State.Pos());
        p.lat = lat;
        p.lon = lon;
        p.address = str(g, "address") != null ? str(g, "address") : str(g, "city");
        Long t = lng(g, "t") != null ? lng(g, "t") : lng(g, "time");
        p.t = t == null ? State.now() : t > 100000000000L ? t / 1000 : t;
        for (String k : new String[]{"power", "battery", "electricQuantity"}) if (num(g, k) != null) p.power = num(g, k);
        State.Track tr = new State.Track();
        tr.startTime = tr.endTime = p.t;
        tr.lat = lat;
        tr.lon = lon;
        tr.address = p.address;
        tr.times = 0;
        s.tracks.computeIfAbsent("" + uid, k -> new ArrayList<>()).add(tr);
    }

    // ---- the endpoints ----

    Reply handle(String path, JsonObject q, Upload up) {
        switch (path) {
            case "user/login": {
                State.User u = userByPhone(str(q, "phoneNumber"));
                if (u == null) return fail("该手机号未注册");
                if (!u.password.equalsIgnoreCase("" + str(q, "password"))) return fail("密码错误");
                return ok(loginData(u));
            }
            case "register/getAuthCode": {
                String phone = str(q, "phoneNumber");
                Integer type = num(q, "type");
                if (empty(phone)) return fail("请输入手机号");
                if (Integer.valueOf(1).equals(type) && userByPhone(phone) != null) return fail("该手机号已注册");
                if (Integer.valueOf(2).equals(type) && userByPhone(phone) == null) return fail("该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                s.authCodes.put(phone + "#" + type, code);
                s.lastCodes.put(phone, code);
                return new Reply(1, "验证码已发送", null);
            }
            case "register/submit": {
                String phone = str(q, "phoneNumber");
                String code = str(q, "authCode");
                if (empty(phone) || empty(str(q, "password"))) return fail("请输入手机号和密码");
                if (userByPhone(phone) != null) return fail("该手机号已注册");
                if (code == null || !code.equals(s.authCodes.get(phone + "#1"))) return fail("验证码错误");
                s.authCodes.remove(phone + "#1");
                long id = Backend.USER_ID;
                while (s.users.containsKey(id)) id++;
                String nick = str(q, "nickName");
                State.User u = s.addUser(id, phone, empty(nick) ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : nick, "");
                u.crtTime = u.chgTime = State.now();
                u.password = str(q, "password");
                s.addGroup(Backend.GROUP_NAME, id);
                return ok(loginData(u));
            }
            case "user/resetPwd": {
                String phone = str(q, "phoneNumber");
                State.User u = userByPhone(phone);
                if (u == null) return fail("该手机号未注册");
                String code = str(q, "authCode");
                if (code == null || !code.equals(s.authCodes.get(phone + "#2"))) return fail("验证码错误");
                if (empty(str(q, "password"))) return fail("请输入新密码");
                s.authCodes.remove(phone + "#2");
                u.password = str(q, "password");
                return ok(null);
            }
            case "app/tracker/command":
                return locatorCommand(q);
            case "user/getLastAppUpgradeLog":
                return ok(s.upgrade);
            default:
        }
        Long uid = s.tokens.get("" + str(q, "token"));
        if (uid == null || !s.users.containsKey(uid)) return new Reply(1000, "登录已过期,请重新登录", null);
        State.User me = s.users.get(uid);
        if (path.startsWith("device/")) return device(path, q, me);
        switch (path) {
            case "user/logout":
                s.tokens.remove(str(q, "token"));
                return ok(null);
            case "user/updatePwd":
                if (!me.password.equalsIgnoreCase("" + str(q, "oldPwd"))) return fail("原密码错误");
                if (empty(str(q, "newPwd"))) return fail("请输入新密码");
                me.password = str(q, "newPwd");
                return ok(null);
            case "user/updateNickName":
                if (empty(str(q, "nickName"))) return fail("昵称不能为空");
                me.userNick = str(q, "nickName");
                me.chgTime = State.now();
                return ok(null);
            case "user/updateDescription":
                me.userDescription = str(q, "userDescription");
                me.chgTime = State.now();
                return ok(null);
            case "user/updateHeadPortrait":
                if (up == null) return fail("请选择图片");
                me.userHeadUrl = store("head-" + uid, up);
                return ok(me.userHeadUrl);
            case "user/updateFrequency":
                if (num(q, "interval") == null) return fail("参数错误");
                me.frequency = num(q, "interval");
                return ok(null);
            case "user/getDeviceList":
                return ok(devicesOf(uid));
            case "user/getUserMessage": {
                List<State.UserMsg> l = userMsgs(uid, "" + str(q, "msgType"));
                int no = num(q, "pageNo") == null ? 1 : Math.max(1, num(q, "pageNo"));
                int size = num(q, "pageSize") == null ? 10 : Math.max(1, num(q, "pageSize"));
                int from = Math.min(l.size(), (no - 1) * size);
                return ok(l.subList(from, Math.min(l.size(), from + size)));
            }
            case "user/updateUserMessageStatus": {
                Integer status = num(q, "status");
                if (status == null) return fail("参数错误");
                JsonArray ids = q.has("list") && q.get("list").isJsonArray() ? q.getAsJsonArray("list") : new JsonArray();
                List<State.UserMsg> mine = new ArrayList<>();
                for (JsonElement e : ids)
                    for (State.UserMsg m : s.userMsgs) if (m.id.equals(e.getAsLong()) && m.toUserid.equals("" + uid)) mine.add(m);
                for (State.UserMsg m : mine) {
                    if (status == 3 && "user_apply_join_group".equals(m.subType) && m.status == 0) {
                        State.User applicant = s.users.get(Long.valueOf(m.targetId));
                        if (applicant != null && ugd(m.groupId, applicant.userId) == null) {
                            s.join(m.groupId, applicant.userId);
                            notifyGroup(m.groupId, "user_join_group", applicant.userNick + "加入了群组"
                                    + s.groups.get(m.groupId).groupName, applicant, "" + applicant.userId, null);
                        }
                    }
                    m.status = status;
                    m.isRead = 1;
                    m.chgTime = State.now();
                }
                return ok(null);
            }
            case "user/getGroupMemberList": {
                Long gid = lng(q, "groupId");
                State.Group g = gid != null ? s.groups.get(gid) : groupByQr(str(q, "melterelQrCode"));
                return g == null ? fail("群组不存在") : ok(group(g));
            }
            case "user/getGroupList":
                return ok(groupsOf(uid));
            case "user/saveGroup": {
                String name = str(q, "groupName");
                if (empty(name)) return fail("群组名称不能为空");
                Long gid = lng(q, "groupId");
                State.Group g = gid == null ? s.addGroup(name, uid) : s.groups.get(gid);
                if (g == null) return fail("群组不存在");
                g.groupName = name;
                g.chgTime = State.now();
                return ok(null);
            }
            case "user/addGroupMember":
                return addMember(q, me);
            case "user/removeGroupMember": {
                Long gid = lng(q, "groupId");
                String mid = str(q, "memberId");
                if (mid == null && str(q, "melterelQrCode") != null) {
                    State.User byQr = userByQr(str(q, "melterelQrCode"));
                    State.Device dByQr = deviceByQr(str(q, "melterelQrCode"));
                    mid = byQr != null ? "" + byQr.userId : dByQr != null ? dByQr.deviceId : null;
                }
                State.Group g = gid == null ? null : s.groups.get(gid);
                if (g == null) return fail("群组不存在");
                State.Device d = mid == null ? null : s.devices.get(mid);
                if (d != null && g.id.equals(d.groupId)) {
                    removeDeviceFromGroup(me, d);
                    return ok(null);
                }
                State.User u = null;
                try {
                    u = mid == null ? null : s.users.get(Long.valueOf(mid));
                } catch (NumberFormatException ignored) {
                    // neither a watch of the group nor a user id
                }
                State.Ugd m = u == null ? null : ugd(g.id, u.userId);
                if (m == null) return fail("该成员不在群组中");
                boolean self = u.userId.equals(uid);
                String content = self ? u.userNick + "退出了群组" + g.groupName : u.userNick + "被移出群组" + g.groupName;
                s.ugds.remove(m);
                notifyGroup(g.id, self ? "user_exit_group" : "user_remove_group", content, me, "" + u.userId, u.userId);
                return ok(null);
            }
            case "user/removeDevice": {
                State.Device d = s.devices.get("" + str(q, "deviceId"));
                if (d == null) return fail("设备不存在");
                removeDeviceFromGroup(me, d);
                return ok(null);
            }
            case "user/queryMemberInfo": {
                String p = str(q, "parameter");
                JsonArray found = new JsonArray();
                if (empty(p)) return ok(found);
                p = p.trim();
                for (State.User u : s.users.values())
                    if (p.equals(u.userPhone) || p.equals("" + u.userId) || p.equals("" + u.melterelQrCode)) found.add(member(0, u));
                for (State.Device d : s.devices.values())
                    if (p.equals(d.deviceId) || p.equals(d.devicePhoneNumber) || p.equals("" + d.melterelQrCode)) found.add(member(0, d));
                for (JsonElement e : found) e.getAsJsonObject().remove("groupId");
                return ok(found);
            }
            case "user/getUserGroupDeviceInfo": {
                State.Ugd m = lng(q, "groupId") == null ? null : ugd(lng(q, "groupId"), uid);
                return m == null ? fail("不是该群组成员") : ok(m);
            }
            case "user/updateUserGroupDeviceInfo": {
                Long id = lng(q, "id");
                Integer type = num(q, "type"), status = num(q, "status");
                State.Ugd m = null;
                for (State.Ugd x : s.ugds) if (x.id.equals(id) && x.userId.equals(uid)) m = x;
                if (m == null || type == null || status == null) return fail("参数错误");
                if (type == 1) m.shareLocation = status;
                else m.shareTrack = status;
                JsonObject o = new JsonObject();
                o.addProperty("type", "share");
                o.addProperty("groupId", m.groupId);
                o.addProperty("memberId", "" + uid);
                o.addProperty("shareType", type);
                o.addProperty("status", status);
                for (Long other : usersOf(m.groupId)) if (!other.equals(uid)) backend.send(other, gson.toJson(o));
                return ok(null);
            }
            case "user/getGroupGuardareaList":
                return ok(fences(lng(q, "groupId")));
            case "user/saveGroupGuardarea":
                return saveFence(q);
            case "user/sendGroupMsgForText":
            case "user/sendGroupMsgForFile": {
                Long gid = lng(q, "groupId");
                if (gid == null || ugd(gid, uid) == null) return fail("不是该群组成员");
                int type = num(q, "type") == null ? 1 : num(q, "type");
                String content = str(q, "content");
                if (path.endsWith("File")) {
                    if (up == null) return fail("请选择文件");
                    content = store(type == 3 ? "voice" : "image", up);
                } else if (empty(content)) {
                    return fail("消息内容不能为空");
                }
                return ok(chat(sendChat(me, gid, type, content, num(q, "lengthTime")), uid));
            }
            case "user/getGroupMsgUserList": {
                int no = num(q, "pageNo") == null ? 1 : Math.max(1, num(q, "pageNo"));
                int size = num(q, "pageSize") == null ? 10 : Math.max(1, num(q, "pageSize"));
                JsonArray out = new JsonArray();
                JsonArray ids = q.has("list") && q.get("list").isJsonArray() ? q.getAsJsonArray("list") : new JsonArray();
                for (JsonElement e : ids) {
                    long gid = e.getAsLong();
                    List<State.ChatMsg> l = new ArrayList<>();
                    for (State.ChatMsg m : s.chats) if (m.groupId == gid) l.add(m);
                    Collections.reverse(l);
                    int from = Math.min(l.size(), (no - 1) * size);
                    JsonArray page = new JsonArray();
                    for (State.ChatMsg m : l.subList(from, Math.min(l.size(), from + size))) page.add(chat(m, uid));
                    JsonObject o = new JsonObject();
                    o.addProperty("groupId", gid);
                    o.add("groupMsgList", page);
                    out.add(o);
                }
                return ok(out);
            }
            case "user/updateGroupMsgUserStatus":
                for (State.ChatMsg m : s.chats) if (m.id.equals(lng(q, "id"))) m.readBy.add(uid);
                return ok(null);
            case "user/getTrackList":
            case "user/getTrace": {
                String id = str(q, "deviceId") != null ? str(q, "deviceId") : "" + lng(q, "memberId");
                String date = str(q, "gpsDate");
                // read as a date, as a server does: the calendar sends "2024-3-5", the first load "2024-03-05"
                if (date != null) date = java.time.LocalDate.parse(date.trim().split(" ")[0],
                        java.time.format.DateTimeFormatter.ofPattern("y-M-d")).toString();
                JsonArray out = new JsonArray();
                for (State.Track t : s.tracks.getOrDefault(id, Collections.emptyList())) {
                    if (date != null && !State.day(t.startTime).equals(date)) continue;
                    if (path.endsWith("getTrackList")) {
                        out.add(gson.toJsonTree(t));
                    } else {
                        JsonObject o = new JsonObject();
                        o.addProperty("gpsTime", t.startTime);
                        o.addProperty("lat", t.lat);
                        o.addProperty("lon", t.lon);
                        out.add(o);
                    }
                }
                return ok(out);
            }
            case "user/getPosition": {
                String qr = str(q, "melterelQrCode");
                if (Integer.valueOf(2).equals(num(q, "type"))) {
                    State.User u = userByQr(qr);
                    if (u == null) return fail("成员不存在");
                    JsonObject ask = new JsonObject();
                    ask.addProperty("type", "position");
                    ask.addProperty("msgId", "" + s.next());
                    ask.addProperty("sensorId", "" + u.userId);
                    backend.send(u.userId, gson.toJson(ask));
                    final long target = u.userId;
                    backend.later(PUSH_DELAY_MS * 2, () -> {
                        State.Pos p = s.userPos.get(target);
                        return p == null ? null : gson.toJson(loc("" + target, 2, p.lat, p.lon, p.t, p.address, p.power));
                    }, uid);
                    return ok(null);
                }
                State.Device d = deviceByQr(qr);
                if (d == null) return fail("设备不存在");
                pushLocation(uid, d);
                return ok(null);
            }
            case "user/getDeviceConfiguration": {
                State.Device d = s.devices.get("" + str(q, "deviceId"));
                if (d == null) return fail("设备不存在");
                List<State.PhoneBook> l = new ArrayList<>();
                for (State.PhoneBook b : d.books) if (b.type >= 2) l.add(b);
                d.config.phoneBooks = l;
                return ok(d.config);
            }
            case "user/updateDeviceNickName":
            case "user/updateDeviceInfo":
            case "user/updateDeviceHeadPortrait": {
                State.Device d = s.devices.get("" + str(q, "deviceId"));
                if (d == null) return fail("设备不存在");
                if (path.endsWith("NickName") && empty(str(q, "deviceNickName"))) return fail("昵称不能为空");
                if (str(q, "deviceNickName") != null) d.deviceNick = str(q, "deviceNickName");
                if (str(q, "devicePhoneNumber") != null) d.devicePhoneNumber = str(q, "devicePhoneNumber");
                if (str(q, "deviceDescription") != null) d.deviceDescription = str(q, "deviceDescription");
                d.chgTime = State.now();
                if (!path.endsWith("HeadPortrait")) return ok(null);
                if (up == null) return fail("请选择图片");
                d.deviceHeadurl = store("device-" + d.deviceId, up);
                return ok(d.deviceHeadurl);
            }
            case "user/getDeviceBloodList":
            case "user/getDeviceHeartRateList":
            case "user/get/device/temp/list/with/date": {
                State.Device d = s.devices.get("" + str(q, "deviceId"));
                if (d == null) return fail("设备不存在");
                List<JsonObject> src = path.contains("Blood") ? d.blood : path.contains("Heart") ? d.heart : d.temp;
                String from = path.contains("temp") ? str(q, "startDate") : str(q, "dateTime");
                String to = path.contains("temp") ? str(q, "endDate") : from;
                from = from == null ? "" : from.substring(0, Math.min(10, from.length()));
                to = to == null ? "9999" : to.substring(0, Math.min(10, to.length()));
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject r : src) {
                    String day = State.day(r.get("crtTime").getAsLong());
                    if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) out.add(r);
                }
                out.sort(Comparator.comparingLong(r -> r.get("crtTime").getAsLong()));
                return ok(out);
            }
            case "user/getDeviceSevenDaysStepsStatistic": {
                State.Device d = s.devices.get("" + str(q, "deviceId"));
                if (d == null) return fail("设备不存在");
                JsonArray out = new JsonArray();
                for (int i = 6; i >= 0; i--) {
                    long t = State.startOfDay(i);
                    JsonObject o = new JsonObject();
                    o.addProperty("dateTime", t);
                    o.addProperty("steps", d.steps.getOrDefault(State.day(t + 43200), 0));
                    out.add(o);
                }
                return ok(out);
            }
            default:
                return fail("未知接口:" + path);
        }
    }

    Reply addMember(JsonObject q, State.User me) {
        Long gid = lng(q, "groupId");
        String mid = str(q, "memberId"), qr = str(q, "melterelQrCode");
        if (gid == null) {
            // joining the group whose QR code was scanned
            State.Group g = groupByQr(qr);
            if (g == null) return fail("群组不存在");
            if (ugd(g.id, me.userId) != null) return fail("您已在该群组中");
            s.join(g.id, me.userId);
            notifyGroup(g.id, "user_join_group", me.userNick + "加入了群组" + g.groupName, me, "" + me.userId, null);
            return ok(null);
        }
        State.Group g = s.groups.get(gid);
        if (g == null) return fail("群组不存在");
        if (Integer.valueOf(1).equals(num(q, "type"))) {
            State.Device d = mid == null ? deviceByQr(qr) : s.devices.get(mid);
            if (d == null) return fail("设备不存在");
            if (d.groupId != null) return fail(g.id.equals(d.groupId) ? "该设备已在群组中" : "该设备已被其他群组绑定");
            d.groupId = g.id;
            d.chgTime = State.now();
            notifyGroup(g.id, "device_join_group", (d.deviceNick != null ? d.deviceNick : d.deviceId) + "加入了群组"
                    + g.groupName, me, d.deviceId, null);
            return ok(d);
        }
        State.User u = mid != null && lng(q, "memberId") != null ? s.users.get(lng(q, "memberId")) : null;
        if (u == null && mid != null) u = userByPhone(mid);
        if (u == null && qr != null) u = userByQr(qr);
        if (u == null) return fail("用户不存在");
        if (ugd(g.id, u.userId) != null) return fail("该成员已在群组中");
        s.join(g.id, u.userId);
        notifyGroup(g.id, "user_join_group", u.userNick + "加入了群组" + g.groupName, me, "" + u.userId, null);
        return ok(null);
    }

    List<State.Fence> fences(Long groupId) {
        List<State.Fence> l = new ArrayList<>();
        for (State.Fence f : s.fences) if (f.groupId.equals(groupId)) l.add(f);
        return l;
    }

    Reply saveFence(JsonObject q) {
        Long id = lng(q, "id"), gid = lng(q, "groupId");
        State.Fence f = null;
        for (State.Fence x : s.fences) if (x.id.equals(id)) f = x;
        if (id != null && f == null) return fail("电子围栏不存在");
        if (f != null && Integer.valueOf(0).equals(num(q, "status"))) {
            s.fences.remove(f);
            return ok(fences(f.groupId));
        }
        if (f == null) {
            if (gid == null || !s.groups.containsKey(gid)) return fail("群组不存在");
            if (fences(gid).size() >= 2) return fail("每个群组最多设置两个电子围栏");
            if (empty(str(q, "title")) || dbl(q, "lat") == null || dbl(q, "lon") == null) return fail("参数错误");
            f = new State.Fence();
            f.id = s.next();
            f.groupId = gid;
            f.status = 1;
            s.fences.add(f);
        }
        if (str(q, "title") != null) f.title = str(q, "title");
        if (str(q, "address") != null) f.address = str(q, "address");
        if (dbl(q, "lat") != null) f.lat = dbl(q, "lat");
        if (dbl(q, "lon") != null) f.lon = dbl(q, "lon");
        if (dbl(q, "radius") != null) f.radius = dbl(q, "radius");
        return ok(fences(f.groupId));
    }

    Reply device(String path, JsonObject q, State.User me) {
        State.Device d = s.devices.get("" + str(q, "deviceId"));
        if (path.equals("device/getDeviceFuncListByBrandId")) return ok(funcs(str(q, "brandCode")));
        if (d == null) return fail("设备不存在");
        State.Config c = d.config;
        switch (path) {
            case "device/reSet":
                c.locationFrequency = 300;
                watchAnswers(me.userId, d, "RESET");
                return ok(null);
            case "device/reStart":
                watchAnswers(me.userId, d, "RESTART");
                return ok(null);
            case "device/close":
                watchAnswers(me.userId, d, "POWEROFF");
                return ok(null);
            case "device/find":
                watchAnswers(me.userId, d, "FIND");
                return ok(null);
            case "device/monitor":
                watchAnswers(me.userId, d, "MONITOR");
                return ok(null);
            case "device/getPhoneBookList": {
                List<State.PhoneBook> l = new ArrayList<>();
                for (State.PhoneBook b : d.books) if (b.type.equals(num(q, "type"))) l.add(b);
                return ok(l);
            }
            case "device/setPhoneBook": {
                Integer type = num(q, "type");
                if (type == null) return fail("参数错误");
                d.books.removeIf(b -> b.type.equals(type));
                JsonArray l = q.has("phoneJsons") && q.get("phoneJsons").isJsonArray() ? q.getAsJsonArray("phoneJsons") : new JsonArray();
                for (JsonElement e : l) {
                    JsonObject b = e.getAsJsonObject();
                    s.addBook(d, str(b, "phoneName"), str(b, "phoneNumber"), type);
                }
                watchAnswers(me.userId, d, type == 1 ? "WHITELIST" : "PHONEBOOK");
                return ok(null);
            }
            case "device/setUploadInterval":
                if (num(q, "interval") == null) return fail("参数错误");
                c.locationFrequency = num(q, "interval");
                watchAnswers(me.userId, d, "UPLOAD");
                return ok(null);
            case "device/setCenterPhoneNumber":
                d.books.removeIf(b -> b.type == 2);
                if (!empty(str(q, "phoneNumber"))) s.addBook(d, "中心号码", str(q, "phoneNumber"), 2);
                watchAnswers(me.userId, d, "CENTER");
                return ok(null);
            case "device/setSOS":
                d.books.removeIf(b -> b.type == 3);
                for (String k : new String[]{"sosNumber", "sosNumber2"})
                    if (!empty(str(q, k))) s.addBook(d, "SOS号码", str(q, k), 3);
                watchAnswers(me.userId, d, "SOS");
                return ok(null);
            case "device/setLowbatControl":
                c.controllerLowPower = num(q, "status");
                watchAnswers(me.userId, d, "LOWBAT");
                return ok(null);
            case "device/setSilenceTime":
                c.controllerSilencetime = str(q, "silenceTime");
                watchAnswers(me.userId, d, "SILENCETIME");
                return ok(null);
            case "device/setBootOffControl":
                c.controllerBootoff = str(q, "bootOffTime");
                watchAnswers(me.userId, d, "BOOTOFF");
                return ok(null);
            case "device/setPedoControl":
                c.controllerPedo = num(q, "status");
                watchAnswers(me.userId, d, "PEDO");
                return ok(null);
            case "device/setHrtstartControl":
                c.controllerHrtstart = num(q, "number");
                watchAnswers(me.userId, d, "HRTSTART");
                return ok(null);
            case "device/getRemingList":
                return ok(d.remings);
            case "device/setReming":
            case "device/deleteReming": {
                JsonObject r = q.has("reming") && q.get("reming").isJsonObject() ? q.getAsJsonObject("reming") : null;
                if (r == null) return fail("参数错误");
                State.Reming found = null;
                for (State.Reming x : d.remings) {
                    if (lng(r, "id") != null ? x.id.equals(lng(r, "id"))
                            : x.remingTime.equals(str(r, "remingTime")) && String.valueOf(x.remark).equals(String.valueOf(str(r, "remark"))))
                        found = x;
                }
                if (path.equals("device/deleteReming")) {
                    if (found == null) return fail("闹钟不存在");
                    d.remings.remove(found);
                } else {
                    if (empty(str(r, "remingTime"))) return fail("请选择时间");
                    if (found == null) {
                        found = new State.Reming();
                        found.id = s.next();
                        d.remings.add(found);
                    }
                    found.remingTime = str(r, "remingTime");
                    found.remark = str(r, "remark");
                    found.status = num(r, "status") == null ? 1 : num(r, "status");
                }
                watchAnswers(me.userId, d, "REMIND");
                return ok(null);
            }
            case "device/remotePicture":
                if (!s.watchSilent) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", "app-img");
                    o.addProperty("sensorId", d.deviceId);
                    o.addProperty("imgPath", takePicture(d));
                    backend.later(PUSH_DELAY_MS, me.userId, gson.toJson(o));
                }
                return ok(null);
            case "device/request/video/call":
                if (!s.watchSilent) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", "talk");
                    o.addProperty("msgId", "" + s.next());
                    o.addProperty("sensorId", d.deviceId);
                    backend.later(PUSH_DELAY_MS, me.userId, gson.toJson(o));
                }
                return ok(null);
            default:
                return fail("未知接口:" + path);
        }
    }

    List<State.Func> funcs(String brandCode) {
        List<State.Func> l = new ArrayList<>();
        if (!"YS01".equals(brandCode)) return l;
        String[][] f = {
                {"F0019", "1", "寻找手表", "FIND_CMD"}, {"F0014", "1", "计步", "PEDO_CMD"},
                {"F0013", "1", "心率", "HEART_RATE_CMD"}, {"F0006", "1", "血压", "BLOOD_CMD"},
                {"F0005", "1", "体温", "TEMP_CMD"}, {"F0012", "1", "远程拍照", "REMOTE_PHOTO_CMD"},
                {"F0026", "1", "视频通话", "VIDEO_CMD"}, {"F0023", "1", "恢复出厂", "RESET_CMD"},
                {"F0010", "1", "远程关机", "POWEROFF_CMD"},
                {"F0024", "2", "电话本", "PHONEBOOK_CMD"}, {"F0021", "2", "中心号码", "CENTER_CMD"},
                {"F0022", "2", "SOS号码", "SOS_CMD"}, {"F0001", "2", "定位间隔", "UPLOAD_INTERVAL_CMD"},
                {"F0002", "2", "低电提醒", "LOWBAT_CMD"}, {"F0017", "2", "上课静音", "SILENCE_CMD"},
                {"F0003", "2", "闹钟提醒", "REMIND_CMD"}, {"F0025", "2", "定时开关机", "BOOTOFF_CMD"}};
        for (String[] x : f) l.add(new State.Func(x[0], Integer.valueOf(x[1]), x[2], x[3]));
        return l;
    }

    /** app/tracker/command on 8093: {imei, userId, cmdType 1 interval, 2 forbid shutdown, 3 mode, 4 locate now; value}. */
    Reply locatorCommand(JsonObject q) {
        State.Device d = s.devices.get("" + str(q, "imei"));
        Long uid = lng(q, "userId");
        if (uid == null || !s.users.containsKey(uid)) return fail("用户不存在");
        if (d == null) return fail("设备不存在");
        Integer type = num(q, "cmdType"), value = num(q, "value");
        if (type == null) return fail("参数错误");
        switch (type) {
            case 1:
                d.config.locationFrequency = value;
                break;
            case 2:
                d.config.forbidShutdown = value;
                break;
            case 3:
                d.config.locationPattern = value;
                break;
            case 4:
                pushLocation(uid, d);
                break;
            default:
                return fail("参数错误");
        }
        return ok(null);
    }
}
