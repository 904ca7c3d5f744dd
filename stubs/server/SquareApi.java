// Backend stand-in: the square area's endpoints of the app's HTTP API (posts, comments, replies, user follows).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.Store.str;

/**
 * Posts live in Store.posts as {id, userId, title, content, time, topicNames, topicIds,
 * pictures:[{picUrl,sequence}], scanCount}; their comments in Store.comments (kind "post",
 * targetId = postId) and replies in Store.replies. Counts are computed from the marks: praises
 * "post"/"comment"/"reply", collections "post", shares "post" (one mark per share), footprints
 * "post". A post is elite ("enlighten") once it has data.json's eliteFavours praises (default 3).
 * {@link #post} renders a post the way every list and the detail read it.
 */
final class SquareApi {
    private SquareApi() {
    }

    private static final Pattern TAG = Pattern.compile("#([^#\\n]{1,30})#");

    static void register(StandInServer s) {
        Store st = s.store;
        st.postView = (p, viewer) -> post(s, p, viewer);

        // Recommended feed: every post, ranked by interactions with a time decay.
        s.route("GET", "/app/recommendPost", r -> {
            List<JsonObject> list = byTime(st);
            long now = System.currentTimeMillis();
            list.sort(Comparator.comparingDouble(p -> -(1 + heat(st, p)) / Math.pow((now - p.get("time").getAsLong()) / 3600000.0 + 2, 1.5)));
            return posts(s, Store.page(list, r), r.user);
        });
        // type 1: keyword search; type 2: a topic's posts (topicType 1 hot, 2 elite, 3 all);
        // type 3: posts of the users and topics the user follows (signed in only).
        s.route("GET", "/app/post", r -> {
            int type = r.i("type", 3);
            List<JsonObject> list = new ArrayList<>();
            if (type == 1) {
                String k = r.s("keyword", "").trim().toLowerCase();
                for (JsonObject p : byTime(st))
                    if ((str(p, "title") + "\n" + str(p, "content") + "\n" + p.get("topicNames")).toLowerCase().contains(k)) list.add(p);
            } else if (type == 2) {
                long topicId = r.l("topicId", 0);
                int topicType = r.i("topicType", 3);
                for (JsonObject p : byTime(st))
                    if (topicIds(p).contains(topicId) && (topicType != 2 || elite(s, p))) list.add(p);
                if (topicType == 1) list.sort(Comparator.comparingLong(p -> -heat(st, p)));
            } else {
                long me = r.me().id;
                for (JsonObject p : byTime(st)) {
                    boolean hit = st.has(st.follows, "user", p.get("userId").getAsLong(), me);
                    for (long t : topicIds(p)) hit |= st.has(st.follows, "topic", t, me);
                    if (hit) list.add(p);
                }
            }
            return posts(s, Store.page(list, r), r.user);
        });
        // Post details; each read counts as a view and leaves a footprint.
        s.route("GET", "/app/post/(\\d+)", r -> {
            JsonObject p = postOf(st, r.g[1]);
            p.addProperty("scanCount", p.get("scanCount").getAsLong() + 1);
            if (r.user != null) st.touch(st.footprints, "post", p.get("id").getAsLong(), r.user.id);
            return post(s, p, r.user);
        });
        // Publish: {title, content, topicNames, pictures:[{picUrl,sequence}]}.
        s.route("POST", "/app/post", r -> {
            Store.User me = r.me();
            JsonArray pics = Store.pictures(r.json.get("pictures"));
            String title = r.s("title", "").trim(), content = r.s("content", "").trim();
            if (content.isEmpty() && pics.size() == 0) throw StandInServer.fail(400, "请输入内容或添加图片");
            if (title.length() > 25 || content.length() > 3000) throw StandInServer.fail(400, "字数已超限制");
            Set<String> names = new LinkedHashSet<>();
            JsonElement tn = r.json.get("topicNames");
            if (tn != null && tn.isJsonArray()) for (JsonElement e : tn.getAsJsonArray()) names.add(e.getAsString().replace("#", "").trim());
            Matcher m = TAG.matcher(content);
            while (m.find()) names.add(m.group(1).trim());
            names.remove("");
            if (names.size() > 5) throw StandInServer.fail(400, "最多添加五个话题哦");
            String cover = pics.size() > 0 ? pics.get(0).getAsJsonObject().get("picUrl").getAsString() : null;
            JsonArray topicNames = new JsonArray(), ids = new JsonArray();
            for (String n : names) {
                JsonObject t = TopicApi.ensure(s, n, cover);
                topicNames.add(n);
                ids.add(t.get("id").getAsLong());
            }
            JsonObject p = new JsonObject();
            long id = st.nextId();
            p.addProperty("id", id);
            p.addProperty("userId", me.id);
            p.addProperty("title", title);
            p.addProperty("content", content);
            p.addProperty("time", System.currentTimeMillis());
            p.add("topicNames", topicNames);
            p.add("topicIds", ids);
            p.add("pictures", pics);
            p.addProperty("scanCount", 0);
            st.posts.put(id, p);
            return post(s, p, me);
        });
        // {postId, type}: 1 praise, 2 collect (both once per user), 3 share (every share counts).
        s.route("POST", "/app/postOperate", r -> {
            Store.User me = r.me();
            JsonObject p = postOf(st, r.need("postId"));
            long id = p.get("id").getAsLong();
            switch (r.i("type", 0)) {
                case 1: st.add(st.praises, "post", id, me.id); break;
                case 2: st.add(st.collections, "post", id, me.id); break;
                case 3: st.shares.add(new Store.Mark("post", String.valueOf(id), me.id)); break;
                default: throw StandInServer.fail(400, "type 只能是 1、2、3");
            }
            return post(s, p, me);
        });
        // Only the author deletes; the post's comments, replies and marks go with it.
        s.route("POST", "/app/deletePost/(\\d+)", r -> {
            Store.User me = r.me();
            JsonObject p = postOf(st, r.g[1]);
            if (p.get("userId").getAsLong() != me.id) throw StandInServer.fail(403, "只能删除自己的帖子");
            long id = p.get("id").getAsLong();
            st.posts.remove(id);
            for (JsonObject c : st.commentsOf("post", id)) {
                st.comments.remove(c.get("id").getAsLong());
                st.replies.values().removeIf(x -> x.get("commentId").getAsLong() == c.get("id").getAsLong());
            }
            for (List<Store.Mark> l : List.of(st.praises, st.collections, st.shares, st.footprints))
                l.removeIf(mk -> mk.kind.equals("post") && mk.target.equals(String.valueOf(id)));
            return id;
        });

        // First-level comments of a post: orderType 1 by praises, else newest first.
        s.route("GET", "/app/comments", r -> {
            List<JsonObject> list = st.commentsOf("post", postOf(st, r.need("postId")).get("id").getAsLong());
            if (r.i("orderType", 1) == 1) list.sort(Comparator.comparingInt(c -> -st.count(st.praises, "comment", c.get("id").getAsLong())));
            JsonArray out = new JsonArray();
            for (JsonObject c : Store.page(list, r)) out.add(comment(st, c, r.user));
            return out;
        });
        // Replies of a comment: orderType 1 by praises, else newest first.
        s.route("GET", "/app/commentDoubles", r -> {
            List<JsonObject> list = replies(st, r.l("commentId", 0));
            java.util.Collections.reverse(list);
            if (r.i("orderType", 0) == 1) list.sort(Comparator.comparingInt(x -> -st.count(st.praises, "reply", x.get("id").getAsLong())));
            JsonArray out = new JsonArray();
            for (JsonObject x : Store.page(list, r)) out.add(reply(st, x, r.user));
            return out;
        });
        // {content, postId, pictures}.
        s.route("POST", "/app/firstComment", r -> {
            Store.User me = r.me();
            JsonObject p = postOf(st, r.need("postId"));
            JsonObject c = body(st, r, me);
            c.addProperty("kind", "post");
            c.addProperty("targetId", p.get("id").getAsLong());
            c.addProperty("postId", p.get("id").getAsLong());
            st.comments.put(c.get("id").getAsLong(), c);
            return comment(st, c, me);
        });
        // {content, commentId, type 0|1, repliesUser:{id} (type 1), pictures}.
        s.route("POST", "/app/secondComment", r -> {
            Store.User me = r.me();
            JsonObject c = st.comments.get(r.l("commentId", 0));
            if (c == null) throw StandInServer.fail(404, "评论不存在");
            JsonObject x = body(st, r, me);
            long replied = 0;
            JsonElement ru = r.json.get("repliesUser");
            if (ru != null && ru.isJsonObject() && ru.getAsJsonObject().has("id")) replied = ru.getAsJsonObject().get("id").getAsLong();
            if (replied != 0 && st.user(replied) == null) throw StandInServer.fail(404, "用户不存在");
            x.addProperty("commentId", c.get("id").getAsLong());
            x.addProperty("type", replied == 0 ? 0 : 1);
            x.addProperty("repliedUserId", replied);
            st.replies.put(x.get("id").getAsLong(), x);
            return reply(st, x, me);
        });
        s.route("POST", "/app/firstCommentFavour", r -> favour(st, r, st.comments, "comment"));
        s.route("POST", "/app/secondCommentFavour", r -> favour(st, r, st.replies, "reply"));

        // Follow a user: {"followedUser":{"id":n}}; unfollow: ?followedUserId=n.
        s.route("POST", "/app/userFollow", r -> {
            Store.User me = r.me();
            JsonElement fu = r.json.get("followedUser");
            long id = fu != null && fu.isJsonObject() && fu.getAsJsonObject().has("id") ? fu.getAsJsonObject().get("id").getAsLong() : r.l("followedUserId", 0);
            if (st.user(id) == null) throw StandInServer.fail(404, "用户不存在");
            if (id == me.id) throw StandInServer.fail(400, "不能关注自己");
            st.add(st.follows, "user", id, me.id);
            return true;
        });
        s.route("DELETE", "/app/userFollow", r -> {
            st.remove(st.follows, "user", r.l("followedUserId", 0), r.me().id);
            return false;
        });
    }

