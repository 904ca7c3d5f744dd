/*
 * Exercises profile editing from the Mine tab's head image. The first test seeds gender and
 * location and checks that the form is prefilled. It picks an image through the picker and polls
 * the activity's private img field until it is set. It then saves changed fields and sees the new
 * nickname on the Mine tab after a pause and resume. The second test builds the screen with no
 * extras and saves a nickname alone.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Edit profile: the avatar picked, compressed and uploaded, then the fields saved and shown again. */
public class Mine5EditUserTest extends Mine5Base {

    @Test
    public void avatarAndFieldsSaved() throws Exception {
        Store.User u = loggedIn("旧名");
        synchronized (server.store) {
            u.gender = "1";
            u.location = "杭州";
            u.birthday = "2000-01-01";
        }
        // The controller is kept so the main screen can be paused and resumed at the end.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isMine", true)).setup();
        MainActivity main = c.get();
        View mine = mineTab(main);
        waitFor(() -> "旧名".equals(text(mine, R.id.tv_nickname)));
        mine.findViewById(R.id.iv_head).performClick();
        EditUserInfoActivity e = open(started(main, EditUserInfoActivity.class));
        // Stored gender "1" shows as 男. Later, 女 is saved as "0".
        assertEquals("男", ((EditText) e.findViewById(R.id.et_sex)).getText().toString());
        assertEquals("杭州", ((EditText) e.findViewById(R.id.et_address)).getText().toString());

        e.findViewById(R.id.iv_head).performClick();
        tapInDialog("去相册选择");
        // 去相册选择 starts the image-grid picker, and pickImage answers that picker's intent.
        assertEquals(ImageGridActivity.class.getName(), pickImage(e).getComponent().getClassName());
        // img is private, so it is read by reflection and polled until it is non-null.
        java.lang.reflect.Field img = EditUserInfoActivity.class.getDeclaredField("img");
        img.setAccessible(true);
        waitFor(() -> {
            try {
                return img.get(e) != null;
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
        });
        // None of the app's log lines under the ajimiyou tag may start with 错误 during the pick.
        assertTrue(ShadowLog.getLogsForTag("ajimiyou").stream().noneMatch(l -> l.msg.startsWith("错误")));
        synchronized (server.store) {
            // Everything up to the last slash of img is stripped, and the rest is parsed as the
            // stored image's id. The assertion then checks the length of that stored byte array.
            assertEquals(4, server.store.images.get(Long.parseLong(((String) img.get(e)).replaceAll(".*/", ""))).length);
        }

        ((EditText) e.findViewById(R.id.et_nickname)).setText("新名");
        ((EditText) e.findViewById(R.id.et_sex)).setText("女");
        ((EditText) e.findViewById(R.id.et_address)).setText("上海");
        e.findViewById(R.id.bt_save).performClick();
        waitFor(() -> "信息修改成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store) {
            assertEquals("新名", u.nickname);
            // 女 is stored as "0".
            assertEquals("0", u.gender);
            assertEquals("上海", u.location);
            assertTrue(u.avatar.contains("/upload/"));
        }
        // The Mine tab is awaited for the new nickname after the main screen is paused and
        // resumed.
        c.pause().resume();
        waitFor(() -> "新名".equals(text(mine, R.id.tv_nickname)));
    }

    /** Opened before the profile has come (no "userinfo" extra): the nickname is still saved. */
    @Test
    public void savesWithoutTheProfileExtra() {
        Store.User u = loggedIn("无资料");
        // Built with no intent at all, so the "userinfo" extra is absent.
        EditUserInfoActivity e = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        ((EditText) e.findViewById(R.id.et_nickname)).setText("后填的名");
        e.findViewById(R.id.bt_save).performClick();
        waitFor(() -> "信息修改成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store) {
            assertEquals("后填的名", u.nickname);
        }
    }
}
