/*
 * Walks the SMS login screen. A short number is refused. A valid number gets a code, stored in
 * smsCodes, and the get-code button stays unclickable until a 60-second countdown restores its
 * text. A wrong code leaves no token, and an unticked agreement refuses login. The agreement link
 * opens a web page, and WeChat sign-in fails. The right code finally stores the token and uid,
 * clears the gift flag, and starts both MainActivity with isMine and MsgService.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.broadcast_service.MsgService;
import com.welrebex.ajimiyou.main.CommunalWebActivity;
import com.welrebex.ajimiyou.main.MainActivity;
import com.welrebex.ajimiyou.uitls.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS login: code request and countdown, refusals, the agreement, and a session stored on success. */
public class Mine5LoginTest extends Mine5Base {

    @Test
    public void smsLogin() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.et_name);
        EditText code = a.findViewById(R.id.et_passward);
        TextView getSms = a.findViewById(R.id.tv_getsms);

        // Seven digits are refused with a toast, before any request is made.
        phone.setText("1380000");
        getSms.performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13800005555");
        getSms.performClick();
        waitFor(() -> "验证码已发送请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(getSms.isClickable());
        // After 60000 ms of simulated time, the button shows 获取验证码 again.
        advance(60000);
        assertEquals("获取验证码", getSms.getText().toString());
        String sent;
        synchronized (server.store) {
            sent = server.store.smsCodes.get("13800005555");
        }

        // Picks a code that differs from the one sent, whichever of the two that is.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.bt_login).performClick();
        // A changed toast means the login answer has come. The token must still be empty.
        waitFor(() -> !"验证码已发送请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SpUtil.getString(a, "token", ""));

        // iv_agree toggles the agreement. The first click unticks it, so login is refused. The
        // second click ticks it again.
        a.findViewById(R.id.iv_agree).performClick();
        a.findViewById(R.id.bt_login).performClick();
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.iv_agree).performClick();
        a.findViewById(R.id.tv_xieyi).performClick();
        assertEquals(CommunalWebActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // third-party sign-in: no platform client on this device
        a.wechatlogin(null);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("失败："));

        code.setText(sent);
        a.findViewById(R.id.bt_login).performClick();
        // A successful login finishes the screen.
        waitFor(a::isFinishing);
        String token = SpUtil.getString(a, "token", "");
        synchronized (server.store) {
            assertEquals("13800005555", server.store.tokens.get(token).phone);
            // uid is stored as the decimal id of the token's user.
            assertEquals(server.store.tokens.get(token).id + "", SpUtil.getString(a, "uid", ""));
        }
        // ISGETGIFT is read with a default of true, so only a stored false passes.
        assertFalse(SpUtil.getBoolean(a, "ISGETGIFT", true));
        Intent main = nextStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isMine", false));
        assertEquals(MsgService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
    }
}
