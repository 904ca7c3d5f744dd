/*
 * Lists the user's favourited games in a two-column grid, fetched twenty per request from
 * /app/games with favorite=1. onCreateView wires the grid and asks for the first page; after that,
 * each time LoadMoreWrapper binds its footer, the listener may call initData() for the next page.
 * page, isLoading and isRequesting are shared between the request callbacks and that listener, and
 * dataBeans is the list the adapter shows, so responses mutate it and then notify the wrapper. The
 * first page decides between the grid and the empty placeholder ll_nocount.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.MyPlayListBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;

public class MyCollectPlayedFragment extends Fragment {
    private View rootView;
    private Context mContext;
    private JSONRequest jsonRequest;
    private RecyclerView rv_played;
    /**
     * Set to true only when a page after the first comes back null or empty; from then on page
     * stops advancing and the footer only toasts instead of requesting.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    /**
     * 1-based index of the next page to ask for: after page 1 succeeds it becomes 2, and a later
     * empty page leaves it where it is.
     */
    private int page = 1;
    private ArrayList<MyPlayListBean.DataBean> dataBeans = new ArrayList<>();
    private LoadMoreWrapper loadMoreWrapper;
    private LinearLayout ll_nocount;

    public MyCollectPlayedFragment() {

    }
    public static MyCollectPlayedFragment getInstance() {

        return new MyCollectPlayedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated once per fragment instance, but initView and initData run on
        // every call, so a recreated view gets a new adapter over the same dataBeans and a request
        // for the current page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect_played, null);
        }
        mContext = getContext();
        jsonRequest = new JSONRequest(mContext);
        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        jsonRequest.get(TotalURLs.HOST + "/app/games?favorite=1&pageSize=20&index=" + page, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                // Clearing isRequesting on every outcome lets the next footer bind retry the same
                // page, since page only advances on success.
                isRequesting = false;
                ToastUtil.showToast(mContext,"网络异常");
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                MyPlayListBean myPlayListBean = gson.fromJson(result, MyPlayListBean.class);
                // Page 1 with items replaces the list and shows the grid; page 1 with null or no
                // items shows ll_nocount instead, and page still moves to 2 below.
                if (page == 1 && myPlayListBean.getData() != null && myPlayListBean.getData().size() != 0) {
                    ll_nocount.setVisibility(View.GONE);
                    rv_played.setVisibility(View.VISIBLE);
                    dataBeans.clear();
                    dataBeans.addAll(myPlayListBean.getData());
                    loadMoreWrapper.notifyDataSetChanged();
                } else if (page == 1){
                    ll_nocount.setVisibility(View.VISIBLE);
                    rv_played.setVisibility(View.GONE);
                } else {
                    if (myPlayListBean.getData() == null) {
                        isLoading = true;
                    } else if (myPlayListBean.getData().size() == 0) {
                        isLoading = true;
                    }
                    if (myPlayListBean.getData() != null) {
                        if (myPlayListBean.getData().size() != 0) {
                            dataBeans.addAll(myPlayListBean.getData());
                            if (loadMoreWrapper != null) {
                                loadMoreWrapper.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // e.g. page 3 succeeds with 20 items, so page becomes 4; page 4 returns empty,
                // isLoading turns true and page stays 4.
                if (!isLoading){
                    page++;
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
                LogUtil.e(result+errorMessage+code);
            }
        });
    }

    private void initView(View rootView) {
        rv_played = rootView.findViewById(R.id.rv_played);
        ll_nocount = rootView.findViewById(R.id.ll_nocount);
        rv_played.setLayoutManager(new GridLayoutManager(mContext,2));


        MyCollectPlayedAdapter playedAdapter = new MyCollectPlayedAdapter(mContext,R.layout.item_collect_played,dataBeans);
        loadMoreWrapper = new LoadMoreWrapper<>(playedAdapter);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // While page is 1 the footer does nothing, so the first page comes only from
                // onCreateView; once the end is reached, the toast shows only when more than 3
                // games are listed.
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