    // ---- rendering ----

    /** A user as the lists read it: {id, avatar, iconUrl (badge, none here), nickname}. */
    static JsonObject user(Store st, long id) {
        Store.User u = st.user(id);
        JsonObject o = st.card(u);
        if (u == null) return o;
        o.addProperty("iconUrl", "");
        if (u.nickname == null || u.nickname.isEmpty()) o.addProperty("nickname", "用户" + u.id);
        return o;
    }

    /** A post as the feeds, the topic pages and the detail read it, for that viewer (may be null). */
    static JsonObject post(StandInServer s, JsonObject p, Store.User v) {
        Store st = s.store;
        long id = p.get("id").getAsLong(), author = p.get("userId").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", str(p, "title"));
        o.addProperty("content", str(p, "content"));
        o.addProperty("time", p.get("time").getAsLong());
        o.add("user", user(st, author));
        o.add("pictures", p.get("pictures").deepCopy());
        o.add("topicNames", p.get("topicNames").deepCopy());
        JsonArray icons = new JsonArray();
        for (long t : topicIds(p)) {
            JsonObject topic = st.topics.get(t);
            if (topic != null && topic.has("iconUrls")) icons.addAll(topic.getAsJsonArray("iconUrls"));
        }
        o.add("iconUrls", icons);
        List<JsonObject> cs = st.commentsOf("post", id);
        o.addProperty("scanCount", p.get("scanCount").getAsLong());
        o.addProperty("favourCount", st.count(st.praises, "post", id));
        o.addProperty("favoriteCount", st.count(st.collections, "post", id));
        o.addProperty("shareCount", st.count(st.shares, "post", id));
        int n = cs.size();
        for (JsonObject c : cs) n += replies(st, c.get("id").getAsLong()).size();
        o.addProperty("commentCount", n);
        o.addProperty("enlighten", elite(s, p));
        long me = v == null ? -1 : v.id;
        o.addProperty("favour", st.has(st.praises, "post", id, me) ? 1 : 0);
        o.addProperty("favorite", st.has(st.collections, "post", id, me) ? 1 : 0);
        o.addProperty("share", st.has(st.shares, "post", id, me) ? 1 : 0);
        o.addProperty("scan", st.has(st.footprints, "post", id, me));
        o.addProperty("follow", st.has(st.follows, "user", author, me));
        JsonArray preview = new JsonArray();
        for (JsonObject c : cs.subList(0, Math.min(2, cs.size()))) {
            JsonObject x = new JsonObject();
            x.addProperty("id", c.get("id").getAsLong());
            x.addProperty("content", str(c, "content"));
            x.add("user", user(st, c.get("userId").getAsLong()));
            preview.add(x);
        }
        o.add("comments", preview);
        return o;
    }

