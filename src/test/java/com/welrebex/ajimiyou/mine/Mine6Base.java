package com.welrebex.ajimiyou.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrebex.ajimiyou.main.MainActivity;

import org.robolectric.Robolectric;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** Helpers of the mine6 tests: a Mine entry opened from the app's main screen, list rows, pager pages. */
abstract class Mine6Base extends Mine5Base {

    /** Opens the Mine tab as the app does, taps the entry and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T fromMine(int entryId, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isMine", true)).setup().get();
        main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(entryId).performClick();
        return open(started(main, cls));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The rows of a list after a full layout (footer included); binding the footer asks for the next page. */
    static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** Every text of the list's rows. */
    static List<String> rowTexts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View v : rows(rv)) out.addAll(texts(v));
        return out;
    }

    /** The first row showing the text, or null. */
    static View rowWith(RecyclerView rv, String text) {
        for (View v : rows(rv)) if (texts(v).contains(text)) return v;
        return null;
    }

    /** Items of a wrapped list, without its load-more footer. */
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

    /** The list (id rv_played) of the pager's page at position. */
    static RecyclerView page(Activity a, int position) {
        ViewPager vp = a.findViewById(com.welrebex.ajimiyou.R.id.vp_collect);
        vp.setCurrentItem(position);
        waitFor(() -> true);
        android.support.v4.app.FragmentPagerAdapter ad = (android.support.v4.app.FragmentPagerAdapter) vp.getAdapter();
        return ad.getItem(position).getView().findViewById(com.welrebex.ajimiyou.R.id.rv_played);
    }
}
