package com.welrebex.ajimiyou.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.dialog.NewUserDialog;
import com.welrebex.ajimiyou.dialog.UpDateApp_Dialog_2;
import com.welrebex.ajimiyou.uitls.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UpdateTest extends AppTest {

    /** The update prompt among the shown dialogs, or null. */
    static Dialog prompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UpDateApp_Dialog_2) return d;
        return null;
    }

    static JsonObject version() {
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
        do {
            view = nextStarted(main);
        } while (!Intent.ACTION_VIEW.equals(view.getAction()));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(version().get("apkUrl").getAsString(), view.getDataString());

        prompt.findViewById(R.id.iv_close).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(version().get("version").getAsInt(), SpUtil.getInt(main, "versionlocal", 0));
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
            version().addProperty("forceUpdate", false);
        }
    }
}
