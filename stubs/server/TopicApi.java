// Backend stand-in: the topic area's endpoints of the app's HTTP API (topics, topic search, tours).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Topics come from data.json's "topics" (their id and starting viewCount kept) and from the tags
 * of published posts; their counts are computed: talkCount = live posts carrying the topic,
 * viewCount = starting count + topic page views, heat =
 * viewCount + 10 talkCount + 5 followers. Tours are what users publish, with likes
 * (praises "tour"), favourites (collections "tour") and comments (comments of kind "tour").
 */
final class TopicApi {
    private TopicApi() {
    }

    static void register(StandInServer s) {
        Store st = s.store;
        JsonArray seed = s.data != null && s.data.has("topics") ? s.data.getAsJsonArray("topics") : new JsonArray();
        for (JsonElement e : seed) add(s, e.getAsJsonObject().deepCopy());
        st.topicView = (id, viewer) -> {
            JsonObject t = st.topics.get(Long.parseLong(id));
            return t == null ? null : card(s, t, viewer);
        };

        // Recommended tags of the square: staff picks first, then the rest by heat.
        s.route("GET", "/app/topic/recommend", r -> {
            List<JsonObject> all = sorted(st);
            all.sort(Comparator.comparing(t -> !bool(t, "recommend")));
            return cards(s, Store.page(all, r), r.user);
        });
        // The topic picker: hot topics and the user's topic history.
        s.route("GET", "/app/topic/list", r -> {
            JsonObject o = new JsonObject();
            o.add("hotTopic", cards(s, Store.page(sorted(st), r), r.user));
            Store.User u = r.user != null ? r.user : st.user(r.l("userId", 0));
            o.add("topicSearchLog", names(u == null ? new ArrayList<>() : log(st, u), 10));
            return o;
        });
        // Picker search as one types: matching topics, and topic=1 when the text is a new name.
        s.route("GET", "/app/topic/checkTopic", r -> {
            String name = r.s("topicName", "").trim();
            JsonObject o = new JsonObject();
            o.addProperty("topic", !name.isEmpty() && byName(st, name) == null ? 1 : 0);
            o.add("listTopic", cards(s, name.isEmpty() ? new ArrayList<>() : limit(matching(st, name), 20), r.user));
            return o;
        });
        // Topic details; each read counts as a view.
        s.route("GET", "/app/topic", r -> {
            JsonObject t = r.s("topicName") != null ? byName(st, r.s("topicName").trim()) : st.topics.get(r.l("topicId", r.l("id", 0)));
            if (t == null) throw StandInServer.fail(404, "话题不存在");
            t.addProperty("viewCount", t.get("viewCount").getAsLong() + 1);
            return card(s, t, r.user);
        });
        // The app sends "topic/follow//{id}" (a double slash).
        s.route("POST", "/app/topic/follow/+(\\d+)", r -> follow(s, r, true));
        s.route("DELETE", "/app/topic/(\\d+)/follow", r -> follow(s, r, false));
        // Popularity ranking of works (topicType 0) or roles (1), with last week's dates.
        s.route("GET", "/app/search/hotTopic", r -> {
            int type = r.i("topicType", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : sorted(st)) if (t.get("topicType").getAsInt() == type) list.add(t);
            JsonArray out = cards(s, Store.page(list, r), r.user);
            for (JsonElement e : out) e.getAsJsonObject().addProperty("timeString", lastWeek());
            return out;
        });
        // Topic search; the first page of a search goes into the user's search log.
        s.route("GET", "/app/search/topic", r -> {
            String name = r.s("topicName", "").trim();
            if (r.user != null && !name.isEmpty() && r.i("index", 1) <= 1) {
                List<String> log = log(st, r.user);
                log.remove(name);
                log.add(0, name);
                while (log.size() > 20) log.remove(20);
            }
            return cards(s, Store.page(name.isEmpty() ? sorted(st) : matching(st, name), r), r.user);
        });
        s.route("GET", "/app/search/topicLog", r -> names(r.user == null ? new ArrayList<>() : log(st, r.user), 10));

        // Tours.
        s.route("POST", "/web/tour/add", r -> {
            Store.User me = r.me();
            JsonObject t = new JsonObject();
            long id = st.nextId();
            t.addProperty("id", id);
            t.addProperty("userId", me.id);
            for (String k : new String[]{"cartoonName", "photoName", "cartoonImage", "photoImage"}) t.addProperty(k, r.need(k));
            t.addProperty("time", System.currentTimeMillis());
            t.addProperty("photoTime", r.l("photoTime", System.currentTimeMillis()));
            st.tours.put(id, t);
            return tour(s, t, me);
        });
        s.route("POST", "/web/tour/list", r -> {
            List<JsonObject> list = new ArrayList<>(st.tours.values());
            list.sort(Comparator.comparingLong((JsonObject t) -> t.get("time").getAsLong()).reversed());
            if (r.i("orderType", 1) == 1) list.sort(Comparator.comparingInt((JsonObject t) -> -tourHeat(st, t)));
            return tours(s, Store.page(list, r), r.user);
        });
        s.route("POST", "/web/tour/favorites", r -> {
            Store.User me = r.me();
            List<JsonObject> list = new ArrayList<>();
            for (Store.Mark m : st.of(st.collections, me.id, "tour")) {
                JsonObject t = st.tours.get(Long.parseLong(m.target));
                if (t != null) list.add(t);
            }
            return tours(s, Store.page(list, r), me);
        });
        s.route("POST", "/web/tour/get", r -> tour(s, tourOf(st, r.s("id")), r.user));
        s.route("POST", "/web/tour/like", r -> {
            JsonObject t = tourOf(st, r.s("id"));
            st.add(st.praises, "tour", t.get("id").getAsLong(), r.me().id);
            return tour(s, t, r.user);
        });
        s.route("POST", "/web/tour/favorite", r -> {
            JsonObject t = tourOf(st, r.s("id"));
            st.add(st.collections, "tour", t.get("id").getAsLong(), r.me().id);
            return tour(s, t, r.user);
        });
        s.route("POST", "/web/tour/favorite/cancel", r -> {
            JsonObject t = tourOf(st, r.s("id"));
            st.remove(st.collections, "tour", t.get("id").getAsLong(), r.me().id);
            return tour(s, t, r.user);
        });
        s.route("POST", "/web/tour/comment/list", r -> {
            long id = tourOf(st, r.s("tourId", r.s("id"))).get("id").getAsLong();
            List<JsonObject> list = st.commentsOf("tour", id);
            JsonArray out = new JsonArray();
            for (JsonObject c : Store.page(list, r)) out.add(tourComment(st, c));
            return out;
        });
        s.route("POST", "/web/tour/comment/add", r -> {
            Store.User me = r.me();
            long id = tourOf(st, r.s("tourId", r.s("id"))).get("id").getAsLong();
            JsonObject c = new JsonObject();
            c.addProperty("id", st.nextId());
            c.addProperty("kind", "tour");
            c.addProperty("targetId", id);
            c.addProperty("userId", me.id);
            c.addProperty("content", r.need("content"));
            c.addProperty("time", System.currentTimeMillis());
            st.comments.put(c.get("id").getAsLong(), c);
            return tourComment(st, c);
        });
    }

