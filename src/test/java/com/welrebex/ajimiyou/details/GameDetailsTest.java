package com.welrebex.ajimiyou.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.main.MainActivity;
import com.welrebex.ajimiyou.main.TitleGameActivity;
import com.welrebex.ajimiyou.main.CommunalWebActivity;
import com.welrebex.ajimiyou.modle.GameCommentList;
import com.welrebex.ajimiyou.modle.HomeData;
import com.welrebex.ajimiyou.square.CommentDetailsActivity;
import com.welrebex.ajimiyou.square.EditCommentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GameDetailsTest extends AppTest {

    /** Opens a game's details from the home list. */
    static PublicDetailsActiivty details(MainActivity main) {
        // The home list counts as loaded once it holds more than one item. The row is found by the
        // game's shown name, and its picture is tapped.
        RecyclerView rv = main.findViewById(R.id.rv_home);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        rowWith(rv, "猫咪料理店").findViewById(R.id.iv_home).performClick();
        // The intent is picked from those the home screen started, then built into a live
        // activity.
        PublicDetailsActiivty pd = open(started(main, PublicDetailsActiivty.class));
        // Callers get a page whose collect icon has a drawable and whose details list lays out
        // more than three rows.
        waitFor(() -> pd.<android.widget.ImageView>findViewById(R.id.iv_collect).getDrawable() != null
                && rows(pd.<RecyclerView>findViewById(R.id.rv_detail)).size() > 3);
        return pd;
    }

    static String idOf(Activity pd) {
        // The id comes from the "data" Parcelable the home row put on the intent, so this helper
        // only works for pages opened that way.
        return pd.getIntent().<HomeData.DataBean>getParcelableExtra("data").getId();
    }

    static boolean has(java.util.List<Store.Mark> marks, String gameId, Store.User u) {
        synchronized (server.store) {
            return server.store.has(marks, "game", gameId, u.id);
        }
    }

    /** Header from the stand-in; collect and cancel, praise with the bottom icon, play. */
    @Test
    public void detailsCollectPraiseAndPlay() {
        Store.User me = loggedIn("details");
        PublicDetailsActiivty pd = details(startApp());
        String gameId = idOf(pd);
        String name = pd.getIntent().<HomeData.DataBean>getParcelableExtra("data").getName();
        assertEquals(name, ((TextView) pd.findViewById(R.id.tv_name)).getText().toString());

        // Two taps toggle the collection on and then off. Each step waits on the store, not on the
        // icon.
        pd.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> has(server.store.collections, gameId, me));
        pd.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> !has(server.store.collections, gameId, me));

        TextView sum = pd.findViewById(R.id.tv_praisesum);
        int before = Integer.parseInt(sum.getText().toString());
        pd.findViewById(R.id.iv_praise).performClick();
        assertEquals(String.valueOf(before + 1), sum.getText().toString());
        waitFor(() -> has(server.store.praises, gameId, me));

        pd.findViewById(R.id.iv_play).performClick();
        // Playing may open either the titled game screen or the shared web screen. Either one must
        // carry the game id, and a footprint must reach the store.
        Intent game = nextStarted(pd);
        assertTrue(game.getComponent().getClassName().equals(TitleGameActivity.class.getName())
                || game.getComponent().getClassName().equals(CommunalWebActivity.class.getName()));
        assertEquals(gameId, game.getStringExtra("id"));
        waitFor(() -> has(server.store.footprints, gameId, me));
    }

    /** Above 10000 the count shows as "1.3w"; a praise then shows the exact count plus one. */
    @Test
    public void popularGamePraiseShowsExactCount() {
        Store.User me = loggedIn("fan");
        MainActivity main = startApp();
        RecyclerView rv = main.findViewById(R.id.rv_home);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        rowWith(rv, "星河旅人").findViewById(R.id.iv_home).performClick();
        PublicDetailsActiivty pd = open(started(main, PublicDetailsActiivty.class));
        TextView sum = pd.findViewById(R.id.tv_praisesum);
        // This is read before any wait: the count carried from the home row already shows in the
        // ten-thousands form.
        assertEquals("1.3w", sum.getText().toString());
        int shown = pd.getIntent().<HomeData.DataBean>getParcelableExtra("data").getFavourCount();
        waitFor(() -> pd.<android.widget.ImageView>findViewById(R.id.iv_collect).getDrawable() != null);
        pd.findViewById(R.id.iv_praise).performClick();
        // After the praise, the text is the intent's exact favour count plus one, not an
        // abbreviated figure.
        assertEquals(String.valueOf(shown + 1), sum.getText().toString());
        waitFor(() -> has(server.store.praises, "1", me));
    }

    /** A reply preview "A回复B： text" colours the two names as the two-reply rows do ("B："); a reply with text shows no picture marker. */
    @Test
    public void replyPreviewColoursBothNames() {
        Store.User a = account("阿甲"), b = account("小乙");
        // The comment and reply are written straight into the store under its lock, not through
        // requests.
        synchronized (server.store) {
            com.google.gson.JsonObject c = new com.google.gson.JsonObject();
            long id = server.store.nextId();
            c.addProperty("id", id);
            c.addProperty("kind", "game");
            c.addProperty("targetId", "2");
            c.addProperty("userId", b.id);
            c.addProperty("content", "预览用的评论");
            c.add("images", new com.google.gson.JsonArray());
            c.addProperty("time", System.currentTimeMillis());
            server.store.comments.put(id, c);
            // The reply starts as a deep copy of the comment so it keeps its kind, target and
            // time. It then gets its own id, the parent comment's id, the replying and replied
            // users, its text and an empty pics array.
            com.google.gson.JsonObject x = c.deepCopy();
            x.addProperty("id", server.store.nextId());
            x.addProperty("commentId", id);
            x.addProperty("userId", a.id);
            x.addProperty("repliedUserId", b.id);
            x.addProperty("content", "好");
            x.add("pics", new com.google.gson.JsonArray());
            server.store.replies.put(x.get("id").getAsLong(), x);
        }
        loggedIn("reader");
        RecyclerView list = details(startApp()).findViewById(R.id.rv_detail);
        View row = rowWith(list, "预览用的评论");
        android.text.Spanned text = (android.text.Spanned) ((TextView) row.findViewById(R.id.tv_comment_1)).getText();
        // The preview reads replier, the joining word, the replied user with a full-width colon,
        // then the reply text.
        assertEquals("阿甲回复小乙： 好", text.toString());
        StringBuilder coloured = new StringBuilder();
        // Collects the coloured substrings in getSpans order, joined with '|'. Only the two names
        // are expected to be coloured, the second together with its colon.
        for (Object span : text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class)) {
            coloured.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append('|');
        }
        assertEquals("阿甲|小乙：|", coloured.toString());
        // With an empty pics array, the picture marker stays GONE.
        assertEquals(View.GONE, row.findViewById(R.id.iv_comment_1).getVisibility());
    }

    /** Comments page on at the list's end, and again once the list is reloaded on return from the editor or pulled to refresh. */
    @Test
    public void commentsPageOnAfterReload() throws Exception {
        Store.User u = account("翻页");
        // Fourteen comments are posted over HTTP by another user before the reader opens the page.
        for (int i = 0; i < 14; i++) call(u, "POST", "/app/game/2/comment", "{\"content\":\"翻页评论" + i + "\"}");
        loggedIn("翻页读者");
        PublicDetailsActiivty pd = details(startApp());
        RecyclerView rv = pd.findViewById(R.id.rv_detail);
        // paged reaches 14 only when every comment is bound, including those fetched on pages
        // after the first.
        waitFor(() -> paged(rv) == 14);
        pd.findViewById(R.id.rl_bottom).findViewById(R.id.iv_comment).performClick();
        // Handing back result code 2, as if the editor had finished, makes the page reload its
        // comments from the first page.
        Shadows.shadowOf(pd).receiveResult(started(pd, EditCommentActivity.class), 2, null);
        // Waiting for more than five items first lets the reload's first page arrive before paging
        // is counted again.
        waitFor(() -> rv.getAdapter().getItemCount() > 5);
        waitFor(() -> paged(rv) == 14);
        // The pull-to-refresh listener is private, so it is read by reflection and called as a
        // pull would call it.
        java.lang.reflect.Field pull = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(pd.findViewById(R.id.srl_refresh))).onRefresh();
        waitFor(() -> paged(rv) == 14);
    }

    static long paged(RecyclerView rv) {
        // rows lays the list out 100000 px tall so every row is bound. The text filter leaves out
        // headers, the footer and other comments.
        return rows(rv).stream().filter(v -> texts(v).stream().anyMatch(t -> t.startsWith("翻页评论"))).count();
    }

    /** A game comment's replies come newest first, and most praised first once the label is switched. */
    @Test
    public void gameRepliesFollowTheSortLabel() throws Exception {
        Store.User a = account("排序");
        // Each call answers a JSON envelope whose data.id is the new comment's or reply's id.
        String c = com.google.gson.JsonParser.parseString(call(a, "POST", "/app/game/2/comment", "{\"content\":\"排序评论\"}"))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        String first = com.google.gson.JsonParser.parseString(call(a, "POST", "/app/game/2/comment/" + c + "/scomment", "{\"content\":\"先回复\"}"))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        // Liking the first reply makes it the most praised, while the second reply stays the
        // newest.
        call(a, "POST", "/app/game/2/comment/" + c + "/scomment/" + first + "/like", "{}");
        call(a, "POST", "/app/game/2/comment/" + c + "/scomment", "{\"content\":\"后回复\"}");
        loggedIn("排序读者");
        PublicDetailsActiivty pd = details(startApp());
        RecyclerView list = pd.findViewById(R.id.rv_detail);
        waitFor(() -> rowWith(list, "排序评论") != null);
        rowWith(list, "排序评论").findViewById(R.id.rl_root).performClick();
        CommentDetailsActivity cd = open(started(pd, CommentDetailsActivity.class));
        RecyclerView replies = cd.findViewById(R.id.rv_comment_details);
        waitFor(() -> rowWith(replies, "先回复") != null && rowWith(replies, "后回复") != null);
        // The default order is newest first, so the later reply's text comes before the earlier
        // one's.
        assertTrue(texts(replies).indexOf("后回复") < texts(replies).indexOf("先回复"));
        // Tapping the label showing "按时间" switches to praise order, after which the liked earlier
        // reply leads.
        withText(replies, "按时间").performClick();
        waitFor(() -> rowWith(replies, "后回复") != null && texts(replies).indexOf("先回复") < texts(replies).indexOf("后回复"));
    }

    /** A comment written from the details page (EditCommentActivity, type 1) is listed; its row opens its replies; a reply and a praise of it reach the stand-in. */
    @Test
    public void commentRepliesAndPraise() {
        Store.User me = loggedIn("replier");
        PublicDetailsActiivty pd = details(startApp());
        pd.findViewById(R.id.rl_bottom).findViewById(R.id.iv_comment).performClick();
        Intent edit = started(pd, EditCommentActivity.class);
        // Type 1 marks a comment on the game written from the details page.
        assertEquals(1, edit.getIntExtra("commentType", 0));
        EditCommentActivity editor = open(edit);
        ((EditText) editor.findViewById(R.id.et_edit)).setText("第一条评论");
        editor.findViewById(R.id.tv_publish).performClick();
        // The editor finishes after publishing. The test then delivers its result by hand with
        // code 2, which makes the page reload and list the new comment.
        waitFor(editor::isFinishing);
        Shadows.shadowOf(pd).receiveResult(editor.getIntent(), 2, null);
        RecyclerView list = pd.findViewById(R.id.rv_detail);
        waitFor(() -> rowWith(list, "第一条评论") != null);
        View row = rowWith(list, "第一条评论");
        row.findViewById(R.id.iv_comment_praise).performClick();
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_comment_praise_sum)).getText().toString());

        row.findViewById(R.id.rl_root).performClick();
        Intent thread = started(pd, CommentDetailsActivity.class);
        CommentDetailsActivity cd = open(thread);
        cd.findViewById(R.id.tv_comment).performClick();
        EditCommentActivity reply = open(started(cd, EditCommentActivity.class));
        // The reply editor carries the signed-in user's id.
        assertEquals(me.id, reply.getIntent().getLongExtra("userId", 0));
        ((EditText) reply.findViewById(R.id.et_edit)).setText("回复一下");
        reply.findViewById(R.id.tv_publish).performClick();
        waitFor(reply::isFinishing);
        Shadows.shadowOf(cd).receiveResult(reply.getIntent(), 2, null);
        RecyclerView replies = cd.findViewById(R.id.rv_comment_details);
        waitFor(() -> rowWith(replies, "回复一下") != null);
        rowWith(replies, "回复一下").findViewById(R.id.iv_comment_praise).performClick();
        // This user must have two praises in total: one on the comment and one on the reply.
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.praises.stream().filter(m -> m.userId == me.id).count() == 2;
            }
        });
        // The thread was opened with the comment itself as a Parcelable extra.
        assertNotNull(thread.getParcelableExtra("gameComment"));
    }

    /** A reload whose first page comes back empty empties the list: the details page on return from the editor, the comment tab (its view made again) on a sort switch. */
    @Test
    public void emptyFirstPageEmptiesTheList() throws Exception {
        call(account("清空"), "POST", "/app/game/3/comment", "{\"content\":\"将被删除\"}");
        loggedIn("清空读者");
        // The page is opened directly with only a game id extra, not through the home list.
        PublicDetailsActiivty pd = open(new Intent(RuntimeEnvironment.getApplication(), PublicDetailsActiivty.class).putExtra("id", "3"));
        RecyclerView list = pd.findViewById(R.id.rv_detail);
        waitFor(() -> list.getAdapter() != null && rowWith(list, "将被删除") != null);

        // The comment tab is hosted by its own activity and added into the content view with
        // commitNow, so its view exists at once.
        PublicDetailsActivity_3 host = Robolectric.buildActivity(PublicDetailsActivity_3.class).setup().get();
        FragmentPicComment tab = FragmentPicComment.getInstance();
        Bundle args = new Bundle();
        args.putString("gId", "3");
        tab.setArguments(args);
        FragmentManager fm = host.getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, tab).commitNow();
        waitFor(() -> rowWith(tab.getView().findViewById(R.id.rv_pic_comment), "将被删除") != null);
        // Detach and attach destroy and rebuild the tab's view, so the list is looked up again
        // afterwards.
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        RecyclerView tabList = tab.getView().findViewById(R.id.rv_pic_comment);
        waitFor(() -> rowWith(tabList, "将被删除") != null);

        synchronized (server.store) {
            // Every comment on game 3 is deleted in the store, so both reloads get an empty first
            // page.
            server.store.comments.values().removeIf(c -> "3".equals(c.get("targetId").getAsString()));
        }
        pd.findViewById(R.id.rl_bottom).findViewById(R.id.iv_comment).performClick();
        Shadows.shadowOf(pd).receiveResult(started(pd, EditCommentActivity.class), 2, null);
        // The tab's first row is its header, which holds the sort control.
        rows(tabList).get(0).findViewById(R.id.iv_sort).performClick();
        // Both lists must drop the old row, so an empty first page cannot leave earlier items in
        // place.
        waitFor(() -> rowWith(list, "将被删除") == null && rowWith(tabList, "将被删除") == null);
    }

    /** A comment thread shows afternoon times in 24-hour form; its open comment box survives the page being made again. */
    @Test
    public void commentThreadTimesAndBoxAfterRecreate() throws Exception {
        Store.User a = account("下午");
        com.google.gson.JsonObject view = com.google.gson.JsonParser.parseString(call(a, "POST", "/app/game/3/comment", "{\"content\":\"下午评论\"}"))
                .getAsJsonObject().getAsJsonObject("data");
        String id = view.get("id").getAsString();
        String reply = com.google.gson.JsonParser.parseString(call(a, "POST", "/app/game/3/comment/" + id + "/scomment", "{\"content\":\"下午回复\"}"))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        // The time is 14:05 local time, so a 12-hour format would show 02:05 instead.
        long afternoon = java.time.LocalDateTime.of(2026, 12, 18, 14, 5).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        synchronized (server.store) {
            server.store.replies.get(Long.parseLong(reply)).addProperty("time", afternoon);
        }
        // This sets the time only in the JSON that becomes the intent extra; the store's copy of
        // the comment keeps its posting time.
        view.addProperty("time", afternoon);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameCommentDetailsActiivty.class).putExtra("gameId", "3")
                .putExtra("gameComment", new com.google.gson.Gson().fromJson(view, GameCommentList.DataBean.class));
        ActivityController<GameCommentDetailsActiivty> page = Robolectric.buildActivity(GameCommentDetailsActiivty.class, intent).setup();
        RecyclerView rv = page.get().findViewById(R.id.rv_comment_details);
        waitFor(() -> rowWith(rv, "下午回复") != null);
        assertEquals("12-18 14:05", text(rowWith(rv, "下午评论"), R.id.tv_time));
        assertEquals("12-18 14:05", text(rowWith(rv, "下午回复"), R.id.tv_time));

        // Tapping the bottom bar opens the comment box as a fragment tagged CommentDialogFragment.
        page.get().findViewById(R.id.rl_bottom).performClick();
        waitFor(() -> page.get().getSupportFragmentManager().findFragmentByTag("CommentDialogFragment") != null);
        // recreate destroys and rebuilds the activity, and the fragment manager must restore the
        // box under the same tag.
        page.recreate();
        assertNotNull(page.get().getSupportFragmentManager().findFragmentByTag("CommentDialogFragment"));
    }
}
