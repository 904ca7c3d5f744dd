/*
 * Checks the update prompt and the download helper. The tests read and change the `version` object
 * in `server.data`, and `prompt` picks the update dialog out of Robolectric's shown dialogs. The
 * first test follows the update button to its VIEW intent, and checks that closing the prompt
 * stores the version as seen so the next start shows none. A forced update is checked for having
 * no close icon and no new-user dialog on top. `DownloadUtils` is tested against a local
 * `HttpServer` for an error status and a body without a length.
 */
package com.welrebex.ajimiyou.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.dialog.NewUserDialog;
import com.welrebex.ajimiyou.dialog.UpDateApp_Dialog_2;
import com.welrebex.ajimiyou.uitls.DownloadUtils;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UpdateTest extends AppTest {

    /** The update prompt among the shown dialogs, or null. */
    static Dialog prompt() {
        // Returns the first shown dialog of the update class, or null when none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UpDateApp_Dialog_2) return d;
        return null;
    }

    static JsonObject version() {
        // Gson returns the object held in `server.data` itself, so `addProperty` on it changes
        // what the server answers.
        return server.data.getAsJsonObject("version");
    }

    /** A newer version on the stand-in shows the update prompt; 更新 opens the download address; closing records it as seen. */
    @Test
    public void newerVersionPromptsOnceClosed() {
        loggedIn("updater");
        MainActivity main = startApp();
        Dialog prompt = prompt();
        assertTrue(prompt.isShowing());
        assertEquals("发现新版本" + version().get("name").getAsString(),
                ((TextView) prompt.findViewById(R.id.tv_version)).getText().toString());
        prompt.findViewById(R.id.tv_update).performClick();
        Intent view;
        // Intents started by other parts of the main screen are skipped until the VIEW intent for
        // the download address appears.
        do {
            view = nextStarted(main);
        } while (!Intent.ACTION_VIEW.equals(view.getAction()));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(version().get("apkUrl").getAsString(), view.getDataString());

        prompt.findViewById(R.id.iv_close).performClick();
        assertFalse(prompt.isShowing());
        // Closing stores the server's version number as the locally seen one, which is what keeps
        // the next start from prompting.
        assertEquals(version().get("version").getAsInt(), SpUtil.getInt(main, "versionlocal", 0));
        // Resetting the shown dialogs makes `prompt()` see only dialogs from the second start.
        ShadowDialog.reset();
        startApp();
        assertNull(prompt());
    }

    /** A forced update has no close icon, and no other dialog is put over it. */
    @Test
    public void forcedUpdateHasNoClose() {
        version().addProperty("forceUpdate", true);
        try {
            startApp();
            Dialog prompt = prompt();
            assertEquals(View.GONE, prompt.findViewById(R.id.iv_close).getVisibility());
            for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof NewUserDialog);
        } finally {
            // The forced flag is put back in `finally` so later tests see a normal update.
            version().addProperty("forceUpdate", false);
        }
    }

    /** The update download fails on an error status, and succeeds for a body sent without a length. */
    @Test
    public void downloadEndsOnErrorAndWithoutLength() throws Exception {
        // External storage is reported as mounted so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            boolean missing = ex.getRequestURI().getPath().startsWith("/missing");
            // A length of 3 matches the body for the error answer. A length of 0 tells
            // `HttpServer` to send the 200 body chunked, with no length header.
            ex.sendResponseHeaders(missing ? 404 : 200, missing ? 3 : 0);
            ex.getResponseBody().write("apk".getBytes());
            ex.close();
        });
        http.start();
        // A thread-safe list, since the listener may be called on another thread from the one that
        // reads the list.
        List<String> ends = new CopyOnWriteArrayList<>();
        DownloadUtils.OnDownloadListener listener = new DownloadUtils.OnDownloadListener() {
            public void onDownloadFailed() {
                ends.add("failed");
            }

            public void onDownloadSuccess(File file) {
                ends.add("success " + file.length());
            }

            public void onDownloading(int progress) {
            }
        };
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            DownloadUtils.get().download(base + "/missing/ajimiyou3.apk", "ajimiyou/download", listener);
            waitFor(() -> ends.size() == 1);
            DownloadUtils.get().download(base + "/ajimiyou3.apk", "ajimiyou/download", listener);
            waitFor(() -> ends.size() == 2);
            // The 404 ends as a failure, and the chunked body saves a 3-byte file.
            assertEquals(Arrays.asList("failed", "success 3"), ends);
        } finally {
            http.stop(0);
        }
    }
}
