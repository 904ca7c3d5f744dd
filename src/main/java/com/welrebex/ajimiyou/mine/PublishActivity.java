package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.modle.PostList;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.square.PostingsAdapter;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;

/**
 * Shows the user's own posts, 5 per page, with load-more paging.
 */
public class PublishActivity extends BaseActivity {
    private Context mContext;
    private JSONRequest jsonRequest;
    private RecyclerView rv_played;
    private int page = 1;
    private ArrayList<PostList.DataBean> dataBeans = new ArrayList<>();
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Turns true once a later page is null or empty. After that, page stops rising and load-more
     * only shows the end toast, until onRestart loads the list again.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    private LinearLayout ll_nocount;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_mypublish);
        mContext = PublishActivity.this;
        jsonRequest = new JSONRequest(mContext);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("我发布的");
        rv_played = findViewById(R.id.rv_played);
        ll_nocount = findViewById(R.id.ll_nocount);
        rv_played.setLayoutManager(new LinearLayoutManager(mContext));
        PostingsAdapter postingsAdapter = new PostingsAdapter(mContext, dataBeans);
        loadMoreWrapper = new LoadMoreWrapper<PostList.DataBean>(postingsAdapter);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Nothing is fetched while page is still 1, so the first request always comes from
                // onCreate or onRestart. The toast needs more than 3 rows.
                if (isLoading && page != 1) {
                    if (dataBeans.size() > 3)
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                } else {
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

    public void back(View view) {
        finish();
    }

    /**
     * Back on this screen from another one: the list is loaded again from its first page, so posts
     * published or deleted meanwhile show.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        page = 1;
        isLoading = false;
        initData();
    }

    @Override
    public void initData() {
        // Runs from onCreate and onRestart for page 1, then from load-more for each next page.
        String url = TotalURLs.HOST + "/app/myPost?type=3&pageSize=5&index=" + page;
        jsonRequest.get(url, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                LogUtil.e(result);
                PostList postList = gson.fromJson(result, PostList.class);
                // A non-empty first page clears the list first, so page 1 is never added twice.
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
                    // Example: two full pages give 10 rows, with page at 3.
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
                LogUtil.e(result+errorMessage+code);
            }
        });
    }
}
