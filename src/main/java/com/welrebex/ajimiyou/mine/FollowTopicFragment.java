/*
 * Lists the topics the user follows, ten per page, using the same paging scheme as the other
 * follow lists: a LoadMoreWrapper footer triggers the next page. onCreateView keeps the first
 * inflated root view, but each call rebuilds the adapter and wrapper over the persistent dataBeans
 * list and requests the current page. On page 1, initData replaces the list or shows the
 * empty-state layout. Later pages are appended, and an empty later page sets isLoading to end
 * paging. isRequesting is set before each footer-driven request and cleared by every callback, so
 * overlapping requests are refused.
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
import com.welrebex.ajimiyou.modle.SearchResultTopic;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.square.SearchHotTopicAdapter;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;

public class FollowTopicFragment extends Fragment {

    private View rootView;
    private RecyclerView rv_played;
    private Context mContext;
    /**
     * Index sent to the topic endpoint; it increments after each successful response while
     * isLoading is false.
     */
    private int page = 1;
    /**
     * Becomes true after the first empty page beyond page 1, and stays true for this instance.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    private JSONRequest jsonRequest;
    /**
     * Shared with SearchHotTopicAdapter by reference; it is cleared only when page 1 returns data.
     */
    private ArrayList<SearchResultTopic.DataBean> dataBeans = new ArrayList<>();
    private LoadMoreWrapper loadMoreWrapper;
    private LinearLayout ll_nocount;

    public static FollowTopicFragment getInstance() {
        return new FollowTopicFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once with no parent and reused when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect_played, null);
        }
        mContext = getContext();
        jsonRequest = new JSONRequest(mContext);
        initView(rootView);
        // The first page comes from this direct call, because the footer listener refuses to
        // request while page is 1.
        initData();

        return rootView;
    }

    private void initData() {
        // page is read when the URL is built; onNetFailure and onError leave it unchanged, so the
        // next footer bind asks for the same index again.
        jsonRequest.get(TotalURLs.HOST + "/app/follow/topic?pageSize=10&index=" + page, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                SearchResultTopic resultTopic = gson.fromJson(result, SearchResultTopic.class);
                if (page == 1 && null != resultTopic.getData() && resultTopic.getData().size() != 0) {
                    ll_nocount.setVisibility(View.GONE);
                    rv_played.setVisibility(View.VISIBLE);
                    dataBeans.clear();
                    dataBeans.addAll(resultTopic.getData());
                    loadMoreWrapper.notifyDataSetChanged();
                } else if (page == 1) {
                    ll_nocount.setVisibility(View.VISIBLE);
                    rv_played.setVisibility(View.GONE);
                }  else {
                    if (null != resultTopic.getData() && resultTopic.getData().size() != 0) {
                        dataBeans.addAll(resultTopic.getData());
                        if (loadMoreWrapper != null) {
                            loadMoreWrapper.notifyDataSetChanged();
                        }
                    } else {
                        // An empty later page ends paging: page is not incremented again and the
                        // footer switches to the notice branch.
                        isLoading = true;
                    }
                }
                // Example: pages 1 and 2 return 10 topics each, so page becomes 3; page 3 returns
                // none, so page stays 3 with 20 topics loaded, and the notice stays hidden because
                // 20 is not more than 20.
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
        SearchHotTopicAdapter searchHotTopicAdapter = new SearchHotTopicAdapter(mContext, R.layout.item_search_topic_more, dataBeans);
        loadMoreWrapper = new LoadMoreWrapper(searchHotTopicAdapter);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Only after the end is reached and more than twenty topics are loaded does a
                // footer bind show the notice instead of requesting.
                if (isLoading && page != 1) {
                    if (dataBeans.size() > 20) {
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                    }
                } else {
                    if (page != 1 && !isRequesting) {
                        isRequesting = true;
                        initData();
                    }
                }
            }
        });
        // The listener and footer view are set before the wrapper is attached, so the first bind
        // already uses them.
        rv_played.setAdapter(loadMoreWrapper);
    }
}
