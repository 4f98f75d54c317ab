/*
 * Stand-in for the app's backend, which can't be had: the API host api.soul-server.example (every endpoint
 * util/SoulApi calls), the images it stores (served back under /img/ on that host), and the three web pages
 * the app opens (service.example/planet2/index.html, api.app.example/info/index1.html,
 * api.partyapp.example/agreement/agreement.html). Users, sessions, SMS codes, moments, likes, comments,
 * follows, friend requests and planets are kept in memory. The app reaches it through the JVM's HTTP proxy
 * setting (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so every request is answered by its path,
 * whatever the host. There is no SMS gateway: sms_send prints the code to System.out.
 * Start: java backend.Backend [port]
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend implements HttpHandler {

    /** Host of the image URLs handed out: one of the app's own hosts, so they load through the same proxy. */
    public static final String HOST = "http://api.soul-server.example";

    private static final String[][] PLANETS = {
            {"水星", "思维敏捷、爱聊天的人住在这里，一句话就能聊到天亮。", "9E9E9E"},
            {"金星", "热爱美与艺术的人住在这里，生活要有仪式感。", "F4C542"},
            {"地球", "脚踏实地、温暖可靠的人住在这里，愿意倾听每一个故事。", "3A7BD5"},
            {"火星", "行动派与冒险家住在这里，说走就走。", "D9472B"},
            {"木星", "乐观大方、喜欢热闹的人住在这里，朋友遍天下。", "C48A5A"},
            {"土星", "沉稳自律、有计划的人住在这里，慢慢来比较快。", "B8A36E"},
            {"天王星", "特立独行、脑洞很大的人住在这里，不走寻常路。", "4FC3C9"},
            {"海王星", "敏感浪漫、爱做梦的人住在这里，喜欢深夜和音乐。", "2E3F9E"},
    };

    private static class User {
        int id;
        String account, password, nick = "", icon, phone, sex = "", signature = "", height = "", weight = "";
        String birthday = "", verifyType = "1", constellation = "", planet = "0", province = "", city = "", area = "";
        String sessionId, token;
        long registered, active, lastAsked;
        Set<String> follows = new LinkedHashSet<>();
        Map<String, String> requests = new LinkedHashMap<>(); // requester account -> remark
        Set<String> blocked = new LinkedHashSet<>();
    }

    private static class Moment {
        int id, property;
        String author, content, location;
        long time;
        List<String> images = new ArrayList<>();
        Map<String, Long> likes = new LinkedHashMap<>(); // account -> time
        List<Comment> comments = new ArrayList<>();
    }

    private static class Comment {
        int id, momentId;
        String author, toAccount, text;
        long time;
    }

    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Part {
        String name;
        byte[] data;
    }

    private HttpServer server;
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Moment> moments = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final List<Map<String, String>> messageLogs = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextUserId = 1, nextMomentId = 1, nextCommentId = 1, nextImageId = 1;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** Starts a server on the loopback address; port 0 takes a free one. */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend();
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.createContext("/", backend);
        backend.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        backend.server.start();
        for (int i = 0; i < PLANETS.length; i++) {
            backend.images.put("planet" + (i + 1) + ".png", png(Integer.parseInt(PLANETS[i][2], 16)));
        }
        backend.images.put("avatar.png", png(0xB0BEC5));
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to a phone (the one printed to the log), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] listening on 127.0.0.1:" + backend.getPort()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.getPort());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                byte[] image;
                synchronized (this) {
                    image = images.get(path.substring(5));
                }
                if (image == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, image[0] == (byte) 0x89 ? "image/png" : "image/jpeg", image);
                }
                return;
            }
            Map<String, String> p = new HashMap<>();
            List<Part> files = new ArrayList<>();
            readForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
            } else {
                readForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String page = null;
            JsonObject answer = new JsonObject();
            synchronized (this) {
                if (path.endsWith("/planet2/index.html")) {
                    page = planetPage(p);
                } else if (path.endsWith("/info/index1.html")) {
                    page = messagesPage(p);
                } else if (path.endsWith("/agreement/agreement.html")) {
                    page = html("用户协议", "<p>欢迎使用本应用。注册即表示你同意：</p><ol>"
                            + "<li>使用真实的手机号注册，妥善保管账号和密码；</li>"
                            + "<li>不发布违法、侵权、骚扰他人的内容；</li>"
                            + "<li>你发布的动态和图片按你选择的可见范围展示给其他用户；</li>"
                            + "<li>我们只为提供服务保存你的资料，不会出售给第三方。</li></ol>");
                } else {
                    try {
                        JsonElement data = api(path, p, files);
                        answer.addProperty("code", 0);
                        answer.addProperty("message", "OK");
                        answer.add("data", data);
                    } catch (Refused r) {
                        answer.addProperty("code", r.code);
                        answer.addProperty("message", r.getMessage());
                        answer.add("data", JsonNull.INSTANCE);
                    }
                }
            }
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement api(String path, Map<String, String> p, List<Part> files) {
        long now = System.currentTimeMillis();
        switch (path) {
            case "/common/user/init": {
                String code = "d-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                devices.put(code, p);
                JsonObject o = new JsonObject();
                o.addProperty("deviceCode", code);
                o.addProperty("email", "service@soul-server.example");
                o.addProperty("phone", "");
                o.addProperty("qq", "");
                return o;
            }
            case "/common/Index/version_update": {
                JsonObject o = new JsonObject();
                o.addProperty("versionCode", "10021");
                o.addProperty("versionName", "1.0.3");
                o.addProperty("descrip", "修复了一些问题，动态加载更快。");
                o.addProperty("downloadUrl", HOST + "/download/StartParty-1.0.3.apk");
                return o;
            }
            case "/common/mobile_api/sms_send": {
                String phone = required(p, "phone");
                boolean exists = users.containsKey(phone);
                if ("2".equals(p.get("mobile_refe")) && !exists) throw new Refused(5, "该手机号尚未注册");
                if (!"2".equals(p.get("mobile_refe")) && exists) throw new Refused(7, "该手机号已注册");
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(phone, code);
                System.out.println("[backend] SMS code for " + phone + ": " + code);
                JsonObject o = new JsonObject();
                o.addProperty("phone", phone);
                return o;
            }
            case "/common/mobile_api/sms_verify":
                checkCode(required(p, "phone"), p.get("verify_code"));
                return new JsonObject();
            case "/common/user/register": {
                String account = required(p, "login_account");
                checkCode(account, p.get("verify_code"));
                if (users.containsKey(account)) throw new Refused(7, "该账号已注册");
                User u = new User();
                u.id = nextUserId++;
                u.account = account;
                u.phone = account;
                u.password = required(p, "password");
                u.nick = p.containsKey("nick_name") ? p.get("nick_name") : "";
                u.icon = HOST + "/img/avatar.png";
                u.registered = u.active = u.lastAsked = now;
                users.put(account, u);
                smsCodes.remove(account);
                return user(u, null);
            }
            case "/common/user/login": {
                User u = users.get(required(p, "login_account"));
                if (u == null || !u.password.equals(p.get("password"))) throw new Refused(4, "账号或密码错误");
                u.sessionId = "s-" + UUID.randomUUID();
                u.token = io.rong.imlib.ChatService.getToken("rc_" + u.id); // the chat service's token for this user
                u.active = now;
                JsonObject o = user(u, null);
                o.addProperty("SESSION_ID", u.sessionId);
                o.addProperty("TOKEN", u.token);
                return o;
            }
            case "/common/user/changePassword": {
                String phone = required(p, "phone");
                User u = users.get(phone);
                if (u == null) throw new Refused(5, "该手机号尚未注册");
                checkCode(phone, p.get("verify_code"));
                u.password = required(p, "password");
                smsCodes.remove(phone);
                return new JsonObject();
            }
            case "/soul/dynamic/imgList": {
                JsonArray a = new JsonArray();
                for (Moment m : publicWithImages(5)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", m.id);
                    o.addProperty("imageUrl", m.images.get(0));
                    a.add(o);
                }
                return a;
            }
            case "/soul/dynamic/recommendUser": {
                JsonArray a = new JsonArray();
                for (Moment m : publicWithImages(10)) a.add(moment(m, null));
                return a;
            }
        }
        User me = caller(p);
        me.active = now;
        switch (path) {
            case "/common/user/userInfo":
                return user(me, null);
            case "/soul/dynamic/userInfo":
                return user(userByAccount(required(p, "user_account")), me);
            case "/common/user/changeInfo": {
                if (p.containsKey("height")) me.height = p.get("height");
                if (p.containsKey("weight")) me.weight = p.get("weight");
                if (p.containsKey("birthday")) me.birthday = p.get("birthday");
                if (p.containsKey("nick_name")) me.nick = p.get("nick_name");
                if (p.containsKey("sex")) me.sex = p.get("sex");
                if (p.containsKey("signature")) me.signature = p.get("signature");
                if (p.containsKey("verify_type")) me.verifyType = p.get("verify_type");
                if (p.containsKey("constelltion")) me.constellation = p.get("constelltion");
                if (p.containsKey("province")) me.province = p.get("province");
                if (p.containsKey("city")) me.city = p.get("city");
                if (p.containsKey("area")) me.area = p.get("area");
                for (Part f : files) {
                    if (f.name.equals("file")) me.icon = storeImage(f.data);
                }
                return user(me, null);
            }
            case "/soul/dynamic/addDynamic": {
                Moment m = new Moment();
                m.author = me.account;
                m.content = p.containsKey("message") ? p.get("message") : "";
                m.location = p.containsKey("location") ? p.get("location") : "";
                m.property = number(p, "property", 1);
                if (m.property < 1 || m.property > 4) throw new Refused(1, "可见范围不正确");
                for (Part f : files) m.images.add(storeImage(f.data));
                if (m.content.trim().isEmpty() && m.images.isEmpty()) throw new Refused(1, "说点什么吧");
                m.id = nextMomentId++;
                m.time = now;
                moments.add(m);
                return moment(m, me);
            }
            case "/soul/dynamic/dynamicList": {
                int since = number(p, "since_id", -1), size = number(p, "size", 10);
                JsonArray list = new JsonArray();
                for (int i = moments.size() - 1; i >= 0 && list.size() < size; i--) {
                    Moment m = moments.get(i);
                    if ((since < 0 || m.id < since) && (m.author.equals(me.account)
                            || me.follows.contains(m.author) && visible(m, me))) {
                        list.add(moment(m, me));
                    }
                }
                JsonObject o = new JsonObject();
                o.add("list", list);
                return o;
            }
            case "/soul/dynamic/userDynamic": {
                User u = p.containsKey("other_user") ? userByAccount(p.get("other_user")) : me;
                return page(momentsOf(u), p, m -> moment(m, me));
            }
            case "/soul/dynamic/dynamicDetail": {
                Moment m = momentById(number(p, "dynamic_id", 0));
                if (!m.author.equals(me.account) && !visible(m, me)) throw new Refused(6, "没有权限查看这条动态");
                return moment(m, me);
            }
            case "/soul/dynamic/delDynamic": {
                Moment m = momentById(number(p, "dynamic_id", 0));
                if (!m.author.equals(me.account)) throw new Refused(6, "只能删除自己的动态");
                moments.remove(m);
                return new JsonObject();
            }
            case "/soul/dynamic/thumbUp": {
                Moment m = momentById(number(p, "dynamic_id", 0));
                boolean liked = m.likes.remove(me.account) == null;
                if (liked) m.likes.put(me.account, now);
                return like(me, liked ? 1 : 2);
            }
            case "/soul/dynamic/comment": {
                Moment m = momentById(number(p, "dynamic_id", 0));
                Comment c = new Comment();
                c.text = required(p, "comment");
                String to = p.get("p_account");
                c.toAccount = to != null && !to.equals(m.author) && users.containsKey(to) ? to : null;
                c.id = nextCommentId++;
                c.momentId = m.id;
                c.author = me.account;
                c.time = now;
                m.comments.add(c);
                return comment(c);
            }
            case "/soul/dynamic/delComment": {
                int commentId = number(p, "comment_id", 0);
                for (Moment m : moments) {
                    for (Comment c : m.comments) {
                        if (c.id != commentId) continue;
                        if (!c.author.equals(me.account)) throw new Refused(6, "只能删除自己的评论");
                        m.comments.remove(c);
                        return new JsonObject();
                    }
                }
                throw new Refused(5, "评论不存在");
            }
            case "/soul/dynamic/recentUserDynamic": {
                User u = userById(required(p, "user_id"));
                long since = 0;
                try {
                    if (p.containsKey("time")) since = timeFormat.parse(p.get("time")).getTime();
                } catch (ParseException e) {
                    since = 0;
                }
                JsonArray messages = new JsonArray();
                StringBuilder ids = new StringBuilder();
                for (Moment m : momentsOf(u)) {
                    if (m.time <= since || messages.size() >= 10 || !m.author.equals(me.account) && !visible(m, me)) continue;
                    JsonObject text = new JsonObject();
                    text.addProperty("content", m.content);
                    messages.add(text);
                    ids.append(ids.length() > 0 ? "," : "").append(m.id);
                }
                JsonObject o = new JsonObject();
                o.addProperty("userId", String.valueOf(u.id));
                o.addProperty("loginAccount", u.account);
                o.addProperty("nickName", u.nick);
                o.addProperty("icon", u.icon);
                o.addProperty("activeTime", timeFormat.format(new Date(u.active)));
                o.addProperty("time", timeFormat.format(new Date(now)));
                o.add("messages", messages);
                o.addProperty("ids", ids.toString());
                return o;
            }
            case "/soul/dynamic/messageLog": {
                Map<String, String> log = new HashMap<>(p);
                log.put("time", timeFormat.format(new Date(now)));
                messageLogs.add(log);
                return new JsonObject();
            }
            case "/soul/dynamic/isNew": {
                int count = 0;
                for (Moment m : momentsOf(me)) {
                    for (Map.Entry<String, Long> l : m.likes.entrySet()) {
                        if (!l.getKey().equals(me.account) && l.getValue() > me.lastAsked) count++;
                    }
                    for (Comment c : m.comments) {
                        if (!c.author.equals(me.account) && c.time > me.lastAsked) count++;
                    }
                }
                me.lastAsked = now;
                JsonObject o = new JsonObject();
                o.addProperty("number", String.format("%02d", count));
                return o;
            }
            case "/soul/follow/add": {
                User u = userById(required(p, "followed"));
                if (u == me) throw new Refused(6, "不能关注自己");
                me.follows.add(u.account);
                return new JsonObject();
            }
            case "/soul/follow/cancel":
                me.follows.remove(userById(required(p, "followed")).account);
                return new JsonObject();
            case "/soul/follow/list": {
                int type = number(p, "type", 1);
                if (type != 1 && type != 2) throw new Refused(1, "列表类型不正确");
                JsonArray list = new JsonArray();
                for (String account : type == 1 ? me.follows : me.requests.keySet()) list.add(user(users.get(account), me));
                JsonObject o = new JsonObject();
                o.add("list", list);
                return o;
            }
            case "/soul/friend/addFriend": {
                User u = userByAccount(required(p, "friend"));
                if (u == me) throw new Refused(6, "不能添加自己为好友");
                if (u.blocked.contains(me.account) || "4".equals(u.verifyType)) throw new Refused(6, "对方拒绝结交新朋友");
                if (u.follows.contains(me.account) && me.follows.contains(u.account)) throw new Refused(7, "你们已经是好友了");
                u.requests.put(me.account, p.containsKey("remark") ? p.get("remark") : "");
                return new JsonObject();
            }
            case "/soul/friend/checkFriend": {
                String friend = required(p, "friend");
                int state = number(p, "state", 0);
                if (state < 1 || state > 3) throw new Refused(1, "操作不正确");
                if (!me.requests.containsKey(friend)) throw new Refused(5, "好友请求不存在");
                me.requests.remove(friend);
                if (state == 1) {
                    me.follows.add(friend);
                    users.get(friend).follows.add(me.account);
                } else if (state == 3) {
                    me.blocked.add(friend);
                }
                return new JsonObject();
            }
            case "/soul/planet/answer": {
                int answer = number(p, "answer", 0);
                if (answer < 1 || answer > PLANETS.length) throw new Refused(1, "答案不正确");
                me.planet = String.valueOf(answer);
                JsonObject o = new JsonObject();
                o.addProperty("planetId", me.planet);
                o.addProperty("name", PLANETS[answer - 1][0]);
                o.addProperty("content", PLANETS[answer - 1][1]);
                return o;
            }
            case "/soul/planet/planetUser":
            case "/soul/planet/tribeUser": {
                String planet = path.endsWith("tribeUser") ? required(p, "tribe_id") : me.planet;
                List<User> found = new ArrayList<>();
                for (User u : users.values()) {
                    if (u.planet.equals(planet) && (u != me || path.endsWith("tribeUser"))) found.add(u);
                }
                return page(found, p, u -> user(u, me));
            }
            case "/soul/planet/tribeList": {
                JsonArray a = new JsonArray();
                for (int i = 0; i < PLANETS.length; i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", String.valueOf(i + 1));
                    o.addProperty("name", PLANETS[i][0]);
                    o.addProperty("content", PLANETS[i][1]);
                    o.addProperty("img", HOST + "/img/planet" + (i + 1) + ".png");
                    a.add(o);
                }
                return a;
            }
            default:
                throw new Refused(404, "接口不存在: " + path);
        }
    }

    // ---- lookups and rules ----

    private User caller(Map<String, String> p) {
        String account = p.get("login_account"), session = p.get("session_id");
        User u = account == null ? null : users.get(account);
        if (u == null || session == null || !session.equals(u.sessionId)) throw new Refused(2, "登录已失效，请重新登录");
        return u;
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equalsIgnoreCase(smsCodes.get(phone))) throw new Refused(3, "验证码错误");
    }

    private User userByAccount(String account) {
        User u = users.get(account);
        if (u == null) throw new Refused(5, "用户不存在");
        return u;
    }

    private User userById(String id) {
        for (User u : users.values()) {
            if (String.valueOf(u.id).equals(id)) return u;
        }
        throw new Refused(5, "用户不存在");
    }

    private Moment momentById(int id) {
        for (Moment m : moments) {
            if (m.id == id) return m;
        }
        throw new Refused(5, "动态不存在");
    }

    /** A user's moments, newest first. */
    private List<Moment> momentsOf(User u) {
        List<Moment> list = new ArrayList<>();
        for (Moment m : moments) {
            if (m.author.equals(u.account)) list.add(m);
        }
        Collections.reverse(list);
        return list;
    }

    private List<Moment> publicWithImages(int max) {
        List<Moment> list = new ArrayList<>();
        for (int i = moments.size() - 1; i >= 0 && list.size() < max; i--) {
            Moment m = moments.get(i);
            if (m.property == 1 && !m.images.isEmpty()) list.add(m);
        }
        return list;
    }

    /** Whether another user's moment shows to the viewer: 1 public, 2 to followers, 3 private, 4 same planet. */
    private boolean visible(Moment m, User viewer) {
        User author = users.get(m.author);
        return m.property == 1 || m.property == 2 && viewer.follows.contains(m.author)
                || m.property == 4 && !"0".equals(author.planet) && author.planet.equals(viewer.planet);
    }

    private String storeImage(byte[] data) {
        String name = (nextImageId++) + (data.length > 0 && data[0] == (byte) 0x89 ? ".png" : ".jpg");
        images.put(name, data);
        return HOST + "/img/" + name;
    }

    // ---- JSON objects (keys as the app's model classes read them) ----

    private JsonObject user(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", String.valueOf(u.id));
        o.addProperty("LOGIN_ACCOUNT", u.account);
        o.addProperty("NICK_NAME", u.nick);
        o.addProperty("ICON", u.icon);
        o.addProperty("PHONE", u.phone);
        o.addProperty("SEX", u.sex);
        o.addProperty("SIGNATURE", u.signature);
        o.addProperty("HEIGHT", u.height);
        o.addProperty("WEIGHT", u.weight);
        o.addProperty("BIRTHDAY", u.birthday);
        o.addProperty("VERIFY_TYPE", u.verifyType);
        o.addProperty("CONSTELLATION", u.constellation);
        o.addProperty("PLANET", u.planet);
        o.addProperty("PLANET_NAME", "0".equals(u.planet) ? "" : PLANETS[Integer.parseInt(u.planet) - 1][0]);
        o.addProperty("DAY", String.valueOf((System.currentTimeMillis() - u.registered) / 86400000L + 1));
        o.addProperty("DYNAMIC", String.valueOf(momentsOf(u).size()));
        o.addProperty("PROVINCE", u.province);
        o.addProperty("CITY", u.city);
        o.addProperty("AREA", u.area);
        o.addProperty("IS_FRIEND", viewer != null && viewer.follows.contains(u.account) ? 1 : 0);
        return o;
    }

    private JsonObject moment(Moment m, User viewer) {
        User a = users.get(m.author);
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("loginAccount", a.account);
        o.addProperty("userAccount", a.account);
        o.addProperty("userName", a.nick);
        o.addProperty("headImageUrl", a.icon);
        o.addProperty("sex", a.sex);
        o.addProperty("time", timeFormat.format(new Date(m.time)));
        o.addProperty("content", m.content);
        JsonArray urls = new JsonArray();
        for (String url : m.images) urls.add(url);
        o.add("contentImageUrls", urls);
        o.addProperty("property", m.property);
        o.addProperty("location", m.location);
        o.addProperty("likeNumber", m.likes.size());
        o.addProperty("likeState", viewer != null && m.likes.containsKey(viewer.account) ? 1 : 2);
        JsonArray likes = new JsonArray();
        for (String account : m.likes.keySet()) likes.add(like(users.get(account), 1));
        o.add("likeList", likes);
        o.addProperty("commentNumber", m.comments.size());
        JsonArray comments = new JsonArray();
        for (Comment c : m.comments) comments.add(comment(c));
        o.add("commentList", comments);
        o.add("recommendImageUrl", urls.deepCopy());
        return o;
    }

    private JsonObject like(User u, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("loginAccount", u.account);
        o.addProperty("icon", u.icon);
        o.addProperty("status", status);
        return o;
    }

    private JsonObject comment(Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("dynamicId", c.momentId);
        o.addProperty("comment", c.text);
        o.add("userInfo", user(users.get(c.author), null));
        o.add("toUserInfo", c.toAccount == null ? JsonNull.INSTANCE : user(users.get(c.toAccount), null));
        return o;
    }

    // ---- pages ----

    /** One page of items (by "page", 1-based, and "size") with the count of all of them, as "totalRecord". */
    private static <T> JsonObject page(List<T> all, Map<String, String> p, Function<T, JsonElement> item) {
        int page = Math.max(1, number(p, "page", 1)), size = Math.max(1, number(p, "size", 10));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) list.add(item.apply(all.get(i)));
        JsonObject o = new JsonObject();
        o.addProperty("totalRecord", all.size());
        o.add("list", list);
        return o;
    }

    private String planetPage(Map<String, String> p) {
        User me = caller(p);
        StringBuilder b = new StringBuilder();
        if ("0".equals(me.planet)) {
            b.append("<p>你还没有自己的星球，先去做个测试吧。</p>");
        } else {
            String[] planet = PLANETS[Integer.parseInt(me.planet) - 1];
            b.append("<p>").append(escape(planet[1])).append("</p><ul>");
            for (User u : users.values()) {
                if (u == me || !u.planet.equals(me.planet)) continue;
                b.append("<li><a href=\"javascript:HeartAction.showUserDetial('").append(escape(u.account))
                        .append("')\">").append(escape(u.nick.isEmpty() ? u.account : u.nick)).append("</a></li>");
            }
            b.append("</ul>");
        }
        return html("0".equals(me.planet) ? "星球" : PLANETS[Integer.parseInt(me.planet) - 1][0], b.toString());
    }

    private String messagesPage(Map<String, String> p) {
        User me = caller(p);
        List<Object[]> items = new ArrayList<>(); // time, moment id, text
        for (Moment m : momentsOf(me)) {
            for (Map.Entry<String, Long> l : m.likes.entrySet()) {
                if (!l.getKey().equals(me.account)) items.add(new Object[]{l.getValue(), m.id, name(l.getKey()) + " 赞了你的动态"});
            }
            for (Comment c : m.comments) {
                if (!c.author.equals(me.account)) items.add(new Object[]{c.time, m.id, name(c.author) + " 评论了你：" + c.text});
            }
        }
        Collections.sort(items, (x, y) -> Long.compare((Long) y[0], (Long) x[0]));
        StringBuilder b = new StringBuilder(items.isEmpty() ? "<p>暂时没有新消息</p>" : "<ul>");
        for (Object[] item : items) {
            b.append("<li><a href=\"javascript:MomentDetailAction.showMomentDetial('").append(item[1]).append("')\">")
                    .append(escape((String) item[2])).append("</a> ").append(timeFormat.format(new Date((Long) item[0])))
                    .append("</li>");
        }
        return html("消息", b.append(items.isEmpty() ? "" : "</ul>").toString());
    }

    private String name(String account) {
        User u = users.get(account);
        return u.nick.isEmpty() ? u.account : u.nick;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    // ---- request parsing ----

    private static String required(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) throw new Refused(1, "缺少参数 " + key);
        return value;
    }

    private static int number(Map<String, String> p, String key, int fallback) {
        try {
            return p.containsKey(key) ? Integer.parseInt(p.get(key).trim()) : fallback;
        } catch (NumberFormatException e) {
            throw new Refused(1, "参数不正确 " + key);
        }
    }

    /** Form or query text into p; the text "null" counts as absent. */
    private static void readForm(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!value.equals("null")) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), value);
        }
    }

    /** multipart/form-data: parts with a file name (or a non-text type) go to files, the rest into p. */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> p, List<Part> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int end = next - 2 >= headerEnd + 4 ? next - 2 : headerEnd + 4; // CRLF before the delimiter
                byte[] data = new byte[end - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                String name = attribute(headers, "name");
                String lower = headers.toLowerCase();
                boolean file = attribute(headers, "filename") != null
                        || lower.contains("content-type:") && !lower.contains("content-type: text");
                if (name != null && file) {
                    Part part = new Part();
                    part.name = name;
                    part.data = data;
                    files.add(part);
                } else if (name != null) {
                    String value = new String(data, StandardCharsets.UTF_8);
                    if (!value.equals("null")) p.put(name, value);
                }
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = -1;
        do {
            i = headers.indexOf(key + "=\"", i + 1);
        } while (i > 0 && Character.isLetter(headers.charAt(i - 1)));
        if (i < 0) return null;
        int from = i + key.length() + 2;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A 64x64 PNG of one colour (planet pictures and the default avatar). */
    private static byte[] png(int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 64; y++) {
            raw.write(0);
            for (int x = 0; x < 64; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) idat.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, data.length);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
