/*
 * Stand-in for the app's backend API (every URL of the app's api package, ApiConfig.baseUrl
 * ".../index.php/Api/" + "Controller/action"): a small HTTP server on 127.0.0.1 with an in-memory
 * store. It reads the form fields the clients post and answers in the envelope OkHttpCallback
 * reads: {"code":2000,"msg":"...","data":{...} or [...]}; any other code is an error with its msg.
 * Times are sent in the unit each client reads: ms where it formats milliseconds, else seconds.
 *
 * In-process:  ApiServer server = ApiServer.start(0);  server.baseUrl();  ...  server.stop();
 * Alone:       java ... com.sollalor.lawyerliving.server.ApiServer [port]
 *
 * Acts no app screen makes (for the tests and the operator):
 *   setLawyerStatus(mobile, status)  the administrator approves (1) or refuses (2) a lawyer
 *   lastCode(phone)                  the last SMS code sent to a phone (the SMS gateway's log)
 *   setVersion(code, type, remark)   announces a newer app version (type 1 = forced update)
 *   codeTtlMillis                    how long an SMS code stays valid
 *   cutOff                           an API ("Controller/action") whose answer drops after its headers
 */
package com.sollalor.lawyerliving.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the app's backend API over HTTP on the loopback address and keeps every account, live
 * show, message, gift and points entry in memory for as long as the process runs. Each request
 * goes through handle: file downloads are answered directly; API paths are cut to
 * "Controller/action", dispatched by call to one method per action, and wrapped in the
 * code/msg/data envelope. Action methods read form fields through str and num, name the caller
 * through me (which requires a prior Login/index), and report refusals by throwing ApiError, which
 * handle turns into an error envelope. All store access, including the public setLawyerStatus,
 * lastCode and setVersion, is serialized on this object's monitor. Lists are cut into pages by
 * page, and ids of every kind come from the single nextId counter.
 */
public class ApiServer implements HttpHandler {

    /**
     * Success code of the envelope; handle puts it on every answer whose action returned without
     * throwing.
     */
    public static final int OK = 2000;
    /**
     * Code of every refusal raised through error(msg).
     */
    public static final int ERROR = 4001;
    /**
     * Sent only by register when the phone already has an account, so a client can tell this case
     * apart from the generic ERROR.
     */
    public static final int ALREADY_REGISTERED = 2005;   // RegistCommFragment/RegistLawyerFragment
    private static final String API = "/index.php/Api/";
    private static final String APK = "/download/app.apk";
    /**
     * Credited by register to every new account; the EXPLAIN answers quote the same number.
     */
    private static final int START_POINTS = 100;         // 新用户赠送积分
    /**
     * Cost of one flower in reward, moved from the giver's balance to the show owner's.
     */
    private static final int GIFT_POINTS = 10;           // 一朵鲜花的积分

    // ---------- 固定数据 ----------

    /** 省 → 市 (id: 省 1.., 市 省id*100+n) */
    private static final String[][] REGIONS = {
            {"北京市", "东城区", "西城区", "朝阳区", "海淀区"},
            {"上海市", "黄浦区", "徐汇区", "浦东新区"},
            {"广东省", "广州市", "深圳市", "珠海市", "佛山市"},
            {"浙江省", "杭州市", "宁波市", "温州市"},
            {"江苏省", "南京市", "苏州市", "无锡市"},
            {"四川省", "成都市", "绵阳市"},
    };

    /** 律所 (id = 下标 + 1) */
    private static final String[] FIRMS = {
            "北京明正律师事务所", "北京信达律师事务所", "北京中和律师事务所", "北京金石律师事务所",
            "上海恒信律师事务所", "上海浦江律师事务所", "上海东方律师事务所", "上海联合律师事务所",
            "广州正平律师事务所", "广州南华律师事务所", "深圳前海律师事务所", "深圳鹏城律师事务所",
            "杭州西湖律师事务所", "杭州钱塘律师事务所", "宁波甬江律师事务所", "南京金陵律师事务所",
            "南京长江律师事务所", "苏州姑苏律师事务所", "无锡太湖律师事务所", "成都天府律师事务所",
            "成都锦城律师事务所", "绵阳科技城律师事务所", "珠海横琴律师事务所", "佛山禅城律师事务所",
            "温州瓯江律师事务所",
    };

    /** 积分问答 */
    private static final String[][] EXPLAIN = {
            {"积分有什么用？", "积分可以在观看直播时给律师赠送礼物。"},
            {"怎样获得积分？", "新用户注册赠送" + START_POINTS + "积分；律师收到观众赠送的礼物可获得相应积分。"},
            {"赠送礼物扣多少积分？", "每赠送一朵鲜花扣除" + GIFT_POINTS + "积分，积分不足时无法赠送。"},
    };

    /**
     * Same text for every caller; only the unread flag beside it in notice depends on the user.
     */
    private static final String NOTICE = "欢迎来到律师直播间，律师在线讲解法律知识，预约直播不错过。";

    // ---------- 存储 ----------

    static class User {
        /**
         * type 1 is a lawyer and 0 anyone else; status is 0 pending, 1 approved, 2 refused for
         * lawyers, while ordinary users start at 1; integral is the points balance changed only
         * through points().
         */
        int id, type, status, areaid, cityid, firmid, integral;
        /**
         * Text fields start as "" so the contains and equals calls in search and matches meet no
         * null; mobile, password and usersign are set by register.
         */
        String mobile, password, username = "", imageurl = "", firmname = "", photourl = "", lawyerno = "", usersign;
    }

    /**
     * A live show created by saveShow; its id comes from nextId and createdby is the owner's user
     * id.
     */
    static class Show {
        int id, createdby, showtype, status;   // status 0 未开始, 1 直播中, 2 已结束
        String title;
        long starttime, endtime;               // ms
    }

    static class Apply {                       // 专业直播的观看申请; status 0 待审核, 1 同意, 2 拒绝
        /**
         * id comes from nextId and is the value checkExamine matches against its "aid" list; sid
         * is the show's id.
         */
        int id, uid, sid, status;
        long time;
    }

    /**
     * One row per user and show; book refuses a second one, so bookingOf finds at most one.
     */
    static class Booking {
        int uid, sid;
        long time;
    }

    static class Msg {                         // 留言 (conv: 会话id)
        /**
         * conv is the conversation id from convs shared by both directions of a pair; id comes
         * from nextId.
         */
        int id, conv, from, to;
        String text;
        long time;
        boolean read;
    }

    static class SysMsg {
        /**
         * read turns true only when systemMsgs lists the row on a page.
         */
        int id, uid;
        String text;
        long time;
        boolean read;
    }

    static class Comment {                     // 直播间评论
        /**
         * Kept for the life of the process; showChat lists a show's comments in this list's order.
         */
        int uid, sid;
        String text;
        long time;
    }

    static class Complaint {                   // stype 0 处理中, 1 已解决
        int uid, stype;
        String text;
        long time;
    }

    static class Gift {
        /**
         * points is always GIFT_POINTS, since reward is the only place that creates a Gift.
         */
        int from, to, sid, points;
        String title;
        long time;
    }

    static class PointsLog {
        /**
         * delta is signed: +100 at registration, -10 and +10 for a flower.
         */
        int uid, delta;
        String reason;
        long time;
    }

