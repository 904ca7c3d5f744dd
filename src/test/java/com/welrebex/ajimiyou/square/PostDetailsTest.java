/*
 * Opens the post details screen for posts made over HTTP and checks what it lists and what its
 * controls change in the server store. `open(long)` builds `PostingsDetailsActivity` with the post
 * id in the "Id" extra. Each test publishes first and adds comments or praises through `call` as
 * other accounts before opening the screen. Rows are found by their text, and store changes are
 * awaited under the store's lock.
 */
package com.welrebex.ajimiyou.square;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.uitls.UIUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Post details: the post, its comments and sort, collect, like, follow, delete. */
public class PostDetailsTest extends SquareBase {

    /**
     * The id goes in the "Id" extra, the same extra a feed row puts on the intent it starts.
     */
    static PostingsDetailsActivity open(long id) {
        Intent intent = new Intent(UIUtils.getContext(), PostingsDetailsActivity.class).putExtra("Id", id);
        return Robolectric.buildActivity(PostingsDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void readerSeesPostAndCommentsAndMarksIt() throws Exception {
        Store.User author = account("详作者");
        // `publish` answers the new post's id. Its one picture is the static url "detail", which
        // later comes back as the viewer's "img" extra.
        long id = publish(author, "详帖", "正文内容", server.staticUrl("detail"));
        Store.User other = account("评论人");
        call(other, "POST", "/app/firstComment", "{\"content\":\"第一条评论\",\"postId\":" + id + ",\"pictures\":[]}");
        call(other, "POST", "/app/firstComment", "{\"content\":\"第二条评论\",\"postId\":" + id + ",\"pictures\":[]}");
        Store.User me = account("详读者");
        signIn(me);
        PostingsDetailsActivity details = open(id);
        RecyclerView rv = details.findViewById(R.id.rv_postings);
        // Waiting for the second comment, then expecting the title, the body and the first comment
        // already present, checks that one load shows them all.
        waitFor(() -> rowWith(rv, "第二条评论") != null);
        assertNotNull(rowWith(rv, "详帖"));
        assertNotNull(rowWith(rv, "正文内容"));
        assertNotNull(rowWith(rv, "第一条评论"));

        // Row 1 holds the post's picture. Tapping it starts `ViewPagerActivity` with that
        // picture's url, and tapping the picture in the viewer closes it.
        rows(rv).get(1).findViewById(R.id.iv_postings).performClick();
        Intent picture = nextStarted(details);
        assertEquals(ViewPagerActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(server.staticUrl("detail"), picture.getStringExtra("img"));
        ViewPagerActivity viewer = open(picture);
        viewer.findViewById(R.id.iv_img).performClick();
        assertTrue(viewer.isFinishing());

        // The header's sort label reads "按热度" before the tap and "按时间" after it, and the first
        // comment must still be listed once the list reloads.
        View head = rowWith(rv, "按热度");
        ((TextView) head.findViewById(R.id.tv_sort)).performClick();
        waitFor(() -> rowWith(rv, "按时间") != null && rowWith(rv, "第一条评论") != null);

        head.findViewById(R.id.ll_collect).performClick();
        // Collecting and praising must both be recorded in the store for this reader. The praise
        // count then reads "1", and a second praise only shows a toast.
        head.findViewById(R.id.ll_praise).performClick();
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.has(server.store.collections, "post", id, me.id)
                        && server.store.has(server.store.praises, "post", id, me.id);
            }
        });
        assertEquals("1", ((TextView) head.findViewById(R.id.tv_praise_sum)).getText().toString());
        head.findViewById(R.id.ll_praise).performClick();
        assertEquals("你已经点过赞了", ShadowToast.getTextOfLatestToast());

        // The follow button's label turns to "已关注" right on the click, before the store records
        // the follow, which is awaited afterwards.
        TextView follow = rowWith(rv, "+关注").findViewById(R.id.tv_follow);
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.has(server.store.follows, "user", author.id, me.id);
            }
        });
    }

    @Test
    public void commentsLoadTheNextPageAtTheEnd() throws Exception {
        Store.User author = account("翻页作者");
        long id = publish(author, "多评论", "内容");
        // Twenty-one comments. Seeing both the first and the twenty-first requires the list to
        // fetch beyond its first page, as the test name says.
        for (int i = 1; i <= 21; i++) {
            call(author, "POST", "/app/firstComment", "{\"content\":\"评论" + i + "\",\"postId\":" + id + ",\"pictures\":[]}");
        }
        RecyclerView rv = open(id).findViewById(R.id.rv_postings);
        waitFor(() -> rowWith(rv, "评论1") != null && rowWith(rv, "评论21") != null);
    }

    @Test
    public void authorDeletesOwnPost() throws Exception {
        Store.User author = account("删作者");
        long id = publish(author, "要删的帖", "内容");
        signIn(author);
        PostingsDetailsActivity details = open(id);
        RecyclerView rv = details.findViewById(R.id.rv_postings);
        waitFor(() -> rowWith(rv, "要删的帖") != null);
        // `iv_more` opens a menu, "删除" raises an `AlertDialog`, and its positive button deletes.
        // The screen then finishes with "删除成功", and the post's key is gone from the store.
        details.findViewById(R.id.iv_more).performClick();
        tapInDialog("删除");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(details::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            assertFalse(server.store.posts.containsKey(id));
        }
    }

    /** The details answered with a server error: coming back to the screen or from writing a comment reloads nothing. */
    @Test
    public void failedDetailsSurviveAResumeAndAComment() throws Exception {
        long id = publish(account("详情失败作者"), "详情失败帖", "内容");
        signIn(account("详情失败读者"));
        // While this block is open, requests to "/app/post/" are answered with a code 500 body.
        try (AutoCloseable c = answer("/app/post/", "{\"code\":500,\"msg\":\"服务器错误\"}")) {
            ActivityController<PostingsDetailsActivity> details = Robolectric.buildActivity(PostingsDetailsActivity.class,
                    new Intent(UIUtils.getContext(), PostingsDetailsActivity.class).putExtra("Id", id)).setup();
            settle();
            details.pause().resume();
            settle();
            details.get().findViewById(R.id.tv_comment).performClick();
            // The comment screen started from `tv_comment` is answered with result code 2 and no
            // data.
            shadowOf(details.get()).receiveResult(nextStarted(details.get()), 2, null);
            settle();
            // After the failed load, a pause/resume and the returning comment screen, the list
            // still has no adapter, so neither path rebuilt it.
            assertNull(((RecyclerView) details.get().findViewById(R.id.rv_postings)).getAdapter());
        }
    }

    /** Re-sorting redraws the comments, rows that showed picture-only replies taking comments whose replies have text: no picture mark stays. */
    @Test
    public void resortedCommentsShowPictureMarksOnlyForPictureReplies() throws Exception {
        Store.User u = account("回复图作者");
        long post = publish(u, "回复图帖", "内容");
        // Comments are made in this order with 0 to 3 praises, each from a new account. 甲二 and 甲一
        // each get two replies with empty text. 乙二 gets one reply with text, and 乙一 gets two.
        // Every reply carries a picture.
        String[] names = {"甲二评论", "甲一评论", "乙二评论", "乙一评论"};
        int[] praises = {0, 1, 2, 3};
        String[] replies = {"", "", "文字", "文字"};
        for (int i = 0; i < 4; i++) {
            long c = JsonParser.parseString(call(u, "POST", "/app/firstComment", "{\"content\":\"" + names[i] + "\",\"postId\":" + post
                    + ",\"pictures\":[]}")).getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();
            // Starting `j` at 1 when `i` is 2 gives 乙二 a single reply.
            for (int j = i == 2 ? 1 : 0; j < 2; j++) {
                call(u, "POST", "/app/secondComment", "{\"commentId\":" + c + ",\"content\":\"" + replies[i]
                        + "\",\"pictures\":[{\"picUrl\":\"" + server.staticUrl("r") + "\"}]}");
            }
            for (int j = 0; j < praises[i]; j++) call(account("赞者"), "POST", "/app/firstCommentFavour", "{\"commentId\":" + c + "}");
        }
        signIn(account("回复图读者"));
        RecyclerView rv = open(post).findViewById(R.id.rv_postings);
        waitFor(() -> rowWith(rv, "乙二评论") != null);
        rowWith(rv, "按热度").findViewById(R.id.tv_sort).performClick();
        settle();
        assertNotNull(rowWith(rv, "按时间"));
        // After switching to time order, the 乙 rows, whose replies have text, show no picture
        // mark. 甲一's second picture-only reply still shows one, so rebound rows do not keep stale
        // marks.
        assertEquals(View.GONE, rowWith(rv, "乙一评论").findViewById(R.id.iv_comment_1).getVisibility());
        assertEquals(View.GONE, rowWith(rv, "乙一评论").findViewById(R.id.iv_comment_2).getVisibility());
        assertEquals(View.GONE, rowWith(rv, "乙二评论").findViewById(R.id.iv_comment_1).getVisibility());
        assertEquals(View.VISIBLE, rowWith(rv, "甲一评论").findViewById(R.id.iv_comment_2).getVisibility());
    }
}
