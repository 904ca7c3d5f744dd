/*
 * Shows one topic's detail screen: a header with the topic's banner, name, counters and follow
 * button, then a paged list of posts under three tabs. initData reads the topic name from the
 * intent and fetches the topic header; its success calls head, which builds both header views and
 * the adapter chain and loads the first page through refreshData. Later pages are requested by the
 * load-more footer. The fields page, isLoading, isRequesting, topicType and list are shared by
 * refresh, tab clicks and paging. The share board fetches share texts before each share, and
 * onPause reports time on screen measured from launch.
 */
package com.welrebex.ajimiyou.square;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
import com.welrebex.ajimiyou.main.CommunalWebActivity;
import com.welrebex.ajimiyou.main.TitleGameActivity;
import com.welrebex.ajimiyou.modle.PostList;
import com.welrebex.ajimiyou.modle.ShareBean;
import com.welrebex.ajimiyou.modle.TopicHead;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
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
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc  话题详情activity
 */
public class TopicDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Uses a LinearLayoutManager; the scroll listener casts to that type to find the first visible
     * row.
     */
    private RecyclerView rv_topic;
    private Context mContext;
    /**
     * Pull-to-refresh; every request callback turns its spinner off, whether the request succeeds
     * or fails.
     */
    private SwipeRefreshLayout srl_refresh;
    /**
     * Empty-state view inside the second header; it stays null until head runs, so refreshData
     * must not be reached before that.
     */
    private LinearLayout ll_nodata;
    private RelativeLayout rl_title;
    private RelativeLayout rl_title_2;
    /**
     * Set from the header response in initData and again in head; used in post queries, unfollow
     * and share paths.
     */
    private long topicId;
    /**
     * Topic name from the "topicName" extra, replaced by the URL-decoded "encodeName" extra when
     * that is not empty.
     */
    private String name;
    /**
     * Backing list of the posts adapter; the chain of wrappers reads it in place, so it is cleared
     * and appended to, never replaced.
     */
    private ArrayList<PostList.DataBean> list = new ArrayList<>();
    private View v_recommend;
    private View v_all;
    private View v_elite;
    /**
     * Tab filter sent as topicType: 1 for recommend (the default set in head), 3 for all, 2 for
     * elite.
     */
    private int topicType;
    /**
     * Index of the next page to request. head, refresh and tab clicks reset it to 1, and each
     * successful load that has not reached the end adds one.
     */
    private int page;
    /**
     * 是否到底了
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    /**
     * Wraps the posts adapter and holds the two header views built in head.
     */
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    /**
     * Outermost adapter given to the RecyclerView. Its non-null value marks that head has run,
     * which onRefresh checks.
     */
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Created in initData and reused by refreshData, the delete dialog, the share-success task and
     * onPause.
     */
    private JSONRequest jsonRequest;
    /**
     * These three extras are only forwarded in the follow analytics event.
     */
    private boolean First_reading_of_works;
    private String Works_ID;
    private String Label_of_work;

    @Override
    public void setContentView() {
        // setContentView must run first, because mContext is read by initView and initData.
        setContentView(R.layout.activity_topic_details);
        mContext = this;
    }

    @Override
    public void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        ImageView iv_more = findViewById(R.id.iv_more);
        ImageView iv_back_2 = findViewById(R.id.iv_back_2);
        ImageView iv_more_2 = findViewById(R.id.iv_more_2);
        TextView tv_title = findViewById(R.id.tv_title);
        rv_topic = findViewById(R.id.rv_topic);
        rv_topic.setLayoutManager(new LinearLayoutManager(mContext));
        rl_title = findViewById(R.id.rl_title);
        rl_title_2 = findViewById(R.id.rl_title_2);

        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_back_2.setOnClickListener(this);
        iv_more_2.setOnClickListener(this);

        // Swaps the two title bars: while the first header row is on screen the first bar shows,
        // otherwise the second bar shows with its title set.
        rv_topic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Position 0 is the first header view added by head, so the first bar shows only
                // while the banner row is at least partly visible.
                if (firstVisibleItemPosition == 0) {
                    rl_title.setVisibility(View.VISIBLE);
                    rl_title_2.setVisibility(View.GONE);
                } else {
                    tv_title.setText("话题详情");
                    rl_title_2.setVisibility(View.VISIBLE);
                    rl_title.setVisibility(View.GONE);
                }
            }
        });
        srl_refresh = findViewById(R.id.srl_refresh);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging from the first page of the current tab and drops the
                // posts already shown.
                page = 1;
                isLoading = false;
                list.clear();
                // Until the header is built (its request pending or failed) a refresh asks for the
                // header again, which then loads the posts.
                if (loadMoreWrapper == null) {
                    initData();
                } else {
                    refreshData();
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        name = intent.getStringExtra("topicName");
        First_reading_of_works = intent.getBooleanExtra("First_reading_of_works", false);
        Works_ID = intent.getStringExtra("Works_ID");
        Label_of_work = intent.getStringExtra("Label_of_work");
        // encodeName takes precedence over topicName; if its decoding fails the topicName value is
        // kept.
        if (!TextUtils.isEmpty(intent.getStringExtra("encodeName"))) {
            try {
                name = URLDecoder.decode(intent.getStringExtra("encodeName"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        jsonRequest = new JSONRequest(mContext);
        // The name goes into the query string without encoding. On success the header is built and
        // head starts the first post load, so the post list depends on this request succeeding.
        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/topic?topicName=" + name, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                TopicHead data = gson.fromJson(result, TopicHead.class);
                topicId = data.getData().getId();
                head(data.getData());
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e(result + code);
                srl_refresh.setRefreshing(false);
            }
        });
        // Starts the stay-time clock that onPause reports.
        launch = System.currentTimeMillis();
        SensorsUtils.viewScreen("话题详情页");
    }

    /**
     * Builds the two header rows from the topic data, wires their buttons, then creates the
     * adapter chain (posts adapter, header wrapper, load-more wrapper) and requests page 1. Each
     * call inflates fresh headers and a new adapter chain, so this runs once for every successful
     * header fetch.
     */
    private void head(final TopicHead.DataBean data) {
        View head = LinearLayout.inflate(mContext, R.layout.item_topic_details_head_1, null);
        View head_2 = LinearLayout.inflate(mContext, R.layout.item_topic_details_head_2, null);
        ImageView iv_topic_head = head.findViewById(R.id.iv_topic_head);
        ImageView iv_title_icon = head.findViewById(R.id.iv_title_icon);
        final TextView tv_follow = head.findViewById(R.id.tv_follow);
        TextView tv_title_right = head.findViewById(R.id.tv_title_right);
        TextView tv_title_bottom = head.findViewById(R.id.tv_title_bottom);
        TextView tv_open = head.findViewById(R.id.tv_open);
        TextView tv_read_sum = head.findViewById(R.id.tv_read_sum);
        TextView tv_comment_sum = head.findViewById(R.id.tv_comment_sum);

        TextView tv_recommend = head_2.findViewById(R.id.tv_recommend);
        TextView tv_all = head_2.findViewById(R.id.tv_all);
        TextView tv_elite = head_2.findViewById(R.id.tv_elite);

        ll_nodata = head_2.findViewById(R.id.ll_nocount);
        v_recommend = head_2.findViewById(R.id.v_recommend);
        v_all = head_2.findViewById(R.id.v_all);
        v_elite = head_2.findViewById(R.id.v_elite);

        // The follow button's click handler is replaced below by its own listener, so the
        // activity's onClick never receives it.
        tv_follow.setOnClickListener(this);
        tv_open.setOnClickListener(this);
        tv_recommend.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_elite.setOnClickListener(this);

        // A follow value of 0 means not followed: filled red button with white text; any other
        // value shows the followed style.
        if (data.getFollow() == 0) {
            tv_follow.setBackgroundResource(R.drawable.shape_red_round);
            tv_follow.setText("+关注");
            tv_follow.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_follow.setBackgroundResource(R.drawable.shape_white_red_round);
            tv_follow.setText("已关注");
            tv_follow.setTextColor(Color.parseColor("#FF5F5F"));
        }
        // Switches the button and the local follow flag before the request is sent, and ignores
        // the request result. The analytics event reads the button text after the switch, so it
        // records the new state.
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getFollow() == 1) {
                    tv_follow.setBackgroundResource(R.drawable.shape_red_round);
                    tv_follow.setText("+关注");
                    tv_follow.setTextColor(Color.parseColor("#ffffff"));
                    data.setFollow(0);
                    delete(data.getId());
                } else {
                    follow(data.getId());
                    data.setFollow(1);
                    tv_follow.setBackgroundResource(R.drawable.shape_white_red_round);
                    tv_follow.setText("已关注");
                    tv_follow.setTextColor(Color.parseColor("#FF5F5F"));
                }
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("Type_of_concern", tv_follow.getText());
                    properties.put("Title_of_work", name);
                    properties.put("Label_of_work", Label_of_work);
                    properties.put("Works_ID", Works_ID);
                    properties.put("First_reading_of_works", First_reading_of_works);
                    properties.put("follow_content", "作品");
                    SensorsDataAPI.sharedInstance().track("follow", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        GlideUtils.setCenter_Crop(mContext, data.getBackUrl(), iv_topic_head);
        // Splits the topic name over two text views by counting how many characters of this text
        // size fit in the first row's width.
        float textSize = tv_title_right.getTextSize();

        int width = UIUtils.dip2px(260);
        int sumwidth = width - UIUtils.dip2px(25);

        // Example: if dip2px(260) is 780 and dip2px(25) is 75 with a 48 px text size, then
        // columnCount = 705 / 48 = 14. A 20-character name puts 14 characters on the right and 6
        // below. The bottom view is limited to one line only when its part exceeds 780 / 48 = 16
        // characters.
        int columnCount = (int) (sumwidth / textSize);
        // Only the first icon URL is shown; a null or empty list hides the icon.
        if (data.getIconUrls() != null && data.getIconUrls().size() != 0) {
            iv_title_icon.setVisibility(View.VISIBLE);
            GlideUtils.setImg(mContext, data.getIconUrls().get(0), iv_title_icon);
        } else {
            iv_title_icon.setVisibility(View.GONE);
        }

        String topicName = data.getTopicName();
        String right = "";
        String bottom = "";
        if (topicName.length() > columnCount) {
            right = topicName.substring(0, columnCount);
            bottom = topicName.substring(columnCount);
            if (bottom.length() > (int) (width / textSize)) {
                tv_title_bottom.setLines(1);
            }
            tv_title_bottom.setText(bottom);
        } else {
            right = topicName;
            tv_title_bottom.setVisibility(View.GONE);
        }
        tv_title_right.setText(right);
        // The portal button appears only for topic types 0 and 1. With empty content it shows a
        // placeholder label and gets no handler of its own, and the activity's onClick has no case
        // for it.
        if (data.getTopicType() == 0 || data.getTopicType() == 1) {
            tv_open.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(data.getTopicContent())) {
                tv_open.setText("敬请期待");
            } else {
                tv_open.setText("传送门");
                tv_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String onlineUrl = data.getTopicContent();
                        // The token and uid are appended with '&' if the URL already has a query,
                        // else with '?'. Below Lollipop the URL opens in an external viewer
                        // through ACTION_VIEW; otherwise it opens in an in-app web screen chosen
                        // by hideNavigationBar.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            if (onlineUrl.contains("?")) {
                                onlineUrl = onlineUrl + "&token=" + SpUtil.getString(mContext, "token", "") + "&shareUid=" + SpUtil.getString(mContext, "uid", "");
                            } else {
                                onlineUrl = onlineUrl + "?token=" + SpUtil.getString(mContext, "token", "") + "&shareUid=" + SpUtil.getString(mContext, "uid", "");
                            }
                            Uri contentUrl = Uri.parse(onlineUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, contentUrl);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = null;
                            if (data.isHideNavigationBar()) {
                                intent = new Intent(mContext, CommunalWebActivity.class);
                            } else {
                                intent = new Intent(mContext, TitleGameActivity.class);
                                intent.putExtra("title", name);
                            }
                            if (onlineUrl.contains("?")) {
                                intent.putExtra("url", onlineUrl + "&token=" + SpUtil.getString(mContext, "token", "") + "&shareUid=" + SpUtil.getString(mContext, "uid", ""));
                            } else {
                                intent.putExtra("url", onlineUrl + "?token=" + SpUtil.getString(mContext, "token", "") + "&shareUid=" + SpUtil.getString(mContext, "uid", ""));
                            }
                            intent.putExtra("time", System.currentTimeMillis());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        } else {
            tv_open.setVisibility(View.GONE);
        }

        // Counts above 10000 are shown in units of ten thousand with one decimal through "#.0".
        // For example 12345 becomes "1.2w", while 10000 itself is not above the limit and shows as
        // "10000".
        double read_sum = Double.valueOf(data.getViewCount());

        if (read_sum > 10000) {
            DecimalFormat format = new DecimalFormat("#.0");
            tv_read_sum.setText("阅读: " + format.format(read_sum / 10000) + "w");
        } else {
            tv_read_sum.setText("阅读: " + (int) read_sum);
        }

        double talk_sum = Double.valueOf(data.getTalkCount());
        if (talk_sum > 10000) {
            DecimalFormat format = new DecimalFormat("#.0");
            tv_comment_sum.setText("讨论: " + format.format(talk_sum / 10000) + "w");
        } else {
            tv_comment_sum.setText("讨论: " + (int) talk_sum);
        }

        // A new header always starts on the recommend tab at page 1.
        topicId = data.getId();
        topicType = 1;
        page = 1;
        PostingsAdapter postingsAdapter = new PostingsAdapter(mContext, list);
        headerAndFooterWrapper = new HeaderAndFooterWrapper(postingsAdapter);
        headerAndFooterWrapper.addHeaderView(head);
        headerAndFooterWrapper.addHeaderView(head_2);
        loadMoreWrapper = new LoadMoreWrapper(headerAndFooterWrapper);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        // Page 1 is never requested here, because head, refresh and tab clicks load it themselves.
        // For later pages a request starts only when none is in flight. Once the end is reached,
        // binding the footer again shows a toast, but only if more than 3 posts are listed.
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LogUtil.e("加载更多" + isLoading + page);
                // Example: page 1 returns 10 posts, so page becomes 2, and the footer then asks
                // for index 2. If index 2 comes back empty, isLoading turns true and page stays at
                // 2, so the next footer bind goes to the else branch.
                if (!(isLoading && page != 1)) {
                    if (page != 1 && !isRequesting) {
                        isRequesting = true;
                        refreshData();
                    }

                } else {
                    if (list.size() > 3) {
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                    }
                }
            }
        });

        // The adapter must be set before refreshData, because the success callback calls
        // notifyDataSetChanged on loadMoreWrapper.
        rv_topic.setAdapter(loadMoreWrapper);
        refreshData();
    }

    /**
     * Requests page index `page` of the current tab, 10 posts at a time, and appends the results
     * to list. Every callback clears isRequesting so the footer can ask again. Callers reset page
     * and list first when they want a fresh first page.
     */
    private void refreshData() {
        jsonRequest.get(TotalURLs.HOST + "/app/post"
                + "?topicId=" + topicId + "&topicType=" + topicType + "&type=" + 2 + "&pageSize=" + 10 + "&index=" + page, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                PostList postList = gson.fromJson(result, PostList.class);
                //到底了
                if (page > 1 && postList.getData() == null) {
                    isLoading = true;
                } else if (page > 1 && postList.getData().size() == 0) {
                    isLoading = true;
                }
                // page advances only while the end has not been reached, so the footer keeps
                // asking for the same index.
                if (!isLoading) page++;
                if (postList.getData() != null) {
                    list.addAll(postList.getData());
                }
                // The empty view depends on the whole list, not only this response, so a page that
                // adds nothing keeps earlier posts visible.
                if (list.size() == 0) {
                    ll_nodata.setVisibility(View.VISIBLE);
                } else {
                    ll_nodata.setVisibility(View.GONE);
                }

                srl_refresh.setRefreshing(false);
                // The outermost wrapper is notified, so headers and footer are rebound together
                // with the posts.
                loadMoreWrapper.notifyDataSetChanged();
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
                srl_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the back and more buttons of both title bars and the three tabs. Each tab shows
        // its own underline, sets its topicType, resets paging and end state, clears posts and
        // reloads page 1.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_back_2:
                finish();
                break;
            case R.id.iv_more:
                share();
                break;
            case R.id.iv_more_2:
                share();
                break;

            case R.id.tv_recommend:
                v_all.setVisibility(View.INVISIBLE);
                v_elite.setVisibility(View.INVISIBLE);
                v_recommend.setVisibility(View.VISIBLE);
                topicType = 1;
                page = 1;
                isLoading = false;
                list.clear();
                refreshData();
                break;
            case R.id.tv_all:
                v_all.setVisibility(View.VISIBLE);
                v_elite.setVisibility(View.INVISIBLE);
                v_recommend.setVisibility(View.INVISIBLE);
                topicType = 3;
                page = 1;
                isLoading = false;
                list.clear();
                refreshData();
                break;
            case R.id.tv_elite:
                v_all.setVisibility(View.INVISIBLE);
                v_elite.setVisibility(View.VISIBLE);
                v_recommend.setVisibility(View.INVISIBLE);
                topicType = 2;
                page = 1;
                isLoading = false;
                refreshData();
                list.clear();
                break;
        }
    }

    /**
     * Sends the unfollow request for the given topic id; all responses and failures are ignored.
     */
    private void delete(long id) {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        jsonRequest.delete(TotalURLs.HOST + "/app/topic/" + id + "/follow", new JSONRequest.NetCallBack() {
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
     * Sends the follow request with an empty form body; the result is ignored, so the button keeps
     * the state set in the click handler.
     */
    private void follow(long id) {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        Map<String, String> map = new HashMap();
        jsonRequest.post(TotalURLs.HOST + "/app/topic/follow//" + id, map, new JSONRequest.NetCallBack() {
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
     * Receives share outcomes from every ShareAction opened here. Only a successful share reports
     * a task, and cancelling shows a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Reports the share task through the shared jsonRequest created in initData.
            jsonRequest.postTask("share", "10", "");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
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
     * Opens the share board with five platforms and two custom buttons, keyed "collectClose" and
     * "report". Any tap goes to shareBoardlistener, which handles both the platforms and the keys.
     */
    private void share() {
        SHARE_MEDIA[] displaylist = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
        };
        new ShareAction((Activity) mContext)
                .setDisplayList(displaylist)
                .addButton("收藏", "collectClose", "umeng_socialize_collect", "umeng_socialize_collect")
                .addButton("举报", "report", "umeng_socialize_report", "umeng_socialize_report")
                .setCallback(shareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open();

    }

    /**
     * Asks for confirmation and then sends the same unfollow request as delete(long), using the
     * current topicId; the dismiss button only closes the dialog.
     */
    private void delete() {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(mContext);
        normalDialog.setIcon(R.mipmap.ic_launcher);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("确认删除");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jsonRequest.delete(TotalURLs.HOST + "/app/topic/" + topicId + "/follow", new JSONRequest.NetCallBack() {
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
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.show();
    }

    /**
     * Opens the report page in the in-app web screen with the stored token in its query string.
     */
    private void report() {
        Intent intent = new Intent(mContext, CommunalWebActivity.class);
        intent.putExtra("url", "https://m.topic-app.example/app/report.html?token=" + SpUtil.getString(mContext, "token", ""));
        mContext.startActivity(intent);
    }

    /**
     * Fetches the share title, description and images again for each board tap and then branches.
     * The WEIXIN and WEIXIN_CIRCLE checks come before the custom keywords, and any platform not
     * matched earlier falls through to a plain web-link share.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            OkGo.<String>get(TotalURLs.HOST + "/web/getShare/")
                    .tag(mContext)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

                            ShareBean shareBean = new Gson().fromJson(response.body(), ShareBean.class);
                            String title = shareBean.getData().getTitle();
                            String text = shareBean.getData().getDes();
                            // The in-app link is URL-encoded so it can travel as the sURL
                            // parameter of the landing URL.
                            String sURl = "doda://square";
                            try {
                                sURl = URLEncoder.encode(sURl, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String url = "https://m.topic-app.example/tg/?square&shareUid=" + SpUtil.getString(mContext, "uid", "") + "&platform=android&sURL=" + sURl;
                            // WEIXIN shares a mini-program card whose path carries the topic id
                            // and the name unencoded, with the landing URL as the card URL.
                            if (share_media == SHARE_MEDIA.WEIXIN) {
                                UMImage image = new UMImage(mContext, shareBean.getData().getWxImage());
                                UMMin umMin = new UMMin(url);
                                umMin.setThumb(image);
                                umMin.setTitle(title);
                                umMin.setDescription(text);
                                umMin.setPath("pages/topic/topic?id=" + topicId + "&name=" + name);
                                umMin.setUserName("YOUR_MINI_PROGRAM_ID");
                                new ShareAction((Activity) mContext)
                                        .setCallback(shareListener)
                                        .withMedia(umMin)
                                        .setPlatform(share_media)
                                        .share();
                            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                // The circle poster is built from the comment image and a separate
                                // URL; this inner url shadows the outer landing URL.
                                Runnable networkTask = new Runnable() {

                                    @Override
                                    public void run() {
                                        String url = "https://m.topic-app.example/wx/share/?shareUid=" + SpUtil.getString(mContext, "uid", "");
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
                                new Thread(networkTask).start();
                            } else if (snsPlatform.mKeyword.equals("delete")) {
                                delete();
                            } else if (snsPlatform.mKeyword.equals("collectClose")) {
                                // The favourite button calls praise_collect_share with the current
                                // topic id.
                                praise_collect_share("2", topicId);
                            } else if (snsPlatform.mKeyword.equals("report")) {
                                report();
                            } else if (share_media == SHARE_MEDIA.SINA) {
                                final UMImage image = new UMImage(mContext, shareBean.getData().getCommentImage());
                                new ShareAction((Activity) mContext)
                                        .setCallback(shareListener)
                                        .withMedia(image)
                                        .withText(text + url)
                                        .setPlatform(share_media)
                                        .share();
                            }else if (share_media == SHARE_MEDIA.QQ) {
                                // Unlike the circle branch, the QQ poster encodes the outer
                                // landing URL.
                                Runnable networkTask = new Runnable() {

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
                                new Thread(networkTask).start();
                            } else {
                                // Used for the remaining platforms, such as QZONE: a link card
                                // with title, thumbnail and description.
                                UMWeb web = new UMWeb(url);
                                UMImage image = new UMImage(mContext, shareBean.getData().getCommentImage());
                                web.setTitle(title);//标题
                                web.setThumb(image);  //缩略图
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
     * Timestamp in milliseconds, set in initData and at each pause; onPause reports the difference
     * as stayTime.
     */
    private long launch;

    /**
     * Posts an empty form to the same follow endpoint that follow uses, for the given id, and
     * ignores the result.
     */
    private void praise_collect_share(String type, long id) {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        Map<String, String> map = new HashMap();

        jsonRequest.post(TotalURLs.HOST + "/app/topic/follow//" + id, map, new JSONRequest.NetCallBack() {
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

    @Override
    protected void onPause() {
        super.onPause();
        // Example: launch at 1000 ms and pause at 61000 ms sends "&stayTime=60000". Resetting
        // launch means the next report counts from this pause. jsonRequest is created in initData,
        // which must have run before the first pause.
        jsonRequest.getBehavior("", "topic_detail", "stay", "", "&stayTime=" + (System.currentTimeMillis() - launch));
        launch = System.currentTimeMillis();
    }
}
