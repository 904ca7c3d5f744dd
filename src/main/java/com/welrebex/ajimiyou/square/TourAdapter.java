/*
 * Binds tour posts into feed rows and handles each row's tap, like, favourite and share actions.
 * Each bind fills in the text, counts, time and three images from the post, then attaches click
 * listeners that capture that post. Like and favourite clicks change the post's own flags before
 * posting to the server, so a later rebind of the same post reads the new state. Sharing goes from
 * the share button through an optional permission request to a share board. A platform choice on
 * the board fetches share text and images from the server before building that platform's payload.
 */
package com.welrebex.ajimiyou.square;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.ShareBean;
import com.welrebex.ajimiyou.modle.TourBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.PermissionUtils;
import com.welrebex.ajimiyou.uitls.ShareBitmap;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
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
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feed of tour posts with like, favourite and share actions. The Context must be an Activity for
 * sharing and for the permission request.
 */
public class TourAdapter extends CommonAdapter<TourBean.DataBean> {

    public TourAdapter(Context context, int layoutId, List<TourBean.DataBean> datas) {
        super(context, layoutId, datas);

    }

    @Override
    protected void convert(final ViewHolder holder, final TourBean.DataBean dataBean, int position) {
        // The whole bind sits in one try. If any step throws, for example while parsing a count,
        // the error is logged and the later steps for this row are skipped, including the click
        // listeners.
        try{

        //动态申请权限通过后
        PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode) {
                switch (requestCode) {
                    case 7:
                        share(dataBean);
                        break;

                }
            }
        };


        // A post without a user gets an empty nickname, and its avatar call below passes null with
        // error_head as the fallback resource.
        holder.setText(R.id.tv_nickname, dataBean.getUser() != null ? dataBean.getUser().getNickname() : "");
        holder.setText(R.id.tv_top, dataBean.getCartoonName());
        holder.setText(R.id.tv_bottom, dataBean.getPhotoName());

        // Counts above 10000 are shown in units of ten thousand with one decimal and a "w" suffix,
        // so 12345 becomes 1.2345 and then "1.2w". Exactly 10000 is not above the limit and shows
        // "10000"; lower counts drop any fraction through the int cast.
        double praise_sum = Double.valueOf(dataBean.getFavourCount());
        if (praise_sum > 10000) {
            DecimalFormat df = new DecimalFormat("#.0");
            holder.setText(R.id.tv_prasietsum, df.format(praise_sum / 10000) + "w");
        } else {
            int i = (int) praise_sum;
            holder.setText(R.id.tv_prasietsum, i + "");
        }

        // This uses the same scaling as the like count: 25600 becomes 2.56, which "#.0" formats as
        // "2.6w".
        double collect_sum = Double.valueOf(dataBean.getFavoriteCount());
        if (collect_sum > 10000) {
            DecimalFormat df = new DecimalFormat("#.0");
            holder.setText(R.id.tv_collectsum, df.format(collect_sum / 10000) + "w");
        } else {
            int i = (int) collect_sum;
            holder.setText(R.id.tv_collectsum, i + "");
        }

        // The post time is read as epoch milliseconds and printed as a full date and time in the
        // device's default time zone.
        Date date = new Date(dataBean.getTime());
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sfd.format(date);
        holder.setText(R.id.tv_time, time);
        GlideUtils.setCenter_Crop(mContext, dataBean.getCartoonImage(), holder.<ImageView>getView(R.id.iv_top));
        GlideUtils.setCenter_Crop(mContext, dataBean.getPhotoImage(), holder.<ImageView>getView(R.id.iv_bottom));
        GlideUtils.setImg_Circle(mContext, dataBean.getUser() != null ? dataBean.getUser().getAvatar() : null, R.mipmap.error_head, holder.<ImageView>getView(R.id.iv_head));

        holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TourDetailsActivity.class);
                // The id is passed as a String extra, not as a number.
                intent.putExtra("id", String.valueOf(dataBean.getId()));
                mContext.startActivity(intent);
            }
        });

        //判断是否收藏了
        if (dataBean.isFavorite()) {
            // Both branches set an icon, so a recycled holder never keeps the previous post's
            // state. The like icon below follows the same rule.
            holder.setImageResource(R.id.iv_collect, R.mipmap.ic_collect_yes);
        } else {
            holder.setImageResource(R.id.iv_collect, R.mipmap.ic_collect_no);
        }

        //判断是否点击了点赞
        if (dataBean.isFavour()) {
            holder.setImageResource(R.id.iv_praise, R.mipmap.bt_like);
        } else {
            holder.setImageResource(R.id.iv_praise, R.mipmap.bt_like_off);
        }


        // A like can't be undone from this button. The icon ends up liked in both branches, and
        // the bounce below plays on every tap, whether or not a request was sent.
        holder.setOnClickListener(R.id.iv_praise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent in this branch. The like request goes out only when moving
                // from not liked to liked.
                if (dataBean.isFavour()) {
                    ToastUtil.showToast(mContext, "您已经点过赞了哦");

                    holder.setImageResource(R.id.iv_praise, R.mipmap.bt_like);

                } else {
                    // The flag is set before the request, and praise's empty callbacks never reset
                    // it. A second tap therefore shows the already-liked toast whatever the server
                    // answered.
                    dataBean.setFavour(true);
                    holder.setImageResource(R.id.iv_praise, R.mipmap.bt_like);
                    praise(dataBean.getId());
                }

                //点赞动画
                PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.7f, 1f);
                PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 0.7f, 1f);
                ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.iv_praise), pvh1, pvh2).setDuration(1000).start();


            }
        });

        // Favouriting toggles both ways. The flag and icon change at once and the server call
        // follows; only adding a favourite plays the bounce.
        holder.setOnClickListener(R.id.iv_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBean.isFavorite()) {
                    dataBean.setFavorite(false);
                    holder.setImageResource(R.id.iv_collect, R.mipmap.ic_collect_no);
                    //取消收藏
                    cancelCollect(dataBean.getId());
                } else {
                    dataBean.setFavorite(true);
                    holder.setImageResource(R.id.iv_collect, R.mipmap.ic_collect_yes);
                    //收藏
                    collect(dataBean.getId());
                    PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.7f, 1f);
                    PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 0.7f, 1f);
                    ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.iv_collect), pvh1, pvh2).setDuration(1000).start();
                }
            }
        });


        holder.setOnClickListener(R.id.iv_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 6.0 sharing starts at once. From 6.0 on, the request goes through
                // PermissionUtils, and its grant callback above calls share for code 7.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    share(dataBean);
                } else {
                    PermissionUtils.requestPermission((Activity) mContext, 7, mPermissionGrant);
                }
            }
        });

    }catch (Exception e){
            LogUtil.e("错误:" + e.toString());
        }
    }

    /**
     * Opens the share board with five platforms. Nothing is shared until a platform is picked
     * there, which is handled by shareBoardlistener.
     */
    private void share(TourBean.DataBean dataBean) {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                {SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,

                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                };

        new ShareAction((Activity) mContext).setDisplayList(displaylist).setCallback(shareListener).setShareboardclickCallback(shareBoardlistener).open();

    }

    /**
     * Every ShareAction in this adapter uses this one listener. Only errors are logged and only a
     * cancel shows a toast; start and result do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtil.e(throwable.toString());

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showToast(mContext, "取消分享");
        }
    };


    /**
     * Each platform pick first fetches the share title, description and images, then builds one of
     * three payloads. WeChat friends get a mini program card, WeChat Moments get a drawn poster
     * image, and the other platforms get a web link.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {

            // The request is tagged with the context, as OkGo groups requests by tag for
            // cancelling. Sharing happens only from onSuccess.
            OkGo.<String>get(TotalURLs.HOST + "/web/getShare/").tag(mContext).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    Gson gson = new Gson();
                    // The body is parsed without a check, and getData() is read for each field, so
                    // the response must carry a data object.
                    final ShareBean shareBean = gson.fromJson(response.body(), ShareBean.class);
                    String title = shareBean.getData().getTitle();
                    String des = shareBean.getData().getDes();
                    String sURL = "doda://square";
                    // The in-app link is percent-encoded so it travels as a single value of the
                    // sURL query parameter.
                    try {
                        sURL = URLEncoder.encode(sURL, "utf-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The sharer's uid is read from shared preferences and is empty when none is
                    // stored, which leaves shareUid blank.
                    final String webUrl = "https://m.kitepost.example/tg/?square&shareUid=" + SpUtil.getString(mContext, "uid", "") + "&platform=android&sURL=" + sURL;
                    if (share_media == SHARE_MEDIA.WEIXIN) {
                        /*小程序分享*/
                        UMImage image = new UMImage(mContext, shareBean.getData().getWxImage());
                        // webUrl is given as the card's web page address, and wxImage is used as
                        // its thumbnail.
                        UMMin umMin = new UMMin(webUrl);
                        umMin.setThumb(image);
                        // 标题
                        umMin.setTitle(title);
                        //描述
                        umMin.setDescription(des);
                        //小程序页面路径
                        umMin.setPath("pages/square/square");
                        //小程序原始id,在微信平台查询
                        umMin.setUserName("YOUR_MINI_PROGRAM_ID");
                        new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(umMin).setPlatform(share_media).share();
                    } else {
                        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            // For Moments the share is an image, not a link. The thread builds a
                            // bitmap from the comment image and a url carrying the uid, then
                            // shares it with the description as text. If building fails, the error
                            // is logged and nothing is shared.
                            Runnable netRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    String url = "https://m.kitepost.example/wx/app/?shareUid=" + SpUtil.getString(mContext, "uid", "");
                                    try {
                                        final UMImage image = new UMImage(mContext, ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), url));
                                        // The poster is drawn on this thread; the share itself starts on the main thread.
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(image).withText(shareBean.getData().getDes()).setPlatform(share_media).share();
                                            }
                                        });
                                    } catch (Exception e) {
                                        LogUtil.e("错误:" + e.toString());
                                    }

                                }
                            };
                            new Thread(netRunnable).start();

                        } else {
                            // The remaining board platforms, SINA, QQ and QZONE, get a web link
                            // with a title, a description and the comment image as thumbnail.
                            UMWeb web = new UMWeb(webUrl);
                            UMImage image = new UMImage(mContext, shareBean.getData().getCommentImage());
                            web.setTitle(title);//标题
                            web.setThumb(image);  //缩略图
                            web.setDescription(des);//描述

                            new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(web).setPlatform(share_media).share();
                        }
                    }


                }
            });
        }
    };


    /**
     * Posts a like for one post id. All three callbacks are empty, so neither success nor failure
     * changes the row.
     */
    private void praise(long id) {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        jsonRequest.post(TotalURLs.HOST + "/web/tour/like", map, new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String result, Gson gson) {
            }

            @Override
            public void onNetFailure() {

            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });
    }

    /**
     * Only success is reported, with a toast. On failure the favourite flag set by the click stays
     * as it is.
     */
    private void collect(long id) {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        jsonRequest.post(TotalURLs.HOST + "/web/tour/favorite", map, new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String result, Gson gson) {
                ToastUtil.showToast(mContext, "收藏成功");
            }

            @Override
            public void onNetFailure() {

            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });
    }

    /**
     * Works the same way as collect, but against the cancel endpoint and with no feedback in any
     * case.
     */
    private void cancelCollect(long id) {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        jsonRequest.post(TotalURLs.HOST + "/web/tour/favorite/cancel", map, new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String result, Gson gson) {
            }

            @Override
            public void onNetFailure() {

            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });
    }

}
