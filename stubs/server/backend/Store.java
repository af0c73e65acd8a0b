// Stands in for the app's backend (URLConfig.BASE_APP_URL), which can't be had here: its
// in-memory state (users, tokens, codes, listings, comments, conversations, files) and the
// operator's seed data (seed.json beside this class).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final class User {
        String id, mobile, nickName, icon = "", authStatus = "0", realName, idCard;
        final Set<String> tokens = new HashSet<>();
        final LinkedList<String> history = new LinkedList<>();     // spread ids, newest first
        final LinkedList<String> collections = new LinkedList<>(); // spread ids, newest first
    }

    static final class Spread {
        String id, userId, title, content, address, categoryId, categoryName, contact, contactShowType,
                priceType, nowPrice, issueStatus = "1";
        JSONArray labels = new JSONArray();
        List<String> pics = new ArrayList<>();
        long issueTime, seq;
        int views;

        String cover() {
            return pics.isEmpty() ? "" : pics.get(0);
        }
    }

    static final class Comment {
        String id, spreadId, userId, text;
        long time, seq;
    }

    static final class Message {
        String id, fromId, text, link;
        long time, seq;
        boolean read;
    }

    /** A conversation about one listing between a buyer and the listing's publisher. */
    static final class Conv {
        String id, spreadId, buyerId, sellerId;
        final Set<String> hiddenFor = new HashSet<>();
        final List<Message> msgs = new ArrayList<>();

        boolean has(String userId) {
            return buyerId.equals(userId) || sellerId.equals(userId);
        }

        String other(String userId) {
            return buyerId.equals(userId) ? sellerId : buyerId;
        }
    }

    static final class Code {
        String phone, code;
        long time;
    }

    static final class FileData {
        final byte[] bytes;
        final String type;

        FileData(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> userByPhone = new HashMap<>();
    final Map<String, String> userByToken = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, Spread> spreads = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Conv> convs = new LinkedHashMap<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final Map<String, String> labelIds = new HashMap<>();      // label name -> id
    final Map<String, FileData> files = new HashMap<>();
    final JSONObject seed;
    private final SecureRandom random = new SecureRandom();
    private long seq = 1000;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/seed.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            seed = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JSONObject label : list("labels")) {
            labelIds.put(label.getString("name"), label.getString("id"));
        }
    }

    List<JSONObject> list(String seedKey) {
        return seed.getJSONArray(seedKey).toJavaList(JSONObject.class);
    }

    JSONObject category(String id) {
        for (JSONObject c : list("categories")) {
            if (c.getString("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    String labelId(String name) {
        return labelIds.computeIfAbsent(name, n -> nextId());
    }

    synchronized String nextId() {
        return String.valueOf(++seq);
    }

    synchronized long nextSeq() {
        return ++seq;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** The user whose id and token match, else null. */
    User user(String userId, String token) {
        String id = token == null ? null : userByToken.get(token);
        return id != null && id.equals(userId) ? users.get(id) : null;
    }

    String nameOf(String userId) {
        User u = users.get(userId);
        return u == null ? "用户已注销" : u.nickName;
    }

    String iconOf(String userId) {
        User u = users.get(userId);
        return u == null ? "" : u.icon;
    }

    void removeUser(User u) {
        users.remove(u.id);
        userByPhone.remove(u.mobile);
        for (String t : u.tokens) {
            userByToken.remove(t);
        }
        spreads.values().removeIf(s -> s.userId.equals(u.id));
    }
}
