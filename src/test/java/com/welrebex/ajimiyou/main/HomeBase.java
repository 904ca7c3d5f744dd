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
        SpUtil.putBoolean(RuntimeEnvironment.getApplication(), "isSigninr", true);
        return u;
    }

    /** Launches SplashActivity, lets it fetch its data and open MainActivity, and answers that. */
    public static MainActivity startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> !SpUtil.getString(splash, "HOMEBANNER", "").isEmpty()
                && !SpUtil.getString(splash, "downurl", "").isEmpty());
        advance(2100);
        Intent main = started(splash, MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Waits until the activity starts one of class cls (skipping others) and answers its intent. */
    public static Intent started(Activity activity, Class<?> cls) {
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

    /** Starts the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The row views of a list after a full layout, in order (headers and footer included). */
    public static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** The first row showing the text, or null. */
    public static View rowWith(RecyclerView rv, String text) {
        for (View v : rows(rv)) if (texts(v).contains(text)) return v;
        return null;
    }
}
