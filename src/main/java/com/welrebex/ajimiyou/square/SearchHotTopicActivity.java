/*
 * Shows a paged list of topics that match the "name" extra, asking for ten per page and appending
 * each page to postList, which the adapter inside a LoadMoreWrapper displays. setContentView reads
 * the name and creates the shared JSONRequest before initView builds the list, and initData needs
 * et_search from initView. Paging depends on page, on isLoading (no more pages) and on
 * isRequesting (a request is in flight). Pressing Enter replaces this screen with
 * SearchResultActivity for the new text.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.modle.SearchResultTopic;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;

public class SearchHotTopicActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_search_result;
    private Context mContext;
    /**
     * Next page index to request; it starts at 1 and advances only after a page that did not mark
     * the end.
     */
    private int page = 1;
    /**
     * Handed to the adapter in initView; each response appends to it before the wrapper is
     * notified.
     */
    private ArrayList<SearchResultTopic.DataBean> postList = new ArrayList<>();
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Set once a page after the first comes back null or empty. From then on page stops advancing,
     * and the footer shows the end toast instead of asking for more.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    private EditText et_search;
    private JSONRequest jsonRequest;
    private String name;

    @Override
    public void setContentView() {
        mContext = this;
        Intent intent = getIntent();
        jsonRequest = new JSONRequest(mContext);
        name = intent.getStringExtra("name");
        setContentView(R.layout.activity_search_result);
    }

    @Override
    public void initView() {
        et_search = findViewById(R.id.et_search);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        rv_search_result = findViewById(R.id.rv_search_result);
        rv_search_result.setLayoutManager(new LinearLayoutManager(mContext));
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter opens a new result screen and finishes this one, so the old search does
                // not stay behind it.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //监听搜索键盘
                    name = et_search.getText().toString();
                    Intent intent = new Intent(mContext, SearchResultActivity.class);
                    intent.putExtra("name", name);
                    startActivity(intent);
                    finish();
                }
                return false;
            }
        });

        SearchHotTopicAdapter searchHotTopicAdapter = new SearchHotTopicAdapter(mContext, R.layout.item_search_topic_more, postList);
        loadMoreWrapper = new LoadMoreWrapper(searchHotTopicAdapter);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // At the end (isLoading and past page 1), the toast shows only when more than 3
                // items are listed. Otherwise a request goes out only when page is not 1 and none
                // is in flight, so the footer never asks for page 1.
                if (isLoading && page != 1) {
                    if (postList.size() > 3) {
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
        rv_search_result.setAdapter(loadMoreWrapper);
    }

    @Override
    public void initData() {
        et_search.setHint(name);
        // Asks for pageSize=10 at the current page; every callback clears isRequesting so the
        // footer can ask again.
        jsonRequest.get(TotalURLs.HOST + "/app/search/topic?topicName=" + name + "&pageSize=10&index=" + page, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                SearchResultTopic resultTopic = gson.fromJson(result, SearchResultTopic.class);
                // Null or empty data marks the end only after page 1. For example, page 1 returns
                // 10 items and page becomes 2; page 2 returns [], so isLoading turns true and page
                // stays 2.
                if (null == resultTopic.getData() && page > 1) {
                    isLoading = true;
                } else if (resultTopic.getData() != null && resultTopic.getData().size() == 0 && page > 1) {
                    isLoading = true;
                }
                if (!isLoading) {
                    page++;
                }
                // Appends even on the page that marked the end, which adds nothing when the list
                // is empty.
                if (resultTopic.getData() != null) {
                    postList.addAll(resultTopic.getData());
                }
                // Redraws through the wrapper, which holds the adapter over postList.
                loadMoreWrapper.notifyDataSetChanged();
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
                LogUtil.e(result);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;

            default:
                break;
        }
    }
}
