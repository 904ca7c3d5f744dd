/*
 * Drives the message screen end to end against the test server. One account comments on game 1 and
 * a second account replies, which produces the reply message; the preference counters seed the two
 * badges. The test then opens the reply list and then the notice list from the message screen.
 * Opening each list must zero its counter in SpUtil, and tapping a reply row must start comment
 * details with type 3 and the game id.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.square.CommentDetailsActivity;
import com.welrebex.ajimiyou.uitls.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 消息: the newest notice and the badges; the reply list opens the comment; reading clears the counts. */
public class MsgTest extends Mine6Base {

    @Test
    public void noticesRepliesAndBadges() throws Exception {
        Store.User me = loggedIn("楼主"), other = account("回复者");
        // The returned comment id is put into the reply route, so the second account's reply
        // answers this comment and reaches the first account.
        String c = call(me, "POST", "/app/game/1/comment", "{\"content\":\"好玩\"}");
        long cid = JsonParser.parseString(c).getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();
        call(other, "POST", "/app/game/1/comment/" + cid + "/scomment", "{\"content\":\"同意\"}");
        // The badge texts below must equal these seeded counts, 2 and 1.
        SpUtil.putInt(RuntimeEnvironment.getApplication(), "notice_msg", 2);
        SpUtil.putInt(RuntimeEnvironment.getApplication(), "user_msg", 1);

        MsgActivity a = fromMine(R.id.ll_msg, MsgActivity.class);
        TextView title = a.findViewById(R.id.tv_notice_title);
        waitFor(() -> "新游戏上线".equals(title.getText().toString()));
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_notice_sum)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_user_sum)).getText().toString());

        a.findViewById(R.id.rl_user).performClick();
        MsgListActivity replies = open(started(a, MsgListActivity.class));
        RecyclerView rv = replies.findViewById(R.id.rv_msg);
        waitFor(() -> rowWith(rv, "回复者回复了你") != null);
        assertTrue(texts(rowWith(rv, "回复者回复了你")).contains("同意"));
        // The default of -1 makes a missing key fail this check; only a written 0 passes.
        assertEquals(0, SpUtil.getInt(replies, "user_msg", -1));
        rowWith(rv, "回复者回复了你").performClick();
        Intent comment = started(replies, CommentDetailsActivity.class);
        assertEquals(3, comment.getIntExtra("type", 0));
        assertEquals("1", comment.getStringExtra("gameId"));

        a.findViewById(R.id.rl_notice).performClick();
        MsgListActivity notices = open(started(a, MsgListActivity.class));
        RecyclerView nv = notices.findViewById(R.id.rv_msg);
        waitFor(() -> rowWith(nv, "欢迎来到小游戏社区") != null);
        assertEquals(0, SpUtil.getInt(notices, "notice_msg", -1));
    }
}
