/*
 * Covers the comment details screen. One test builds a post with a comment and twelve replies
 * through the server and reaches the details from the post's comment row. It then pages to the
 * end, praises the comment and a reply, writes a reply and reloads. The other test feeds the
 * screen reply pages that lack a data list. The adapter holds four rows besides the replies, so 12
 * replies give 16 items, 13 give 17 and none gives 4.
 */
package com.welrebex.ajimiyou.square;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.modle.GameCommentList;
import com.welrebex.ajimiyou.modle.PostingsDetailsComment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Comment details: replies with paging, replying, praising the comment and a reply. */
public class CommentDetailsTest extends SquareBase {

    /**
     * Callers compare against a value taken earlier, since the store may already hold replies.
     */
    private static int replies() {
        synchronized (server.store) {
            return server.store.replies.size();
        }
    }

    @Test
    public void repliesPageAndAReplyIsListed() throws Exception {
        Store.User author = account("楼主");
        long post = publish(author, "回复帖", "内容");
        Store.User commenter = account("层主");
        call(commenter, "POST", "/app/firstComment", "{\"content\":\"被回复的评论\",\"postId\":" + post + ",\"pictures\":[]}");
        long comment;
        synchronized (server.store) {
            // Reducing keySet to its last element gives the newest comment id; this depends on the
            // map keeping insertion order.
            comment = server.store.comments.keySet().stream().reduce((a, b) -> b).get();
        }
        int before = replies();
        // Twelve replies are seeded, so the final item count shows that every page was loaded.
        for (int i = 1; i <= 12; i++) {
            call(author, "POST", "/app/secondComment", "{\"content\":\"回复" + i + "\",\"commentId\":" + comment + ",\"type\":0,\"pictures\":[]}");
        }
        Store.User me = account("回复者");
        signIn(me);

        // The post's comment row opens the comment details.
        PostingsDetailsActivity post_ = PostDetailsTest.open(post);
        RecyclerView list = post_.findViewById(R.id.rv_postings);
        waitFor(() -> rowWith(list, "被回复的评论") != null);
        rowWith(list, "被回复的评论").findViewById(R.id.rl_root).performClick();
        CommentDetailsActivity details = open(nextStarted(post_));
        RecyclerView rv = details.findViewById(R.id.rv_comment_details);
        waitFor(() -> rowWith(rv, "回复1") != null);
        rows(rv);
        // Four fixed rows plus 12 replies give 16 items once every page has arrived.
        waitFor(() -> rv.getAdapter().getItemCount() == 3 + 12 + 1);
        // The end-of-list toast shows that paging stopped after the last page.
        waitFor(() -> !rows(rv).isEmpty() && "到底了,别扯了哦~".equals(ShadowToast.getTextOfLatestToast()));

        // Praise the comment (header) and one reply.
        rows(rv).get(0).findViewById(R.id.iv_comment_praise).performClick();
        rowWith(rv, "回复3").findViewById(R.id.iv_comment_praise).performClick();
        waitFor(() -> {
            synchronized (server.store) {
                // The wait passes only when the comment has exactly one praise and this user has
                // exactly one reply praise.
                return server.store.count(server.store.praises, "comment", comment) == 1
                        && server.store.of(server.store.praises, me.id, "reply").size() == 1;
            }
        });

        // Reply to the comment: the editor posts it, and the list is reloaded with it.
        details.findViewById(R.id.tv_comment).performClick();
        Intent edit = nextStarted(details);
        // The details screen must open the editor with commentType 4 for a reply.
        assertEquals(4, edit.getIntExtra("commentType", 0));
        EditCommentActivity editor = open(edit);
        ((EditText) editor.findViewById(R.id.et_edit)).setText("我的回复");
        editor.findViewById(R.id.tv_publish).performClick();
        waitFor(editor::isFinishing);
        // The count rises by 13: the twelve seeded replies and this one.
        assertEquals(before + 13, replies());
        // The reload starts again from page 1 (newest first), and paging works again after the end.
        shadowOf(details).receiveResult(edit, 2, null);
        waitFor(() -> rowWith(rv, "我的回复") != null);
        waitFor(() -> !rows(rv).isEmpty() && rowWith(rv, "回复1") != null);
        // 17 items means four fixed rows plus thirteen replies, so the reload replaced the list
        // instead of appending to it.
        assertEquals(3 + 13 + 1, rv.getAdapter().getItemCount());
    }

    /** A reply page answered without a data list leaves a game comment's and a post comment's replies empty. */
    @Test
    public void replyPagesWithoutDataShowTheCommentAlone() throws Exception {
        Gson g = new Gson();
        Intent game = new Intent(RuntimeEnvironment.getApplication(), CommentDetailsActivity.class).putExtra("type", 1).putExtra("gameId", "2")
                .putExtra("gameComment", g.fromJson("{\"id\":1,\"user\":{\"nickname\":\"甲\"},\"content\":\"游戏评论\"}", GameCommentList.DataBean.class));
        Intent post = new Intent(RuntimeEnvironment.getApplication(), CommentDetailsActivity.class).putExtra("type", 2)
                .putExtra("postDetails", g.fromJson("{\"id\":1,\"user\":{\"nickname\":\"乙\"},\"content\":\"帖子评论\"}", PostingsDetailsComment.DataBean.class));
        // Both reply routes answer 200 with no data list while the try block runs; closing the two
        // handles at its end undoes them.
        try (AutoCloseable c = answer("/app/game/2/comment/1/scomments", "{\"code\":200,\"msg\":\"ok\"}");
             AutoCloseable d = answer("/app/commentDoubles", "{\"code\":200,\"msg\":\"ok\"}")) {
            for (Intent i : new Intent[]{game, post}) {
                RecyclerView rv = open(i).findViewById(R.id.rv_comment_details);
                settle();
                // The header row must still show the comment passed in the intent.
                assertNotNull(rowWith(rv, i == game ? "游戏评论" : "帖子评论"));
                settle();
                // Only the four fixed rows remain, because the answers added no replies.
                assertEquals(3 + 1, rv.getAdapter().getItemCount());
            }
        }
    }
}
