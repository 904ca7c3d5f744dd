/*
 * Shows the detail screen of one square entry. The entry id comes from the launching Intent and is
 * posted to the tour detail endpoint. Its response builds two header views (the author and images
 * block, and the comment-count bar) and fills the praise and collect bar, then starts the paged
 * comment fetch. The first comment page creates the adapter chain, and later pages and locally
 * posted comments change the shared dataList. Praise, collect and comment taps update local flags
 * and icons at once and send their requests after. Share checks permissions, then opens a share
 * board that fetches share texts before building media.
 */
package com.welrebex.ajimiyou.square;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.base.BaseApplication;
import com.welrebex.ajimiyou.dialog.CommentDialog;
import com.welrebex.ajimiyou.mine.LoginActivity;
import com.welrebex.ajimiyou.modle.ShareBean;
import com.welrebex.ajimiyou.modle.TourDetailsBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.PermissionUtils;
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
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 更多-广场-漫画详情
 */
public class TourDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Always this activity, set in setContentView; the casts to Activity in the share code rely on
     * that.
     */
    private Context mContext;
    private JSONRequest jsonRequest;
    /**
     * Entry id from the "id" extra; sent as "id" to the detail, like and favorite endpoints, as
     * "tourId" to the comment list, and embedded in the share deep link.
     */
    private String id;
    private RecyclerView rv_tour_detail;
    private TextView tv_praisesum, tv_collectsum;
    private ImageView iv_praise, iv_collect;
    /**
     * Inflated on each detail success and added as the first two headers of the comment list when
     * page 1 arrives.
     */
    private View item_head_tour_details, item_detail_head_3;
    /**
     * Seeded from isFavour in the detail response and set true by a tap; nothing in this class
     * sets it back to false afterwards.
     */
    private boolean isPraise;
    /**
     * Seeded from isFavorite in the detail response, then flipped by each collect tap before the
     * server replies.
     */
    private boolean isCollect;
    /**
     * Next comment page to request. Page 1 always moves it to 2, even when empty; later pages move
     * it on only when they return items.
     */
    private int page = 1;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    /**
     * Built in initHeadUI with the cartoon image URL first and the photo image URL second.
     */
    private ArrayList<String> imgList;
    /**
     * Outermost adapter of the comment list; null until the first comment page has been handled.
     */
    private LoadMoreWrapper loadMoreWrapper;
    private TourDetailsBean detailsBean;
    /**
     * Backs TourCommentAdapter; pages append to it and posted comments are inserted at index 0, so
     * notifying loadMoreWrapper shows either change.
     */
    private ArrayList<TourCommentList.DataBean> dataList = new ArrayList<>();


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_tour);
        // Set here so every later method can use mContext as both Context and Activity.
        mContext = this;
    }

    @Override
    public void initView() {
        rv_tour_detail = findViewById(R.id.rv_tour_detail);
        // Vertical list; no adapter is attached until the first comment page arrives.
        rv_tour_detail.setLayoutManager(new LinearLayoutManager(mContext));

        // Used as a button that opens the comment dialog; no text is read from it here.
        TextView et_comment = findViewById(R.id.et_comment);

        tv_collectsum = findViewById(R.id.tv_collectsum);
        tv_praisesum = findViewById(R.id.tv_praisesum);
        iv_praise = findViewById(R.id.iv_praise);
        iv_collect = findViewById(R.id.iv_collect);

        et_comment.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_praise.setOnClickListener(this);
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        jsonRequest = new JSONRequest(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // Detail request. Its failure and error callbacks do nothing, so the headers are never
        // built, the comment list is never requested and the list stays empty.
        jsonRequest.post(TotalURLs.HOST + "/web/tour/get", map, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                detailsBean = gson.fromJson(result, TourDetailsBean.class);
                // Inflated without a parent; the list adapter gives them layout params when they
                // are bound as headers.
                item_head_tour_details = LinearLayout.inflate(mContext, R.layout.item_head_tour_details, null);
                item_detail_head_3 = LinearLayout.inflate(mContext, R.layout.item_detail_head_3, null);
                TextView tv_commentsum = item_detail_head_3.findViewById(R.id.tv_comment_sum);
                // initHeadUI ends by calling refreshData, so comments are only requested after the
                // detail response.
                initHeadUI(tv_commentsum, item_head_tour_details, detailsBean.getData());

                // The icons mirror the server state, so the first tap toggles from the right
                // starting point.
                if (detailsBean.getData().isFavour()) {
                    isPraise = true;
                    iv_praise.setImageResource(R.mipmap.bt_like);
                } else {
                    isPraise = false;
                    iv_praise.setImageResource(R.mipmap.bt_like_off);
                }
                if (detailsBean.getData().isFavorite()) {
                    isCollect = true;
                    iv_collect.setImageResource(R.mipmap.ic_collect_yes);
                } else {
                    isCollect = false;
                    iv_collect.setImageResource(R.mipmap.ic_collect_no);
                }

            }


            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });
    }

    /**
     * Fills the header and the bottom-bar counts from the data bean, which shadows the field of
     * the same name. Counts above 10000 are shown in units of 10000 with a "w" suffix.
     */
    private void initHeadUI(TextView tv_commentsum, View item_head_tour_details, TourDetailsBean.DataBean detailsBean) {
        ImageView iv_head = item_head_tour_details.findViewById(R.id.iv_head);
        final ImageView iv_top = item_head_tour_details.findViewById(R.id.iv_top);
        final ImageView iv_bottom = item_head_tour_details.findViewById(R.id.iv_bottom);
        iv_bottom.setOnClickListener(this);
        iv_top.setOnClickListener(this);
        TextView tv_nickname = item_head_tour_details.findViewById(R.id.tv_nickname);
        TextView tv_time = item_head_tour_details.findViewById(R.id.tv_time);
        TextView tv_top = item_head_tour_details.findViewById(R.id.tv_top);
        TextView tv_bottom = item_head_tour_details.findViewById(R.id.tv_bottom);
        // photoTime is read as epoch milliseconds and formatted in the device's default time zone.
        Date date = new Date(detailsBean.getPhotoTime());
        imgList = new ArrayList<>();
        imgList.add(detailsBean.getCartoonImage());
        imgList.add(detailsBean.getPhotoImage());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(date);
        tv_time.setText(time);
        // Example: 123456 becomes 12.3456, shown as "12.3w"; exactly 10000 fails the > test and
        // shows "10000"; 9876 shows "9876".
        double praise_sum = Double.valueOf(detailsBean.getFavourCount());
        if (praise_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            tv_praisesum.setText(decimalFormat.format((praise_sum / 10000)) + "w");
        } else {
            int i = (int) praise_sum;
            tv_praisesum.setText(i + "");
        }
        // The collect count follows the same rule, e.g. 15000 gives "1.5w".
        double collect = Double.valueOf(detailsBean.getFavoriteCount());
        if (collect > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            tv_collectsum.setText(decimalFormat.format((collect / 10000)) + "w");
        } else {
            int i = (int) collect;
            tv_collectsum.setText(i + "");
        }

        TourDetailsBean.DataBean.UserBean userBean = detailsBean.getUser();
        tv_nickname.setText(userBean.getNickname());
        tv_top.setText(detailsBean.getCartoonName());
        tv_bottom.setText(detailsBean.getPhotoName());
        GlideUtils.setImg_Circle(mContext, userBean.getAvatar(), R.mipmap.error_head, iv_head);
        // The cartoon image is loaded as a bitmap so its size is known. iv_top is then made
        // screen-wide with the height scaled to keep the aspect ratio, e.g. 1080 wide and a
        // 600x900 bitmap give 1080*900/600 = 1620.
        Glide.with(mContext).load(detailsBean.getCartoonImage()).asBitmap().error(R.mipmap.error_square)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                        int ws = wm.getDefaultDisplay().getWidth();
                        // Multiplying before dividing keeps integer precision; dividing first
                        // would give 900/600 = 1 and a height of 1080.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ws, ws * height / width);
                        iv_top.setLayoutParams(params);
                        iv_top.setImageBitmap(bitmap);
                    }
                });
        Glide.with(mContext).load(detailsBean.getPhotoImage()).asBitmap().error(R.mipmap.error_square).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                // The photo box is 20dp narrower than the screen; if dip2px(20) returns 60, a
                // 600x900 bitmap gives width 1020 and height 1020*900/600 = 1530.
                int ws = wm.getDefaultDisplay().getWidth() - UIUtils.dip2px(20);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ws, ws * height / width);
                iv_bottom.setLayoutParams(params);
                iv_bottom.setImageBitmap(bitmap);
            }
        });

        // Shown once from the detail data; posting a comment does not change this number.
        tv_commentsum.setText("" + detailsBean.getCommentCount());
        // page is still 1 here, so this fetch builds the adapter chain.
        refreshData();
    }

    /**
     * Requests comment page `page` with 20 items. Each callback clears isRequesting so a later
     * footer bind can try again.
     */
    private void refreshData() {
        Map<String, String> map = new HashMap<>();
        map.put("tourId", id);
        map.put("index", String.valueOf(page));
        map.put("pageSize", "20");
        jsonRequest.post(TotalURLs.HOST + "/web/tour/comment/list", map, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                TourCommentList commentList = gson.fromJson(result, TourCommentList.class);
                // The first page empties dataList and builds a new adapter chain: comment adapter,
                // then header/footer wrapper, then load-more wrapper.
                if (page == 1) {
                    dataList.clear();
                    if (commentList.getData() != null) {
                        dataList.addAll(commentList.getData());
                    }
                    // Moved to 2 even when the first page is empty, so the first footer bind asks
                    // for page 2.
                    page++;
                    TourCommentAdapter commentAdapter = new TourCommentAdapter(mContext, dataList);
                    HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(commentAdapter);
                    // Order matters: the entry header comes first, the comment-count bar second.
                    headerAndFooterWrapper.addHeaderView(item_head_tour_details);
                    headerAndFooterWrapper.addHeaderView(item_detail_head_3);
                    loadMoreWrapper = new LoadMoreWrapper(headerAndFooterWrapper);
                    // item_end is the footer; binding it calls onLoadMoreRequested.
                    loadMoreWrapper.setLoadMoreView(R.layout.item_end);
                    loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            // page != 1 keeps load-more from running before the first page has
                            // been handled, and isRequesting stops a second request while one is
                            // on its way.
                            if (page != 1 && !isRequesting) {
                                isRequesting = true;
                                refreshData();
                            }
                        }
                    });

                    rv_tour_detail.setAdapter(loadMoreWrapper);
                } else {

                    // A null or empty later page leaves page unchanged, so the next footer bind
                    // asks for that same page again.
                    if (commentList.getData() != null && commentList.getData().size() != 0) {
                        page++;
                        dataList.addAll(commentList.getData());
                        if (loadMoreWrapper != null) {
                            loadMoreWrapper.notifyDataSetChanged();
                        }
                    }
                }
            }


            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
            }
        });
    }

    /**
     * Closes this screen.
     */
    public void back(View view) {
        finish();
    }


    /**
     * Below API 23 there are no runtime permissions, so the board opens at once; otherwise
     * PermissionUtils is asked with request code 7 and mPermissionGrant opens it when granted.
     */
    public void share(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            share();
        }else {
            PermissionUtils.requestPermission(this,7,mPermissionGrant);
        }
    }

    /**
     * Only request code 7 leads to share(); any other code is ignored.
     */
    PermissionUtils.PermissionGrant mPermissionGrant =new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 7:
                    share();
                    break;
            }
        }
    };

    private void share() {
        // Five platforms are offered on the share board.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,};
        new ShareAction((Activity) mContext).setDisplayList(displaylist)
                .setShareboardclickCallback(shareBoardlistener)
                .setCallback(shareListener)
                .open();
    }

    /**
     * Start and result are ignored; errors are only logged and a cancel shows a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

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
     * Tapping a platform first fetches the share title, description and images from the server;
     * the media is built in that response.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
            OkGo.<String>get(TotalURLs.HOST + "/web/getShare/")
                    .tag(mContext)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            final ShareBean shareBean = new Gson().fromJson(response.body(), ShareBean.class);

                            final String title = shareBean.getData().getTitle();
                            final String text = shareBean.getData().getDes();
                            // The deep link carries the entry id and is URL-encoded so its ":",
                            // "/", "&" and "=" survive as one query value (for example "&" becomes
                            // %26).
                            String sURl = "doda://square_d&squareId="+ id;
                            try {
                                sURl = URLEncoder.encode(sURl,"utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // The outer link adds the stored uid, or an empty string when none is
                            // stored, a platform marker and the encoded deep link.
                            String url ="https://m.comicapp.example/tg/?square_d&shareUid="+SpUtil.getString(mContext,"uid","")+"&platform=android&sURL="+sURl;
                            // WeChat friends get a mini program card with the wxImage thumbnail
                            // and the link built above.
                            if (share_media == SHARE_MEDIA.WEIXIN) {//微信小程序
                                UMImage umImage = new UMImage(mContext, shareBean.getData().getWxImage());
                                UMMin umMin = new UMMin(url);
                                umMin.setThumb(umImage);
                                umMin.setTitle(title);
                                umMin.setDescription(text);
                                umMin.setPath("pages/square/square");
                                umMin.setUserName("YOUR_WX_MINI_PROGRAM_ID");
                                new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(umMin).setPlatform(share_media).share();
                            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                // The Moments image is built on a new thread, and the share is
                                // started on the main thread. Any failure is only logged, so the
                                // user sees nothing.
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Link for the Moments poster, carrying the stored uid.
                                        String s = "https://m.comicapp.example/wx/app/?shareUid="+SpUtil.getString(mContext,"uid","");
                                        try {
                                            final UMImage umImage = new UMImage(mContext, ShareBitmap.getBitmap(mContext,shareBean.getData().getCommentImage(), s));
                                            // The poster is drawn on this thread; the share itself starts on the main thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(umImage).withText(shareBean.getData().getDes()).setPlatform(share_media).share();
                                                }
                                            });
                                        } catch (Exception e) {
                                            LogUtil.e("错误:"+e.toString());
                                        }
                                    }
                                };
                                new Thread(runnable).start();
                            } else {
                                // The other three platforms (Sina, QQ, QZone) get a web link card
                                // with the commentImage thumbnail.
                                UMWeb web = new UMWeb(url);
                                UMImage umImage = new UMImage(mContext, shareBean.getData().getCommentImage());
                                web.setTitle(title);
                                web.setThumb(umImage);
                                web.setDescription(text);
                                new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(web).setPlatform(share_media).share();
                            }
                        }
                    });

        }
    };


    /**
     * Dispatches taps from the comment field, collect icon and praise icon, and from the two
     * header images, which have no case here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_comment:
                // Commenting needs a stored token; when it is empty the login screen opens instead
                // of the dialog.
                if (TextUtils.isEmpty(SpUtil.getString(mContext, "token", ""))) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // The dialog gets the entry id and type 1; its callback receives the posted
                    // text.
                    final CommentDialog commentDialog = new CommentDialog(mContext, id, 1, new CommentDialog.Callback() {
                        @Override
                        public void callback(String s) {
                            // The local comment uses the stored avatar and nickname, or empty
                            // strings when none are stored.
                            TourCommentList.DataBean.UserBean userBean = new TourCommentList.DataBean.UserBean();
                            userBean.setAvatar(SpUtil.getString(mContext, "headpic", ""));
                            userBean.setNickname(SpUtil.getString(mContext, "nickname", ""));
                            TourCommentList.DataBean dataBean = new TourCommentList.DataBean();
                            dataBean.setContent(s);
                            dataBean.setTime(System.currentTimeMillis());
                            dataBean.setUser(userBean);
                            // A posted comment is inserted at the top locally, stamped with the
                            // current time, without reloading the list. Before the first comment
                            // page has set loadMoreWrapper, no list is shown yet to refresh.
                            dataList.add(0, dataBean);
                            if (loadMoreWrapper != null) {
                                loadMoreWrapper.notifyDataSetChanged();
                            }
                        }
                    });
                    // Placed at the bottom of the screen at full width.
                    final Window dialogWindow = commentDialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM); //可以设置显示的位置
                    dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    commentDialog.show();
                    // The first Back press dismisses the dialog, and returning false still lets
                    // the default key handling run.
                    commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && keyEvent.getRepeatCount() == 0) {
                                commentDialog.dismiss();
                            }
                            return false;
                        }
                    });
                }
                break;
            case R.id.iv_collect:
                // The flag and icon flip at once; neither collect() nor cancelCollect() changes
                // them, whatever the response.
                if (isCollect) {
                    isCollect = false;
                    iv_collect.setImageResource(R.mipmap.ic_collect_no);
                    cancelCollect();
                } else {
                    collect();
                    isCollect = true;
                    iv_collect.setImageResource(R.mipmap.ic_collect_yes);
                    // The pop animation scales 1.0 to 1.1 to 0.7 and back to 1.0 over 1000 ms,
                    // only when collecting.
                    PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f, 0.7f, 1.0f);
                    PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f, 0.7f, 1.0f);
                    ObjectAnimator.ofPropertyValuesHolder(iv_collect, pvh3, pvh4).setDuration(1000).start();
                }
                break;

            case R.id.iv_praise:
                // Praise only goes one way: once isPraise is true, a tap shows a toast and sends
                // nothing, though the animation below plays on every tap.
                if (isPraise) {
                    ToastUtil.showToast(mContext, "你已经点多赞了");
                } else {
                    isPraise = true;
                    iv_praise.setImageResource(R.mipmap.bt_like);
                    // The praise count text is not changed here.
                    praise();
                }
                PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f, 0.7f, 1.0f);
                PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f, 0.7f, 1.0f);
                ObjectAnimator.ofPropertyValuesHolder(iv_praise, pvh1, pvh2).setDuration(1000).start();
                break;

        }
    }

    /**
     * Posts the entry id to the like endpoint when BaseApplication reports a login, otherwise
     * opens the login screen. The response is ignored.
     */
    private void praise() {
        if (BaseApplication.isLogin() == false) {
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            JSONRequest jsonRequest = new JSONRequest(mContext);
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            jsonRequest.post(TotalURLs.HOST + "/web/tour/like", map, new JSONRequest.NetCallBack() {
                @Override
                public void onNetFailure() {

                }

                @Override
                public void onSuccess(String result, Gson gson) {

                }

                @Override
                public void onError(String result, String errorMessage, int code) {

                }
            });
        }
    }

    /**
     * Posts the entry id to the favorite endpoint when logged in, otherwise opens the login
     * screen; only success shows a toast.
     */
    private void collect() {
        if (BaseApplication.isLogin() == false) {
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            JSONRequest jsonRequest = new JSONRequest(mContext);
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            jsonRequest.post(TotalURLs.HOST + "/web/tour/favorite", map, new JSONRequest.NetCallBack() {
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
    }

    /**
     * Posts the entry id to the favorite cancel endpoint when logged in, otherwise opens the login
     * screen. No callback gives any feedback.
     */
    private void cancelCollect() {
        if (BaseApplication.isLogin() == false) {
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            JSONRequest jsonRequest = new JSONRequest(mContext);
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            jsonRequest.post(TotalURLs.HOST + "/web/tour/favorite/cancel", map, new JSONRequest.NetCallBack() {
                @Override
                public void onNetFailure() {

                }

                @Override
                public void onSuccess(String result, Gson gson) {

                }

                @Override
                public void onError(String result, String errorMessage, int code) {

                }
            });
        }
    }

}
