/*
 * Tests the share boards of the game detail, game web page, topic, post detail and tour screens,
 * and supplies the helpers that MineShareTest imports. pick and sent tap a control and return the
 * newest entry captured by ShareAction.shared(). media, assertPoster and the task and beacon
 * checks then read that entry or the server's Store. Store fields are read while holding the lock
 * on server.store. The day's share task count and the share records let the tests tell a completed
 * share apart from a board closed without a choice.
 */
package com.welrebex.ajimiyou.share;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.details.PublicDetailsActiivty;
import com.welrebex.ajimiyou.main.CommunalWebActivity;
import com.welrebex.ajimiyou.square.PostingsDetailsActivity;
import com.welrebex.ajimiyou.square.TopicDetailsActivity;
import com.welrebex.ajimiyou.square.TourDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share board of the game, post, topic and tour screens: media built from /web/getShare/, reports on success. */
public class ShareTest extends AppTest {

    @Before
    public void grant() {
        // Granted before each test, so a share that checks READ_EXTERNAL_STORAGE finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps the platform on the latest board and answers the share sent. */
    static ShareAction.Shared pick(SHARE_MEDIA p) {
        // The tap targets the platform's label text, so that label must match an item shown on the
        // newest board.
        return sent(() -> tapInDialog(p.getLabel()));
    }

    /** Runs the tap and answers the share it leads to. */
    static ShareAction.Shared sent(Runnable tap) {
        // Taking the size before the tap makes the wait succeed only on a new share, even when
        // earlier steps already captured some; the newest entry is then returned.
        int before = ShareAction.shared().size();
        tap.run();
        waitFor(() -> ShareAction.shared().size() > before);
        return ShareAction.shared().get(ShareAction.shared().size() - 1);
    }

    static BaseMediaObject media(ShareAction.Shared s) {
        // Only the first media object is returned; a share with an empty media list throws here.
        return s.media.get(0);
    }

    static int shareTasks(Store.User u) {
        synchronized (server.store) {
            // The count is stored per day under LocalDate.now() followed by ":share"; a user with
            // no share today reads 0.
            return u.taskCounts.getOrDefault(LocalDate.now() + ":share", 0);
        }
    }

    static void waitTasks(Store.User u, int n) {
        waitFor(() -> shareTasks(u) == n);
    }

    /** Whether a behaviour beacon of the user with pos (and gId) reached the server. */
    static boolean beacon(Store.User u, String pos, String gId) {
        synchronized (server.store) {
            for (Map<String, String> b : server.store.behaviors) {
                // Beacons are always matched on pos and uid, and on gId only when one is given;
                // passing null accepts a beacon for any game.
                if (pos.equals(b.get("pos")) && String.valueOf(u.id).equals(b.get("uid"))
                        && (gId == null || gId.equals(b.get("gId")))) return true;
            }
        }
        return false;
    }

    /** The share's poster: the game/share image with the link's QR code under it; answers the link read back. */
    static String assertPoster(ShareAction.Shared s) throws Exception {
        Bitmap poster = ((UMImage) media(s)).asBitmap();
        // The poster must be 300 pixels wide; the QR code is read from its bottom strip, whose
        // height is half the width, 150 rows.
        assertEquals(300, poster.getWidth());
        int w = poster.getWidth(), h = w / 2;
        int[] qr = new int[w * h];
        // getPixels copies the last h rows, starting at y = height - h, into qr with stride w,
        // which gives the 300 by 150 ARGB buffer that RGBLuminanceSource expects.
        poster.getPixels(qr, 0, w, 0, poster.getHeight() - h, w, h);
        // decode throws when no QR code is found in the strip, which fails the test; otherwise it
        // returns the encoded text for the caller to compare.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, qr)))).getText();
    }

    @Test
    public void gameDetailsSharesMiniProgramAndPoster() throws Exception {
        Store.User u = signIn(account("详情分享"));
        PublicDetailsActiivty pd = Robolectric.buildActivity(PublicDetailsActiivty.class,
                new Intent().putExtra("id", "1").putExtra("Forward_page", "首页")).setup().get();
        // The newest analytics event must be the detail view fired during setup, carrying the game
        // id taken from the intent.
        SensorsDataAPI.Event view = SensorsDataAPI.sharedInstance().events().get(SensorsDataAPI.sharedInstance().events().size() - 1);
        assertEquals("ViewComicDetail", view.name);
        assertEquals("1", view.properties.optString("Works_ID"));
        waitFor(() -> beacon(u, "avg_detail_0", "1"));

        pd.findViewById(R.id.iv_share_2).performClick();
        UMMin min = (UMMin) media(pick(SHARE_MEDIA.WEIXIN));
        assertEquals("pages/detail/detail?gameId=1", min.getPath());
        assertEquals("星河旅人", min.getTitle());
        assertEquals("在星海间穿梭的冒险", min.getDescription());
        assertEquals(server.base() + "/static/game_1_cover.png", min.getThumbImage().toUrl());
        // The mini program's web URL must carry both the game id and the sharer's id.
        assertTrue(min.toUrl().contains("avgId=1&shareUid=" + u.id));
        waitTasks(u, 1);
        waitFor(() -> beacon(u, "avg_detail_5", "1") && beacon(u, "avg_detail_7", "1"));

        pd.findViewById(R.id.iv_share).performClick();
        // The poster's QR code must encode the game link with this user's id as shareUid; the
        // share is the second one, so the task count then reaches 2.
        assertEquals("https://m.games.example/wx/app/avg/?gameId=1&shareUid=" + u.id, assertPoster(pick(SHARE_MEDIA.WEIXIN_CIRCLE)));
        waitTasks(u, 2);
        waitFor(() -> beacon(u, "avg_detail_10", "1"));
    }

    @Test
    public void gamePageSharesPosterAndCollectsFromBoard() throws Exception {
        Store.User u = signIn(account("游戏页分享"));
        CommunalWebActivity cw = Robolectric.buildActivity(CommunalWebActivity.class, new Intent()
                .putExtra("url", "https://m.game.example/games/1/index.html").putExtra("id", "1")).setup().get();
        cw.findViewById(R.id.iv_menu).performClick();
        ShareAction.Shared qq = pick(SHARE_MEDIA.QQ);
        assertPoster(qq);
        assertEquals("在星海间穿梭的冒险", qq.text);
        waitTasks(u, 1);

        cw.findViewById(R.id.iv_menu).performClick();
        // The menu opens the same board again, and this time its collect entry is tapped instead
        // of a platform; the wait passes once the collection record exists on the server.
        tapInDialog("收藏");
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.has(server.store.collections, "game", "1", u.id);
            }
        });
    }

    /** A post of the user in the topic; answers its id. */
    static long post(Store.User u, String title, String topic, int pictures) throws Exception {
        StringBuilder pics = new StringBuilder();
        for (int i = 0; i < pictures; i++) {
            // The pictures JSON is built by hand: for 3 pictures it yields three objects, with
            // picUrl ending p0.png to p2.png and sequence 0 to 2, and a comma before every object
            // but the first.
            pics.append(i == 0 ? "" : ",").append("{\"picUrl\":\"").append(server.base()).append("/static/p").append(i).append(".png\",\"sequence\":").append(i).append("}");
        }
        // The topic appears only as #topic# inside the content, with topicNames empty; the topic
        // screen below must still list both posts under that name.
        String body = call(u, "POST", "/app/post", "{\"title\":\"" + title + "\",\"content\":\"#" + topic
                + "# 来看\",\"topicNames\":[],\"pictures\":[" + pics + "]}");
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();
    }

    @Test
    public void topicAndItsPostRowsCountSharesOnSuccessOnly() throws Exception {
        Store.User author = account("分享话题作者");
        // The two posts have 1 and 3 pictures; their rows are shared to different platforms below.
        long one = post(author, "单图帖", "分享话题", 1);
        long three = post(author, "三图帖", "分享话题", 3);
        Store.User u = signIn(account("分享话题读者"));
        TopicDetailsActivity a = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent().putExtra("topicName", "分享话题")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_topic);
        waitFor(() -> rowWith(rv, "单图帖") != null && rowWith(rv, "三图帖") != null);

        a.findViewById(R.id.iv_more).performClick();
        ShareAction.Shared sina = pick(SHARE_MEDIA.SINA);
        assertEquals(server.base() + "/static/share_poster.png", media(sina).toUrl());
        assertTrue(sina.text.startsWith("打开即玩的小游戏社区https://"));
        waitTasks(u, 1);

        // A row's board closed without a choice counts nothing; a share counts once.
        View row = rowWith(rv, "单图帖");
        row.findViewById(R.id.ll_share).performClick();
        // Dismissing the board without a choice must add neither a share record nor a task, which
        // the exact counts of 1 and 2 below confirm.
        ShadowDialog.getLatestDialog().dismiss();
        row.findViewById(R.id.ll_share).performClick();
        UMWeb web = (UMWeb) media(pick(SHARE_MEDIA.QZONE));
        assertEquals("一起来玩小游戏", web.getTitle());
        waitFor(() -> count(server.store.shares, "post", one) == 1);
        waitTasks(u, 2);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_share_sum)).getText().toString());

        View row3 = rowWith(rv, "三图帖");
        // The same row is shared twice: after the i-th share, both the server's record count and
        // the row's share counter must read i.
        for (int i = 1; i <= 2; i++) {
            row3.findViewById(R.id.ll_share).performClick();
            assertEquals("pages/postDtl/postDtl?id=" + three, ((UMMin) media(pick(SHARE_MEDIA.WEIXIN))).getPath());
            // n copies i because the lambda needs an effectively final variable.
            int n = i;
            waitFor(() -> count(server.store.shares, "post", three) == n);
            assertEquals(String.valueOf(i), ((TextView) row3.findViewById(R.id.tv_share_sum)).getText().toString());
        }
        // The day's count is 4: the topic share, one share of the first row and two shares of the
        // second.
        waitTasks(u, 4);
        assertEquals(1, count(server.store.shares, "post", one));
        // Rebinding all rows checks that both counters still hold after a redraw, not only in the
        // views that were tapped.
        rv.getAdapter().notifyDataSetChanged();
        assertEquals("1", ((TextView) rowWith(rv, "单图帖").findViewById(R.id.tv_share_sum)).getText().toString());
        assertEquals("2", ((TextView) rowWith(rv, "三图帖").findViewById(R.id.tv_share_sum)).getText().toString());
    }

    @Test
    public void postDetailsCountsShareOnSuccessOnly() throws Exception {
        long id = post(account("详情帖作者"), "详情分享帖", "详情分享话题", 0);
        Store.User u = signIn(account("详情帖读者"));
        PostingsDetailsActivity d = Robolectric.buildActivity(PostingsDetailsActivity.class,
                new Intent().putExtra("Id", id)).setup().get();
        RecyclerView rv = d.findViewById(R.id.rv_postings);
        waitFor(() -> rowWith(rv, "详情分享帖") != null);
        d.findViewById(R.id.iv_more).performClick();
        // As with the topic rows, the dismissed board must leave the share count at 0, so the wait
        // for exactly 1 holds.
        ShadowDialog.getLatestDialog().dismiss();
        d.findViewById(R.id.iv_more).performClick();
        assertPoster(pick(SHARE_MEDIA.QQ));
        waitFor(() -> count(server.store.shares, "post", id) == 1);
        waitTasks(u, 1);
    }

    @Test
    public void tourSharesPosterAndLink() throws Exception {
        Store.User u = signIn(account("景点分享"));
        String body = call(u, "POST", "/web/tour/add", "{\"cartoonName\":\"分享动漫\",\"photoName\":\"分享地点\",\"cartoonImage\":\""
                + server.base() + "/static/c.png\",\"photoImage\":\"" + server.base() + "/static/p.png\"}");
        String id = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        TourDetailsActivity t = Robolectric.buildActivity(TourDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
        // share is called directly with a null view, so it must work without its argument.
        t.share(null);
        ShareAction.Shared circle = pick(SHARE_MEDIA.WEIXIN_CIRCLE);
        assertPoster(circle);
        // A second call opens a new board; the QQ share sends a web link whose URL names the
        // signed-in user as shareUid.
        t.share(null);
        assertTrue(((UMWeb) media(pick(SHARE_MEDIA.QQ))).toUrl().contains("shareUid=" + u.id));
    }
}
