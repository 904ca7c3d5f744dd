/*
 * Checks the footprint screen's two pages against store footprints: two played games and one
 * viewed post. A post that is only collected, never touched as a footprint, must stay off the
 * list.
 */
package com.welrebex.ajimiyou.mine;

import android.support.v7.widget.RecyclerView;

import com.welrebex.ajimiyou.R;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 我的足迹: played games and viewed posts (not the collected ones). */
public class FootPrintTest extends Mine6Base {

    @Test
    public void playedGamesAndViewedPosts() {
        Store.User u = loggedIn("足迹");
        // Both posts are written by the user through Mine6Base.post. Only seen gets a footprint.
        long seen = post(u, "看过的帖子"), kept = post(u, "收藏的帖子");
        synchronized (server.store) {
            server.store.touch(server.store.footprints, "game", 1, u.id);
            server.store.touch(server.store.footprints, "game", 3, u.id);
            server.store.touch(server.store.footprints, "post", seen, u.id);
            // kept goes only into collections, so it must not appear among viewed posts.
            server.store.add(server.store.collections, "post", kept, u.id);
        }
        FootPrintActivity a = fromMine(R.id.ll_footprint, FootPrintActivity.class);
        RecyclerView games = page(a, 0);
        waitFor(() -> items(games) == 2);

        RecyclerView posts = page(a, 1);
        // items excludes the load-more footer, so 1 means exactly one post.
        waitFor(() -> items(posts) == 1);
        assertTrue(rowTexts(posts).contains("看过的帖子"));
        assertFalse(rowTexts(posts).contains("收藏的帖子"));
    }
}
