package com.welrebex.ajimiyou.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.Store;

/**
 * Square tests: accounts made in the stand-in's store, requests of other users sent to the
 * stand-in over HTTP, and lookups in lists.
 */
abstract class SquareBase extends AppTest {

    /** A new account on the stand-in. */
    static Store.User account(String nickname) {
        synchronized (server.store) {
            Store.User u = new Store.User();
            u.id = server.store.nextId();
            u.nickname = nickname;
            u.token = "token-" + u.id;
            server.store.users.put(u.id, u);
            server.store.tokens.put(u.token, u);
            return u;
        }
    }

    /** Signs the app in as the user, as LoginActivity leaves it. */
    static void signIn(Store.User u) {
        SpUtil.putString(UIUtils.getContext(), "token", u.token);
        SpUtil.putString(UIUtils.getContext(), "uid", String.valueOf(u.id));
    }

    static void signOut() {
        SpUtil.putString(UIUtils.getContext(), "token", "");
        SpUtil.putString(UIUtils.getContext(), "uid", "");
    }

    /** A request of another user's client: answers the body. */
    static String call(Store.User u, String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("token", u.token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** Publishes a post as the user; answers its id. */
    static long publish(Store.User u, String title, String content, String... pictures) throws Exception {
        StringBuilder pics = new StringBuilder();
        for (int i = 0; i < pictures.length; i++) {
            pics.append(i == 0 ? "" : ",").append("{\"picUrl\":\"").append(pictures[i]).append("\",\"sequence\":").append(i).append("}");
        }
        call(u, "POST", "/app/post", "{\"title\":\"" + title + "\",\"content\":\"" + content + "\",\"topicNames\":[],\"pictures\":[" + pics + "]}");
        synchronized (server.store) {
            long id = 0;
            for (Long k : server.store.posts.keySet()) id = k;
            return id;
        }
    }

    /** The bound row views of a list, in order (headers and footer included). */
    static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** The first row showing the text. */
    static View rowWith(RecyclerView rv, String text) {
        for (View v : rows(rv)) if (texts(v).contains(text)) return v;
        return null;
    }

    /** Taps the view showing the text in the latest shown dialog that has one (e.g. a share board button). */
    static void tapInDialog(String text) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = withText(shown.get(i).getWindow().getDecorView(), text);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static boolean shows(ViewGroup root, String text) {
        return texts(root).contains(text);
    }
}
