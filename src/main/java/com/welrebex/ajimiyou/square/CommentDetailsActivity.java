/*
 * Shows one top-level comment as a header above a pageable list of its replies, either for a
 * circle post comment (type 2) or for a game comment (types 1 and 3). initData reads the type and
 * the parcelled comment from the launching intent and calls the matching head overload. That
 * overload fills three inflated header views, wraps the reply adapter in a header wrapper and then
 * a load-more wrapper, and requests page 1. refreshGameComment and refreshPostComment append each
 * response to gameComment or postComment, and they share the page, isLoading, isRequesting and
 * orderType fields with the load-more listener. The sort label and any return from another
 * activity both reset paging to page 1, clear the list and fetch again.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.details.CommentGameSecondAdapter;
import com.welrebex.ajimiyou.modle.GameCommentList;
import com.welrebex.ajimiyou.modle.GameSecondComment;
import com.welrebex.ajimiyou.modle.PostCommentSecond;
import com.welrebex.ajimiyou.modle.PostingsDetailsComment;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.uitls.UIUtils;
import com.welrebex.ajimiyou.widget.RoundImageView;
import com.google.gson.Gson;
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

public class CommentDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private RecyclerView recyclerView;
    private String nickName;
    /**
     * Set by the header image's bitmap callback when the image, scaled to nearly the screen width,
     * would be taller than the screen. The image click then passes the URL as "url" instead of
     * "img". Both head overloads write this one field.
     */
    boolean isLong;
    /**
     * Read from the intent extra in initData. It stays 0 when the extra is absent, and then no
     * header or adapter is built.
     */
    private int type =0;//1.游戏排行 2.圈子排行 3.游戏排行点击进入
    /**
     * Replies of a circle post comment, filled only for type 2. The adapter built in the post head
     * overload holds this list, so it is cleared and appended in place rather than replaced.
     */
    private List<PostCommentSecond.DataBean> postComment = new ArrayList<>();
    /**
     * Replies of a game comment for types 1 and 3. For type 3 it starts with the caller's own
     * reply at index 0. CommentGameSecondAdapter holds this list, so it is changed in place.
     */
    private List<GameSecondComment.DataBean> gameComment=new ArrayList<>();
    /**
     * Outermost adapter set on the RecyclerView. The refresh callbacks call notifyDataSetChanged
     * on it after appending.
     */
    private LoadMoreWrapper postLoadMore;
    /**
     * Shared by both reply lists. It starts at 1 and is reset to 1 by the sort label and by
     * onActivityResult.
     */
    private int page=1;
    /**
     * Lets the duplicate removal in refreshGameComment run only on the first successful response;
     * nothing sets it back to true.
     */
    private boolean isFirst=true;
    /**
     * Own reply passed in for type 3. For the other types it is null, which skips the duplicate
     * removal.
     */
    private GameSecondComment.DataBean scomment;
    /**
     * Id of the top-level comment whose replies are listed. It goes into the request URLs and is
     * passed to the editor.
     */
    private long id;
    private String gameId;
    /**
     * Author of the game comment. It is set only in the game head overload and sent as "userId"
     * when replying from tv_comment.
     */
    private Long userId;
    /**
     * True once a page after the first comes back null or empty, meaning there are no more
     * replies. It stops page from advancing and turns further load-more calls into the end toast.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    /**
     * Sent as the orderType query parameter. It is 0 or 1 and is toggled by the sort label.
     */
    private int orderType=0;

    @Override
    public void setContentView() {
        // Makes the window fill the screen in both directions before the layout is set.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.activity_comment_details);
        mContext = this;

    }
    @Override
    public void initView() {

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("评论回复");
        TextView tv_comment= findViewById(R.id.tv_comment);
        TextView tv_publish = findViewById(R.id.tv_publish);
        tv_publish.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_comment_details);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }
    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
         type = intent.getIntExtra("type", 0);
        if (2==type){//圈子排行
            PostingsDetailsComment.DataBean postDetails = intent.getParcelableExtra("postDetails");
            head(postDetails);

        }else if (1==type){//游戏排行
            // This local shadows the gameComment list field. Only its id is kept, in the id field,
            // for later requests and replies.
            GameCommentList.DataBean gameComment = intent.getParcelableExtra("gameComment");
            gameId = intent.getStringExtra("gameId");
            id = gameComment.getId();
            head(gameComment,gameId);
        }else if (3==type){//游戏排行点击跳转进入
            gameId = intent.getStringExtra("gameId");
            scomment = intent.getParcelableExtra("scomment");
            GameCommentList.DataBean allComment = intent.getParcelableExtra("gameComment");
            // The parent comment is required for type 3; without it the activity finishes before
            // any list is built.
            if (allComment==null){
                finish();
                return;
            }
            id = allComment.getId();
            //添加自己的评论
            gameComment.add(0,scomment);
            head(allComment,gameId);
        }

    }

    /**
     * Builds the header for a game comment: author, date, like count, like button, text and first
     * image go into headView and ivView, and sortView holds the sort label. The three views are
     * added as headers in that order above CommentGameSecondAdapter. The whole is wrapped in a
     * LoadMoreWrapper, and page 1 is requested before the adapter is attached.
     */
    private void head(final GameCommentList.DataBean dataBean, final String gameId) {
        View headView = LinearLayout.inflate(mContext, R.layout.item_head_comment_details, null);
        View ivView = LinearLayout.inflate(mContext, R.layout.item_postings_details_iv, null);
        View sortView = LinearLayout.inflate(mContext, R.layout.item_head_comment_details_2, null);

        RoundImageView iv_head = headView.findViewById(R.id.iv_head);
        TextView tv_nickname = headView.findViewById(R.id.tv_nickname);
        TextView tv_time = headView.findViewById(R.id.tv_time);
        final TextView tv_sort = sortView.findViewById(R.id.tv_sort);
        tv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting from page 1 with an empty list keeps pages of the old order from
                // mixing with the new one. Clearing isLoading lets paging continue after an
                // earlier end.
                gameComment.clear();
                page = 1;
                isLoading = false;
                // The label alternates. While it contains "热度", a click sets orderType 0 and shows
                // "按时间"; otherwise it sets orderType 1 and shows "按热度".
                if (tv_sort.getText().toString().contains("热度")) {
                    orderType = 0;
                    tv_sort.setText("按时间");
                    refreshGameComment(id, gameId);
                } else {
                    orderType = 1;
                    tv_sort.setText("按热度");
                    refreshGameComment(id, gameId);
                }
            }
        });
        final TextView tv_comment_praise_sum = headView.findViewById(R.id.tv_comment_praise_sum);
        //正文内容
        TextView tv_count = headView.findViewById(R.id.tv_count);
        final ImageView iv_comment_praise = headView.findViewById(R.id.iv_comment_praise);
        final ImageView iv_comment = ivView.findViewById(R.id.iv_postings);

        // Without a user, the header views stay unfilled, but the reply list is still built below.
        if (dataBean.getUser()!=null) {

            GlideUtils.setImg_Circle(mContext, dataBean.getUser().getAvatar(),
                    R.mipmap.error_head,iv_head);
            nickName = dataBean.getUser().getNickname();
            userId = dataBean.getUser().getId();
            tv_nickname.setText(dataBean.getUser().getNickname());

            Date date = new Date(dataBean.getTime());
            // Only month and day are shown, so a time in mid-March renders as "03-15". The pattern
            // uses the device's default locale and time zone.
            String time = new SimpleDateFormat("MM-dd").format(date);
            double praise_sum = Double.valueOf(dataBean.getFavourCount());
            // Counts above 10000 are shown in units of ten thousand with one decimal: 12345 gives
            // 1.2345 and displays "1.2w". Exactly 10000 is not above the limit and displays
            // "10000".
            if (praise_sum >10000){
                DecimalFormat decimalFormat=new DecimalFormat("#.0");
                tv_comment_praise_sum.setText(decimalFormat.format(praise_sum/10000)+"w");
            }else {
                // Below the limit the value is cast back to int, which drops the ".0" a double
                // would print.
                int i = (int) praise_sum;
                tv_comment_praise_sum.setText(i + "");
            }
            tv_time.setText(time);

            if (dataBean.isFavour()) {
                iv_comment_praise.setImageResource(R.mipmap.bt_like);
            }else {
                iv_comment_praise.setImageResource(R.mipmap.bt_like_off);
            }
            iv_comment_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An already liked comment only gets a toast. Otherwise the shown count is the
                    // stored count plus one, formatted as above, and the bean is marked liked so a
                    // second tap reaches the toast branch.
                    if (dataBean.isFavour()){
                        ToastUtil.showToast(mContext, "你已经赞过了");

                    }else{
                        double sum = Double.valueOf(dataBean.getFavourCount())+1;
                        if (sum > 10000) {
                            DecimalFormat decimalFormat = new DecimalFormat("#.0");
                            tv_comment_praise_sum.setText(decimalFormat.format(sum / 10000) + "w");
                        } else {
                            int i = (int) sum;
                            tv_comment_praise_sum.setText(i + "");
                        }
                        dataBean.setFavour(true);
                        iv_comment_praise.setImageResource(R.mipmap.bt_like);
                        // The icon and count change before the request is sent. praiseComment only
                        // logs the outcome, so a failed request leaves the new state on screen.
                        praiseComment(dataBean.getId());
                    }


                }
            });
            tv_count.setText(dataBean.getContent());

            // Only the first image is shown. Without images, the image header view is hidden but
            // stays in the header list.
            if (dataBean.getImages()!=null&&dataBean.getImages().size()>0){
                iv_comment.setVisibility(View.VISIBLE);
                //动态设置ImageView的宽高

                Glide.with(mContext).load(dataBean.getImages().get(0).getPicUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Sizing waits for the decoded bitmap because the height is derived from
                        // its aspect ratio.
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        //得到屏幕宽高
                        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                        int screenWidth = wm.getDefaultDisplay().getWidth();
                        int screenHeight = wm.getDefaultDisplay().getHeight();

                        // The long test uses the screen width minus 32dp. If that width is 1000px,
                        // a 1000x3000 bitmap scales to 3000px tall, which is more than a 1920px
                        // screen, so isLong becomes true.
                        if ((screenWidth-UIUtils.dip2px(32))*h / w>screenHeight){
                            isLong = true;
                        }else{
                            isLong=false;
                        }


                        // The view is the screen width minus 66dp wide, with its height scaled by
                        // h/w to keep the aspect. With the 40dp left and 16dp right margins, it
                        // spans the screen width minus 10dp.
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth - UIUtils.dip2px(66), (screenWidth-UIUtils.dip2px(66)) * h / w);

                        linearParams.setMargins(UIUtils.dip2px(40),0, UIUtils.dip2px(16),0);
                        iv_comment.setLayoutParams(linearParams);
                        // The image is then loaded again into the resized view through GlideUtils.
                        GlideUtils.setImg(mContext, dataBean.getImages().get(0).getPicUrl(), iv_comment);
                    }
                });

                // A tap before the bitmap arrives uses whatever isLong holds at that moment, which
                // is false on a fresh screen.
                iv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ViewPagerActivity.class);
                       if (isLong) {
                           intent.putExtra("url", dataBean.getImages().get(0).getPicUrl());
                           mContext.startActivity(intent);
                       }else{
                           intent.putExtra("img", dataBean.getImages().get(0).getPicUrl());
                           mContext.startActivity(intent);
                       }
                    }
                });

            }else{
                iv_comment.setVisibility(View.GONE);
            }

        }
        // Row callbacks open the editor to reply to a particular reply's author. Request code 2
        // leads back to onActivityResult, which reloads the list.
        CommentGameSecondAdapter commentAdapter = new CommentGameSecondAdapter(mContext, R.layout.item_postings_details_comment, gameComment,gameId,id,type, new CommentGameSecondAdapter.Callback() {
            @Override
            public void callback(int position, GameSecondComment.DataBean.SuserBean suserBean) {
                Intent intent = new Intent(mContext, EditCommentActivity.class);
                intent.putExtra("commentType", position);
                intent.putExtra("gameId", gameId);
                intent.putExtra("commentId", id);
                intent.putExtra("replyName", suserBean.getNickname());
                intent.putExtra("userId", suserBean.getId());
                startActivityForResult(intent,2);
            }
        });
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(commentAdapter);
        headerAndFooterWrapper.addHeaderView(headView);
        headerAndFooterWrapper.addHeaderView(ivView);
        headerAndFooterWrapper.addHeaderView(sortView);
        // The load-more wrapper is outermost, so its footer comes after the headers and all reply
        // rows.
        postLoadMore = new LoadMoreWrapper(headerAndFooterWrapper);
        postLoadMore.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Reaching the footer starts a request only when the end is not reached, page 1
                // has already been fetched (page is not 1) and no load-more request is running.
                // The initial page-1 request does not set isRequesting, so while page is still 1
                // this branch does nothing. At the end, the toast appears only if more than three
                // replies are listed.
                if (!isLoading||page==1){
                    if (page!=1&&!isRequesting){
                        isRequesting = true;
                        refreshGameComment(dataBean.getId(), gameId);
                    }
                }else if (gameComment.size()>3){
                    ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                }

            }
        });

        // The first request uses page 1. Its success moves page to 2, which enables load-more.
        refreshGameComment(dataBean.getId(), gameId);
        recyclerView.setAdapter(postLoadMore);
        // The footer layout is set after the adapter is attached.
        postLoadMore.setLoadMoreView(R.layout.item_end);
    }

    /**
     * Fetches one page of 10 replies of the game comment id under gameId, using the current page
     * and orderType, and appends it to gameComment. Each of the three callbacks clears
     * isRequesting, so the next footer bind may request again.
     */
    private void refreshGameComment(long id, String gameId) {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/" + "game/" + gameId +
                "/comment/" + id + "/scomments?pageSize=" + 10 + "&index=" + page + "&orderType=" + orderType,new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                GameSecondComment commentSecond = gson.fromJson(result, GameSecondComment.class);
                // End detection applies only after page 1, so a null or empty first page keeps
                // isLoading false and still advances page. Example: replies 1-10 on page 1 move
                // page to 2; an empty page 2 sets isLoading, page stays 2, and load-more then
                // shows the toast.
                if (page > 1 && commentSecond.getData() == null) {
                        isLoading = true;
                } else if (page > 1 && commentSecond.getData().size() == 0) {
                        isLoading = true;
                }
                // Page is the next 1-based index to request, so it only advances while more data
                // is expected. A restart from page 1 sets isLoading back to false.
                if (!isLoading){
                    page++;
                }
                // Copies into a new list so duplicates can be removed with an iterator before
                // appending.
                List<GameSecondComment.DataBean> dataBeans = new ArrayList<>();
                if (commentSecond.getData() != null) {
                    dataBeans.addAll(commentSecond.getData());
                }
                Iterator<GameSecondComment.DataBean> dataBeanIterator = dataBeans.iterator();
                // For type 3 the own reply was inserted at index 0 before loading. On the first
                // successful response, any server entry with the same id is removed; later pages
                // and reloads skip this check.
                if (scomment!=null) {
                    if (isFirst) {
                        isFirst = false;
                        while (dataBeanIterator.hasNext()) {//防止重复添加自己的评论
                            if (dataBeanIterator.next().getId() == scomment.getId()) {
                                dataBeanIterator.remove();
                            }
                        }
                    }
                }
                // Appends rather than replaces, so callers that restart from page 1 clear the list
                // first.
                gameComment.addAll(dataBeans);
                postLoadMore.notifyDataSetChanged();

            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
                // Errors are only logged. Page and isLoading stay as they were, so the next footer
                // bind asks for the same page again.
                LogUtil.e("errorMessage"+errorMessage+code);

            }
        });
    }

    public void back(View view) {
        finish();
    }
    /**
     * 圈子主贴头标签
     * @param postDetails
     */
    private void head(final PostingsDetailsComment.DataBean postDetails) {
        id = postDetails.getId();
        View headView = LinearLayout.inflate(mContext, R.layout.item_head_comment_details, null);
        View ivView = LinearLayout.inflate(mContext, R.layout.item_postings_details_iv, null);
        View sortView = LinearLayout.inflate(mContext, R.layout.item_head_comment_details_2, null);

        RoundImageView iv_head = headView.findViewById(R.id.iv_head);
        TextView tv_nickname = headView.findViewById(R.id.tv_nickname);
        TextView tv_time = headView.findViewById(R.id.tv_time);
        final TextView tv_comment_praise_sum = headView.findViewById(R.id.tv_comment_praise_sum);
        //正文内容
        TextView tv_count = headView.findViewById(R.id.tv_count);
        final ImageView iv_comment_praise = headView.findViewById(R.id.iv_comment_praise);
        final ImageView iv_comment = ivView.findViewById(R.id.iv_postings);

        final TextView tv_sort = sortView.findViewById(R.id.tv_sort);
        tv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same restart as the game sort: an empty list, page 1 and the end flag cleared,
                // then a fetch in the new order.
                postComment.clear();
                page = 1;
                isLoading = false;
                if (tv_sort.getText().toString().contains("热度")) {
                    orderType = 0;
                    tv_sort.setText("按时间");
                    refreshPostComment(id);
                } else {
                    orderType = 1;
                    tv_sort.setText("按热度");
                    refreshPostComment(id);
                }
            }
        });
        if (postDetails.getUser()!=null) {
            GlideUtils.setImg_Circle(mContext, postDetails.getUser().getAvatar(),
                    R.mipmap.error_head,iv_head);
            nickName = postDetails.getUser().getNickname();

            tv_nickname.setText(postDetails.getUser().getNickname());
            Date date = new Date(postDetails.getTime());
            String time = new SimpleDateFormat("MM-dd").format(date);
            double praise_sum = Double.valueOf(postDetails.getFavourCount());
            if (praise_sum >10000){
                DecimalFormat decimalFormat=new DecimalFormat("#.0");
                tv_comment_praise_sum.setText(decimalFormat.format(praise_sum/10000)+"w");
            }else {
                int i = (int) praise_sum;
                tv_comment_praise_sum.setText(i + "");
            }
            tv_time.setText(time);
            // Favour is an int here, and only the value 1 shows the liked icon.
            if (1 == postDetails.getFavour()) {
                iv_comment_praise.setImageResource(R.mipmap.bt_like);
            }else {
                iv_comment_praise.setImageResource(R.mipmap.bt_like_off);
            }
            iv_comment_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only favour 0 counts as not yet liked; any other value, not only 1, shows
                    // the toast.
                    if (postDetails.getFavour()==0){
                        double sum = Double.valueOf(postDetails.getFavourCount())+1;
                        if (sum >10000){
                            DecimalFormat decimalFormat=new DecimalFormat("#.0");
                            tv_comment_praise_sum.setText(decimalFormat.format(sum/10000)+"w");
                        }else {
                            int i = (int) sum;
                            tv_comment_praise_sum.setText(i + "");
                        }
                        postDetails.setFavour(1);
                        iv_comment_praise.setImageResource(R.mipmap.bt_like);
                        praiseComment(postDetails.getId());
                    }else {
                        ToastUtil.showToast(mContext, "你已经赞过了");
                    }

                }
            });
            tv_count.setText(postDetails.getContent());

            // Same sizing and viewer logic as the game header, reading the URL from getPictures
            // instead of getImages.
            if (postDetails.getPictures()!=null&&postDetails.getPictures().size()>0){
                iv_comment.setVisibility(View.VISIBLE);
                //动态设置ImageView的宽高

                Glide.with(mContext).load(postDetails.getPictures().get(0).getPicUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        //得到屏幕宽高
                        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                        int screenWidth = wm.getDefaultDisplay().getWidth();
                        int screenHeight = wm.getDefaultDisplay().getHeight();

                        if ((screenWidth-UIUtils.dip2px(32))*h / w>screenHeight){
                            isLong = true;
                        }else{
                            isLong=false;
                        }


                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth - UIUtils.dip2px(66), (screenWidth-UIUtils.dip2px(66)) * h / w);

                        linearParams.setMargins(UIUtils.dip2px(40),0, UIUtils.dip2px(16),0);
                        iv_comment.setLayoutParams(linearParams);
                        GlideUtils.setImg(mContext, postDetails.getPictures().get(0).getPicUrl(), iv_comment);
                    }
                });

                iv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ViewPagerActivity.class);
                       if (isLong) {
                           intent.putExtra("url", postDetails.getPictures().get(0).getPicUrl());
                           mContext.startActivity(intent);
                       }else{
                           intent.putExtra("img", postDetails.getPictures().get(0).getPicUrl());
                           mContext.startActivity(intent);
                       }
                    }
                });

            }else{
                iv_comment.setVisibility(View.GONE);
            }

        }
        // Replying to a reply passes that reply's author and its commentId, as "id", to the
        // editor. No gameId is involved.
        CommentSecondAdapter commentAdapter = new CommentSecondAdapter(mContext, R.layout.item_postings_details_comment, postComment, new CommentSecondAdapter.Callback() {
            @Override
            public void callback(int position, PostCommentSecond.DataBean dataBean) {
                Intent intent = new Intent(mContext, EditCommentActivity.class);
                intent.putExtra("commentType", position);
                intent.putExtra("replyName", dataBean.getUser().getNickname());
                intent.putExtra("userId", dataBean.getUser().getId());
                intent.putExtra("id", dataBean.getCommentId());
                startActivityForResult(intent,2);
            }
        });
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(commentAdapter);
        headerAndFooterWrapper.addHeaderView(headView);
        headerAndFooterWrapper.addHeaderView(ivView);
        headerAndFooterWrapper.addHeaderView(sortView);
        postLoadMore = new LoadMoreWrapper(headerAndFooterWrapper);
        postLoadMore.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {//加载更多
                // Same gate as the game list: a fetch happens only past page 1, before the end,
                // and with no request running. At the end, a toast appears when more than three
                // replies are listed.
                if (!isLoading||page==1){
                    if (page!=1&&!isRequesting){
                        isRequesting = true;
                        refreshPostComment(postDetails.getId());
                    }
                }else if (postComment.size()>3){
                    ToastUtil.showToast(mContext, "到底了,别扯了哦~");

                }


            }
        });
        refreshPostComment(postDetails.getId());
        recyclerView.setAdapter(postLoadMore);
        postLoadMore.setLoadMoreView(R.layout.item_end);
    }


    /**
     * Only defers to the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches one page of 10 second-level replies for the circle comment id through
     * commentDoubles. It handles page, isLoading and isRequesting as refreshGameComment does, but
     * without duplicate removal.
     */
    private void refreshPostComment(long id) {

        JSONRequest jsonRequest = new JSONRequest(mContext);
        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/"+"commentDoubles?pageSize="+10+"&index="+page
                +"&commentId="+id+"&orderType="+orderType,new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                PostCommentSecond commentSecond = gson.fromJson(result, PostCommentSecond.class);
                // A null or empty page after the first marks the end and keeps page where it is.
                if (page>1&&commentSecond.getData()==null){
                    isLoading=true;
                }
                else if(page>1&&commentSecond.getData().size()==0){
                    isLoading=true;
                }
                if (!isLoading) {
                    page++;
                }
                if (commentSecond.getData()!=null) {
                    // Appended to the list the adapter holds; a restart clears it first.
                    postComment.addAll(commentSecond.getData());
                }
                postLoadMore.notifyDataSetChanged();

            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                // Failures only clear isRequesting, so the same page is requested on the next
                // footer bind.
                isRequesting = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_comment://评论
                Intent intent = new Intent(mContext, EditCommentActivity.class);
                // Game types reply to the top-level comment with commentType 2, the gameId, the
                // comment id, the author's name and the author's id. Type 2 sends the post comment
                // id as "id" with commentType 4 and no userId. For type 0 the editor opens with
                // none of these extras.
                if (type == 1||type==3) {//游戏排行
                    intent.putExtra("commentType", 2);
                    intent.putExtra("gameId", gameId);
                    intent.putExtra("commentId", id);
                    intent.putExtra("gameId", gameId);
                    intent.putExtra("replyName", nickName);
                    intent.putExtra("userId",userId);
                }else if (type==2){//圈子排行
                    intent.putExtra("id", id);
                    intent.putExtra("commentType",4);
                    intent.putExtra("replyName", nickName);
                }
                // Uses request code 2, like the row callbacks, so a return from the editor reloads
                // the list.
                startActivityForResult(intent,2);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
    /**
     * Posts {"commentId": id} as JSON to firstCommentFavour. Both head overloads call this after
     * updating the icon and count, and the callbacks at most log, so the screen is never changed
     * back.
     */
    private void praiseComment(long id) {
        Map<String, Object> map = new HashMap<>();
        map.put("commentId", id);
        LogUtil.e(new Gson().toJson(map));
        JSONRequest jsonRequest = new JSONRequest(mContext);
        jsonRequest.postJSON(TotalURLs.HOST + "/app/" + "firstCommentFavour", new Gson().toJson(map), new JSONRequest.NetCallBack() {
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every returning activity, whatever the request and result codes. It restarts
        // paging at page 1 and reloads the list that matches type. Types 1 and 3 both reload
        // gameComment, and type 3 does not insert scomment again.
        page=1;
        isLoading=false;
        if (2==type){//圈子排行
           postComment.clear();
            refreshPostComment(id);
        }else if (1==type){//游戏排行
            gameComment.clear();
            refreshGameComment(id, gameId);
        }else if (3==type){//游戏排行点击跳转进入
            gameComment.clear();
            refreshGameComment( id, gameId);
        }

    }
}
