/*
 * Shows search results as a paged list of posts, with a header of matching topics when a search
 * term is present. initData reads the "name" extra. With no term it wires the load-more list
 * straight away and calls refresh; with a term it first requests topics and lets head build the
 * header, wrap the adapter and call refresh. refresh requests the page held in page, appends the
 * posts to postList and advances page until an empty page sets isLoading. Pressing Enter resets
 * page, isLoading and postList, writes the typed text back into the intent and runs initData
 * again.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.modle.PostList;
import com.welrebex.ajimiyou.modle.SearchResultTopic;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {


    private Context mContext;
    private EditText et_search;
    private JSONRequest jsonRequest;
    private RecyclerView rv_search_result;
    private String name;
    /**
     * Index of the next page refresh will request; it starts at 1 and goes up by one after each
     * successful page that is not the end.
     */
    private int page = 1;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * One list shared by every PostingsAdapter built here, so refresh appends to it and a new
     * search must clear it.
     */
    private ArrayList<PostList.DataBean> postList = new ArrayList<>();
    /**
     * Becomes true once a page after the first comes back null or empty; from then on load-more
     * shows a toast instead of requesting.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    /**
     * Only assigned in head, so it stays null when there is no search term, which is why refresh
     * checks it.
     */
    private TextView tv_post_no;

    @Override
    public void setContentView() {
        mContext = this;
        setContentView(R.layout.activity_search_result);
    }

    @Override
    public void initView() {
        et_search = findViewById(R.id.et_search);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        rv_search_result = findViewById(R.id.rv_search_result);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_search_result.setLayoutManager(layoutManager);
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key pressed down: start a new search
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    name = et_search.getText().toString();
                    page = 1;
                    isLoading = false;
                    postList.clear();
                    // initData reads the term from the intent, so the extra must be overwritten or
                    // the old term would be searched again.
                    getIntent().putExtra("name", name);
                    initData();
                }
                // Returning false leaves the key event to the EditText as well.
                return false;
            }
        });
        // Puts the cursor after any existing text.
        et_search.setSelection(et_search.getText().length());

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        jsonRequest = new JSONRequest(mContext);
        name = intent.getStringExtra("name");
        // Null or empty term: no topic request and no header, only the post list.
        if (TextUtils.isEmpty(name)) {
            final PostingsAdapter postingsAdapter = new PostingsAdapter(mContext, postList);
            loadMoreWrapper = new LoadMoreWrapper<>(postingsAdapter);
            loadMoreWrapper.setLoadMoreView(R.layout.item_end);
            loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // End reached and past the first page: the toast appears only when more than 3
                    // posts are shown, so a short list ends quietly.
                    if (isLoading && page != 1) {
                        if (postList.size() > 3) {
                            ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                        }
                    } else {
                        // page stays 1 until the first page succeeds, so the footer cannot fetch
                        // ahead of it; isRequesting stops a second bind from sending a duplicate.
                        // Example: the first page returns 10 posts, page becomes 2, and the next
                        // footer bind requests page 2 once.
                        if (page != 1 && !isRequesting) {
                            isRequesting = true;
                            refresh();
                        }
                    }
                }
            });
            rv_search_result.setAdapter(loadMoreWrapper);
            refresh();
        } else {
            et_search.setHint(name);
            // Asks for the first 10 topics matching the term. On failure or error nothing is
            // built, so the list never gets an adapter.
            jsonRequest.get(TotalURLs.HOST + "/app/search/topic?topicName=" + name + "&pageSize=10&index=1", new JSONRequest.NetCallBack() {
                @Override
                public void onNetFailure() {

                }

                @Override
                public void onSuccess(String result, Gson gson) {
                    SearchResultTopic resultTopic = gson.fromJson(result, SearchResultTopic.class);
                    head(resultTopic.getData());

                }

                @Override
                public void onError(String result, String errorMessage, int code) {

                }
            });

        }
    }

    /**
     * Builds the topic header from the topic list, then sets up the same load-more list as
     * initData but with this header on top.
     */
    private void head(final List<SearchResultTopic.DataBean> data) {
        View head = LinearLayout.inflate(mContext, R.layout.item_search_result_head1, null);
        TextView tv_more = head.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        ImageView iv_search_topic3 = head.findViewById(R.id.iv_search_topic3);
        ImageView iv_search_topic2 = head.findViewById(R.id.iv_search_topic2);
        ImageView iv_search_topic1 = head.findViewById(R.id.iv_search_topic1);
        TextView tv_search_topic1 = head.findViewById(R.id.tv_search_topic1);
        TextView tv_search_topic2 = head.findViewById(R.id.tv_search_topic2);
        TextView tv_search_topic3 = head.findViewById(R.id.tv_search_topic3);
        TextView tv_nodata = head.findViewById(R.id.tv_nodata);
        tv_post_no = head.findViewById(R.id.tv_post_no);

        // Three or more topics fill all three slots and show "more"; two or one fill that many
        // slots and hide it; null or empty shows the no-data text.
        if (data != null && data.size() > 2) {
            GlideUtils.setImg(mContext, data.get(0).getAvgUrl(), iv_search_topic1);
            GlideUtils.setImg(mContext, data.get(1).getAvgUrl(), iv_search_topic2);
            GlideUtils.setImg(mContext, data.get(2).getAvgUrl(), iv_search_topic3);
            tv_search_topic1.setText(data.get(0).getTopicName());
            tv_search_topic2.setText(data.get(1).getTopicName());
            tv_search_topic3.setText(data.get(2).getTopicName());
            tv_more.setVisibility(View.VISIBLE);
        } else if (data != null && data.size() == 2) {
            GlideUtils.setImg(mContext, data.get(0).getAvgUrl(), iv_search_topic1);
            GlideUtils.setImg(mContext, data.get(1).getAvgUrl(), iv_search_topic2);
            tv_search_topic1.setText(data.get(0).getTopicName());
            tv_search_topic2.setText(data.get(1).getTopicName());
            tv_more.setVisibility(View.GONE);
        } else if (data != null && data.size() == 1) {
            GlideUtils.setImg(mContext, data.get(0).getAvgUrl(), iv_search_topic1);
            tv_search_topic1.setText(data.get(0).getTopicName());
            tv_more.setVisibility(View.GONE);
        } else {
            tv_nodata.setVisibility(View.VISIBLE);
        }
        iv_search_topic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A slot with no topic found opens nothing.
                if (data == null || data.size() < 1) return;
                Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                intent.putExtra("topicName", data.get(0).getTopicName());
                mContext.startActivity(intent);
            }
        });
        iv_search_topic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data == null || data.size() < 2) return;
                Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                intent.putExtra("topicName", data.get(1).getTopicName());
                mContext.startActivity(intent);
            }
        });
        iv_search_topic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data == null || data.size() < 3) return;
                Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                intent.putExtra("topicName", data.get(2).getTopicName());
                mContext.startActivity(intent);
            }
        });

        // Wrapping order matters: HeaderAndFooterWrapper puts the header above the posts, and
        // LoadMoreWrapper then adds the footer below both.
        PostingsAdapter postingsAdapter = new PostingsAdapter(mContext, postList);
        HeaderAndFooterWrapper headAdapter = new HeaderAndFooterWrapper<>(postingsAdapter);
        headAdapter.addHeaderView(head);
        loadMoreWrapper = new LoadMoreWrapper<>(headAdapter);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isLoading && page != 1) {
                    if (postList.size() > 3) {
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                    }
                } else {
                    if (page != 1 && !isRequesting) {
                        isRequesting = true;
                        refresh();
                    }
                }
            }
        });
        // The request is asynchronous, so calling it before setAdapter is fine: its callback runs
        // after the adapter is set.
        refresh();
        rv_search_result.setAdapter(loadMoreWrapper);
    }

    private void refresh() {
        // Page size is fixed at 10.
        jsonRequest.get(TotalURLs.HOST + "/app/post?pageSize=10&type=1&index=" + page + "&keyword=" + name, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                // isRequesting is cleared on every outcome so that a later footer bind can try
                // again.
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                PostList resultPost = gson.fromJson(result, PostList.class);
                LogUtil.e("搜索结果:" + page + result);
                // An empty first page shows the "no posts" label, but only when a header exists to
                // hold it.
                if (page == 1 && (resultPost.getData() == null || resultPost.getData().size() == 0) && tv_post_no != null) {
                    tv_post_no.setVisibility(View.VISIBLE);
                }
                // The page > 1 test comes first, so a null first page never reaches
                // getData().size().
                if (page > 1 && resultPost.getData() == null) {
                    isLoading = true;
                } else if (page > 1 && resultPost.getData().size() == 0) {
                    isLoading = true;
                }
                // Example: page 1 returns 10 posts, so page becomes 2; page 2 returns none, so
                // isLoading is set and page stays 2.
                if (!isLoading)
                    page++;
                if (resultPost.getData() != null)
                    postList.addAll(resultPost.getData());
                // Notifying the outermost wrapper makes the header and footer positions update
                // along with the posts.
                loadMoreWrapper.notifyDataSetChanged();

                try {
                    JSONObject properties = new JSONObject();
                    properties.put("Search_content",name);
                    // Reports the total number of posts loaded so far, not just this page.
                    properties.put("search_result",postList.size());
                    SensorsDataAPI.sharedInstance().track("Posting", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
            }
        });
    }

    /**
     * tv_cancel closes the screen; tv_more opens the full topic list for the current term.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_more:
                Intent intent = new Intent(mContext, SearchHotTopicActivity.class);
                intent.putExtra("name", name);
                startActivity(intent);
                break;

        }
    }
}