    static JsonArray posts(StandInServer s, List<JsonObject> list, Store.User v) {
        JsonArray a = new JsonArray();
        for (JsonObject p : list) a.add(post(s, p, v));
        return a;
    }

    private static JsonObject comment(Store st, JsonObject c, Store.User v) {
        long id = c.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("postId", c.get("targetId").getAsLong());
        o.addProperty("time", c.get("time").getAsLong());
        o.addProperty("content", str(c, "content"));
        o.add("user", user(st, c.get("userId").getAsLong()));
        o.add("pictures", c.has("pictures") ? c.get("pictures").deepCopy() : new JsonArray());
        o.addProperty("favourCount", st.count(st.praises, "comment", id));
        o.addProperty("favour", v != null && st.has(st.praises, "comment", id, v.id) ? 1 : 0);
        List<JsonObject> rs = replies(st, id);
        o.addProperty("doubleCount", rs.size());
        JsonArray d = new JsonArray();
        for (JsonObject x : rs.subList(0, Math.min(2, rs.size()))) d.add(reply(st, x, v));
        o.add("doubles", d);
        return o;
    }

    private static JsonObject reply(Store st, JsonObject x, Store.User v) {
        long id = x.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("commentId", x.get("commentId").getAsLong());
        o.addProperty("type", x.has("type") ? x.get("type").getAsInt() : 0);
        o.addProperty("time", x.get("time").getAsLong());
        o.addProperty("content", str(x, "content"));
        o.add("user", user(st, x.get("userId").getAsLong()));
        long replied = x.has("repliedUserId") ? x.get("repliedUserId").getAsLong() : 0;
        if (replied != 0) o.add("repliesUser", user(st, replied));
        o.add("pictures", x.has("pictures") ? x.get("pictures").deepCopy() : new JsonArray());
        o.addProperty("favourCount", st.count(st.praises, "reply", id));
        o.addProperty("favour", v != null && st.has(st.praises, "reply", id, v.id) ? 1 : 0);
        return o;
    }

