/*
 * Exercises EditCommentActivity: posting a comment with text and a picture from a post's details,
 * sending a signed-out writer to login, refusing over-long text, and failing cleanly on bad
 * pictures. picked builds the image picker's result from real PNG files in the cache directory, so
 * the editor compresses and uploads actual bytes. Each test hands that result back through
 * receiveResult, using the intent the editor started. Success is checked on the server's newest
 * comment, and by returning result code 2 to the details screen, which then lists the comment.
 */
package com.welrebex.ajimiyou.square;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.mine.LoginActivity;
import com.welrebex.ajimiyou.uitls.UIUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a comment on a post: text and a picture, compressed, uploaded, posted, then listed. */
public class EditCommentTest extends SquareBase {

    /** A small picture file, as the image picker returns it. */
    static Intent picked(String... names) throws Exception {
        // Each name becomes a 40 by 30 PNG written at quality 100; a file that already has the
        // same name is overwritten.
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String name : names) {
            File f = new File(UIUtils.getContext().getCacheDir(), name + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            items.add(new ImageItem(f.getAbsolutePath()));
        }
        // The list travels under EXTRA_RESULT_ITEMS, the key from which the editor reads the
        // picker's result.
        return new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
    }

    @Test
    public void commentWithPictureIsPostedAndListed() throws Exception {
        long post = publish(account("评作者"), "评论帖", "内容");
        Store.User me = account("评论者");
        signIn(me);
        PostingsDetailsActivity details = PostDetailsTest.open(post);
        RecyclerView rv = details.findViewById(R.id.rv_postings);
        waitFor(() -> rowWith(rv, "评论帖") != null);

        details.findViewById(R.id.tv_comment).performClick();
        Intent edit = nextStarted(details);
        EditCommentActivity editor = open(edit);
        ((EditText) editor.findViewById(R.id.et_edit)).setText("带图评论");
        // The counter reads length over 150; the four characters typed give 4/150.
        assertEquals("4/150", ((TextView) editor.findViewById(R.id.tv_content_balance)).getText().toString());
        editor.findViewById(R.id.iv_edit).performClick();
        Intent picker = nextStarted(editor);
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, picked("comment"));
        // The picture list holds one more item than there are pictures, so one picked picture
        // gives a count of 2, checked here as 1.
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.rv_pic)).getAdapter().getItemCount() - 1);

        editor.findViewById(R.id.tv_publish).performClick();
        // The editor finishes only after the upload and the post, so waiting on isFinishing comes
        // before the server checks below.
        waitFor(editor::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            // The newest comment is the one just posted, found by reducing the values to their
            // last element.
            JsonObject comment = server.store.comments.values().stream().reduce((a, b) -> b).get();
            assertEquals("带图评论", comment.get("content").getAsString());
            assertEquals(1, comment.getAsJsonArray("pictures").size());
        }
        shadowOf(details).receiveResult(edit, 2, null);
        waitFor(() -> rowWith(rv, "带图评论") != null);
    }

    @Test
    public void signedOutWriterIsSentToLogin() {
        signOut();
        EditCommentActivity editor = Robolectric.buildActivity(EditCommentActivity.class,
                new Intent(UIUtils.getContext(), EditCommentActivity.class).putExtra("commentType", 3)).setup().get();
        // With no one signed in, the editor starts LoginActivity as soon as it is set up and
        // finishes itself.
        assertEquals(LoginActivity.class.getName(), nextStarted(editor).getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void tooLongTextIsRefused() {
        signIn(account("长文者"));
        EditCommentActivity editor = Robolectric.buildActivity(EditCommentActivity.class,
                new Intent(UIUtils.getContext(), EditCommentActivity.class).putExtra("commentType", 3)).setup().get();
        StringBuilder text = new StringBuilder();
        // 151 characters is one over the 150 limit shown by the counter.
        for (int i = 0; i < 151; i++) text.append('字');
        ((EditText) editor.findViewById(R.id.et_edit)).setText(text);
        editor.findViewById(R.id.tv_publish).performClick();
        assertEquals("字数已超限制", ShadowToast.getTextOfLatestToast());
    }

    /** A picture that cannot be compressed (deleted since picked) or uploaded (empty, or the connection dropped) closes the loading dialog and says so. */
    @Test
    public void failedPictureClosesTheDialogAndSaysSo() throws Exception {
        long post = publish(account("坏图帖作者"), "坏图帖", "内容");
        signIn(account("坏图评论者"));
        // Each fault gets a fresh editor: deleted removes the file before compression, empty
        // leaves a zero-byte file, and dropped makes the upload route answer with null.
        for (String fault : new String[]{"deleted", "empty", "dropped"}) {
            EditCommentActivity editor = Robolectric.buildActivity(EditCommentActivity.class, new Intent(UIUtils.getContext(),
                    EditCommentActivity.class).putExtra("commentType", 3).putExtra("id", post)).setup().get();
            editor.findViewById(R.id.iv_edit).performClick();
            Intent picked = picked("badc" + fault);
            Path file = Paths.get(((ArrayList<ImageItem>) picked.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS)).get(0).path);
            // The file is damaged after picked wrote it, but before the result reaches the editor.
            if (fault.equals("deleted")) Files.delete(file); else if (fault.equals("empty")) Files.write(file, new byte[0]);
            shadowOf(editor).receiveResult(nextStarted(editor), Activity.RESULT_OK, picked);
            // Clearing the toasts ensures the wait below sees only the toast from this publish.
            ShadowToast.reset();
            AutoCloseable drop = fault.equals("dropped") ? answer("/luna/image/upload", null) : null;
            editor.findViewById(R.id.tv_publish).performClick();
            // The latest dialog right after the tap is the loading dialog shown for the upload.
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
            // After a failure, the loading dialog must be hidden and the editor must stay open.
            assertFalse(loading.isShowing());
            assertFalse(editor.isFinishing());
            // Closing restores the upload route for the tests that follow.
            if (drop != null) drop.close();
        }
    }
}