    static class Code {
        /**
         * time is the send moment in ms, compared with codeTtlMillis in useCode.
         */
        String code;
        long time;
    }

    /**
     * Insertion-ordered, so userByMobile scans accounts in registration order.
     */
    private final Map<Integer, User> users = new LinkedHashMap<>();
    /**
     * Shows are never removed, so a sid taken from an Apply, Booking, collection key or Comment
     * always finds its show.
     */
    private final Map<Integer, Show> shows = new LinkedHashMap<>();
    private final List<Apply> applies = new ArrayList<>();
    private final List<Booking> bookings = new ArrayList<>();
    /**
     * A LinkedHashSet keeps the order keys were added, so newestFirst can list follows newest
     * first; unfollowing and following again moves a key to the end.
     */
    private final Set<String> follows = new LinkedHashSet<>();      // "uid:fid"
    private final Set<String> collections = new LinkedHashSet<>();  // "uid:sid"
    private final List<Msg> msgs = new ArrayList<>();
    /**
     * The key puts the smaller id first, so both directions of a pair map to one conversation id.
     */
    private final Map<String, Integer> convs = new HashMap<>();     // "小id:大id" → 会话id
    private final List<SysMsg> sysMsgs = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Complaint> complaints = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<PointsLog> pointsLog = new ArrayList<>();
    /**
     * Keyed by phone: a new code for the same phone replaces the old one, so only the latest is
     * accepted.
     */
    private final Map<String, Code> codes = new HashMap<>();
    /**
     * Ids of users who logged in at least once; nothing removes an id, so a login lasts until the
     * process ends.
     */
    private final Set<Integer> sessions = new LinkedHashSet<>();
    /**
     * Keyed by file name such as "3.jpg" and served under "/upload/"; entries are never removed.
     */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /**
     * One counter for every kind of id, so ids never collide across kinds; a first registration
     * takes 10001 for the user and 10002 for its welcome system message.
     */
    private int nextId = 10001;   // 用户等的 id 从 10001 起: 未登录的客户端以 uid=1 请求

    /**
     * Source of SMS codes and usersign values.
     */
    private final SecureRandom random = new SecureRandom();

    /** 短信验证码有效期 */
    public long codeTtlMillis = 5 * 60 * 1000L;

    /** 该接口的应答发出头部后连接即断开 (网络中断) */
    public volatile String cutOff;

    // 当前版本 (Login/getversion)
    private int appVersion = 1;
    /**
     * Reported as "type" by Login/getversion; setVersion changes it together with the other
     * version fields.
     */
    private int versionType = 0;
    private String versionRemark = "当前已是最新版本";
    /**
     * Seconds, the unit Login/getversion sends for releasetime and createdtime.
     */
    private long versionTime = System.currentTimeMillis() / 1000;

    /**
     * Created in start and stopped in stop; stop before start would meet null here.
     */
    private HttpServer http;
    private String root;

    // ---------- 启动 / 停止 ----------

    /** port 0 takes a free port. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server);
        server.http.start();
        // Read from the bound address after start, so port 0 yields the port actually chosen.
        server.root = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
        return server;
    }

    public void stop() {
        // A delay of 0 closes the server without waiting for exchanges in progress.
        http.stop(0);
    }

    /** "http://127.0.0.1:PORT/index.php/Api/", the value for ApiConfig.baseUrl (api.baseUrl). */
    public String baseUrl() {
        return root + API.substring(1);
    }

    public static void main(String[] args) throws IOException {
        // With no argument the port is 0, so a free port is taken and printed below.
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API server stand-in at " + server.baseUrl());
    }

    // ---------- 管理员 / 测试用 ----------

    /** 管理员审核律师: 1 通过, 2 拒绝 (系统消息通知律师)。 */
    public synchronized void setLawyerStatus(String mobile, int status) {
        // Only accounts registered as lawyers (type 1) can be judged, and only to 1 or 2; anything
        // else throws IllegalArgumentException to the caller, not an envelope.
        User u = userByMobile(mobile);
        if (u == null || u.type != 1 || (status != 1 && status != 2)) {
            throw new IllegalArgumentException("no lawyer " + mobile + " or bad status " + status);
        }
        // Approval (1) is what saveShow demands before a lawyer can create or edit shows.
        u.status = status;
        sysMsg(u.id, status == 1 ? "恭喜，您的律师认证已通过审核" : "您的律师认证未通过审核，请重新提交律师证");
    }

