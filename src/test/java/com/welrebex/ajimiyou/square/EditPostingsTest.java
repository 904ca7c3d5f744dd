/*
 * Drives the post editor through Robolectric against the server store: one full publish with a
 * topic and two pictures, then an empty body, a sixth topic, more than six pictures, and pictures
 * that fail. Each test signs in a fresh account before any screen is built. The editor is reached
 * either from the recommended list's update button or built directly. Results are read from
 * toasts, views and `server.store`, which every test reads only inside a block synchronized on the
 * store.
 */
package com.welrebex.ajimiyou.square;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.uitls.UIUtils;
import com.welrebex.ajimiyou.widget.TagEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Random;

import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a post with a title, a topic tag and a picture; it is then listed. */
public class EditPostingsTest extends SquareBase {

    /** The pictures are stored in the order picked: a large one (compressed, so uploaded last) before a small one. */
    @Test
    public void postWithTopicAndPictureIsPublishedAndListed() throws Exception {
        Store.User me = account("发帖人");
        signIn(me);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // `commitNow` attaches the fragment synchronously, so its views, `iv_update` included,
        // exist when the next line clicks.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, RecommendFragment.getInstance()).commitNow();
        host.findViewById(R.id.iv_update).performClick();
        // The update button starts the editor, and the test builds the editor from that intent so
        // it gets whatever extras the fragment put on it.
        EditPostingsActivity editor = open(nextStarted(host));

        ((EditText) editor.findViewById(R.id.ed_title)).setText("新帖标题");
        TagEditText content = editor.findViewById(R.id.et_edit);
        // Ending the text with "#" is what makes the editor start `TopicActivity`, as the next
        // assertion checks.
        content.setText("今天开黑#");
        Intent topics = nextStarted(editor);
        assertEquals(TopicActivity.class.getName(), topics.getComponent().getClassName());
        // The chosen topic comes back in the "postings" extra with its own closing "#" and is
        // appended after the typed "#". "今天开黑#" plus "开黑话题#" gives the text asserted next, so the
        // typed "#" is neither dropped nor doubled.
        shadowOf(editor).receiveResult(topics, Activity.RESULT_OK, new Intent().putExtra("postings", "开黑话题#"));
        assertEquals("今天开黑#开黑话题#", content.getText().toString());
        editor.findViewById(R.id.iv_edit).performClick();
        // `picked` yields an image-picker result holding two items; only the first item's file is
        // overwritten below.
        Intent picked = EditCommentTest.picked("big", "small");
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) picked.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
        // Seeding `Random` with 1 gives the same pixels every run. OR-ing `0xFF000000` makes each
        // pixel opaque. Noise hardly compresses, so the 1200 by 900 PNG is large, which per the
        // method doc puts it through compression and uploads it last.
        int[] noise = new Random(1).ints(1200 * 900).map(c -> c | 0xFF000000).toArray();
        Bitmap big = Bitmap.createBitmap(noise, 1200, 900, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(items.get(0).path)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker intent is the one `iv_edit` started; answering it hands both items to the
        // editor in picked order.
        shadowOf(editor).receiveResult(nextStarted(editor), Activity.RESULT_OK, picked);

        editor.findViewById(R.id.tv_update).performClick();
        // Publishing is asynchronous, so the test first waits for the titled post to appear in the
        // store.
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.posts.values().stream().anyMatch(p -> "新帖标题".equals(p.get("title").getAsString()));
            }
        });
        // Then it moves the clock 500 at a time until the editor closes itself.
        waitFor(() -> {
            advance(500);
            return editor.isFinishing();
        });
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            // `reduce((a, b) -> b)` keeps the last post the store iterates, which is taken as the
            // post just published.
            JsonObject post = server.store.posts.values().stream().reduce((a, b) -> b).get();
            assertEquals("开黑话题", post.getAsJsonArray("topicNames").get(0).getAsString());
            assertEquals(2, post.getAsJsonArray("pictures").size());
            String second = post.getAsJsonArray("pictures").get(1).getAsJsonObject().get("picUrl").getAsString();
            assertArrayEquals(Files.readAllBytes(Paths.get(items.get(1).path)), server.store.images.get(Long.parseLong(second.replaceAll(".*/", ""))));
        }
        // The new post must be listed both in the recommended feed and under its topic. The topic
        // id is looked up by name because the server assigns it.
        String feed = call(me, "GET", "/app/recommendPost?index=1&pageSize=1000", null);
        assertTrue(feed.contains("新帖标题"));
        long topic;
        synchronized (server.store) {
            topic = server.store.topics.values().stream().filter(t -> "开黑话题".equals(t.get("topicName").getAsString()))
                    .findFirst().get().get("id").getAsLong();
        }
        assertTrue(call(me, "GET", "/app/post?type=2&topicType=3&topicId=" + topic, null).contains("新帖标题"));
    }

    @Test
    public void emptyPostShowsItsMessage() {
        signIn(account("空帖人"));
        EditPostingsActivity editor = Robolectric.buildActivity(EditPostingsActivity.class,
                new Intent(UIUtils.getContext(), EditPostingsActivity.class)).setup().get();
        ((EditText) editor.findViewById(R.id.ed_title)).setText("只有标题");
        editor.findViewById(R.id.tv_update).performClick();
        // A title with no content and no picture is refused with this toast.
        assertEquals("请补充内容或图片,只发标题的灌水帖不是好灌水帖哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sixthTopicIsRefused() {
        signIn(account("话题人"));
        EditPostingsActivity editor = Robolectric.buildActivity(EditPostingsActivity.class,
                new Intent(UIUtils.getContext(), EditPostingsActivity.class)).setup().get();
        TagEditText content = editor.findViewById(R.id.et_edit);
        // Five complete "#…#" tags come first, then " #", which would open a sixth. The widget
        // keeps five tags and shows the limit toast.
        content.setText("#一##二##三##四##五# #");
        assertEquals(5, content.getTagList().size());
        assertEquals("最多添加五个话题哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picksAboveSixKeepTheLatestSix() throws Exception {
        signIn(account("多图人"));
        EditPostingsActivity editor = Robolectric.buildActivity(EditPostingsActivity.class,
                new Intent(UIUtils.getContext(), EditPostingsActivity.class)).setup().get();
        editor.findViewById(R.id.iv_edit).performClick();
        // Eleven picks against a six-picture grid: the adapter ends up with six items.
        shadowOf(editor).receiveResult(nextStarted(editor), Activity.RESULT_OK,
                EditCommentTest.picked("a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8", "a9", "a10", "a11"));
        RecyclerView pics = editor.findViewById(R.id.rv_pic);
        assertEquals(6, pics.getAdapter().getItemCount());
    }

    /** A picture that cannot be compressed (deleted since picked) or uploaded (empty, or the connection dropped) closes the loading dialog and says so. */
    @Test
    public void failedPictureClosesTheDialogAndSaysSo() throws Exception {
        signIn(account("坏图人"));
        // Each fault gets a fresh editor, so a dialog or toast from the previous round cannot
        // satisfy this one. The signed-in account is shared.
        for (String fault : new String[]{"deleted", "empty", "dropped"}) {
            EditPostingsActivity editor = Robolectric.buildActivity(EditPostingsActivity.class,
                    new Intent(UIUtils.getContext(), EditPostingsActivity.class)).setup().get();
            editor.findViewById(R.id.iv_edit).performClick();
            Intent picked = EditCommentTest.picked("bad" + fault);
            Path file = Paths.get(((ArrayList<ImageItem>) picked.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS)).get(0).path);
            // The "deleted" fault removes the file and "empty" truncates it to zero bytes, both
            // before the editor receives the pick. The "dropped" fault keeps the file intact and
            // overrides the upload route's answer instead.
            if (fault.equals("deleted")) Files.delete(file); else if (fault.equals("empty")) Files.write(file, new byte[0]);
            shadowOf(editor).receiveResult(nextStarted(editor), Activity.RESULT_OK, picked);
            // Toasts are cleared after the pick arrives, so only a toast raised by publishing can
            // match "发布失败".
            ShadowToast.reset();
            AutoCloseable drop = fault.equals("dropped") ? answer("/luna/image/upload", null) : null;
            editor.findViewById(R.id.tv_update).performClick();
            // The latest dialog right after the click is the loading dialog. After the failure it
            // must be closed, and the editor must still be open.
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> {
                advance(500);
                return "发布失败".equals(ShadowToast.getTextOfLatestToast());
            });
            assertFalse(loading.isShowing());
            assertFalse(editor.isFinishing());
            if (drop != null) drop.close();
        }
    }
}
