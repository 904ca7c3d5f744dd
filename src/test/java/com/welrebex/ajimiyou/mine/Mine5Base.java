package com.welrebex.ajimiyou.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.uitls.SpUtil;

import org.robolectric.RuntimeEnvironment;

import server.Store;

/** Helpers of the mine5 tests: an account made in the stand-in's store, and waiting for started screens. */
abstract class Mine5Base extends AppTest {

    /** Makes an account on the server and stores its token as a logged-in app would. */
    static Store.User loggedIn(String nickname) {
        Store.User u = new Store.User();
        synchronized (server.store) {
            u.id = server.store.nextId();
            u.phone = "139" + (10000000 + u.id);
            u.token = "token-" + u.id;
            u.nickname = nickname;
            u.gotGift = true;
            server.store.users.put(u.id, u);
            server.store.tokens.put(u.token, u);
        }
        SpUtil.putString(RuntimeEnvironment.getApplication(), "token", u.token);
        SpUtil.putString(RuntimeEnvironment.getApplication(), "uid", u.id + "");
        return u;
    }

    /** Waits until the activity starts another one whose class is cls, skipping others, and returns its intent. */
    static Intent started(Activity activity, Class<?> cls) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = nextStarted(activity)) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
