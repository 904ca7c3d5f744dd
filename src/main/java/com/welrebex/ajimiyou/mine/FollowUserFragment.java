/*
 * Shows the user's followed users in a paged list backed by FollowUserAdapter inside a
 * LoadMoreWrapper. The first page is requested when the view is created, and later pages are
 * requested when the wrapper's end footer is bound. dataBeans is the list the adapter reads, so
 * each response edits it and then notifies the wrapper. page holds the next index to fetch,
 * isLoading marks that an empty later page was reached, and isRequesting keeps footer binds from
 * starting a second request while one is pending.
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

public class FollowUserFragment extends Fragment {
    /**
     * Next page index to request. It stays at 1 until the first response arrives, which keeps the
     * load-more listener idle until then.
     */
    private int page = 1;
    private Context mContext;
    private RecyclerView rv_played;
    private LinearLayout ll_nocount;
    private LoadMoreWrapper loadMoreWrapper;
    private JSONRequest jsonRequest;
    /**
     * Set once a later page comes back empty. It is never cleared here, so paging stops for the
     * life of this fragment.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    private ArrayList<FollowUser.DataBean> dataBeans = new ArrayList<>();
    private View rootView;

    public static FollowUserFragment getInstance() {
        return new FollowUserFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls, but the views are rebound and the current page
        // is requested again each time.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_collect_played, null);

        // mContext must be set before initView, and jsonRequest before initData, since each of
        // those calls uses them.
        mContext = getContext();
        jsonRequest = new JSONRequest(mContext);

        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {

        jsonRequest.get(TotalURLs.HOST + "/app/follow/user?pageSize=10&index=" + page, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                FollowUser followUser = gson.fromJson(result, FollowUser.class);
                // Worked trace with pageSize 10: page 1 returns 10 items, which fill the list, and
                // page becomes 2. The footer then requests index 2, 5 items are appended, and page
                // becomes 3. Index 3 returns nothing, so isLoading is set and page stays at 3.
                if (page == 1 && followUser.getData() != null && followUser.getData().size() != 0) {
                    ll_nocount.setVisibility(View.GONE);

                    rv_played.setVisibility(View.VISIBLE);
                    dataBeans.clear();
                    dataBeans.addAll(followUser.getData());

                    loadMoreWrapper.notifyDataSetChanged();
                } else if (page == 1) {
                    ll_nocount.setVisibility(View.VISIBLE);
                    rv_played.setVisibility(View.GONE);
                } else {
                    if (followUser.getData()!= null && followUser.getData().size() != 0) {

                        dataBeans.addAll(followUser.getData());
                        if(loadMoreWrapper != null)
                        loadMoreWrapper.notifyDataSetChanged();
                    } else {
                        isLoading = true;
                    }
                }
                if (!isLoading)
                    page++;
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
        FollowUserAdapter followUserAdapter = new FollowUserAdapter(mContext, R.layout.item_follow_user, dataBeans);
        loadMoreWrapper = new LoadMoreWrapper<>(followUserAdapter);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once the end is reached the listener only shows a toast, and only when more than
                // 20 rows are shown, so short lists end quietly.
                if (isLoading && page != 1) {
                    if (dataBeans.size() > 20) {
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                    }
                } else {
                    // The page != 1 check blocks requests before the first page has landed.
                    // isRequesting stops repeated footer binds from sending the same index twice.
                    if (page != 1 && !isRequesting) {
                        isRequesting = true;
                        initData();
                    }
                }

            }
        });

        rv_played.setAdapter(loadMoreWrapper);

    }
}
