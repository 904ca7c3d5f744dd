package com.welrebex.ajimiyou.broadcast_service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.welrebex.ajimiyou.base.BaseApplication;
import com.welrebex.ajimiyou.modle.MessageEvent;
import com.welrebex.ajimiyou.net.OkHttpClientInstance;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the unread message counts. On start and then every minute it asks the server for the
 * newest system notices and user messages, adds those newer than the last one counted to
 * "notice_msg" and "user_msg" (MsgListActivity sets them back to 0 once read), and posts their
 * sum as a MessageEvent for the tab badge. It stops itself once logged out.
 */
public class MsgService extends Service {
    private static final long PERIOD = 60 * 1000;
    private final Handler mHandler = new Handler();
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!BaseApplication.isLogin()) {
                stopSelf();
                return;
            }
            count(TotalURLs.NOTICEMSGLIST + "?pageSize=10&index=1&type=0", "notice_msg", "notice_time");
            count(TotalURLs.USERMSGLIST + "?pageSize=10&index=1&type=0", "user_msg", "user_time");
            mHandler.postDelayed(this, PERIOD);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacks(check);
        mHandler.post(check);
        return START_STICKY;
    }

    /**
     * Requests one list without the app's loading dialog and counts its entries whose "time" is
     * later than the newest one counted before (kept under timeKey).
     */
    private void count(String url, final String countKey, final String timeKey) {
        Request request = new Request.Builder()
                .url(url + "&platform=Android&device=" + BaseApplication.device + "&os=" + BaseApplication.sdk)
                .addHeader("token", SpUtil.getString(this, "token", ""))
                .get()
                .build();
        OkHttpClientInstance.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("消息数:" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(body);
                            if (object.optInt("code") != 200) {
                                return;
                            }
                            JSONArray data = object.optJSONArray("data");
                            String last = SpUtil.getString(MsgService.this, timeKey, "");
                            long lastTime = TextUtils.isEmpty(last) ? 0 : Long.parseLong(last);
                            long newest = lastTime;
                            int news = 0;
                            for (int i = 0; data != null && i < data.length(); i++) {
                                long time = data.getJSONObject(i).optLong("time");
                                if (time > lastTime) {
                                    news++;
                                    newest = Math.max(newest, time);
                                }
                            }
                            SpUtil.putString(MsgService.this, timeKey, newest + "");
                            SpUtil.putInt(MsgService.this, countKey, SpUtil.getInt(MsgService.this, countKey, 0) + news);
                            EventBus.getDefault().post(new MessageEvent(SpUtil.getInt(MsgService.this, "notice_msg", 0)
                                    + SpUtil.getInt(MsgService.this, "user_msg", 0)));
                        } catch (Exception e) {
                            LogUtil.e("消息数:" + e.toString());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
