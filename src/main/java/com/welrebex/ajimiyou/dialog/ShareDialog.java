/*
 * Offers a bottom sheet of share targets for one game id, fetches the share text and images from
 * the server on each tap, and hands them to a Umeng ShareAction for the chosen platform. onCreate
 * builds the view and anchors the window; onClick maps each row to a SHARE_MEDIA value and calls
 * share, whose network callback builds the platform-specific media. Every share uses
 * shareListener, which on success reports a share task and a per-platform behavior event tagged
 * with the same id. The Context passed in must be an Activity, because share casts it both to
 * build ShareAction and to post back to the main thread.
 */
package com.welrebex.ajimiyou.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.ShareBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ShareBitmap;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 分享弹窗
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Game id used in the share links, the mini-program path and the behavior events reported
     * after a successful share.
     */
    private String id;
    /**
     * Created once per dialog and shared by the server fetch in share and the reports in
     * shareListener.
     */
    private final JSONRequest jsonRequest;

    public ShareDialog(@NonNull Context context, String id) {
        super(context, R.style.MyDialog);
        mContext = context;
        this.id = id;
        jsonRequest = new JSONRequest(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局
        View view = inflater.inflate(R.layout.dialog_share, null);
        initView(view);
        // The window attributes make the sheet span the full width, size to its content and sit at
        // the bottom edge. They are applied before setContentView, which attaches the inflated
        // view without extra layout params.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        setContentView(view);
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        LinearLayout ll_wechat = view.findViewById(R.id.ll_wechat);
        ll_wechat.setOnClickListener(this);
        LinearLayout ll_wechat_circle = view.findViewById(R.id.ll_wechat_circle);
        ll_wechat_circle.setOnClickListener(this);
        LinearLayout ll_sina = view.findViewById(R.id.ll_sina);
        ll_sina.setOnClickListener(this);
        LinearLayout ll_QQ = view.findViewById(R.id.ll_QQ);
        ll_QQ.setOnClickListener(this);
        LinearLayout ll_QZ = view.findViewById(R.id.ll_QZ);
        ll_QZ.setOnClickListener(this);
        LinearLayout ll_report = view.findViewById(R.id.ll_report);
        ll_report.setOnClickListener(this);
        LinearLayout ll_subscribe = view.findViewById(R.id.ll_subscribe);
        ll_subscribe.setOnClickListener(this);
        ImageView iv_subscribe = view.findViewById(R.id.iv_subscribe);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * Umeng result callback attached to every ShareAction built in share, so all platforms report
     * through this one path.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each successful share first posts the share task, then a behavior event whose key
            // depends on the platform; a platform outside these five cases gets only the task
            // post.
            jsonRequest.postTask("share", "10", "");
            switch (platform) {
                case QQ:
                    jsonRequest.getBehavior("avg_detail_6", "avg_detail", "share", "&gId=" + id, "");

                    break;
                case WEIXIN:
                    jsonRequest.getBehavior("avg_detail_7", "avg_detail", "share", "&gId=" + id, "");
                    break;
                case SINA:
                    jsonRequest.getBehavior("avg_detail_8", "avg_detail", "share", "&gId=" + id, "");
                    break;
                case QZONE:
                    jsonRequest.getBehavior("avg_detail_9", "avg_detail", "share", "&gId=" + id, "");
                    break;
                case WEIXIN_CIRCLE:
                    jsonRequest.getBehavior("avg_detail_10", "avg_detail", "share", "&gId=" + id, "");
                    break;
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Share failures are only logged; the user sees no message.
            LogUtil.e(throwable.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // A cancelled share shows a toast and reports nothing to the server.
            ToastUtil.showToast(mContext, "取消分享");
        }
    };

    /**
     * Fetches the share config without a loading dialog and builds the media when it arrives, so
     * each tap makes one request and nothing is cached between taps.
     */
    private void share(final SHARE_MEDIA share_media) {
        jsonRequest.getNoDialog(TotalURLs.HOST + "/web/getShare/", new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String result, Gson gson) {
                final ShareBean shareBean = new Gson().fromJson(result, ShareBean.class);
                // Title and description come from the server's data block; every branch below uses
                // them.
                final String title = shareBean.getData().getTitle();
                final String text = shareBean.getData().getDes();
                // The app deep link is URL-encoded so that it travels as one query value and its
                // own & and = do not split the outer link. UTF-8 is a standard charset, so the
                // catch is not expected to run; if it did, the link would stay unencoded.
                String sURl = "doda://home_d&gameId=" + id;
                try {
                    sURl = URLEncoder.encode(sURl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The landing link carries the game id, the stored uid as shareUid (empty if none
                // is saved) and the encoded deep link. The WEIXIN, QQ, SINA and QZONE branches all
                // use it.
                final String url = "https://m.game.example/tg/?home&avgId=" + id + "&shareUid="
                        + SpUtil.getString(mContext, "uid", "") + "&platform=android&sURL=" + sURl;
                // WEIXIN sends a mini-program card: url is its fallback web page, the thumbnail
                // comes from the mini image, and the path opens the game's detail page.
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    UMImage imageBitmap = new UMImage(mContext, shareBean.getData().getMiniImage());
                    UMMin umMin = new UMMin(url);
                    umMin.setThumb(imageBitmap);
                    umMin.setTitle(title);
                    umMin.setDescription(text);
                    umMin.setPath("pages/detail/detail?gameId=" + id);
                    umMin.setUserName("YOUR_MINI_PROGRAM_ID");
                    new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(umMin)
                            .setPlatform(share_media).share();
                } else {
                    // WEIXIN_CIRCLE shares a generated poster image instead of a link. The poster
                    // embeds a separate link s, built from the same id and uid.
                    if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                String s = "https://m.game.example/wx/doda/avg/?gameId=" + id + "&shareUid=" + SpUtil.getString(mContext, "uid", "");
                                try {
                                    // Any exception while building the poster is caught below and
                                    // logged, and no share starts.
                                    Bitmap bitmap = ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), s);
                                    final UMImage imageBitmap = new UMImage(mContext, bitmap);
                                    // The poster is drawn on this thread; the share itself starts on the main thread.
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(imageBitmap)
                                                    .withText(shareBean.getData().getDes()).setPlatform(share_media).share();
                                        }
                                    });
                                } catch (Exception e) {
                                    LogUtil.e("错误:" + e.toString());
                                }
                            }
                        };
                        new Thread(runnable).start();
                    } else {
                        // QQ also shares a poster, but this poster embeds the landing url rather
                        // than s.
                        if (share_media == SHARE_MEDIA.QQ) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Bitmap bitmap = ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), url);
                                        final UMImage imageBitmap = new UMImage(mContext, bitmap);
                                        // The poster is drawn on this thread; the share itself starts on the main thread.
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(imageBitmap)
                                                        .withText(shareBean.getData().getDes()).setPlatform(share_media).share();
                                            }
                                        });
                                    } catch (Exception e) {
                                        LogUtil.e("错误:" + e.toString());
                                    }
                                }
                            };
                            new Thread(runnable).start();

                        } else {
                            // SINA shares the comment image, with the landing url appended
                            // directly to the description text.
                            if (share_media == SHARE_MEDIA.SINA) {
                                UMImage image = new UMImage(mContext, shareBean.getData().getCommentImage());
                                new ShareAction((Activity) mContext).setCallback(shareListener).withMedias(image)
                                        .setPlatform(share_media).withText(text + url).share();
                            } else {
                                // The remaining platform, QZONE when called from onClick, gets a
                                // web link card with the title, the description and the comment
                                // image as thumbnail.
                                final UMWeb uMWeb = new UMWeb(url);
                                UMImage image = new UMImage(mContext, shareBean.getData().getCommentImage());
                                uMWeb.setTitle(title);
                                uMWeb.setThumb(image);
                                uMWeb.setDescription(text);
                                new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(uMWeb)
                                        .setPlatform(share_media).share();

                            }
                        }
                    }
                }

            }

            @Override
            public void onError(String t, String message, int code) {

            }

            @Override
            public void onNetFailure() {

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each share row passes its platform to share, and tv_cancel only dismisses. Sharing does
        // not dismiss the dialog, so the sheet stays open while the share runs.
        switch (view.getId()) {
            case R.id.tv_cancel:
                ShareDialog.this.dismiss();
                break;
            case R.id.ll_wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_wechat_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ll_sina:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.ll_QQ:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.ll_QZ:
                share(SHARE_MEDIA.QZONE);
                break;
        }
    }

}
