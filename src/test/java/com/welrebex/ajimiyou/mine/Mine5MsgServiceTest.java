/*
 * Starts MsgService with one stored message for the logged-in user and listens on EventBus for the
 * MessageEvent it posts. The first check stores 1 as user_msg and posts that count plus
 * notice_msg. After user_msg is reset, as reading the list would do, the next check 60 s later
 * posts notice_msg alone. The token is cleared before a last tick, and then the service is
 * destroyed and the badge unregistered.
 */
package com.welrebex.ajimiyou.mine;

import com.google.gson.JsonObject;
import com.welrebex.ajimiyou.broadcast_service.MsgService;
import com.welrebex.ajimiyou.modle.MessageEvent;
import com.welrebex.ajimiyou.uitls.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.Store;

import static org.junit.Assert.assertEquals;

/** MsgService counts the messages newer than those counted before and posts the sum for the badge. */
public class Mine5MsgServiceTest extends Mine5Base {

    /**
     * Subscriber that keeps the latest posted count. -1 means nothing has been posted since the
     * last reset.
     */
    public static class Badge {
        int count = -1;

        @Subscribe
        public void onEvent(MessageEvent e) {
            count = e.getMsgCount();
        }
    }

    @Test
    public void countsNewMessagesOnce() {
        Store.User u = loggedIn("收信人");
        JsonObject body = new JsonObject();
        body.addProperty("type", 1000);
        synchronized (server.store) {
            // One message for the user, with a body carrying type 1000.
            server.store.message(u.id, "itr", body);
        }
        Badge badge = new Badge();
        EventBus.getDefault().register(badge);
        ServiceController<MsgService> service = Robolectric.buildService(MsgService.class).create().startCommand(0, 1);
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Both conditions must hold in the same poll: user_msg is 1, and the badge equals 1 plus
        // notice_msg.
        waitFor(() -> SpUtil.getInt(app, "user_msg", 0) == 1 && badge.count == 1 + SpUtil.getInt(app, "notice_msg", 0));

        // read in the message list, then the next check finds nothing new
        SpUtil.putInt(app, "user_msg", 0);
        // Reset so that the next wait can only pass on a fresh event.
        badge.count = -1;
        advance(60000);
        waitFor(() -> badge.count == SpUtil.getInt(app, "notice_msg", 0));
        assertEquals(0, SpUtil.getInt(app, "user_msg", 0));

        SpUtil.putString(app, "token", "");
        advance(60000);
        service.destroy();
        EventBus.getDefault().unregister(badge);
    }
}
