/*
 * Lists the user's favourite tours in a vertical list, ten per request POSTed to
 * /web/tour/favorites with index and pageSize as body values, drawn by TourAdapter. onCreateView
 * fetches the first page and the LoadMoreWrapper footer listener fetches later ones. page and
 * isRequesting are shared between the request callbacks and that listener, and dataList is the
 * list the adapter shows. There is no empty placeholder here, and page advances inside the success
 * branches rather than after them.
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

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.TourBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.square.TourAdapter;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCollectTourFragment extends Fragment {
    private View rootView;
    private Context mContext;
    private RecyclerView rv_tour;
    /**
     * Next page index, bumped only inside a success branch that received data.
     */
    private int page = 1;
    private ArrayList<TourBean.DataBean> dataList = new ArrayList<>();
    private LoadMoreWrapper loadMoreWrapper;
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;

    public MyCollectTourFragment() {

    }
    public static MyCollectTourFragment getInstance() {
        return new MyCollectTourFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect_tour, null);
        }
        mContext = getContext();
        initUI(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        // A fresh JSONRequest is built on every call, and the paging values travel in the body map
        // rather than the URL.
        JSONRequest jsonRequest = new JSONRequest(mContext);
        Map<String,String> map = new HashMap<>();
        map.put("index",String.valueOf(page));
        map.put("pageSize","10");
        jsonRequest.post(TotalURLs.HOST + "/web/tour/favorites", map, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                // Failure and error only clear isRequesting; page is unchanged, so the next footer
                // bind retries the same index.
                isRequesting = false;
                ToastUtil.showToast(mContext,"网络异常");
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                LogUtil.e("数据:"+result);
                TourBean tourBean = gson.fromJson(result, TourBean.class);
                // Page 1 with a non-null list replaces dataList and moves to page 2 even when that
                // list is empty, e.g. [] leaves an empty list and page 2.
                if (page == 1 && tourBean.getData() != null){
                    dataList.clear();
                    dataList.addAll(tourBean.getData());
                    page++;
                    loadMoreWrapper.notifyDataSetChanged();
                } else if (tourBean.getData() != null && tourBean.getData().size() != 0){
                    page++;
                    dataList.addAll(tourBean.getData());
                    if (loadMoreWrapper != null){
                        loadMoreWrapper.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(mContext,"暂无更多收藏了哦");
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
                LogUtil.e(errorMessage+code);

            }
        });
    }

    private void initUI(View rootView) {
        rv_tour = rootView.findViewById(R.id.rv_tour);
        rv_tour.setLayoutManager(new LinearLayoutManager(mContext));
        TourAdapter tourAdapter = new TourAdapter(mContext,R.layout.item_tour,dataList);
        loadMoreWrapper = new LoadMoreWrapper<>(tourAdapter);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Does nothing while page is 1; past it, a request starts only when none is in
                // flight, and when isLoading is set it only toasts, and only with more than 10
                // tours listed.
                if (isLoading && page != 1){
                    if (dataList.size()>10){
                        ToastUtil.showToast(mContext,"到底了,别扯了哦~");
                    }
                } else if (page != 1 && !isRequesting){
                    isRequesting = true;
                    initData();
                }
            }
        });
        rv_tour.setAdapter(loadMoreWrapper);
    }
}
