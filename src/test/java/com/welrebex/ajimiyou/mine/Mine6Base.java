package com.welrebex.ajimiyou.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** Helpers of the mine6 tests: a Mine entry opened from the app's main screen, list texts, posts, pager pages. */
abstract class Mine6Base extends AppTest {

    /** Opens the Mine tab as the app does, taps the entry and starts the screen it opens. */
    static <T extends Activity> T fromMine(int entryId, Class<T> cls) {
        MainActivity main = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isMine", true));
        main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(entryId).performClick();
        return open(started(main, cls));
    }

    /** Every text of the list's rows. */
    static List<String> rowTexts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View v : rows(rv)) out.addAll(texts(v));
        return out;
    }

    /** Items of a list wrapped with a load-more footer, without the footer (laying it out asks for the next page). */
    static int items(RecyclerView rv) {
        rows(rv);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount() - 1;
    }

    /** A post written by the user, stored as the square area stores posts. */
    static long post(Store.User u, String title) {
        synchronized (server.store) {
            JsonObject p = new JsonObject();
            long id = server.store.nextId();
            p.addProperty("id", id);
            p.addProperty("userId", u.id);
            p.addProperty("title", title);
            p.addProperty("content", title);
            p.addProperty("time", System.currentTimeMillis());
            p.add("topicNames", new JsonArray());
            p.add("topicIds", new JsonArray());
            p.add("pictures", new JsonArray());
            p.addProperty("scanCount", 0);
            server.store.posts.put(id, p);
            return id;
        }
    }

    /** The list (rv_played) of the pager's page at position, after selecting it. */
    static RecyclerView page(Activity a, int position) {
        ViewPager vp = a.findViewById(R.id.vp_collect);
        vp.setCurrentItem(position);
        waitFor(() -> ((FragmentPagerAdapter) vp.getAdapter()).getItem(position).getView() != null);
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(position).getView().findViewById(R.id.rv_played);
    }
}
