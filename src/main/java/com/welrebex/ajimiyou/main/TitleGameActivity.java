/*
 * Hosts a web game page in a ProgressWebview and reports how long it has been open. The page calls
 * the "__DoDa__" bridge, and each bridge method posts a message code to mHandler. The handler then
 * opens the rules page, ignores share requests, or closes the game. initData queues two ENERGY
 * messages. Each one sends the elapsed time to the read-task endpoint and keeps the returned
 * reward fields for the DIALOG case. Every way out (the dialog from back, the hardware back key,
 * and the page's close call) destroys the web view, sets webDestroyed, drops pending ENERGY
 * messages and finishes. onDestroy cleans up only what those exits skipped.
 */
package com.welrebex.ajimiyou.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.base.BaseApplication;
import com.welrebex.ajimiyou.base.TitleWebActivity;
import com.welrebex.ajimiyou.dialog.EnergyDialog;
import com.welrebex.ajimiyou.dialog.GameExitDialog;
import com.welrebex.ajimiyou.modle.TaskResponse;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.net.OkHttpClientInstance;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.widget.ProgressWebview;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebSettings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TitleGameActivity extends BaseActivity {
    /**
     * These are message codes for mHandler. They must stay distinct, because the switch picks an
     * action by value.
     */
    private final int CLOSE = 3;
    private final int ENERGY = 4;
    private final int DIALOG = 5;
    private final int OPENWEB = 1;
    private final int SHARE = 2;
    private String id;
    private boolean isCollect;
    /** Set once leaving has destroyed the web view, so that onDestroy does not destroy it twice. */
    private boolean webDestroyed;
    private String content;
    private String tipEnergy;
    /**
     * The ENERGY response writes these four fields on an OkHttp thread, and the DIALOG case reads
     * them to build EnergyDialog. Until a response arrives they hold their defaults.
     */
    private int energy;
    private boolean isFirst;
    private Context mContext;
    private Json json;
    private ProgressWebview webView;
    private ProgressBar progressBar;
    /**
     * This is the start time used for every elapsed-time report. It comes from the "time" extra,
     * or from the moment initData ran.
     */
    private long time;
    private Gson gson;
    private JSONRequest jsonRequest;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ENERGY:
                    //提交阅读时间
                    Map<String, String> map = new HashMap<>();
                    // The elapsed time is in milliseconds. With no "time" extra, the message sent
                    // at 2000 ms reports about "2000", and the one sent at 5 minutes reports about
                    // "300000".
                    map.put("timeC", String.valueOf(System.currentTimeMillis() - time));
                    map.put("gId", id);
                    String bodyJson = gson.toJson(map);
                    String url = TotalURLs.HOST + "/app/task/read?platform=Android&device=" + BaseApplication.device + "&os=" + BaseApplication.sdk;
                    // FormBody.create resolves to RequestBody.create here. The JSON string is sent
                    // as the raw body with a JSON content type, not as form fields.
                    RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8")
                            , bodyJson);
                    OkHttpClient okHttpClient = OkHttpClientInstance.getInstance();
                    Request request = new Request.Builder().url(url).addHeader("token", SpUtil.getString(mContext, "token", "")).post(body).build();
                    Call call = okHttpClient.newCall(request);
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // This callback runs on an OkHttp worker thread. A body that does not
                            // parse, or has no data object, throws into the empty catch, and the
                            // previous reward values are kept.
                            try {
                                String result = response.body().string();
                                TaskResponse taskResponse = gson.fromJson(result, TaskResponse.class);
                                energy = taskResponse.getData().getEnergy();
                                content = taskResponse.getData().getContent();
                                tipEnergy = taskResponse.getData().getTipEnergy();
                                isFirst = taskResponse.getData().isFirstFlag();
                            } catch (Exception we) {
                            }
                        }
                    });
                    break;
                case DIALOG:
                    //读取奖励
                    EnergyDialog dialog = new EnergyDialog(mContext, energy, content, tipEnergy, isFirst, false);
                    dialog.show();
                    break;
                case OPENWEB:
                    LogUtil.e("加载数据" + msg.obj);
                    Intent intent = new Intent(mContext, TitleWebActivity.class);
                    // The bridge passes a URL in msg.obj, but it is only logged. This case always
                    // opens the same fixed rules page.
                    intent.putExtra("url", "https://m.gamehub.example/app/signrule.html");
                    intent.putExtra("title", "签到规则");
                    mContext.startActivity(intent);
                    break;
                case SHARE:
                    LogUtil.e("加载数据" + msg.obj);
                    break;
                case CLOSE:
                    webView.reload();
                    webView.removeAllViews();
                    webView.destroy();
                    webDestroyed = true;
                    // Before closing, the read task is reported once more with the total elapsed
                    // time, and the ENERGY message still queued for 5 minutes is cancelled.
                    jsonRequest.postTask("read", "10", String.valueOf(System.currentTimeMillis() - time));
                    mHandler.removeMessages(ENERGY);
                    TitleGameActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_titleweb);
        mContext = this;
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.web);
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        progressBar = webView.getProgressBar();

        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setAppCacheEnabled(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        String ua = settings.getUserAgentString();
        try {
            // The app's versionName is added to the default user agent so pages can detect the
            // app. If the package lookup fails, the default agent is kept.
            settings.setUserAgentString(ua + " /platform: android; /appversion/DODA/" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName + "/");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Remote debugging of page contents is turned on only when the app is built as debuggable.
        webView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Pages can call openWebView, close and shareApp on the JavaScript object named
        // "__DoDa__".
        webView.addJavascriptInterface(new JavaScriptObject(), "__DoDa__");
    }

    @Override
    public void initData() {
        gson = new Gson();
        json = new Json();
        jsonRequest = new JSONRequest(mContext);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        id = intent.getStringExtra("id");
        time = intent.getLongExtra("time", System.currentTimeMillis());
        isCollect = intent.getBooleanExtra("isCollect", false);
        LogUtil.e("链接" + url);
        webView.loadUrl(url);
        TextView textView = findViewById(R.id.tv_title);
        textView.setText(intent.getStringExtra("title"));
        // Two reports are queued: one 2 seconds in and one 5 minutes in. Every exit path removes
        // whichever has not run yet.
        mHandler.sendEmptyMessageDelayed(ENERGY, 2000);
        mHandler.sendEmptyMessageDelayed(ENERGY, 5 * 60 * 1000);
    }

    public void back(View view) {
        // The dialog is given isCollect. Choosing collectClose first sends the favourite request
        // and then tears down the page, the same way close does.
        GameExitDialog dialog = new GameExitDialog(mContext, isCollect, new GameExitDialog.Callback() {
            @Override
            public void collectClose() {
                collect(id);
                webView.reload();
                webView.removeAllViews();
                webView.destroy();
                webDestroyed = true;
                mHandler.removeMessages(ENERGY);
                finish();
            }

            @Override
            public void close() {
                webView.reload();
                webView.removeAllViews();
                webView.destroy();
                webDestroyed = true;
                mHandler.removeMessages(ENERGY);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 当前webview是否能够返回上一个界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                webView.reload();
                webView.removeAllViews();
                webView.destroy();
                webDestroyed = true;
                mHandler.removeMessages(ENERGY);
                finish();
            }
        }
        // The method returns false for every key. Back first steps through the page history, and
        // only when there is none does it destroy the view and finish.
        return false;
    }

    private void collect(String id) {
        Map<String, String> map = new HashMap<>();
        // This sends a PATCH with an empty map to the game's favourite path. The toast appears
        // only on success, and errors are ignored.
        jsonRequest.patchNoDialog(TotalURLs.HOST + "/app/game/" + id + "/favorite", map, new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String json, Gson gson) {
                ToastUtil.showToast(mContext, "收藏成功");
            }

            @Override
            public void onError(String json, String error, int code) {

            }

            @Override
            public void onNetFailure() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When an exit path has already destroyed the view, it is not destroyed again. Pending
        // ENERGY messages are still removed.
        if (!webDestroyed) {
            webView.reload();
            webView.removeAllViews();
            webView.destroy();
        }
        mHandler.removeMessages(ENERGY);
        finish();
    }

    /**
     * Holds a type string and a nested object with a url. Its fields are read and written only
     * through the getters and setters.
     */
    class Json {
        private String type;
        private DataBean data;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public class DataBean {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * Each bridge method only wraps its argument in a message and sends it to mHandler. The
     * handler then does the work on the thread the activity was built on, instead of the thread
     * that made the bridge call.
     */
    public class JavaScriptObject {
        @JavascriptInterface
        public void openWebView(String url) {
            Message message = mHandler.obtainMessage(OPENWEB);
            message.obj = url;
            message.sendToTarget();
        }

        @JavascriptInterface
        public void close(String url) {
            Message message = mHandler.obtainMessage(CLOSE);
            message.obj = url;
            message.sendToTarget();
        }

        @JavascriptInterface
        public void shareApp(String url) {
            Message message = mHandler.obtainMessage(SHARE);
            message.obj = url;
            message.sendToTarget();
        }
    }
}
