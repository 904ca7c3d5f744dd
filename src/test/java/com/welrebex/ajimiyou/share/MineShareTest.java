/*
 * Checks the share entry points outside the detail screens: settings, the energy task list,
 * ShareDialog and InnerActivity. Each test taps an entry and picks a platform through ShareTest's
 * helpers, then inspects the media of the captured ShareAction. Where a user is signed in, the
 * test also waits for that user's share task count for the day on the server to reach the expected
 * value.
 */
package com.welrebex.ajimiyou.share;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.dialog.ShareDialog;
import com.welrebex.ajimiyou.mine.EnergyActivity;
import com.welrebex.ajimiyou.mine.InnerActivity;
import com.welrebex.ajimiyou.mine.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

import static com.welrebex.ajimiyou.share.ShareTest.assertPoster;
import static com.welrebex.ajimiyou.share.ShareTest.beacon;
import static com.welrebex.ajimiyou.share.ShareTest.media;
import static com.welrebex.ajimiyou.share.ShareTest.pick;
import static com.welrebex.ajimiyou.share.ShareTest.sent;
import static com.welrebex.ajimiyou.share.ShareTest.waitTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sharing from settings, the energy tasks, ShareDialog and the internal InnerActivity; the analytics stand-in. */
public class MineShareTest extends AppTest {

    @Test
    public void settingsSharePosterReportsTask() throws Exception {
        Store.User u = signIn(account("设置分享"));
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.tv_share).performClick();
        ShareAction.Shared qq = pick(SHARE_MEDIA.QQ);
        assertPoster(qq);
        assertEquals("打开即玩的小游戏社区", qq.text);
        waitTasks(u, 1);
    }

    @Test
    public void energyShareTaskReportsAndTracksScreen() {
        Store.User u = signIn(account("能量分享"));
        EnergyActivity a = Robolectric.buildActivity(EnergyActivity.class).setup().get();
        // The newest analytics event must be the screen view sent while EnergyActivity was set up,
        // so no other event may be recorded after setup.
        SensorsDataAPI.Event e = SensorsDataAPI.sharedInstance().events().get(SensorsDataAPI.sharedInstance().events().size() - 1);
        assertEquals("ViewScreen", e.name);
        assertEquals("赚能量", e.properties.optString("$screen_name"));
        RecyclerView rv = a.findViewById(R.id.rv_energy);
        // Waiting for both the row and the user_getEnergy beacon ensures the task list has loaded
        // before its button is tapped.
        waitFor(() -> rowWith(rv, "分享给好友") != null && beacon(u, "user_getEnergy", null));
        rowWith(rv, "分享给好友").findViewById(R.id.tv_get).performClick();
        UMMin min = (UMMin) media(pick(SHARE_MEDIA.WEIXIN));
        assertEquals("pages/home/home", min.getPath());
        assertEquals(server.base() + "/static/share_wx.png", min.getThumbImage().toUrl());
        waitTasks(u, 1);
        // initData reloads the task list, so the row's button text reflects the share task
        // reported above.
        a.initData();
        waitFor(() -> texts(rowWith(rv, "分享给好友")).contains("去领取"));
    }

    @Test
    public void shareDialogSharesGameAndSendsBeacons() {
        Store.User u = signIn(account("弹窗分享"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog d = new ShareDialog(host, "1");
        d.show();
        // sent is used here instead of pick because the tap goes to the dialog's own view, not to
        // a board label.
        UMMin min = (UMMin) media(sent(() -> d.findViewById(R.id.ll_wechat).performClick()));
        assertEquals("pages/detail/detail?gameId=1", min.getPath());
        waitTasks(u, 1);
        ShareAction.Shared qz = sent(() -> d.findViewById(R.id.ll_QZ).performClick());
        assertEquals(SHARE_MEDIA.QZONE, qz.platform);
        assertTrue(((UMWeb) media(qz)).toUrl().contains("avgId=1"));
        // Each successful share adds one to the day's count, so the second share from the same
        // dialog brings it to 2.
        waitTasks(u, 2);
        waitFor(() -> beacon(u, "avg_detail_7", "1") && beacon(u, "avg_detail_9", "1"));
    }

    @Test
    public void innerSharesTypedMiniProgram() {
        // Only the typed fields are checked, each of which must reach the UMMin unchanged; no task
        // count is awaited.
        InnerActivity a = Robolectric.buildActivity(InnerActivity.class, new Intent()).setup().get();
        ((EditText) a.findViewById(R.id.et_title)).setText("渠道标题");
        ((EditText) a.findViewById(R.id.et_text)).setText("渠道描述");
        ((EditText) a.findViewById(R.id.et_path)).setText("pages/home/home?ch=7");
        ((EditText) a.findViewById(R.id.et_coverImg)).setText(server.base() + "/static/cover.png");
        a.findViewById(R.id.bt_share).performClick();
        UMMin min = (UMMin) media(pick(SHARE_MEDIA.WEIXIN));
        assertEquals("渠道标题", min.getTitle());
        assertEquals("渠道描述", min.getDescription());
        assertEquals("pages/home/home?ch=7", min.getPath());
        assertEquals(server.base() + "/static/cover.png", min.getThumbImage().toUrl());
    }
}
