/*
 * Settings screen that clears the web engine caches, opens the feedback, about and agreement
 * screens, logs the user out, and shares an invite link. All clicks go through onClick, which
 * dispatches on the view id. Sharing happens in two stages. share() only opens a board of five
 * platforms, and the board's click callback then downloads the share title, description and images
 * before it builds a platform-specific ShareAction. Every share uses shareListener, which reports
 * success to the server. mContext is set in setContentView, and the click handlers and share
 * callbacks read it afterwards.
 */
package com.welrebex.ajimiyou.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.base.TitleWebActivity;
import com.welrebex.ajimiyou.modle.ShareBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ShareBitmap;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity itself. Every ShareAction casts it to Activity, so it must stay the
     * activity rather than an application context.
     */
    private Context mContext;
    private RelativeLayout rl_clear;//清理
    private TextView tv_clear;//缓存统计
    private RelativeLayout tv_share;//分享
    private RelativeLayout tv_advice;//意见建议
    private RelativeLayout tv_about;//关于我们
    private RelativeLayout tv_apply;//用户协议
    private boolean isClear;//是否清理缓存
    /**
     * Assigned in initData as a folder under the external storage root, for example
     * <root>/ajimiyou/download.
     */
    private File appCacheDir;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_setting);
        // The context is captured here, before initView wires the click listeners that use it.
        this.mContext = this;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        rl_clear = findViewById(R.id.rl_clear);
        tv_clear = findViewById(R.id.tv_clear);
        tv_share = findViewById(R.id.tv_share);
        tv_advice = findViewById(R.id.tv_advice);
        tv_about = findViewById(R.id.tv_about);
        tv_apply = findViewById(R.id.tv_apply);
        TextView bt_login_out = findViewById(R.id.bt_login_out);

        // All six rows and the logout button share this activity as listener, so a new clickable
        // view needs both a listener here and a case in onClick.
        bt_login_out.setOnClickListener(this);
        rl_clear.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_advice.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
    }

    @Override
    public void initData() {
        appCacheDir = new File(Environment.getExternalStorageDirectory(), "ajimiyou/download");
        if (appCacheDir.exists()) {
        }
    }

    /**
     * 返回
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_clear:
                // Both X5 cache clears are called in sequence on the main thread, with the
                // application context rather than the activity.
                QbSdk.clearAllWebViewCache(getApplicationContext(), true);
                QbSdk.clear(getApplicationContext());
                // The "cache cleared" toast does not wait for completion. It is posted a fixed
                // 2000 ms later through mHandler, with message what 0.
                mHandler.sendEmptyMessageDelayed(0, 2000);
                break;
            case R.id.tv_share:
                share();
                break;
            case R.id.tv_advice:
                startActivity(new Intent(mContext, AdviceActiivty.class));
                break;
            case R.id.tv_about:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.tv_apply:
                // The agreement page opens in the generic web screen, which receives its title and
                // address as the "title" and "url" extras.
                Intent i = new Intent(mContext, TitleWebActivity.class);
                i.putExtra("title", "平台协议");
                i.putExtra("url", "https://m.gameshare.example/app/contract.html");
                mContext.startActivity(i);
                break;
            case R.id.bt_login_out:
                outLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Logging out only overwrites the stored "token" with an empty string and closes the screen.
     * The stored "uid" that share links read is left as it is.
     */
    private void outLogin() {
        SpUtil.putString(mContext, "token", "");
        ToastUtil.showToast(mContext, "退出成功");
        finish();
    }

    private void share() {
        // The share board lists these five platforms in this order. The onclick branches below
        // handle WEIXIN, WEIXIN_CIRCLE, SINA and QQ explicitly, and anything else falls through to
        // a web-link share.
        SHARE_MEDIA[] displaylist = {
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
        };
        // The board does not share anything itself. A platform tap goes to shareBoardlistener,
        // which fetches the content first, and shareListener receives the outcome of the later
        // share.
        new ShareAction((Activity) mContext).setDisplayList(displaylist)
                .setCallback(shareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open();
    }

    /**
     * Created with the no-argument Handler constructor during activity construction, so it is
     * bound to the main looper. Any message it receives shows the "cache cleared" toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtil.showToast(mContext, "缓存清理完毕");
        }
    };
    /**
     * Every ShareAction in this class passes this same listener, so all platforms report results
     * the same way.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // A completed share is reported to the server through JSONRequest.postTask with the
            // arguments "share", "10" and an empty string.
            new JSONRequest(mContext).postTask("share", "10", "");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Share failures are only logged. The user sees no message, unlike a cancel.
            LogUtil.e(throwable.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showToast(mContext, "取消分享");
        }
    };
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
            // Each board tap issues a fresh GET for the share content instead of caching it. The
            // tag is the activity, so OkGo can cancel the request by that tag.
            OkGo.<String>get(TotalURLs.HOST + "/web/getShare/")
                    .tag(mContext)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Gson gson = new Gson();
                            // The whole response body is parsed as a ShareBean. Its title and
                            // description are then read once and reused by every branch below.
                            final ShareBean shareBean = gson.fromJson(response.body(), ShareBean.class);
                            final String title = shareBean.getData().getTitle();
                            final String text = shareBean.getData().getDes();
                            String sURl = "gameshare://home";
                            try {
                                sURl = URLEncoder.encode(sURl, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // For a stored uid of 42 this gives
                            // ".../tg/?home&shareUid=42&platform=android&sURL=gameshare%3A%2F%2Fhome".
                            // The WEIXIN, SINA, QQ and fallback branches share this link.
                            final String url = "https://m.gameshare.example/tg/?home&shareUid=" + SpUtil.getString(mContext, "uid", "") + "&platform=android&sURL=" + sURl;
                            // WEIXIN shares a mini-program card. Its thumbnail is the server's
                            // getWxImage, and the link above serves as the card's web address.
                            if (share_media == SHARE_MEDIA.WEIXIN) {
                                UMImage umImage = new UMImage(mContext, shareBean.getData().getWxImage());
                                UMMin umMin = new UMMin(url);
                                umMin.setThumb(umImage);
                                umMin.setTitle(title);//标题
                                umMin.setDescription(text);//描述
                                // The page path and the user-name constant are passed to the SDK
                                // unchanged.
                                umMin.setPath("pages/home/home");//小程序页面路径
                                umMin.setUserName("MINI_PROGRAM_USER_NAME");
                                new ShareAction((Activity) mContext)
                                        .setCallback(shareListener)
                                        .withMedia(umMin)
                                        .setPlatform(share_media)
                                        .share();
                            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                // WEIXIN_CIRCLE shares an image produced by ShareBitmap.getBitmap
                                // from the comment image and a link, so that work runs on a new
                                // background thread.
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        //耗时操作
                                        final String qrUrl = "https://m.gameshare.example/wx/app/?shareUid=" + SpUtil.getString(mContext, "uid", "");
                                        try {
                                            // If building the bitmap throws, the share is dropped,
                                            // and the only trace is the log entry in the catch.
                                            final UMImage umImage = new UMImage(mContext, ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), qrUrl));
                                            // The poster is drawn on this thread; the share itself starts on the main thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new ShareAction((Activity) mContext)
                                                            .setCallback(shareListener)
                                                            .withMedia(umImage)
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
                                //创建并开启线程
                                new Thread(runnable).start();

                            } else {
                                if (share_media == SHARE_MEDIA.SINA) {
                                    UMImage umImage = new UMImage(mContext, shareBean.getData().getCommentImage());
                                    new ShareAction((Activity) mContext)
                                            .setCallback(shareListener)
                                            .withMedia(umImage)
                                            .withText(text + url)
                                            .setPlatform(share_media).share();
                                } else if (share_media == SHARE_MEDIA.QQ) {
                                    // QQ repeats the WEIXIN_CIRCLE pattern, background bitmap and
                                    // then a UI-thread share, but passes the main share url into
                                    // the bitmap.
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                final UMImage umImage = new UMImage(mContext, ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), url));
                                                // The poster is drawn on this thread; the share itself starts on the main thread.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        new ShareAction((Activity) mContext)
                                                                .setCallback(shareListener)
                                                                .withMedia(umImage)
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
                                } else {
                                    // Any remaining platform, which from this board means QZONE,
                                    // gets a web-link card built from the title, the comment image
                                    // as thumbnail, and the description.
                                    UMWeb web = new UMWeb(url);
                                    UMImage umImage = new UMImage(mContext, shareBean.getData().getCommentImage());
                                    web.setTitle(title);//标题
                                    web.setThumb(umImage);  //缩略图
                                    web.setDescription(text);//描述

                                    new ShareAction((Activity) mContext)
                                            .setCallback(shareListener)
                                            .withMedia(web)
                                            .setPlatform(share_media)
                                            .share();

                                }
                            }
                        }
                    });
        }
    };

}
