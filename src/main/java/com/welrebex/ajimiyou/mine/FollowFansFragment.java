/*
 * Lists the users returned by the followUser endpoint, ten per page, with further pages loaded as
 * the LoadMoreWrapper footer is bound. onCreateView inflates the root once and keeps it, but each
 * call rebuilds the adapter and wrapper and requests the current page. initData either fills the
 * list from page 1, shows the empty-state layout, or appends a later page. The page and isLoading
 * fields decide when the footer asks for more, while isRequesting stops overlapping requests.
 * Every response path clears isRequesting.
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
import com.welrebex.ajimiyou.modle.FollowUser;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;

public class FollowFansFragment extends Fragment {

    private View rootView;
    private RecyclerView rv_played;
    private Context mContext;
    /**
     * The next page to request; it advances after each successful response until isLoading becomes
     * true.
     */
    private int page = 1;
    /**
     * Becomes true when a page after the first returns no data, and is not reset while this
     * instance exists.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    private JSONRequest jsonRequest;
    /**
     * Shared with FollowUserAdapter by reference, so appends show up once the wrapper is notified.
     */
    private ArrayList<FollowUser.DataBean> dataBeans = new ArrayList<>();
    private LoadMoreWrapper loadMoreWrapper;
    private LinearLayout ll_nocount;

    public static FollowFansFragment getInstance() {
        return new FollowFansFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls; only the first call inflates it, and with no
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect_played, null);
        }
        mContext = getContext();
        jsonRequest = new JSONRequest(mContext);
        // Runs on every view creation, creating a new adapter and wrapper over the same dataBeans
        // list.
        initView(rootView);
        initData();

        return rootView;
    }

    private void initData() {
        // A failed request leaves page unchanged, so the next footer bind retries the same index.
        jsonRequest.get(TotalURLs.HOST + "/app/follow/followUser?pageSize=10&index=" + page, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                FollowUser followUser = gson.fromJson(result, FollowUser.class);
                // A non-empty first page replaces the list contents.
                if (page == 1 && null != followUser.getData() && followUser.getData().size() != 0) {
                    ll_nocount.setVisibility(View.GONE);
                    rv_played.setVisibility(View.VISIBLE);
                    dataBeans.clear();
                    dataBeans.addAll(followUser.getData());
                    loadMoreWrapper.notifyDataSetChanged();
                } else if (page == 1) {
                    ll_nocount.setVisibility(View.VISIBLE);
                    rv_played.setVisibility(View.GONE);
                }  else {
                    if (null != followUser.getData() && followUser.getData().size() != 0) {
                        dataBeans.addAll(followUser.getData());
                        if (loadMoreWrapper != null) {
                            loadMoreWrapper.notifyDataSetChanged();
                        }
                    } else {
                        // A null or empty later page marks the end of the data and stops page from
                        // advancing.
                        isLoading = true;
                    }
                }
                if (!isLoading) {
                    page++;
                }
            }

            @Override
            public void onError(String result, String msg, int errorCode) {
                isRequesting = false;
            }
        });
    }

    private void initView(View rootView) {
        rv_played = rootView.findViewById(R.id.rv_played);
        ll_nocount = rootView.findViewById(R.id.ll_nocount);
        rv_played.setLayoutManager(new LinearLayoutManager(mContext));
        FollowUserAdapter followUserAdapter = new FollowUserAdapter(mContext, R.layout.item_follow_user, dataBeans);
        loadMoreWrapper = new LoadMoreWrapper(followUserAdapter);
        rv_played.setAdapter(loadMoreWrapper);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Past the end, the footer only shows a notice, and only when more than twenty
                // users are loaded.
                if (isLoading && page != 1) {
                    if (dataBeans.size() > 20) {
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                    }
                } else {
                    // The first page is never requested from here; it comes from the direct
                    // initData call in onCreateView.
                    if (page != 1 && !isRequesting) {
                        isRequesting = true;
                        initData();
                    }
                }
            }
        });
    }
}
