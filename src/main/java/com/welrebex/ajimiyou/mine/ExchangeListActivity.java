/*
 * Pages through the user's balance-change log ten entries at a time and lists them in a
 * RecyclerView wrapped by a LoadMoreWrapper whose footer drives paging. initData fetches the page
 * held in page and reacts to the response. Page 1 either fills the list or shows the empty-state
 * layout. Later pages are appended, and an empty or missing later page sets isLoading, which
 * freezes page. The footer listener starts a new request only after the first page has succeeded
 * and no other request is in flight. isRequesting is cleared in every outcome of the request so
 * that the next request can start.
 */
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
import com.welrebex.ajimiyou.modle.ExchangeList;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;

public class ExchangeListActivity extends BaseActivity {

    private RecyclerView rv_recharge_details;
    /**
     * The next page index to request; it advances only after a successful response while isLoading
     * is still false.
     */
    private int page = 1;
    /**
     * Becomes true once a page after the first comes back empty or missing, and is never reset, so
     * loading stops for the life of the activity.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    private LinearLayout ll_nocount;
    /**
     * Backing list that the adapter reads; it is cleared only when page 1 comes back with data.
     */
    private ArrayList<ExchangeList.DataBean> list = new ArrayList<>();
    private LoadMoreWrapper loadMoreWrapper;
    private Context mContext;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_recharge_details);
        mContext = this;
    }

    @Override
    public void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("能量明细");
        ll_nocount = findViewById(R.id.ll_nocount);
        rv_recharge_details = findViewById(R.id.rv_recharge_details);
        rv_recharge_details.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter holds a reference to list, so later changes to list show up once the wrapper
        // is notified.
        ExchangeListAdapter adapter = new ExchangeListAdapter(mContext, R.layout.item_recharge_details, list);
        loadMoreWrapper = new LoadMoreWrapper(adapter);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once the end is reached the footer only shows a notice, and only when more than
                // ten rows are loaded, so a single short page stays silent.
                if (isLoading && page != 1) {
                    if (list.size() > 10) {
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                    }
                } else {
                    // While page is still 1 the footer asks for nothing, so the first page has to
                    // be requested by a direct call to initData.
                    if (page != 1 && !isRequesting) {
                        isRequesting = true;
                        initData();
                    }
                }
            }
        });
        rv_recharge_details.setAdapter(loadMoreWrapper);
    }

    @Override
    public void initData() {
        // The page number is read when the URL is built; a failure leaves page unchanged, so the
        // next attempt asks for the same page again.
        new JSONRequest(mContext).get(TotalURLs.HOST + "/pay/log/change?pageSize=10&index=" + page, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                LogUtil.e(result + page);
                ExchangeList exchangeList = gson.fromJson(result, ExchangeList.class);
                // Page 1 replaces the list rather than appending to it, so a repeated first load
                // cannot duplicate rows.
                if (page == 1 && null != exchangeList.getData() && exchangeList.getData().size() != 0) {
                    ll_nocount.setVisibility(View.GONE);
                    rv_recharge_details.setVisibility(View.VISIBLE);
                    list.clear();
                    list.addAll(exchangeList.getData());
                    loadMoreWrapper.notifyDataSetChanged();
                } else if (page == 1) {
                    LogUtil.e("没有数据");
                    rv_recharge_details.setVisibility(View.GONE);
                    ll_nocount.setVisibility(View.VISIBLE);
                } else {
                    // A null list and an empty list both mark the end of the data.
                    if (null == exchangeList.getData()) {
                        isLoading = true;
                    } else if (exchangeList.getData().size() == 0) {
                        isLoading = true;
                    }
                    if (null != exchangeList.getData() && exchangeList.getData().size() != 0) {
                        list.addAll(exchangeList.getData());
                        if (loadMoreWrapper != null) {
                            loadMoreWrapper.notifyDataSetChanged();
                        }
                    }
                }
                // Example: page 1 returns 10 rows, so page becomes 2; page 2 returns 4 rows (14 in
                // total), so page becomes 3; page 3 returns none, so isLoading is set, page stays
                // 3, and later footer binds show the notice because 14 is more than 10.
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

    public void back(View v) {
        finish();
    }
}
