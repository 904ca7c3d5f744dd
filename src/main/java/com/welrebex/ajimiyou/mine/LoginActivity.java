/*
 * Logs a user in either by phone number plus SMS code or through a third-party account authorized
 * by the social SDK held in BaseApplication, then stores the returned session through SpUtil and
 * closes the screen. The isAgree flag gates the code login and all three third-party logins, and
 * requesting an SMS code starts a 60-second countdown on the resend label. Both login paths post
 * through the one JSONRequest built in initData, so that must run before any click reaches the
 * network code. A receiver registered in setContentView and removed in onDestroy lets any sender
 * of the login_finish broadcast close this screen with RESULT_OK.
 */
package com.welrebex.ajimiyou.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.base.BaseApplication;
import com.welrebex.ajimiyou.broadcast_service.MsgService;
import com.welrebex.ajimiyou.main.CommunalWebActivity;
import com.welrebex.ajimiyou.main.MainActivity;
import com.welrebex.ajimiyou.modle.LoginBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SensorsUtils;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.uitls.VerifyString;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private EditText et_name;
    private EditText et_passward;
    private TextView tv_getsms;
    private TextView tv_title;
    private TextView tv_xieyi;
    private ImageView iv_agree;
    private Button bt_login;
    /**
     * Starts true, so the agreement counts as accepted until iv_agree is tapped; read by the
     * bt_login branch of onClick and by wechatlogin, qqlogin and sinalogin before any request is
     * sent.
     */
    private boolean isAgree = true;
    private JSONRequest jsonRequest;
    /**
     * Kept as a field so onDestroy can unregister the same instance that setContentView
     * registered.
     */
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
        mContext = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_finish");
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // activity leaks the receiver or fails on unregister.
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public void initView() {
        et_name = findViewById(R.id.et_name);
        et_passward = findViewById(R.id.et_passward);
        tv_getsms = findViewById(R.id.tv_getsms);
        tv_title = findViewById(R.id.tv_title);
        tv_xieyi = findViewById(R.id.tv_xieyi);

        tv_xieyi.setText(getClickableSpan());
        tv_xieyi.setOnClickListener(this);
        iv_agree = findViewById(R.id.iv_agree);
        iv_agree.setOnClickListener(this);
        tv_title.setText("登录");
        tv_getsms.setOnClickListener(this);
        bt_login = findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);

        // Toggles whether the login button responds, based on the phone field's length and format
        // and on the code field's length.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Receives the text as it was before the edit, so after typing the 11th digit it
                // still sees 10 characters and disables the button; with 11 or more it enables
                // only when the code field already holds at least 6 characters.
                if (s.length() < 11) {
                    bt_login.setClickable(false);
                }else{
                    if(et_passward.getText().toString().length()>= 6) bt_login.setClickable(true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sees the text after the edit, so a valid mobile number re-enables the button
                // here even when the code field is still short.
                if (VerifyString.isMobileNO(s.toString())) {
                    bt_login.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        SensorsUtils.viewScreen("注册页面");
    }

    @Override
    public void initData() {
        jsonRequest = new JSONRequest(mContext);

    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getsms:
                // The number is checked only when requesting a code; the login branch below sends
                // whatever the fields hold.
                if (!VerifyString.isMobileNO(et_name.getText().toString())) {
                    ToastUtil.showToast(mContext, "请输入正确手机号码");
                    return;
                }
                getSms();
                break;
            case R.id.bt_login:
                if(!isAgree){
                    ToastUtil.showToast(mContext, "请同意协议");
                    return;
                }
                login();
                break;
            case R.id.tv_xieyi:
                // Opens the shared web screen, which reads the page address from the url extra.
                Intent intent = new Intent(mContext, CommunalWebActivity.class);
                intent.putExtra("url", "https://m.app.example/state/protocol.html");
                mContext.startActivity(intent);
                break;
            case R.id.iv_agree:
                // toggle acceptance of the user agreement
                if (isAgree) {
                    isAgree = false;
                    iv_agree.setImageResource(R.mipmap.ic_no_agree);
                } else {
                    isAgree = true;
                    iv_agree.setImageResource(R.mipmap.ic_agree);
                }
                break;
        }
    }

    /**
     * Posts the phone number and the SMS code (typed into et_passward) to the code login endpoint;
     * the callbacks run later, so the fields are read again there for analytics.
     */
    private void login() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", et_name.getText().toString());
        params.put("code", et_passward.getText().toString());
        params.put("cc", "vendor");
        jsonRequest.post(TotalURLs.HOST + "/app/v2/login", params, new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String result, Gson gson) {
                LogUtil.e("登录");
                // Reported on every successful response, before the body is parsed or checked.
                jsonRequest.getBehavior("register", "register_vendor", "register", "", "");
                LoginBean loginBean = gson.fromJson(result, LoginBean.class);
                // With no data the session is left unchanged, yet the screen still finishes below.
                if (loginBean.getData() != null) {
                    // Token, uid, avatar and nickname are the session values other screens read
                    // back through SpUtil under these keys.
                    SpUtil.putString(mContext, "token", loginBean.getData().getToken());
                    SpUtil.putString(mContext, "uid", loginBean.getData().getUser().getId());
                    SpUtil.putString(mContext, "headpic", loginBean.getData().getUser().getAvatar());
                    SpUtil.putString(mContext, "nickname", loginBean.getData().getUser().getNickname());
                    if (loginBean.getData().isFisrtLogin()) {
                        jsonRequest.getBehavior("", "", "register", "", "");
                    }
                    // The gift-bag flag is saved either way; only users who have not received it
                    // are sent to MainActivity with isMine set.
                    SpUtil.putBoolean(mContext, "ISGETGIFT", loginBean.getData().isHasGotNewGiftBag());
                    if (!loginBean.getData().isHasGotNewGiftBag()) {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("isMine", true);
                        mContext.startActivity(intent);
                    }
                    // The message service is started only after the token and uid are stored.
                    Intent intentService = new Intent(mContext, MsgService.class);
                    mContext.startService(intentService);
                    // Identifies the analytics user by the uid just written, so this call must
                    // stay after the SpUtil writes.
                    SensorsDataAPI.sharedInstance().login(SpUtil.getString(mContext, "uid", ""));
                    try {
                        JSONObject properties = new JSONObject();
                        properties.put("Cell_phone_number", et_name.getText().toString());
                        SensorsDataAPI.sharedInstance().track("New success", properties);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }

            @Override
            public void onNetFailure() {

            }

            @Override
            public void onError(String result, String error, int code) {
                ToastUtil.showToast(mContext, error);
            }
        });
    }

    /**
     * Locks the resend label and starts the countdown before posting, so a second tap cannot send
     * another request within 60 seconds whether or not this one succeeds.
     */
    public void getSms() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", et_name.getText().toString());
        tv_getsms.setClickable(false);
        new MyCountDownTimer(60000, 1000).start();
        jsonRequest.post(TotalURLs.HOST + "/app/v2/login/getCaptcha", params, new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String result, Gson gson) {
                LogUtil.e(result);
                ToastUtil.showToast(mContext, "验证码已发送请注意查收");
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("Cell_phone_number", et_name.getText().toString());
                    SensorsDataAPI.sharedInstance().track(" Registration landing", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetFailure() {

            }

            @Override
            public void onError(String result, String error, int code) {
                LogUtil.e(result + error);

            }
        });
    }

    /**
     * Drives the resend label: each tick shows the remaining whole seconds, and onFinish unlocks
     * it and restores the prompt text.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_getsms.setClickable(true);
            tv_getsms.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 42500 ms left shows "42".
            tv_getsms.setText(millisUntilFinished / 1000 + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in setContentView.
        unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Each platform method starts authorization through the shared social SDK; the outcome arrives
     * in authListener, and onActivityResult must forward results for it to be called.
     */
    public void wechatlogin(View view) {
        if (isAgree) {
            BaseApplication.mUMshareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
        } else {
            ToastUtil.showToast(mContext, "请同意协议");
        }
    }

    public void qqlogin(View view) {
        if (isAgree) {
            BaseApplication.mUMshareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
        } else {
            ToastUtil.showToast(mContext, "请同意协议");
        }
    }

    public void sinalogin(View view) {
        if (isAgree) {
            BaseApplication.mUMshareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, authListener);
        } else {
            ToastUtil.showToast(mContext, "请同意协议");
        }
    }

    /**
     * On a completed authorization, builds an open-login request from the platform profile, posts
     * it, and on success stores the session the same way as the code login, without the gift-bag
     * or service steps.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            Map<String, String> params = new HashMap<>();
            params.put("uid", data.get("uid"));
            params.put("nickname", data.get("name"));
            params.put("cc", "vendor");
            // Gender is sent as "1" only when the platform reports 男; any other value, including a
            // missing one, is sent as "0".
            if ("男".equals(data.get("gender"))) {
                params.put("gender", 1 + "");
            } else {
                params.put("gender", 0 + "");
            }
            params.put("avatar", data.get("iconurl"));
            LogUtil.e("uid:" + data.get("uid") + "avatar:" + data.get("iconurl") + "nickname:" + data.get("name"));
            // Maps the platform to the server's type code (QQ 0, SINA 1, WEIXIN 2) and to the
            // label kept in the type field for the analytics event; any other platform sends no
            // type and leaves the label from an earlier attempt.
            switch (platform) {
                case QQ:
                    type = "QQ";
                    params.put("type", 0 + "");
                    break;
                case WEIXIN:
                    type = "WECHAT";
                    params.put("type", 2 + "");
                    break;
                case SINA:
                    type = "SINA";
                    params.put("type", 1 + "");
                    break;
            }
            jsonRequest.post(TotalURLs.HOST + "/app/v2/login/open", params, new JSONRequest.NetCallBack() {
                @Override
                public void onSuccess(String result, Gson gson) {
                    jsonRequest.getBehavior("register", "register_wx", "register", "", "");
                    LoginBean loginBean = gson.fromJson(result, LoginBean.class);
                    // As with code login, a response without data skips storage but the screen
                    // still finishes.
                    if (loginBean.getData() != null) {
                        SpUtil.putString(mContext, "token", loginBean.getData().getToken());
                        SpUtil.putString(mContext, "uid", loginBean.getData().getUser().getId());
                        SpUtil.putString(mContext, "headpic", loginBean.getData().getUser().getAvatar());
                        SpUtil.putString(mContext, "nickname", loginBean.getData().getUser().getNickname());
                        if (loginBean.getData().isFisrtLogin()) {
                            jsonRequest.getBehavior("", "", "register", "", "");
                        }
                        SensorsDataAPI.sharedInstance().login(SpUtil.getString(mContext, "uid", ""));
                        try {
                            JSONObject properties = new JSONObject();
                            properties.put("Whether_success", true);
                            // Reads the type field set in onComplete before the post, so the label
                            // matches the platform that was authorized.
                            properties.put("Landing_mode", type);
                            SensorsDataAPI.sharedInstance().track("Land", properties);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    finish();
                }

                @Override
                public void onNetFailure() {

                }

                @Override
                public void onError(String result, String error, int code) {

                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mContext, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Shared between onComplete and its network callback; it is null until the first third-party
     * authorization completes.
     */
    String type = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result back to the social SDK so it can deliver the authorization outcome to
        // authListener.
        BaseApplication.mUMshareAPI.onActivityResult(requestCode, resultCode, data);
    }

    // underline and color the agreement title after the leading text
    private SpannableString getClickableSpan() {
        String s = "已阅读并同意《示例服务条款及隐私协议》";
        SpannableString spannableString = new SpannableString(s);
        UnderlineSpan span = new UnderlineSpan();
        // Index 6 is the opening 《 bracket, after the six leading characters, so both spans cover
        // the bracketed title through the last character and leave the prefix unstyled.
        spannableString.setSpan(span, 6, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), 6, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets RESULT_OK before finishing so whichever screen started this one for a result
            // sees a success.
            LoginActivity.this.setResult(RESULT_OK);
            finish();
        }
    }
}
