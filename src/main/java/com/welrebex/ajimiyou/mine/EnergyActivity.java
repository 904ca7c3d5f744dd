/*
 * Shows the energy-earning task list. Each load requests the task data, builds an EnergyAdapter
 * with a header row for the yuanqiCoin balance, and replaces the RecyclerView's adapter. The list
 * is reloaded on every onResume, after a task is claimed through the adapter's callback, and after
 * a share succeeds. When the adapter asks to share, shareApp opens the share board.
 * shareBoardlistener then fetches share text and images from the server and builds media for the
 * chosen platform, and shareListener handles the outcome. A one-time guide overlay appears the
 * first time the view is set up.
 */
package com.welrebex.ajimiyou.mine;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.modle.ShareBean;
import com.welrebex.ajimiyou.modle.TaskList;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SensorsUtils;
import com.welrebex.ajimiyou.uitls.ShareBitmap;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.uitls.UIUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EnergyActivity extends BaseActivity {

    private RecyclerView rv_energy;
    /**
     * Holds this activity itself. It is set before the layout is inflated, so later steps can use
     * it: finding views, building requests, and share actions that cast it back to Activity.
     */
    private Context mContext;

    @Override
    public void setContentView() {
        mContext = this;
        setContentView(R.layout.activity_energy);
    }

    @Override
    public void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("赚能量");
        rv_energy = findViewById(R.id.rv_energy);
        rv_energy.setLayoutManager(new LinearLayoutManager(mContext));
        // The flag defaults to true, so a fresh install shows the guide. It is cleared before
        // guide() runs, so later launches skip it even if the overlay was dismissed at once.
        if (SpUtil.getBoolean(mContext, "fristEnergy", true)) {
            SpUtil.putBoolean(mContext, "fristEnergy", false);
            guide();
        }
    }

    @Override
    public void initData() {
        // A new JSONRequest is made on every load. The getBehavior event with action view is
        // therefore sent each time initData runs: on every resume and on every reload after a
        // claim or a share.
        JSONRequest jsonRequest = new JSONRequest(mContext);
        jsonRequest.getBehavior("user_getEnergy", "'user_getEnergy'", "view", "", "");
        // Failures and error responses are ignored and leave the current list on screen; only a
        // successful response rebuilds it.
        jsonRequest.get(TotalURLs.HOST + "/app/task/", new JSONRequest.NetCallBack() {
            @Override public void onNetFailure() {
            }

            @Override public void onSuccess(String result, Gson gson) {
                LogUtil.e(result);
                // The whole response is parsed into TaskList. Both the task rows and the header
                // balance come from its data object.
                TaskList taskList = gson.fromJson(result, TaskList.class);
                // A fresh adapter is built on each load instead of updating the old one, so every
                // row is bound from the newest data. callback() reloads through initData, and
                // share() opens the share board.
                EnergyAdapter energyAdapter = new EnergyAdapter(mContext, R.layout.item_energy, taskList.getData().getTaskList(), new EnergyAdapter.CallBack() {
                    @Override public void callback() {
                        initData();
                    }

                    @Override public void share() {
                        shareApp();
                    }
                });
                // The wrapper puts the inflated header at position 0, ahead of the task rows, so
                // adapter positions are shifted by one.
                HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(energyAdapter);
                View view = LinearLayout.inflate(mContext, R.layout.item_energy_head, null);
                TextView tv_energy = view.findViewById(R.id.tv_energy);
                tv_energy.setText(taskList.getData().getYuanqiCoin() + "");
                headerAndFooterWrapper.addHeaderView(view);
                // Setting the adapter replaces the previous wrapper, so repeated loads do not
                // stack headers.
                rv_energy.setAdapter(headerAndFooterWrapper);
            }

            @Override public void onError(String result, String errorMessage, int code) {
            }
        });
        SensorsUtils.viewScreen("赚能量");
    }

    /**
     * 新用户引导 弹出框
     */
    private void guide() {
        // Overlays the guide_mine_2 layout with a circular highlight cut from a dp rectangle, 260
        // to 340 across and 220 to 320 down, converted to pixels by UIUtils.dip2px. A tap anywhere
        // dismisses it. The label together with setShowCounts(1) also limits the overlay to one
        // showing through the library's own record, on top of the preference flag.
        NewbieGuide.with(this)
                .setLabel("guide_mine_2")
                .setShowCounts(1)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                    }
                })
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.guide_mine_2)
                        .addHighLight(new RectF(UIUtils.dip2px(260), UIUtils.dip2px(220), UIUtils.dip2px(340), UIUtils.dip2px(320)), HighLight.Shape.CIRCLE)
                        .setEverywhereCancelable(true))
                .show();
    }

    /**
     * Closes the screen. It takes a View so it can serve as a click handler.
     */
    public void back(View view) {
        finish();
    }

    /**
     * 分享结果回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only a successful result reloads the list and reports the share task through
            // postTask with the values share and 10. Errors are only logged and a cancel only
            // shows a toast, so neither changes task state.
            initData();
            LogUtil.e("成功分享");
            new JSONRequest(mContext).postTask("share", "10", "");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.e(t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(mContext, "取消分享");
        }
    };
    /**
     * 分享面板点击：获取分享内容后按平台分享
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // Share content is fetched again on each board tap, with the request tagged by this
            // activity. Only onSuccess is handled, so a failed request shares nothing and shows
            // nothing.
            OkGo.<String>get(TotalURLs.HOST + "/web/getShare/").tag(mContext).execute(new StringCallback() {
                @Override public void onSuccess(Response<String> response) {
                    final ShareBean shareBean = new Gson().fromJson(response.body(), ShareBean.class);
                    final String title = shareBean.getData().getTitle();
                    final String text = shareBean.getData().getDes();
                    // The in-app link is URL-encoded so it can be carried as the sURL query value.
                    // If encoding throws, the unencoded link is used.
                    String sURl = "doda://home";
                    try {
                        sURl = URLEncoder.encode(sURl, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The landing URL carries the stored uid (empty when none is stored), the
                    // platform tag and the encoded link. It feeds the WEIXIN mini-program card,
                    // the SINA text, the QQ poster's QR code and the default web card.
                    final String url = "https://m.app.example/tg/?home&shareUid=" + SpUtil.getString(mContext, "uid", "") + "&platform=android&sURL=" + sURl;
                    // WEIXIN shares a mini-program card built around url, with wxImage as its
                    // thumbnail and the fixed page path pages/home/home.
                    if (share_media == SHARE_MEDIA.WEIXIN) {
                        UMImage thumb = new UMImage(mContext, shareBean.getData().getWxImage());
                        UMMin umMin = new UMMin(url);
                        umMin.setThumb(thumb); //缩略图
                        umMin.setTitle(title);  //标题
                        umMin.setDescription(text);//描述
                        umMin.setPath("pages/home/home");
                        umMin.setUserName("YOUR_MINI_PROGRAM_ID");
                        new ShareAction((Activity) mContext)
                                .setCallback(shareListener)
                                .withMedia(umMin)
                                .setPlatform(share_media)
                                .share();
                    } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        // WEIXIN_CIRCLE shares a generated poster instead of a link. ShareBitmap
                        // draws commentImage together with a QR code for a separate share address,
                        // on a new thread. Any exception there is only logged, and no share is
                        // started.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                String QRUrl = "https://m.app.example/wx/share/?shareUid=" + SpUtil.getString(mContext, "uid", "");
                                try {
                                    final UMImage image = new UMImage(mContext, ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), QRUrl));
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
                        // SINA gets commentImage as an image post, with the link appended directly
                        // to the description text.
                        UMImage image = new UMImage(mContext, shareBean.getData().getCommentImage());
                        new ShareAction((Activity) mContext)
                                .setCallback(shareListener)
                                .withMedia(image)
                                .withText(text + url)
                                .setPlatform(share_media)
                                .share();
                    } else if (share_media == SHARE_MEDIA.QQ) {
                        // QQ takes the same poster path as WEIXIN_CIRCLE, but its QR code encodes
                        // the landing url itself.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final UMImage image = new UMImage(mContext, ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), url));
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
                    } else {
                        // This branch handles every other platform; from this board's list that is
                        // only QZONE. It shares a web link card to url, with commentImage as the
                        // thumbnail.
                        UMWeb web = new UMWeb(url);
                        UMImage thumb = new UMImage(mContext, shareBean.getData().getCommentImage());
                        web.setTitle(title);
                        web.setThumb(thumb); //缩略图
                        web.setDescription(text);//描述
                        new ShareAction((Activity) mContext)
                                .setCallback(shareListener)
                                .withMedia(web)
                                .setPlatform(share_media)
                                .share();
                    }
                }
            });
        }
    };

    /**
     * 分享app
     */
    private void shareApp() {
        // Only these five platforms are offered. The board click callback takes over the tap so
        // that shareBoardlistener builds the media, and shareListener is attached here as well.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        new ShareAction((Activity) mContext).setDisplayList(displaylist)
                .setCallback(shareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open();
    }

    @Override protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so a status change made on a screen opened from
        // a task, such as recharge, shows up here.
        initData();
    }

    class Json {
        private String parameter;

        public String getParameter() {
            return parameter;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }
    }
}
