/*
 * Drives the topic picker and a topic's page against the test server. Accounts and posts are made
 * through the helpers, then the activity is opened, and each check waits for lists the screen
 * fills asynchronously before reading rows. topicId reads server.store under its lock to learn the
 * ids the server gave, so the follow and share checks can match them.
 */
package com.welrebex.ajimiyou.topic;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.square.TopicActivity;
import com.welrebex.ajimiyou.square.TopicDetailsActivity;

import org.junit.Test;

import java.net.URLEncoder;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topics: the picker (hot, history, suggestions while typing) and a topic's page. */
public class TopicTest extends TopicBase {

    /**
     * Holds server.store's monitor while scanning, as the other reads of the store do. An unknown
     * name throws an AssertionError carrying the name, so the test fails right there.
     */
    private static long topicId(String name) {
        synchronized (server.store) {
            for (JsonObject t : server.store.topics.values()) {
                if (t.get("topicName").getAsString().equals(name)) return t.get("id").getAsLong();
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void pickerListsHotAndHistoryAndReturnsTheChoice() throws Exception {
        Store.User me = signIn(account("选题人"));
        // Searching a name first is what puts it in this user's history list, checked below.
        call(me, "GET", "/app/search/topic?topicName=" + URLEncoder.encode("猫咪料理店", "UTF-8"), null);
        TopicActivity a = open(TopicActivity.class, new Intent());
        RecyclerView hot = a.findViewById(R.id.rv_hot_postings);
        RecyclerView history = a.findViewById(R.id.rv_history);
        waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);
        View row = rowWith(hot, "星河旅人");
        // The participant count must be one or more digits followed by 参与.
        assertTrue(text(row, R.id.tv_postings_sum).matches("\\d+参与"));
        assertNotNull(rowWith(history, "猫咪料理店"));

        // Typing hides the lists and suggests; a name that is no topic yet is offered first as new.
        EditText et = a.findViewById(R.id.et_postings);
        et.setText("星河");
        RecyclerView search = a.findViewById(R.id.rv_search);
        waitFor(() -> search.getAdapter() != null && rowWith(search, "星河旅人") != null);
        assertEquals(View.GONE, a.findViewById(R.id.ll_before).getVisibility());
        et.setText("新起的话题");
        waitFor(() -> rowWith(search, "新起的话题") != null);
        View fresh = rows(search).get(0);
        assertEquals("新起的话题", text(fresh, R.id.tv_postings));
        fresh.findViewById(R.id.tv_postings).performClick();
        // Picking the new name returns result code 11 with the name plus a trailing #, and the
        // picker finishes.
        assertEquals(11, shadowOf(a).getResultCode());
        assertEquals("新起的话题#", shadowOf(a).getResultIntent().getStringExtra("postings"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void topicPageShowsHeadPagesPostsFollowsAndShares() throws Exception {
        Store.User author = account("话题作者");
        for (int i = 1; i <= 12; i++) post(author, "话题帖" + i, "#巡礼测试话题# 第" + i + "帖");
        long id = topicId("巡礼测试话题");
        signIn(account("话题读者"));
        TopicDetailsActivity a = open(TopicDetailsActivity.class, new Intent().putExtra("topicName", "巡礼测试话题"));
        RecyclerView rv = a.findViewById(R.id.rv_topic);
        // 13 items is the first page: two header rows, ten posts and the footer. The full 12 posts
        // later give 2 + 12 + 1 = 15.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 13);
        View head = rows(rv).get(0);
        assertEquals("巡礼测试话题", text(head, R.id.tv_title_right));
        assertEquals("讨论: 12", text(head, R.id.tv_comment_sum));
        assertEquals("阅读: 1", text(head, R.id.tv_read_sum));
        // The footer asks for the next page: 2 headers, 12 posts, footer.
        waitFor(() -> rows(rv).size() > 0 && rv.getAdapter().getItemCount() == 15);
        assertNotNull(rowWith(rv, "话题帖1"));
        assertNotNull(rowWith(rv, "话题帖12"));

        // The button text flips at once, while the follow row in server.store appears only after
        // the request, hence the wait.
        head.findViewById(R.id.tv_follow).performClick();
        assertEquals("已关注", text(head, R.id.tv_follow));
        waitFor(() -> count(server.store.follows, "topic", id) == 1);
        head.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> count(server.store.follows, "topic", id) == 0);
        assertEquals("+关注", text(head, R.id.tv_follow));

        // 精华: none of these posts is elite.
        View tabs = rows(rv).get(1);
        tabs.findViewById(R.id.tv_elite).performClick();
        waitFor(() -> tabs.findViewById(R.id.ll_nocount).getVisibility() == View.VISIBLE);
        // Only 3 items remain, so none of the 12 posts is shown under this tab.
        assertEquals(3, rv.getAdapter().getItemCount());

        a.findViewById(R.id.iv_more).performClick();
        assertTrue(tap(latestDialog(), SHARE_MEDIA.WEIXIN.getLabel()));
        // The mini-program path must carry both the topic id from server.store and the topic name.
        // Any recorded share with that path passes.
        waitFor(() -> {
            for (ShareAction.Shared s : ShareAction.shared()) {
                if (s.media.get(0) instanceof UMMin
                        && ("pages/topic/topic?id=" + id + "&name=巡礼测试话题").equals(((UMMin) s.media.get(0)).getPath())) return true;
            }
            return false;
        });
    }

    /** Pulling down after the topic's header failed asks for the header again; once it answers, the posts follow. */
    @Test
    public void pullAfterAFailedHeaderLoadsThePage() throws Exception {
        post(account("拉取作者"), "拉取帖", "#拉取话题# 内容");
        signIn(account("拉取读者"));
        TopicDetailsActivity a;
        SwipeRefreshLayout srl;
        // While this block is open, the topic header request gets the canned 500 body passed to
        // answer.
        try (AutoCloseable c = answer("/app/topic", "{\"code\":500,\"msg\":\"服务器错误\"}")) {
            a = open(TopicDetailsActivity.class, new Intent().putExtra("topicName", "拉取话题"));
            // settle lets the failed first header load finish before the pull.
            settle();
            srl = a.findViewById(R.id.srl_refresh);
            pull(srl);
            // Waiting for the spinner to stop shows that a failed header load also ends the
            // refresh.
            waitFor(() -> !srl.isRefreshing());
        }
        RecyclerView rv = a.findViewById(R.id.rv_topic);
        // With the block closed, the second pull reaches the server. The post row appearing shows
        // that the posts load once the header succeeds.
        pull(srl);
        waitFor(() -> rv.getAdapter() != null && rowWith(rv, "拉取帖") != null);
        assertFalse(srl.isRefreshing());
    }
}
