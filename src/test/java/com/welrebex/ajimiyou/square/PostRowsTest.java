/*
 * Checks post rows against the server store: praise and collect counts, the topic tag span,
 * opening the post and its read count, rows claiming comments that have none, and a topic list row
 * with a long title. After every wait a row is looked up again by its text, because the adapter
 * may bind the post to a different view. `notifyDataSetChanged` is called to force a rebind, so
 * the assertions check the adapter's data rather than a view that was changed in place.
 */
package com.welrebex.ajimiyou.square;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.widget.TagSpan;
import com.welrebex.ajimiyou.widget.TagTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A post row of the recommended list: praise, collect, topic tag, opening the post (its share: share.ShareTest). */
public class PostRowsTest extends SquareBase {

    @Test
    public void rowPraisesCollectsAndOpens() throws Exception {
        Store.User author = account("行作者");
        // The "#行话题#" inside the content becomes the row's single clickable `TagSpan`.
        long id = publish(author, "行帖", "一起玩 #行话题# 吧");
        signIn(account("行读者"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, RecommendFragment.getInstance()).commitNow();
        RecyclerView rv = host.findViewById(R.id.rv_follow);
        waitFor(() -> rowWith(rv, "行帖") != null);
        View row = rowWith(rv, "行帖");

        row.findViewById(R.id.ll_praise).performClick();
        // The wait is for exactly one praise on this post to be stored.
        waitFor(() -> count(server.store.praises, "post", id) == 1);
        // A later page's answer may have redrawn the list meanwhile, moving the post to another row view.
        row = rowWith(rv, "行帖");
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_praise_sum)).getText().toString());
        row.findViewById(R.id.ll_praise).performClick();
        // The second praise is refused with this row's own toast text, which differs from the
        // details screen's "你已经点过赞了".
        assertEquals("你已经赞过了", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> count(server.store.collections, "post", id) == 1);
        row = rowWith(rv, "行帖");
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_collect_sum)).getText().toString());
        // A redraw of the list keeps the new counts.
        rv.getAdapter().notifyDataSetChanged();
        row = rowWith(rv, "行帖");
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_praise_sum)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_collect_sum)).getText().toString());

        // The topic tag opens the topic; the row opens the post.
        TagTextView content = row.findViewById(R.id.tv_count);
        TagSpan[] tags = ((Spanned) content.getText()).getSpans(0, content.length(), TagSpan.class);
        assertEquals(1, tags.length);
        // The span's `onClick` is called directly on the text view. It must start
        // `TopicDetailsActivity` with the topic name stripped of its "#" marks.
        tags[0].onClick(content);
        Intent topic = nextStarted(host);
        assertEquals(TopicDetailsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("行话题", topic.getStringExtra("topicName"));
        row.findViewById(R.id.rl_root).performClick();
        Intent open = nextStarted(host);
        assertEquals(PostingsDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The row starts details with the post id in "Id". Opening that screen makes the server's
        // `scanCount` reach 1, which the rebound row then shows.
        assertEquals(id, open.getLongExtra("Id", 0));
        open(open);
        waitFor(() -> server.store.posts.get(id).get("scanCount").getAsLong() == 1);
        // The redrawn row shows the read count the server holds.
        rv.getAdapter().notifyDataSetChanged();
        assertEquals("1", text(rowWith(rv, "行帖"), R.id.tv_read_sum));
    }

    /** Posts counted as commented whose comment list comes back empty are listed without a comment block. */
    @Test
    public void rowsWithCommentCountButNoCommentsBind() throws Exception {
        Store.User author = account("评论空作者");
        long one = publish(author, "评论空单图", "内容");
        // The first post has no pictures and the second has three, so rows for both cases are
        // bound.
        long three = publish(author, "评论空三图", "内容", server.staticUrl("e1"), server.staticUrl("e2"), server.staticUrl("e3"));
        JsonArray posts = new JsonArray();
        for (long id : new long[]{one, three}) {
            JsonObject p = JsonParser.parseString(call(author, "GET", "/app/post/" + id, null)).getAsJsonObject().getAsJsonObject("data");
            // Neither post has comments on the server; only the forced `commentCount` of 1 claims
            // one. Both posts are then served as the recommendPost answer.
            p.addProperty("commentCount", 1);
            posts.add(p);
        }
        signIn(account("评论空读者"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        try (AutoCloseable c = answer("/app/recommendPost", "{\"code\":200,\"msg\":\"ok\",\"data\":" + posts + "}")) {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, RecommendFragment.getInstance()).commitNow();
            RecyclerView rv = host.findViewById(R.id.rv_follow);
            waitFor(() -> rowWith(rv, "评论空单图") != null && rowWith(rv, "评论空三图") != null);
            // With the count set but no comments to show, both rows hide their `ll_comment` block.
            assertEquals(View.GONE, rowWith(rv, "评论空单图").findViewById(R.id.ll_comment).getVisibility());
            assertEquals(View.GONE, rowWith(rv, "评论空三图").findViewById(R.id.ll_comment).getVisibility());
        }
    }

    /** A redrawn topic list hands a short-title row to a long-title post: the rest of the title shows under it. */
    @Test
    public void redrawnRowShowsTheRestOfALongTitle() throws Exception {
        Store.User author = account("长题作者");
        String[] pics = {server.staticUrl("t1"), server.staticUrl("t2"), server.staticUrl("t3")};
        publish(author, "短题", "#长短题话题# 内容", pics);
        // Both posts carry the topic tag and three pictures. This title is 23 characters long,
        // against the two of "短题".
        publish(author, "一二三四五六七八九十一二三四五六七八九十一二三", "#长短题话题# 内容", pics);
        signIn(account("长题读者"));
        TopicDetailsActivity a = Robolectric.buildActivity(TopicDetailsActivity.class, new Intent().putExtra("topicName", "长短题话题")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_topic);
        waitFor(() -> rowWith(rv, "短题") != null);
        // The rebind can hand a view first bound to "短题" to the long title.
        rv.getAdapter().notifyDataSetChanged();
        for (View row : rows(rv)) {
            // Only rows that have a `tv_title_bottom` view are checked, and the long title is
            // recognised by the start of `tv_title_right`. The first such row must show its bottom
            // line, or the test fails below.
            if (row.findViewById(R.id.tv_title_bottom) != null && text(row, R.id.tv_title_right).startsWith("一二三")) {
                assertEquals(View.VISIBLE, row.findViewById(R.id.tv_title_bottom).getVisibility());
                return;
            }
        }
        throw new AssertionError("no long-title row");
    }
}
