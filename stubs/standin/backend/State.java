// Stand-in for the watch platform's server: the in-memory state it keeps (accounts, groups, watches and
// their settings, readings, tracks, fences, messages) and the seed that reset() puts back. Field names of
// the record classes are the JSON names the app's models use (wire misspellings included).
package standin.backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class State {

    static class User {
        Long userId;
        String userPhone, userName, userNick, userDescription;
        Integer userGender;
        String userHeadUrl, userRelation;
        Long crtTime, chgTime, melterelQrCode;
        Integer frequency;
        transient String password;
    }

    static class Device {
        String deviceId;
        Integer deviceCompanyid, deviceBrandid;
        String companyCode, brandCode, deviceNick, deviceBrithday, deviceHeadurl;
        Integer deviceStatus;
        Long crtTime, chgTime;
        Double lon, lat;
        String address;
        Long gpsTime;
        Integer electricQuantity;
        String devicePhoneNumber, deviceDescription;
        Long melterelQrCode, groupId;
        String categoryCode;
        transient Config config = new Config();
        transient List<PhoneBook> books = new ArrayList<>();
        transient List<Reming> remings = new ArrayList<>();
        transient List<JsonObject> blood = new ArrayList<>(), heart = new ArrayList<>(), temp = new ArrayList<>();
        transient TreeMap<String, Integer> steps = new TreeMap<>();
    }

    static class Config {
        String deviceId, ipaddressPort;
        Integer locationFrequency, locationPattern;
        String controllerPwd, languageTimeZone;
        Integer controllerSos, controllerLowPower, controllerRemove, controllerPedo;
        String controllerWalktime, controllerSleeptime, controllerSilencetime, controllerMessage;
        Integer controllerProfile, controllerFalldown, controllerHrtstart;
        String controllerReming, deviceVersion;
        Integer crtTime;
        String controllerBootoff;
        List<PhoneBook> phoneBooks;
        transient Integer forbidShutdown;
    }

    static class PhoneBook {
        Integer id;
        String deviceId, phoneName, phoneNumber;
        Integer type;
        Long crtTime;
    }

    static class Reming {
        Long id;
        String remingTime, remark;
        Integer status;
    }

    static class Group {
        Long id;
        String groupName;
        Long userId;
        Integer status;
        Long crtTime, chgTime, melterelQrCode;
    }

    /** A user's membership of a group with its share switches (UserGroupDevice on the wire). */
    static class Ugd {
        Long id, groupId, userId;
        Integer shareLocation, shareTrack;
    }

    static class Fence {
        Long id, groupId;
        String title;
        Double lon, lat;
        String address;
        Double radius;
        Integer status;
    }

    static class ChatMsg {
        Long id, msgId, groupId;
        String fromUserid, fromNickName, fromHeadUrl, toUserid, toUserNickName, toUserHeadUrl, content;
        Integer msgType, lengthTime;
        Long crtTime;
        Integer status, tag, mebmberType;
        transient Set<Long> readBy = new HashSet<>();
    }

    static class UserMsg {
        Long id;
        String msgId, content, fromUserid, toUserid;
        Integer isRead;
        String type;
        Long crtTime, chgTime;
        String subType;
        Double lat, lon;
        String nickName, headUrl;
        Long groupId;
        String targetId;
        Integer status;
        Fence guardarea;
    }

    static class Track {
        Long startTime, endTime;
        Double lat, lon;
        String address;
        Integer times;
    }

    static class Pos {
        Double lat, lon;
        String address;
        Long t;
        Integer power;
    }

    static class Func {
        String funcTag;
        Integer funcType;
        String funcName, funcCmd;

        Func(String tag, Integer type, String name, String cmd) {
            funcTag = tag;
            funcType = type;
            funcName = name;
            funcCmd = cmd;
        }
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    final List<Ugd> ugds = new ArrayList<>();
    final List<Fence> fences = new ArrayList<>();
    final List<ChatMsg> chats = new ArrayList<>();
    final List<UserMsg> userMsgs = new ArrayList<>();
    final Map<String, List<Track>> tracks = new LinkedHashMap<>();
    final Map<Long, Pos> userPos = new LinkedHashMap<>();
    final Map<String, Long> memberKeys = new LinkedHashMap<>();
    final Map<String, String> authCodes = new LinkedHashMap<>();
    final Map<String, String> lastCodes = new LinkedHashMap<>();
    final Map<String, Long> tokens = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    JsonObject upgrade = new JsonObject();
    boolean watchSilent;
    long seq = 100;
    long qrSeq = 880000001L;

    long next() {
        return ++seq;
    }

    static long now() {
        return java.time.Instant.now().getEpochSecond();
    }

    static long startOfDay(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String day(long seconds) {
        return LocalDateTime.ofEpochSecond(seconds, 0, ZoneId.systemDefault().getRules()
                .getOffset(java.time.Instant.ofEpochSecond(seconds))).format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /** Times spread evenly over the last hours of today (never before midnight, never after now). */
    static long[] todayTimes(int n, int hours) {
        long end = now() - 60, start = Math.max(startOfDay(0) + 60, end - hours * 3600L);
        long[] t = new long[n];
        for (int i = 0; i < n; i++) t[i] = start + (end - start) * i / Math.max(1, n - 1);
        return t;
    }

    User addUser(long id, String phone, String nick, String relation) {
        User u = new User();
        u.userId = id;
        u.userPhone = phone;
        u.userName = phone;
        u.userNick = nick;
        u.userDescription = "";
        u.userGender = 0;
        u.userRelation = relation;
        u.crtTime = u.chgTime = now() - 86400 * 30;
        u.melterelQrCode = qrSeq++;
        u.frequency = 2;
        u.password = Backend.PASSWORD_MD5;
        users.put(id, u);
        return u;
    }

    Group addGroup(String name, long owner) {
        Group g = new Group();
        g.id = (long) (groups.size() + 1);
        while (groups.containsKey(g.id)) g.id++;
        g.groupName = name;
        g.userId = owner;
        g.status = 1;
        g.crtTime = g.chgTime = now();
        g.melterelQrCode = qrSeq++;
        groups.put(g.id, g);
        join(g.id, owner);
        return g;
    }

    Ugd join(long groupId, long userId) {
        Ugd m = new Ugd();
        m.id = next();
        m.groupId = groupId;
        m.userId = userId;
        m.shareLocation = 1;
        m.shareTrack = 1;
        ugds.add(m);
        return m;
    }

    Device addDevice(String id, Integer brandId, String brandCode, String nick, String phone, Long groupId) {
        Device d = new Device();
        d.deviceId = id;
        d.deviceCompanyid = 1;
        d.deviceBrandid = brandId;
        d.companyCode = "MT";
        d.brandCode = brandCode;
        d.deviceNick = nick;
        d.devicePhoneNumber = phone;
        d.deviceStatus = 1;
        d.crtTime = d.chgTime = now() - 86400 * 30;
        d.electricQuantity = 85;
        d.melterelQrCode = qrSeq++;
        d.groupId = groupId;
        Config c = d.config;
        c.deviceId = id;
        c.ipaddressPort = "tcp.server.example:8765";
        c.locationFrequency = 300;
        c.locationPattern = 1;
        c.controllerPwd = "123456";
        c.languageTimeZone = "zh,8";
        c.controllerSos = 1;
        c.controllerLowPower = 1;
        c.controllerRemove = 0;
        c.controllerPedo = 1;
        c.controllerWalktime = "";
        c.controllerSleeptime = "";
        c.controllerSilencetime = "08:00-11:30,14:00-16:30,19:00-20:00";
        c.controllerMessage = "";
        c.controllerProfile = 1;
        c.controllerFalldown = 0;
        c.controllerHrtstart = 0;
        c.controllerReming = "";
        c.deviceVersion = brandCode + "_V1.0";
        c.crtTime = (int) (now() - 86400 * 30);
        c.controllerBootoff = "1,07:00,22:30";
        devices.put(id, d);
        return d;
    }

    PhoneBook addBook(Device d, String name, String phone, int type) {
        PhoneBook b = new PhoneBook();
        b.id = (int) next();
        b.deviceId = d.deviceId;
        b.phoneName = name;
        b.phoneNumber = phone;
        b.type = type;
        b.crtTime = now();
        d.books.add(b);
        return b;
    }

    static double round(double v) {
        return Math.round(v * 1000000) / 1000000.0;
    }

    static JsonObject reading(long t, String k1, Number v1, String k2, Number v2) {
        JsonObject o = new JsonObject();
        o.addProperty("crtTime", t);
        o.addProperty(k1, v1);
        if (k2 != null) o.addProperty(k2, v2);
        return o;
    }

    ChatMsg chat(User from, long groupId, int msgType, String content, Integer lengthTime, long t) {
        ChatMsg m = new ChatMsg();
        m.id = next();
        m.msgId = m.id;
        m.groupId = groupId;
        m.fromUserid = "" + from.userId;
        m.fromNickName = from.userNick;
        m.fromHeadUrl = from.userHeadUrl;
        m.content = content;
        m.msgType = msgType;
        m.lengthTime = lengthTime;
        m.crtTime = t;
        m.tag = 0;
        m.mebmberType = 1;
        m.readBy.add(from.userId);
        chats.add(m);
        return m;
    }

    UserMsg userMsg(long to, String type, String subType, String content, String from, String nick,
                    Long groupId, String targetId, long t) {
        UserMsg m = new UserMsg();
        m.id = next();
        m.msgId = "m" + m.id;
        m.toUserid = "" + to;
        m.type = type;
        m.subType = subType;
        m.content = content;
        m.fromUserid = from;
        m.nickName = nick;
        m.groupId = groupId;
        m.targetId = targetId;
        m.crtTime = m.chgTime = t;
        m.isRead = 0;
        m.status = 0;
        userMsgs.add(m);
        return m;
    }

    void seed() {
        long now = now();
        User a = addUser(Backend.USER_ID, Backend.PHONE, Backend.NICK, "爸爸");
        a.userDescription = "宝贝加油";
        User b = addUser(Backend.MEMBER_ID, Backend.MEMBER_PHONE, Backend.MEMBER_NICK, "妈妈");
        b.userGender = 1;
        User c = addUser(Backend.APPLICANT_ID, Backend.APPLICANT_PHONE, Backend.APPLICANT_NICK, "爷爷");
        Group g = addGroup(Backend.GROUP_NAME, a.userId);
        join(g.id, b.userId);

        Device w = addDevice(Backend.WATCH_ID, 1, "YS01", Backend.WATCH_NICK, Backend.WATCH_PHONE, g.id);
        w.deviceBrithday = "2016-06-01";
        w.deviceDescription = "上学戴的手表";
        w.lat = 39.916527;
        w.lon = 116.397128;
        w.address = "北京市东城区景山前街4号";
        w.gpsTime = now - 120;
        addBook(w, a.userNick, a.userPhone, 0);
        addBook(w, b.userNick, b.userPhone, 0);
        addBook(w, c.userNick, c.userPhone, 0);
        addBook(w, a.userNick, a.userPhone, 1);
        addBook(w, b.userNick, b.userPhone, 1);
        addBook(w, a.userNick, a.userPhone, 2);
        addBook(w, a.userNick, a.userPhone, 3);
        addBook(w, b.userNick, b.userPhone, 3);
        Reming r = new Reming();
        r.id = next();
        r.remingTime = "07:00";
        r.remark = "起床";
        r.status = 1;
        w.remings.add(r);
        long[] ht = todayTimes(4, 4);
        for (int i = 0; i < 4; i++) {
            long y = startOfDay(1) + (8 + 4 * i) * 3600L;
            w.blood.add(reading(ht[i], "x", 112 + 3 * i, "y", 74 + 2 * i));
            w.blood.add(reading(y, "x", 118 - 2 * i, "y", 78 - i));
            w.heart.add(reading(ht[i], "number", 76 + 4 * i, null, null));
            w.heart.add(reading(y, "number", 82 - 3 * i, null, null));
            w.temp.add(reading(ht[i], "number", round(36.4 + 0.1 * i), null, null));
            w.temp.add(reading(y, "number", round(36.8 - 0.1 * i), null, null));
        }
        for (int i = 6; i >= 0; i--) w.steps.put(day(startOfDay(i) + 43200), 3200 + 850 * (6 - i));

        List<Track> track = new ArrayList<>();
        long[] tt = todayTimes(12, 3);
        for (int i = 0; i < 12; i++) {
            Track p = new Track();
            p.startTime = p.endTime = tt[i];
            p.lat = round(39.9040 + 0.0012 * i);
            p.lon = round(116.3910 + 0.0006 * i);
            p.address = i < 6 ? "北京市东城区东华门大街" : "北京市东城区景山前街";
            p.times = 0;
            if (i == 3 || i == 8) {
                p.endTime = tt[i + 1] - 60;
                p.times = (int) Math.max(2, (p.endTime - p.startTime) / 60);
                p.address = i == 3 ? "北京市东城区南池子大街(学校)" : "北京市东城区景山公园";
            }
            track.add(p);
        }
        w.lat = track.get(11).lat;
        w.lon = track.get(11).lon;
        tracks.put(w.deviceId, track);

        Device spare = addDevice(Backend.SPARE_DEVICE_ID, 2, "YSL1", null, null, null);
        spare.categoryCode = "LOCATOR";
        spare.lat = 39.9219;
        spare.lon = 116.4430;
        spare.address = "北京市朝阳区工人体育场北路";
        spare.gpsTime = now - 3600;

        Pos pb = new Pos();
        pb.lat = 39.9087;
        pb.lon = 116.4074;
        pb.address = "北京市东城区东长安街";
        pb.t = now - 600;
        pb.power = 60;
        userPos.put(b.userId, pb);

        Fence f = new Fence();
        f.id = next();
        f.groupId = g.id;
        f.title = "学校";
        f.lat = 39.9100;
        f.lon = 116.3935;
        f.address = "北京市东城区南池子大街";
        f.radius = 500.0;
        f.status = 1;
        fences.add(f);

        String wid = w.deviceId;
        UserMsg m = userMsg(a.userId, "2", "sos", w.deviceNick + "发出SOS求救信号", wid, w.deviceNick, g.id, wid, now - 1800);
        m.lat = w.lat;
        m.lon = w.lon;
        m = userMsg(a.userId, "2", "out_fence", w.deviceNick + "离开了电子围栏:" + f.title, wid, w.deviceNick, g.id, wid, now - 5400);
        m.lat = 39.9150;
        m.lon = 116.3960;
        m.guardarea = f;
        m = userMsg(a.userId, "2", "sos", w.deviceNick + "发出SOS求救信号", wid, w.deviceNick, g.id, wid, startOfDay(1) + 10 * 3600);
        m.lat = 39.9120;
        m.lon = 116.3950;
        m.isRead = 1;
        m.status = 1;
        m = userMsg(a.userId, "1", "device_join_group", w.deviceNick + "加入了群组" + g.groupName, "" + a.userId, a.userNick, g.id, wid, now - 86400 * 3);
        m.isRead = 1;
        m.status = 1;
        m = userMsg(a.userId, "1", "user_join_group", b.userNick + "加入了群组" + g.groupName, "" + b.userId, b.userNick, g.id, "" + b.userId, now - 86400 * 2);
        m.isRead = 1;
        m.status = 1;
        userMsg(a.userId, "1", "user_apply_join_group", c.userNick + "(" + c.userPhone + ")申请加入群组" + g.groupName, "" + c.userId, c.userNick, g.id, "" + c.userId, now - 3600);

        chat(b, g.id, 1, "今天谁去接宝贝放学？", null, now - 7200).readBy.add(a.userId);
        chat(a, g.id, 1, "我去接，五点到学校", null, now - 7000).readBy.add(b.userId);
        chat(b, g.id, 1, "好的，路上注意安全", null, now - 6800);

        upgrade.addProperty("id", 1);
        upgrade.addProperty("versionCode", 20);
        upgrade.addProperty("versionName", "20.0.0_cluster");
        upgrade.addProperty("url", "/files/app-release.apk");
        upgrade.addProperty("content", "修复已知问题,提升稳定性");
        upgrade.addProperty("crtTime", now - 86400 * 10);
        files.put("app-release.apk", "PK stand-in apk".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
