// Stands in for the app's backend (URLConfig.BASE_APP_URL), which can't be had here: the JSON
// calls of api/Api.java. Each takes the fields of the posted Register / VerifyCodeBody and answers
// {"code":1,"msg":"成功","content":...}, or another code with a Chinese message.
package backend;

import backend.Store.Code;
import backend.Store.Comment;
import backend.Store.Conv;
import backend.Store.Message;
import backend.Store.Spread;
import backend.Store.User;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Endpoints {

    static final String TOKEN_INVALID = "TOKEN已失效，请重新登录";

    /** A refusal: answered with its code and message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Handler {
        Object run(JSONObject in, User me);
    }

    /** NONE: no token read; GUEST: a blank token is a guest (me == null); USER: a valid token is required. */
    private enum Auth { NONE, GUEST, USER }

    private final Map<String, Auth> auths = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Store st;
    private final String baseUrl;

    Endpoints(Store st, String baseUrl) {
        this.st = st;
        this.baseUrl = baseUrl;
        on("user/getVerifyCode", Auth.NONE, this::getVerifyCode);
        on("user/register", Auth.NONE, this::register);
        on("user/cancellation", Auth.USER, (in, me) -> {
            st.removeUser(me);
            return "注销成功";
        });
        on("user/changeIcon", Auth.USER, (in, me) -> {
            me.icon = nz(in.getString("userIcon"));
            return "修改成功";
        });
        on("user/changeNickName", Auth.USER, (in, me) -> {
            me.nickName = required(in, "nickName", "请输入昵称");
            return "修改成功";
        });
        on("user/auth", Auth.USER, this::auth);
        on("user/feedback", Auth.USER, (in, me) -> {
            JSONObject f = obj("userId", me.id, "msg", required(in, "msg", "请输入反馈内容"), "time", now());
            st.feedback.add(f);
            return "提交成功";
        });
        on("spread/category", Auth.NONE, (in, me) -> obj("list", st.list("categories")));
        on("spread/labelHot", Auth.NONE, (in, me) -> obj("list", st.list("labels")));
        on("spread/page", Auth.NONE, (in, me) -> obj("banner", withUrls(st.list("banner")),
                "menu", withUrls(st.list("menu")), "bottom", st.list("bottom"), "categories", st.list("categories")));
        on("spread/release", Auth.USER, this::release);
        on("spread/record/list", Auth.GUEST, (in, me) -> listings(in, s -> true));
        on("spread/search", Auth.GUEST, (in, me) -> {
            String k = nz(in.getString("keyword")).trim().toLowerCase();
            return listings(in, s -> s.title.toLowerCase().contains(k) || s.content.toLowerCase().contains(k)
                    || s.labels.toJavaList(JSONObject.class).stream()
                    .anyMatch(l -> l.getString("name").toLowerCase().contains(k)));
        });
        on("spread/record/user/list", Auth.USER, this::userListings);
        on("spread/online", Auth.USER, (in, me) -> {
            own(in, me).issueStatus = "1";
            return "上架成功";
        });
        on("spread/offline", Auth.USER, (in, me) -> {
            own(in, me).issueStatus = "2";
            return "下架成功";
        });
        on("spread/delete", Auth.USER, (in, me) -> {
            st.spreads.remove(own(in, me).id);
            return "删除成功";
        });
        on("spread/record/detail", Auth.GUEST, this::detail);
        on("spread/record/user/his", Auth.USER, (in, me) -> idList(in, me.history));
        on("spread/collection", Auth.USER, this::collect);
        on("spread/record/collection/list", Auth.USER, (in, me) -> idList(in, me.collections));
        on("spread/comment", Auth.USER, this::comment);
        on("spread/getCommentList", Auth.GUEST, this::commentList);
        on("spread/user/info", Auth.USER, (in, me) -> {
            JSONObject u = userJson(me, null);
            u.put("collectionNum", String.valueOf(existing(me.collections).size()));
            u.put("browHisNum", String.valueOf(existing(me.history).size()));
            return u;
        });
        on("spread/message/context", Auth.USER, this::context);
        on("spread/message/send", Auth.USER, this::send);
        on("spread/message/count", Auth.USER, (in, me) -> {
            Conv c = conv(in, me, false);
            long since = in.getLongValue("obtainTime");
            return obj("count", c == null ? 0 : c.msgs.stream().filter(m -> !m.fromId.equals(me.id) && m.time >= since).count());
        });
        on("spread/message/list", Auth.USER, this::messageList);
        on("spread/message/del", Auth.USER, (in, me) -> {
            Conv c = st.convs.get(nz(in.getString("messageId")));
            if (c == null || !c.has(me.id)) {
                throw new Fail(0, "会话不存在");
            }
            c.hiddenFor.add(me.id);
            return "删除成功";
        });
    }

    private void on(String path, Auth auth, Handler handler) {
        auths.put(path, auth);
        handlers.put(path, handler);
    }

    /** The reply to a JSON call, or null when no such call exists. */
    JSONObject call(String path, JSONObject in) {
        Handler h = handlers.get(path);
        if (h == null) {
            return null;
        }
        synchronized (st) {
            try {
                User me = null;
                Auth auth = auths.get(path);
                String token = in.getString("token");
                if (auth == Auth.USER || auth == Auth.GUEST && !blank(token)) {
                    me = st.user(in.getString("userId"), token);
                    if (me == null) {
                        throw new Fail(-1, TOKEN_INVALID);
                    }
                }
                return reply(1, "成功", h.run(in, me));
            } catch (Fail f) {
                return reply(f.code, f.getMessage(), null);
            }
        }
    }

    static JSONObject reply(int code, String msg, Object content) {
        return obj("code", code, "msg", msg, "content", content);
    }

    // ---- users ----

    private Object getVerifyCode(JSONObject in, User me) {
        String phone = nz(in.getString("numberId")).trim();
        if (!phone.matches("\\d{11}")) {
            throw new Fail(0, "请输入正确的手机号");
        }
        Code c = new Code();
        c.phone = phone;
        c.code = st.randomDigits(6);
        c.time = now();
        String id = st.randomHex(8);
        st.codes.put(id, c);
        st.lastCodes.put(phone, c.code);
        System.out.println("SMS to " + phone + ": " + c.code);
        return obj("verifyCodeId", id);
    }

    private Object register(JSONObject in, User me) {
        String phone = nz(in.getString("numberId")).trim();
        Code c = st.codes.get(nz(in.getString("verifyCodeId")));
        if (c == null || !c.phone.equals(phone) || !c.code.equals(nz(in.getString("verifyCode")).trim())) {
            throw new Fail(0, "验证码错误");
        }
        st.codes.remove(in.getString("verifyCodeId"));
        if (now() - c.time > 600) {
            throw new Fail(0, "验证码已过期，请重新获取");
        }
        User u = st.users.get(nz(st.userByPhone.get(phone)));
        if (u == null) {
            u = new User();
            u.id = st.nextId();
            u.mobile = phone;
            u.nickName = "用户" + phone.substring(7);
            st.users.put(u.id, u);
            st.userByPhone.put(phone, u.id);
        }
        String token = st.randomHex(16);
        u.tokens.add(token);
        st.userByToken.put(token, u.id);
        return userJson(u, token);
    }

    private Object auth(JSONObject in, User me) {
        String name = required(in, "realName", "请输入真实姓名");
        String idCard = nz(in.getString("idCard")).trim().toUpperCase();
        if (!idCard.matches("\\d{17}[\\dX]|\\d{15}")) {
            throw new Fail(0, "身份证号格式不正确");
        }
        me.realName = name;
        me.idCard = idCard;
        me.authStatus = "1";
        return "认证成功";
    }

    private static JSONObject userJson(User u, String token) {
        JSONObject o = obj("userId", u.id, "nickName", u.nickName, "userIcon", u.icon, "authStatus", u.authStatus,
                "userStatus", "1", "userType", "1", "identity", "0", "mobile", u.mobile);
        if (token != null) {
            o.put("token", token);
        }
        return o;
    }

    // ---- listings ----

    private Object release(JSONObject in, User me) {
        Spread s = new Spread();
        s.title = required(in, "title", "请输入标题");
        s.content = required(in, "content", "请输入内容");
        JSONObject category = st.category(in.getString("categoryId"));
        if (category == null) {
            throw new Fail(0, "请选择频道");
        }
        s.id = st.nextId();
        s.seq = st.nextSeq();
        s.userId = me.id;
        s.categoryId = category.getString("id");
        s.categoryName = category.getString("name");
        s.address = nz(in.getString("address"));
        s.contact = nz(in.getString("contact"));
        s.contactShowType = nz(in.getString("contactShowType"));
        s.priceType = nz(in.getString("priceType"));
        s.nowPrice = nz(in.getString("nowPrice"));
        for (String name : strings(in, "labels")) {
            if (s.labels.stream().noneMatch(l -> ((JSONObject) l).getString("name").equals(name))) {
                s.labels.add(obj("id", st.labelId(name), "name", name));
            }
        }
        s.pics = strings(in, "imgUrls");
        String t = nz(in.getString("issueTime"));
        s.issueTime = t.matches("\\d{1,12}") ? Long.parseLong(t) : now();
        st.spreads.put(s.id, s);
        return "发布成功";
    }

    /** On-shelf listings passing the filter, in the channel when given, sorted and paged. */
    private Object listings(JSONObject in, Predicate<Spread> filter) {
        String category = nz(in.getString("categoryId"));
        List<Spread> all = st.spreads.values().stream()
                .filter(s -> "1".equals(s.issueStatus) && (category.isEmpty() || "0".equals(category) || category.equals(s.categoryId)))
                .filter(filter)
                .sorted(order(in.getString("sort")))
                .collect(Collectors.toList());
        return spreadList(page(in, all));
    }

    private static Comparator<Spread> order(String sort) {
        Comparator<Spread> newest = Comparator.comparingLong((Spread s) -> s.issueTime).thenComparingLong(s -> s.seq).reversed();
        if ("2".equals(sort)) {
            return Comparator.comparing(Endpoints::price, Comparator.nullsLast(Comparator.<BigDecimal>naturalOrder())).thenComparing(newest);
        }
        if ("3".equals(sort)) {
            return Comparator.comparingInt((Spread s) -> s.views).reversed().thenComparing(newest);
        }
        return newest;
    }

    private static BigDecimal price(Spread s) {
        try {
            return new BigDecimal(s.nowPrice.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Object userListings(JSONObject in, User me) {
        String owner = blank(in.getString("spreadUserId")) ? me.id : in.getString("spreadUserId");
        List<Spread> all = st.spreads.values().stream()
                .filter(s -> s.userId.equals(owner) && (owner.equals(me.id) || "1".equals(s.issueStatus)))
                .sorted(order("1"))
                .collect(Collectors.toList());
        return spreadList(page(in, all));
    }

    private Object idList(JSONObject in, List<String> ids) {
        return spreadList(page(in, existing(ids)));
    }

    private List<Spread> existing(List<String> ids) {
        return ids.stream().map(st.spreads::get).filter(s -> s != null).collect(Collectors.toList());
    }

    private static JSONObject spreadList(List<Spread> spreads) {
        JSONArray list = new JSONArray();
        for (Spread s : spreads) {
            list.add(obj("id", s.id, "title", s.title, "categoryName", s.categoryName, "contact", s.contact,
                    "address", s.address, "cover", s.cover(), "nowPrice", s.nowPrice, "originalPrice", "",
                    "labelList", s.labels, "issueStatus", s.issueStatus));
        }
        return obj("list", list);
    }

    private Spread spread(JSONObject in) {
        Spread s = st.spreads.get(nz(in.getString("spreadId")));
        if (s == null) {
            throw new Fail(0, "信息不存在");
        }
        return s;
    }

    private Spread own(JSONObject in, User me) {
        Spread s = spread(in);
        if (!s.userId.equals(me.id)) {
            throw new Fail(0, "无权操作");
        }
        return s;
    }

    private Object detail(JSONObject in, User me) {
        Spread s = spread(in);
        s.views++;
        if (me != null) {
            me.history.remove(s.id);
            me.history.addFirst(s.id);
        }
        long comments = st.comments.stream().filter(c -> c.spreadId.equals(s.id)).count();
        return obj("id", s.id, "title", s.title, "content", s.content, "nowPrice", s.nowPrice,
                "commentNum", String.valueOf(comments), "pics", s.pics, "spreadUserName", st.nameOf(s.userId),
                "spreadUserIcon", st.iconOf(s.userId), "contact", s.contact, "address", s.address,
                "timeShow", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(s.issueTime * 1000)),
                "labelList", s.labels, "collection", me != null && me.collections.contains(s.id));
    }

    private Object collect(JSONObject in, User me) {
        Spread s = spread(in);
        me.collections.remove(s.id);
        if ("1".equals(in.getString("isCollection"))) {
            me.collections.addFirst(s.id);
            return "收藏成功";
        }
        return "已取消收藏";
    }

    // ---- comments ----

    private Object comment(JSONObject in, User me) {
        Comment c = new Comment();
        c.spreadId = spread(in).id;
        c.text = required(in, "comment", "请输入留言内容");
        c.userId = me.id;
        c.id = st.nextId();
        c.seq = st.nextSeq();
        c.time = now();
        st.comments.add(c);
        return "留言成功";
    }

    /** Comments of one listing (guests too), or with spreadId "0" and type "1" those on the user's own listings. */
    private Object commentList(JSONObject in, User me) {
        Predicate<Comment> filter;
        if ("0".equals(in.getString("spreadId")) && "1".equals(in.getString("type"))) {
            if (me == null) {
                throw new Fail(-1, TOKEN_INVALID);
            }
            filter = c -> st.spreads.containsKey(c.spreadId) && st.spreads.get(c.spreadId).userId.equals(me.id);
        } else {
            String id = spread(in).id;
            filter = c -> c.spreadId.equals(id);
        }
        List<Comment> all = st.comments.stream().filter(filter)
                .sorted(Comparator.comparingLong((Comment c) -> c.seq).reversed()).collect(Collectors.toList());
        JSONArray list = new JSONArray();
        for (Comment c : page(in, all)) {
            list.add(obj("id", c.id, "userName", st.nameOf(c.userId), "userIcon", st.iconOf(c.userId),
                    "comment", c.text, "createTime", c.time));
        }
        return obj("list", list);
    }

    // ---- conversations ----

    /** The conversation named by messageId, else the user's one about spreadId (opened when create). */
    private Conv conv(JSONObject in, User me, boolean create) {
        String messageId = in.getString("messageId");
        if (!blank(messageId)) {
            Conv c = st.convs.get(messageId);
            if (c == null || !c.has(me.id)) {
                throw new Fail(0, "会话不存在");
            }
            return c;
        }
        Spread s = spread(in);
        if (s.userId.equals(me.id)) {
            throw new Fail(0, "不能和自己聊天");
        }
        for (Conv c : st.convs.values()) {
            if (c.spreadId.equals(s.id) && c.buyerId.equals(me.id)) {
                return c;
            }
        }
        if (!create) {
            return null;
        }
        Conv c = new Conv();
        c.id = st.nextId();
        c.spreadId = s.id;
        c.buyerId = me.id;
        c.sellerId = s.userId;
        st.convs.put(c.id, c);
        return c;
    }

    /**
     * Page 1 is the latest page, page 2 the one before, each in time order. With obtainTime set,
     * page 1 is the unread fetch (the other side's messages at or after obtainTime) and later pages
     * count back from obtainTime, which is then handed back as thisTime so no new message is skipped.
     */
    private Object context(JSONObject in, User me) {
        Conv c = conv(in, me, true);
        long since = in.getLongValue("obtainTime");
        int page = Math.max(1, in.getIntValue("page"));
        long thisTime = now();
        List<Message> list;
        if (since > 0 && page == 1) {
            list = c.msgs.stream().filter(m -> !m.fromId.equals(me.id) && m.time >= since).collect(Collectors.toList());
        } else {
            List<Message> pool = c.msgs;
            if (since > 0) {
                pool = c.msgs.stream().filter(m -> m.time <= since).collect(Collectors.toList());
                thisTime = since;
            }
            int size = size(in);
            int end = pool.size() - (page - 1) * size;
            list = end <= 0 ? Collections.<Message>emptyList() : pool.subList(Math.max(0, end - size), end);
        }
        for (Message m : c.msgs) {
            if (!m.fromId.equals(me.id)) {
                m.read = true;
            }
        }
        JSONArray chats = new JSONArray();
        for (Message m : list) {
            chats.add(obj("id", m.id, "messageSource", m.fromId.equals(me.id) ? 1 : 2, "messageMsg", m.text,
                    "messageLink", m.link, "isRead", m.read, "updateTime", m.time));
        }
        return obj("messageId", c.id, "thisTime", thisTime, "list", chats);
    }

    private Object send(JSONObject in, User me) {
        Conv c = conv(in, me, true);
        Message m = new Message();
        m.text = nz(in.getString("messageMsg"));
        m.link = nz(in.getString("messageLink"));
        if (blank(m.text) && blank(m.link)) {
            throw new Fail(0, "请输入消息内容");
        }
        m.id = st.nextId();
        m.seq = st.nextSeq();
        m.fromId = me.id;
        m.time = now();
        c.msgs.add(m);
        c.hiddenFor.clear();
        return "发送成功";
    }

    /** The user's conversations with messages, newest first; toUser* is the other party (the one MessageAdapter shows). */
    private Object messageList(JSONObject in, User me) {
        List<Conv> mine = st.convs.values().stream()
                .filter(c -> c.has(me.id) && !c.hiddenFor.contains(me.id) && !c.msgs.isEmpty())
                .sorted(Comparator.comparingLong((Conv c) -> c.msgs.get(c.msgs.size() - 1).seq).reversed())
                .collect(Collectors.toList());
        JSONArray list = new JSONArray();
        for (Conv c : page(in, mine)) {
            Message last = c.msgs.get(c.msgs.size() - 1);
            Spread s = st.spreads.get(c.spreadId);
            String other = c.other(me.id);
            list.add(obj("messageId", c.id, "spreadId", c.spreadId, "spreadCover", s == null ? "" : s.cover(),
                    "updateTime", String.valueOf(last.time),
                    "lastMessage", obj("id", last.id, "messageMsg", last.text, "messageLink", last.link,
                            "updateTime", last.time, "read", last.read ? "1" : "0"),
                    "formUserId", me.id, "formUserName", me.nickName, "formUserIcon", me.icon,
                    "toUserId", other, "toUserName", st.nameOf(other), "toUserIcon", st.iconOf(other),
                    "count", c.msgs.stream().filter(m -> !m.fromId.equals(me.id) && !m.read).count()));
        }
        return obj("list", list);
    }

    // ---- helpers ----

    private JSONArray withUrls(List<JSONObject> items) {
        JSONArray out = new JSONArray();
        for (JSONObject o : items) {
            JSONObject copy = new JSONObject(true);
            copy.putAll(o);
            String url = o.getString("imageUrl");
            if (url != null && !url.startsWith("http")) {
                copy.put("imageUrl", baseUrl + url);
            }
            out.add(copy);
        }
        return out;
    }

    private static <T> List<T> page(JSONObject in, List<T> all) {
        int size = size(in);
        int from = (Math.max(1, in.getIntValue("page")) - 1) * size;
        return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static int size(JSONObject in) {
        int size = in.getIntValue("size");
        return size > 0 ? size : 10;
    }

    private static List<String> strings(JSONObject in, String key) {
        List<String> out = new ArrayList<>();
        JSONArray a = in.getJSONArray(key);
        if (a != null) {
            for (Object o : a) {
                if (o != null && !blank(o.toString())) {
                    out.add(o.toString().trim());
                }
            }
        }
        return out;
    }

    private static String required(JSONObject in, String key, String msg) {
        String v = nz(in.getString(key)).trim();
        if (v.isEmpty()) {
            throw new Fail(0, msg);
        }
        return v;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
