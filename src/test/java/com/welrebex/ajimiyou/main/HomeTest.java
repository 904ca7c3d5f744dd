/*
 * Checks the home tab's list, where row 0 holds a banner and every later row is one game from
 * `server.data`'s `games` array. The tests cover clicking a banner picture, praising a game,
 * paging to the end, and rebuilding on retry or after the fragment's view is recreated. Another
 * test checks that rows and request dialogs use the screen that made them. `JSONRequest` is driven
 * directly with a callback that records which end was reached. `gameIdNamed` maps a game name to
 * its id from the server data, and `praised` checks the store under its lock.
 */
package com.welrebex.ajimiyou.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.details.PublicDetailsActiivty;
import com.welrebex.ajimiyou.modle.HomeData;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    /** Banner (its first picture opens game 1) and games from the stand-in; a praise counts once on screen and on the server; the cover opens the details. */
    @Test
    public void homeListsGamesPraisesAndOpensDetails() {
        Store.User me = loggedIn("home-praise");
        MainActivity main = startApp();
        RecyclerView rv = main.findViewById(R.id.rv_home);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        List<View> rows = rows(rv);
        Banner banner = rows.get(0).findViewById(R.id.home_banner);
        ((android.view.ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("1", started(main, PublicDetailsActiivty.class).getStringExtra("id"));

        View row = rowWith(rv, "猫咪料理店");
        String gameId = gameIdNamed("猫咪料理店");
        TextView sum = row.findViewById(R.id.tv_praisesum);
        // The starting count is read from the screen, so the test does not depend on the seeded
        // praise count.
        int before = Integer.parseInt(sum.getText().toString());
        row.findViewById(R.id.iv_praise).performClick();
        // The shown count rises as soon as the row is tapped, before the server has recorded
        // anything.
        assertEquals(String.valueOf(before + 1), sum.getText().toString());
        waitFor(() -> praised(me, gameId));
        row.findViewById(R.id.iv_praise).performClick();
        // A second tap gives a toast instead of another increment.
        assertEquals("您已经点过赞了哦", ShadowToast.getTextOfLatestToast());
        // Rebinding every row and finding the row again shows that the new count is kept in the
        // list's data, not only in the old `TextView`.
        rv.getAdapter().notifyDataSetChanged();
        row = rowWith(rv, "猫咪料理店");
        assertEquals(String.valueOf(before + 1), ((TextView) row.findViewById(R.id.tv_praisesum)).getText().toString());

        row.findViewById(R.id.iv_home).performClick();
        Intent details = started(main, PublicDetailsActiivty.class);
        HomeData.DataBean bean = details.getParcelableExtra("data");
        assertEquals(gameId, bean.getId());
        // The details intent carries the row's bean, including the praise count after the tap and
        // the praised flag.
        assertEquals(before + 1, bean.getFavourCount());
        assertTrue(bean.isFavour());
    }

    /** Scrolling to the end asks for the next page until an empty one ends the list. */
    @Test
    public void pagingStopsAtTheEnd() {
        MainActivity main = startApp();
        RecyclerView rv = main.findViewById(R.id.rv_home);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        int total = server.data.getAsJsonArray("games").size();
        // Measuring and laying out at 1080x800 gives the list a real size. Without it, `scrollBy`
        // could not move to the last row and trigger the next page.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 800);
        rv.scrollBy(0, 100000);
        waitFor(() -> "客官已经到头了哦".equals(ShadowToast.getTextOfLatestToast()));
        // One row per game plus the banner row means every page arrived once and none was
        // repeated.
        assertEquals(total + 1, rv.getAdapter().getItemCount());
    }

    /** The retry button, and the list's view made again, rebuild the page: one banner picture per banner and one row per game; banners answered without their list do no harm. */
    @Test
    public void retryRebuildsWithoutDuplicates() {
        MainActivity main = startApp();
        RecyclerView rv = main.findViewById(R.id.rv_home);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        // The old adapter is kept so the wait can tell when the retry has built a new one.
        RecyclerView.Adapter first = rv.getAdapter();
        main.findViewById(R.id.tv_refresh).performClick();
        int games = server.data.getAsJsonArray("games").size();
        // Exactly `games + 1` items on the new adapter rules out rows appended twice.
        waitFor(() -> rv.getAdapter() != first && rv.getAdapter().getItemCount() == games + 1);
        int banners = server.data.getAsJsonArray("banners").size();
        assertEquals(banners, pictures(rv));
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        // Detaching and reattaching recreates the fragment's view, which must not add the banner
        // pictures a second time.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        assertEquals(banners, pictures(rv));

        // Banners are taken out of the server data so answers come without their list. The
        // `finally` block puts them back for later tests.
        JsonElement list = server.data.remove("banners");
        try {
            for (int i = 0; i < 3; i++) {
                main.findViewById(R.id.tv_refresh).performClick();
                // No assertion follows, so the retries pass as long as none of the three clicks
                // throws.
                waitFor(() -> true);
            }
        } finally {
            server.data.add("banners", list);
        }
    }

    static int pictures(RecyclerView rv) {
        Banner banner = rows(rv).get(0).findViewById(R.id.home_banner);
        // The pager adapter's count is the number of banner pictures.
        return ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter().getCount();
    }

    /** A home list makes its rows in its own screen, also once another home screen was opened. */
    @Test
    public void rowsBelongToTheirOwnScreen() {
        MainActivity first = startApp();
        RecyclerView rv = first.findViewById(R.id.rv_home);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        // A second home screen is started while the first list's rows are checked.
        startApp();
        for (View row : rows(rv)) assertSame(first, row.getContext());
    }

    /** A request ends on a 200 answer that is no JSON object (onError, loading dialog gone) and on a failed upload (onNetFailure); its dialog is in the screen that made it. */
    @Test
    public void requestsEndInTheirOwnScreen() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        JSONRequest request = new JSONRequest(a);
        // A second `JSONRequest` made on another activity must not move the first request's dialog
        // there.
        new JSONRequest(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> ends = new ArrayList<>();
        JSONRequest.NetCallBack callBack = new JSONRequest.NetCallBack() {
            public void onSuccess(String result, Gson gson) {
                ends.add("success");
            }

            public void onError(String result, String msg, int code) {
                ends.add(result);
            }

            public void onNetFailure() {
                ends.add("failure");
            }
        };
        // For both bodies, `onError` records the raw result, so `ends.contains(body)` shows that
        // this body reached `onError`.
        for (String body : new String[]{"busy", "null"}) {
            // The try-with-resources closes the answer set up for this path after each body.
            try (AutoCloseable c = answer("/" + body, body)) {
                request.get(server.base() + "/" + body, callBack);
                Dialog loading = ShadowDialog.getLatestDialog();
                // The loading dialog's context wraps activity `a`, the one passed to this request.
                assertSame(a, ((android.content.ContextWrapper) loading.getContext()).getBaseContext());
                waitFor(() -> ends.contains(body) && !loading.isShowing());
            }
        }
        // Port 1 on the loopback address normally has no listener, so the upload ends in
        // `onNetFailure`.
        request.postImg("http://127.0.0.1:1/luna/image/upload", File.createTempFile("upload", ".png"), callBack);
        waitFor(() -> ends.contains("failure"));
    }

    /**
     * Returns the id of the first game with that name, and throws `AssertionError` when none
     * matches.
     */
    static String gameIdNamed(String name) {
        for (com.google.gson.JsonElement g : server.data.getAsJsonArray("games")) {
            if (name.equals(g.getAsJsonObject().get("name").getAsString())) {
                return g.getAsJsonObject().get("id").getAsString();
            }
        }
        throw new AssertionError("no game " + name);
    }

    static boolean praised(Store.User u, String gameId) {
        synchronized (server.store) {
            return server.store.has(server.store.praises, "game", gameId, u.id);
        }
    }
}
