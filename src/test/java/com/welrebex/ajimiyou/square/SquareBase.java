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

    static void signOut() {
        SpUtil.putString(UIUtils.getContext(), "token", "");
        SpUtil.putString(UIUtils.getContext(), "uid", "");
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

    static boolean shows(ViewGroup root, String text) {
        return texts(root).contains(text);
    }
}
