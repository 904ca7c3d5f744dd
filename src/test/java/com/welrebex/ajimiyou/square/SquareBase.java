/*
 * Helpers shared by the Square tests on top of `AppTest`: clearing the stored sign-in, and
 * publishing posts over HTTP as any user.
 */
package com.welrebex.ajimiyou.square;

import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.UIUtils;

import server.Store;

/**
 * Square tests: signing out, and posts published by other users over HTTP.
 */
abstract class SquareBase extends AppTest {

    /**
     * Stores an empty token and uid; the signed-out test then expects the Square tab to start
     * `LoginActivity`.
     */
    static void signOut() {
        SpUtil.putString(UIUtils.getContext(), "token", "");
        SpUtil.putString(UIUtils.getContext(), "uid", "");
    }

    /** Publishes a post as the user; answers its id. */
    static long publish(Store.User u, String title, String content, String... pictures) throws Exception {
        StringBuilder pics = new StringBuilder();
        for (int i = 0; i < pictures.length; i++) {
            // Each picture becomes `{"picUrl":…,"sequence":i}`, with a comma before every entry
            // but the first, so two urls get sequences 0 and 1. Values are inserted without
            // escaping, so titles, contents and urls must not contain quotes or backslashes.
            pics.append(i == 0 ? "" : ",").append("{\"picUrl\":\"").append(pictures[i]).append("\",\"sequence\":").append(i).append("}");
        }
        call(u, "POST", "/app/post", "{\"title\":\"" + title + "\",\"content\":\"" + content + "\",\"topicNames\":[],\"pictures\":[" + pics + "]}");
        synchronized (server.store) {
            long id = 0;
            // The id is the last key the store iterates after the request, taken to be the post
            // just added.
            for (Long k : server.store.posts.keySet()) id = k;
            return id;
        }
    }
}
