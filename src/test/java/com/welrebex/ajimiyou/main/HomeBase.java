package com.welrebex.ajimiyou.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.uitls.SpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** Helpers of the home and game tests: an account, the app's start, started screens and list rows. */
public abstract class HomeBase extends AppTest {

    /** Makes an account on the stand-in and signs the app in with it. */
    public static Store.User loggedIn(String nickname) {
        Store.User u = new Store.User();
        synchronized (server.store) {
            u.id = server.store.nextId();
            u.token = "token-" + u.id;
            u.nickname = nickname;
            server.store.users.put(u.id, u);
            server.store.tokens.put(u.token, u);
        }
        SpUtil.putString(RuntimeEnvironment.getApplication(), "token", u.token);
        SpUtil.putString(RuntimeEnvironment.getApplication(), "uid", u.id + "");
        return u;
    }

}
