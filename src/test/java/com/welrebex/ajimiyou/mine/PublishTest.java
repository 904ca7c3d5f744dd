package com.welrebex.ajimiyou.mine;

import android.support.v7.widget.RecyclerView;

import com.welrebex.ajimiyou.R;

import org.junit.Test;

import server.Store;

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
}
