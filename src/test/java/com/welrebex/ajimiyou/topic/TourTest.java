/*
 * Exercises the tour screens against the test server. tour creates tours through call and returns
 * the server's id, fragment waits for a shown fragment of a type, and sharedMini checks the
 * recorded shares for a mini-program path. Each test builds its data through the server first,
 * opens the screen, then drives it by clicks and waits, checking both the views and server.store,
 * which is read under its lock. The last test starts from MainActivity and follows the intent it
 * starts into the collect screen.
 */
package com.welrebex.ajimiyou.topic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.main.MainActivity;
import com.welrebex.ajimiyou.mine.CollectActivity;
import com.welrebex.ajimiyou.mine.MyCollectTourFragment;
import com.welrebex.ajimiyou.modle.TourBean;
import com.welrebex.ajimiyou.square.PublishTourActivity;
import com.welrebex.ajimiyou.square.SquareFragment;
import com.welrebex.ajimiyou.square.TourAdapter;
import com.welrebex.ajimiyou.square.TourCommentAdapter;
import com.welrebex.ajimiyou.square.TourCommentList;
import com.welrebex.ajimiyou.square.TourDetailsActivity;
import com.welrebex.ajimiyou.square.TourFragment;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.StandInServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tours: the Square tab's list, a tour's page with comments, publishing one, and the collected ones. */
public class TourTest extends TopicBase {