    // ---- topics ----

    /** Puts a topic into the store with every field the app reads, and returns it. */
    static JsonObject add(StandInServer s, JsonObject t) {
        long id = t.has("id") ? t.get("id").getAsLong() : s.store.nextId();
        t.addProperty("id", id);
        def(t, "topicType", 2);
        def(t, "avgUrl", s.staticUrl("topic-" + id));
        def(t, "backUrl", t.get("avgUrl").getAsString());
        if (!t.has("iconUrls")) t.add("iconUrls", new JsonArray());
        def(t, "topicContent", "");
        def(t, "hideNavigationBar", false);
        def(t, "recommend", false);
        def(t, "viewCount", 0);
        t.addProperty("time", System.currentTimeMillis());
        s.store.topics.put(id, t);
        return t;
    }

    /** The topic of that name, made by users (topicType 2) when new; picUrl, if any, is its picture. */
    static JsonObject ensure(StandInServer s, String name, String picUrl) {
        JsonObject t = byName(s.store, name);
        if (t != null) return t;
        t = new JsonObject();
        t.addProperty("topicName", name);
        if (picUrl != null) t.addProperty("avgUrl", picUrl);
        return add(s, t);
    }

    static JsonObject byName(Store st, String name) {
        for (JsonObject t : st.topics.values()) if (t.get("topicName").getAsString().equals(name)) return t;
        return null;
    }

    static int talkCount(Store st, long topicId) {
        int n = 0;
        for (JsonObject p : st.posts.values()) if (SquareApi.topicIds(p).contains(topicId)) n++;
        return n;
    }

    static long heat(Store st, JsonObject t) {
        long id = t.get("id").getAsLong();
        return t.get("viewCount").getAsLong() + 10L * talkCount(st, id) + 5L * st.count(st.follows, "topic", id);
    }

