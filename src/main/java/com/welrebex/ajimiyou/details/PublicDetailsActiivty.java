/*
 * Shows one game's detail page: a cover header, three header views and a paged comment list, with
 * bottom-bar actions to like, favorite, comment, play and share. The game comes from the launching
 * intent, either as a full "data" parcelable or as a bare "id". A details request then fills in
 * the favorite and like flags and the play settings. The fields id, state, onlineUrl, name,
 * isHide, isCollect and isPraise are shared by the click handler and the callbacks, while page,
 * isLoading, isRequesting and dataList drive comment paging. initView must run before initData,
 * because head() uses views found there, and initData creates jsonRequest before anything requests
 * comments.
 */
package com.welrebex.ajimiyou.details;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.base.BaseApplication;
import com.welrebex.ajimiyou.main.CommunalWebActivity;
import com.welrebex.ajimiyou.main.TitleGameActivity;
import com.welrebex.ajimiyou.mine.LoginActivity;
import com.welrebex.ajimiyou.modle.GameCommentList;
import com.welrebex.ajimiyou.modle.GameDetails;
import com.welrebex.ajimiyou.modle.HomeData;
import com.welrebex.ajimiyou.modle.ShareBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.square.EditCommentActivity;
import com.welrebex.ajimiyou.square.TopicDetailsActivity;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.PermissionUtils;
import com.welrebex.ajimiyou.uitls.ShareBitmap;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.uitls.UIUtils;
import com.welrebex.ajimiyou.widget.RoundImageView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that registers itself as the click listener for every action view and for the clickable
 * views inside the inflated headers; onClick tells them apart by view id.
 */
public class PublicDetailsActiivty extends BaseActivity implements View.OnClickListener {
    private RoundImageView iv_piv_detail;
    private ImageView iv_back;
    private ImageView iv_back_2;
    private ImageView iv_share;
    private ImageView iv_share_2;
    private ImageView iv_comment;
    private ImageView iv_play;
    private ShineButton iv_praise;
    private ImageView iv_collect;
    private TextView tv_praisesum;
    private RelativeLayout rl_title;
    private RelativeLayout rl_title_2;
    private RelativeLayout rl_bottom;
    private RelativeLayout rl_top;
    private RecyclerView rv_detail;
    private TextView tv_title;
    private View item_detail_head_1;
    private View item_detail_head_2;
    private View item_detail_head_3;


    /**
     * Game id used in every request path; it starts as the intent's value and is overwritten by
     * the id returned from the details request.
     */
    private String id;
    /**
     * Game availability code read from the intent or the details response: 0 or 3 lets the play
     * button open the game, 2 and 1 only show a toast.
     */
    private int state;
    /**
     * Base play URL; the play click appends token, shareUid and gameId to it as query parameters.
     */
    private String onlineUrl;
    private String name;
    /**
     * When true, play opens CommunalWebActivity; otherwise it opens TitleGameActivity with the
     * game name as title.
     */
    private boolean isHide;
    /**
     * Local favorite flag; it is flipped on click before the server call, so the icon changes at
     * once.
     */
    private boolean isCollect;
    /**
     * Local like flag; once true, further like clicks only show a toast.
     */
    private boolean isPraise;
    /**
     * Set when a comment page after the first comes back null or empty; from then on load-more
     * requests stop until a refresh resets it.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    /**
     * Like count as a whole number, incremented locally when the user likes and then shown without
     * the "w" shortening.
     */
    private int praiseInt;
    private Context mContext;
    /**
     * Start time of the current stay period in milliseconds; onPause reports the time elapsed
     * since it and then restarts it.
     */
    private long launch;

    private SwipeRefreshLayout srl_refresh;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Index of the next comment page to request, starting at 1; it only advances after a response
     * that did not mark the end of the list.
     */
    int page = 1;
    /**
     * Comment rows shared by reference with the comment adapter, so appending here and notifying
     * the wrapper updates the list.
     */
    private List<GameCommentList.DataBean> dataList = new ArrayList<>();


