package com.welrebex.ajimiyou.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrebex.ajimiyou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 我发布的: the user's own posts, five a page, later pages by load-more. */
public class PublishTest extends Mine6Base {

    @Test
    public void ownPostsWithPaging() {
        Store.User u = loggedIn("作者");
        for (int i = 0; i < 7; i++) post(u, "我的帖子" + i);
        post(account("别人"), "别人的帖子");
        PublishActivity a = fromMine(R.id.ll_publish, PublishActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_played);
        waitFor(() -> items(rv) == 7);
        assertTrue(rowTexts(rv).contains("我的帖子0"));
        assertFalse(rowTexts(rv).contains("别人的帖子"));
    }

    /** Back from another screen, the list loads again from its first page: after an empty one, and after a full one. */
    @Test
    public void returningReloadsTheFirstPage() {
        Store.User u = loggedIn("回来");
        ActivityController<PublishActivity> c = Robolectric.buildActivity(PublishActivity.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.rv_played);
        waitFor(() -> c.get().findViewById(R.id.ll_nocount).getVisibility() == View.VISIBLE);
        post(u, "后来的帖子");
        c.pause().stop().restart().resume();
        waitFor(() -> rowTexts(rv).contains("后来的帖子"));
        post(u, "又一个帖子");
        c.pause().stop().restart().resume();
        waitFor(() -> rowTexts(rv).contains("又一个帖子"));
        assertEquals(2, items(rv));
    }
}
