/*
 * Shows one top-level game comment with its replies in a list, and lets the user like it, reply to
 * it and attach images. initData reads the comment and the game id from the launching intent, and
 * head builds two header views (the comment body, then its first image) ahead of the reply
 * adapter. It wraps them in a load-more footer and sends the first page request.
 * refreshGameComment appends each page to the shared gameComment list, and the page, isLoading and
 * isRequesting fields together decide whether a footer bind asks for more. Reply taps and image
 * picks leave through startActivityForResult, and picked image paths go back to the comment dialog
 * opened from the bottom bar.
 */
package com.welrebex.ajimiyou.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.welrebex.ajimiyou.modle.GameCommentList;
import com.welrebex.ajimiyou.modle.GameSecondComment;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.square.EditCommentActivity;
import com.welrebex.ajimiyou.square.ViewPagerActivity;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.uitls.UIUtils;
import com.welrebex.ajimiyou.widget.RoundImageView;
import com.google.gson.Gson;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameCommentDetailsActiivty extends BaseActivity {
    private RecyclerView rv_comment_details;
    /**
     * Request codes for onActivityResult. Both codes are handled the same way there, and chooseImg
     * only sends PHOTO_REQUEST_GALLERY.
     */
    private static final int PHOTO_REQUEST_CAMERA = 0;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 1;// 相册
    private String gameId;
    /**
     * Id of the top-level comment, taken from the intent's bean. It is passed to the adapter and
     * to the reply editor as "commentId".
     */
    private long id;
    /**
     * Reply list shared by reference with the adapter. refreshGameComment appends to it, and
     * notifying the outer wrapper shows the new rows.
     */
    private List<GameSecondComment.DataBean> gameComment = new ArrayList<>();
    private Context mContext;
    /**
     * Next 1-based page index to request. It also acts as a marker: while it is still 1, the first
     * response has not arrived, and the load-more listener asks for nothing.
     */
    private int page = 1;
    /**
     * Set once a later page comes back null or empty. From then on page stops advancing and a
     * footer bind only shows the end toast.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    /**
     * When non-null, the reply with this id is dropped from the first response that arrives.
     */
    private GameSecondComment.DataBean scomment;
    /**
     * Makes the scomment filter run on the first response only.
     */
    private boolean isFirst = true;
    private LoadMoreWrapper postLoadMore;
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * A new instance is created on each bottom-bar tap, and picked image paths are sent to the
     * latest one.
     */
    private CommentDialogFragment commentDialogFragment;
    private String nickName;
    private Long userId;
    /**
     * Set when the header image loads. It chooses the extra key "url" or "img" for the picture
     * viewer.
     */
    boolean isLong;

    @Override
    public void setContentView() {
        // Sizes the window to fill the screen before the layout is inflated into it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.activity_game_comment_details);
    }

    @Override
    public void initView() {
        rv_comment_details = findViewById(R.id.rv_comment_details);
        rv_comment_details.setLayoutManager(new LinearLayoutManager(this));
        RelativeLayout rl_bottom = findViewById(R.id.rl_bottom);
        rl_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap builds a fresh dialog; onActivityResult later hands the picked images
                // to it.
                commentDialogFragment=new CommentDialogFragment(GameCommentDetailsActiivty.this);
               commentDialogFragment .show(getSupportFragmentManager(), "CommentDialogFragment");

            }
        });
    }

    public void back(View view) {
        finish();
    }

    public void share(View view) {

    }

    @Override
    public void initData() {
        mContext = this;
        Intent intent = getIntent();
        // The intent must carry a "gameComment" parcelable, since the bean is dereferenced on the
        // next line.
        GameCommentList.DataBean dataBean = intent.getParcelableExtra("gameComment");
        gameId = intent.getStringExtra("gameId");
        id = dataBean.getId();
        head(dataBean, gameId);

    }

    private void head(GameCommentList.DataBean dataBean, String gameId) {
        //评论的头部
        final View view = LinearLayout.inflate(mContext, R.layout.item_head_comment_details, null);
        final View imageHead = LinearLayout.inflate(mContext, R.layout.item_postings_details_iv, null);
        //评论的头像
        final RoundImageView iv_head = view.findViewById(R.id.iv_head);
        //评论的昵称
        final TextView tv_nickname = view.findViewById(R.id.tv_nickname);
        //评论时间
        final TextView tv_time = view.findViewById(R.id.tv_time);
        //点赞数
        final TextView tv_comment_praise_sum = view.findViewById(R.id.tv_comment_praise_sum);
        //评论内容
        TextView tv_count = view.findViewById(R.id.tv_count);
        //点赞小手
        ImageView iv_comment_praise = view.findViewById(R.id.iv_comment_praise);
        ImageView iv_comment = imageHead.findViewById(R.id.iv_postings);


        // When the comment has no user, the header views stay unfilled, but the adapter and the
        // first request below are still set up.
        if (dataBean.getUser() != null) {
            GlideUtils.setImg_Circle(mContext, dataBean.getUser().
                    getAvatar(), R.mipmap.error_head, iv_head);
            nickName = dataBean.getUser().getNickname();
            userId = dataBean.getId();
            tv_nickname.setText(dataBean.getUser().getNickname());
            Date date = new Date(dataBean.getTime());
            // HH is the 24-hour field, so 14:05 shows as 14:05.
            SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm");
            String time = dateformat.format(date);
            double praise_sum = Double.valueOf(dataBean.getFavourCount());
            // Counts above 10000 are shown in units of ten thousand with one decimal. For example,
            // 15000 becomes 1.5 → "1.5w", while exactly 10000 fails the test and shows "10000".
            if (praise_sum > 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                tv_comment_praise_sum.setText(df.format(praise_sum / 10000) + "w");
            } else {
                int p = (int) praise_sum;
                tv_comment_praise_sum.setText(p + "");
            }

            tv_time.setText(time);
            if (dataBean.isFavour()) {
                iv_comment_praise.setImageResource(R.mipmap.icon_game_praise);
            } else {
                iv_comment_praise.setImageResource(R.mipmap.icon_game_praise_no);
            }
            iv_comment_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A first tap shows the stored count plus one and marks the bean favoured, so
                    // a second tap only toasts. The like request is sent without waiting, and its
                    // failures are only logged, so the view is not reverted.
                    if (dataBean.isFavour()) {
                        ToastUtil.showToast(mContext, "你已经赞过了");
                    } else {
                        double praise_sum = Double.valueOf(dataBean.getFavourCount()) + 1;
                        if (praise_sum > 10000) {
                            DecimalFormat df = new DecimalFormat("#.0");
                            tv_comment_praise_sum.setText(df.format(praise_sum / 10000) + "w");
                        } else {
                            int p = (int) praise_sum;
                            tv_comment_praise_sum.setText(p + "");
                        }

                        dataBean.setFavour(true);

                        iv_comment_praise.setImageResource(R.mipmap.icon_game_praise);
                        //点赞
                        praiseComment(dataBean.getId());
                    }
                }
            });

            tv_count.setText(dataBean.getContent());


            if (dataBean.getImages() != null && dataBean.getImages().size() > 0) {
                iv_comment.setVisibility(View.VISIBLE);
                //获取指定url的图片
                Glide.with(mContext).load(dataBean.getImages().get(0).getPicUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                        int ws = wm.getDefaultDisplay().getWidth();
                        int hs = wm.getDefaultDisplay().getHeight();
                        // Height the image would need at screen width minus dip2px(32). For
                        // example, a 1080-wide screen with 96 px taken off leaves 984; a 500×2000
                        // image gives 984·2000/500 = 3936, which is more than a 1920 screen
                        // height, so isLong becomes true.
                        int imageHeight = ((ws - UIUtils.dip2px(32)) * height) / width;
                        if (imageHeight > hs) {
                            isLong = true;
                        } else {
                            isLong = false;
                        }
                        // The view keeps the image's aspect ratio at screen width minus
                        // dip2px(66). For example, 1080 − 198 = 882 wide, so a 500×2000 image gets
                        // 882·2000/500 = 3528 px of height.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ws - UIUtils.dip2px(66), (ws - UIUtils.dip2px(66)) * height / width);
                        params.setMargins(UIUtils.dip2px(20),0, UIUtils.dip2px(20),UIUtils.dip2px(20));
                        iv_comment.setLayoutParams(params);
                        GlideUtils.setImg(mContext, dataBean.getImages().get(0).getPicUrl(), iv_comment);
                    }
                });

                iv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //展示详情图片
                        Intent intent = new Intent(mContext, ViewPagerActivity.class);
                        // isLong stays false until the bitmap has arrived, so a tap before then
                        // sends "img".
                        if (isLong) {
                            intent.putExtra("url", dataBean.getImages().get(0).getPicUrl());
                            mContext.startActivity(intent);
                        } else {
                            intent.putExtra("img", dataBean.getImages().get(0).getPicUrl());
                            mContext.startActivity(intent);
                        }

                    }
                });

            } else {
                iv_comment.setVisibility(View.GONE);
            }

        }

        // The adapter's callback opens the reply editor with the type, game id, parent comment id,
        // and the replied user's nickname and id, under request code 2.
        final GameSecondCommentAdapter commentAdapter = new GameSecondCommentAdapter(mContext, R.layout.item_game_comment_details, gameComment, gameId, id, new GameSecondCommentAdapter.Callback() {
            @Override
            public void callback(int type, GameSecondComment.DataBean.SuserBean suser) {
                Intent intent = new Intent(mContext, EditCommentActivity.class);
                intent.putExtra("commentType", type);
                intent.putExtra("gameId", gameId);
                intent.putExtra("commentId", id);
                intent.putExtra("replyName", suser.getNickname());
                intent.putExtra("userId", suser.getId());
                startActivityForResult(intent, 2);
            }
        });
        // Headers are shown in the order they are added: comment body first, then its image, then
        // the replies.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(commentAdapter);
        headerAndFooterWrapper.addHeaderView(view);
        headerAndFooterWrapper.addHeaderView(imageHead);
        // The load-more wrapper sits outside the header wrapper, so its footer comes after the
        // headers and all replies.
        postLoadMore = new LoadMoreWrapper(headerAndFooterWrapper);
        postLoadMore.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once the end is reached, a footer bind only toasts, and only when more than
                // three replies are listed.
                if (isLoading && page != 1) {
                    if (gameComment.size() > 3) {
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                    }

                } else {
                    // The page != 1 check stops a footer bind from repeating the first request,
                    // which is sent directly below. isRequesting stops a second bind while a later
                    // page is still on its way.
                    if (page != 1 && !isRequesting) {
                        isRequesting = true;
                        refreshGameComment(dataBean.getId(), gameId);
                    }
                }
            }
        });
        //页面第一次进入的加载数据
        refreshGameComment(dataBean.getId(), gameId);
        rv_comment_details.setAdapter(postLoadMore);
        // Layout shown as the load-more footer row.
        postLoadMore.setLoadMoreView(R.layout.item_end);
    }

    private void refreshGameComment(long id, String gameId) {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        // Fetches ten replies per page. For example, gameId "g1", id 42 and page 2 give HOST +
        // "/app/game/g1/comment/42/scomments?pageSize=10&index=2".
        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/game/" + gameId + "/comment/" + id + "/scomments?pageSize=10&index=" + page, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                // Every outcome clears isRequesting, so the next footer bind can try again.
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                GameSecondComment commentSecond = gson.fromJson(result, GameSecondComment.class);
                // End detection applies only after page 1, so an empty first page still moves page
                // to 2.
                if (page > 1 && commentSecond.getData() == null) {
                    isLoading = true;
                } else if (page > 1 && commentSecond.getData().size() == 0) {
                    isLoading = true;
                }
                // For example, page 2 returning 10 replies moves page to 3. If page 3 then comes
                // back empty, isLoading becomes true and page stays 3.
                if (!isLoading) {
                    page++;
                }


                List<GameSecondComment.DataBean> dataBeans = new ArrayList<>();
                if (commentSecond.getData() != null) {
                    dataBeans.addAll(commentSecond.getData());
                }
                Iterator<GameSecondComment.DataBean> iterator = dataBeans.iterator();
                // Filtering works on a copy of the response, so gameComment only ever receives
                // rows that passed it.
                if (scomment != null && isFirst) {
                    isFirst = false;
                    while (iterator.hasNext()) {
                        if (iterator.next().getId() == scomment.getId()) {
                            iterator.remove();
                        }
                    }
                }

                gameComment.addAll(dataBeans);
                // The outermost wrapper is notified so that the header and footer positions are
                // counted.
                postLoadMore.notifyDataSetChanged();
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
                LogUtil.e("errorMessage" + errorMessage + code);
            }
        });
    }

    //点击返回键,关闭页面,弹出关闭的动画
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through finish, so it gets the same exit animation
        // as the back button.
        boolean isconsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            isconsumed = true;
        } else {
            isconsumed = super.onKeyDown(keyCode, event);
        }
        return isconsumed;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish to replace the exit transition: no enter animation, and this
        // screen slides out toward the bottom.
        overridePendingTransition(0, R.anim.slide_out_from_bottom);
    }

    /**
     * 一级评论点赞
     */
    private void praiseComment(long commentId) {
        // Serialised as a JSON body of the form {"commentId": id}.
        final Map map = new HashMap<>();
        map.put("commentId", commentId);
        LogUtil.e(new Gson().toJson(map));
        final JSONRequest jsonRequest = new JSONRequest(mContext);
        jsonRequest.postJSON(TotalURLs.HOST + "/app/firstCommentFavour", new Gson().toJson(map), new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                LogUtil.e("评论:" + result);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e("评论:" + result + errorMessage + code);
            }
        });
    }

    /**
     * Opens the image picker under PHOTO_REQUEST_GALLERY; the result comes back in
     * onActivityResult.
     */
    public void chooseImg() {
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);  // 打开相册
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases read the picker's "extra_result_items" list and pass the paths to the comment
        // dialog. That dialog exists only after the bottom bar has been tapped.
        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
                if (data != null) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    for (int i = 0; i < images.size(); i++) {
                        paths.clear();
                        paths.add(images.get(i).path);

                    }
                    commentDialogFragment.setCommentImg(paths);
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null && requestCode == PHOTO_REQUEST_GALLERY) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    for (int i = 0; i < images.size(); i++) {
                        paths.clear();
                        paths.add(images.get(i).path);
                    }
                    commentDialogFragment.setCommentImg(paths);
                }
                break;
        }
    }
}
