/*
 * Drives the energy-task screen, opened from the Mine tab, against the in-process store. The first
 * test claims the new-user gift and checks three results: the balance row, the reward dialog and
 * the stored energy. The second taps unfinished tasks to see which screen each starts. It then
 * reports a share through JSONRequest and reloads, and the share task becomes claimable. Store
 * fields are read inside synchronized (server.store), the same lock the tests hold when they write
 * to it.
 */
package com.welrebex.ajimiyou.mine;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.dialog.EnergyDialog;
import com.welrebex.ajimiyou.main.MainActivity;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 赚能量: the task list, claiming a finished task, where unfinished tasks lead, reports from other screens. */
public class EnergyTest extends Mine6Base {

    @Test
    public void claimRaisesBalanceAndShowsDialog() {
        Store.User u = loggedIn("能量");
        EnergyActivity a = fromMine(R.id.ll_energy, EnergyActivity.class);
        // Opening the screen stores the first-visit flag as false. The read defaults to true, so
        // only a stored false passes.
        assertFalse(SpUtil.getBoolean(a, "fristEnergy", true));
        RecyclerView rv = a.findViewById(R.id.rv_energy);
        waitFor(() -> rowWith(rv, "新人礼包") != null);
        // Before the claim, the balance shown in the list reads 0.
        assertTrue(rowTexts(rv).contains("0"));
        View gift = rowWith(rv, "新人礼包");
        assertTrue(texts(gift).contains("去领取"));
        gift.findViewById(R.id.tv_get).performClick();
        // The claim answers asynchronously, so the test polls until an EnergyDialog is among the
        // shown dialogs.
        waitFor(() -> energyDialog() != null);
        assertTrue(texts(energyDialog().getWindow().getDecorView()).contains("+100能量"));
        // The list reloads after the claim. The balance (100) and the gift row's 已领取 are awaited
        // together, because either can arrive first.
        waitFor(() -> rowTexts(rv).contains("100") && texts(rowWith(rv, "新人礼包")).contains("已领取"));
        synchronized (server.store) {
            assertEquals(100, u.energy);
        }
    }

    /**
     * Scans every dialog shown so far and returns the first EnergyDialog. It returns null while
     * none has shown, which the poll above relies on.
     */
    private static Dialog energyDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof EnergyDialog) return d;
        return null;
    }

    @Test
    public void unfinishedTasksLeadOnAndReportsCount() {
        Store.User u = loggedIn("任务");
        EnergyActivity a = fromMine(R.id.ll_energy, EnergyActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_energy);
        waitFor(() -> rowWith(rv, "首次充值") != null);
        // 首次充值 leads to RechargeActivity, and 玩一局游戏 leads back to MainActivity.
        rowWith(rv, "首次充值").findViewById(R.id.tv_get).performClick();
        started(a, RechargeActivity.class);
        rowWith(rv, "玩一局游戏").findViewById(R.id.tv_get).performClick();
        started(a, MainActivity.class);
        assertTrue(texts(rowWith(rv, "分享给好友")).contains("去完成"));

        // Reports a share the way another screen would, then waits until the store has recorded a
        // task count.
        new JSONRequest(a).postTask("share", "10", "");
        waitFor(() -> {
            synchronized (server.store) {
                return !u.taskCounts.isEmpty();
            }
        });
        // initData reloads the list, after which the share row shows 去领取.
        a.initData();
        waitFor(() -> rowWith(rv, "分享给好友") != null && texts(rowWith(rv, "分享给好友")).contains("去领取"));
    }
}
