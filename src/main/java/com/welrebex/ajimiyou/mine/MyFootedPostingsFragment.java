/*
 * Lists the user's posts of type=2 vertically, five per page, using PostingsAdapter inside a
 * load-more wrapper. onCreateView builds the list and starts the page-1 request. Each later page
 * is requested from the load-more listener when the footer is bound. initData's callback shares
 * page, isLoading and isRequesting with that listener. It replaces the list on page 1, shows the
 * no-content layout when page 1 is empty, appends later pages and stops paging on the first empty
 * one.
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
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;

public class MyFootedPostingsFragment extends Fragment {

    private View rootView;
    private Context mContext;
    private JSONRequest jsonRequest;
    private RecyclerView rv_played;
    private int page = 1;
    private ArrayList<PostList.DataBean> dataBeans = new ArrayList<>();
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Becomes true on the first null or empty later page, and nothing here sets it back, so paging
     * ends for this fragment's lifetime.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    private LinearLayout ll_nocount;

    public static MyFootedPostingsFragment getInstance() {
        return new MyFootedPostingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect_played, null);
        }
        mContext = getContext();
        // On first creation page is 1, so the listener set in initView cannot fetch before
        // jsonRequest is assigned on the next line.
        initView(rootView);
        jsonRequest = new JSONRequest(mContext);
        initData();
        return rootView;
    }

    private void initData() {
        // Five posts per page, with the page number as index.
        String url = TotalURLs.HOST + "/app/myPost?type=2&pageSize=5&index=" + page;
        jsonRequest.get(url, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                // A failure only clears isRequesting and leaves page unchanged. A later page is
                // then retried on the next footer bind, while a failed page 1 is not, since the
                // listener skips page 1.
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                PostList postList = gson.fromJson(result, PostList.class);
                // Example: page 1 brings 5 posts, the list is replaced and page becomes 2.
                if (page == 1 && postList.getData() != null && postList.getData().size() != 0) {
                    ll_nocount.setVisibility(View.GONE);
                    rv_played.setVisibility(View.VISIBLE);
                    dataBeans.clear();
                    dataBeans.addAll(postList.getData());
                    loadMoreWrapper.notifyDataSetChanged();
                } else if (page == 1) {
                    ll_nocount.setVisibility(View.VISIBLE);
                    rv_played.setVisibility(View.GONE);
                } else {
                    // Example: page 2 brings 3 posts, which are appended, and page becomes 3. If
                    // page 3 is empty, isLoading turns true and page stays 3, so the footer only
                    // toasts from then on.
                    if (postList.getData() != null && postList.getData().size() != 0) {
                        dataBeans.addAll(postList.getData());
                        if (loadMoreWrapper != null) {
                            loadMoreWrapper.notifyDataSetChanged();
                        }
                    }else {
                        isLoading=true;
                    }
                }
                // advance to the next page while more data may follow
                if (!isLoading) page++;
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
        PostingsAdapter postingsAdapter = new PostingsAdapter(mContext, dataBeans);
        loadMoreWrapper = new LoadMoreWrapper<PostList.DataBean>(postingsAdapter);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The end toast appears only when more than 3 posts are listed; with fewer,
                // reaching the end is silent.
                if (isLoading && page != 1) {
                    if (dataBeans.size() > 3)
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                } else {
                    // Fetches only after page 1 has loaded and while no request is pending.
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
