// Replacement for the app's own server (which can't be had), for tests and the start command: the
// in-memory state behind ReplacementServer, seeded from seed.json. Every answer is computed here.
package com.elverix.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

class ServerState {
    static final String[] GROUP_KEYS = {"chat_id", "thumbnail", "chat_name", "country", "language", "is_adult",
            "chat_type", "app_uid", "chat_desc", "official", "category", "tag"};
    static final String[] USER_KEYS = {"app_uid", "user_id", "phone", "nickname", "avatar", "gender", "age", "birthday",
            "country", "email", "biography", "whatsapp_no", "facebook_no", "group_country", "group_language"};

    private final String baseUrl;
    private final Random random = new Random();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JSONObject> groups = new LinkedHashMap<>();
    // chat id -> member uids: getchatinfo lists them, the chat socket's joins and leaves change them
    private final Map<String, Set<Integer>> members = new HashMap<>();
    private final List<JSONObject> requests = new ArrayList<>();
    private final List<String> categories = new ArrayList<>();
    private final JSONArray categoryList = new JSONArray();
    private final JSONArray countries;
    private final JSONObject upgrade;
    private final Map<String, String> dmpIds = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final List<byte[]> logs = new ArrayList<>();
    private int nextUid;
    private int nextFile;

    ServerState(JSONObject seed, String baseUrl) throws JSONException {
        this.baseUrl = baseUrl;
        JSONObject seedFiles = seed.getJSONObject("files");
        for (Iterator<String> it = seedFiles.keys(); it.hasNext(); ) {
            String name = it.next();
            files.put("/media/" + name, Base64.getDecoder().decode(seedFiles.getString(name)));
            fileTypes.put("/media/" + name, "image/png");
        }
        for (JSONObject user : list(seed.getJSONArray("users"))) {
            user.put("avatar", url(user.optString("avatar")));
            user.put("user_id", user.getInt("app_uid"));
            users.put(user.getInt("app_uid"), user);
            nextUid = Math.max(nextUid, user.getInt("app_uid") + 1);
        }
        for (JSONObject group : list(seed.getJSONArray("groups"))) {
            group.put("thumbnail", url(group.optString("thumbnail")));
            for (JSONObject media : list(group.optJSONArray("media"))) {
                // a query like a CDN's: the app names a downloaded file after the part between the last '/' and '?'
                String mediaUrl = url((String) media.remove("file")) + "?v=1";
                media.put("media_url", mediaUrl).put("thumbnail_url", mediaUrl);
            }
            groups.put(group.getString("chat_id"), group);
            JSONArray ids = (JSONArray) group.remove("members");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                setMember(group.getString("chat_id"), ids.getInt(i), true);
            }
        }
        JSONArray friends = seed.getJSONArray("friends");
        for (int i = 0; i < friends.length(); i++) {
            friendChat(friends.getJSONArray(i).getInt(0), friends.getJSONArray(i).getInt(1));
        }
        requests.addAll(list(seed.getJSONArray("friend_requests")));
        for (JSONObject category : list(seed.getJSONArray("categories"))) {
            categories.add(category.getString("name").toLowerCase());
            categoryList.put(new JSONObject().put("id", category.getInt("id")).put("cat_name", category.getString("name"))
                    .put("thumbnail", url(category.optString("thumbnail"))));
        }
        countries = seed.getJSONArray("countries");
        upgrade = seed.getJSONObject("upgrade");
        // the package the upgrade offers: bytes of the server's own, served at the link it gives
        files.put(upgrade.getString("app_link"), ("AajaChat " + upgrade.getString("version")).getBytes());
        fileTypes.put(upgrade.getString("app_link"), "application/vnd.android.package-archive");
        upgrade.put("app_link", url(upgrade.getString("app_link")));
    }

    synchronized void setMember(String chatId, int uid, boolean member) {
        if (!members.containsKey(chatId)) members.put(chatId, new LinkedHashSet<Integer>());
        if (member) {
            members.get(chatId).add(uid);
        } else {
            members.get(chatId).remove(uid);
        }
    }

    synchronized boolean isMember(String chatId, int uid) {
        return members.containsKey(chatId) && members.get(chatId).contains(uid);
    }

    synchronized String storeFile(byte[] bytes, String contentType, String fileName) {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String path = "/media/upload" + (++nextFile) + ext;
        files.put(path, bytes);
        fileTypes.put(path, contentType != null ? contentType : "application/octet-stream");
        return baseUrl + path;
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    synchronized String fileType(String path) {
        return fileTypes.get(path);
    }

    synchronized JSONObject sendVerifyCode(Map<String, String> p) throws JSONException {
        String phone = required(p, "phone");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        return new JSONObject().put("verify_code", code);
    }

    synchronized JSONObject uploadLog(byte[] log) throws JSONException {
        if (log == null) throw new IllegalArgumentException("missing log");
        logs.add(log);
        return new JSONObject().put("size", log.length);
    }

    synchronized byte[] lastLog() {
        return logs.isEmpty() ? null : logs.get(logs.size() - 1);
    }

    synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    synchronized JSONObject userCopy(int uid) throws JSONException {
        return new JSONObject(user(uid).toString());
    }

    synchronized JSONObject login(Map<String, String> p) throws JSONException {
        String phone = required(p, "phone");
        if (!required(p, "verify_code").equals(codes.get(phone))) {
            throw new IllegalArgumentException("verify code wrong");
        }
        codes.remove(phone);
        JSONObject user = null;
        for (JSONObject u : users.values()) {
            if (phone.equals(u.getString("phone"))) user = u;
        }
        boolean created = user == null;
        if (created) {
            int uid = nextUid++;
            user = new JSONObject().put("app_uid", uid).put("user_id", uid).put("phone", phone).put("nickname", "")
                    .put("avatar", "").put("gender", 0).put("age", -1).put("birthday", "").put("country", "")
                    .put("email", "").put("biography", "").put("whatsapp_no", "").put("facebook_no", "")
                    .put("group_country", "").put("group_language", "English");
            users.put(uid, user);
        }
        return account(user).put("is_new_user", created ? 1 : 0);
    }

    synchronized JSONObject getUserInfo(Map<String, String> p) throws JSONException {
        int self = intParam(p, "app_uid");
        JSONObject other = user(intParam(p, "other_appuid"));
        JSONArray chats = new JSONArray();
        JSONObject chat = groups.get(friendChatId(self, other.getInt("app_uid")));
        if (chat != null) {
            chats.put(groupBean(chat).put("chat_name", other.getString("nickname")).put("thumbnail", other.getString("avatar")));
        }
        return new JSONObject().put("relation", chat != null ? 1 : 0).put("user", account(other)).put("chat_list", chats);
    }

    synchronized JSONObject modifyUserInfo(Map<String, String> p, String avatarUrl) throws JSONException {
        JSONObject user = user(intParam(p, "app_uid"));
        for (String key : new String[]{"phone", "nickname", "facebook_no", "whatsapp_no", "birthday", "country",
                "email", "biography"}) {
            if (p.containsKey(key)) user.put(key, p.get(key));
        }
        if (p.containsKey("gender")) user.put("gender", intParam(p, "gender"));
        if (p.containsKey("age")) user.put("age", intParam(p, "age"));
        if (avatarUrl != null) user.put("avatar", avatarUrl);
        return new JSONObject().put("thumbnail", user.getString("avatar"));
    }

    synchronized Object getFriendRequests(Map<String, String> p) throws JSONException {
        int self = intParam(p, "app_uid");
        boolean all = "1".equals(p.get("fetch_all"));
        JSONArray result = new JSONArray();
        for (int i = requests.size() - 1; i >= 0; i--) {
            JSONObject r = requests.get(i);
            if (r.getInt("to") != self || (!all && r.optBoolean("delivered"))) continue;
            r.put("delivered", true);
            JSONObject from = user(r.getInt("from"));
            result.put(new JSONObject().put("app_uid", self).put("other_appuid", r.getInt("from"))
                    .put("other_appuid_nickname", from.getString("nickname"))
                    .put("other_appuid_thumbnail", from.getString("avatar"))
                    .put("add_text", r.optString("add_text")).put("state", r.getInt("state")));
        }
        // an empty answer is "null", which FriendRequestManager leaves its list alone for
        return result.length() > 0 ? result : JSONObject.NULL;
    }

    // AddFriendActivity: app_uid asks friend_uid, who finds it in getfriendrequest
    synchronized JSONObject sendFriendRequest(Map<String, String> p) throws JSONException {
        int from = user(intParam(p, "app_uid")).getInt("app_uid");
        int to = user(intParam(p, "friend_uid")).getInt("app_uid");
        if (from == to || groups.containsKey(friendChatId(from, to))) throw new IllegalArgumentException("already friends");
        for (JSONObject r : requests) {
            if (r.getInt("from") == from && r.getInt("to") == to && r.getInt("state") == 0) {
                throw new IllegalArgumentException("request already sent");
            }
        }
        requests.add(new JSONObject().put("from", from).put("to", to).put("add_text", p.containsKey("add_text") ? p.get("add_text") : "").put("state", 0));
        return new JSONObject().put("app_uid", from).put("friend_uid", to).put("state", 0);
    }

    synchronized JSONObject modifyRequestState(Map<String, String> p) throws JSONException {
        int self = intParam(p, "app_uid");
        int other = intParam(p, "other_appuid");
        int state = intParam(p, "state");
        if (state != 1 && state != 2) throw new IllegalArgumentException("bad state " + state);
        JSONObject request = null;
        for (JSONObject r : requests) {
            if (r.getInt("to") == self && r.getInt("from") == other) request = r;
        }
        if (request == null) throw new IllegalArgumentException("no friend request from " + other);
        request.put("state", state);
        return state == 1 ? new JSONObject().put("chat_id", friendChat(self, other).getString("chat_id")) : new JSONObject();
    }

    synchronized List<JSONObject> getUserCreateChat(Map<String, String> p) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject g : listed()) {
            if (g.optInt("app_uid") == intParam(p, "app_uid") && g.optInt("chat_type") == intParam(p, "chat_type")) {
                result.add(groupBean(g));
            }
        }
        Collections.reverse(result);
        return result;
    }

    synchronized JSONObject modifyChat(Map<String, String> p, String coverUrl) throws JSONException {
        int owner = user(intParam(p, "app_uid")).getInt("app_uid");
        String chatId = required(p, "chat_id");
        JSONObject group = groups.get(chatId);
        if (group != null && group.optInt("app_uid") != owner) {
            throw new IllegalArgumentException("chat " + chatId + " belongs to another user");
        }
        if ("0".equals(p.get("status"))) {
            if (group == null) throw new IllegalArgumentException("no chat " + chatId);
            groups.remove(chatId);
            return new JSONObject().put("chat_id", chatId).put("status", 0);
        }
        if (group == null) {
            group = new JSONObject().put("chat_id", chatId).put("app_uid", owner).put("label", "new").put("tag", "new");
            groups.put(chatId, group);
        }
        for (String key : new String[]{"chat_name", "chat_desc", "country", "language"}) {
            if (p.containsKey(key)) group.put(key, p.get(key));
        }
        group.put("chat_type", intParam(p, "chat_type"));
        if (coverUrl != null) group.put("thumbnail", coverUrl);
        return groupBean(group);
    }

    synchronized List<JSONObject> getLabelChat(Map<String, String> p) throws JSONException {
        String label = required(p, "label");
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject g : listed()) {
            if (label.equalsIgnoreCase(g.optString("label")) && matches(g, p)) result.add(groupBean(g));
        }
        if ("new".equals(label)) {
            Collections.reverse(result);
        } else {
            byPeople(result);
        }
        return result;
    }

    synchronized List<JSONObject> getCategoryChat(Map<String, String> p) throws JSONException {
        String category = required(p, "category");
        if (!categories.contains(category.toLowerCase())) throw new IllegalArgumentException("no category " + category);
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject g : listed()) {
            if (category.equalsIgnoreCase(g.optString("category")) && matches(g, p)) result.add(groupBean(g));
        }
        return byPeople(result);
    }

    synchronized JSONArray getCategories() throws JSONException {
        return categoryList;
    }

    synchronized JSONObject recall() throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject g : listed()) {
            if (g.optInt("chat_type") == 0 && g.optInt("official") == 0) result.add(groupBean(g));
        }
        if (result.isEmpty()) throw new IllegalArgumentException("no group to recall");
        return byPeople(result).get(0);
    }

    synchronized JSONObject search(Map<String, String> p) throws JSONException {
        String[] words = p.containsKey("word") ? p.get("word").trim().toLowerCase().split("\\s+") : new String[0];
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> others = new ArrayList<>();
        for (JSONObject g : listed()) {
            boolean all = words.length > 0 && words[0].length() > 0;
            for (String word : words) {
                all &= g.optString("chat_name").toLowerCase().contains(word);
            }
            (all ? found : others).add(groupBean(g));
        }
        List<JSONObject> recommend = byPeople(others).subList(0, Math.min(5, others.size()));
        return new JSONObject().put("search", new JSONArray(byPeople(found))).put("recommend", new JSONArray(recommend));
    }

    synchronized JSONObject getChatInfo(Map<String, String> p) throws JSONException {
        JSONObject chat = groups.get(required(p, "chat_id"));
        if (chat == null) throw new IllegalArgumentException("no chat " + p.get("chat_id"));
        JSONArray images = new JSONArray();
        JSONArray videos = new JSONArray();
        List<JSONObject> media = list(chat.optJSONArray("media"));
        for (int i = media.size() - 1; i >= 0 && i >= media.size() - 30; i--) {
            (media.get(i).getInt("media_type") == 1 ? videos : images).put(media.get(i));
        }
        return new JSONObject().put("chat_name", chat.optString("chat_name"))
                .put("country", chat.optString("country")).put("category", chat.optString("category"))
                .put("chat_anno", chat.optString("chat_desc")).put("user_list", members(chat, 1000))
                .put("resource", new JSONObject().put("video_list", videos).put("image_list", images));
    }

    synchronized JSONObject upload(Map<String, String> p, String mediaUrl, int width, int height) throws JSONException {
        JSONObject media = new JSONObject().put("media_type", intParam(p, "media_type")).put("media_url", mediaUrl)
                .put("thumbnail_url", mediaUrl).put("width", width).put("height", height)
                .put("duration", p.containsKey("duration") ? Long.parseLong(p.get("duration")) : 0)
                .put("ts", System.currentTimeMillis());
        JSONObject chat = groups.get(p.get("chat_id"));
        if (chat != null) {
            if (!chat.has("media")) chat.put("media", new JSONArray());
            chat.getJSONArray("media").put(media);
        }
        return new JSONObject(media.toString()).put("thumbnail", mediaUrl);
    }

    synchronized JSONObject countries() throws JSONException {
        Map<String, List<JSONObject>> byLetter = new TreeMap<>();
        for (JSONObject c : list(countries)) {
            String letter = c.getString("name").substring(0, 1).toUpperCase();
            if (!byLetter.containsKey(letter)) byLetter.put(letter, new ArrayList<JSONObject>());
            byLetter.get(letter).add(c);
        }
        JSONObject result = new JSONObject();
        for (Map.Entry<String, List<JSONObject>> e : byLetter.entrySet()) {
            Collections.sort(e.getValue(), new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return a.optString("name").compareTo(b.optString("name"));
                }
            });
            result.put(e.getKey(), new JSONArray(e.getValue()));
        }
        return result;
    }

    synchronized JSONObject upgrade(Map<String, String> p) throws JSONException {
        JSONObject answer = new JSONObject(upgrade.toString());
        // UpgradeManager shows no dialog for a frequency other than 0 or 1: nothing newer to offer
        if (compareVersions(upgrade.getString("version"), p.containsKey("appver") ? p.get("appver") : "0") <= 0) {
            answer.put("frequency", -1);
        }
        return answer;
    }

    synchronized String dmpId(Map<String, String> p) {
        String utdid = new String(Base64.getMimeDecoder().decode(p.containsKey("utdid") ? p.get("utdid") : ""));
        if (!dmpIds.containsKey(utdid)) dmpIds.put(utdid, Long.toHexString(random.nextLong() & Long.MAX_VALUE));
        return dmpIds.get(utdid);
    }

    synchronized JSONObject pushCollect(Map<String, String> p) throws JSONException {
        String token = new String(Base64.getMimeDecoder().decode(required(p, "regIds")));
        pushTokens.put(String.valueOf(p.get("utdid")), token);
        return new JSONObject().put("types", p.get("types")).put("count", pushTokens.size());
    }

    private JSONObject friendChat(int a, int b) throws JSONException {
        String id = friendChatId(a, b);
        if (!groups.containsKey(id)) {
            groups.put(id, new JSONObject().put("chat_id", id).put("friend", true).put("chat_type", 2));
            setMember(id, Math.min(a, b), true);
            setMember(id, Math.max(a, b), true);
        }
        return groups.get(id);
    }

    private static String friendChatId(int a, int b) {
        return "friend_" + Math.min(a, b) + "_" + Math.max(a, b);
    }

    private List<JSONObject> listed() {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject g : groups.values()) {
            if (!g.optBoolean("friend")) result.add(g);
        }
        return result;
    }

    // an empty filter or an empty group field matches anything
    private static boolean matches(JSONObject g, Map<String, String> p) {
        for (String key : new String[]{"country", "language"}) {
            String want = p.containsKey(key) ? p.get(key) : "";
            if (!want.isEmpty() && !g.optString(key).isEmpty() && !want.equalsIgnoreCase(g.optString(key))) return false;
        }
        return true;
    }

    private static List<JSONObject> byPeople(List<JSONObject> list) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optInt("people") - a.optInt("people");
            }
        });
        return list;
    }

    private JSONObject groupBean(JSONObject g) throws JSONException {
        JSONObject bean = new JSONObject();
        for (String key : GROUP_KEYS) {
            if (g.has(key)) bean.put(key, g.get(key));
        }
        String link = g.optInt("chat_type") == 0 ? "https://chat.whatsapp.com/" : g.optInt("chat_type") == 1 ? "https://t.me/joinchat/" : null;
        if (link != null) bean.put("chat_link_1", link + g.getString("chat_id")).put("chat_link_3", link + g.getString("chat_id"));
        JSONArray members = members(g, 5);
        Set<Integer> ids = this.members.get(g.getString("chat_id"));
        return bean.put("people", ids != null ? ids.size() : g.optInt("people"))
                .put("user_list", members);
    }

    private JSONArray members(JSONObject chat, int max) throws JSONException {
        JSONArray result = new JSONArray();
        Set<Integer> ids = members.get(chat.getString("chat_id"));
        for (int uid : ids != null ? ids : Collections.<Integer>emptySet()) {
            JSONObject u = users.get(uid);
            if (u != null && result.length() < max) {
                result.put(new JSONObject().put("app_uid", u.getInt("app_uid")).put("nick_name", u.getString("nickname"))
                        .put("avatar", u.getString("avatar")));
            }
        }
        return result;
    }

    private JSONObject account(JSONObject user) throws JSONException {
        JSONObject bean = new JSONObject();
        for (String key : USER_KEYS) {
            bean.put(key, user.get(key));
        }
        // no avatar yet: leave the app's default (a local path) alone
        if (user.getString("avatar").isEmpty()) bean.remove("avatar");
        return bean;
    }

    private JSONObject user(int uid) {
        JSONObject user = users.get(uid);
        if (user == null) throw new IllegalArgumentException("no user " + uid);
        return user;
    }

    private String url(String path) {
        return path.startsWith("/") ? baseUrl + path : path;
    }

    private static String required(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("missing " + key);
        return value;
    }

    private static int intParam(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(required(p, key).trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad " + key + ": " + p.get(key));
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0,
                    i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }
}
