/*
 * Backend stand-in: a small working replacement for the app maker's backend (the *.ashx web services behind
 * app.example / api.example / app.gameservice.example / app.vipgame.example), which can't be had.
 * It is compiled with the tests only and is no part of the app. It listens on 127.0.0.1:18931 (the manifest's
 * SERVER_ADDRESS) and keeps its state in memory for one run: device accounts, classes, anniversaries, added
 * festivals, expiry items, VIP wares and orders, feedback and ad records. Every answer is computed from that
 * state (target dates from solar/lunar dates and repeat rules, class counts, festivals not yet added).
 * Sign-in (WeChat) and billing are stand-ins: a sign-in binds its code to the calling device account, and an
 * order stays unpaid unless a test calls markOrdersPaid(userid). It also serves the VIP page's member agreement
 * (/miniapp/com/page/vip_fwxy.aspx) as a plain HTML page.
 * Protocol: form POSTs (UTF-8), "//path" = "/path", the caller is the form's
 * userid + token, replies are JSON objects with int status (0 = ok) and a URL-encoded msg on error; ids and
 * flags are strings, text fields URL-encoded, dates plain yyyy-MM-dd.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStandIn {

    public static final int PORT = 18931;
    public static final String ADDRESS = "http://127.0.0.1:" + PORT;

    private static BackendStandIn sInstance;

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer mServer;

    // state, guarded by this
    private final Map<String, String> mSettings = new HashMap<>();
    private final Map<String, Map<String, String>> mUsers = new LinkedHashMap<>();
    private final List<Map<String, String>> mClasses = new ArrayList<>();
    private final List<Map<String, String>> mItems = new ArrayList<>();
    private final List<Map<String, String>> mWares = new ArrayList<>();
    private final List<Map<String, String>> mOrders = new ArrayList<>();
    private final List<Map<String, String>> mFeedback = new ArrayList<>();
    private final List<Map<String, String>> mAdRecords = new ArrayList<>();
    private final Map<String, String> mBrokenAnswers = new HashMap<>();
    private long mNextUserId;
    private long mNextId;

    private BackendStandIn() {
        reset();
    }

    /** Starts the stand-in once per JVM (daemon threads) and returns it; later calls return the same instance. */
    public static synchronized BackendStandIn start() {
        if (sInstance == null) {
            final BackendStandIn b = new BackendStandIn();
            try {
                b.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot listen on " + ADDRESS, e);
            }
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-standin");
                t.setDaemon(true);
                return t;
            });
            b.mServer.setExecutor(pool);
            b.mServer.createContext("/", b::handle);
            // the dispatcher thread inherits the daemon flag of the thread that starts the server
            Thread starter = new Thread(b.mServer::start, "backend-standin-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            sInstance = b;
        }
        return sInstance;
    }

    // ------------------------------------------------------------------ calls for tests and the start

    /** Clears users, classes, items, orders, feedback and ad records; restores the default settings and wares. */
    public synchronized void reset() {
        mUsers.clear();
        mClasses.clear();
        mItems.clear();
        mOrders.clear();
        mFeedback.clear();
        mAdRecords.clear();
        mBrokenAnswers.clear();
        mNextUserId = 100001;
        mNextId = 1;
        mSettings.clear();
        String[] defaults = {"versionname", "1.0.0", "forceupdate", "0", "note", "", "url", "", "dloadtype", "",
                "force_active", "0", "kp_cd_sec", "0", "force_vip_value", "0",
                "share_text", "倒数日·纪念日：记住每一个重要的日子", "tl_num", "8", "tl_reset_day", "1", "tl_num_zs", "4",
                "aw_plat_cfg", "", "kp_plat_cfg", "", "qp_plat_cfg", "", "cp_plat_cfg", "",
                "csj_aw_codeid", "", "csj_kp_codeid", "", "csj_qp_codeid", "", "csj_cp_codeid", "",
                "gdt_aw_codeid", "", "gdt_kp_codeid", "", "gdt_qp_codeid", "", "gdt_cp_codeid", "", "csj_xxl_codeid", ""};
        for (int i = 0; i < defaults.length; i += 2) {
            mSettings.put(defaults[i], defaults[i + 1]);
        }
        mWares.clear();
        mWares.add(row("waresid", "1", "waresname", "月度会员", "tag", "", "nprice", "12", "oprice", "18",
                "canbuy", "1", "buymsg", "", "months", "1"));
        mWares.add(row("waresid", "2", "waresname", "季度会员", "tag", "热销", "nprice", "30", "oprice", "54",
                "canbuy", "1", "buymsg", "", "months", "3"));
        mWares.add(row("waresid", "3", "waresname", "年度会员", "tag", "超值", "nprice", "98", "oprice", "216",
                "canbuy", "1", "buymsg", "", "months", "12"));
    }

    /** Sets a server setting (versionname, forceupdate, note, url, dloadtype, force_active, kp_cd_sec,
     *  force_vip_value, share_text, tl_num, tl_reset_day, tl_num_zs, the ad configs ...). */
    public synchronized void setSetting(String key, String value) {
        mSettings.put(key, value == null ? "" : value);
    }

    public synchronized String getSetting(String key) {
        return mSettings.get(key);
    }

    /** A test's own call: the next request of the action gets body (say "") as its whole answer. */
    public synchronized void answerNextWith(String action, String body) {
        mBrokenAnswers.put(action, body);
    }

    /** Marks every unpaid order of the user paid and extends the VIP time by each ware; returns how many. */
    public synchronized int markOrdersPaid(String userid) {
        Map<String, String> u = mUsers.get(userid);
        if (u == null) {
            return 0;
        }
        int n = 0;
        for (Map<String, String> o : mOrders) {
            if (userid.equals(o.get("userid")) && "unpaid".equals(o.get("state"))) {
                LocalDate from = LunarDates.parse(u.get("vip_expire"));
                if (from == null || from.isBefore(today())) {
                    from = today();
                }
                u.put("vip_expire", from.plusMonths(Long.parseLong(o.get("months"))).toString());
                o.put("state", "paid");
                n++;
            }
        }
        return n;
    }

    /** Binds a WeChat sign-in code to the user, as the wxLogin action does; false for an unknown user. */
    public synchronized boolean bindWx(String userid, String code) {
        Map<String, String> u = mUsers.get(userid);
        if (u == null || code == null || code.isEmpty()) {
            return false;
        }
        u.put("wxcode", code);
        u.put("nickname", "微信用户" + code.substring(Math.max(0, code.length() - 4)));
        u.put("headurl", "");
        return true;
    }

    /** The stored user (userid, token, nickname, headurl, vip_expire, wxcode), a copy, or null. */
    public synchronized Map<String, String> user(String userid) {
        Map<String, String> u = mUsers.get(userid);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    public synchronized List<String> userIds() {
        return new ArrayList<>(mUsers.keySet());
    }

    /** The user's classes, "0" 全部 first (userid, classid, classname). */
    public synchronized List<Map<String, String>> classes(String userid) {
        return copies(mClasses, userid);
    }

    /** The user's items as stored (qid, bq_type, qname, qdate_cs, date_type, ...) plus the computed target qdate. */
    public synchronized List<Map<String, String>> items(String userid) {
        List<Map<String, String>> l = copies(mItems, userid);
        for (Map<String, String> m : l) {
            m.put("qdate", targetDate(m).toString());
        }
        return l;
    }

    public synchronized List<Map<String, String>> orders(String userid) {
        return copies(mOrders, userid);
    }

    /** Feedback received (userid, content, time and any other form field but token). */
    public synchronized List<Map<String, String>> feedback() {
        return copies(mFeedback, null);
    }

    /** Ad records received (userid, scene, adtype, codeid, clickcnt, time ...). */
    public synchronized List<Map<String, String>> adRecords() {
        return copies(mAdRecords, null);
    }

    // ------------------------------------------------------------------ HTTP

    /** The VIP page's member agreement (会员服务协议), which the app opens in its web screen. */
    private static final String VIP_AGREEMENT_PAGE = "<!DOCTYPE html>\n<html lang=\"zh-CN\">\n<head>\n"
            + "<meta charset=\"utf-8\">\n<title>会员服务协议</title>\n</head>\n"
            + "<body style=\"font-family:sans-serif;padding:16px;line-height:1.6\">\n<h2>会员服务协议</h2>\n"
            + "<p>开通VIP会员即表示您同意本协议。会员在有效期内可不限次数添加纪念日、有效期等内容，并免除广告。</p>\n"
            + "<p>会员为虚拟服务，到期时间以“我的”页面显示的为准。如有疑问，请通过“意见反馈”与我们联系。</p>\n"
            + "</body>\n</html>\n";

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            Map<String, String> form = new HashMap<>();
            // the raw target: "//x" would parse as a URI authority
            String target = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
            int q = target.indexOf('?');
            parseForm(q < 0 ? null : target.substring(q + 1), form);
            parseForm(readAll(ex.getRequestBody()), form);
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
            if (path.equals("/miniapp/com/page/vip_fwxy.aspx")) {
                send(ex, "text/html; charset=utf-8", VIP_AGREEMENT_PAGE.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String broken;
            synchronized (this) {
                broken = mBrokenAnswers.remove(String.valueOf(form.get("action")));
                reply = broken == null ? dispatch(path, form) : null;
            }
            if (broken != null) {
                send(ex, "application/json; charset=utf-8", broken.getBytes(StandardCharsets.UTF_8));
                return;
            }
        } catch (RuntimeException e) {
            reply = fail("服务器错误");
        }
        send(ex, "application/json; charset=utf-8", mGson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String s, Map<String, String> out) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            out.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private JsonObject dispatch(String path, Map<String, String> f) {
        String action = f.containsKey("action") ? f.get("action") : "";
        Map<String, String> user = caller(f);
        switch (path) {
            case "/webservice/base/UserReg.ashx":
                return account(newUser(), "1");
            case "/webservice/base/AutoLogin.ashx":
                return user != null ? account(user, "0") : account(newUser(), "1");
            case "/webservice/config/appConfig.ashx":
                return "getAppConfig".equals(action) ? appConfig() : unknown();
            case "/webservice/config/adConfig.ashx":
                if (!"getAdConfig".equals(action)) {
                    return unknown();
                }
                return settings("tl_num", "tl_reset_day", "tl_num_zs");
            case "/webservice/base/VersionCheck.ashx":
                if (!"versionCheck".equals(action)) {
                    return unknown();
                }
                return settings("versionname", "forceupdate", "note", "url", "dloadtype");
            case "/webservice/feedback/FeedBack.ashx":
                if (!"addFeedback".equals(action)) {
                    return unknown();
                }
                if (str(f, "content").trim().isEmpty()) {
                    return fail("反馈内容不能为空");
                }
                mFeedback.add(record(f, user));
                return okMsg("提交成功");
            case "/webservice/ad/AdAction.ashx":
                if (!"submitAdAction".equals(action)) {
                    return unknown();
                }
                mAdRecords.add(record(f, user));
                return ok();
            default:
                break;
        }
        if (!path.equals("/miniapp/dsr/dsr.ashx") && !path.startsWith("/miniapp/com/vip/")
                && !path.startsWith("/webservice/account/")) {
            return fail("接口不存在");
        }
        if (user == null) {
            return fail("未登录");
        }
        String uid = user.get("userid");
        switch (path) {
            case "/webservice/account/UserInfo.ashx":
                if (!"getUserInfo".equals(action)) {
                    return unknown();
                }
                if (!user.containsKey("wxcode")) {
                    return fail("未登录");
                }
                JsonObject info = ok();
                info.addProperty("userid", uid);
                info.addProperty("nickname", enc(user.get("nickname")));
                info.addProperty("headurl", enc(user.get("headurl")));
                return info;
            case "/webservice/account/WxLogin.ashx":
                if (!"wxLogin".equals(action)) {
                    return unknown();
                }
                return bindWx(uid, str(f, "code")) ? account(user, "0") : fail("微信授权失败");
            case "/webservice/account/account.ashx":
                if (!"WriteOff".equals(action)) {
                    return unknown();
                }
                writeOff(uid);
                return ok();
            case "/miniapp/com/vip/vip.ashx":
                if ("getUserVipInfo".equals(action)) {
                    return vipInfo(user);
                }
                return "getVipWares".equals(action) ? wares() : unknown();
            case "/miniapp/com/vip/pay/wx/createOrder.ashx":
                return createOrder(uid, str(f, "waresid"));
            case "/miniapp/dsr/dsr.ashx":
                return dsr(uid, action, f);
            default:
                return fail("接口不存在");
        }
    }

    // ------------------------------------------------------------------ accounts, config, VIP

    private Map<String, String> caller(Map<String, String> f) {
        Map<String, String> u = mUsers.get(str(f, "userid"));
        return u != null && !str(f, "token").isEmpty() && str(f, "token").equals(u.get("token")) ? u : null;
    }

    private Map<String, String> newUser() {
        String uid = String.valueOf(mNextUserId++);
        Map<String, String> u = row("userid", uid, "token", UUID.randomUUID().toString().replace("-", ""),
                "created", LocalDateTime.now().toString());
        mUsers.put(uid, u);
        mClasses.add(row("userid", uid, "classid", "0", "classname", "全部"));
        return u;
    }

    private JsonObject account(Map<String, String> u, String isnewreg) {
        JsonObject o = ok();
        o.addProperty("userid", u.get("userid"));
        o.addProperty("token", u.get("token"));
        o.addProperty("isnewreg", isnewreg);
        return o;
    }

    private void writeOff(String uid) {
        mUsers.remove(uid);
        removeOf(mClasses, uid);
        removeOf(mItems, uid);
        removeOf(mOrders, uid);
    }

    private JsonObject appConfig() {
        JsonObject o = settings("force_active", "force_vip_value", "share_text",
                "csj_aw_codeid", "csj_kp_codeid", "csj_qp_codeid", "csj_cp_codeid",
                "gdt_aw_codeid", "gdt_kp_codeid", "gdt_qp_codeid", "gdt_cp_codeid", "csj_xxl_codeid");
        for (String k : new String[]{"aw_plat_cfg", "kp_plat_cfg", "qp_plat_cfg", "cp_plat_cfg"}) {
            o.addProperty(k, enc(mSettings.get(k)));
        }
        String cd = mSettings.get("kp_cd_sec");
        o.addProperty("kp_cd_sec", cd == null || cd.isEmpty() ? 0L : Long.parseLong(cd));
        return o;
    }

    private JsonObject settings(String... keys) {
        JsonObject o = ok();
        for (String k : keys) {
            o.addProperty(k, mSettings.get(k));
        }
        return o;
    }

    private JsonObject vipInfo(Map<String, String> u) {
        LocalDate exp = LunarDates.parse(u.get("vip_expire"));
        boolean vip = exp != null && !exp.isBefore(today());
        JsonObject o = ok();
        o.addProperty("isvip", vip ? "1" : "0");
        o.addProperty("expire_date", exp == null ? "" : exp.toString());
        return o;
    }

    private JsonObject wares() {
        JsonArray a = new JsonArray();
        for (Map<String, String> w : mWares) {
            JsonObject o = new JsonObject();
            o.addProperty("waresid", w.get("waresid"));
            o.addProperty("canbuy", w.get("canbuy"));
            for (String k : new String[]{"waresname", "tag", "nprice", "oprice", "buymsg"}) {
                o.addProperty(k, enc(w.get(k)));
            }
            a.add(o);
        }
        JsonObject r = ok();
        r.add("items", a);
        return r;
    }

    private JsonObject createOrder(String uid, String waresid) {
        Map<String, String> w = find(mWares, null, "waresid", waresid);
        if (w == null) {
            return fail("套餐不存在");
        }
        if (!"1".equals(w.get("canbuy"))) {
            return fail(w.get("buymsg").isEmpty() ? "该套餐暂不可购买" : w.get("buymsg"));
        }
        String orderid = "DSR" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (mNextId++);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        mOrders.add(row("orderid", orderid, "userid", uid, "waresid", waresid, "amount", w.get("nprice"),
                "months", w.get("months"), "state", "unpaid", "created", LocalDateTime.now().toString()));
        // Fixed appid and partnerid, and a prepayid built from the order id, whereas in WeChat Pay
        // the prepayid is issued by WeChat when an order is placed with it.
        String appid = "wxstandin00000000";
        String partnerid = "1900000000";
        String prepayid = "wx" + orderid;
        String pkg = "Sign=WXPay";
        JsonObject d = new JsonObject();
        d.addProperty("appid", appid);
        d.addProperty("partnerid", partnerid);
        d.addProperty("prepayid", enc(prepayid));
        d.addProperty("packagevalue", enc(pkg));
        d.addProperty("noncestr", nonce);
        d.addProperty("timestamp", timestamp);
        d.addProperty("sign", enc(md5("appid=" + appid + "&noncestr=" + nonce + "&package=" + pkg + "&partnerid="
                + partnerid + "&prepayid=" + prepayid + "&timestamp=" + timestamp)));
        d.addProperty("orderid", orderid);
        JsonObject o = ok();
        o.add("orderData", d);
        return o;
    }

    // ------------------------------------------------------------------ dsr.ashx

    private JsonObject dsr(String uid, String action, Map<String, String> f) {
        String qid = str(f, "qid");
        switch (action) {
            case "newUserInit":
                if (find(mClasses, uid, "classid", "0") == null) {
                    mClasses.add(0, row("userid", uid, "classid", "0", "classname", "全部"));
                }
                return ok();
            case "queryClassList":
            case "queryClassCntList":
                return classList(uid, "queryClassCntList".equals(action));
            case "addClass": {
                String name = str(f, "classname").trim();
                if (name.isEmpty()) {
                    return fail("分类名称不能为空");
                }
                String classid = String.valueOf(mNextId++);
                mClasses.add(row("userid", uid, "classid", classid, "classname", name));
                JsonObject o = okMsg("添加成功");
                o.addProperty("classid", classid);
                return o;
            }
            case "updateClass":
            case "deleteClass": {
                String classid = str(f, "classid");
                Map<String, String> c = find(mClasses, uid, "classid", classid);
                if (c == null || "0".equals(classid)) {
                    return fail(c == null ? "分类不存在" : "updateClass".equals(action) ? "该分类不能修改" : "该分类不能删除");
                }
                if ("updateClass".equals(action)) {
                    String name = str(f, "classname").trim();
                    if (name.isEmpty()) {
                        return fail("分类名称不能为空");
                    }
                    c.put("classname", name);
                    return okMsg("修改成功");
                }
                mClasses.remove(c);
                for (Map<String, String> it : mItems) {
                    if (uid.equals(it.get("userid")) && classid.equals(it.get("classid"))) {
                        it.put("classid", "0");
                    }
                }
                return ok();
            }
            case "queryDsrList":
                return dsrList(uid, str(f, "classid"));
            case "queryJnr":
            case "queryGgjr":
            case "queryYxq": {
                Map<String, String> it = item(uid, qid, kindOf(action));
                return it == null ? fail("记录不存在") : itemReply(it);
            }
            case "addJnr":
            case "updateJnr":
            case "updateGgjr":
            case "addYxq":
            case "updateYxq":
                return save(uid, action, f);
            case "deleteJnr":
            case "deleteGgjr":
            case "deleteYxq": {
                Map<String, String> it = item(uid, qid, kindOf(action));
                if (it == null) {
                    return fail("记录不存在");
                }
                mItems.remove(it);
                return ok();
            }
            case "queryJrList": {
                JsonArray zg = new JsonArray();
                JsonArray gj = new JsonArray();
                for (LunarDates.Festival fe : LunarDates.FESTIVALS) {
                    if (find(mItems, uid, "jrid", fe.jrid) == null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("jrid", fe.jrid);
                        o.addProperty("jrname", enc(fe.jrname));
                        (fe.zg ? zg : gj).add(o);
                    }
                }
                JsonObject o = ok();
                o.add("zg_items", zg);
                o.add("gj_items", gj);
                return o;
            }
            case "addGgjr": {
                LunarDates.Festival fe = LunarDates.festival(str(f, "jrid"));
                if (fe == null) {
                    return fail("节日不存在");
                }
                if (find(mItems, uid, "jrid", fe.jrid) != null) {
                    return fail("该节日已添加");
                }
                return withQid(addFestival(uid, fe));
            }
            case "addAllGgjr": {
                int n = 0;
                for (LunarDates.Festival fe : LunarDates.FESTIVALS) {
                    if (find(mItems, uid, "jrid", fe.jrid) == null) {
                        addFestival(uid, fe);
                        n++;
                    }
                }
                JsonObject o = ok();
                o.addProperty("cnt", String.valueOf(n));
                return o;
            }
            default:
                return unknown();
        }
    }

    private static String kindOf(String action) {
        return action.endsWith("Jnr") ? "jnr" : action.endsWith("Ggjr") ? "ggjr" : "yxq";
    }

    private Map<String, String> item(String uid, String qid, String kind) {
        Map<String, String> it = find(mItems, uid, "qid", qid);
        return it != null && kind.equals(it.get("bq_type")) ? it : null;
    }

    private JsonObject withQid(Map<String, String> it) {
        JsonObject o = ok();
        o.addProperty("qid", it.get("qid"));
        return o;
    }

    private Map<String, String> addFestival(String uid, LunarDates.Festival fe) {
        Map<String, String> it = row("userid", uid, "qid", String.valueOf(mNextId++), "bq_type", "ggjr",
                "jrid", fe.jrid, "qname", fe.jrname, "date_type", fe.isLunar() ? "1" : "0",
                "qdate_cs", LunarDates.nextOf(fe, today()).toString(), "repeat_type", "3", "tx_type", "0",
                "txtime", "08:00", "istop", "0", "classid", "0", "created", LocalDateTime.now().toString());
        mItems.add(it);
        return it;
    }

    /** addJnr / updateJnr / updateGgjr / addYxq / updateYxq. */
    private JsonObject save(String uid, String action, Map<String, String> f) {
        String kind = kindOf(action);
        boolean add = action.startsWith("add");
        Map<String, String> it;
        if (add) {
            it = row("userid", uid, "bq_type", kind, "tx_type", "0", "txtime", "08:00", "istop", "0", "classid", "0",
                    "created", LocalDateTime.now().toString());
        } else {
            Map<String, String> old = item(uid, str(f, "qid"), kind);
            if (old == null) {
                return fail("记录不存在");
            }
            it = new LinkedHashMap<>(old);
        }
        for (String k : new String[]{"tx_type", "txtime", "istop", "classid"}) {
            if (!str(f, k).isEmpty()) {
                it.put(k, str(f, k));
            }
        }
        if (find(mClasses, uid, "classid", it.get("classid")) == null) {
            return fail("分类不存在");
        }
        if (!"ggjr".equals(kind)) {
            String name = str(f, "qname").trim();
            if (name.isEmpty()) {
                return fail("名称不能为空");
            }
            it.put("qname", name);
        }
        if ("jnr".equals(kind)) {
            if (LunarDates.parse(str(f, "qdate")) == null) {
                return fail("请选择日期");
            }
            it.put("qdate_cs", str(f, "qdate"));
            it.put("date_type", "1".equals(str(f, "date_type")) ? "1" : "0");
        }
        if (!"yxq".equals(kind)) {
            String rep = str(f, "repeat_type");
            it.put("repeat_type", rep.matches("[0-3]") ? rep : it.containsKey("repeat_type") ? it.get("repeat_type") : "0");
        } else {
            LocalDate start = LunarDates.parse(str(f, "start_date"));
            if (start == null) {
                return fail("请选择开始日期");
            }
            String type = "1".equals(str(f, "date_type")) ? "1" : "0";
            String bzType = str(f, "bz_type").matches("[0-2]") ? str(f, "bz_type") : "0";
            LocalDate exp;
            if ("0".equals(type)) {
                if (!str(f, "bz_num").matches("\\d{1,6}")) {
                    return fail("请填写保质期");
                }
                long n = Long.parseLong(str(f, "bz_num"));
                exp = "1".equals(bzType) ? start.plusMonths(n) : "2".equals(bzType) ? start.plusYears(n) : start.plusDays(n);
                it.put("bz_num", String.valueOf(n));
            } else {
                exp = LunarDates.parse(str(f, "expire_date"));
                if (exp == null || exp.isBefore(start)) {
                    return fail("请选择到期日期");
                }
                it.put("bz_num", String.valueOf(LunarDates.daysFrom(start, exp)));
            }
            it.put("start_date", start.toString());
            it.put("date_type", type);
            it.put("bz_type", bzType);
            it.put("expire_date", exp.toString());
        }
        if (add) {
            it.put("qid", String.valueOf(mNextId++));
            mItems.add(it);
        } else {
            Map<String, String> old = item(uid, it.get("qid"), kind);
            old.clear();
            old.putAll(it);
        }
        return withQid(it);
    }

    /** Target date: yxq its expiry date, ggjr with yearly repeat its festival's next day, else by repeat rule. */
    private LocalDate targetDate(Map<String, String> it) {
        if ("yxq".equals(it.get("bq_type"))) {
            return LocalDate.parse(it.get("expire_date"));
        }
        if ("ggjr".equals(it.get("bq_type")) && "3".equals(it.get("repeat_type"))) {
            return LunarDates.nextOf(LunarDates.festival(it.get("jrid")), today());
        }
        return LunarDates.next(LocalDate.parse(it.get("qdate_cs")), "1".equals(it.get("date_type")),
                it.get("repeat_type"), today());
    }

    private JsonObject itemReply(Map<String, String> it) {
        JsonObject o = ok();
        for (Map.Entry<String, String> e : it.entrySet()) {
            String k = e.getKey();
            if (k.equals("userid") || k.equals("created")) {
                continue;
            }
            o.addProperty(k, k.equals("qname") || k.equals("txtime") ? enc(e.getValue()) : e.getValue());
        }
        o.addProperty("qdate", targetDate(it).toString());
        return o;
    }

    private JsonObject dsrList(String uid, String classid) {
        if (!classid.isEmpty() && find(mClasses, uid, "classid", classid) == null) {
            return fail("分类不存在");
        }
        final LocalDate today = today();
        List<Object[]> rows = new ArrayList<>();
        for (Map<String, String> it : mItems) {
            if (uid.equals(it.get("userid")) && (classid.isEmpty() || "0".equals(classid) || classid.equals(it.get("classid")))) {
                rows.add(new Object[]{it, targetDate(it)});
            }
        }
        // pinned first; then today/upcoming by nearest date; then passed ones, the most recent first
        rows.sort((a, b) -> {
            Map<String, String> ia = cast(a[0]);
            Map<String, String> ib = cast(b[0]);
            int c = Boolean.compare(!"1".equals(ia.get("istop")), !"1".equals(ib.get("istop")));
            if (c != 0) {
                return c;
            }
            LocalDate da = (LocalDate) a[1];
            LocalDate db = (LocalDate) b[1];
            c = Boolean.compare(da.isBefore(today), db.isBefore(today));
            if (c != 0) {
                return c;
            }
            c = da.isBefore(today) ? db.compareTo(da) : da.compareTo(db);
            return c != 0 ? c : Long.compare(Long.parseLong(ia.get("qid")), Long.parseLong(ib.get("qid")));
        });
        JsonArray a = new JsonArray();
        for (Object[] r : rows) {
            Map<String, String> it = cast(r[0]);
            boolean yxq = "yxq".equals(it.get("bq_type"));
            JsonObject o = new JsonObject();
            o.addProperty("qid", it.get("qid"));
            o.addProperty("qname", enc(it.get("qname")));
            o.addProperty("qdate", r[1].toString());
            o.addProperty("date_type", yxq ? "0" : it.get("date_type"));
            o.addProperty("bq_type", it.get("bq_type"));
            o.addProperty("istop", it.get("istop"));
            o.addProperty("classid", it.get("classid"));
            o.addProperty("days", String.valueOf(LunarDates.daysFrom(today, (LocalDate) r[1])));
            a.add(o);
        }
        JsonObject o = ok();
        o.add("items", a);
        return o;
    }

    private JsonObject classList(String uid, boolean withCnt) {
        JsonArray a = new JsonArray();
        for (Map<String, String> c : mClasses) {
            if (!uid.equals(c.get("userid"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            String classid = c.get("classid");
            o.addProperty("classid", classid);
            o.addProperty("classname", enc(c.get("classname")));
            if (withCnt) {
                int n = 0;
                for (Map<String, String> it : mItems) {
                    if (uid.equals(it.get("userid")) && ("0".equals(classid) || classid.equals(it.get("classid")))) {
                        n++;
                    }
                }
                o.addProperty("cnt", String.valueOf(n));
            }
            a.add(o);
        }
        JsonObject o = ok();
        o.add("items", a);
        return o;
    }

    // ------------------------------------------------------------------ helpers

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        return o;
    }

    private static JsonObject okMsg(String msg) {
        JsonObject o = ok();
        o.addProperty("msg", enc(msg));
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", enc(msg));
        return o;
    }

    private static JsonObject unknown() {
        return fail("未知操作");
    }

    static String enc(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(Map<String, String> f, String k) {
        String v = f.get(k);
        return v == null ? "" : v;
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, String> record(Map<String, String> f, Map<String, String> user) {
        Map<String, String> m = new LinkedHashMap<>(f);
        m.remove("token");
        m.put("userid", user == null ? "" : user.get("userid"));
        m.put("time", LocalDateTime.now().toString());
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> cast(Object o) {
        return (Map<String, String>) o;
    }

    private static Map<String, String> find(List<Map<String, String>> l, String uid, String key, String value) {
        for (Map<String, String> m : l) {
            if ((uid == null || uid.equals(m.get("userid"))) && value != null && value.equals(m.get(key))) {
                return m;
            }
        }
        return null;
    }

    private static List<Map<String, String>> copies(List<Map<String, String>> l, String uid) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : l) {
            if (uid == null || uid.equals(m.get("userid"))) {
                out.add(new LinkedHashMap<>(m));
            }
        }
        return out;
    }

    private static void removeOf(List<Map<String, String>> l, String uid) {
        for (Iterator<Map<String, String>> i = l.iterator(); i.hasNext(); ) {
            if (uid.equals(i.next().get("userid"))) {
                i.remove();
            }
        }
    }
}