    // ---- reading the store ----

    static Set<Long> topicIds(JsonObject p) {
        Set<Long> out = new LinkedHashSet<>();
        if (p.has("topicIds")) for (JsonElement e : p.getAsJsonArray("topicIds")) out.add(e.getAsLong());
        return out;
    }

    /** Live posts, newest first. */
    private static List<JsonObject> byTime(Store st) {
        List<JsonObject> list = new ArrayList<>(st.posts.values());
        list.sort(Comparator.comparingLong((JsonObject p) -> -p.get("time").getAsLong()).thenComparingLong(p -> -p.get("id").getAsLong()));
        return list;
    }

    /** A comment's replies, oldest first. */
    private static List<JsonObject> replies(Store st, long commentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : st.replies.values()) if (x.get("commentId").getAsLong() == commentId) out.add(x);
        return out;
    }

    private static long heat(Store st, JsonObject p) {
        long id = p.get("id").getAsLong();
        int replies = 0;
        List<JsonObject> cs = st.commentsOf("post", id);
        for (JsonObject c : cs) replies += replies(st, c.get("id").getAsLong()).size();
        return 2L * st.count(st.praises, "post", id) + 3L * st.count(st.collections, "post", id)
                + 3L * (cs.size() + replies) + 2L * st.count(st.shares, "post", id) + p.get("scanCount").getAsLong();
    }

    private static boolean elite(StandInServer s, JsonObject p) {
        int need = s.data != null && s.data.has("eliteFavours") ? s.data.get("eliteFavours").getAsInt() : 3;
        return s.store.count(s.store.praises, "post", p.get("id").getAsLong()) >= need;
    }

    private static JsonObject postOf(Store st, String id) {
        JsonObject p = null;
        try {
            p = st.posts.get(Long.parseLong(id.trim()));
        } catch (Exception ignored) {
            // not a number: no such post
        }
        if (p == null) throw StandInServer.fail(404, "帖子不存在或已删除");
        return p;
    }

    // ---- requests ----

    /** A new comment or reply: id, userId, content, pictures, time; text or a picture is required. */
    private static JsonObject body(Store st, StandInServer.Req r, Store.User me) {
        String content = r.s("content", "").trim();
        JsonArray pics = Store.pictures(r.json.get("pictures"));
        if (content.isEmpty() && pics.size() == 0) throw StandInServer.fail(400, "请输入内容");
        if (content.length() > 150) throw StandInServer.fail(400, "字数已超限制");
        JsonObject c = new JsonObject();
        c.addProperty("id", st.nextId());
        c.addProperty("userId", me.id);
        c.addProperty("content", content);
        c.add("pictures", pics);
        c.addProperty("time", System.currentTimeMillis());
        return c;
    }

    private static Object favour(Store st, StandInServer.Req r, java.util.Map<Long, JsonObject> map, String kind) {
        Store.User me = r.me();
        long id = r.l("commentId", 0);
        if (!map.containsKey(id)) throw StandInServer.fail(404, "评论不存在");
        st.add(st.praises, kind, id, me.id);
        return st.count(st.praises, kind, id);
    }
}
