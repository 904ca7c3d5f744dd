// Backend stand-in: the start, home and game-detail endpoints of the app's HTTP API.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.StandInServer.Raw;
import server.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.StandInServer.fail;
import static server.Store.str;

/**
 * Start: splash, version, banners, token check, sign-in check, share data, the behaviour
 * beacon. Home: the game list, game details, praise, collect, play, game comments and replies.
 */
final class HomeApi {
    private HomeApi() {
    }

    static void register(StandInServer s) {
        Store st = s.store;
        s.route("POST", "/app/launch/get", r -> s.data.get("splash"));
        s.route("POST", "/app/version/lastest", r -> s.data.get("version"));
        s.route("GET", "/app/banners", r -> s.data.get("banners"));
        // The app clears its token when the answer contains "true": true means the token is not valid.
        s.route("GET", "/app/token", r -> r.user == null);
        s.route("GET", "/app/profile/hasSignin", r -> r.user != null && r.user.signins.contains(LocalDate.now().toString()));

        s.route("GET", "/monitor/static/image/tyh.gif", r -> {
            Map<String, String> beacon = new HashMap<>(r.query);
            beacon.put("time", String.valueOf(System.currentTimeMillis()));
            st.behaviors.add(beacon);
            return new Raw("image/gif", new byte[0]);
        });

        s.route("GET", "/web/getShare/?", r -> {
            String gameId = r.s("avgId");
            if (gameId == null || gameId.isEmpty() || "null".equals(gameId)) return s.data.get("share");
            JsonObject g = game(s, gameId);
            JsonObject o = new JsonObject();
            o.addProperty("title", str(g, "name"));
            o.addProperty("des", str(g, "summary"));
            o.addProperty("wxImage", str(g, "coverImage"));
            o.addProperty("miniImage", str(g, "coverImage"));
            o.addProperty("commentImage", str(g, "coverImage"));
            return o;
        });

        // Games: all, or the viewer's collected ones with favorite=1.
        s.route("GET", "/app/games", r -> {
            List<JsonObject> list = new ArrayList<>();
            if ("1".equals(r.s("favorite"))) {
                for (Store.Mark m : st.of(st.collections, r.me().id, "game")) list.add(gameView(s, game(s, m.target), r.user));
            } else {
                for (JsonElement e : s.data.getAsJsonArray("games")) list.add(gameView(s, e.getAsJsonObject(), r.user));
            }
            return Store.page(list, r);
        });
        s.route("GET", "/app/game/plays", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Mark m : st.of(st.footprints, r.me().id, "game")) list.add(gameView(s, game(s, m.target), r.user));
            return Store.page(list, r);
        });
        s.route("GET", "/app/game/(\\d+)", r -> gameView(s, game(s, r.g[1]), r.user));
        s.route("PATCH", "/app/game/(\\d+)/play", r -> {
            game(s, r.g[1]);
            st.touch(st.footprints, "game", r.g[1], r.me().id);
            return true;
        });
        s.route("PATCH", "/app/game/(\\d+)/like", r -> {
            game(s, r.g[1]);
            st.add(st.praises, "game", r.g[1], r.me().id);
            return gameView(s, game(s, r.g[1]), r.user).get("favourCount");
        });
        s.route("PATCH", "/app/game/(\\d+)/favorite", r -> {
            game(s, r.g[1]);
            st.add(st.collections, "game", r.g[1], r.me().id);
            return true;
        });
        s.route("DELETE", "/app/game/(\\d+)/favorite", r -> {
            game(s, r.g[1]);
            st.remove(st.collections, "game", r.g[1], r.me().id);
            return false;
        });

        // Game comments: orderType 1 = most praised first, otherwise newest first.
        s.route("GET", "/app/game/(\\d+)/comments", r -> {
            game(s, r.g[1]);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : st.commentsOf("game", r.g[1])) list.add(commentView(s, c, r.user));
            if ("1".equals(r.s("orderType")))
                list.sort(Comparator.comparingInt((JsonObject c) -> c.get("favourCount").getAsInt()).reversed());
            return Store.page(list, r);
        });
        s.route("POST", "/app/game/(\\d+)/comment", r -> {
            User me = r.me();
            game(s, r.g[1]);
            JsonArray images = Store.pictures(r.json.get("images"));
            String content = r.s("content", "").trim();
            if (content.isEmpty() && images.size() == 0) throw fail(400, "评论内容不能为空");
            JsonObject c = new JsonObject();
            long id = st.nextId();
            c.addProperty("id", id);
            c.addProperty("kind", "game");
            c.addProperty("targetId", r.g[1]);
            c.addProperty("userId", me.id);
            c.addProperty("content", content);
            c.add("images", images);
            c.addProperty("time", System.currentTimeMillis());
            st.comments.put(id, c);
            return commentView(s, c, me);
        });
        s.route("POST", "/app/game/(\\d+)/comment/(\\d+)/like", r -> {
            User me = r.me();
            JsonObject c = comment(s, r.g[1], r.g[2]);
            if (st.add(st.praises, "comment", r.g[2], me.id)) notify(s, me, 1000, r.g[1], c, null);
            return commentView(s, c, me).get("favourCount");
        });
        // Replies of a game comment: orderType 1 by praises, else newest first.
        s.route("GET", "/app/game/(\\d+)/comment/(\\d+)/scomments", r -> {
            comment(s, r.g[1], r.g[2]);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : st.replies.values())
                if (r.g[2].equals(str(x, "commentId"))) list.add(0, replyView(s, x, r.user));
            if ("1".equals(r.s("orderType")))
                list.sort(Comparator.comparingInt((JsonObject x) -> x.get("favourCount").getAsInt()).reversed());
            return Store.page(list, r);
        });
        s.route("POST", "/app/game/(\\d+)/comment/(\\d+)/scomment", r -> {
            User me = r.me();
            JsonObject c = comment(s, r.g[1], r.g[2]);
            JsonArray pics = Store.pictures(r.json.get("pics"));
            String content = r.s("content", "").trim();
            if (content.isEmpty() && pics.size() == 0) throw fail(400, "回复内容不能为空");
            long replied = r.l("replyId", 0);
            if (replied != 0 && st.user(replied) == null) replied = 0;
            JsonObject x = new JsonObject();
            long id = st.nextId();
            x.addProperty("id", id);
            x.addProperty("commentId", c.get("id").getAsLong());
            x.addProperty("userId", me.id);
            x.addProperty("repliedUserId", replied);
            x.addProperty("content", content);
            x.add("pics", pics);
            x.addProperty("time", System.currentTimeMillis());
            st.replies.put(id, x);
            notify(s, me, 2000, r.g[1], c, x);
            return replyView(s, x, me);
        });
        s.route("POST", "/app/game/(\\d+)/comment/(\\d+)/scomment/(\\d+)/like", r -> {
            User me = r.me();
            JsonObject c = comment(s, r.g[1], r.g[2]);
            JsonObject x = st.replies.get(Long.parseLong(r.g[3]));
            if (x == null || !r.g[2].equals(str(x, "commentId"))) throw fail(404, "回复不存在");
            if (st.add(st.praises, "reply", r.g[3], me.id)) notify(s, me, 1001, r.g[1], c, x);
            return replyView(s, x, me).get("favourCount");
        });
    }

    /** A game of the data file by id, or the 404 envelope. */
    static JsonObject game(StandInServer s, String id) {
        for (JsonElement e : s.data.getAsJsonArray("games"))
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        throw fail(404, "游戏不存在");
    }

    /** A game as the lists and details read it, with counts and the viewer's marks. */
    static JsonObject gameView(StandInServer s, JsonObject g, User viewer) {
        Store st = s.store;
        JsonObject o = g.deepCopy();
        String id = str(g, "id");
        o.addProperty("favourCount", g.get("favourCount").getAsInt() + st.count(st.praises, "game", id));
        o.addProperty("favour", viewer != null && st.has(st.praises, "game", id, viewer.id));
        o.addProperty("favorite", viewer != null && st.has(st.collections, "game", id, viewer.id));
        o.addProperty("commentCount", st.commentsOf("game", id).size());
        return o;
    }

    static JsonObject comment(StandInServer s, String gameId, String id) {
        JsonObject c = s.store.comments.get(Long.parseLong(id));
        if (c == null || !"game".equals(str(c, "kind")) || !gameId.equals(str(c, "targetId"))) throw fail(404, "评论不存在");
        return c;
    }

    /** GameCommentList.DataBean: the comment, its author, praise and reply counts, two reply previews. */
    static JsonObject commentView(StandInServer s, JsonObject c, User viewer) {
        Store st = s.store;
        long id = c.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("user", st.card(st.user(c.get("userId").getAsLong())));
        o.addProperty("time", c.get("time").getAsLong());
        o.addProperty("content", str(c, "content"));
        o.add("images", c.get("images"));
        o.addProperty("favourCount", st.count(st.praises, "comment", id));
        o.addProperty("favour", viewer != null && st.has(st.praises, "comment", id, viewer.id));
        JsonArray previews = new JsonArray();
        int n = 0;
        for (JsonObject x : st.replies.values()) {
            if (x.get("commentId").getAsLong() != id) continue;
            if (n++ < 2) {
                JsonObject p = new JsonObject();
                p.add("suser", st.card(st.user(x.get("userId").getAsLong())));
                User replied = st.user(x.get("repliedUserId").getAsLong());
                if (replied != null) p.add("repliedUser", st.card(replied));
                p.addProperty("content", str(x, "content"));
                previews.add(p);
            }
        }
        o.addProperty("commentCount", n);
        o.add("scomments", previews);
        return o;
    }

    /** GameSecondComment.DataBean: a reply with its author, the replied user and praise count. */
    static JsonObject replyView(StandInServer s, JsonObject x, User viewer) {
        Store st = s.store;
        long id = x.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("suser", st.card(st.user(x.get("userId").getAsLong())));
        User replied = st.user(x.get("repliedUserId").getAsLong());
        if (replied != null) o.add("repliedUser", st.card(replied));
        o.addProperty("time", x.get("time").getAsLong());
        o.addProperty("content", str(x, "content"));
        o.add("pics", x.get("pics"));
        o.addProperty("favourCount", st.count(st.praises, "reply", id));
        o.addProperty("favour", viewer != null && st.has(st.praises, "reply", id, viewer.id));
        return o;
    }

    /**
     * Tells the author of a comment (type 1000, praise; 2000, reply) or of a reply (1001, praise;
     * and the replied user of a 2000) what another user did, as UserMsg.DataBean.
     */
    private static void notify(StandInServer s, User sender, int type, String gameId, JsonObject c, JsonObject x) {
        Store st = s.store;
        List<Long> to = new ArrayList<>();
        if (type == 1001) to.add(x.get("userId").getAsLong());
        else to.add(c.get("userId").getAsLong());
        long replied = x == null ? 0 : x.get("repliedUserId").getAsLong();
        if (type == 2000 && replied != 0 && !to.contains(replied)) to.add(replied);
        for (long uid : to) {
            if (uid == sender.id || st.user(uid) == null) continue;
            JsonObject m = new JsonObject();
            m.addProperty("type", type);
            JsonObject from = new JsonObject();
            from.addProperty("nickname", sender.nickname);
            from.addProperty("avatar", sender.avatar);
            m.add("sender", from);
            m.addProperty("gameId", gameId);
            m.add("comment", commentView(s, c, st.user(uid)));
            if (x != null) {
                JsonObject sc = replyView(s, x, st.user(uid));
                sc.addProperty("commentId", c.get("id").getAsLong());
                m.add("scomment", sc);
                JsonArray pics = x.getAsJsonArray("pics");
                m.addProperty("pics", pics.size() > 0 ? str(pics.get(0).getAsJsonObject(), "picUrl") : "");
            }
            st.message(uid, "itr", m);
        }
    }
}