    /** The topic as the app reads it: the stored fields plus follow (0/1) and talkCount. */
    static JsonObject card(StandInServer s, JsonObject t, Store.User viewer) {
        JsonObject o = t.deepCopy();
        long id = t.get("id").getAsLong();
        o.remove("recommend");
        o.addProperty("follow", viewer != null && s.store.has(s.store.follows, "topic", id, viewer.id) ? 1 : 0);
        o.addProperty("talkCount", talkCount(s.store, id));
        return o;
    }

    private static JsonArray cards(StandInServer s, List<JsonObject> list, Store.User viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject t : list) a.add(card(s, t, viewer));
        return a;
    }

    /** All topics, hottest first (ties: newest first). */
    private static List<JsonObject> sorted(Store st) {
        List<JsonObject> all = new ArrayList<>(st.topics.values());
        all.sort(Comparator.comparingLong((JsonObject t) -> -heat(st, t)).thenComparingLong(t -> -t.get("id").getAsLong()));
        return all;
    }

    private static List<JsonObject> matching(Store st, String name) {
        List<JsonObject> out = new ArrayList<>();
        String k = name.toLowerCase();
        for (JsonObject t : sorted(st)) if (t.get("topicName").getAsString().toLowerCase().contains(k)) out.add(t);
        return out;
    }

    private static Object follow(StandInServer s, StandInServer.Req r, boolean on) {
        Store.User me = r.me();
        long id = Long.parseLong(r.g[1]);
        if (!s.store.topics.containsKey(id)) throw StandInServer.fail(404, "话题不存在");
        if (on) s.store.add(s.store.follows, "topic", id, me.id);
        else s.store.remove(s.store.follows, "topic", id, me.id);
        return card(s, s.store.topics.get(id), me);
    }

    private static List<String> log(Store st, Store.User u) {
        return st.searchLogs.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    private static JsonArray names(List<String> list, int max) {
        JsonArray a = new JsonArray();
        for (String n : limit(list, max)) {
            JsonObject o = new JsonObject();
            o.addProperty("topicName", n);
            a.add(o);
        }
        return a;
    }

    /** Last calendar week, Monday to Sunday, as "MM.dd,MM.dd". */
    private static String lastWeek() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7) - 7);
        SimpleDateFormat f = new SimpleDateFormat("MM.dd");
        Date mon = c.getTime();
        c.add(Calendar.DAY_OF_MONTH, 6);
        return f.format(mon) + "," + f.format(c.getTime());
    }

    // ---- tours ----

    private static JsonObject tourOf(Store st, String id) {
        JsonObject t = null;
        try {
            t = st.tours.get(Long.parseLong(id.trim()));
        } catch (Exception ignored) {
            // not a number: no such tour
        }
        if (t == null) throw StandInServer.fail(404, "内容不存在");
        return t;
    }

    private static int tourHeat(Store st, JsonObject t) {
        long id = t.get("id").getAsLong();
        return st.count(st.praises, "tour", id) + st.count(st.collections, "tour", id) + st.commentsOf("tour", id).size();
    }

    /** A tour as the list and the detail read it. */
    private static JsonObject tour(StandInServer s, JsonObject t, Store.User viewer) {
        Store st = s.store;
        long id = t.get("id").getAsLong();
        JsonObject o = t.deepCopy();
        o.remove("userId");
        o.add("user", SquareApi.user(st, t.get("userId").getAsLong()));
        o.addProperty("favourCount", st.count(st.praises, "tour", id));
        o.addProperty("favoriteCount", st.count(st.collections, "tour", id));
        o.addProperty("commentCount", st.commentsOf("tour", id).size());
        o.addProperty("favour", viewer != null && st.has(st.praises, "tour", id, viewer.id));
        o.addProperty("favorite", viewer != null && st.has(st.collections, "tour", id, viewer.id));
        return o;
    }

    private static JsonArray tours(StandInServer s, List<JsonObject> list, Store.User viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject t : list) a.add(tour(s, t, viewer));
        return a;
    }

    private static JsonObject tourComment(Store st, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsLong());
        o.add("user", SquareApi.user(st, c.get("userId").getAsLong()));
        o.addProperty("content", c.get("content").getAsString());
        o.addProperty("time", c.get("time").getAsLong());
        return o;
    }

    // ---- small helpers ----

    private static <T> List<T> limit(List<T> l, int n) {
        return new ArrayList<>(l.subList(0, Math.min(n, l.size())));
    }

    private static boolean bool(JsonObject o, String k) {
        return o.has(k) && o.get(k).getAsBoolean();
    }

    private static void def(JsonObject o, String k, Object v) {
        if (o.has(k) && !o.get(k).isJsonNull()) return;
        if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, String.valueOf(v));
    }
}