    private JSONRequest jsonRequest;
    /**
     * Share content fetched from the server each time a platform on the share board is tapped; the
     * background share threads read it.
     */
    private ShareBean shareBean;

    /**
     * Name of the page that opened this screen, read from the intent and sent only as an analytics
     * property.
     */
    private String Forward_page;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_details); //绘制UI
        // mContext is set here, so every later step that uses it relies on this running first.
        mContext = this;
    }

    @Override
    public void initView() {

        iv_piv_detail = findViewById(R.id.iv_piv_detail);
        iv_back = findViewById(R.id.iv_back);
        iv_back_2 = findViewById(R.id.iv_back_2);
        iv_share = findViewById(R.id.iv_share);
        iv_share_2 = findViewById(R.id.iv_share_2);
        iv_comment = findViewById(R.id.iv_comment);
        iv_play = findViewById(R.id.iv_play);
        iv_praise = findViewById(R.id.iv_praise);
        iv_collect = findViewById(R.id.iv_collect);
        rl_title = findViewById(R.id.rl_title);
        rl_title_2 = findViewById(R.id.rl_title_2);
        rl_bottom = findViewById(R.id.rl_bottom);
        rl_top = findViewById(R.id.rl_top);
        tv_title = findViewById(R.id.tv_title);
        rv_detail = findViewById(R.id.rv_detail);
        // The scroll listener casts the layout manager to LinearLayoutManager, so this must stay a
        // LinearLayoutManager.
        rv_detail.setLayoutManager(new LinearLayoutManager(mContext));
        srl_refresh = findViewById(R.id.srl_refresh);
        iv_share.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_back_2.setOnClickListener(this);
        iv_share_2.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_praise.setOnClickListener(this);

        // Pull-to-refresh resets paging to page 1, clears the end flag and empties the list before
        // reloading, so old rows disappear before the new first page arrives.
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                isLoading = false;
                dataList.clear();
                if (loadMoreWrapper != null)
                    loadMoreWrapper.notifyDataSetChanged();
                refreshData();

            }
        });
        // Switches between the two title bars and fades rl_top while the first list item, the
        // cover header, is still on screen.
        rv_detail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running alpha for rl_top; each drag step moves it by dy/600.
            float alph = 1f;//透明度
            // Scroll distance summed only while the first item is visible, in pixels.
            int length = 0;
            // Holds the RecyclerView scroll state from onScrollStateChanged, not the game's state
            // field, which it shadows inside this listener.
            private int state;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager m = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = m.findFirstVisibleItemPosition();
                if (firstVisibleItem == 0) {

                    float y = dy;
                    length += dy;
                    // The second title bar shows once the summed scroll passes 200dp; for example,
                    // on a 3x screen that is 600px, so scrolling 620px hides rl_title and shows
                    // rl_title_2.
                    if (length > UIUtils.dip2px(200)) {
                        rl_title.setVisibility(View.GONE);
                        rl_title_2.setVisibility(View.VISIBLE);
                    } else {
                        rl_title.setVisibility(View.VISIBLE);
                        rl_title_2.setVisibility(View.GONE);
                    }
                    // State 1 is RecyclerView's dragging state; small upward drag steps after the
                    // first 50px lower the alpha, so a dy of 30 reduces it by 0.05.
                    if (state == 1 && dy < 50 && dy > 0 && length > 50) {
                        alph = alph - (y / 600);
                        rl_top.setAlpha(alph);
                        LogUtil.e(y / 500 + "上滑透明度" + rl_top.getAlpha());
                    } else if (state == 1 && dy > -50 && dy < 0) {
                        alph = alph - (y / 600);
                        rl_top.setAlpha(alph);
                        LogUtil.e(y / 500 + "下拉透明度" + rl_top.getAlpha());
                    } else if ((state != 0 && dy < -100) || (state != 0 && dy < 0 && rl_top.getAlpha() < 0.9f)) {
                        alph = 1.0F;
                        rl_top.setAlpha(0.99f);
                        LogUtil.e(y / 500 + "其他透明度" + rl_top.getAlpha());
                    }
                } else {
                    rl_title.setVisibility(View.GONE);
                    rl_title_2.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the scroll state is recorded here; onScrolled reads it to tell dragging
                // apart from other scroll phases.
                state = newState;
            }
        });
    }


    /**
     * Fills the cover, title, name and summary, builds the three header views and the comment list
     * adapter stack, starts the entry animation and then requests the first comment page. It is
     * called once, either from the intent data or from the details response.
     */
    private void head(String des, String coverImg, String favourCount, final String name,
                      String summary, int comment, String icon, String score) {
        tv_praisesum = findViewById(R.id.tv_praisesum);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_summary = findViewById(R.id.tv_summary);
        GlideUtils.setImg_Error(mContext, coverImg, R.mipmap.error_home, iv_piv_detail);
        tv_name.setText(name);
        tv_summary.setText(summary);
        // favourCount arrives as text and is parsed as a double, so it must be numeric or parsing
        // throws.
        double praiseNum = Double.valueOf(favourCount);
        praiseInt = (int) praiseNum;
        // Counts above 10000 are shown in units of ten thousand with one decimal and a "w" suffix;
        // 12345 becomes "1.2w", while exactly 10000 is shown as "10000".
        if (praiseNum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            tv_praisesum.setText(decimalFormat.format(praiseNum / 10000) + "w");
        } else {
            tv_praisesum.setText(praiseInt + "");
        }
        tv_title.setText(name);
        // Headers are inflated without a parent because the header wrapper places them in the list
        // as rows.
        item_detail_head_1 = LinearLayout.inflate(mContext, R.layout.item_detail_head_1, null);
        item_detail_head_2 = LinearLayout.inflate(mContext, R.layout.item_detail_head_2, null);
        item_detail_head_3 = LinearLayout.inflate(mContext, R.layout.item_detail_head_3, null);
        TextView tv_des = item_detail_head_2.findViewById(R.id.tv_des);
        TextView tv_score = item_detail_head_2.findViewById(R.id.tv_score);
        tv_score.setText(score + "分");
        TextView tv_avg_name = item_detail_head_2.findViewById(R.id.tv_avg_name);
        tv_avg_name.setText(name);
        ImageView iv_details_icon = item_detail_head_2.findViewById(R.id.iv_details_icon);
        ImageView iv_topic = item_detail_head_2.findViewById(R.id.iv_topic);
        // The topic icon and the praise area inside the headers reuse this activity's onClick,
        // which handles them by view id.
        iv_topic.setOnClickListener(this);
        GlideUtils.setImg(mContext, icon, iv_details_icon);


        TextView tv_comment_sum = item_detail_head_3.findViewById(R.id.tv_comment_sum);
        tv_comment_sum.setText("(" + comment + ")");
        final View praise_click = item_detail_head_1.findViewById(R.id.praise_click);
        praise_click.setOnClickListener(this);


        LogUtil.e("详情:" + des);

        tv_des.setText(des);

        // The adapter receives the game id and the same dataList instance that refreshData appends
        // to.
        PublicDetailsCommentAdapter commentAdapter = new PublicDetailsCommentAdapter(mContext, dataList, id);
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper<>(commentAdapter);
        headerAndFooterWrapper.addHeaderView(item_detail_head_1);
        headerAndFooterWrapper.addHeaderView(item_detail_head_2);
        headerAndFooterWrapper.addHeaderView(item_detail_head_3);
        View view = LinearLayout.inflate(mContext,R.layout.view_30dp,null);
        headerAndFooterWrapper.addFootView(view);
        // Adapter stack from the inside out: the comment adapter, then three headers plus a 30dp
        // footer, then a load-more row using item_end as its view.
        loadMoreWrapper = new LoadMoreWrapper<HeaderAndFooterWrapper<PublicDetailsCommentAdapter>>(headerAndFooterWrapper);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once the end has been reached past page 1, the load-more row only shows a
                // "reached the bottom" toast, and only when more than 10 comments are loaded, so
                // short lists stay quiet.
                if (isLoading && page != 1) {
                    if (dataList.size() > 10) {
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                    }

                } else {
                    // Page 1 is never requested from here because head() and refresh request it
                    // directly; isRequesting drops repeated binds while a page is in flight.
                    if (page != 1 && !isRequesting) {
                        isRequesting = true;
                        refreshData();
                    }
                }
            }
        });


        rv_detail.setAdapter(loadMoreWrapper);
        // The first page is requested right after the adapter is attached, so the response has
        // somewhere to render.
        animation(tv_summary);
        refreshData();
    }

    /**
     * Requests one page of 10 comments for the current page index and appends the results to
     * dataList; paging state is updated in the callbacks.
     */
    private void refreshData() {
        LogUtil.e(TotalURLs.HOST + "/app/game/" + id + "/comments" + "?pageSize=10&index=" + page);

        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/game/" + id + "/comments" + "?pageSize=10&index=" + page, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                // Every failure path clears isRequesting and stops the refresh spinner, so the
                // next load-more bind or pull can try again.
                isRequesting = false;
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                LogUtil.e("评论:" + result);
                srl_refresh.setRefreshing(false);
                GameCommentList gameCommentList = gson.fromJson(result, GameCommentList.class);
                // The end flag is set before the null and empty checks return, so a page after the
                // first with no rows stops further load-more requests.
                if (page > 1 && gameCommentList.getData() == null) {
                    isLoading = true;
                } else if (page > 1 && gameCommentList.getData().size() == 0) {
                    isLoading = true;
                }
                // page advances only while not at the end; for example, page 3 returning no rows
                // sets isLoading and leaves page at 3, while a first page, even an empty one,
                // moves page to 2.
                if (!isLoading)
                    page++;
                if (gameCommentList.getData() == null) {
                    return;
                }
                if (gameCommentList.getData().size() == 0) {
                    return;
                }
                // New rows are appended, not replaced, so refresh and onActivityResult must clear
                // dataList first.
                dataList.addAll(gameCommentList.getData());
                if (loadMoreWrapper != null)
                    loadMoreWrapper.notifyDataSetChanged();


            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
                LogUtil.e("错误评论:" + result + errorMessage + code);
                srl_refresh.setRefreshing(false);
            }
        });
    }

    /**
     * 点赞
     */
    private void praise() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        // Sends the like as a PATCH with the id in the body; every callback is empty because
        // onClick has already updated the icon and count.
        jsonRequest.patchNoDialog(TotalURLs.HOST + "/app/game/" + id + "/like", map, new JSONRequest.NetCallBack() {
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

    /**
     * Entry animation: the bottom bar slides up from 50dp below over 1.5s, the list rises 400px
     * over 1.5s and the summary fades from 0.8 to 0 over 1s.
     */
    private void animation(TextView tv_summary) {
        rl_bottom.setVisibility(View.VISIBLE);
        ObjectAnimator animator_tv = ObjectAnimator.ofFloat(tv_summary, "alpha", 0.8f, 0f);
        ObjectAnimator animator_rl = ObjectAnimator.ofFloat(rl_bottom, "translationY", UIUtils.dip2px(50), 0f);
        ObjectAnimator animator_rv2 = ObjectAnimator.ofFloat(rv_detail, "translationY", 400f, 0f);
        animator_rl.setDuration(1500);
        animator_rv2.setDuration(1500);
        animator_tv.setDuration(1000);
        animator_rl.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The play button is made visible only when the bottom-bar slide ends.
                iv_play.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator_rl.start();
        animator_tv.start();
        animator_rv2.start();
    }

    @Override
    public void initData() {
        // jsonRequest has to exist before head() runs, because head() ends by calling refreshData.
        jsonRequest = new JSONRequest(mContext);
        Intent intent = getIntent();
        Forward_page = intent.getStringExtra("Forward_page");
        // With a "data" parcelable the header is drawn at once from it; with only an "id" the
        // header waits for the details response.
        if (intent.getParcelableExtra("data") != null) {
            HomeData.DataBean dataBean = intent.getParcelableExtra("data");
            id = dataBean.getId();
            state = dataBean.getState();
            onlineUrl = dataBean.getOnlineUrl();
            name = dataBean.getName();
            isHide = dataBean.isHideNavigation();
            GlideUtils.preload(mContext, dataBean.getCoverImage());
            // Numeric fields are turned into text with + "" because head() takes strings for the
            // like count and rating.
            head(dataBean.getDes(), dataBean.getCoverImage(), dataBean.getFavourCount() + "", dataBean.getName(),
                    dataBean.getSummary(), dataBean.getCommentCount(), dataBean.getIcon(), dataBean.getRate() + "");
        } else {
            id = intent.getStringExtra("id");
        }

        // The details request runs on both paths, since only its response carries the favorite and
        // like flags.
        netDetails();
        // Starts the first stay period that onPause reports.
        launch = System.currentTimeMillis();
        jsonRequest.getBehavior("avg_detail_0", "avg_detail", "view", "&gId=" + id, "");
        try {
            // On the id-only path name is still unset here, because the details request has not
            // returned yet.
            JSONObject properties = new JSONObject();
            properties.put("Title_of_work", name);
            properties.put("Label_of_work", "");
            properties.put("Works_ID", id);
            properties.put("First_reading_of_works", false);
            properties.put("Serialization_status", "");
            properties.put("Forward_page", Forward_page);
            SensorsDataAPI.sharedInstance()
                    .track("ViewComicDetail", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取详情
     */
    private void netDetails() {
        // Loads full game details, updates the shared fields and the like and favorite icons, and
        // builds the header when the intent held only an id.
        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/game/" + id, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                GameDetails details = gson.fromJson(result, GameDetails.class);
                GameDetails.DataBean data = details.getData();
                LogUtil.e(result);
                state = data.getState();
                // The id is replaced by the server's value, so later requests use the id as the
                // server formats it.
                id = String.valueOf(data.getId());
                onlineUrl = data.getOnlineUrl();
                name = data.getName();
                isHide = data.isHideNavigation();
                isCollect = data.isFavorite();
                isPraise = data.isFavour();
                LogUtil.e("点赞:https://api.games.example/app/game/" + id + isCollect + isPraise);
                if (isPraise) {
                    iv_praise.setImageResource(R.mipmap.bt_like);
                } else {
                    iv_praise.setImageResource(R.mipmap.bt_like_off);
                }
                if (isCollect) {
                    iv_collect.setImageResource(R.mipmap.ic_collect_yes);
                } else {
                    iv_collect.setImageResource(R.mipmap.ic_collect_no);
                }
                // head() runs here only on the id-only path; on the parcelable path it has already
                // built the headers and the adapter.
                if (getIntent().getParcelableExtra("data") == null) {
                    head(data.getDes(), data.getCoverImage(), data.getFavourCount() + "", data.getName(),
                            data.getSummary(), data.getCommentCount(), data.getIcon(), data.getRate() + "");
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e("错误:"+id+result+ errorMessage);
            }
        });
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // The first back icon goes through onBackPressed, while iv_back_2 calls finish
            // directly.
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                // Below Android M, sharing starts directly; otherwise it waits for the permission
                // request with code 7, and mPermissionGrant calls share() when it is granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    share();
                } else {
                    PermissionUtils.requestPermission(this, 7, mPermissionGrant);
                }

                break;
            case R.id.iv_back_2:
                finish();
                break;
            case R.id.iv_share_2:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    share();
                } else {
                    PermissionUtils.requestPermission(this, 7, mPermissionGrant);
                }
                // Only the second share icon sends the avg_detail_5 click event.
                jsonRequest.getBehavior("avg_detail_5", "avg_detail", "click", "&gId=" + id, "");


                break;
            case R.id.iv_collect:
                // Favorite toggles locally first and then calls the server; the scale pulse 1,
                // 1.1, 0.7, 1 over one second runs only when favoriting.
                if (isCollect) {
                    isCollect = false;
                    iv_collect.setImageResource(R.mipmap.ic_collect_no);
                    cancelCollect();
                } else {
                    isCollect = true;
                    iv_collect.setImageResource(R.mipmap.ic_collect_yes);
                    collect();
                    PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.7f, 1.0f);
                    PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 0.7f, 1.0f);
                    ObjectAnimator
                            .ofPropertyValuesHolder(iv_collect, pvh1, pvh2).setDuration(1000).start();
                }

                break;
            case R.id.iv_comment:
                // An empty stored token sends the user to login; otherwise the comment editor
                // opens with request code 2, and its return triggers a comment reload in
                // onActivityResult.
                if (TextUtils.isEmpty(SpUtil.getString(mContext, "token", ""))) {
                    startActivity(new Intent(mContext, LoginActivity.class));

                } else {
                    Intent intent1 = new Intent(mContext, EditCommentActivity.class);
                    intent1.putExtra("commentType", 1);
                    intent1.putExtra("gameId", id);
                    startActivityForResult(intent1, 2);

                }
                // The comment click event is sent whether or not the user is logged in.
                jsonRequest.getBehavior("avg_detail_3", "avg_detail", "click", "&gId=" + id, "");


                break;
            case R.id.iv_play:

                if (BaseApplication.isLogin()) {
                    // Only states 0 and 3 open the game; other states fall through to the toasts
                    // below or do nothing.
                    if (state == 0 || state == 3) {

                        // Below Lollipop the game opens in an external viewer through ACTION_VIEW,
                        // using onlineUrl with the query appended to the field itself.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//旧版本
                            // "&" or "?" is chosen by whether the URL already has a query; for
                            // example, a URL ending in "?v=1" gets "&token=…" added, and one
                            // without a query gets "?token=…".
                            if (onlineUrl.contains("?")) {
                                onlineUrl += ("&token=" + SpUtil.getString(mContext, "token", "")
                                        + "&shareUid=" + SpUtil.getString(mContext, "uid", "") + "&gameId=" + id);
                            } else {
                                onlineUrl += ("?token=" + SpUtil.getString(mContext, "token", "")
                                        + "&shareUid=" + SpUtil.getString(mContext, "uid", "") + "&gameId=" + id);
                            }
                            Uri uri = Uri.parse(onlineUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {//新版本
                            Intent intent;
                            // The chosen screen also receives the id, a launch timestamp and the
                            // favorite flag, so it can show the same favorite state.
                            if (isHide) {
                                intent = new Intent(mContext, CommunalWebActivity.class);
                            } else {
                                intent = new Intent(mContext, TitleGameActivity.class);
                                intent.putExtra("title", name);
                            }
                            if (onlineUrl.contains("?")) {
                                intent.putExtra("url", (onlineUrl + "&token=" + SpUtil.getString(mContext, "token", "") +
                                        "&shareUid=" + SpUtil.getString(mContext, "uid", "") + "&gameId=" + id));
                            } else {
                                intent.putExtra("url", (onlineUrl + "?token=" + SpUtil.getString(mContext, "token", "") +
                                        "&shareUid=" + SpUtil.getString(mContext, "uid", "") + "&gameId=" + id));
                            }
                            intent.putExtra("id", id);
                            intent.putExtra("time", System.currentTimeMillis());
                            intent.putExtra("isCollect", isCollect);
                            mContext.startActivity(intent);
                            // jsonRequest is replaced by a new instance bound to this activity
                            // before the play PATCH; later calls use the new instance.
                            jsonRequest = new JSONRequest(this);

                            Map<String, String> map = new HashMap<>();
                            // The play PATCH sends an empty body; only the success result is
                            // logged.
                            jsonRequest.patchNoDialog(TotalURLs.HOST + "/app/game/" + id + "/play", map, new JSONRequest.NetCallBack() {
                                @Override
                                public void onNetFailure() {

                                }

                                @Override
                                public void onSuccess(String result, Gson gson) {
                                    LogUtil.e(result);
                                }

                                @Override
                                public void onError(String result, String errorMessage, int code) {

                                }
                            });
                        }


                    } else if (2 == state)
                        ToastUtil.showToast(mContext, "敬请期待哦");
                    else if (1 == state)
                        ToastUtil.showToast(mContext, "更新维护中");

                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }


                // The play click event is sent on every path, including the not-logged-in and
                // unavailable ones.
                jsonRequest.getBehavior("avg_detail_1", "avg_detail", "click", "&gId=" + id, "");

                break;
            case R.id.iv_praise:
            case R.id.praise_click:

                // Liking needs a login; a second like only shows a toast and leaves the count
                // alone.
                if (!BaseApplication.isLogin()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    if (isPraise) {
                        ToastUtil.showToast(mContext, "您已经点过赞了哦");
                        isPraise = true;
                    } else {
                        isPraise = true;
                        // The count goes up by one and is shown as a plain number, so a header
                        // that showed "1.2w" for 12345 now reads "12346".
                        praiseInt++;
                        tv_praisesum.setText(praiseInt + "");
                        iv_praise.setImageResource(R.mipmap.bt_like);
                        praise();

                        jsonRequest.getBehavior("avg_detail_4", "avg_detail", "click", "&gId=" + id, "");
                        // A single-stream pool loads the like sound and plays it once loading
                        // completes, at 0.1 volume on both channels, with no loop and at normal
                        // rate.
                        SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
                        soundPool.load(mContext, R.raw.praise_voice, 1);
                        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(final SoundPool soundPool, int sampleId, int status) {
                                soundPool.play(1, 0.1f, 0.1f, 1, 0, 1f);
                            }
                        });


                    }
                }
                break;
            case R.id.iv_topic:
                // Opens the topic screen for this game with fixed analytics extras alongside the
                // name and id.
                Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                intent.putExtra("topicName", name);
                intent.putExtra("Works_ID", id);
                intent.putExtra("First_reading_of_works", false);
                intent.putExtra("Label_of_work", "");
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from an activity started for a result, whatever its codes, reloads comments
        // from page 1 in the same way as pull-to-refresh.
        dataList.clear();
        if (loadMoreWrapper != null)
            loadMoreWrapper.notifyDataSetChanged();
        page = 1;
        isLoading = false;
        refreshData();
    }


    /**
     * Favorites the game with a PATCH and an empty body; the click event is sent at once, while
     * the toast waits for success.
     */
    private void collect() {
        Map<String, String> map = new HashMap<>();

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


        jsonRequest.getBehavior("avg_detail_2", "avg_detail", "click", "&gId=" + id, "");
    }

    private void cancelCollect() {
        // Removes the favorite with a DELETE; the callbacks are empty, so a failed call leaves the
        // icon already showing "not favorited".
        jsonRequest.delete(TotalURLs.HOST + "/app/game/" + id + "/favorite", new JSONRequest.NetCallBack() {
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


    /**
     * 分享
     */
    private void share() {
        // The share board offers these five platforms; tapping one calls shareBoardlistener, and
        // share results come back through shareListener.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE

        };

        new ShareAction((Activity) mContext).setDisplayList(displaylist)
                .setShareboardclickCallback(shareBoardlistener)
                .setCallback(shareListener)
                .open();
    }

    /**
     * Share result handler shared by every share action built in this activity.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each completed share posts the "share" task, then sends a per-platform share event
            // numbered from avg_detail_6 to avg_detail_10.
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
                default:
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.e(t.toString());

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(mContext, "取消分享");
        }
    };

    /**
     * On a board tap, fetches this game's share content from the server and then builds a
     * different share for each platform.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {

            OkGo.<String>get(TotalURLs.HOST + "/web/getShare/").tag(mContext)
                    .params("avgId", id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            shareBean = new Gson().fromJson(response.body(), ShareBean.class);
                            final String title = shareBean.getData().getTitle();
                            final String text = shareBean.getData().getDes();
                            // The in-app link is URL-encoded so that it can travel as a single
                            // sURL parameter inside the share URL.
                            String sURl = "doda://home_d&gameId=" + id;
                            try {
                                sURl = URLEncoder.encode(sURl, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            final String url = "https://m.games.example/tg/?" +
                                    "home&avgId=" + id + "&shareUid=" + SpUtil.getString(mContext, "uid", "")
                                    + "&platform=" + "android" + "&sURL=" + sURl;
                            // WEIXIN shares a mini-program card with the mini image as thumbnail
                            // and a detail page path that carries the game id.
                            if (share_media == SHARE_MEDIA.WEIXIN) {
                                final UMImage image = new UMImage(mContext, shareBean.getData().getMiniImage());

                                UMMin umMin = new UMMin(url);
                                umMin.setThumb(image);
                                umMin.setTitle(title);
                                umMin.setDescription(text);
                                umMin.setPath("pages/detail/detail?" +
                                        "gameId=" + id);
                                umMin.setUserName("YOUR_MINI_PROGRAM_ID");
                                new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(umMin).setPlatform(share_media).share();
                            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                final String qrUrl = "https://m.games.example/wx/app/avg/?"
                                        + "gameId=" + id + "&shareUid=" + SpUtil.getString(mContext, "uid", "");
                                // The poster bitmap is built on a new thread; any exception there
                                // is only logged, so no share starts.
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            final UMImage image = new UMImage(mContext,
                                                    ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), qrUrl));
                                            // The poster is drawn on this thread; the share itself starts on the main thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new ShareAction((Activity) mContext).setCallback(shareListener).
                                                            withMedia(image)
                                                            .withText(shareBean.getData().getDes())
                                                            .setPlatform(share_media).share();
                                                }
                                            });
                                        } catch (Exception e) {
                                            LogUtil.e("错误:" + e.toString());
                                        }
                                    }

                                };
                                new Thread(runnable).start();

                            } else if (share_media == SHARE_MEDIA.QQ) {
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
                                                    new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(image)
                                                            .withText(shareBean.getData().getDes())
                                                            .setPlatform(share_media).share();
                                                }
                                            });
                                        } catch (Exception e) {
                                            LogUtil.e("错误:" + e.toString());
                                        }
                                    }

                                };
                                new Thread(runnable).start();

                            } else if (share_media == SHARE_MEDIA.SINA) {
                                // SINA shares the comment image with the description and share URL
                                // joined as text.
                                UMImage image = new UMImage(mContext, shareBean.getData().getCommentImage());
                                new ShareAction((Activity) mContext).setCallback(shareListener).withMedias(image).setPlatform(share_media)
                                        .withText(text + url)
                                        .share();
                            } else {
                                // Any other platform, here QZONE, gets a web link card with title,
                                // thumbnail and description.
                                UMWeb web = new UMWeb(url);
                                UMImage image = new UMImage(mContext, shareBean.getData().getCommentImage());
                                web.setTitle(title);//标题
                                web.setThumb(image);  //缩略图
                                web.setDescription(text);//描述

                                new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(web).setPlatform(share_media).share();
                            }
                        }
                    });

        }
    };

    /**
     * 请求权限
     */

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        // Only request code 7, the share permission request, leads to an action; other codes are
        // ignored.
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 7:
                    share();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // Reports the stay time since launch and then restarts the clock; for example, opening at
        // 0s and pausing at 30s reports 30000 ms, and a later pause at 50s reports 20000 ms,
        // including any time in between.
        jsonRequest.getBehavior("", "avg_detail", "stay", "&gId=" + id, "&stayTime=" + (System.currentTimeMillis() - launch));
        launch = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
