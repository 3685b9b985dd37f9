package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's own server, which cannot be had here: the API host behind HTTP.BASE_URL
 * (http://app.service.example/, every HTTP.URL_TYPE path) and the static host behind HTTP.IMAGE_URL
 * (uploaded pictures, goods pictures and the update package). It speaks what HTTP.java and the screens'
 * callers send and read: POST forms (multipart for uc/up) answered with the envelope
 * {code, token?, _current_time, obj:{code:1 | other + msg}}, and GET of stored files by relative path.
 * State lives in memory; the SMS gateway is not rebuilt (codes are kept per phone and printed).
 * Usage: AppServer s = AppServer.start(); HTTP.setBaseUrl("127.0.0.1:" + s.port()); HTTP.IMAGE_URL = HTTP.BASE_URL;
 */
public class AppServer {
    public static final int DAILY_SHAKES = 3;
    /** Yearly premium given to a user's first uploaded policy while b_sum is 0 (App.MONEY_S = 5000 a year per second). */
    public static final float DEFAULT_PREMIUM = 5000f;
    public static final double INVITE_REG_REWARD = 5, INVITE_POLICY_REWARD = 10;
    public static final List<Task> TASKS = Arrays.asList(
            new Task(101, "商城购物", "在有宝商城购买一份保险，奖励", 20),
            new Task(102, "完善资料", "完善个人资料（姓名、身份证、生日、性别），奖励", 5),
            new Task(103, "上传保单", "上传您的车险保单，奖励", 10),
            new Task(104, "停车赚钱", "完成一次停车并恢复运营，奖励", 5),
            new Task(105, "摇一摇", "参与一次摇一摇，奖励", 2),
            new Task(106, "注册登录", "注册成为有宝用户，奖励", 10));
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("uc/login", "uc/send", "uc/check",
            "uc/version", "uc/up", "ucentor/sugst", "shop/listBy", "shop/interestGoods", "shop/importAdrBook",
            "goods/detail", "shop/goodsRecord"));
    private static final Set<String> PRIVATE = new HashSet<>(Arrays.asList("uc/setpwd", "uc/myinfo", "uc/updateUinfo",
            "uc/upDealPwd", "uc/setpwdByOldPwd", "uc/checkPayPassword", "uc/findAllAcountByUid", "uc/listWalletHis",
            "uc/last_driver_record", "uc/myInvite", "driver/startStop", "driver/endStop", "driver/refresh",
            "driver/driver_record", "yyy/getState", "yyy/handle", "yyy/record", "task/list", "task/filist",
            "goods/mygoodslist", "goods/cancelgoods", "goods/listGoodsByOrderUserId", "bargain/getBargain",
            "order/payOrder", "order/nextOne", "order/getList", "ucentor/msglist", "ucentor/msgdetail",
            "ucentor/pollist", "ucentor/uploadpol"));
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final List<User> users = new ArrayList<>();
    public final List<Goods> goods = new ArrayList<>();
    public final List<Driver> drivers = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Purchase> purchases = new ArrayList<>();
    public final List<WalletEntry> walletHistory = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Policy> policies = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final List<ShakeRecord> shakes = new ArrayList<>();
    public final List<TaskRecord> taskRecords = new ArrayList<>();
    public final List<Invitation> invitations = new ArrayList<>();
    public final List<ContactImport> contactImports = new ArrayList<>();
    public final List<InsuredPicture> insuredPictures = new ArrayList<>();
    /** Stored files by relative path (uploads under upload/, goods pictures, the update package). */
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** Session tokens to user ids. */
    public final Map<String, Integer> tokens = new LinkedHashMap<>();
    /** Last SMS code sent to each phone. */
    public final Map<String, Sms> sms = new LinkedHashMap<>();
    public int version;
    public String versionContent, versionUrl;
    /** Added to the real clock: lets a test move the server's time (parking spans, code expiry). */
    public volatile long timeShift;
    public Random random = new Random();
    /** Prints each call and reply when true (or with -Dappserver.log=true). */
    public boolean log = Boolean.getBoolean("appserver.log");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private int nextId = 1000;

    // ---------------------------------------------------------------- records

    public static class User {
        public int id, sex, invitedBy;
        public String phone, password, payPassword, name, realName, idno, birth, img, addr, contactPhone;
        public float bSum;
        public double usable, waiting, income;
        public long createdAt;
        public int shakesLeft = DAILY_SHAKES;
        public String shakeDay, pendingPolicyBonus;
    }

    public static class Goods {
        public int id, type, count, total;
        public String title, price, img, detail;
        public float bargaining;
        public long publish_start, publish_end, create_at;
        public List<Describe> goodsDescribe = new ArrayList<>();
    }

    public static class Describe {
        public String type, content;
    }

    public static class Driver {
        public int id, userId, stat;
        public String spic, sp, epic, ep;
        public float b, amount;
        public long st;
        public Long et;
    }

    public static class Order {
        public int id, userId, goodsId, state = 1;
        public String ordernum;
        public Double amount;
        public double hongbao;
        public long createdAt;
        public final List<Cut> cuts = new ArrayList<>();
    }

    public static class Cut {
        public String ph;
        public double money;
    }

    public static class Purchase {
        public int id, userId, goodsId, orderId, status = -1;
        public double price, hongbao;
        public long createdAt;
        public String name, idcard, tel, place;
    }

    public static class WalletEntry {
        public int id, userId;
        public String explain, money;
        public long createdAt;
    }

    public static class Message {
        public int id, userId, stat;
        public String title, content;
        public long createdAt;
    }

    public static class Policy {
        public int id, userId, ty;
        public String img;
    }

    /** A picture of a new insured person, sent to ucentor/uploadpol with ty = a slot tag of AddRecogizeeAct. */
    public static class InsuredPicture {
        public int id, userId;
        public String ty, img;
    }

    public static class Feedback {
        public int id, userId;
        public String content, img;
        public long createdAt;
    }

    public static class ShakeRecord {
        public int id, userId;
        public double reward;
        public long createdAt;
    }

    public static class Task {
        public final int code, top;
        public final String n, tsakdes;

        Task(int code, String n, String tsakdes, int top) {
            this.code = code;
            this.n = n;
            this.tsakdes = tsakdes;
            this.top = top;
        }
    }

    public static class TaskRecord {
        public int id, userId, code;
        public double bonus;
        public long createdAt;
    }

    public static class Invitation {
        public int id, inviterId, friendId, ty;
        public double amount;
        public long createdAt;
    }

    public static class ContactImport {
        public int userId;
        public String list;
        public long createdAt;
    }

    public static class StoredFile {
        public String path, contentType, filename, ty;
        public int userId;
        public byte[] data;
    }

    public static class Sms {
        public String code, ty;
        public long sentAt;
    }

    // ---------------------------------------------------------------- life cycle and test API

    public static AppServer start() {
        AppServer s = new AppServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.http.createContext("/", s::exchange);
        s.http.start();
        return s;
    }

    private AppServer() {
        loadGoods();
        setVersion(1, "当前已是最新版本", "download/wqx-1.apk");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:port", the form HTTP.setBaseUrl(String) takes. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public long now() {
        return System.currentTimeMillis() + timeShift;
    }

    public synchronized String lastSmsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    public synchronized User user(String phone) {
        return users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    public synchronized User userById(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    /** Creates a user directly (no SMS, no registration bonus). */
    public synchronized User addUser(String phone, String password) {
        User u = new User();
        u.id = ++nextId;
        u.phone = phone;
        u.password = password;
        u.name = "有宝用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.createdAt = now();
        users.add(u);
        return u;
    }

    /** Issues a session token for the user, as uc/login does. */
    public synchronized String login(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(now());
        tokens.put(token, u.id);
        return token;
    }

    /** The version record of uc/version; a package file is generated at url unless one is stored there. */
    public synchronized void setVersion(int version, String content, String url) {
        this.version = version;
        versionContent = content;
        versionUrl = url;
        if (url != null && !files.containsKey(url))
            store(url, "application/vnd.android.package-archive", Util.packageFile(version, content), 0, "apk");
    }

    public synchronized Goods goods(int id) {
        return goods.stream().filter(g -> g.id == id).findFirst().orElse(null);
    }

    /** A friend's price cut on an order (the bargain H5 page's job), capped at the goods' bargaining amount. */
    public synchronized Cut addCut(Order o, String ph, double money) {
        Goods g = goods(o.goodsId);
        Cut c = new Cut();
        c.ph = ph;
        c.money = r2(Math.max(0, Math.min(money, g.bargaining - cuts(o))));
        o.cuts.add(c);
        return c;
    }

    public synchronized Message addMessage(User u, String title, String content) {
        Message m = new Message();
        m.id = ++nextId;
        m.userId = u.id;
        m.title = title;
        m.content = content;
        m.createdAt = now();
        messages.add(m);
        return m;
    }

    /** Records that friend registered through inviter's link and pays the inviter's reward. */
    public synchronized Invitation invite(User inviter, User friend) {
        friend.invitedBy = inviter.id;
        return invitation(inviter, friend, 1, INVITE_REG_REWARD, "邀请好友注册奖励");
    }

    public static void main(String[] args) throws InterruptedException {
        AppServer s = start();
        System.out.println("AppServer on " + s.address());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- transport

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if ("GET".equals(ex.getRequestMethod())) {
                StoredFile f;
                synchronized (this) {
                    f = files.get(path);
                }
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, f.contentType, f.data);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form;
            List<Util.Part> parts = new ArrayList<>();
            if (ct != null && ct.startsWith("multipart/")) {
                form = new LinkedHashMap<>();
                for (Util.Part p : Util.multipart(ct, body)) {
                    if (p.filename == null) form.put(p.name, p.text());
                    else parts.add(p);
                }
            } else {
                form = Util.form(new String(body, StandardCharsets.UTF_8));
            }
            String reply;
            synchronized (this) {
                reply = dispatch(path, form, parts);
            }
            if (log) System.out.println("[AppServer] " + path + " " + form + " -> " + reply);
            if (reply == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A call's form fields, its user (from _token) and the token to hand out. */
    private static final class Req {
        final Map<String, String> f;
        final List<Util.Part> parts;
        User user;
        String newToken;

        Req(Map<String, String> f, List<Util.Part> parts) {
            this.f = f;
            this.parts = parts;
        }

        String s(String key) {
            String v = f.get(key);
            return v == null ? null : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    private String dispatch(String path, Map<String, String> form, List<Util.Part> parts) {
        if (!PUBLIC.contains(path) && !PRIVATE.contains(path)) return null;
        Req r = new Req(form, parts);
        Integer uid = form.get("_token") == null ? null : tokens.get(form.get("_token"));
        r.user = uid == null ? null : userById(uid);
        Map<String, Object> env = new LinkedHashMap<>();
        if (r.user == null && PRIVATE.contains(path)) {
            env.put("code", -2);
            env.put("msg", "登录已过期，请重新登录");
            env.put("_current_time", now());
            return gson.toJson(env);
        }
        Map<String, Object> obj = call(path, r);
        env.put("code", 0);
        if (r.newToken != null) env.put("token", r.newToken);
        env.put("_current_time", now());
        env.put("obj", obj);
        return gson.toJson(env);
    }

    private Map<String, Object> call(String path, Req r) {
        User u = r.user;
        switch (path) {
            // ---- account
            case "uc/login": {
                User x = user(r.s("p"));
                if (x == null) return fail("该手机号未注册");
                if (!x.password.equals(r.s("pwd"))) return fail("手机号或密码错误");
                r.newToken = login(x);
                return m("code", 1, "u", info(x));
            }
            case "uc/send": {
                String p = r.s("p"), ty = r.s("ty");
                if (p == null || !p.matches("1\\d{10}")) return fail("手机号格式不正确");
                if ("reg".equals(ty)) {
                    if (user(p) != null) return fail("该手机号已注册");
                } else if ("findpwd".equals(ty)) {
                    if (user(p) == null) return fail("该手机号未注册");
                } else return fail("验证码类型错误");
                Sms s = new Sms();
                s.code = String.format("%06d", random.nextInt(1000000));
                s.ty = ty;
                s.sentAt = now();
                sms.put(p, s);
                System.out.println("[AppServer] SMS to " + p + " (" + ty + "): " + s.code);
                return ok();
            }
            case "uc/check": {
                String p = r.s("p"), ty = r.s("ty");
                Sms s = p == null ? null : sms.get(p);
                if (s == null || !s.ty.equals(ty) || !s.code.equals(r.s("code")) || now() - s.sentAt > 10 * 60_000L)
                    return fail("验证码错误或已过期");
                if ("reg".equals(ty)) {
                    if (user(p) != null) return fail("该手机号已注册");
                    String pwd = r.s("pwd");
                    if (pwd == null || pwd.length() < 6 || pwd.length() > 12) return fail("密码长度应为6-12位");
                    sms.remove(p);
                    User x = addUser(p, pwd);
                    r.newToken = login(x);
                    addMessage(x, "欢迎加入有宝", "注册成功！停车赚钱、摇一摇、完成任务都能领红包。");
                    String bonus = completeTask(x, 106);
                    return bonus(m("code", 1, "u", info(x)), bonus);
                }
                User x = user(p);
                if (x == null) return fail("该手机号未注册");
                sms.remove(p);
                r.newToken = login(x);
                return ok();
            }
            case "uc/setpwd": {
                String pwd = r.s("pwd");
                if (pwd == null || pwd.length() < 6 || pwd.length() > 12) return fail("密码长度应为6-12位");
                u.password = pwd;
                return ok();
            }
            case "uc/setpwdByOldPwd": {
                if (!u.password.equals(r.s("oldpwd"))) return fail("原密码错误");
                String pwd = r.s("pwd");
                if (pwd == null || pwd.length() < 6 || pwd.length() > 12) return fail("密码长度应为6-12位");
                u.password = pwd;
                return ok();
            }
            case "uc/upDealPwd": {
                String newp = r.s("newp");
                if (newp == null || !newp.matches("\\d{6}")) return fail("交易密码应为6位数字");
                if (u.payPassword != null && !u.payPassword.equals(r.s("oldp"))) return fail("原交易密码错误");
                u.payPassword = newp;
                return ok();
            }
            case "uc/myinfo":
                return m("code", 1, "u", info(u));
            case "uc/updateUinfo":
                return updateInfo(r, u);
            case "uc/version":
                return m("code", 1, "version", version, "content", versionContent, "url", versionUrl);
            case "uc/up":
                return upload(r);
            // ---- wallet
            case "uc/findAllAcountByUid":
                return m("code", 1, "obj", m("income_amount", money(u.income), "usable_amount", money(u.usable),
                        "wait_amount", money(u.waiting)));
            case "uc/listWalletHis":
                return m("code", 1, "list", page(r, mine(walletHistory, e -> e.userId == u.id), e -> m("id", e.id,
                        "explain", e.explain, "money", e.money, "create_at", date(e.createdAt))));
            // ---- parking
            case "uc/last_driver_record": {
                List<Driver> mine = mine(drivers, d -> d.userId == u.id);
                return mine.isEmpty() ? m("code", 1) : m("code", 1, "d", driverJson(mine.get(0)));
            }
            case "driver/startStop": {
                if (u.bSum <= 0) return fail("您还未上传保单");
                if (openDriver(u) != null) return fail("您已在停车中");
                String spic = r.s("spic"), p = r.s("p");
                if (spic == null || !files.containsKey(spic)) return fail("请先拍照上传");
                if (!isLatLng(p)) return fail("定位失败，请重试");
                Driver d = new Driver();
                d.id = ++nextId;
                d.userId = u.id;
                d.spic = spic;
                d.sp = p;
                d.b = u.bSum;
                d.st = now();
                drivers.add(d);
                return m("code", 1, "d", driverJson(d));
            }
            case "driver/endStop": {
                Driver d = openDriver(u);
                if (d == null) return fail("您当前没有停车记录");
                String epic = r.s("epic"), p = r.s("p");
                if (epic == null || !files.containsKey(epic)) return fail("请先拍照上传");
                if (!isLatLng(p)) return fail("定位失败，请重试");
                d.et = now();
                d.epic = epic;
                d.ep = p;
                d.stat = 2;
                d.amount = (float) (Math.round((d.et - d.st) / 1000 * (double) d.b / 31536000.0 * 1000) / 1000.0);
                u.waiting = r2(u.waiting + d.amount);
                return bonus(m("code", 1, "d", driverJson(d)), completeTask(u, 104));
            }
            case "driver/refresh": {
                Driver d = openDriver(u);
                if (d != null) d.stat = 3;
                return ok();
            }
            case "driver/driver_record":
                return m("code", 1, "dl", page(r, mine(drivers, d -> d.userId == u.id), this::driverJson));
            // ---- shake, tasks, invitations
            case "yyy/getState":
                return m("code", 1, "state", shakesLeft(u));
            case "yyy/handle": {
                if (shakesLeft(u) <= 0) return m("code", 0, "msg", "今天的摇一摇次数已用完", "state", 0);
                u.shakesLeft--;
                ShakeRecord s = new ShakeRecord();
                s.id = ++nextId;
                s.userId = u.id;
                s.reward = (10 + random.nextInt(191)) / 100.0;
                s.createdAt = now();
                shakes.add(s);
                credit(u, s.reward, "摇一摇红包");
                return bonus(m("code", 1, "reward", money(s.reward), "state", u.shakesLeft), completeTask(u, 105));
            }
            case "yyy/record":
                return m("code", 1, "list", page(r, mine(shakes, s -> s.userId == u.id),
                        s -> m("reward", money(s.reward), "create_at", date(s.createdAt))));
            case "task/list": {
                List<Integer> yn = TASKS.stream().map(t -> done(u, t.code) ? 1 : -1).collect(Collectors.toList());
                return m("code", 1, "list", m("list", TASKS), "yn", yn);
            }
            case "task/filist": {
                List<TaskRecord> mine = mine(taskRecords, t -> t.userId == u.id);
                Map<String, Object> list = page(r, mine, t -> m("bonus", money(t.bonus), "creattime", date(t.createdAt)));
                // tasklist: the task of every row shown so far (rows 0 .. end of this page), read by row index
                int shown = Math.min(mine.size(), (Integer) list.get("pageNumber") * (Integer) list.get("pageSize"));
                List<Task> tasklist = mine.subList(0, shown).stream().map(t -> task(t.code)).collect(Collectors.toList());
                return m("code", 1, "list", list, "tasklist", tasklist);
            }
            case "uc/myInvite":
                return m("code", 1, "page", page(r, mine(invitations, i -> i.inviterId == u.id), i -> {
                    User f = userById(i.friendId);
                    return m("amount", money(i.amount), "fn", f == null ? null : f.name, "fph", f == null ? null : mask(f.phone), "ty", i.ty);
                }));
            // ---- goods
            case "shop/listBy": {
                boolean rec = "1".equals(r.s("type"));
                return m("code", 1, "list", page(r, goods.stream().filter(g -> !rec || g.type == 1).collect(Collectors.toList()), g -> g));
            }
            case "shop/interestGoods":
                return m("code", 1, "list", page(r, interest(u), g -> g));
            case "goods/detail": {
                Goods g = goods(r.i("id", -1));
                return g == null ? fail("商品不存在") : m("code", 1, "goods", g);
            }
            case "shop/goodsRecord": {
                int gid = r.i("id", -1);
                Map<String, Object> p = page(r, mine(purchases, x -> x.goodsId == gid && x.status != -2), x -> {
                    User b = userById(x.userId);
                    return m("name", b.name != null ? b.name : mask(b.phone), "create_at", date(x.createdAt), "img", b.img);
                });
                p.put("code", 1);
                return p;
            }
            case "goods/mygoodslist":
                return m("code", 1, "list", page(r, mine(purchases, x -> x.userId == u.id), x -> {
                    JsonObject j = gson.toJsonTree(goods(x.goodsId)).getAsJsonObject();
                    j.addProperty("ugrId", x.id);
                    j.addProperty("status", x.status);
                    j.addProperty("create_at", x.createdAt);
                    return j;
                }));
            case "goods/cancelgoods": {
                Purchase x = purchases.stream().filter(p -> p.id == r.i("id", -1) && p.userId == u.id).findFirst().orElse(null);
                if (x == null) return fail("记录不存在");
                if (x.status != -1) return fail(x.status == -2 ? "该兑换已取消" : "该商品已审核，无法取消");
                x.status = -2;
                goods(x.goodsId).count++;
                order(x.orderId).state = -1;
                if (x.hongbao > 0) {
                    u.usable = r2(u.usable + x.hongbao);
                    wallet(u, "+" + money(x.hongbao), "取消兑换，退回红包");
                }
                return ok();
            }
            case "goods/listGoodsByOrderUserId":
                return m("code", 1, "list", page(r, mine(purchases, x -> x.userId == u.id && x.status != -2), x -> {
                    Goods g = goods(x.goodsId);
                    return m("publish_start", "" + g.publish_start, "publish_end", "" + g.publish_end, "category_id", "" + g.type,
                            "detail", g.detail, "goodcount", "" + x.id, "goodstatus", "" + x.status, "goodid", "" + g.id,
                            "goodstotal", "" + g.total, "price", g.price, "goodsDescribe", g.detail, "title", g.title,
                            "update_by", "", "create_at", "" + x.createdAt, "goodimg", g.img);
                }));
            case "shop/importAdrBook": {
                String list = r.s("list");
                try {
                    JsonParser.parseString(list).getAsJsonArray();
                } catch (RuntimeException e) {
                    return fail("通讯录格式错误");
                }
                ContactImport c = new ContactImport();
                c.userId = u == null ? 0 : u.id;
                c.list = list;
                c.createdAt = now();
                contactImports.add(c);
                return ok();
            }
            // ---- orders
            case "bargain/getBargain": {
                Goods g = goods(r.i("goods_id", -1));
                if (g == null) return fail("商品不存在");
                if (g.count <= 0) return fail("该商品已售罄");
                return m("code", 1, "u_order", orderJson(openOrder(u, g, true)));
            }
            case "order/payOrder": {
                Goods g = goods(r.i("id", -1));
                Order o;
                if (r.s("order_id") != null && !r.s("order_id").isEmpty()) {
                    o = order(r.i("order_id", -1));
                    if (o == null || o.userId != u.id) return fail("订单不存在");
                    g = goods(o.goodsId);
                } else {
                    if (g == null) return fail("商品不存在");
                    o = openOrder(u, g, true);
                }
                double hb = o.state == 1 ? hongbao(u, g, o) : o.hongbao;
                var cuts = o.cuts.stream().map(c -> m("money", money(c.money), "ph", c.ph)).collect(Collectors.toList());
                return m("code", 1, "u_goods", g, "u_order", orderJson(o), "u_bargain", cuts, "usable_amount", hb);
            }
            case "order/nextOne": {
                Goods g = goods(r.i("id", -1));
                Order o = g == null ? null : openOrder(u, g, false);
                if (o == null) return fail("订单不存在，请重新下单");
                double hb = hongbao(u, g, o), pay = r2(Double.parseDouble(g.price) - cuts(o) - hb);
                if (differs(r.s("price"), pay) || differs(r.s("hongbao_price"), hb)) return fail("订单金额已变化，请刷新后重试");
                o.hongbao = hb;
                o.amount = pay;
                return m("code", 1, "u_order", orderJson(o));
            }
            case "uc/checkPayPassword":
                return buy(r, u);
            case "order/getList":
                return m("code", 1, "list", page(r, mine(orders, o -> o.userId == u.id && o.state > 0), this::indentJson));
            // ---- messages, policies, feedback
            case "ucentor/msglist":
                return m("code", 1, "list", page(r, mine(messages, x -> x.userId == u.id), this::messageJson));
            case "ucentor/msgdetail": {
                Message x = messages.stream().filter(e -> e.id == r.i("id", -1) && e.userId == u.id).findFirst().orElse(null);
                if (x == null) return fail("消息不存在");
                x.stat = 1;
                return m("code", 1, "message", messageJson(x));
            }
            case "ucentor/pollist": {
                List<Policy> mine = mine(policies, p -> p.userId == u.id);
                Map<String, Object> obj = m("code", 1, "list", m("list", mine.stream().map(p -> m("img", p.img, "id", p.id,
                        "ty", p.ty, "user_id", p.userId)).collect(Collectors.toList()), "totalRow", mine.size()));
                String pending = u.pendingPolicyBonus;
                u.pendingPolicyBonus = null;
                return bonus(obj, pending);
            }
            case "ucentor/uploadpol":
                return uploadPolicy(r, u);
            case "ucentor/sugst": {
                if (r.s("content") == null || r.s("content").isEmpty()) return fail("请填写反馈内容");
                Feedback fb = new Feedback();
                fb.id = ++nextId;
                fb.userId = u == null ? 0 : u.id;
                fb.content = r.s("content");
                fb.img = r.s("img");
                fb.createdAt = now();
                feedbacks.add(fb);
                return ok();
            }
            default:
                throw new IllegalStateException(path);
        }
    }

    // ---------------------------------------------------------------- endpoint bodies

    private Map<String, Object> updateInfo(Req r, User u) {
        Integer sex = null;
        Float bSum = null;
        String birth = r.s("birth");
        try {
            if (r.s("sex") != null && !r.s("sex").isEmpty()) sex = Integer.parseInt(r.s("sex"));
        } catch (NumberFormatException e) {
            sex = 9;
        }
        if (sex != null && (sex < -1 || sex > 1)) return fail("性别有误");
        try {
            if (r.s("b_sum") != null && !r.s("b_sum").isEmpty()) bSum = Float.parseFloat(r.s("b_sum"));
        } catch (NumberFormatException e) {
            bSum = -1f;
        }
        if (bSum != null && bSum < 0) return fail("保额格式不正确");
        if (birth != null && !birth.isEmpty()) {
            try {
                birth = LocalDate.parse(birth.split(" ")[0], DateTimeFormatter.ofPattern("uuuu-M-d")).toString();
            } catch (RuntimeException e) {
                return fail("生日格式不正确");
            }
        }
        if (r.s("un") != null) u.name = r.s("un");
        if (r.s("tn") != null) u.realName = r.s("tn");
        if (r.s("idno") != null) u.idno = r.s("idno");
        if (r.s("ph") != null) u.contactPhone = r.s("ph");
        if (r.s("img") != null) u.img = r.s("img");
        if (birth != null && !birth.isEmpty()) u.birth = birth;
        if (sex != null) u.sex = sex;
        if (bSum != null) u.bSum = bSum;
        boolean complete = full(u.name) && full(u.realName) && full(u.idno) && full(u.birth) && u.sex != 0;
        return bonus(m("code", 1, "u", info(u)), complete ? completeTask(u, 102) : null);
    }

    private Map<String, Object> upload(Req r) {
        Util.Part file = r.parts.stream().filter(p -> "file".equals(p.name)).findFirst().orElse(null);
        if (file == null || file.data.length == 0) return fail("没有上传文件");
        String ty = r.s("ty") == null || r.s("ty").isEmpty() ? "image" : r.s("ty");
        String name = file.filename == null ? "" : file.filename;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "upload/" + ty.replaceAll("[^A-Za-z0-9_]", "") + "/" + (++nextId) + ext;
        StoredFile f = store(path, file.contentType == null ? "application/octet-stream" : file.contentType, file.data,
                r.user == null ? 0 : r.user.id, ty);
        f.filename = file.filename;
        return m("code", 1, "url", path);
    }

    private Map<String, Object> uploadPolicy(Req r, User u) {
        if (INSURED_SLOTS.contains(r.s("ty"))) return insuredPicture(r, u);
        int ty = r.i("ty", Integer.MIN_VALUE);
        if (ty == Integer.MIN_VALUE) return fail("保单类型错误");
        String img = r.s("img");
        if (img == null || !files.containsKey(img)) return fail("图片不存在");
        boolean first = policies.stream().noneMatch(p -> p.userId == u.id);
        Policy p = policies.stream().filter(x -> x.userId == u.id && x.ty == ty).findFirst().orElse(null);
        if (p == null) {
            p = new Policy();
            p.id = ++nextId;
            p.userId = u.id;
            p.ty = ty;
            policies.add(p);
        }
        p.img = img;
        String bonus = null;
        if (first) {
            if (u.bSum == 0) u.bSum = DEFAULT_PREMIUM;
            bonus = completeTask(u, 103);
            u.pendingPolicyBonus = bonus;
            User inviter = userById(u.invitedBy);
            if (inviter != null) invitation(inviter, u, 2, INVITE_POLICY_REWARD, "好友上传保单奖励");
        }
        return bonus(m("code", 1, "id", p.id), bonus);
    }

    /** The insured person's ID card front and back, driving licence and vehicle licence (the slots' tags in add_recognizee). */
    private static final Set<String> INSURED_SLOTS = new HashSet<>(Arrays.asList("front", "verso", "driver", "xsz"));

    private Map<String, Object> insuredPicture(Req r, User u) {
        String img = r.s("img");
        if (img == null || !files.containsKey(img)) return fail("图片不存在");
        InsuredPicture p = new InsuredPicture();
        p.id = ++nextId;
        p.userId = u.id;
        p.ty = r.s("ty");
        p.img = img;
        insuredPictures.add(p);
        return m("code", 1, "id", p.id);
    }

    private Map<String, Object> buy(Req r, User u) {
        Goods g = goods(r.i("id", -1));
        if (g == null) return fail("商品不存在");
        String name = r.s("u_pro_info.name"), idcard = r.s("u_pro_info.idcard"), tel = r.s("u_pro_info.p_tel"),
                place = r.s("u_pro_info.now_place");
        if (!full(name) || !full(idcard) || !full(tel) || !full(place)) return fail("请完整填写投保人信息");
        if (u.payPassword == null) return fail("请先设置交易密码");
        if (!u.payPassword.equals(r.s("password"))) return fail("交易密码错误");
        if (g.count <= 0) return fail("该商品已售罄");
        Order o = openOrder(u, g, true);
        if (o.amount == null) {
            o.hongbao = hongbao(u, g, o);
            o.amount = r2(Double.parseDouble(g.price) - cuts(o) - o.hongbao);
        }
        if (u.usable + 0.001 < o.hongbao) return fail("钱包余额不足");
        if (o.hongbao > 0) {
            u.usable = r2(u.usable - o.hongbao);
            wallet(u, "-" + money(o.hongbao), "购买《" + g.title + "》红包抵扣");
        }
        g.count--;
        o.state = 2;
        Purchase x = new Purchase();
        x.id = ++nextId;
        x.userId = u.id;
        x.goodsId = g.id;
        x.orderId = o.id;
        x.price = o.amount;
        x.hongbao = o.hongbao;
        x.createdAt = now();
        x.name = name;
        x.idcard = idcard;
        x.tel = tel;
        x.place = place;
        purchases.add(x);
        addMessage(u, "购买成功", "您已成功购买《" + g.title + "》，实付" + money(o.amount) + "元，红包抵扣" + money(o.hongbao) + "元。");
        return bonus(m("code", 1, "u_order", orderJson(o)), completeTask(u, 101));
    }

    // ---------------------------------------------------------------- domain helpers

    private void loadGoods() {
        try (Reader in = new InputStreamReader(AppServer.class.getResourceAsStream("goods.json"), StandardCharsets.UTF_8)) {
            long day = 24 * 3600_000L, t0 = now();
            int[] colours = {0xF5A623, 0x4A90E2, 0x7ED321, 0xD0021B, 0x9013FE, 0x50E3C2};
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonObject j = e.getAsJsonObject();
                Goods g = gson.fromJson(j, Goods.class);
                g.publish_start = t0 + j.get("start_days").getAsLong() * day;
                g.publish_end = t0 + j.get("end_days").getAsLong() * day;
                g.create_at = g.publish_start;
                goods.add(g);
                if (g.img != null) store(g.img, "image/png", Util.png(240, 160, colours[goods.size() % colours.length]), 0, "goods");
            }
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("appserver/goods.json not found on the class path", e);
        }
    }

    private StoredFile store(String path, String type, byte[] data, int userId, String ty) {
        StoredFile f = new StoredFile();
        f.path = path;
        f.contentType = type;
        f.data = data;
        f.userId = userId;
        f.ty = ty;
        files.put(path, f);
        return f;
    }

    private Map<String, Object> info(User u) {
        return m("id", u.id, "u", u.phone, "img", u.img, "addr", u.addr, "usable_amount", r2(u.usable),
                "wait_amount", r2(u.waiting), "ph", full(u.contactPhone) ? u.contactPhone : u.phone, "idno", u.idno,
                "birth", u.birth, "un", u.name, "tn", u.realName, "create_at", date(u.createdAt),
                "has_dealpwd", u.payPassword != null, "driver_stat", openDriver(u) != null ? 1 : 0, "sex", u.sex,
                "has_b", policies.stream().anyMatch(p -> p.userId == u.id) ? 1 : 0, "stat", 1, "b_sum", u.bSum);
    }

    private Driver openDriver(User u) {
        return drivers.stream().filter(d -> d.userId == u.id && d.stat == 0).findFirst().orElse(null);
    }

    private Map<String, Object> driverJson(Driver d) {
        return m("id", d.id, "spic", d.spic, "sp", d.sp, "b", d.b, "amount", d.amount, "st", date(d.st), "epic", d.epic,
                "ep", d.ep, "stat", d.stat, "et", d.et == null ? null : date(d.et), "sendingState", 0);
    }

    private int shakesLeft(User u) {
        String today = LocalDate.ofInstant(Instant.ofEpochMilli(now()), ZoneId.systemDefault()).toString();
        if (!today.equals(u.shakeDay)) {
            u.shakeDay = today;
            u.shakesLeft = DAILY_SHAKES;
        }
        return u.shakesLeft;
    }

    private Task task(int code) {
        return TASKS.stream().filter(t -> t.code == code).findFirst().orElse(null);
    }

    private boolean done(User u, int code) {
        return taskRecords.stream().anyMatch(t -> t.userId == u.id && t.code == code);
    }

    /** Completes a task once: pays its reward and returns the bonus text, or null when it was done before. */
    private String completeTask(User u, int code) {
        if (done(u, code)) return null;
        Task t = task(code);
        TaskRecord rec = new TaskRecord();
        rec.id = ++nextId;
        rec.userId = u.id;
        rec.code = code;
        rec.bonus = t.top;
        rec.createdAt = now();
        taskRecords.add(rec);
        credit(u, t.top, "任务奖励：" + t.n);
        addMessage(u, "任务完成", "您已完成任务「" + t.n + "」，获得红包" + money(t.top) + "元。");
        return money(t.top);
    }

    private void credit(User u, double amount, String explain) {
        u.usable = r2(u.usable + amount);
        u.income = r2(u.income + amount);
        wallet(u, "+" + money(amount), explain);
    }

    private void wallet(User u, String money, String explain) {
        WalletEntry e = new WalletEntry();
        e.id = ++nextId;
        e.userId = u.id;
        e.money = money;
        e.explain = explain;
        e.createdAt = now();
        walletHistory.add(e);
    }

    private Invitation invitation(User inviter, User friend, int ty, double amount, String explain) {
        Invitation i = new Invitation();
        i.id = ++nextId;
        i.inviterId = inviter.id;
        i.friendId = friend.id;
        i.ty = ty;
        i.amount = amount;
        i.createdAt = now();
        invitations.add(i);
        credit(inviter, amount, explain);
        return i;
    }

    private Order order(int id) {
        return orders.stream().filter(o -> o.id == id).findFirst().orElse(null);
    }

    /** The user's unpaid order for the goods; a new one when create is set and there is none. */
    private Order openOrder(User u, Goods g, boolean create) {
        Order o = orders.stream().filter(x -> x.userId == u.id && x.goodsId == g.id && x.state == 1).findFirst().orElse(null);
        if (o != null || !create) return o;
        o = new Order();
        o.id = ++nextId;
        o.userId = u.id;
        o.goodsId = g.id;
        o.createdAt = now();
        o.ordernum = "YB" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(Instant.ofEpochMilli(o.createdAt)
                .atZone(ZoneId.systemDefault())) + o.id;
        orders.add(o);
        return o;
    }

    private static double cuts(Order o) {
        return r2(o.cuts.stream().mapToDouble(c -> c.money).sum());
    }

    /** Red-packet offset: the wallet's usable amount, at most what is left of the price after the cuts. */
    private static double hongbao(User u, Goods g, Order o) {
        return r2(Math.max(0, Math.min(u.usable, Double.parseDouble(g.price) - cuts(o))));
    }

    private Map<String, Object> orderJson(Order o) {
        return m("id", o.id, "ordernum", o.ordernum, "goods_id", o.goodsId, "state", o.state,
                "amount", o.amount == null ? null : money(o.amount), "hongbao_price", money(o.hongbao), "create_at", date(o.createdAt));
    }

    private Map<String, Object> indentJson(Order o) {
        Goods g = goods(o.goodsId);
        double amount = o.amount != null ? o.amount : Double.parseDouble(g.price) - cuts(o);
        return m("amount", money(amount), "bid", "" + o.id, "goodstitle", g.title, "id", "" + o.id,
                "now_time", date(o.createdAt), "orderNum", o.ordernum, "pid", "" + g.id, "state", "" + o.state, "uid", "" + o.userId);
    }

    private Map<String, Object> messageJson(Message x) {
        return m("id", x.id, "title", x.title, "content", x.content, "create_at", date(x.createdAt), "stat", x.stat);
    }

    /** "Guess you like": goods on sale the user has not bought, those bought by the user's imported contacts first, then by sales. */
    private List<Goods> interest(User u) {
        Set<Integer> bought = new HashSet<>(), friendsBought = new HashSet<>();
        if (u != null) {
            purchases.stream().filter(x -> x.userId == u.id && x.status != -2).forEach(x -> bought.add(x.goodsId));
            Set<String> phones = new HashSet<>();
            contactImports.stream().filter(c -> c.userId == u.id).forEach(c -> {
                for (JsonElement e : JsonParser.parseString(c.list).getAsJsonArray()) {
                    JsonArray mobiles = e.isJsonObject() && e.getAsJsonObject().has("mobile") && e.getAsJsonObject().get("mobile").isJsonArray()
                            ? e.getAsJsonObject().getAsJsonArray("mobile") : new JsonArray();
                    for (JsonElement p : mobiles) {
                        String d = p.getAsString().replaceAll("\\D", "");
                        phones.add(d.length() > 11 ? d.substring(d.length() - 11) : d);
                    }
                }
            });
            purchases.stream().filter(x -> x.status != -2 && phones.contains(userById(x.userId).phone)).forEach(x -> friendsBought.add(x.goodsId));
        }
        return goods.stream().filter(g -> g.count > 0 && !bought.contains(g.id))
                .sorted(Comparator.comparing((Goods g) -> !friendsBought.contains(g.id)).thenComparing(g -> g.count - g.total)
                        .thenComparing(g -> g.id)).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- small helpers

    /** Items matching the filter, newest (last added) first. */
    private static <T> List<T> mine(List<T> all, Predicate<T> filter) {
        List<T> out = all.stream().filter(filter).collect(Collectors.toList());
        java.util.Collections.reverse(out);
        return out;
    }

    /** One page (pageNumber from 1, pageSize default 10) in the shape {list, pageNumber, pageSize, totalRow, totalPage}. */
    private <T> Map<String, Object> page(Req r, List<T> items, java.util.function.Function<T, Object> json) {
        int n = Math.max(1, r.i("pageNumber", 1)), size = r.i("pageSize", 10);
        if (size < 1) size = 10;
        int from = Math.min(items.size(), (n - 1) * size), to = Math.min(items.size(), from + size);
        List<Object> list = items.subList(from, to).stream().map(json).collect(Collectors.toList());
        return m("list", list, "pageNumber", n, "pageSize", size, "totalRow", items.size(),
                "totalPage", (items.size() + size - 1) / size);
    }

    private Map<String, Object> bonus(Map<String, Object> obj, String bonus) {
        if (bonus != null) obj.put("newfi", m("newfi", m("bonus", bonus)));
        return obj;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> ok() {
        return m("code", 1);
    }

    private static Map<String, Object> fail(String msg) {
        return m("code", 0, "msg", msg);
    }

    private static boolean full(String s) {
        return s != null && !s.trim().isEmpty();
    }

    private static boolean differs(String sent, double value) {
        if (sent == null) return false;
        try {
            return Math.abs(Double.parseDouble(sent) - value) > 0.011;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private static boolean isLatLng(String p) {
        try {
            String[] ll = p.split(",");
            return ll.length == 2 && Math.abs(Double.parseDouble(ll[0])) <= 90 && Math.abs(Double.parseDouble(ll[1])) <= 180;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    private static String date(long ms) {
        return DATE.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }
}
