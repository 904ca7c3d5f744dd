/*
 * Shows the recommended feed: a header of coloured hot-topic tags above a paged list of posts,
 * with pull-to-refresh and a load-more footer. The topic request answers first, and its data, or
 * an empty list on failure, lets head build the header. head also builds the adapter chain
 * PostingsAdapter, HeaderAndFooterWrapper, LoadMoreWrapper, and asks for the first post page.
 * page, isLoading and isRequesting are shared between refreshData and the footer's listener to
 * page forward once per request and stop at the end. Time on screen is measured from launch and
 * reported on each pause.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.MessageEvent;
import com.welrebex.ajimiyou.modle.PostList;
import com.welrebex.ajimiyou.modle.RecommendTopic;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SensorsUtils;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.uitls.UIUtils;
import com.welrebex.ajimiyou.widget.DrawableUtils;
import com.welrebex.ajimiyou.widget.FlowLayout;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Next page to request; starts at 1 and advances only after a page that was not found empty.
     */
    private int page = 1;
    /**
     * The adapter is given this list itself, so refreshData's addAll and notify make new posts
     * appear; a refresh clears it.
     */
    private ArrayList<PostList.DataBean> postList = new ArrayList<>();
    private RecyclerView rv_follow;
    private SwipeRefreshLayout srl_refresh;
    private LinearLayout ll_nocount;
    /**
     * True once a page after the first came back null or empty, marking the end of the feed; the
     * footer then only toasts.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    private JSONRequest jsonRequest;
    /**
     * Millisecond timestamp from which onPause measures the stay time.
     */
    private long launch;

    public RecommendFragment() {
    }

    /**
     * 通过工厂方法创建RecommendFragment
     *
     * @return RecommendFragment实例
     */
    public static RecommendFragment getInstance() {
        return new RecommendFragment();
    }

    View rootView;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused, but initUI and initData run on every call, so each
        // view creation sends the topic request again and rebuilds the adapters.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow, null);
        }
        mContext = getContext();
        initUI(rootView);
        initData();
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;

    }

    /**
     * Post loading starts from head(), after the topic request answers. If topics fail, the header
     * is built without tags and the posts are still requested.
     */
    private void initData() {
        jsonRequest = new JSONRequest(mContext);
        // Only the first 20 topics are fetched; topics are never paged.
        jsonRequest.get(TotalURLs.HOST + "/app/topic/recommend?index=" + 1 + "&pageSize=20", new JSONRequest.NetCallBack() {

            @Override
            public void onNetFailure() {
                head(new ArrayList<RecommendTopic.DataBean>());
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                RecommendTopic recommendTopic = gson.fromJson(result, RecommendTopic.class);
                head(recommendTopic.getData());

            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e(errorMessage);
                head(new ArrayList<RecommendTopic.DataBean>());
            }
        });
        // launch is set when the request is sent, not when it answers.
        launch = System.currentTimeMillis();
    }

    /**
     * Builds the header with one tag per topic, wraps the post adapter with that header and a
     * footer, then sends the first post request.
     */
    private void head(List<RecommendTopic.DataBean> data) {
        View head = LinearLayout.inflate(mContext, R.layout.item_recommend_head, null);
        FlowLayout flow = new FlowLayout(UIUtils.getContext());//流式布局的构造方法传入上下文
        int padding = UIUtils.dip2px(3);//设置内边距
        flow.setPadding(padding, padding, padding, padding);//设置内边距
        flow.setHorizontalSpacing(UIUtils.dip2px(6));//设置水平间距
        flow.setVerticalSpacing(UIUtils.dip2px(10));//设置垂直间距
        // Starts at 0, so a first tag drawing index 0 is also redrawn.
        int lastColorIndex = 0;
        for (int i = 0; i < data.size(); i++) {
            final String keyword = data.get(i).getTopicName();
            TextView view = new TextView(UIUtils.getContext());//在构造方法中传入上下文
            view.setText("#" + keyword + "#");//数据绑定
            view.setTextSize(14);//设置字体的大小
            //设置四周内边距
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER);//居中显示

            Random random = new Random();//生成随机颜色
            String[] bgColors = {"#FAEDFF", "#FCE6F3", "#FFF8D8", "#E6F1FC", "#FFF0F0", "#E4E9FF", "#FFF6DE"};
            String[] textColors = {"#CA9EFF", "#FDA7D8", "#FFCA3A", "#90C7FF", "#F29B9B", "#7098FF", "#FFC996"};
            int colorIndex = random.nextInt(bgColors.length);
            // Only one redraw is tried, so neighbours can still match; e.g. last 2, draw 2, redraw
            // 2 keeps colour 2 for both tags.
            if (colorIndex == lastColorIndex) {
                colorIndex = random.nextInt(bgColors.length);
                lastColorIndex = colorIndex;
            } else {
                lastColorIndex = colorIndex;
            }
            int color = 0xffCECECE;
            StateListDrawable selector = DrawableUtils.getSelector(Color.parseColor(bgColors[colorIndex]),
                    color,
                    UIUtils.dip2px(15));
            view.setBackgroundDrawable(selector);
            // Text colour uses the same index, so each tag's text and background come from the
            // same matching pair.
            view.setTextColor(Color.parseColor(textColors[colorIndex]));
            flow.addView(view);//将文本框添加流式布局中
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                    // The topic name is passed without the surrounding # marks added for display.
                    intent.putExtra("topicName", keyword);
                    mContext.startActivity(intent);
                    SensorsUtils.buttonClick("热门话题");
                }
            });
        }
        /**
         * 添加流式布局
         */
        ((LinearLayout) head.findViewById(R.id.ll_topic)).addView(flow);
        TextView tv_hot_topic = head.findViewById(R.id.tv_hot_topic);
        tv_hot_topic.setOnClickListener(this);
        PostingsAdapter itemTypeAdapter = new PostingsAdapter(mContext, postList);
        final HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(itemTypeAdapter);
        headerAndFooterWrapper.addHeaderView(head);
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With the end reached and the first page already loaded, a toast shows when more
                // than 3 posts are listed; otherwise the next page is requested unless one is in
                // flight. Page 1 is never asked for here, since head requests it.
                if (isLoading && page != 1) {
                    if (postList.size() > 3) {
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                    }

                } else {
                    if (page != 1 && !isRequesting) {
                        isRequesting = true;
                        refreshData();
                    }

                }
            }
        });
        // The first page is requested before the adapter is attached; the answer notifies
        // loadMoreWrapper, which exists by then.
        refreshData();
        rv_follow.setAdapter(loadMoreWrapper);
    }

    private void refreshData() {
        // Ten posts per page, using the current page value.
        jsonRequest.get(TotalURLs.HOST + "/app/recommendPost?index=" + page + "&pageSize=10", new JSONRequest.NetCallBack() {

            @Override
            public void onNetFailure() {
                // Failure and error clear both flags and stop the spinner without touching page,
                // so the next footer bind retries the same page.
                isRequesting = false;
                isLoading = false;
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                LogUtil.e("推荐"+result);
                PostList postListBean = gson.fromJson(result, PostList.class);
                // Only pages after the first can end the feed: e.g. page 1 with 10 posts moves
                // page to 2, while page 3 returning an empty list sets isLoading and keeps page at
                // 3.
                if (page > 1 && postListBean.getData() == null) {
                    isLoading = true;
                } else if (page > 1 && postListBean.getData().size() == 0) {
                    isLoading = true;
                }
                if (!isLoading) {
                    page++;
                }
                if (postListBean.getData() != null) {
                    postList.addAll(postListBean.getData());
                }
                // The empty-state view shows only when nothing at all has been loaded.
                if (postList.size() == 0) {
                    ll_nocount.setVisibility(View.VISIBLE);
                } else {
                    ll_nocount.setVisibility(View.GONE);
                }
                // Notifying the outer wrapper refreshes the header, posts and footer together.
                loadMoreWrapper.notifyDataSetChanged();
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
                isLoading = false;
                srl_refresh.setRefreshing(false);
            }
        });
    }

    private void initUI(View rootView) {
        rv_follow = rootView.findViewById(R.id.rv_follow);
        rv_follow.setLayoutManager(new LinearLayoutManager(mContext));
        ImageView iv_update = rootView.findViewById(R.id.iv_update);
        iv_update.setOnClickListener(this);
        srl_refresh = rootView.findViewById(R.id.srl_refresh);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and the list, then initData fetches topics again, builds a new
                // header and adapter chain and requests page 1; isRequesting is left as it was.
                page = 1;
                isLoading = false;
                postList.clear();
                initData();
            }
        });
        ll_nocount = rootView.findViewById(R.id.ll_nocount);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_update:
                mContext.startActivity(new Intent(mContext, EditPostingsActivity.class));
                break;
            case R.id.tv_hot_topic:
                Intent intent = new Intent(mContext, SearchActivity.class);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JSONRequest jsonRequest = new JSONRequest(mContext);
        // Reports the milliseconds since launch as a stay event, then restarts the clock so the
        // next pause counts only the time after this one.
        jsonRequest.getBehavior("", "square_rem", "stay", "", "&stayTime=" + (System.currentTimeMillis() - launch));
        launch = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMain(MessageEvent event){
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
