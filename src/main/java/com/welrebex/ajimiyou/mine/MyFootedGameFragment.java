/*
 * Shows the user's played games in a two-column grid, fetched twenty per page from the server.
 * onCreateView builds the views and starts the request for the current page. initData's callback
 * either fills the list, shows the no-content layout or appends a later page. The load-more
 * listener, fired when the wrapper's footer is bound, calls initData again for the next page. The
 * callback and the listener share the fields page, isLoading and isRequesting, which decide which
 * page is asked for and when asking stops.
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

public class MyFootedGameFragment extends Fragment {

    private View rootView;
    private Context mContext;
    private JSONRequest jsonRequest;
    private RecyclerView rv_played;
    private int page = 1;
    private ArrayList<MyPlayListBean.DataBean> dataBeans = new ArrayList<>();
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Set once a later page comes back null or empty. From then on page no longer rises and
     * load-more only shows the end toast.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    private LinearLayout ll_nocount;

    public static MyFootedGameFragment getInstance() {
        return new MyFootedGameFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused on a later onCreateView, but the request object,
        // adapter and fetch below are built anew each time.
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
        // index is the page number, starting at 1; each page holds up to 20 items.
        String url = TotalURLs.HOST + "/app/game/plays?pageSize=20&index=" + page;
        jsonRequest.get(url, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
                ToastUtil.showToast(mContext, "网络异常");
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                // Each of the three callbacks clears isRequesting, so a finished or failed request
                // never blocks the next load-more.
                isRequesting = false;
                MyPlayListBean myPlayListBean = gson.fromJson(result, MyPlayListBean.class);
                // Page 1 replaces the list rather than appending, so a repeated first load leaves
                // no duplicates.
                if (page == 1 && myPlayListBean.getData() != null && myPlayListBean.getData().size() != 0) {
                    ll_nocount.setVisibility(View.GONE);
                    rv_played.setVisibility(View.VISIBLE);
                    dataBeans.clear();
                    dataBeans.addAll(myPlayListBean.getData());
                    loadMoreWrapper.notifyDataSetChanged();
                } else if (page == 1) {
                    ll_nocount.setVisibility(View.VISIBLE);
                    rv_played.setVisibility(View.GONE);
                } else {
                    // A null or empty later page marks the end of the list.
                    if (myPlayListBean.getData() == null) {
                        isLoading = true;
                    } else if (myPlayListBean.getData().size() == 0) {
                        isLoading = true;
                    }
                    if (myPlayListBean.getData() != null && myPlayListBean.getData().size() != 0) {
                        dataBeans.addAll(myPlayListBean.getData());
                        if (loadMoreWrapper != null) {
                            loadMoreWrapper.notifyDataSetChanged();
                        }
                    }
                }
                // advance to the next page while more data may follow
                if (!isLoading) page++;
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
                LogUtil.e(result + errorMessage + code);
            }
        });
    }

    private void initView(View rootView) {
        rv_played = rootView.findViewById(R.id.rv_played);
        ll_nocount = rootView.findViewById(R.id.ll_nocount);
        rv_played.setLayoutManager(new GridLayoutManager(mContext, 2));
        MyCollectPlayedAdapter playedAdapter = new MyCollectPlayedAdapter(mContext, R.layout.item_collect_played, dataBeans);
        loadMoreWrapper = new LoadMoreWrapper<MyPlayListBean.DataBean>(playedAdapter);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: page 1 returns 20 items and page becomes 2, so the next footer bind
                // fetches index 2. If that page is empty, isLoading turns true and page stays 2.
                // Later binds then land here and only toast, and only when more than 3 rows are
                // shown.
                if (isLoading && page != 1) {
                    if (dataBeans.size() > 3)
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                } else {
                    // While page is still 1 the first load has not succeeded, so the footer does
                    // not start it.
                    if (page != 1 && !isRequesting) {
                        isRequesting = true;
                        initData();
                    }
                }
            }
        });
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        rv_played.setAdapter(loadMoreWrapper);
    }
}
