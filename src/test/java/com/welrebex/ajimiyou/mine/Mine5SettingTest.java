/*
 * Opens settings from the logged-in Mine tab and runs each entry in turn. Clearing the cache shows
 * a toast. Sharing to WeChat records today's share count. Feedback is refused when empty and
 * stored when filled. About shows the user id and opens InnerActivity on the twenty-first tap of
 * the version line, but not once one has been created. The agreement page opens, and logging out
 * clears the token so the resumed tab shows the placeholder.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.base.TitleWebActivity;
import com.welrebex.ajimiyou.main.MainActivity;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings: cache clearing, sharing, feedback, about, the agreement page and logging out. */
public class Mine5SettingTest extends Mine5Base {

    /** How many InnerActivity starts are queued (other starts are dropped). */
    private static int inners(android.app.Activity a) {
        // Drains the whole queue of started intents. Those for other activities, or with no
        // component, are consumed without being counted.
        int n = 0;
        for (Intent i; (i = nextStarted(a)) != null; )
            if (InnerActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) n++;
        return n;
    }

    @Test
    public void settingsJobs() {
        Store.User u = loggedIn("设置者");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isMine", true)).setup();
        View mine = mineTab(c.get());
        waitFor(() -> "设置者".equals(text(mine, R.id.tv_nickname)));
        mine.findViewById(R.id.ll_setting).performClick();
        SettingActivity s = open(started(c.get(), SettingActivity.class));

        s.findViewById(R.id.rl_clear).performClick();
        // The clearing toast is checked after 2000 ms of simulated time.
        advance(2000);
        assertEquals("缓存清理完毕", ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.tv_share).performClick();
        tapInDialog(SHARE_MEDIA.WEIXIN.getLabel());
        // The share is counted under the key "<today's date>:share", so exactly one share today
        // makes it 1.
        waitFor(() -> {
            synchronized (server.store) {
                return u.taskCounts.getOrDefault(java.time.LocalDate.now() + ":share", 0) == 1;
            }
        });
        // The last entry recorded by ShareAction.shared() must target WeChat.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.shared().get(ShareAction.shared().size() - 1).platform);

        s.findViewById(R.id.tv_advice).performClick();
        AdviceActiivty advice = open(started(s, AdviceActiivty.class));
        // An empty form is refused with 请填写反馈内容.
        advice.findViewById(R.id.bt_send).performClick();
        waitFor(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) advice.findViewById(R.id.et_advice)).setText("希望多些益智游戏");
        ((EditText) advice.findViewById(R.id.et_contact)).setText("13800001111");
        advice.findViewById(R.id.bt_send).performClick();
        waitFor(() -> "感谢您的反馈,哆哒因您更美好.".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store) {
            // The newest feedback entry holds the content just sent.
            assertEquals("希望多些益智游戏", server.store.feedback.get(server.store.feedback.size() - 1).get("content").getAsString());
        }

        s.findViewById(R.id.tv_about).performClick();
        AboutActivity about = open(started(s, AboutActivity.class));
        assertEquals("用户ID:" + u.id, text(about.getWindow().getDecorView(), R.id.tv_uid));
        // Twenty taps start nothing. The twenty-first starts InnerActivity once. After an
        // InnerActivity has been built, a further tap starts none.
        for (int i = 0; i < 20; i++) about.findViewById(R.id.tv_version).performClick();
        assertEquals(0, inners(about));
        about.findViewById(R.id.tv_version).performClick();
        assertEquals(1, inners(about));
        Robolectric.buildActivity(InnerActivity.class).setup();
        about.findViewById(R.id.tv_version).performClick();
        assertEquals(1, inners(about));

        s.findViewById(R.id.tv_apply).performClick();
        assertTrue(started(s, TitleWebActivity.class).getStringExtra("url").endsWith("/app/contract.html"));

        // Logging out clears the token and finishes settings. The Mine tab shows the placeholder
        // again after the main screen resumes.
        s.findViewById(R.id.bt_login_out).performClick();
        assertEquals("", SpUtil.getString(s, "token", ""));
        assertTrue(s.isFinishing());
        c.pause().resume();
        assertEquals("点击登录,观看作品", text(mine, R.id.tv_nickname));
    }

    @Test
    public void handbookShowsItsPage() {
        // Built with no extras, the handbook screen shows its 游戏手册 title.
        HandbookActivity h = Robolectric.buildActivity(HandbookActivity.class).setup().get();
        assertTrue(texts(h.getWindow().getDecorView()).contains("游戏手册"));
    }
}
