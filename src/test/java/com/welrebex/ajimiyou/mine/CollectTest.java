/*
 * Checks the collect screen reached from the mine tab, whose pager holds games at page 0, posts at
 * page 1 and tours at page 2. Data is seeded by adding collections for the user to `server.store`
 * under its lock, together with posts and tours made through the app's own requests. The first
 * test checks row actions and that only collected posts are listed. The second reaches the end of
 * a list twice while a page is loading and checks the totals, so no page is fetched or added
 * twice.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.details.PublicDetailsActiivty;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 我收藏的: collected games (open, praise), posts and tours, each page fetched once. */
public class CollectTest extends Mine6Base {

    @Test
    public void collectedGamesAndPostsWithPaging() {
        Store.User u = loggedIn("收藏");
        synchronized (server.store) {
            // Games 2 and 4 are collected. The first row checked below is game 4.
            server.store.add(server.store.collections, "game", 2, u.id);
            server.store.add(server.store.collections, "game", 4, u.id);
        }
        for (int i = 0; i < 12; i++) {
            long id = post(u, "帖子" + i);
            synchronized (server.store) {
                server.store.add(server.store.collections, "post", id, u.id);
            }
        }
        // An uncollected post, so the posts page must list exactly the 12 collected ones.
        post(u, "没收藏的帖子");
        CollectActivity a = fromMine(R.id.ll_collect, CollectActivity.class);

        RecyclerView games = page(a, 0);
        waitFor(() -> items(games) == 2);
        View row = rows(games).get(0);
        row.findViewById(R.id.iv_play).performClick();
        Intent details = started(a, PublicDetailsActiivty.class);
        // The play icon opens the details for the row's game id.
        assertEquals("4", details.getStringExtra("id"));
        row.findViewById(R.id.iv_praise).performClick();
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.has(server.store.praises, "game", 4, u.id);
            }
        });

        RecyclerView posts = page(a, 1);
        waitFor(() -> items(posts) == 12);
        assertTrue(rowTexts(posts).contains("帖子11"));
    }

    /** Posts (5 a page) and tours (10 a page): reaching the end again while a page is on its way asks for it once. */
    @Test
    public void endReachedTwiceFetchesEachPageOnce() throws Exception {
        Store.User u = loggedIn("翻页");
        for (int i = 0; i < 23; i++) {
            // Tours are created through the tour endpoint, and each new id is read from `data.id`
            // in the answer.
            String t = call(u, "POST", "/web/tour/add", "{\"cartoonName\":\"动漫" + i + "\",\"photoName\":\"地点\",\"cartoonImage\":\"c.png\",\"photoImage\":\"p.png\"}");
            long tour = JsonParser.parseString(t).getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();
            long id = post(u, "翻页帖" + i);
            synchronized (server.store) {
                server.store.add(server.store.collections, "tour", tour, u.id);
                // All 23 tours are collected, but only the first 12 posts.
                if (i < 12) server.store.add(server.store.collections, "post", id, u.id);
            }
        }
        CollectActivity a = fromMine(R.id.ll_collect, CollectActivity.class);
        RecyclerView posts = page(a, 1);
        // Five items is one full posts page.
        waitFor(() -> items(posts) == 5);
        toEndTwice(posts);
        waitFor(() -> items(posts) >= 12);
        // 12 is 5 + 5 + 2. Any more would mean a page was fetched or added twice.
        assertEquals(12, items(posts));

        page(a, 2);
        ViewPager vp = a.findViewById(R.id.vp_collect);
        // The tours list is found through the pager adapter's fragment at position 2, after that
        // page has been selected.
        RecyclerView tours = ((FragmentPagerAdapter) vp.getAdapter()).getItem(2).getView().findViewById(R.id.rv_tour);
        waitFor(() -> items(tours) == 10);
        toEndTwice(tours);
        waitFor(() -> items(tours) >= 23);
        // 23 is 10 + 10 + 3, one fetch for each page.
        assertEquals(23, items(tours));
        synchronized (server.store) {
            // Collecting heats posts; taking it back leaves the shared feeds' ranking to the other tests.
            server.store.collections.removeIf(m -> m.userId == u.id);
        }
    }
}
