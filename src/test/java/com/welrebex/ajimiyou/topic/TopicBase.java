/*
 * Helpers shared by the topic and tour tests on top of AppTest. post sends a post through call,
 * and open runs an activity through its whole setup. text, tap and latestDialog find and press
 * views, enter sends the Enter key, and pull fires a swipe refresh the way a finger would.
 */
package com.welrebex.ajimiyou.topic;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrebex.ajimiyou.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import server.Store;

/** Topic, search and tour tests: accounts and other users' requests on the stand-in, screens, rows. */
abstract class TopicBase extends AppTest {

    /**
     * Title and content go into the JSON as they are, so they must hold no quote or backslash.
     * topicNames stays empty, and TopicTest gets its topic from the #name# marker in the content.
     */
    static void post(Store.User u, String title, String content) throws Exception {
        call(u, "POST", "/app/post", "{\"title\":\"" + title + "\",\"content\":\"" + content + "\",\"topicNames\":[],\"pictures\":[]}");
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start and resume, so its views exist when
        // the caller gets it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks the first shown view whose text is the given one. */
    static boolean tap(View root, String text) {
        // Depth-first search from root. A match whose performClick returns false (no click
        // listener) does not end the search, so the loop goes on to later siblings.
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
        // Only the key-down event is sent, with no matching key-up.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Pulls the list down as a user would: the spinner shows and the screen's refresh listener runs. */
    static void pull(SwipeRefreshLayout srl) throws ReflectiveOperationException {
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // private mListener field is read by reflection. Renaming that field in the support
        // library breaks this.
        srl.setRefreshing(true);
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
    }
}
