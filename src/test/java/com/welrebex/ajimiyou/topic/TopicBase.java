package com.welrebex.ajimiyou.topic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.UIUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.Store;

/** Topic, search and tour tests: accounts and other users' requests on the stand-in, screens, rows. */
abstract class TopicBase extends AppTest {

    /** Signs the app in as the user, as LoginActivity leaves it. */
    static Store.User signIn(String nickname) {
        Store.User u = account(nickname);
        SpUtil.putString(UIUtils.getContext(), "token", u.token);
        SpUtil.putString(UIUtils.getContext(), "uid", String.valueOf(u.id));
        SpUtil.putString(UIUtils.getContext(), "nickname", nickname);
        return u;
    }

    static void post(Store.User u, String title, String content) throws Exception {
        call(u, "POST", "/app/post", "{\"title\":\"" + title + "\",\"content\":\"" + content + "\",\"topicNames\":[],\"pictures\":[]}");
    }

    static int count(List<Store.Mark> marks, String kind, long id) {
        synchronized (server.store) {
            return server.store.count(marks, kind, id);
        }
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks the first shown view whose text is the given one. */
    static boolean tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void enter(View editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }
}