    /**
     * Names and image URLs are spliced into the JSON unescaped, and both images point at the
     * server's /static paths. The id is read from data.id of the reply, so a reply without data
     * throws.
     */
    private static long tour(Store.User u, String cartoon, String place) throws Exception {
        String body = call(u, "POST", "/web/tour/add", "{\"cartoonName\":\"" + cartoon + "\",\"photoName\":\"" + place
                + "\",\"cartoonImage\":\"" + server.base() + "/static/c.png\",\"photoImage\":\"" + server.base() + "/static/p.png\"}");
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // A one-slot array is used because the lambda cannot assign a local; it keeps the match
        // across polls.
        final Object[] found = new Object[1];
        waitFor(() -> {
            // Looks at top-level fragments and one level of their child fragments. A fragment
            // counts only once its view exists, and a later match overwrites an earlier one.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c) && c.getView() != null) found[0] = c;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static boolean sharedMini(String path) {
        // Only the first media item of each recorded share is checked.
        for (ShareAction.Shared s : ShareAction.shared()) {
            if (s.media.get(0) instanceof UMMin && path.equals(((UMMin) s.media.get(0)).getPath())) return true;
        }
        return false;
    }

    @Test
    public void squareTabListsPagesPraisesCollectsAndOpens() throws Exception {
        Store.User author = account("巡礼作者");
        // 13 slots so ids[i] matches tour i; slot 0 stays unused.
        long[] ids = new long[13];
        for (int i = 1; i <= 12; i++) ids[i] = tour(author, "列表动漫" + i, "地点" + i);
        Store.User me = signIn(account("巡礼读者"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ll_square opens the Square tab, and tapping 景点 there switches it to the tours list.
        main.findViewById(R.id.ll_square).performClick();
        assertTrue(tap(fragment(main, SquareFragment.class).getView(), "景点"));
        View tab = fragment(main, TourFragment.class).getView();
        RecyclerView rv = tab.findViewById(R.id.rv_tour);
        waitFor(() -> rv.getAdapter() != null && rowWith(rv, "列表动漫12") != null);
        // The footer asks for the second page.
        waitFor(() -> rowWith(rv, "列表动漫1") != null);

        View row = rowWith(rv, "列表动漫5");
        assertEquals("巡礼作者", text(row, R.id.tv_nickname));
        row.findViewById(R.id.iv_praise).performClick();
        waitFor(() -> count(server.store.praises, "tour", ids[5]) == 1);
        // Only the first praise reaches the store. Each later click, checked twice here, just
        // toasts 您已经点过赞了哦, and the toasts are reset so each one is seen fresh.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            row.findViewById(R.id.iv_praise).performClick();
            assertEquals("您已经点过赞了哦", ShadowToast.getTextOfLatestToast());
        }
        row.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> count(server.store.collections, "tour", ids[5]) == 1);
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        tab.findViewById(R.id.tv_time).performClick();
        // After tapping tv_time, tour 12 must sit above tour 11, so the newer tour comes first.
        waitFor(() -> rows(rv).indexOf(rowWith(rv, "列表动漫12")) < rows(rv).indexOf(rowWith(rv, "列表动漫11")));
        rowWith(rv, "列表动漫5").findViewById(R.id.rl_root).performClick();
        // The tour id reaches the details screen as the String extra id, not as a long.
        assertEquals(String.valueOf(ids[5]), started(main, TourDetailsActivity.class).getStringExtra("id"));
        tab.findViewById(R.id.iv_update).performClick();
        started(main, PublishTourActivity.class);
    }

    @Test
    public void tourPageShowsCommentsTakesOneAndShares() throws Exception {
        Store.User author = account("景点作者");
        long id = tour(author, "详情动漫", "详情地点");
        // 22 comments: a full first page plus two more for the footer to fetch.
        for (int i = 1; i <= 22; i++) {
            call(author, "POST", "/web/tour/comment/add", "{\"tourId\":\"" + id + "\",\"content\":\"评论" + i + "\"}");
        }
        Store.User me = signIn(account("景点读者"));
        // The reader likes the tour before opening it, so the count shows 1 and the praise button
        // below refuses a second like.
        call(me, "POST", "/web/tour/like", "{\"id\":\"" + id + "\"}");
        TourDetailsActivity a = open(TourDetailsActivity.class, new Intent().putExtra("id", String.valueOf(id)));
        RecyclerView rv = a.findViewById(R.id.rv_tour_detail);
        // 23 items = the tour header, the comment-count row, 20 comments and the footer. After the
        // footer's page loads, 2 + 22 + 1 = 25.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 23);
        View head = rows(rv).get(0);
        assertEquals("详情动漫", text(head, R.id.tv_top));
        assertEquals("详情地点", text(head, R.id.tv_bottom));
        assertEquals("景点作者", text(head, R.id.tv_nickname));
        assertEquals("22", text(rows(rv).get(1), R.id.tv_comment_sum));
        assertEquals("1", text(a, R.id.tv_praisesum));
        // The footer loads the last two comments.
        waitFor(() -> rows(rv).size() > 0 && rv.getAdapter().getItemCount() == 25);
        assertNotNull(rowWith(rv, "评论1"));

        a.findViewById(R.id.et_comment).performClick();
        View dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_comment)).setText("真是个好地方");
        dialog.findViewById(R.id.tv_send).performClick();
        waitFor(() -> rowWith(rv, "真是个好地方") != null);
        // The sent comment is placed at index 2, right below the two header rows, with the
        // reader's nickname.
        View mine = rows(rv).get(2);
        assertEquals("真是个好地方", text(mine, R.id.tv_des));
        assertEquals("景点读者", text(mine, R.id.tv_name));
        synchronized (server.store) {
            // 23 stored tour comments for this id: the author's 22 plus the one just sent.
            assertEquals(23, server.store.comments.values().stream()
                    .filter(c -> "tour".equals(c.get("kind").getAsString()) && c.get("targetId").getAsLong() == id).count());
        }

        // Already liked: no second like; collect and cancel.
        ShadowToast.reset();
        // Both clicks meet the earlier like, so the latest toast is the refusal.
        a.findViewById(R.id.iv_praise).performClick();
        a.findViewById(R.id.iv_praise).performClick();
        assertEquals("你已经点多赞了", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> count(server.store.collections, "tour", id) == 1);
        a.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> count(server.store.collections, "tour", id) == 0);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // share is called directly with a null view rather than through a click.
        a.share(null);
        assertTrue(tap(latestDialog(), SHARE_MEDIA.WEIXIN.getLabel()));
        // Shares are counted first, so only a new share passes. The tour page shares the square
        // page path, not one carrying the tour id.
        int before = ShareAction.shared().size();
        waitFor(() -> ShareAction.shared().size() > before && sharedMini("pages/square/square"));
    }

    /** The tour page takes a comment before it has a list, and shows none when the first page comes without data. */
    @Test
    public void tourPageWithoutDetailsOrCommentData() throws Exception {
        long id = tour(account("空页作者"), "空页动漫", "空页地点");
        signIn(account("空页读者"));
        Intent intent = new Intent().putExtra("id", String.valueOf(id));
        // With the details request failing, the comment dialog still sends, and the wait shows the
        // comment stored for this tour.
        try (AutoCloseable c = answer("/web/tour/get", "{\"code\":500,\"msg\":\"服务繁忙\"}")) {
            TourDetailsActivity a = open(TourDetailsActivity.class, intent);
            settle();
            a.findViewById(R.id.et_comment).performClick();
            ((EditText) latestDialog().findViewById(R.id.et_dialog_comment)).setText("先评论");
            latestDialog().findViewById(R.id.tv_send).performClick();
            waitFor(() -> {
                synchronized (server.store) {
                    return server.store.commentsOf("tour", id).size() == 1;
                }
            });
        }
        // The list reply carries code 200 but no data field. The page still builds its list, with
        // 2 + 1 items and no comment rows.
        try (AutoCloseable c = answer("/web/tour/comment/list", "{\"code\":200,\"msg\":\"ok\"}")) {
            RecyclerView rv = open(TourDetailsActivity.class, intent).findViewById(R.id.rv_tour_detail);
            waitFor(() -> rv.getAdapter() != null && !rows(rv).isEmpty());
            assertEquals(2 + 1, rv.getAdapter().getItemCount());
        }
    }

    /** A recycled row shows its own item: a tour without its user opens itself; a comment keeps no earlier avatar, name or text. */
    @Test
    public void recycledRowsShowTheirOwnItem() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Gson g = new Gson();
        // Item 1 has a user and item 2 has none. Both go through the same holder, to see what
        // binding item 2 leaves behind.
        TourAdapter tours = new TourAdapter(a, R.layout.item_tour, Arrays.asList(
                g.fromJson("{\"id\":1,\"user\":{\"nickname\":\"有主\"},\"favourCount\":\"0\",\"favoriteCount\":\"0\"}", TourBean.DataBean.class),
                g.fromJson("{\"id\":2,\"favourCount\":\"0\",\"favoriteCount\":\"0\"}", TourBean.DataBean.class)));
        ViewHolder row = tours.createViewHolder(new FrameLayout(a), tours.getItemViewType(0));
        tours.bindViewHolder(row, 0);
        tours.bindViewHolder(row, 1);
        // Binding item 2 clears the nickname to an empty string instead of keeping 有主.
        assertEquals("", text(row.itemView, R.id.tv_nickname));
        row.getView(R.id.rl_root).performClick();
        // The click uses the id of the item bound last, 2, not the first binding's 1.
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("id"));

        TourCommentAdapter comments = new TourCommentAdapter(a, Arrays.asList(
                g.fromJson("{\"user\":{\"nickname\":\"甲\",\"avatar\":\"" + server.staticUrl("a") + "\"},\"content\":\"一\"}", TourCommentList.DataBean.class),
                g.fromJson("{\"user\":{\"nickname\":\"乙\"},\"content\":\"二\"}", TourCommentList.DataBean.class),
                g.fromJson("{\"content\":\"三\"}", TourCommentList.DataBean.class)));
        FrameLayout list = new FrameLayout(a);
        // The row is attached to the activity's window before any binding.
        a.setContentView(list);
        ViewHolder c = comments.createViewHolder(list, comments.getItemViewType(0));
        list.addView(c.itemView);
        ImageView head = c.getView(R.id.iv_head);
        // Expected names per item are 甲, 乙, and empty for the item without a user; the texts are
        // 一, 二 and 三 in order.
        String[] names = {"甲", "乙", ""};
        for (int i = 0; i < 3; i++) {
            comments.bindViewHolder(c, i);
            assertEquals(names[i], text(c.itemView, R.id.tv_name));
            assertEquals("一二三".substring(i, i + 1), text(c.itemView, R.id.tv_des));
            // Only item 0 has an avatar URL, and its image arrives asynchronously as a
            // RoundedBitmapDrawable. Items 1 and 2 must show error_head instead of the earlier
            // avatar.
            if (i == 0) waitFor(() -> head.getDrawable() instanceof RoundedBitmapDrawable);
            else assertEquals(R.mipmap.error_head, shadowOf(head.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Size of an image map, read under server.store's lock, for the waits below.
     */
    static int count(java.util.Map<Long, byte[]> images) {
        synchronized (server.store) {
            return images.size();
        }
    }

    @Test
    public void publishChecksEachFieldThenUploadsAndPublishes() throws Exception {
        signIn(account("发布人"));
        PublishTourActivity p = open(PublishTourActivity.class, new Intent());
        // publish checks its fields in order, and each failing check toasts its message: cartoon
        // name, then place, then image.
        p.publish(null);
        assertEquals("请输入动漫名", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.tv_top).performClick();
        ((EditText) latestDialog().findViewById(R.id.et_dialog_comment)).setText("发布动漫");
        latestDialog().findViewById(R.id.tv_send).performClick();
        assertEquals("发布动漫", text(p, R.id.tv_top));
        p.publish(null);
        assertEquals("请输入地点", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.tv_bottom).performClick();
        ((EditText) latestDialog().findViewById(R.id.et_dialog_comment)).setText("发布地点");
        latestDialog().findViewById(R.id.tv_send).performClick();
        p.publish(null);
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        // Baseline count, so the waits below need one and then two new uploads whatever earlier
        // tests stored.
        int images;
        synchronized (server.store) {
            images = server.store.images.size();
        }
        p.findViewById(R.id.iv_top).performClick();
        assertTrue(tap(latestDialog(), "去相册选择"));
        pickImage(p);
        // After the album pick, an upload lands in server.store.images; for example, a baseline of
        // 4 becomes at least 5.
        waitFor(() -> count(server.store.images) >= images + 1);
        settle();
        p.publish(null);
        // With only the top image set, publish asks for the real-scene photo next.
        waitFor(() -> "请上传真实场景".equals(ShadowToast.getTextOfLatestToast()));
        p.findViewById(R.id.iv_bottom).performClick();
        assertTrue(tap(latestDialog(), "用相机拍摄"));
        pickImage(p);
        // The camera path uploads the second image, so the store must reach baseline + 2.
        waitFor(() -> count(server.store.images) >= images + 2);
        settle();
        p.publish(null);
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(p.isFinishing());
        synchronized (server.store) {
            JsonObject last = null;
            // The last entry in the tours map's iteration order is taken as the newest tour. Both
            // of its image URLs must hold /upload/, not the /static/ ones that tour() uses.
            for (JsonObject t : server.store.tours.values()) last = t;
            assertEquals("发布动漫", last.get("cartoonName").getAsString());
            assertEquals("发布地点", last.get("photoName").getAsString());
            assertTrue(last.get("cartoonImage").getAsString().contains("/upload/"));
            assertTrue(last.get("photoImage").getAsString().contains("/upload/"));
        }
    }

    @Test
    public void collectedToursShowInTheCollectTab() throws Exception {
        long id = tour(account("收藏作者"), "收藏动漫", "收藏地点");
        Store.User me = signIn(account("收藏人"));
        call(me, "POST", "/web/tour/favorite", "{\"id\":\"" + id + "\"}");
        // isMine opens MainActivity on the mine page, found under the fragment tag mine.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isMine", true)).setup().get();
        main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.ll_collect).performClick();
        // The intent MainActivity started is reused to open CollectActivity for real.
        CollectActivity c = open(CollectActivity.class, started(main, CollectActivity.class));
        // Tapping 景点 in the tab bar shows the collected tours.
        assertTrue(tap(c.findViewById(R.id.stb_collect), "景点"));
        RecyclerView rv = fragment(c, MyCollectTourFragment.class).getView().findViewById(R.id.rv_tour);
        waitFor(() -> rowWith(rv, "收藏动漫") != null);
        View row = rowWith(rv, "收藏动漫");

        // Sharing from this screen (not the main one) opens the board.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        row.findViewById(R.id.iv_share).performClick();
        assertTrue(tap(latestDialog(), SHARE_MEDIA.WEIXIN.getLabel()));
        // As from the tour page, this share carries the square page path.
        waitFor(() -> sharedMini("pages/square/square"));

        // Clicking collect on an already collected row removes the collection.
        row.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> count(server.store.collections, "tour", id) == 0);
    }
}
