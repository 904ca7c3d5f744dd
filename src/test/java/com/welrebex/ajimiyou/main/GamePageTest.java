/*
 * Drives the game pages under Robolectric by opening them from the home list. `play` clicks each
 * row's play button and returns the first started intent whose target is the wanted activity
 * class. Each test then opens that intent and checks the page's title, exit dialogs, first-time
 * guide, back-key report or script bridge. `bridge` fetches the object registered as `__DoDa__` on
 * the page's platform `WebView` through its Robolectric shadow, so a test can call its methods as
 * page script would. `DebugSwitch` replaces `WebView`'s static debugging switch and records
 * whether any call turned it on.
 */
package com.welrebex.ajimiyou.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.base.TitleWebActivity;
import com.welrebex.ajimiyou.widget.ProgressWebview;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GamePageTest extends AppTest {

    /** The object a page reaches as window.__DoDa__ in the web view. */
    static Object bridge(ProgressWebview web) {
        // `getView()` is cast to `android.webkit.WebView`, so this lookup depends on the
        // `ProgressWebview` wrapping a platform web view. The shadow gives null when nothing was
        // registered under that name.
        return Shadows.shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("__DoDa__");
    }

    /** Plays the first game of the list whose page shows the title bar (or not). */
    static Intent play(MainActivity main, Class<?> screen) {
        RecyclerView rv = main.findViewById(R.id.rv_home);
        // More than one item is needed because row 0 holds the banner (HomeTest's `pictures` reads
        // it from that row), so game rows exist only after that.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        for (View row : rows(rv)) {
            View play = row.findViewById(R.id.bt_play);
            // The banner row, and any other row without a play button, is skipped.
            if (play == null) continue;
            play.performClick();
            // The intent is null when the click started nothing. An intent for another screen is
            // passed over, and the next row is tried.
            Intent i = nextStarted(main);
            // The first game whose button starts the wanted class is used, so which game a test
            // gets depends on the list order.
            if (i != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        throw new AssertionError("no game opens " + screen.getSimpleName());
    }

    /** The web pages turn remote web debugging on only in a debuggable build. */
    @Test
    @Config(shadows = DebugSwitch.class)
    public void webDebuggingOffInReleaseBuild() {
        // Both page kinds are opened before the single check. The shadow's flag is only OR-ed, so
        // a true from either page would still show at the end.
        loggedIn("debug");
        MainActivity main = startApp();
        open(play(main, TitleGameActivity.class));
        open(play(main, CommunalWebActivity.class));
        // `on` can only become true through the shadow below, so false means no page asked for
        // debugging.
        assertFalse(DebugSwitch.on);
    }

    @Implements(android.webkit.WebView.class)
    public static class DebugSwitch extends ShadowWebView {
        static boolean on;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            // The `|=` keeps an earlier true, so a later call with false cannot hide that
            // debugging was switched on.
            on |= enabled;
        }
    }

    /** Title game page: loads the game, the exit dialog's 收藏并退出 collects it, the page's close() leaves. */
    @Test
    public void titleGamePageExitCollectsAndJsCloses() {
        Store.User me = loggedIn("gamer");
        MainActivity main = startApp();
        Intent intent = play(main, TitleGameActivity.class);
        // The id is kept so the collection can be looked up in the store after the page closes.
        String gameId = intent.getStringExtra("id");
        TitleGameActivity game = open(intent);
        ProgressWebview web = game.findViewById(R.id.web);
        assertEquals(intent.getStringExtra("url"), web.getUrl());
        assertEquals(intent.getStringExtra("title"), ((TextView) game.findViewById(R.id.tv_title)).getText().toString());

        // Calls the page's back handler directly with a null view. The exit dialog it shows is
        // then taken as the latest dialog.
        game.back(null);
        Dialog exit = ShadowDialog.getLatestDialog();
        TextView top = exit.findViewById(R.id.tv_top);
        assertEquals("收藏并退出", top.getText().toString());
        top.performClick();
        waitFor(() -> {
            // Store reads are made under the store's own lock, as the other store accesses in
            // these tests are.
            synchronized (server.store) {
                return server.store.has(server.store.collections, "game", gameId, me.id);
            }
        });
        // Clicking the collect-and-exit button both stores the collection and finishes the page.
        assertTrue(game.isFinishing());

        // A fresh page opened from the same intent, so the bridge is tested on an activity that
        // has not started finishing.
        TitleGameActivity again = open(intent);
        TitleGameActivity.JavaScriptObject js = (TitleGameActivity.JavaScriptObject) bridge(again.findViewById(R.id.web));
        // `openWebView` and `shareApp` are called with null arguments. The test only passes if
        // neither throws, and only `close` is expected to end the page.
        js.openWebView(null);
        js.shareApp(null);
        js.close("");
        waitFor(again::isFinishing);
    }

    /** Full-screen game page: the guide shows on the first game only; the close icon asks before leaving; the page's close() leaves. */
    @Test
    public void communalPageGuideOnceAndCloseDialog() {
        loggedIn("player");
        MainActivity main = startApp();
        Intent intent = play(main, CommunalWebActivity.class);
        CommunalWebActivity first = open(intent);
        // The guide is found by its text anywhere in the window's views.
        assertTrue(texts(first.getWindow().getDecorView()).contains("点这里收藏游戏"));
        first.finish();
        CommunalWebActivity second = open(intent);
        // The guide is absent on the second instance, so having shown it is remembered outside the
        // activity.
        assertTrue(!texts(second.getWindow().getDecorView()).contains("点这里收藏游戏"));

        second.findViewById(R.id.iv_close).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The right button dismisses the dialog and keeps the page; the left button, clicked on a
        // second dialog, leaves.
        exit.findViewById(R.id.tv_right).performClick();
        assertTrue(!second.isFinishing());
        second.findViewById(R.id.iv_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        assertTrue(second.isFinishing());

        CommunalWebActivity third = open(intent);
        CommunalWebActivity.JavaScriptObject js = (CommunalWebActivity.JavaScriptObject) bridge(third.findViewById(R.id.wv_play));
        js.openWebView(null);
        js.shareApp(null);
        js.close("");
        waitFor(third::isFinishing);
    }

    /** Leaving a full-screen game with the back key reports the play once. */
    @Test
    public void communalBackReportsPlayOnce() throws InterruptedException {
        Store.User me = loggedIn("reader");
        Intent intent = play(startApp(), CommunalWebActivity.class);
        org.robolectric.android.controller.ActivityController<CommunalWebActivity> page =
                org.robolectric.Robolectric.buildActivity(CommunalWebActivity.class, intent).setup();
        // Calls `onKeyDown` directly with a back key event rather than dispatching it through the
        // window.
        page.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(page.get().isFinishing());
        // Runs the rest of the lifecycle, so a report made while pausing, stopping or destroying
        // is counted too.
        page.pause().stop().destroy();
        // The count is kept under today's ISO date followed by `:read`, for example
        // `<yyyy-MM-dd>:read`.
        String key = java.time.LocalDate.now() + ":read";
        waitFor(() -> me.taskCounts.getOrDefault(key, 0) >= 1);
        // After the first count appears, the 300 ms pause and the extra wait give a second, late
        // report time to arrive before the exact check for 1.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, (int) me.taskCounts.get(key));
    }

    /** The sign-in overlay's openWebView opens the rules in a titled web page; close() hides the overlay. */
    @Test
    public void mainBridgeOpensRulesAndCloses() {
        loggedIn("signer");
        // the update prompt, which takes precedence, was closed before
        com.welrebex.ajimiyou.uitls.SpUtil.putInt(org.robolectric.RuntimeEnvironment.getApplication(), "versionlocal",
                server.data.getAsJsonObject("version").get("version").getAsInt());
        // With the saved `versionlocal` equal to the server's version, the update prompt stays
        // away and the sign-in overlay is what shows.
        MainActivity main = startApp();
        ProgressWebview overlay = main.findViewById(R.id.wv_main);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        MainActivity.JavaScriptObject js = (MainActivity.JavaScriptObject) bridge(overlay);
        js.openWebView(null);
        // Both a null and an empty JSON argument are passed. Only one started `TitleWebActivity`
        // intent is then read and checked.
        js.openWebView("{}");
        Intent rules = started(main, TitleWebActivity.class);
        TitleWebActivity page = open(rules);
        assertEquals("签到规则", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((ProgressWebview) page.findViewById(R.id.web)).getUrl().endsWith("/app/signrule.html"));
        js.close("");
        // `close` hides the overlay as `GONE`, not just `INVISIBLE`.
        waitFor(() -> overlay.getVisibility() == View.GONE);
    }
}
