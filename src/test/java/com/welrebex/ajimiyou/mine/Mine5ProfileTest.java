/*
 * Checks the Mine tab in two states. Logged out, it shows a placeholder and zero balances, no
 * login screen is forced, entries that need a session lead to login, and the new-user dialog leads
 * there too. Logged in, it shows the stored profile and balances, a badge summing notice_msg and
 * user_msg, and entries opening their screens. A tapped recharge pack leaves coins unchanged. The
 * third test shows the new-user guide overlay leading to the energy screen.
 */
package com.welrebex.ajimiyou.mine;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.dialog.NewUserDialog;
import com.welrebex.ajimiyou.main.MainActivity;
import com.welrebex.ajimiyou.modle.UserIfonBean;
import com.welrebex.ajimiyou.uitls.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The Mine tab's header and entries, logged out and logged in, and the recharge screen it opens. */
public class Mine5ProfileTest extends Mine5Base {

    @Test
    public void loggedOutShowsPromptAndEntriesAskForLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isMine", true)).setup().get();
        View mine = mineTab(main);
        settle();
        // Drains every start queued while the tab opened, and none may be LoginActivity.
        for (Intent i; (i = nextStarted(main)) != null; ) {
            assertNotEquals(new ComponentName(main, LoginActivity.class), i.getComponent());
        }
        assertEquals("点击登录,观看作品", text(mine, R.id.tv_nickname));
        assertEquals("0", text(mine, R.id.tv_energy));
        assertEquals("0", text(mine, R.id.tv_diamond));
        // Collections need a session and lead to login. Settings open without one.
        mine.findViewById(R.id.ll_collect).performClick();
        started(main, LoginActivity.class);
        mine.findViewById(R.id.ll_setting).performClick();
        started(main, SettingActivity.class);
        // the new-user gift dialog MainActivity shows when logged out
        Dialog gift = null;
        // Keeps the last NewUserDialog shown. Its 领取 button leads to login and closes the dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof NewUserDialog) gift = d;
        gift.findViewById(R.id.tv_get).performClick();
        started(main, LoginActivity.class);
        assertFalse(gift.isShowing());
    }

    @Test
    public void loggedInShowsProfileAndOpensScreens() {
        Store.User u = loggedIn("阿吉");
        synchronized (server.store) {
            u.energy = 30;
            u.coin = 5;
        }
        // notice_msg 2 plus user_msg 1 gives the badge 3 awaited below.
        SpUtil.putInt(RuntimeEnvironment.getApplication(), "notice_msg", 2);
        SpUtil.putInt(RuntimeEnvironment.getApplication(), "user_msg", 1);
        MainActivity main = startApp();
        View mine = mineTab(main);
        waitFor(() -> "阿吉".equals(text(mine, R.id.tv_nickname)));
        assertEquals("30", text(mine, R.id.tv_energy));
        assertEquals("5", text(mine, R.id.tv_diamond));
        waitFor(() -> "3".equals(text(mine, R.id.tv_notice_sum)));

        mine.findViewById(R.id.iv_head).performClick();
        // Tapping the head passes the fetched profile to the edit screen as the parcelable
        // "userinfo".
        UserIfonBean.DataBean info = started(main, EditUserInfoActivity.class).getParcelableExtra("userinfo");
        assertEquals("阿吉", info.getUserinfo().getNickname());
        mine.findViewById(R.id.ll_msg).performClick();
        started(main, MsgActivity.class);

        mine.findViewById(R.id.iv_doda_coin).performClick();
        RechargeActivity recharge = open(started(main, RechargeActivity.class));
        RecyclerView packs = recharge.findViewById(R.id.rv_recharge);
        waitFor(() -> packs.getAdapter().getItemCount() > 0);
        // The payment does not complete here. The toast reads 支付未完成, and coins stay 5.
        rowWith(packs, "60哆哒币").performClick();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            assertEquals(5, u.coin);
        }
    }

    @Test
    public void newUserGuideLeadsToEnergy() {
        loggedIn("新人");
        // With ISGETGIFT stored false, the main screen shows the guide text.
        SpUtil.putBoolean(RuntimeEnvironment.getApplication(), "ISGETGIFT", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isMine", true)).setup().get();
        View decor = main.getWindow().getDecorView();
        assertTrue(texts(decor).contains("新人礼包在这里:点击赚能量领取"));
        // The guide is taken as the decor view's last child. Clicking it starts EnergyActivity.
        View guide = ((android.view.ViewGroup) decor).getChildAt(((android.view.ViewGroup) decor).getChildCount() - 1);
        guide.performClick();
        started(main, EnergyActivity.class);
    }
}
