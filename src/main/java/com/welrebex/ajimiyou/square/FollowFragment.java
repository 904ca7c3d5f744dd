/*
 * Shows the followed-posts list of the square: a paged feed (type=3, 10 per page) with
 * pull-to-refresh and load-more, plus a button that opens EditPostingsActivity. initData fetches
 * the current page and appends it to dataBeans, which PostingsAdapter shows inside a
 * LoadMoreWrapper. isLoading marks the end of the data and isRequesting keeps load-more requests
 * from overlapping. Time spent on the screen is measured from launch and reported in onPause.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.PostList;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SensorsUtils;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;

public class FollowFragment extends Fragment implements View.OnClickListener {
    View rootView;
    private Context mContext;
    private RecyclerView rv_follow;
    private LinearLayout ll_nocount;
    private SwipeRefreshLayout srl_refresh;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Set once a page after the first comes back null or empty; after that, page stops advancing
     * and load-more asks for nothing.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    private long launch;
    /**
     * Next page index to request; it starts at 1 and grows by one after each response until the
     * end is reached.
     */
    private int page = 1;
    private ArrayList<PostList.DataBean> dataBeans = new ArrayList<>();

    public static FollowFragment getInstance() {
        return new FollowFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once, but initUI and initData run on every onCreateView,
        // rebinding the views and fetching the current page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow, null);
        }
        mContext = getContext();
        initUI(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        String url = TotalURLs.HOST + "/app/post?type=3&index=" + page + "&pageSize=10";
        jsonRequest.get(url, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                PostList postList = gson.fromJson(result, PostList.class);
                // The end is detected only for pages after the first, so an empty first page still
                // moves page to 2 and shows the empty placeholder.
                if (page > 1 && postList.getData() == null) {
                    isLoading = true;
                } else if (page > 1 && postList.getData().size() == 0) {
                    isLoading = true;
                }
                // e.g. after page 1 returns 10 posts, page becomes 2, so the next load-more asks
                // for index=2.
                if (!isLoading) {
                    page += 1;
                }
                if (postList.getData() != null) {
                    dataBeans.addAll(postList.getData());
                }
                if (dataBeans.size() == 0) {
                    ll_nocount.setVisibility(View.VISIBLE);
                } else {
                    ll_nocount.setVisibility(View.GONE);
                }
                loadMoreWrapper.notifyDataSetChanged();
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
                srl_refresh.setRefreshing(false);
            }
        });
        // Starts the stay timer that onPause reports.
        launch = System.currentTimeMillis();
        //内部打点
        SensorsUtils.viewScreen("广场关注");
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
                // A refresh restarts from page 1 and clears both the end flag and the list before
                // fetching.
                page = 1;
                isLoading = false;
                dataBeans.clear();
                initData();
            }
        });

        PostingsAdapter itemTypeAdapter = new PostingsAdapter(mContext, dataBeans);
        loadMoreWrapper = new LoadMoreWrapper<>(itemTypeAdapter);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LogUtil.e("加载更多"+isLoading+page);
                // Load-more is ignored while page is still 1 or after the end is reached; the end
                // toast appears only when more than 3 posts are shown.
                if (isLoading || page == 1) {
                    if(page != 1){
                        if (dataBeans.size() > 3){
                            ToastUtil.showToast(mContext,"到底了,别扯了哦~");
                        }
                    }
                    return;
                }
                if (!isRequesting) {
                    isRequesting = true;
                    initData();
                }
            }
        });
        rv_follow.setAdapter(loadMoreWrapper);
        ll_nocount = rootView.findViewById(R.id.ll_nocount);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_update:
                mContext.startActivity(new Intent(mContext, EditPostingsActivity.class));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the milliseconds since launch as stayTime, then resets launch so the next report
        // starts from now.
        new JSONRequest(mContext).getBehavior("", "square_foucs",  "stay", "", "&stayTime=" + (System.currentTimeMillis() - launch));
        launch = System.currentTimeMillis();
    }
}
