/*
 * Checks the Square tab's recommended, followed and popularity lists, its search icon, the sign-in
 * prompt when signed out, and paging. Tests either start the whole app and open the tab from
 * `MainActivity`, finding child pages by type, or attach one fragment to a bare
 * `FragmentActivity`. Overridden server answers stay open only inside try-with-resources blocks.
 * Store reads and the final cleanup of posts happen under the store's lock.
 */
package com.welrebex.ajimiyou.square;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.base.TitleWebActivity;
import com.welrebex.ajimiyou.main.MainActivity;
import com.welrebex.ajimiyou.mine.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Square tab: recommended, followed and popular pages, and the search icon. */
public class SquareFeedsTest extends SquareBase {

    /**
     * Returns the first attached child fragment of the given type and fails the test if there is
     * none, so the square fragment must already have made its pages.
     */
    private static <T extends Fragment> T child(Fragment square, Class<T> type) {
        for (Fragment f : square.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Waits until a `SquareFragment` has a view, then returns the first `SquareFragment` found.
     * The final throw is reached only if none is left by the second loop.
     */
    private static SquareFragment openSquare(MainActivity main) {
        main.findViewById(R.id.ll_square).performClick();
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof SquareFragment && f.getView() != null) return true;
            }
            return false;
        });
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SquareFragment) return (SquareFragment) f;
        }
        throw new AssertionError();
    }

    @Test
    public void tabsListRecommendedFollowedAndPopular() throws Exception {
        Store.User author = account("阿作");
        // Eleven plain posts and one with three pictures. Followed on the next line through the
        // API, the author's posts also fill the followed page.
        for (int i = 1; i <= 11; i++) publish(author, "帖子" + i, "内容" + i);
        publish(author, "帖子12", "三张图", server.staticUrl("p1"), server.staticUrl("p2"), server.staticUrl("p3"));
        Store.User me = account("读者");
        call(me, "POST", "/app/userFollow", "{\"followedUser\":{\"id\":" + author.id + "}}");
        signIn(me);
        MainActivity main = startApp();
        SquareFragment square = openSquare(main);

        // 推荐: topics header plus the first page; reaching the footer loads the second page.
        RecyclerView recommended = child(square, RecommendFragment.class).getView().findViewById(R.id.rv_follow);
        waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getItemCount() >= 12);
        // Laying out the rows reaches the footer, which per the comment above loads the second
        // page. The item count must then reach 14.
        rows(recommended);
        waitFor(() -> recommended.getAdapter().getItemCount() >= 14);
        assertNotNull(rowWith(recommended, "帖子1"));
        // The three-picture post's row shows "共3张", and row 0, the topics header, contains a "#"
        // from the topic names.
        assertTrue(texts(rowWith(recommended, "帖子12")).contains("共3张"));
        assertTrue(texts(rows(recommended).get(0)).toString().contains("#"));

        // 关注: the followed author's posts.
        RecyclerView followed = child(square, FollowFragment.class).getView().findViewById(R.id.rv_follow);
        waitFor(() -> followed.getAdapter().getItemCount() > 10);
        assertNotNull(rowWith(followed, "帖子12"));

        // 人气榜: header and ranked rows.
        RecyclerView ranked = child(square, PopularityFragment.class).getView().findViewById(R.id.rv_content);
        waitFor(() -> ranked.getAdapter() != null && ranked.getAdapter().getItemCount() > 1);
        assertTrue(texts(rows(ranked).get(0)).contains("排行规则"));

        square.getView().findViewById(R.id.iv_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void followedPageAsksSignedOutUserToSignIn() {
        signOut();
        MainActivity main = startApp();
        openSquare(main);
        // Opening the tab while signed out must start `LoginActivity` from the main activity.
        started(main, LoginActivity.class);
    }

    @Test
    public void rankingFollowsATopicAndOpensItsRules() {
        Store.User me = account("榜单读者");
        signIn(me);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, PopularityFragment.getInstance()).commitNow();
        RecyclerView ranked = host.findViewById(R.id.rv_content);
        waitFor(() -> ranked.getAdapter() != null && ranked.getAdapter().getItemCount() > 2);

        // Row 0 is the ranking header that carries the rules link, and row 2 is a topic row with a
        // follow button. Its label changes at once, and the store must then hold exactly one topic
        // follow for this reader.
        TextView follow = rows(ranked).get(2).findViewById(R.id.tv_follow);
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.of(server.store.follows, me.id, "topic").size() == 1;
            }
        });

        rows(ranked).get(0).findViewById(R.id.tv_head_rule).performClick();
        Intent rule = nextStarted(host);
        assertEquals(TitleWebActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("排行规则", rule.getStringExtra("title"));
        // The rules page url ends with the reader's token as a query parameter.
        assertTrue(rule.getStringExtra("url").endsWith("rankrule.html?token=" + me.token));

        // The 角色 tab reloads the ranking with roles.
        RecyclerView.Adapter works = ranked.getAdapter();
        // Tapping the second entry of the `rv_name` bar reloads the ranking. A new adapter
        // instance marks the reload, and its header must then mention "角色同人".
        rows(host.findViewById(R.id.rv_name)).get(1).findViewById(R.id.ll_name).performClick();
        waitFor(() -> ranked.getAdapter() != works);
        assertTrue(texts(rows(ranked).get(0)).contains("角色同人"));
    }

    /** A followed page answered without its data list shows "nothing yet"; failed topics still leave the posts listed. */
    @Test
    public void feedsBearAPageWithoutDataAndFailedTopics() throws Exception {
        signIn(account("无数据读者"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // "/app/post" answers code 200 with no data field, and the followed page must show its
        // `ll_nocount` view.
        try (AutoCloseable c = answer("/app/post", "{\"code\":200,\"msg\":\"ok\"}")) {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FollowFragment.getInstance()).commitNow();
            waitFor(() -> host.findViewById(R.id.ll_nocount).getVisibility() == View.VISIBLE);
        }

        publish(account("话题失败作者"), "话题失败时的帖", "内容");
        FragmentActivity host2 = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The topics request fails with 500, yet the recommended list must still show the post.
        try (AutoCloseable c = answer("/app/topic/recommend", "{\"code\":500,\"msg\":\"服务器错误\"}")) {
            host2.getSupportFragmentManager().beginTransaction().add(android.R.id.content, RecommendFragment.getInstance()).commitNow();
            RecyclerView rv = host2.findViewById(R.id.rv_follow);
            waitFor(() -> rv.getAdapter() != null && rowWith(rv, "话题失败时的帖") != null);
        }
    }

    /** Followed posts and a keyword's posts (10 a page): reaching the end again while a page is on its way asks for it once. */
    @Test
    public void endReachedTwiceFetchesEachPageOnce() throws Exception {
        Store.User author = account("翻页作者");
        // Twenty-five followed posts make three pages of ten. If any page were fetched twice, the
        // item counts below would exceed 25 plus the list's extra rows: one extra row for the
        // followed list, two for the search list.
        for (int i = 0; i < 25; i++) publish(author, "双翻页帖" + i, "内容");
        Store.User me = account("翻页读者");
        call(me, "POST", "/app/userFollow", "{\"followedUser\":{\"id\":" + author.id + "}}");
        signIn(me);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FollowFragment.getInstance()).commitNow();
        RecyclerView followed = host.findViewById(R.id.rv_follow);
        waitFor(() -> followed.getAdapter().getItemCount() > 10);
        // Reaching the end twice while the next page is still on its way must not request that
        // page again.
        toEndTwice(followed);
        waitFor(() -> rows(followed).size() > 0 && followed.getAdapter().getItemCount() >= 26);
        assertEquals(25 + 1, followed.getAdapter().getItemCount());

        SearchResultActivity r = open(new Intent(host, SearchResultActivity.class).putExtra("name", "双翻页帖"));
        RecyclerView found = r.findViewById(R.id.rv_search_result);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 11);
        toEndTwice(found);
        waitFor(() -> rows(found).size() > 0 && found.getAdapter().getItemCount() >= 27);
        assertEquals(25 + 2, found.getAdapter().getItemCount());
        synchronized (server.store) {
            // The recommended feed ranks every post; taking these back leaves it to the other tests.
            server.store.posts.values().removeIf(p -> p.get("userId").getAsLong() == author.id);
        }
    }
}
