/*
 * Hosts a full-screen Tencent X5 web view that loads the game page named by the intent's "url"
 * extra and links it to native features. Page scripts call the bridge object registered as
 * "__DoDa__". Its methods post OPENWEB, CLOSE or SHARE messages to mHandler, so that work runs on
 * the main thread. mHandler also posts the elapsed play time for the intent's "id" to a read-task
 * endpoint and keeps the returned energy values for the DIALOG case. Sharing opens an Umeng board
 * whose click callback fetches share text from the server and then builds a share for the chosen
 * platform.
 */
package com.welrebex.ajimiyou.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.base.BaseApplication;
import com.welrebex.ajimiyou.base.TitleWebActivity;
import com.welrebex.ajimiyou.dialog.EnergyDialog;
import com.welrebex.ajimiyou.dialog.GameExitDialog;
import com.welrebex.ajimiyou.modle.ShareBean;
import com.welrebex.ajimiyou.modle.TaskResponse;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.net.OkHttpClientInstance;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.PermissionUtils;
import com.welrebex.ajimiyou.uitls.ShareBitmap;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.widget.ProgressWebview;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommunalWebActivity extends BaseActivity implements View.OnClickListener {
    private ProgressWebview webView;
    private ProgressBar progressBar;
    private ImageView iv_menu;
    private LinearLayout ll_menu;
    private Context mContext;
    /**
     * Game id from the intent's "id" extra; it goes into the favorite, share and read-report URLs
     * and bodies.
     */
    private String id;
    /**
     * Start timestamp in milliseconds; elapsed play time is always now minus this, e.g. time 1000
     * and now 301000 give 300000.
     */
    private long time;
    private Gson gson;

    /**
     * The next four fields are written by the ENERGY response callback on an OkHttp thread and
     * read by the DIALOG case on the main thread.
     */
    private int energy;
    private String content;
    private String tipEnergy;
    private boolean isFirst;
    private boolean isCollect;
    /** Set once leaving has destroyed the web view, so that onDestroy does not destroy it twice. */
    private boolean webDestroyed;

    /**
     * Values for Message.what on mHandler; each is distinct, so the switch in handleMessage picks
     * exactly one case.
     */
    private final int OPENWEB = 1;
    private final int SHARE = 2;
    private final int CLOSE = 3;
    private final int ENERGY = 4;
    private final int DIALOG = 5;

    @Override
    public void setContentView() {
        // Hides the status bar for the game; mContext, set below, is read by initView for the
        // package lookup, so initView relies on this having run first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web);
        mContext = this;
    }

    @SuppressLint("NewApi")
    @Override
    public void initView() {
        webView = findViewById(R.id.wv_play);
        iv_menu = findViewById(R.id.iv_menu);
        ll_menu = findViewById(R.id.ll_menu);
        iv_menu.setOnClickListener(this);

        // A transparent web view background lets the layout behind show through until the page
        // paints.
        webView.setBackgroundColor(0); // 设置背景色
        webView.getBackground().setAlpha(0);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        ImageView iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        // ProgressWebview supplies its own progress bar, which is kept here.
        progressBar = webView.getProgressBar();
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); //自适应屏幕
        settings.setBuiltInZoomControls(true);//缩放需要
        // Built-in zoom controls are enabled above, but setSupportZoom(false) means the page
        // cannot be zoomed.
        settings.setSupportZoom(false);//缩放需要
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        settings.setLoadWithOverviewMode(true);//将图片调整到适合webview的大小
        settings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);   //开启 database storage API 功能
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAppCacheEnabled(false);//关闭webview中缓存

        // Appends the platform and the app's versionName to the default user agent so the page can
        // detect the app; if the package lookup fails, the user agent stays as it was.
        String ua = settings.getUserAgentString();
        try {
            settings.setUserAgentString(ua + " /platform: android; /appversion/DODA/" + mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName + "/");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returning true after loadUrl keeps every navigation inside this web view instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        // Remote debugging of page contents is on only when the app is built with the debuggable
        // flag.
        com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Page scripts call JavaScriptObject through the name "__DoDa__"; its methods post to
        // mHandler, so their effects run on the main thread.
        webView.addJavascriptInterface(new JavaScriptObject(), "__DoDa__");
    }

    /**
     * Clears "fristgame" before showing, so initData skips the guide on later launches. The three
     * pages are chained: removing guide_game_1 shows guide_game_2 under label "guide_mine",
     * limited to one showing, and removing that shows guide_game_3. The last page reuses label
     * "guide_game_1" with alwaysShow(true), so a show limit on that label does not stop it.
     */
    private void guide() {
        SpUtil.putBoolean(mContext, "fristgame", false);
        NewbieGuide.with(this).setLabel("guide_game_1").alwaysShow(true)// 显示引导
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                    }

                    @Override
                    public void onRemoved(Controller controller) {

                        NewbieGuide.with(CommunalWebActivity.this).setLabel("guide_mine").setShowCounts(1).setOnGuideChangedListener(new OnGuideChangedListener() {
                            @Override
                            public void onShowed(Controller controller) {
                            }

                            @Override
                            public void onRemoved(Controller controller) {
                                NewbieGuide.with(CommunalWebActivity.this).setLabel("guide_game_1").alwaysShow(true)// 显示引导
                                        .setOnGuideChangedListener(new OnGuideChangedListener() {
                                            @Override
                                            public void onShowed(Controller controller) {
                                            }

                                            @Override
                                            public void onRemoved(Controller controller) {
                                                //guideC页面显示结束
                                            }
                                        })
                                        .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.guide_game_3).setEverywhereCancelable(true))
                                        .show();
                            }
                        })
                                .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.guide_game_2).setEverywhereCancelable(true))
                                .show();
                    }
                })
                .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.guide_game_1).setEverywhereCancelable(true))
                .show();
    }

    /**
     * Created in initData; collect, shareListener and onDestroy use it, so none of them may run
     * before initData.
     */
    private JSONRequest jsonRequest;

    private Json json;

    @Override
    public void initData() {
        gson = new Gson();
        json = new Json();
        Intent intent = getIntent();
        // The URL is logged and loaded as given; a missing extra passes null to loadUrl.
        String url = intent.getStringExtra("url");
        LogUtil.e(url);
        id = intent.getStringExtra("id");
        // Without a "time" extra the timer starts when initData runs.
        time = intent.getLongExtra("time", System.currentTimeMillis());
        isCollect = intent.getBooleanExtra("isCollect", false);
        webView.loadUrl(url);
        jsonRequest = new JSONRequest(mContext);
        // "fristgame" defaults to true, so the guide shows on first launch until guide() stores
        // false.
        if (SpUtil.getBoolean(mContext, "fristgame", true)) {
            guide();
        }

        // Two read reports are scheduled, one after 2000 ms and one after 1000*60*5 = 300000 ms;
        // the ENERGY case does not reschedule itself, so there are no more than these two.
        mHandler.sendEmptyMessageDelayed(ENERGY, 2000);
        mHandler.sendEmptyMessageDelayed(ENERGY, 1000 * 60 * 5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while the web view has history; on the first page it tears down
        // the web view, marks it destroyed and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                webView.reload();
                webView.removeAllViews();
                webView.destroy();
                webDestroyed = true;
                finish();
            }
            return false;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the teardown when a leave path already destroyed the web view.
        if (!webDestroyed) {
            webView.reload();
            webView.removeAllViews();
            webView.destroy();
        }
        // Reports the whole visit as a "read" task with elapsed milliseconds, e.g. a 90-second
        // visit sends "90000".
        jsonRequest.postTask("read", "10", String.valueOf(System.currentTimeMillis() - time));
        // Drops any pending ENERGY message, such as the 5-minute report, so it cannot run after
        // this screen is gone.
        mHandler.removeMessages(ENERGY);
        finish();
    }

    /**
     * h5操作
     * 关闭页面
     */
    @JavascriptInterface
    public void close(Object msg) {
        // Posts CLOSE, so the teardown runs in handleMessage on the main thread.
        mHandler.sendEmptyMessage(CLOSE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // The exit dialog gets isCollect from the intent. collectClose starts the favorite
                // request and then runs the same teardown as close; both mark the web view
                // destroyed and cancel pending ENERGY reports before finishing.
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
                break;

            case R.id.iv_menu:
                // Runtime permissions exist only from Android M (API 23), so older versions share
                // at once. Newer ones request under code 7, and mPermissionGrant shares once
                // permission is granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    share();
                } else {
                    PermissionUtils.requestPermission(this, 7, mPermissionGrant);
                }
                break;
        }
    }

    /**
     * Reacts only to request code 7; other codes are ignored.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 7:
                    share();
                    break;
            }
        }
    };

    /**
     * Shows five platforms plus a custom "收藏" button whose keyword "collectClose"
     * shareBoardlistener checks. Board clicks go to shareBoardlistener, and share outcomes go to
     * shareListener.
     */
    private void share() {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE};

        new ShareAction((Activity) mContext)
                .setDisplayList(displaylist)
                .addButton("收藏", "collectClose", "umeng_socialize_collect", "umeng_socialize_collect")
                .setShareboardclickCallback(shareBoardlistener)
                .setCallback(shareListener)
                .open();
    }

    private void collect(String id) {
        Map<String, String> map = new HashMap<>();

        // Sends a PATCH with an empty map to the game's favorite path; only success gives
        // feedback, a toast, while network failure and error are silent.
        jsonRequest.patchNoDialog(TotalURLs.HOST + "/app/game/" + id + "/favorite", map, new JSONRequest.NetCallBack() {

            @Override
            public void onNetFailure() {
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                ToastUtil.showToast(mContext, "收藏成功");
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
            }
        });
    }

    /**
     * 分享到好友
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            jsonRequest.postTask("share", "10", "");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(mContext, "取消分享");
        }
    };
    /**
     * Every board click, including the collect button, first fetches share data for avgId=id. The
     * branch below runs only when that request succeeds, so favoriting from the board also needs
     * the fetch to succeed.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            OkGo.<String>get(TotalURLs.HOST + "/web/getShare/")//
                    .tag(mContext)//
                    .params("avgId", id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            // Title and description come from the response's data object; a
                            // response without data fails here before any share starts.
                            ShareBean shareBean = new Gson().fromJson(response.body(), ShareBean.class);
                            String title = shareBean.getData().getTitle();
                            String text = shareBean.getData().getDes();

                            String sURl = "doda://home_d&gameId=" + id;
                            try {
                                sURl = URLEncoder.encode(sURl, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // The landing URL carries the game id, the sharer's stored "uid"
                            // (empty when none is stored), the platform and the encoded deep link.
                            String url = "https://m.game.example/tg/?home&avgId=" + id + "&shareUid=" + SpUtil.getString(mContext, "uid", "") + "&platform=android&sURL=" + sURl;
                            // Shares a mini-program card with url as its web page, the mini image
                            // as thumbnail, and a path that opens the detail page for this game.
                            if (share_media == SHARE_MEDIA.WEIXIN) {
                                UMImage thumb = new UMImage(mContext, shareBean.getData().getMiniImage());
                                UMMin umMin = new UMMin(url);
                                umMin.setThumb(thumb);
                                umMin.setTitle(title);
                                umMin.setDescription(text);
                                umMin.setPath("pages/detail/detail?gameId=" + id);
                                umMin.setUserName("MINI_PROGRAM_ID_PLACEHOLDER");
                                new ShareAction((Activity) mContext)
                                        .setCallback(shareListener)
                                        .withMedia(umMin)
                                        .setPlatform(share_media)
                                        .share();
                            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                // Draws a poster from the comment image and a link built from the
                                // game id and the sharer's uid. getBitmap runs on a new thread; if
                                // it throws, the error is logged and nothing is shared.
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        String s = "https://m.game.example/wx/doda/avg/?gameId=" + id + "&shareUid=" + SpUtil.getString(mContext, "uid", "");
                                        try {
                                            final UMImage image = new UMImage(mContext, ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), s));
                                            // The poster is drawn on this thread; the share itself starts on the main thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new ShareAction((Activity) mContext)
                                                            .setCallback(shareListener)
                                                            .withMedia(image)
                                                            .withText(shareBean.getData().getDes())
                                                            .setPlatform(share_media)
                                                            .share();
                                                }
                                            });
                                        } catch (Exception e) {
                                            LogUtil.e("错误:" + e.toString());
                                        }
                                    }
                                };
                                new Thread(runnable).start();
                            } else if (share_media == SHARE_MEDIA.QQ) {
                                    // Works like the circle case, but the poster embeds the
                                    // landing url built above.
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                final UMImage image = new UMImage(mContext,
                                                        ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), url));
                                                // The poster is drawn on this thread; the share itself starts on the main thread.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        new ShareAction((Activity) mContext)
                                                                .setCallback(shareListener)
                                                                .withMedia(image)
                                                                .withText(shareBean.getData().getDes())
                                                                .setPlatform(share_media)
                                                                .share();
                                                    }
                                                });
                                            } catch (Exception e) {
                                                LogUtil.e("错误:" + e.toString());
                                            }
                                        }
                                    };
                                    new Thread(runnable).start();

                            } else if (share_media == SHARE_MEDIA.SINA) {
                                // Shares the comment image, with the description and landing url
                                // joined into one text.
                                UMImage image = new UMImage(mContext, shareBean.getData().getCommentImage());
                                new ShareAction((Activity) mContext)
                                        .setCallback(shareListener)
                                        .withMedias(image)
                                        .setPlatform(share_media)
                                        .withText(text + url)
                                        .share();
                            } else if (snsPlatform.mKeyword.equals("collectClose")) {
                                collect(id);
                            } else {
                                // QZONE and any other platform get a web link card with title,
                                // description and the comment image as thumbnail.
                                UMWeb volume = new UMWeb(url);
                                UMImage image = new UMImage(mContext, shareBean.getData().getCommentImage());
                                volume.setTitle(title);
                                volume.setThumb(image);
                                volume.setDescription(text);
                                new ShareAction((Activity) mContext)
                                        .setCallback(shareListener)
                                        .withMedia(volume)
                                        .setPlatform(share_media)
                                        .share();
                            }
                        }
                    });
        }
    };

    /**
     * Bean with a type string and a nested data object holding a url; initData creates one
     * instance.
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
     * This Handler is created with the activity on the main thread, so every case below runs
     * there, including those posted from bridge threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is only logged; the sign-rule page and its title are fixed.
                case OPENWEB:
                    LogUtil.e("加载数据" + msg.obj);
                    Intent intent = new Intent(mContext, TitleWebActivity.class);
                    intent.putExtra("url", "https://m.game.example/app/signrule.html");
                    intent.putExtra("title", "签到规则");
                    mContext.startActivity(intent);
                    break;
                case SHARE:
                    LogUtil.e("加载数据" + msg.obj);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        share();
                    } else {
                        PermissionUtils.requestPermission(CommunalWebActivity.this, 7, mPermissionGrant);
                    }
                    break;
                case CLOSE:
                    // Same teardown as the back key and the exit dialog: destroy, mark destroyed,
                    // cancel ENERGY reports, finish.
                    webView.reload();
                    webView.removeAllViews();
                    webView.destroy();
                    webDestroyed = true;
                    mHandler.removeMessages(ENERGY);
                    finish();
                    break;
                case ENERGY:
                    // Body is JSON {"timeC": elapsed ms, "gId": id}; for the 2-second report with
                    // time taken at initData, timeC is about "2000".
                    Map<String, String> map = new HashMap<>();
                    map.put("timeC", String.valueOf(System.currentTimeMillis() - time));
                    map.put("gId", id);
                    String bodyJson = gson.toJson(map);

                    // Device and OS come from BaseApplication; the token header is the stored
                    // "token", or empty when none is stored.
                    String url = TotalURLs.HOST + "/app/task/read?platform=Android&device=" + BaseApplication.device + "&os=" + BaseApplication.sdk;
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    // create is RequestBody's static method reached through FormBody, so the body
                    // is the JSON string with the JSON media type, not a form.
                    RequestBody body = FormBody.create(JSON, bodyJson);
                    OkHttpClient okHttpClient = OkHttpClientInstance.getInstance();
                    Request request = new Request.Builder()
                            .url(url)
                            .addHeader("token", SpUtil.getString(mContext, "token", ""))
                            .post(body)
                            .build();
                    okhttp3.Call call = okHttpClient.newCall(request);

                    // The call is asynchronous. A failed call changes nothing, and any exception
                    // while parsing a response is swallowed, so the fields keep their previous
                    // values.
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(okhttp3.Call call, Response response) throws IOException {
                            try {
                                String result = response.body().string();
                                TaskResponse data = gson.fromJson(result, TaskResponse.class);
                                energy = data.getData().getEnergy();
                                content = data.getData().getContent();
                                tipEnergy = data.getData().getTipEnergy();
                                isFirst = data.getData().isFirstFlag();
                            } catch (Exception e) {

                            }
                        }
                    });
                    break;
                case DIALOG:
                    // Shows the values from the last parsed report; before any response they are
                    // 0, null, null and false.
                    EnergyDialog energyDialog = new EnergyDialog(mContext, energy, content, tipEnergy, isFirst, false);
                    energyDialog.show();
                    break;

            }
        }
    };

    /**
     * Each bridge method wraps the page's string in a message for mHandler; none of the handlers
     * use that string beyond logging it.
     */
    public class JavaScriptObject {

        @JavascriptInterface
        public void openWebView(String msg) {
            Message message = mHandler.obtainMessage(OPENWEB);
            message.obj = msg;
            message.sendToTarget();
        }

        /**
         * h5操作
         * 关闭页面
         */
        @JavascriptInterface
        public void close(String msg) {
            Message message = mHandler.obtainMessage(CLOSE);
            message.obj = msg;
            message.sendToTarget();
        }

        @JavascriptInterface
        public void shareApp(String msg) {
            Message message = mHandler.obtainMessage(SHARE);
            message.obj = msg;
            message.sendToTarget();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from platform apps back to Umeng so it can complete the share and call
        // shareListener.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isSupportSwipeBack() {
        // Swipe-back is off here, so leaving goes through the back key or a close path, each of
        // which tears down the web view.
        return false;
    }
}
