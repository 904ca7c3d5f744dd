/*
 * Checks the app's start-up through the splash screen and the main screen's tab switching. The
 * first test waits until the splash has stored the banner JSON, the server version and the splash
 * picture, then takes the intent it starts for the main screen. Other tests check that a bad
 * stored token is cleared, that splash data without its object clears the picture, and how deep
 * links are routed. `link` starts the splash with a VIEW intent and returns what it starts next.
 * `shown` finds the visible fragment in `fl_fragment`.
 */
package com.welrebex.ajimiyou.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.details.PublicDetailsActiivty;
import com.welrebex.ajimiyou.mine.MineFragment;
import com.welrebex.ajimiyou.square.PostingsDetailsActivity;
import com.welrebex.ajimiyou.square.SquareFragment;
import com.welrebex.ajimiyou.square.TopicDetailsActivity;
import com.welrebex.ajimiyou.uitls.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void launchStoresStartDataAndOpensTabs() {
        Context ctx = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // All three stored values must be present. Their defaults (empty, 0, empty) make the wait
        // fail until the splash has written them.
        waitFor(() -> !SpUtil.getString(ctx, "HOMEBANNER", "").isEmpty()
                && SpUtil.getInt(ctx, "versionnet", 0) > 0 && !SpUtil.getString(ctx, "splashimg", "").isEmpty());
        assertTrue(SpUtil.getString(ctx, "HOMEBANNER", "").contains("picUrl"));
        // Moves the clock on by 1000 so the splash gets past its wait before its next started
        // intent is read.
        advance(1000);
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main screen is built from the intent the splash started, so any extras it carried
        // apply.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(shown(activity) instanceof HomeFragment);
        activity.findViewById(R.id.ll_square).performClick();
        // The same `waitFor(() -> true)` call follows each tab click before the visible fragment
        // is checked.
        waitFor(() -> true);
        assertTrue(shown(activity) instanceof SquareFragment);
        activity.findViewById(R.id.ll_mine).performClick();
        waitFor(() -> true);
        assertTrue(shown(activity) instanceof MineFragment);
        activity.findViewById(R.id.ll_home).performClick();
        waitFor(() -> true);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void storedTokenIsCheckedAtStart() {
        Context ctx = RuntimeEnvironment.getApplication();
        SpUtil.putString(ctx, "token", "not-a-token");
        Robolectric.setupActivity(SplashActivity.class);
        // The default for `isSigninr` is true, so the check passes only once false has been
        // written.
        waitFor(() -> SpUtil.getString(ctx, "token", "").isEmpty() && !SpUtil.getBoolean(ctx, "isSigninr", true));
    }

    @Test
    public void deepLinksOpenTheirScreens() {
        // The game id after `&gameId=` becomes the `id` string extra of the details screen.
        assertEquals(PublicDetailsActiivty.class.getName(), link("doda://home_d&gameId=7").getComponent().getClassName());
        assertEquals("7", link("doda://home_d&gameId=7").getStringExtra("id"));
        Intent post = link("doda://post&postId=12");
        assertEquals(PostingsDetailsActivity.class.getName(), post.getComponent().getClassName());
        // The post id is put as a long under `Id`, so 0 would mean it was missing.
        assertEquals(12L, post.getLongExtra("Id", 0));
        assertTrue(link("doda://square").getBooleanExtra("isSquare", false));
        Intent home = link("doda://home");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The default is true here, so the home link must put `isSquare` as false explicitly.
        assertFalse(home.getBooleanExtra("isSquare", true));
        Intent topic = link("doda://topic&name=abc");
        assertEquals(TopicDetailsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("abc", topic.getStringExtra("encodeName"));
        // A host the app does not handle falls back to the main screen.
        assertEquals(MainActivity.class.getName(), link("doda://unknown").getComponent().getClassName());
    }

    /** A splash answer without its data object leaves no splash picture, and the start goes on. */
    @Test
    public void splashAnswerWithoutData() {
        Context ctx = RuntimeEnvironment.getApplication();
        // An old value is seeded so the wait can tell a cleared picture from one that was never
        // set.
        SpUtil.putString(ctx, "splashimg", "old");
        com.google.gson.JsonElement splash = server.data.remove("splash");
        try {
            Robolectric.setupActivity(SplashActivity.class);
            // With `old` as the default, this passes only when an empty string was actually
            // stored.
            waitFor(() -> SpUtil.getString(ctx, "splashimg", "old").isEmpty());
        } finally {
            server.data.add("splash", splash);
        }
    }

    private static Intent link(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return nextStarted(c.get());
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments in the main container count, and the first one not hidden is taken.
            // The method returns null if none qualifies.
            if (f.getId() == R.id.fl_fragment && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
