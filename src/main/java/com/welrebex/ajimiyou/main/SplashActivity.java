/*
 * Shows the launch screen and decides where the app goes next. If the activity was opened by a
 * link, initData picks a target screen from words in the link's data, starts that screen and
 * closes. Otherwise it loads the default image, starts network calls that save banners, version
 * data, the next splash image and login state into SpUtil preferences, and records first-launch
 * events. It then posts delayed messages to mHandler, which shows the cached splash image and
 * later opens MainActivity. mContext is set in setContentView and is read by everything after it.
 */
package com.welrebex.ajimiyou.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.details.PublicDetailsActiivty;
import com.welrebex.ajimiyou.modle.SplashImg;
import com.welrebex.ajimiyou.modle.Version;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.square.PostingsDetailsActivity;
import com.welrebex.ajimiyou.square.TopicDetailsActivity;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private Context mContext;
    private ImageView imageView;
    private String img;
    private JSONRequest jsonRequest;
    /**
     * Runs on the thread that built the activity. Message 0 opens MainActivity and closes the
     * splash screen. Message 1 draws the image whose address is held in the img field. initData
     * chooses which messages to send and their delays.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 1:
                    GlideUtils.setCenter_Crop(mContext, img, imageView);
                    break;
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The handler, the network callbacks and initData all read mContext, so it has to be
        // assigned before any of them runs.
        mContext = this;
    }

    @Override
    public void initView() {
        imageView = findViewById(R.id.iv_splash);
    }

    @Override
    public void initData() {
        String type = "";
        Intent i = getIntent();
        // A non-empty data string means the activity was opened from a link rather than from the
        // launcher icon.
        if (!TextUtils.isEmpty(i.getDataString())) {
            type = "外部调起";
            try {
                String id = i.getDataString().substring(i.getDataString().indexOf("=") + 1, i.getDataString().length());
                LogUtil.e("scmurl:" + i.getDataString());
                // The order of these checks matters. "home_d" has to be tested before the plain
                // "home" test, because it also contains "home". A link that matches more than one
                // word goes to the first match.
                if (i.getDataString().contains("home_d")) {
                    Intent intent = new Intent(mContext, PublicDetailsActiivty.class);
                    intent.putExtra("id", id);
                    intent.putExtra("Forward_page", "外部调用");
                    i = intent;
                } else if (i.getDataString().contains("post")) {
                    Intent intent = new Intent(mContext, PostingsDetailsActivity.class);
                    // If the id is not numeric, parseLong throws. Control then jumps to the empty
                    // catch, so no screen is started and finish is not reached.
                    intent.putExtra("Id", Long.parseLong(id));
                    i = intent;
                } else if (i.getDataString().contains("square")) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("isSquare", true);
                    i = intent;
                } else if (i.getDataString().contains("home") && !i.getDataString().contains("home_d")) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("isSquare", false);
                    i = intent;
                } else if (i.getDataString().contains("topic")) {
                    Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                    intent.putExtra("encodeName", id);
                    i = intent;
                } else {
                    i = new Intent(mContext, MainActivity.class);
                }
                mContext.startActivity(i);
                // This local img hides the field. The image is only drawn into this activity's
                // view just before it closes.
                String img = SpUtil.getString(mContext, "splashimg", "");
                if (!TextUtils.isEmpty(img))
                    Glide.with(mContext).load(img).error(R.mipmap.bg_splash).centerCrop().thumbnail(0.5f).into(imageView);
                finish();
            } catch (Exception e) {
            }
            // This local variable hides the field, so the jsonRequest field stays null on the link
            // path.
            JSONRequest jsonRequest;
            jsonRequest = new JSONRequest(mContext);
            //动作分析
            jsonRequest.getBehavior("", "", "launch", "", "");
        } else {
            type = "桌面启动";
            GlideUtils.setImg(mContext, R.mipmap.bg_splash, imageView);
            jsonRequest = new JSONRequest(mContext);
            // The results of these calls are written to preferences when their responses arrive.
            // This launch does not wait for them.
            banner();
            //启动更新
            getUpVersion();
            getSplash();
            //检测是否已经登陆
            if (!TextUtils.isEmpty(SpUtil.getString(mContext, "token", ""))) {
                checkToken();
                checkSignin();
            }
            // This block runs only until the "isfrist" flag is stored as true, so the install
            // events are sent once per installation of preferences.
            if (!SpUtil.getBoolean(mContext, "isfrist", false)) {
                jsonRequest.getBehavior("", "", "active", "", "");
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("$utm_source", "doda");
                    SensorsDataAPI.sharedInstance().track("AppInstall", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SpUtil.putBoolean(mContext, "isfrist", true);
            }
            jsonRequest.getBehavior("", "", "launch", "", "");
            // This reads the splash address stored so far. getSplash writes the same key whenever
            // its response arrives.
            img = SpUtil.getString(mContext, "splashimg", "");
            // With no cached image, MainActivity opens after 1000 ms on versions above M, or at
            // once on older ones. With an image, the picture appears at 1500 ms and MainActivity
            // opens at 2000 ms.
            if (TextUtils.isEmpty(img))
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                else {
                    mHandler.sendEmptyMessage(0);
                }
            else {
                mHandler.sendEmptyMessageDelayed(1, 1500);
                mHandler.sendEmptyMessageDelayed(0, 2000);
            }
        }
        try {
            JSONObject properties = new JSONObject();
            // On the launcher path the flag was already set to true above, so on that path this
            // value is true.
            properties.put("$is_first_time", SpUtil.getBoolean(mContext, "isfrist", false));
            properties.put("$type", type);
            properties.put("$screen_name", "Splash");
            properties.put("$title", "启动页");
            SensorsDataAPI.sharedInstance().track("$AppStart", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取banner内容
     */
    private void banner() {
        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/banners", new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String json, Gson gson) {
                LogUtil.e(json);
                // The raw banner JSON is stored under "HOMEBANNER" for other screens to read.
                SpUtil.putString(mContext, "HOMEBANNER", json);
            }

            @Override
            public void onError(String json, String error, int code) {
            }

            @Override
            public void onNetFailure() {

            }
        });
    }

    /**
     * 检查当前用户是否已签到
     */
    private void checkSignin() {
        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/profile/hasSignin", new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String json, Gson gson) {
                // This is a plain substring test on the raw response: any "true" anywhere in the
                // text counts as signed in.
                if (!TextUtils.isEmpty(json) && json.contains("true")) {
                    SpUtil.putBoolean(mContext, "isSigninr", true);
                } else {
                    SpUtil.putBoolean(mContext, "isSigninr", false);
                }
            }

            @Override
            public void onError(String json, String error, int code) {

            }

            @Override
            public void onNetFailure() {

            }
        });
    }

    //检查token是否有效
    private void checkToken() {
        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/token", new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String json, Gson gson) {
                LogUtil.e(json);
                // A response containing "true" clears the stored token, which logs the user out
                // locally.
                if (!TextUtils.isEmpty(json) && json.contains("true")) {
                    SpUtil.putString(mContext, "token", "");
                }
            }

            @Override
            public void onError(String json, String error, int code) {
            }

            @Override
            public void onNetFailure() {

            }
        });
    }

    //获取闪屏
    private void getSplash() {
        Map<String, String> map = new HashMap<>();
        jsonRequest.postNoDialog(TotalURLs.HOST + "/app/launch/get", map, new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String json, Gson gson) {
                SplashImg update = gson.fromJson(json, SplashImg.class);
                // A response whose data is null stores an empty address. The next launch then
                // takes the no-image path.
                SpUtil.putString(mContext, "splashimg", update.getData() == null ? "" : update.getData().getUrl());
            }

            @Override
            public void onError(String json, String error, int code) {
                LogUtil.e("img:" + json + error + code);
            }

            @Override
            public void onNetFailure() {

            }
        });
    }

    //启动更新
    private void getUpVersion() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "0");
        jsonRequest.postNoDialog(TotalURLs.HOST + "/app/version/lastest", map, new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String json, Gson gson) {
                Version update = gson.fromJson(json, Version.class);
                // If the response has no data object, getData returns null and the first getter
                // throws. The catch then leaves the previously stored version values in place.
                try {
                    Version.DataBean dataBean = update.getData();
                    SpUtil.putInt(mContext, "versionnet", dataBean.getVersion());
                    SpUtil.putString(mContext, "appdes", dataBean.getContent());
                    SpUtil.putString(mContext, "downurl", dataBean.getApkUrl());
                    SpUtil.putString(mContext, "versionname", dataBean.getName());
                    SpUtil.putBoolean(mContext, "force", dataBean.isForceUpdate());
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String json, String error, int code) {
            }

            @Override
            public void onNetFailure() {

            }
        });
    }
}
