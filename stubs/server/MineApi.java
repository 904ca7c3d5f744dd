// Backend stand-in: the mine area's endpoints of the app's HTTP API (login, profile, energy, follows, messages...).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.Store.User;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.Store.str;
import static server.StandInServer.fail;

/**
 * SMS login, profile, feedback, energy tasks and exchange, follows of users and
 * topics, collected and visited games and posts, system and interaction messages.
 */
final class MineApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String EXCHANGE = "哆哒币兑换";

    private MineApi() {
    }

    static void register(StandInServer s) {
        Store st = s.store;

        // Login: the SMS code is made per request and printed here, as no SMS gateway exists.
        s.route("POST", "/app/v2/login/getCaptcha", r -> {
            String phone = r.s("phone", "").trim();
            if (!phone.matches("1\\d{10}")) throw fail(400, "请输入正确的手机号");
            int digits = 4 + RANDOM.nextInt(3);
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < digits; i++) code.append(RANDOM.nextInt(10));
            st.smsCodes.put(phone, code.toString());
            System.out.println("SMS code for " + phone + ": " + code);
            return true;
        });
        s.route("POST", "/app/v2/login", r -> {
            String phone = r.s("phone", "").trim();
            String code = r.s("code", "").trim();
            if (phone.isEmpty() || code.isEmpty()) throw fail(400, "请输入手机号和验证码");
            if (!code.equals(st.smsCodes.get(phone))) throw fail(400, "验证码错误");
            st.smsCodes.remove(phone);
            User u = null;
            for (User x : st.users.values()) if (phone.equals(x.phone)) u = x;
            boolean first = u == null;
            if (first) {
                u = newUser(s, "用户" + phone.substring(phone.length() - 4));
                u.phone = phone;
            }
            return session(s, u, first);
        });

        // Profile: without a token, success with no data (the logged-out Mine tab); an unknown token, 401.
        s.route("POST", "/app/profile/get", r -> {
            if (r.token == null || r.token.isEmpty()) return null;
            User u = r.me();
            JsonObject info = new JsonObject();
            info.addProperty("nickname", u.nickname);
            info.addProperty("avatar", u.avatar);
            info.addProperty("gender", u.gender);
            info.addProperty("location", u.location);
            info.addProperty("birthday", u.birthday);
            JsonObject o = new JsonObject();
            o.add("userinfo", info);
            boolean claimable = false;
            for (JsonElement t : s.data.getAsJsonArray("energyTasks")) claimable |= status(u, t.getAsJsonObject()) == 0;
            o.addProperty("taskReult", claimable);
            o.add("userWealth", wealth(u));
            return o;
        });
        s.route("POST", "/app/profile/setting", r -> {
            User u = r.me();
            String nickname = r.s("nickname", "").trim();
            if (nickname.isEmpty()) throw fail(400, "昵称不能为空");
            if (nickname.length() > 16) throw fail(400, "昵称不能超过16个字");
            for (User x : st.users.values())
                if (x != u && nickname.equals(x.nickname)) throw fail(400, "该昵称已被使用");
            u.nickname = nickname;
            u.avatar = r.s("avatar", u.avatar);
            u.gender = r.s("gender", u.gender);
            u.location = r.s("location", "");
            u.birthday = r.s("birthday", "");
            return true;
        });
        s.route("POST", "/app/feedback", r -> {
            String content = r.s("content", "").trim();
            if (content.isEmpty()) throw fail(400, "请填写反馈内容");
            JsonObject f = new JsonObject();
            f.addProperty("userId", r.user == null ? 0 : r.user.id);
            f.addProperty("content", content);
            f.addProperty("contact", r.s("contact", ""));
            f.addProperty("time", System.currentTimeMillis());
            st.feedback.add(f);
            return true;
        });

        // Energy tasks: reports count per day; a finished task's energy is claimed once.
        s.route("GET", "/app/task/?", r -> {
            User u = r.me();
            JsonArray tasks = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("energyTasks")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("taskName", str(t, "taskName"));
                o.addProperty("des", str(t, "des"));
                o.addProperty("status", status(u, t));
                o.addProperty("type", str(t, "type"));
                o.addProperty("icon", str(t, "icon"));
                tasks.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("yuanqiCoin", u.energy);
            o.add("taskList", tasks);
            return o;
        });
        s.route("POST", "/app/task/energy/(\\w+)", r -> {
            User u = r.me();
            JsonObject t = task(s, r.g[1]);
            int status = status(u, t);
            if (status == 1) throw fail(400, "该任务已领取");
            if (status == 2) throw fail(400, "任务还未完成");
            u.taskClaims.put(key(t), 1);
            if ("newUser".equals(r.g[1])) u.gotGift = true;
            int energy = t.get("energy").getAsInt();
            st.credit(u, "energy", energy, "任务获取:" + str(t, "taskName"));
            JsonObject log = new JsonObject();
            log.addProperty("id", st.energyLog.size());
            log.addProperty("userId", u.id);
            log.addProperty("energy", energy);
            log.addProperty("type", r.g[1]);
            log.addProperty("receive", 1);
            log.addProperty("tipEnergy", u.energy);
            log.addProperty("content", "完成「" + str(t, "taskName") + "」，获得" + energy + "能量");
            log.addProperty("time", System.currentTimeMillis());
            JsonObject o = new JsonObject();
            o.add("log", log);
            o.add("userWealth", wealth(u));
            return o;
        });
        // Reports: /app/task/read, /app/task/share, /app/task/edit ... (and "signin" marks today signed in).
        s.route("POST", "/app/task/(\\w+)", r -> {
            User u = r.me();
            String type = r.g[1];
            String day = LocalDate.now().toString();
            if ("signin".equals(type) && !u.signins.contains(day)) u.signins.add(day);
            int n = u.taskCounts.merge(day + ":" + type, 1, Integer::sum);
            JsonObject t = null;
            for (JsonElement e : s.data.getAsJsonArray("energyTasks"))
                if (type.equals(str(e.getAsJsonObject(), "type"))) t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("energy", t == null ? 0 : t.get("energy").getAsInt());
            o.addProperty("content", t == null ? "" : status(u, t) == 0 ? "完成「" + str(t, "taskName") + "」，去领取能量吧" : str(t, "des"));
            o.addProperty("tipEnergy", String.valueOf(u.energy));
            o.addProperty("firstFlag", t != null && n == Math.max(1, t.get("need").getAsInt()));
            return o;
        });

        // Exchange (能量充值): totalamount coins buy ten times as much energy.
        s.route("GET", "/pay/energy", r -> {
            User u = r.me();
            JsonObject coin = new JsonObject();
            coin.addProperty("yuanqiCoin", String.valueOf((double) u.energy));
            JsonObject o = new JsonObject();
            o.add("coin", coin);
            o.add("list", s.data.get("exchangeGoods"));
            return o;
        });
        s.route("POST", "/pay/payDodaCoin", r -> {
            User u = r.me();
            String id = r.s("id", "");
            JsonObject good = null;
            for (JsonElement e : s.data.getAsJsonArray("exchangeGoods"))
                if (id.equals(str(e.getAsJsonObject(), "id"))) good = e.getAsJsonObject();
            if (good == null) throw fail(400, "请选择兑换的数额");
            long coins = (long) Double.parseDouble(str(good, "totalamount"));
            st.credit(u, "coin", -coins, "兑换能量");
            st.credit(u, "energy", coins * 10, EXCHANGE);
            return wealth(u);
        });
        // The energy log: type 1 = bought with coins, 0 = the rest; unit 0 = spent (shown "-"), unit 1 = gained (shown "+").
        s.route("GET", "/pay/log/change", r -> {
            User u = r.me();
            List<JsonObject> list = new ArrayList<>();
            for (Store.Energy e : st.energyLog) {
                if (e.userId != u.id || !"energy".equals(e.unit)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("orderTime", e.time);
                o.addProperty("type", EXCHANGE.equals(e.title) ? 1 : 0);
                o.addProperty("unit", e.amount < 0 ? 0 : 1);
                o.addProperty("money", String.valueOf(Math.abs(e.amount)));
                list.add(0, o);
            }
            return Store.page(list, r);
        });

        // Recharge packs (RechargeActivity): money for coins; the payment itself goes to the app's billing service.
        s.route("GET", "/pay/amount", r -> {
            r.me();
            return s.data.get("rechargeGoods");
        });

        // Follows (POST/DELETE /app/userFollow are in SquareApi). /follow/user: the users I follow (tab 人); /follow/followUser: my followers (tab 粉丝).
        s.route("GET", "/app/follow/user", r -> {
            User me = r.me();
            List<JsonObject> list = new ArrayList<>();
            for (Store.Mark m : st.of(st.follows, me.id, "user")) list.add(followCard(st, st.user(Long.parseLong(m.target)), me));
            return Store.page(list, r);
        });
        s.route("GET", "/app/follow/followUser", r -> {
            User me = r.me();
            List<JsonObject> list = new ArrayList<>();
            for (Store.Mark m : st.on(st.follows, "user", me.id)) list.add(followCard(st, st.user(m.userId), me));
            return Store.page(list, r);
        });
        s.route("GET", "/app/follow/topic", r -> {
            User me = r.me();
            List<JsonObject> list = new ArrayList<>();
            for (Store.Mark m : st.of(st.follows, me.id, "topic")) list.add(st.topicView.apply(m.target, me));
            return Store.page(list, r);
        });
        // My posts: type 1 collected, 2 viewed, 3 written.
        s.route("GET", "/app/myPost", r -> {
            User me = r.me();
            List<JsonObject> list = new ArrayList<>();
            String type = r.s("type", "3");
            if ("3".equals(type)) {
                for (JsonObject p : st.posts.values())
                    if (p.get("userId").getAsLong() == me.id && !isDeleted(p)) list.add(0, st.postView.apply(p, me));
            } else {
                for (Store.Mark m : st.of("1".equals(type) ? st.collections : st.footprints, me.id, "post")) {
                    JsonObject p = st.posts.get(Long.parseLong(m.target));
                    if (p != null && !isDeleted(p)) list.add(st.postView.apply(p, me));
                }
            }
            return Store.page(list, r);
        });

        // Messages: system notices (the data file's and the user's own), newest first, paged by
        // index or after systemNotificationId; interactions addressed to the user, newest first.
        s.route("GET", "/app/notification/sys", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("notices")) list.add(e.getAsJsonObject());
            if (r.user != null) for (Store.Msg m : st.messages)
                if (m.userId == r.user.id && "sys".equals(m.type)) list.add(withIdTime(m));
            list.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
            String after = r.s("systemNotificationId");
            if (after != null && !after.isEmpty()) {
                int i = 0;
                while (i < list.size() && !str(list.get(i), "id").equals(after)) i++;
                list = new ArrayList<>(list.subList(Math.min(list.size(), i + 1), list.size()));
                return list.subList(0, Math.min(list.size(), r.i("pageSize", 10)));
            }
            return Store.page(list, r);
        });
        s.route("GET", "/app/notification/itr", r -> {
            User me = r.me();
            List<JsonObject> list = new ArrayList<>();
            for (Store.Msg m : st.messages) if (m.userId == me.id && "itr".equals(m.type)) list.add(0, withIdTime(m));
            return Store.page(list, r);
        });
    }

    private static User newUser(StandInServer s, String nickname) {
        User u = new User();
        u.id = s.store.nextId();
        u.nickname = nickname;
        u.avatar = s.staticUrl("avatar_" + u.id);
        s.store.users.put(u.id, u);
        return u;
    }

    /** LoginBean.DataBean: a new token (the old one ends), the user, first login, gift taken. */
    private static JsonObject session(StandInServer s, User u, boolean first) {
        if (u.token != null) s.store.tokens.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        s.store.tokens.put(u.token, u);
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(u.id));
        user.addProperty("avatar", u.avatar);
        user.addProperty("nickname", u.nickname);
        JsonObject o = new JsonObject();
        o.addProperty("token", u.token);
        o.add("user", user);
        o.addProperty("fisrtLogin", first);
        o.addProperty("hasGotNewGiftBag", u.gotGift);
        return o;
    }

    private static JsonObject wealth(User u) {
        JsonObject w = new JsonObject();
        w.addProperty("dodaCoin", String.valueOf(u.coin));
        w.addProperty("yuanqiCoin", String.valueOf(u.energy));
        return w;
    }

    private static JsonObject task(StandInServer s, String type) {
        for (JsonElement e : s.data.getAsJsonArray("energyTasks"))
            if (type.equals(str(e.getAsJsonObject(), "type"))) return e.getAsJsonObject();
        throw fail(404, "任务不存在");
    }

    /** Daily tasks count and claim per day, the others once. */
    private static String key(JsonObject t) {
        return (t.get("daily").getAsBoolean() ? LocalDate.now() + ":" : "") + str(t, "type");
    }

    /** 0 = finished and claimable, 1 = claimed, 2 = not finished. */
    private static int status(User u, JsonObject t) {
        if (u.taskClaims.containsKey(key(t))) return 1;
        String type = str(t, "type");
        int done = 0;
        for (Map.Entry<String, Integer> e : u.taskCounts.entrySet()) {
            boolean match = t.get("daily").getAsBoolean() ? e.getKey().equals(LocalDate.now() + ":" + type) : e.getKey().endsWith(":" + type);
            if (match) done += e.getValue();
        }
        return done >= t.get("need").getAsInt() ? 0 : 2;
    }

    /** FollowUser.DataBean: follow is 1 when the viewer follows that user. */
    private static JsonObject followCard(Store st, User u, User viewer) {
        JsonObject o = st.card(u);
        o.addProperty("follow", u != null && st.has(st.follows, "user", u.id, viewer.id) ? 1 : 0);
        return o;
    }

    private static boolean isDeleted(JsonObject p) {
        return p.has("deleted") && p.get("deleted").getAsBoolean();
    }

    private static JsonObject withIdTime(Store.Msg m) {
        JsonObject o = m.body.deepCopy();
        o.addProperty("id", m.id);
        o.addProperty("time", m.time);
        return o;
    }
}
