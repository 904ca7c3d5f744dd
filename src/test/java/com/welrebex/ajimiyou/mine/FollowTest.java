/*
 * Seeds follow relations directly in the store and checks the follow screen's three pager pages.
 * The first page has one followed topic. The second has a followed user whose button unfollows and
 * then follows again. The third has a fan shown with a follow prompt. follows() reads the relation
 * from the store, so the waits track server state rather than row text.
 */
package com.welrebex.ajimiyou.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrebex.ajimiyou.R;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertTrue;

/** 关注: followed topics, followed users (unfollow and follow again) and fans. */
public class FollowTest extends Mine6Base {

    /**
     * Arguments to has are type, followed id and follower id, in the same order as the add calls
     * below.
     */
    private static boolean follows(Store.User who, Store.User whom) {
        synchronized (server.store) {
            return server.store.has(server.store.follows, "user", whom.id, who.id);
        }
    }

    @Test
    public void topicsUsersAndFans() {
        // me follows idol, fan follows me, and me follows topic 1.
        Store.User me = loggedIn("关注者"), idol = account("偶像"), fan = account("粉丝甲");
        synchronized (server.store) {
            server.store.add(server.store.follows, "user", idol.id, me.id);
            server.store.add(server.store.follows, "user", me.id, fan.id);
            server.store.add(server.store.follows, "topic", 1, me.id);
        }
        FollowActivity a = fromMine(R.id.ll_follow, FollowActivity.class);
        RecyclerView topics = page(a, 0);
        waitFor(() -> items(topics) == 1);

        RecyclerView users = page(a, 1);
        waitFor(() -> rowWith(users, "偶像") != null);
        View follow = rowWith(users, "偶像").findViewById(R.id.tv_follow);
        assertTrue(texts(follow).contains("已关注"));
        // The same button toggles. Each click is followed by a wait until the store reflects the
        // change.
        follow.performClick();
        waitFor(() -> !follows(me, idol));
        follow.performClick();
        waitFor(() -> follows(me, idol));

        RecyclerView fans = page(a, 2);
        waitFor(() -> rowWith(fans, "粉丝甲") != null);
        // A fan who is not followed back shows +关注.
        assertTrue(texts(rowWith(fans, "粉丝甲")).contains("+关注"));
    }
}
