/*
 * Tests the coin-for-energy exchange screen, opened from the Mine tab's energy icon, and its log
 * screen. The pay button does nothing until a pack row is chosen. Paying moves coins into energy
 * in the store. A pack costing more than the balance leaves both balances unchanged. The second
 * test seeds thirteen credits and checks that the log fills all of them through its load-more
 * paging.
 */
package com.welrebex.ajimiyou.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.base.TitleWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** 能量充值: balance and goods, paying coins for energy (refused without enough coins), the energy log with paging, help. */
public class ExchangeTest extends Mine6Base {

    /** A finger's tap, which (unlike performClick) does nothing on a view that takes no clicks. */
    private static void touch(View v) {
        // A down and an up at the same instant, at point (1,1), form one tap. Idling the main
        // looper then runs whatever the tap posted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void payCoinsForEnergyAndSeeTheLog() {
        Store.User u = loggedIn("兑换");
        synchronized (server.store) {
            u.coin = 8;
        }
        ExchangeActivity a = fromMine(R.id.iv_energy, ExchangeActivity.class);
        RecyclerView goods = a.findViewById(R.id.rv_recharge);
        TextView coin = a.findViewById(R.id.tv_coin);
        waitFor(() -> rowWith(goods, "5哆哒币") != null);
        // tv_coin shows the energy balance: 0 here, and 50 after 5 coins are exchanged.
        assertEquals("0", coin.getText().toString());
        TextView pay = a.findViewById(R.id.tv_pay);
        // Kept so that a dialog opened by the tap, such as a payment's loading dialog, would show
        // up as a different instance.
        Dialog loaded = ShadowDialog.getLatestDialog();
        touch(pay);
        assertSame("no payment before a pack is chosen", loaded, ShadowDialog.getLatestDialog());
        rowWith(goods, "5哆哒币").findViewById(R.id.ll_root).performClick();
        // The button names the chosen pack: 5 coins for 50.0 energy.
        assertEquals("立即兑换 5哆哒币/50.0能量", pay.getText().toString());
        touch(pay);
        waitFor(() -> "50".equals(coin.getText().toString()));
        synchronized (server.store) {
            // 8 coins minus the 5-coin pack leaves 3.
            assertEquals(3, u.coin);
        }

        // With only 3 coins, the 10-coin pack is refused: coins stay 3 and energy stays 50.
        rowWith(goods, "10哆哒币").findViewById(R.id.ll_root).performClick();
        pay.performClick();
        // The loading dialog is taken right after the click. Waiting for it to close means the
        // refused request has finished before the store is checked.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        synchronized (server.store) {
            assertEquals(3, u.coin);
            assertEquals(50, u.energy);
        }

        a.findViewById(R.id.tv_coin_details).performClick();
        // The log is opened from the coin-details entry and lists the exchange as +50.
        ExchangeListActivity log = open(started(a, ExchangeListActivity.class));
        RecyclerView rows = log.findViewById(R.id.rv_recharge_details);
        waitFor(() -> rowTexts(rows).contains("哆哒币兑换"));
        assertTrue(rowTexts(rows).contains("+50"));

        a.findViewById(R.id.tv_help).performClick();
        Intent help = started(a, TitleWebActivity.class);
        assertTrue(help.getStringExtra("url").endsWith("/app/icon_help.html"));
    }

    @Test
    public void logPagesTenAtATime() {
        Store.User u = loggedIn("明细");
        synchronized (server.store) {
            // Thirteen credits of 1 energy each are more than one page of ten. items reaching 13
            // means a second page was fetched when the footer was laid out.
            for (int i = 0; i < 13; i++) server.store.credit(u, "energy", 1, "任务获取:测试");
        }
        ExchangeListActivity a = open(new Intent(RuntimeEnvironment.getApplication(), ExchangeListActivity.class));
        RecyclerView rows = a.findViewById(R.id.rv_recharge_details);
        waitFor(() -> items(rows) == 13);
        assertTrue(rowTexts(rows).contains("任务获取"));
    }
}
