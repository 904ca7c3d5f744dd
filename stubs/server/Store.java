// Backend stand-in: the in-memory state of what users do (accounts, posts, comments, marks, energy, messages).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;

/**
 * Shared state of all areas. The server calls every handler while holding this object's lock,
 * so handlers may read and change it freely.
 */
public final class Store {

    /** An account. gender is "0", "1" or "2" as the app sends it. */
    public static final class User {
        public long id;
        public String phone = "", token, nickname, avatar = "", gender = "0", location = "", birthday = "", signature = "";
        /** Energy ("yuanqiCoin") and coin ("dodaCoin") balances. */
        public long energy, coin;
        public boolean gotGift;
        /** Task reports by type ("share", "play", ...) as counted from POST /app/task/{type}. */
        public final Map<String, Integer> taskCounts = new HashMap<>();
        /** Task types whose energy was claimed (POST /app/task/energy/{type}). */
        public final Map<String, Integer> taskClaims = new HashMap<>();
        /** Days (yyyy-MM-dd) of sign-in. */
        public final List<String> signins = new ArrayList<>();
    }

    /**
     * A user's mark on a target: a praise, a collection, a follow or a footprint. kind names the
     * target ("game", "post", "comment", "reply", "tour", "user", "topic"); target is its id as text.
     */
    public static final class Mark {
        public final String kind, target;
        public final long userId;
        public long time = System.currentTimeMillis();

        Mark(String kind, String target, long userId) {
            this.kind = kind;
            this.target = target;
            this.userId = userId;
        }
    }

    /** One change of a user's energy or coin balance. */
    public static final class Energy {
        public long userId, amount, time = System.currentTimeMillis();
        /** "energy" or "coin". */
        public String unit;
        public String title;
    }

    /** A message to a user: type "sys" (system notice: NoticeMsg.DataBean) or "itr" (interaction: UserMsg.DataBean); body is that JSON without id and time, which the lists add. */
    public static final class Msg {
        public long id, userId, time = System.currentTimeMillis();
        public String type;
        public JsonObject body;
    }

    /**
     * How a stored post looks in the app's post lists (PostList.DataBean) for a viewer (may be null).
     * The square area sets it; the mine area's /app/myPost lists use it.
     */
    public BiFunction<JsonObject, User, JsonObject> postView = (p, viewer) -> p;
    /**
     * How a topic (by id) looks in topic lists (SearchResultTopic.DataBean: id, avgUrl, topicName,
     * follow, talkCount, viewCount) for a viewer. The topic area sets it; /app/follow/topic uses it.
     */
    public BiFunction<String, User, JsonObject> topicView = (id, viewer) -> {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    };

    private final AtomicLong ids = new AtomicLong(1000);

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, User> tokens = new HashMap<>();
    /** Phone → the last SMS code sent to it. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Posts by id, newest last: {id, userId, title, content, time, topicNames, topicIds,
     * pictures:[{picUrl,sequence}], scanCount}; {@link #postView} renders them for the app.
     */
    public final Map<Long, JsonObject> posts = new LinkedHashMap<>();
    /**
     * First-level comments by id (on posts, games, tours). Each holds at least id, kind ("game",
     * "post", "tour"), targetId, userId, content, time; the area owning the kind shapes its output.
     * Praises of comments are marks of kind "comment" in {@link #praises} (ids are unique across kinds).
     */
    public final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    /**
     * Second-level comments (replies) by id. Each holds at least id, commentId, userId,
     * repliedUserId (0 = none), content, time. Their praises are marks of kind "reply".
     */
    public final Map<Long, JsonObject> replies = new LinkedHashMap<>();
    public final List<Mark> praises = new ArrayList<>();
    public final List<Mark> collections = new ArrayList<>();
    /** kind "user" (target = followed user's id) or "topic". */
    public final List<Mark> follows = new ArrayList<>();
    /** Games played ("game") and posts viewed ("post"). */
    public final List<Mark> footprints = new ArrayList<>();
    public final List<Mark> shares = new ArrayList<>();
    public final List<Energy> energyLog = new ArrayList<>();
    public final List<Msg> messages = new ArrayList<>();
    /** Feedback texts and behaviour beacons, as received. */
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<Map<String, String>> behaviors = new ArrayList<>();
    /** Uploaded images by id, served at /upload/{id}. */
    public final Map<Long, byte[]> images = new HashMap<>();
    /**
     * Topics by id: those of data.json's "topics" (copied in at start) and those a post's tags
     * create. Each holds id, topicName, topicType (0 work, 1 role, 2 made by users), avgUrl,
     * backUrl, iconUrls, topicContent, hideNavigationBar, viewCount, recommend; the app's shape
     * (with follow, talkCount) comes from TopicApi.card.
     */
    public final Map<Long, JsonObject> topics = new LinkedHashMap<>();
    /** Tours (scene photos) by id: id, userId, cartoonName, cartoonImage, photoName, photoImage, photoTime, time. */
    public final Map<Long, JsonObject> tours = new LinkedHashMap<>();
    /** A user's topic searches, newest first (GET /app/search/topicLog). */
    public final Map<Long, List<String>> searchLogs = new HashMap<>();