    /** The last code sent to phone, or null. */
    public synchronized String lastCode(String phone) {
        // Null both for a phone never sent a code and after useCode has consumed its code.
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** Announces version appversion (compared with the app's versionCode); type 1 forces the update. */
    public synchronized void setVersion(int appversion, int type, String remark) {
        // The client compares this number with its own versionCode; nothing here checks that it
        // grows.
        appVersion = appversion;
        versionType = type;
        versionRemark = remark;
        // Each announcement refreshes the time reported by Login/getversion.
        versionTime = System.currentTimeMillis() / 1000;
    }

    // ---------- HTTP ----------

    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * Either ERROR or ALREADY_REGISTERED in the code shown.
         */
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * Returned, not thrown, so call sites write "throw error(...)" and the compiler sees the
     * branch end.
     */
    private static ApiError error(String msg) {
        return new ApiError(ERROR, msg);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // The whole body is read before routing, even for file downloads.
            byte[] body = readAll(ex.getRequestBody());
            // File downloads bypass the API envelope and return raw bytes.
            if (path.startsWith("/upload/") || path.equals(APK)) {
                byte[] file;
                // uploads is also written by upload() under the same lock.
                synchronized (this) {
                    // The name after the prefix is the uploads key: "/upload/3.jpg" looks up
                    // "3.jpg".
                    file = path.equals(APK) ? apkBytes() : uploads.get(path.substring("/upload/".length()));
                }
                // Unknown upload names and unknown paths both answer 404 with no body.
                if (file == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, path.equals(APK) ? "application/vnd.android.package-archive" : "image/jpeg", file);
                }
                return;
            }
            // Anything outside the API prefix and the two file paths is not an API call.
            if (!path.startsWith(API)) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            // "Login/index" (any further segments are ignored)
            String[] parts = path.substring(API.length()).split("/");
            // With fewer than two segments the full path becomes the name, which matches no case
            // and ends in "接口不存在"; "/index.php/Api/Login" gives "/index.php/Api/Login".
            String name = parts.length >= 2 ? parts[0] + "/" + parts[1] : path;
            // Checked before the body is parsed and before the lock, so the action never runs and
            // the store is not changed.
            if (name.equals(cutOff)) {
                ex.sendResponseHeaders(200, 0);   // chunked: the headers go out, no chunk follows
                // An IOException is not caught by the RuntimeException handler below, so it leaves
                // handle and the client sees its connection break after the headers.
                throw new IOException("connection dropped");
            }
            // A multipart request yields only the file; its other parts are not parsed, so p stays
            // empty and no uid is read for it.
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> p = new HashMap<>();
            byte[] file = null;
            if (type != null && type.startsWith("multipart/form-data")) {
                // The boundary is everything after "boundary=" in the header, nine characters past
                // its start.
                file = multipartFile(body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                // Form fields are decoded as UTF-8; a JSON or empty body yields no fields, so
                // required ones turn into "absent" errors.
                p = parseForm(new String(body, StandardCharsets.UTF_8));
            }
            // The ordered JSONObject keeps code, msg and data in that order on the wire.
            JSONObject answer = new JSONObject(true);
            try {
                Object data;
                // Every action runs under this object's monitor, so store updates by concurrent
                // requests do not interleave.
                synchronized (this) {
                    // Index/uploadimg is handled here because it needs the file bytes, which call
                    // does not receive.
                    data = "Index/uploadimg".equals(name) ? upload(file) : call(name, p);
                }
                answer.put("code", OK);
                answer.put("msg", "success");
                answer.put("data", data);
            } catch (ApiError e) {
                answer.put("code", e.code);
                answer.put("msg", e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // Any other runtime failure, such as a malformed form encoding, is printed and
            // answered with HTTP 500 and the exception text.
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object call(String name, Map<String, String> p) {
        // Most cases resolve the caller with me(p), and the show with show or ownShow, before
        // acting, so a missing login or show stops the action before any change.
        switch (name) {
            // 账户
            case "Register/resendSms": return sendCode(mobile(p), false);
            // Password retrieval: the phone must already have an account.
            case "Register/retrieve": return sendCode(mobile(p), true);
            case "Register/index": return register(p);
            case "Register/change": return changePassword(p);
            case "Login/index": return login(p);
            case "Login/getversion": return version();
            case "Lawyer/getuser": return userInfo(me(p));
            case "Lawyer/useredit": return editUser(me(p), p);
            case "Lawyer/editpass": return editPass(me(p), p);
            // Stores the avatar URL sent, normally one returned by Index/uploadimg; nothing checks
            // it.
            case "Msg/uploadhead": me(p).imageurl = str(p, "imageurl"); return null;
            case "Index/getcitylist": return regions();
            case "Index/reggetfirm": return firms(p);
            // 首页与直播
            case "Index/getnotice": return notice(num(p, "uid", 0));
            // lid 0 lists shows of every lawyer.
            case "Index/lawyerlist": return showList(p, 0);
            // A missing lid gives -1, which no user has, so showList refuses with "律师不存在".
            case "Msg/lawyerdirectshow": return showList(p, num(p, "lid", -1));
            case "Lawyer/search": return search(p);
            case "Lawyer/newadd": return saveShow(me(p), null, p);
            // ownShow checks login and ownership before saveShow edits the show.
            case "Lawyer/toeditlive": return saveShow(me(p), ownShow(p), p);
            case "Lawyer/mynolawyer": return startList(me(p), p);
            case "Lawyer/detail": return detail(me(p), show(p, "sid"));
            case "Lawyer/stoplive": return stopLive(ownShow(p));
            case "Lawyer/addfollow": return follow(me(p), p);
            case "Lawyer/addcollection": return collect(me(p), show(p, "sid"));
            // This action names its show by "showid", unlike the others, which use "sid".
            case "Lawyer/addappointment": return book(me(p), show(p, "showid"));
            case "Lawyer/addmyshow": return apply(me(p), show(p, "sid"));
            case "Lawyer/mylawyer": return myShows(me(p), p);
            // "type" picks applicants who are lawyers (1) or not (0), defaulting to 0.
            case "Lawyer/toexaminelist": return toExamine(ownShow(p), num(p, "type", 0));
            case "Lawyer/checkexamine": return checkExamine(ownShow(p), p);
            case "Lawyer/myshow": return myApplies(me(p), p);
            case "Lawyer/getcollection": return myCollections(me(p), p);
            case "Lawyer/myfollow": return myFollows(me(p), p);
            case "Lawyer/appointment": return myBookings(me(p), p);
            case "Msg/lawyerdetail": return lawyerDetail(p);
            // 直播间
            case "Msg/sendComment": return comment(me(p), show(p, "sid"), p);
            case "Msg/reward": return reward(me(p), show(p, "sid"));
            // With a page number "p" this lists the show's comments; without it "sid" names the
            // other user and the private message thread with them comes back unpaged.
            case "Msg/getchat": return p.containsKey("p") ? showChat(me(p), show(p, "sid"), p) : thread(me(p), num(p, "sid", -1));
            // 消息、礼物、积分
            case "Msg/mynum": return myNum(me(p));
            case "Msg/message": return conversations(me(p), p);
            case "Msg/mylocal": return markRead(me(p), num(p, "aid", -1));
            case "Msg/addmessage": return addMessage(me(p), p);
            case "Msg/systemmsg": return systemMsgs(me(p), p);
            case "Msg/delsysmsg": return delSysMsg(me(p), num(p, "id", -1));
            case "Msg/mycomplaint": return myComplaints(me(p), p);
            case "Msg/addcomplaint": return addComplaint(me(p), str(p, "msg"));
            case "Msg/mygift": return giftTotals(me(p));
            case "Msg/mygiftdetail": return giftDetail(me(p), p);
            case "Lawyer/integraldetail": return pointsDetail(me(p), p);
            case "Index/getexplain": return explain();
            // Any other "Controller/action" is refused inside the envelope, not with a 404.
            default: throw error("接口不存在: " + name);
        }
    }

    // ---------- 账户 ----------

    private Object sendCode(String mobile, boolean mustExist) {
        if (mustExist && userByMobile(mobile) == null) {
            throw error("该手机号未注册");
        }
        Code c = new Code();
        // nextInt(900000) gives 0 to 899999, so adding 100000 always yields six digits from 100000
        // to 999999.
        c.code = String.valueOf(100000 + random.nextInt(900000));
        c.time = System.currentTimeMillis();
        codes.put(mobile, c);
        System.out.println("SMS to " + mobile + ": " + c.code);
        return null;
    }

    /** A code is good once, for its phone, within codeTtlMillis. */
    private void useCode(String mobile, String code) {
        Code c = codes.get(mobile);
        if (c == null || !c.code.equals(code)) {
            throw error("验证码错误");
        }
        if (System.currentTimeMillis() - c.time > codeTtlMillis) {
            throw error("验证码已过期，请重新获取");
        }
        codes.remove(mobile);
    }

    /**
     * Checks run in order: duplicate phone, region, password, lawyer fields and firm, and only
     * then the SMS code, so a request with any other fault does not consume a good code.
     */
    private Object register(Map<String, String> p) {
        String mobile = mobile(p);
        if (userByMobile(mobile) != null) {
            throw new ApiError(ALREADY_REGISTERED, "该手机号已注册");
        }
        int type = num(p, "type", 0);
        int areaid = num(p, "areaid", -1), cityid = num(p, "cityid", -1);
        // The city id must belong to the province: areaid 3 with cityid 302 passes, since 302/100
        // is 3 and 302%100 is 2, below REGIONS[2].length of 5, giving 深圳市; cityid 305 fails, 5
        // being out of range.
        if (areaid < 1 || areaid > REGIONS.length || cityid % 100 < 1 || cityid / 100 != areaid
                || cityid % 100 >= REGIONS[areaid - 1].length) {
            throw error("请选择地区");
        }
        String password = str(p, "password");
        if (password.isEmpty()) {
            throw error("请输入密码");
        }
        User u = new User();
        // Only an applicant with type 1 must give a name, a licence photo URL and a licence
        // number; other types skip these fields.
        if (type == 1) {
            u.username = str(p, "username");
            u.photourl = str(p, "imageUrl");
            u.lawyerno = str(p, "lawyerNo");
            if (u.username.isEmpty() || u.photourl.isEmpty() || u.lawyerno.isEmpty()) {
                throw error("请填写姓名、律师证号并上传律师证");
            }
            // The firm is optional, but a firm that is sent must be a valid id.
            if (p.containsKey("firm")) {
                setFirm(u, num(p, "firm", -1));
            }
        }
        useCode(mobile, str(p, "code"));
        u.id = nextId++;
        // Any type other than 1, including a missing one, is stored as an ordinary user.
        u.type = type == 1 ? 1 : 0;
        // Ordinary users start at status 1, so saveShow rejects them only on type.
        u.status = u.type == 1 ? 0 : 1;   // 律师待审核
        u.mobile = mobile;
        u.password = password;
        u.areaid = areaid;
        u.cityid = cityid;
        // A random 64-bit value in hex, returned by every login of this account.
        u.usersign = Long.toHexString(random.nextLong());
        users.put(u.id, u);
        // Goes through points() so the credit also appears in the points history.
        points(u, START_POINTS, "新用户注册赠送积分");
        sysMsg(u.id, "注册成功，欢迎您！已赠送" + START_POINTS + "积分");
        if (u.type == 1) {
            sysMsg(u.id, "您的律师认证资料已提交，请等待审核");
        }
        return null;
    }

    /**
     * Password reset by SMS code, no login needed; the code is checked last, after the phone and
     * the new password.
     */
    private Object changePassword(Map<String, String> p) {
        String mobile = mobile(p);
        User u = userByMobile(mobile);
        if (u == null) {
            throw error("该手机号未注册");
        }
        String password = str(p, "password");
        if (password.isEmpty()) {
            throw error("请输入密码");
        }
        useCode(mobile, str(p, "code"));
        u.password = password;
        return null;
    }

    /**
     * Login only records the user id in sessions; later calls name the user by the "uid" field
     * alone.
     */
    private Object login(Map<String, String> p) {
        User u = userByMobile(str(p, "mobile"));
        if (u == null || !u.password.equals(str(p, "password"))) {
            throw error("手机号或密码错误");
        }
        sessions.add(u.id);
        // The id is sent as "lawyerid" for every user, lawyer or not.
        return obj("lawyerid", u.id, "mobile", u.mobile, "imageurl", u.imageurl, "usersign", u.usersign,
                "type", u.type, "status", u.status);
    }

    private Object version() {
        // The download URL points at APK on this server, and id mirrors appversion.
        return obj("id", appVersion, "appversion", appVersion, "type", versionType, "updateremark", versionRemark,
                "downurl", root + APK.substring(1), "releasetime", versionTime, "createdtime", versionTime);
    }

    /** Not an APK: the app's own package/signature check must refuse it. */
    private static byte[] apkBytes() {
        // 200 copies of the line give 5000 bytes of plain text.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            b.append("This is not an APK file.\n");
        }
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * directshowcount counts all shows the user created, showcount the pending applications to
     * them, and topiccount the user's own applications.
     */
    private Object userInfo(User u) {
        int shows = 0, waiting = 0;
        for (Show s : this.shows.values()) {
            if (s.createdby == u.id) {
                shows++;
            }
        }
        for (Apply a : applies) {
            // shows.get never misses here, since shows are never removed.
            if (a.status == 0 && this.shows.get(a.sid).createdby == u.id) {
                waiting++;
            }
        }
        int complaintCount = 0;
        for (Complaint c : complaints) {
            if (c.uid == u.id) {
                complaintCount++;
            }
        }
        return obj("imageurl", u.imageurl, "username", u.username, "mobile", u.mobile, "firmname", u.firmname,
                "photourl", u.photourl, "type", u.type, "areaid", u.areaid,
                "followcount", prefixed(follows, u.id + ":"), "collectioncount", prefixed(collections, u.id + ":"),
                "integral", u.integral, "flower", giftCount(u.id, true),
                "topiccount", appliesOf(u.id).size(), "appointmentcount", bookingsOf(u.id).size(),
                "complaint", complaintCount, "systemmsgcount", unreadSys(u.id),
                "directshowcount", shows, "showcount", waiting);
    }

    /** Applies the fields given: fullname, firm (a firm id), photourl (licence photo). */
    private Object editUser(User u, Map<String, String> p) {
        // Only fields present in the request change; an absent field keeps its old value.
        if (p.containsKey("fullname")) {
            if (str(p, "fullname").isEmpty()) {
                throw error("姓名不能为空");
            }
            u.username = str(p, "fullname");
        }
        if (p.containsKey("firm")) {
            setFirm(u, num(p, "firm", -1));
        }
        if (p.containsKey("photourl")) {
            u.photourl = str(p, "photourl");
            // Only a refused lawyer goes back to pending; an approved lawyer who sends a new photo
            // stays approved.
            if (u.type == 1 && u.status == 2) {   // 被拒绝的律师重新提交律师证
                u.status = 0;
                sysMsg(u.id, "您的律师证已重新提交，请等待审核");
            }
        }
        return null;
    }

    private Object editPass(User u, Map<String, String> p) {
        // The old password must match exactly; str trims both sides of the submitted value first.
        if (!u.password.equals(str(p, "oldpass"))) {
            throw error("原密码错误");
        }
        if (str(p, "newpass").isEmpty()) {
            throw error("请输入新密码");
        }
        u.password = str(p, "newpass");
        return null;
    }

    private void setFirm(User u, int firm) {
        // Firm ids run from 1 to 25: firm 11 is FIRMS[10], 深圳前海律师事务所; 0 and 26 are refused.
        if (firm < 1 || firm > FIRMS.length) {
            throw error("律所不存在");
        }
        u.firmid = firm;
        u.firmname = FIRMS[firm - 1];
    }

    private Object upload(byte[] file) {
        if (file == null || file.length == 0) {
            throw error("请选择图片");
        }
        // Named by count, so the first upload is "1.jpg"; entries are never removed, so each name
        // is new.
        String name = (uploads.size() + 1) + ".jpg";
        uploads.put(name, file);
        // host_url is the server root and imgurl the full download URL of the stored file.
        return obj("host_url", root, "imgurl", root + "upload/" + name);
    }

    private static JSONArray regions() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < REGIONS.length; i++) {
            JSONArray cities = new JSONArray();
            for (int j = 1; j < REGIONS[i].length; j++) {
                // City ids are province id × 100 + position: 宁波市, the second city of 浙江省 (province
                // 4), gets 402.
                cities.add(obj("id", (i + 1) * 100 + j, "name", REGIONS[i][j]));
            }
            list.add(obj("id", i + 1, "name", REGIONS[i][0], "list", cities));
        }
        return list;
    }

    private static Object firms(Map<String, String> p) {
        // An empty keyword is contained in every name, so a missing keyword lists all 25 firms, 20
        // per page.
        String keyword = str(p, "keyword");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < FIRMS.length; i++) {
            if (FIRMS[i].contains(keyword)) {
                rows.add(obj("id", i + 1, "name", FIRMS[i]));
            }
        }
        return page(rows, p, 20);
    }

    // ---------- 首页与直播 ----------

    private Object notice(int uid) {
        // The flag is 1 when the user has any unread system message or private message.
        boolean unread = unreadSys(uid) > 0 || unreadMsgs(uid) > 0;
        return obj("content", NOTICE, "type", unread ? 1 : 0);
    }

    /** type 0 大众, 1 专业 (未结束), 2 往期; lid 0: every lawyer's shows, else only lid's. */
    private Object showList(Map<String, String> p, int lid) {
        // A lid that is not a user is refused; a user who has no shows simply gets an empty page.
        if (lid != 0 && !users.containsKey(lid)) {
            throw error("律师不存在");
        }
        int type = num(p, "type", 0);
        int uid = num(p, "uid", 0);
        List<Show> list = new ArrayList<>();
        for (Show s : shows.values()) {
            // Tab 2 takes ended shows of both types; tabs 0 and 1 take shows not ended whose
            // showtype equals the tab; any other type value matches nothing.
            boolean inTab = type == 2 ? s.status == 2 : s.status != 2 && s.showtype == type;
            if (inTab && (lid == 0 || s.createdby == lid)) {
                list.add(s);
            }
        }
        // Upcoming tabs put the soonest start first; past shows put the newest first.
        sortShows(list, type != 2);
        return page(showRows(list, uid), p, 10);
    }

    /** Matches the title, the lawyer's name or phone. */
    private Object search(Map<String, String> p) {
        String keyword = str(p, "keyword");
        List<Show> list = new ArrayList<>();
        for (Show s : shows.values()) {
            User o = users.get(s.createdby);
            // Every show is searched, ended ones included; a missing keyword matches all.
            if (s.title.contains(keyword) || o.username.contains(keyword) || o.mobile.contains(keyword)) {
                list.add(s);
            }
        }
        sortShows(list, false);
        return page(showRows(list, num(p, "uid", 0)), p, 10);
    }

    /** Live first, then by start time (upcoming: soonest first; else newest first). */
    private static void sortShows(List<Show> list, final boolean soonestFirst) {
        // Live shows come first: with live A at 10:00 and upcoming B at 09:00 and C at 11:00,
        // soonestFirst gives A, B, C and otherwise A, C, B.
        Collections.sort(list, new Comparator<Show>() {
            @Override
            public int compare(Show a, Show b) {
                if ((a.status == 1) != (b.status == 1)) {
                    return a.status == 1 ? -1 : 1;
                }
                int c = Long.compare(a.starttime, b.starttime);
                return soonestFirst ? c : -c;
            }
        });
    }

    /**
     * uid is the viewer; 0 or an unknown id yields follow, collection and appointment 0 and
     * userapply -1; starttime stays in ms here.
     */
    private List<JSONObject> showRows(List<Show> list, int uid) {
        List<JSONObject> rows = new ArrayList<>();
        for (Show s : list) {
            User o = users.get(s.createdby);
            Apply a = applyOf(uid, s.id);
            rows.add(obj("showid", s.id, "title", s.title, "username", o.username, "mobile", o.mobile,
                    "starttime", s.starttime, "status", s.status, "showtype", s.showtype, "createdby", s.createdby,
                    "follow", follows.contains(uid + ":" + s.createdby) ? 1 : 0,
                    "collection", collections.contains(uid + ":" + s.id) ? 1 : 0,
                    "appointment", bookingOf(uid, s.id) != null ? 1 : 0,
                    "userapply", a == null ? -1 : a.status));   // -1 未申请, 0 审核中, 1 同意, 2 拒绝
        }
        return rows;
    }

    /** Lawyer/newadd (s null) and Lawyer/toeditlive; times as "yyyy-MM-dd HH:mm". */
    private Object saveShow(User u, Show s, Map<String, String> p) {
        // Both creating and editing need an approved lawyer; a pending or refused one is told the
        // certification has not passed.
        if (u.type != 1 || u.status != 1) {
            throw error("您的律师认证尚未通过, 不能进行此操作");
        }
        String title = str(p, "title");
        if (title.isEmpty()) {
            throw error("请输入直播主题");
        }
        int showtype = num(p, "showtype", -1);
        if (showtype != 0 && showtype != 1) {
            throw error("请选择直播类型");
        }
        // An equal start and end is also refused; times are read in the server's default time
        // zone.
        long start = time(str(p, "starttime")), end = time(str(p, "endtime"));
        if (start >= end) {
            throw error("直播结束时间不能早于开始时间");
        }
        // A new show keeps the default status 0 until its owner opens it through Lawyer/detail.
        if (s == null) {
            s = new Show();
            s.id = nextId++;
            s.createdby = u.id;
            shows.put(s.id, s);
        } else if (s.status == 2) {
            throw error("直播已结束，不能修改");
        }
        s.title = title;
        s.showtype = showtype;
        s.starttime = start;
        s.endtime = end;
        return null;
    }

    private static long time(String text) {
        try {
            // A missing time arrives as "" and fails to parse, giving the same "请设置直播时间" refusal;
            // SimpleDateFormat is lenient by default, so an out-of-range field rolls over instead
            // of failing.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
        } catch (ParseException e) {
            throw error("请设置直播时间");
        }
    }

    /** The lawyer's shows not yet ended (start-live list). */
    private Object startList(User u, Map<String, String> p) {
        List<Show> list = new ArrayList<>();
        for (Show s : shows.values()) {
            if (s.createdby == u.id && s.status != 2) {
                list.add(s);
            }
        }
        sortShows(list, true);
        List<JSONObject> rows = new ArrayList<>();
        for (Show s : list) {
            // Start times in this list are sent in seconds.
            rows.add(obj("showid", s.id, "title", s.title, "starttime", s.starttime / 1000));
        }
        return page(rows, p, 10);
    }

    /** WatchLiveBean. The owner asking starts the show (status 1) and gets the push URL. */
    private Object detail(User u, Show s) {
        // An ended show cannot be opened by anyone, its owner included.
        if (s.status == 2) {
            throw error("直播已结束");
        }
        String url = "rtmp://127.0.0.1/live/show" + s.id;
        // The owner's request is what turns the show live; the same URL serves as push and play
        // address.
        if (s.createdby == u.id) {
            s.status = 1;
            return obj("showid", s.id, "playurl", url, "pushurl", url);
        }
        // Public shows need no application; a professional one needs an Apply in status 1.
        if (s.showtype == 1) {
            Apply a = applyOf(u.id, s.id);
            if (a == null || a.status != 1) {
                throw error("专业直播需申请并通过审核后才能观看");
            }
        }
        // Viewers get an empty push URL.
        return obj("showid", s.id, "playurl", url, "pushurl", "");
    }

    private Object stopLive(Show s) {
        // Ending is final: no action sets a show back from status 2.
        if (s.status == 2) {
            throw error("直播已结束");
        }
        s.status = 2;
        return null;
    }

    /** Follow toggles: a second call unfollows. */
    private Object follow(User u, Map<String, String> p) {
        // fid may name any user, lawyer or not.
        User f = users.get(num(p, "fid", -1));
        if (f == null) {
            throw error("用户不存在");
        }
        if (f.id == u.id) {
            throw error("您不能关注自己");
        }
        toggle(follows, u.id + ":" + f.id);
        return null;
    }

    private Object collect(User u, Show s) {
        if (s.createdby == u.id) {
            throw error("您不能收藏自己的直播");
        }
        // A second call removes the collection again.
        toggle(collections, u.id + ":" + s.id);
        return null;
    }

    private static void toggle(Set<String> set, String key) {
        // Set.remove returns false when the key was absent, which is when it gets added.
        if (!set.remove(key)) {
            set.add(key);
        }
    }

    /** Booking of a public show. */
    private Object book(User u, Show s) {
        if (s.createdby == u.id) {
            throw error("您不能预约自己的直播");
        }
        // Only public shows that have not ended can be booked.
        if (s.showtype != 0 || s.status == 2) {
            throw error("该直播不能预约");
        }
        // Unlike follows and collections, a booking does not toggle; a second request is refused.
        if (bookingOf(u.id, s.id) != null) {
            throw error("您已预约该直播");
        }
        Booking b = new Booking();
        b.uid = u.id;
        b.sid = s.id;
        b.time = System.currentTimeMillis();
        bookings.add(b);
        return null;
    }

    /** Application to watch a professional show; a refused one may apply again. */
    private Object apply(User u, Show s) {
        if (s.createdby == u.id) {
            throw error("您不能申请自己的直播");
        }
        if (s.showtype != 1 || s.status == 2) {
            throw error("该直播不能申请");
        }
        Apply a = applyOf(u.id, s.id);
        if (a != null && a.status != 2) {
            throw error("您已申请该直播");
        }
        // A refused application is reused, keeping its id, so applyOf still finds a single record
        // per user and show.
        if (a == null) {
            a = new Apply();
            a.id = nextId++;
            a.uid = u.id;
            a.sid = s.id;
            applies.add(a);
        }
        // Reset to pending with a fresh time both for a new application and for a reapplication.
        a.status = 0;
        a.time = System.currentTimeMillis();
        return null;
    }

    private Object myShows(User u, Map<String, String> p) {
        // A missing showtype lists public shows; ended shows are included, newest first.
        int showtype = num(p, "showtype", 0);
        List<Show> list = new ArrayList<>();
        for (Show s : shows.values()) {
            if (s.createdby == u.id && s.showtype == showtype) {
                list.add(s);
            }
        }
        sortShows(list, false);
        List<JSONObject> rows = new ArrayList<>();
        for (Show s : list) {
            rows.add(obj("showid", s.id, "title", s.title, "starttime", s.starttime / 1000,
                    "endtime", s.endtime / 1000, "status", s.status, "showtype", s.showtype));
        }
        return page(rows, p, 10);
    }

    /** Pending applications to the show from users of the given type (1 lawyers, 0 others). */
    private Object toExamine(Show s, int type) {
        // Not paged: every pending application of the chosen applicant type comes back in one
        // list.
        JSONArray rows = new JSONArray();
        for (Apply a : applies) {
            User a1 = users.get(a.uid);
            // Already judged applications are left out.
            if (a.sid == s.id && a.status == 0 && a1.type == type) {
                rows.add(obj("applyid", a.id, "username", a1.username, "mobile", a1.mobile,
                        "firmname", a1.firmname, "appliedtime", a.time));
            }
        }
        return obj("list", rows);
    }

    /** aid: "3,7"; result 1 agree, 2 refuse; each applicant gets a system message. */
    private Object checkExamine(Show s, Map<String, String> p) {
        int result = num(p, "result", -1);
        if (result != 1 && result != 2) {
            throw error("参数错误");
        }
        // Ids are trimmed, so "3, 7" works; ids that match no pending application of this show are
        // skipped without error.
        for (String id : str(p, "aid").split(",")) {
            for (Apply a : applies) {
                if (String.valueOf(a.id).equals(id.trim()) && a.sid == s.id && a.status == 0) {
                    a.status = result;
                    sysMsg(a.uid, "您申请观看的直播《" + s.title + "》" + (result == 1 ? "已通过审核" : "未通过审核"));
                }
            }
        }
        return null;
    }

    private Object myApplies(User u, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        // appliesOf returns the user's applications newest first.
        for (Apply a : appliesOf(u.id)) {
            Show s = shows.get(a.sid);
            rows.add(obj("showid", s.id, "title", s.title, "starttime", s.starttime / 1000,
                    "lstatus", s.status, "status", a.status));
        }
        return page(rows, p, 10);
    }

    private Object myCollections(User u, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        for (String key : newestFirst(collections)) {
            // The colon in the prefix keeps user 1000 from matching keys of user 10001.
            if (key.startsWith(u.id + ":")) {
                // The part after the colon is the show id.
                Show s = shows.get(Integer.parseInt(key.substring(key.indexOf(':') + 1)));
                User o = users.get(s.createdby);
                if (matches(p, s.title, o.username, o.mobile)) {
                    rows.add(obj("showid", s.id, "username", o.username, "mobile", o.mobile,
                            "title", s.title, "starttime", s.starttime / 1000));
                }
            }
        }
        return page(rows, p, 10);
    }

    private Object myFollows(User u, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        for (String key : newestFirst(follows)) {
            if (key.startsWith(u.id + ":")) {
                // The part after the colon is the followed user's id.
                User f = users.get(Integer.parseInt(key.substring(key.indexOf(':') + 1)));
                if (matches(p, f.username, f.mobile, f.firmname)) {
                    rows.add(obj("lawyerid", f.id, "imageurl", f.imageurl, "username", f.username,
                            "mobile", f.mobile, "name", f.firmname));
                }
            }
        }
        return page(rows, p, 10);
    }

    private Object myBookings(User u, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        List<Booking> list = bookingsOf(u.id);
        // bookingsOf builds a new list, so reversing it leaves the stored bookings in their order.
        Collections.reverse(list);
        for (Booking b : list) {
            Show s = shows.get(b.sid);
            User o = users.get(s.createdby);
            if (matches(p, s.title, o.username, o.mobile)) {
                rows.add(obj("showid", s.id, "username", o.username, "mobile", o.mobile,
                        "title", s.title, "createdtime", b.time / 1000));
            }
        }
        return page(rows, p, 10);
    }

    private Object lawyerDetail(Map<String, String> p) {
        // No login needed: any user id is accepted, lawyer or not.
        User l = users.get(num(p, "lid", -1));
        if (l == null) {
            throw error("律师不存在");
        }
        return obj("imageurl", l.imageurl, "username", l.username, "mobile", l.mobile, "firmname", l.firmname);
    }

    // ---------- 直播间 ----------

    private Object comment(User u, Show s, Map<String, String> p) {
        String text = str(p, "content");
        if (text.isEmpty()) {
            throw error("评论内容不能为空");
        }
        // Comments are refused only on ended shows; one not yet started accepts them.
        if (s.status == 2) {
            throw error("直播已结束");
        }
        Comment c = new Comment();
        c.uid = u.id;
        c.sid = s.id;
        c.text = text;
        c.time = System.currentTimeMillis();
        comments.add(c);
        return null;
    }

    /** One flower: GIFT_POINTS move from the viewer to the show's lawyer. */
    private Object reward(User u, Show s) {
        if (s.createdby == u.id) {
            throw error("不能给自己送礼物");
        }
        // A balance of 15 can give one flower and leaves 5; a balance of 5 is refused.
        if (u.integral < GIFT_POINTS) {
            throw error("积分不足，无法赠送");
        }
        User to = users.get(s.createdby);
        Gift g = new Gift();
        g.from = u.id;
        g.to = to.id;
        g.sid = s.id;
        g.points = GIFT_POINTS;
        g.title = "鲜花";
        g.time = System.currentTimeMillis();
        gifts.add(g);
        // Two points() entries record the move, one on each side, each with its own history row.
        points(u, -GIFT_POINTS, "赠送礼物：" + g.title);
        points(to, GIFT_POINTS, "收到礼物：" + g.title);
        return null;
    }

    /** A show's comments in the order sent, paged; usertype 2 for the show's owner. */
    private Object showChat(User u, Show s, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        for (Comment c : comments) {
            if (c.sid == s.id) {
                User w = users.get(c.uid);
                rows.add(obj("content", c.text, "createdtime", c.time / 1000,
                        "usertype", c.uid == s.createdby ? 2 : w.type, "username", w.username));
            }
        }
        return page(rows, p, 10);
    }

    // ---------- 消息 ----------

    /** The thread between uid and sid, oldest first; isor 1 for uid's own. */
    private Object thread(User u, int other) {
        // An unknown other id simply yields an empty list.
        JSONArray rows = new JSONArray();
        for (Msg m : msgs) {
            if ((m.from == u.id && m.to == other) || (m.from == other && m.to == u.id)) {
                rows.add(obj("msg", m.text, "createdtime", m.time / 1000, "isor", m.from == u.id ? 1 : 0,
                        "imageurl", users.get(m.from).imageurl));
            }
        }
        return rows;
    }

    private Object myNum(User u) {
        // flower counts flowers received and toflower flowers given.
        return obj("message", unreadMsgs(u.id), "systemmsg", unreadSys(u.id),
                "flower", giftCount(u.id, true), "toflower", giftCount(u.id, false));
    }

    /** One row per conversation, newest first; type 0 while it has unread messages for uid. */
    private Object conversations(User u, Map<String, String> p) {
        Map<Integer, Msg> last = new LinkedHashMap<>();
        Set<Integer> unread = new LinkedHashSet<>();
        for (Msg m : msgs) {
            if (m.from == u.id || m.to == u.id) {
                // Removing before putting moves the conversation to the end of the LinkedHashMap,
                // so last ends up ordered by each conversation's latest message; messages A1, B1,
                // A2 give the order B, A.
                last.remove(m.conv);
                last.put(m.conv, m);
                // Only messages sent to uid can be unread for uid.
                if (m.to == u.id && !m.read) {
                    unread.add(m.conv);
                }
            }
        }
        List<Msg> list = new ArrayList<>(last.values());
        Collections.reverse(list);
        List<JSONObject> rows = new ArrayList<>();
        for (Msg m : list) {
            // The other side is whichever end of the latest message is not uid.
            User o = users.get(m.from == u.id ? m.to : m.from);
            rows.add(obj("id", m.conv, "type", unread.contains(m.conv) ? 0 : 1, "lawyerid", o.id,
                    "username", o.username, "mobile", o.mobile, "imageurl", o.imageurl,
                    "msg", m.text, "createdtime", m.time / 1000));
        }
        return page(rows, p, 10);
    }

    private Object markRead(User u, int conv) {
        for (Msg m : msgs) {
            // Marks only the messages sent to this user; an unknown conversation id changes
            // nothing.
            if (m.conv == conv && m.to == u.id) {
                m.read = true;
            }
        }
        return null;
    }

    private Object addMessage(User u, Map<String, String> p) {
        User to = users.get(num(p, "fid", -1));
        String text = str(p, "msg");
        if (to == null) {
            throw error("用户不存在");
        }
        if (to.id == u.id) {
            throw error("无法给自己留言");
        }
        if (text.isEmpty()) {
            throw error("留言内容不可为空");
        }
        // Users 10005 and 10001 give "10001:10005" whichever one writes, so both share one
        // conversation.
        String pair = Math.min(u.id, to.id) + ":" + Math.max(u.id, to.id);
        if (!convs.containsKey(pair)) {
            // The conversation takes an id from nextId before the message does.
            convs.put(pair, nextId++);
        }
        Msg m = new Msg();
        m.id = nextId++;
        m.conv = convs.get(pair);
        m.from = u.id;
        m.to = to.id;
        m.text = text;
        m.time = System.currentTimeMillis();
        msgs.add(m);
        return obj("createdtime", m.time / 1000);
    }

    /** Newest first; the rows listed count as read. */
    private Object systemMsgs(User u, Map<String, String> p) {
        List<SysMsg> list = new ArrayList<>();
        for (SysMsg m : sysMsgs) {
            if (m.uid == u.id) {
                list.add(m);
            }
        }
        Collections.reverse(list);
        // The page holds SysMsg objects, not JSON rows; the loop marks each read and replaces it
        // with its row, so only the rows actually shown become read.
        JSONObject page = page(list, p, 10);
        JSONArray rows = new JSONArray();
        for (Object o : page.getJSONArray("list")) {
            SysMsg m = (SysMsg) o;
            m.read = true;
            rows.add(obj("id", m.id, "msg", m.text, "createdtime", m.time / 1000));
        }
        page.put("list", rows);
        return page;
    }

    private Object delSysMsg(User u, int id) {
        for (SysMsg m : sysMsgs) {
            if (m.id == id && m.uid == u.id) {
                // Returns straight after removing, so the loop never advances past the removed
                // element.
                sysMsgs.remove(m);
                return null;
            }
        }
        throw error("消息不存在");
    }

    private Object myComplaints(User u, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        for (Complaint c : complaints) {
            if (c.uid == u.id) {
                rows.add(0, obj("msg", c.text, "createdtime", c.time / 1000, "stype", c.stype));
            }
        }
        return page(rows, p, 10);
    }

    private Object addComplaint(User u, String text) {
        // str has already trimmed the text; an empty or blank one is refused.
        if (text.trim().isEmpty()) {
            throw error("反馈内容不能为空");
        }
        // The limit counts Java chars, UTF-16 units.
        if (text.length() > 400) {
            throw error("反馈内容不能超过400字");
        }
        Complaint c = new Complaint();
        c.uid = u.id;
        c.text = text;
        c.time = System.currentTimeMillis();
        complaints.add(c);
        return null;
    }

    private Object giftTotals(User u) {
        int receiv = giftCount(u.id, true), give = giftCount(u.id, false);
        // Counts are of flowers, not points; detailed is their sum.
        return obj("receiv", receiv, "give", give, "detailed", receiv + give);
    }

    /** type 0 received, 1 given; the row names the other side. */
    private Object giftDetail(User u, Map<String, String> p) {
        // Any type other than 0 lists gifts given.
        boolean received = num(p, "type", 0) == 0;
        List<JSONObject> rows = new ArrayList<>();
        for (Gift g : gifts) {
            if ((received ? g.to : g.from) == u.id) {
                // For received gifts the row names the giver, for given ones the receiver.
                User o = users.get(received ? g.from : g.to);
                rows.add(0, obj("title", g.title, "username", o.username, "mobile", o.mobile,
                        "createdtime", g.time / 1000, "integral", g.points));
            }
        }
        return page(rows, p, 10);
    }

    private Object pointsDetail(User u, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        for (PointsLog l : pointsLog) {
            if (l.uid == u.id) {
                rows.add(0, obj("msg", l.reason, "createdtime", l.time / 1000,
                        "integral", (l.delta > 0 ? "+" : "") + l.delta));
            }
        }
        return page(rows, p, 20);
    }

    private static JSONArray explain() {
        JSONArray list = new JSONArray();
        for (String[] qa : EXPLAIN) {
            list.add(obj("title", qa[0], "content", qa[1]));
        }
        return list;
    }

    // ---------- 存储的小工具 ----------

    /** The user named by "uid", who must have logged in. */
    private User me(Map<String, String> p) {
        // A missing uid gives -1, which matches no user; a logged-out client's uid=1 fails too,
        // since ids start at 10001.
        User u = users.get(num(p, "uid", -1));
        if (u == null || !sessions.contains(u.id)) {
            throw error("请先登录");
        }
        return u;
    }

    private Show show(Map<String, String> p, String key) {
        // key names the field holding the id, "sid" or "showid".
        Show s = shows.get(num(p, key, -1));
        if (s == null) {
            throw error("直播不存在");
        }
        return s;
    }

    /** The show "sid", which must belong to the logged-in "uid". */
    private Show ownShow(Map<String, String> p) {
        // Login is checked first, so an unknown caller hears "请先登录" before any show lookup.
        User u = me(p);
        Show s = show(p, "sid");
        if (s.createdby != u.id) {
            throw error("只能操作自己的直播");
        }
        return s;
    }

    private User userByMobile(String mobile) {
        // A linear scan; register refuses a second account per phone, so at most one user matches.
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private Apply applyOf(int uid, int sid) {
        // apply reuses records, so at most one Apply exists per user and show.
        for (Apply a : applies) {
            if (a.uid == uid && a.sid == sid) {
                return a;
            }
        }
        return null;
    }

    private List<Apply> appliesOf(int uid) {
        List<Apply> list = new ArrayList<>();
        for (Apply a : applies) {
            if (a.uid == uid) {
                // Adding at index 0 reverses the stored order, newest first.
                list.add(0, a);
            }
        }
        return list;
    }

    private Booking bookingOf(int uid, int sid) {
        for (Booking b : bookings) {
            if (b.uid == uid && b.sid == sid) {
                return b;
            }
        }
        return null;
    }

    private List<Booking> bookingsOf(int uid) {
        List<Booking> list = new ArrayList<>();
        for (Booking b : bookings) {
            if (b.uid == uid) {
                list.add(b);
            }
        }
        return list;
    }

    private int giftCount(int uid, boolean received) {
        int n = 0;
        for (Gift g : gifts) {
            // Counts gifts, not their points.
            if ((received ? g.to : g.from) == uid) {
                n++;
            }
        }
        return n;
    }

    private int unreadMsgs(int uid) {
        int n = 0;
        for (Msg m : msgs) {
            // Counts private messages for uid across all conversations.
            if (m.to == uid && !m.read) {
                n++;
            }
        }
        return n;
    }

    private int unreadSys(int uid) {
        int n = 0;
        for (SysMsg m : sysMsgs) {
            if (m.uid == uid && !m.read) {
                n++;
            }
        }
        return n;
    }

    private void sysMsg(int uid, String text) {
        SysMsg m = new SysMsg();
        // Each system message takes an id from the shared counter.
        m.id = nextId++;
        m.uid = uid;
        m.text = text;
        m.time = System.currentTimeMillis();
        sysMsgs.add(m);
    }

    private void points(User u, int delta, String reason) {
        // No lower bound here; reward checks the balance before it debits.
        u.integral += delta;
        PointsLog l = new PointsLog();
        l.uid = u.id;
        l.delta = delta;
        l.reason = reason;
        l.time = System.currentTimeMillis();
        pointsLog.add(l);
    }

    private static int prefixed(Set<String> set, String prefix) {
        int n = 0;
        for (String key : set) {
            // The prefix "uid:" counts only keys of that user.
            if (key.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    private static List<String> newestFirst(Set<String> set) {
        // A copy, so the reversal leaves the set's order alone.
        List<String> list = new ArrayList<>(set);
        Collections.reverse(list);
        return list;
    }

    /** True when "keyword" is empty or found in one of the texts. */
    private static boolean matches(Map<String, String> p, String... texts) {
        // A missing keyword is "", and every String contains "".
        String keyword = str(p, "keyword");
        for (String t : texts) {
            if (t.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    // ---------- 请求与回答的小工具 ----------

    /** One page ("p" from 1, "pagesize" or size): {hasNexPage, nexPage, list}. */
    private static JSONObject page(List<?> rows, Map<String, String> p, int size) {
        // p below 1 becomes 1; "pagesize" overrides size: with 23 rows and size 10, p=2 gives rows
        // 10 to 19 with hasNexPage true and nexPage 3, p=3 gives rows 20 to 22 with hasNexPage
        // false and nexPage 3, and p=5 gives an empty list.
        int page = Math.max(1, num(p, "p", 1));
        size = Math.max(1, num(p, "pagesize", size));
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        boolean more = to < rows.size();
        // The sublist is copied before wrapping, so the JSONArray does not view the caller's list.
        return obj("hasNexPage", more, "nexPage", more ? page + 1 : page, "list", new JSONArray(new ArrayList<Object>(rows.subList(from, to))));
    }

    private static JSONObject obj(Object... keysAndValues) {
        // Arguments alternate key and value; keys must be Strings, and the ordered JSONObject
        // keeps them in the order given.
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        // Absent fields read as "", and values are trimmed, so "  " also counts as empty.
        return v == null ? "" : v.trim();
    }

    private static int num(Map<String, String> p, String key, int absent) {
        String v = str(p, key);
        // An absent or blank field gives the caller's default, for example -1 for a required id.
        if (v.isEmpty()) {
            return absent;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            // A present but non-numeric value, such as "uid=abc", is refused with the field name
            // in the message.
            throw error("参数错误: " + key);
        }
    }

    private static String mobile(Map<String, String> p) {
        String mobile = str(p, "mobile");
        // Eleven digits beginning with 1; anything else, including a missing phone, is refused.
        if (!mobile.matches("1\\d{10}")) {
            throw error("手机号格式错误");
        }
        return mobile;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without "=" or with an empty name are skipped; a repeated name keeps its last
            // value, and URLDecoder turns "+" into a space.
            if (eq > 0) {
                try {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    // UTF-8 is always supported, so this UnsupportedEncodingException branch is
                    // not reached.
                    throw new IllegalStateException(e);
                }
            }
        }
        return p;
    }

    /** The bytes of the part named "file", or null. */
    private static byte[] multipartFile(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            // A part's headers start after the delimiter and its CRLF.
            int headStart = at + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            // A truncated body yields null, which upload refuses with "请选择图片".
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.contains("name=\"file\"")) {
                // Content runs from after the blank line to the CRLF before the next delimiter:
                // headers ending at 50 and a next delimiter at 100 give 100-2-54 = 44 bytes
                // starting at 54.
                byte[] file = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, file, 0, file.length);
                return file;
            }
            // Parts not named "file" are skipped by jumping to the next delimiter.
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until end of stream; a read of 0 bytes can only happen with an empty buffer, which
        // this one is not.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body; otherwise the exact length is
        // declared.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        // Closing the body stream completes the exchange.
        out.close();
    }
}
