/*
 * Checks search opened from the Square tab: the search screen's history and hot topics, the result
 * list with its topic header and posts, the full topic list behind "更多", and paging when the
 * keyword changes. Data is set up over HTTP before the reader signs in and opens screens. Follows
 * are verified in the server store under its lock.
 */
package com.welrebex.ajimiyou.topic;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.main.MainActivity;
import com.welrebex.ajimiyou.square.SearchActivity;
import com.welrebex.ajimiyou.square.SearchHotTopicActivity;
import com.welrebex.ajimiyou.square.SearchResultActivity;
import com.welrebex.ajimiyou.square.SquareFragment;
import com.welrebex.ajimiyou.square.TopicDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Search: the search screen from the Square tab, the results, and the full topic list found. */
public class SearchTest extends TopicBase {

    /**
     * True when the store records user `u` following the topic with this id.
     */
    private static boolean follows(Store.User u, long topicId) {
        synchronized (server.store) {
            return server.store.has(server.store.follows, "topic", topicId, u.id);
        }
    }

    @Test
    public void searchScreenShowsHistoryAndHotTopicsFromSquare() throws Exception {
        Store.User me = signIn(account("搜索人"));
        // Searching once through the API leaves "旧的搜索" as the only history entry, so slot 1 shows
        // it and slot 2 stays hidden.
        call(me, "GET", "/app/search/topic?topicName=" + URLEncoder.encode("旧的搜索", "UTF-8"), null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_square).performClick();
        // A one-element array lets the lambda hand the fragment's view out, since a captured local
        // must be effectively final.
        final View[] square = new View[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof SquareFragment) square[0] = f.getView();
            }
            return square[0] != null;
        });
        square[0].findViewById(R.id.iv_search).performClick();
        SearchActivity s = open(SearchActivity.class, started(main, SearchActivity.class));

        waitFor(() -> "旧的搜索".equals(text(s, R.id.tv_hos_1)));
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_hos_1).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.ll_hos_2).getVisibility());
        RecyclerView hot = s.findViewById(R.id.rv_topic);
        waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 4);
        View first = rows(hot).get(0);
        // Row 0 carries the top mark, and row 3's ranking reads "4", so ranks count from 1.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_top).getVisibility());
        assertEquals("4", text(rows(hot).get(3), R.id.tv_topic_ranking));

        View cat = rowWith(hot, "#猫咪料理店#");
        // Following from a hot-topic row changes the label at once. Tapping the row opens that
        // topic by its name without the "#" marks.
        cat.findViewById(R.id.tv_follow).performClick();
        assertEquals("已关注", text(cat, R.id.tv_follow));
        waitFor(() -> follows(me, 4));
        cat.findViewById(R.id.rl_root).performClick();
        assertEquals("猫咪料理店", started(s, TopicDetailsActivity.class).getStringExtra("topicName"));

        // Both a tapped history entry and enter in the field start `SearchResultActivity` with the
        // keyword as "name".
        s.findViewById(R.id.ll_hos_1).performClick();
        assertEquals("旧的搜索", started(s, SearchResultActivity.class).getStringExtra("name"));
        EditText et = s.findViewById(R.id.et_search);
        et.setText("搜索专用");
        enter(et);
        assertEquals("搜索专用", started(s, SearchResultActivity.class).getStringExtra("name"));
    }

    @Test
    public void resultsShowTopicsAndPostsAndANewKeywordStartsOver() throws Exception {
        Store.User author = account("被搜作者");
        // Each post's tag contains the keyword "找寻", so the search finds both topics and posts.
        for (String n : new String[]{"一", "二", "三"}) post(author, "找帖" + n, "#找寻话题" + n + "# 找寻内容" + n);
        Store.User me = signIn(account("找寻人"));
        SearchResultActivity r = open(SearchResultActivity.class, new Intent().putExtra("name", "找寻"));
        RecyclerView rv = r.findViewById(R.id.rv_search_result);
        waitFor(() -> rv.getAdapter() != null && rowWith(rv, "找帖三") != null);
        View head = rows(rv).get(0);
        assertNotNull(rowWith(rv, "找帖一"));
        // When topics were found, `tv_more` shows and `tv_nodata` stays hidden. Tapping the first
        // topic slot opens that topic by its displayed name.
        assertEquals(View.VISIBLE, head.findViewById(R.id.tv_more).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.tv_nodata).getVisibility());
        head.findViewById(R.id.iv_search_topic1).performClick();
        assertEquals(text(head, R.id.tv_search_topic1), started(r, TopicDetailsActivity.class).getStringExtra("topicName"));

        // 更多: every topic found, with follow and a new search per row.
        head.findViewById(R.id.tv_more).performClick();
        SearchHotTopicActivity more = open(SearchHotTopicActivity.class, started(r, SearchHotTopicActivity.class));
        RecyclerView topics = more.findViewById(R.id.rv_search_result);
        waitFor(() -> rowWith(topics, "找寻话题二") != null);
        View two = rowWith(topics, "找寻话题二");
        two.findViewById(R.id.tv_follow).performClick();
        // The topic's id is looked up by name because the server assigns it. The value stays -1 if
        // no topic matches, and the wait then fails.
        long twoId = -1;
        synchronized (server.store) {
            for (com.google.gson.JsonObject t : server.store.topics.values()) {
                if (t.get("topicName").getAsString().equals("找寻话题二")) twoId = t.get("id").getAsLong();
            }
        }
        // Copied into a final local so the lambda may capture it.
        final long id = twoId;
        waitFor(() -> follows(me, id));
        two.findViewById(R.id.rl_root).performClick();
        assertEquals("找寻话题二", started(more, SearchResultActivity.class).getStringExtra("name"));

        // A keyword that finds nothing: the header is rebuilt and says so, the old posts are gone.
        EditText et = r.findViewById(R.id.et_search);
        et.setText("查无此物");
        enter(et);
        // The new keyword rebuilds the header: `tv_post_no` shows once no posts are found,
        // `tv_nodata` shows when no topics are found, and the old posts are removed.
        waitFor(() -> rows(rv).size() > 0 && rows(rv).get(0).findViewById(R.id.tv_post_no).getVisibility() == View.VISIBLE);
        View none = rows(rv).get(0);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_nodata).getVisibility());
        assertNull(rowWith(rv, "找帖一"));
        // Its empty topic slots open nothing.
        for (int slot : new int[]{R.id.iv_search_topic1, R.id.iv_search_topic2, R.id.iv_search_topic3}) {
            none.findViewById(slot).performClick();
        }
        // `nextStarted` answers null here, so none of the three empty slots started an activity.
        assertNull(nextStarted(r));

        // An empty query: posts only, no topic header.
        SearchResultActivity all = open(SearchResultActivity.class, new Intent().putExtra("name", ""));
        RecyclerView list = all.findViewById(R.id.rv_search_result);
        waitFor(() -> list.getAdapter() != null && rowWith(list, "找帖一") != null);
        // With an empty name, row 0 has no `tv_more` view, so the list starts with posts and has
        // no header.
        assertNull(rows(list).get(0).findViewById(R.id.tv_more));
    }

    /** Posts answered without their data list: the header says none were found. */
    @Test
    public void resultsWithoutDataSayNoneFound() throws Exception {
        signIn(account("无数据搜索人"));
        // "/app/post" answers code 200 with no data, and the header's `tv_post_no` must then show.
        try (AutoCloseable c = answer("/app/post", "{\"code\":200,\"msg\":\"ok\"}")) {
            SearchResultActivity r = open(SearchResultActivity.class, new Intent().putExtra("name", "无数据"));
            RecyclerView rv = r.findViewById(R.id.rv_search_result);
            waitFor(() -> rv.getAdapter() != null && rows(rv).get(0).findViewById(R.id.tv_post_no).getVisibility() == View.VISIBLE);
        }
    }

    /** After one keyword's results end, a new keyword entered still loads its next pages. */
    @Test
    public void aNewKeywordAfterTheEndLoadsItsNextPage() throws Exception {
        Store.User author = account("翻页作者");
        // Four 甲 posts end their results, which raises the "到底了,别扯了哦~" toast, before the keyword
        // changes to the eleven 乙 posts.
        for (int i = 1; i <= 4; i++) post(author, "甲翻页" + i, "内容");
        for (int i = 1; i <= 11; i++) post(author, "乙翻页" + i, "内容");
        signIn(account("翻页人"));
        SearchResultActivity r = open(SearchResultActivity.class, new Intent().putExtra("name", "甲翻页"));
        RecyclerView rv = r.findViewById(R.id.rv_search_result);
        waitFor(() -> rv.getAdapter() != null && rowWith(rv, "甲翻页1") != null && "到底了,别扯了哦~".equals(ShadowToast.getTextOfLatestToast()));
        EditText et = r.findViewById(R.id.et_search);
        et.setText("乙翻页");
        enter(et);
        // The new keyword's posts must load even though the previous keyword had already reached
        // its end.
        waitFor(() -> rowWith(rv, "乙翻页1") != null);
    }
}
