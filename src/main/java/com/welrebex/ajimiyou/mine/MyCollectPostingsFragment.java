/*
 * Lists the user's saved posts in a vertical list, five per request from /app/myPost with type=1,
 * drawn by PostingsAdapter. It reuses the played-games layout, so the list lives in rv_played
 * beside the ll_nocount placeholder. onCreateView fetches the first page, and later pages are
 * pulled by the LoadMoreWrapper footer listener. page, isLoading and isRequesting coordinate the
 * callbacks with that listener, and dataBeans is the list the adapter shows.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.PostList;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.square.PostingsAdapter;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;

/**
 * 我的收藏下的帖子
 */

public class MyCollectPostingsFragment extends Fragment {
    private View rootView;
    private Context mContext;
    private RecyclerView rv_played;
    /**
     * Index of the next page to request; it moves from 1 to 2 after the first successful response
     * even when that response is empty.
     */
    private int page = 1;
    private ArrayList<PostList.DataBean> dataBeans = new ArrayList<>();
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Becomes true once a page after the first brings null or no posts, marking the end: page
     * stops advancing and the footer only toasts.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    private JSONRequest jsonRequest;
    private LinearLayout ll_nocount;

    public MyCollectPostingsFragment() {

    }

    public static MyCollectPostingsFragment getInstance() {

        return new MyCollectPostingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect_played,null);
        }
        mContext = getContext();
        initView(rootView);
        jsonRequest = new JSONRequest(mContext);
        initData();
        return rootView;
    }

    private void initData() {
        jsonRequest.get(TotalURLs.HOST + "/app/myPost?type=1&pageSize=5&index="+page, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                // Failure and error show nothing to the user; both only free the footer to retry
                // the same page.
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                LogUtil.e(result);
                PostList postList = gson.fromJson(result, PostList.class);
                // Page 1 decides visibility: posts show the list and replace dataBeans, while null
                // or empty data shows ll_nocount.
                if (page == 1 && postList.getData() != null && postList.getData().size() != 0) {
                    ll_nocount.setVisibility(View.GONE);
                    rv_played.setVisibility(View.VISIBLE);
                    dataBeans.clear();
                    dataBeans.addAll(postList.getData());
                    loadMoreWrapper.notifyDataSetChanged();
                } else if (page == 1){
                    rv_played.setVisibility(View.GONE);
                    ll_nocount.setVisibility(View.VISIBLE);
                } else if (postList.getData() != null && postList.getData().size() != 0) {
                    dataBeans.addAll(postList.getData());
                    if (loadMoreWrapper != null) {
                        loadMoreWrapper.notifyDataSetChanged();
                    }
                } else {
                    isLoading = true;
                }
                // e.g. pages 1 and 2 bring 5 posts each, so page is 3; page 3 comes back empty,
                // isLoading turns true and page stays 3.
                if (!isLoading){
                    page++;
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
            }
        });
    }

    private void initView(View rootView) {
        rv_played = rootView.findViewById(R.id.rv_played);
        ll_nocount = rootView.findViewById(R.id.ll_nocount);
        rv_played.setLayoutManager(new LinearLayoutManager(mContext));
        PostingsAdapter postingsAdapter = new PostingsAdapter(mContext,dataBeans);
        loadMoreWrapper = new LoadMoreWrapper<>(postingsAdapter);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skipped while page is 1, so it never overlaps the first load; after the end it
                // toasts only with more than 3 posts listed, and otherwise it starts one request
                // at a time for the current page.
                if (isLoading && page != 1){
                    if(dataBeans.size()>3) {
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                    }
                } else if (page != 1 && !isRequesting) {
                    isRequesting = true;
                    initData();
                }
            }
        });
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        rv_played.setAdapter(loadMoreWrapper);
    }
}