    public long nextId() {
        return ids.incrementAndGet();
    }

    public Mark find(List<Mark> list, String kind, Object target, long userId) {
        for (Mark m : list)
            if (m.userId == userId && m.kind.equals(kind) && m.target.equals(String.valueOf(target))) return m;
        return null;
    }

    public boolean has(List<Mark> list, String kind, Object target, long userId) {
        return find(list, kind, target, userId) != null;
    }

    /** Adds the mark unless present; true when added. */
    public boolean add(List<Mark> list, String kind, Object target, long userId) {
        if (has(list, kind, target, userId)) return false;
        list.add(new Mark(kind, String.valueOf(target), userId));
        return true;
    }

    /** Adds the mark, or moves it to the newest end with a new time (for footprints). */
    public void touch(List<Mark> list, String kind, Object target, long userId) {
        Mark m = find(list, kind, target, userId);
        if (m != null) list.remove(m);
        list.add(new Mark(kind, String.valueOf(target), userId));
    }

    /** Removes the mark; true when it was there. */
    public boolean remove(List<Mark> list, String kind, Object target, long userId) {
        return list.remove(find(list, kind, target, userId));
    }

    public int count(List<Mark> list, String kind, Object target) {
        int n = 0;
        for (Mark m : list) if (m.kind.equals(kind) && m.target.equals(String.valueOf(target))) n++;
        return n;
    }

    /** A user's marks of one kind, newest first. */
    public List<Mark> of(List<Mark> list, long userId, String kind) {
        List<Mark> out = new ArrayList<>();
        for (Mark m : list) if (m.userId == userId && m.kind.equals(kind)) out.add(0, m);
        return out;
    }

    /** Users who marked a target (e.g. followers of a user), newest first. */
    public List<Mark> on(List<Mark> list, String kind, Object target) {
        List<Mark> out = new ArrayList<>();
        for (Mark m : list) if (m.kind.equals(kind) && m.target.equals(String.valueOf(target))) out.add(0, m);
        return out;
    }

    /** Changes a balance and logs it; an overdraft is an error envelope. */
    public void credit(User u, String unit, long amount, String title) {
        long now = "coin".equals(unit) ? u.coin : u.energy;
        if (now + amount < 0) throw StandInServer.fail(400, "coin".equals(unit) ? "哆哒币不足" : "能量不足");
        if ("coin".equals(unit)) u.coin += amount;
        else u.energy += amount;
        Energy e = new Energy();
        e.userId = u.id;
        e.amount = amount;
        e.unit = unit;
        e.title = title;
        energyLog.add(e);
    }

    /** Sends a message to a user. type "sys" or "itr". */
    public Msg message(long userId, String type, JsonObject body) {
        Msg m = new Msg();
        m.id = nextId();
        m.userId = userId;
        m.type = type;
        m.body = body;
        messages.add(m);
        return m;
    }

    /** The user card the lists read: {id, avatar, nickname, signature}. */
    public JsonObject card(User u) {
        JsonObject o = new JsonObject();
        if (u == null) return o;
        o.addProperty("id", u.id);
        o.addProperty("avatar", u.avatar);
        o.addProperty("nickname", u.nickname);
        o.addProperty("signature", u.signature);
        return o;
    }

    public User user(long id) {
        return users.get(id);
    }

    /** The first-level comments of one target (kind "game", "post" or "tour"), newest first. */
    public List<JsonObject> commentsOf(String kind, Object target) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments.values())
            if (kind.equals(str(c, "kind")) && str(c, "targetId").equals(String.valueOf(target))) out.add(0, c);
        return out;
    }

    /** Pictures as sent ([{picUrl, sequence}]), those with a picUrl, as [{picUrl, sequence}] in sequence order. */
    public static JsonArray pictures(JsonElement e) {
        JsonArray out = new JsonArray();
        if (e == null || !e.isJsonArray()) return out;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) {
            if (!x.isJsonObject() || str(x.getAsJsonObject(), "picUrl").isEmpty()) continue;
            JsonObject pic = new JsonObject();
            pic.addProperty("picUrl", str(x.getAsJsonObject(), "picUrl"));
            pic.addProperty("sequence", x.getAsJsonObject().has("sequence") ? x.getAsJsonObject().get("sequence").getAsInt() : list.size());
            list.add(pic);
        }
        list.sort(Comparator.comparingInt(pic -> pic.get("sequence").getAsInt()));
        list.forEach(out::add);
        return out;
    }

    /** A text field of a stored object; "" when missing or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** One page of a list: index is 1-based, as the app sends "index" and "pageSize". */
    public static <T> List<T> page(List<T> all, StandInServer.Req r) {
        int size = Math.max(1, r.i("pageSize", 10));
        int index = Math.max(1, r.i("index", 1));
        int from = Math.min(all.size(), (index - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
