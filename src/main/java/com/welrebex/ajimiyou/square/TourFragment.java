/*
 * Shows a paged list of tours fetched from the server in a RecyclerView, with two tabs that pick
 * the sort order and a button that opens publishing or login. initData posts the current page and
 * orderType, and its callback uses page to decide whether to rebuild the adapter or append to the
 * list. page, orderType, dataList and isRequesting are shared by the request callback, the
 * load-more listener and the click handler. A tab click resets page to 1, so the next response
 * replaces the list.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.mine.LoginActivity;
import com.welrebex.ajimiyou.modle.TourBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TourFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    /**
     * Next page index to request. While it is 1, the next response replaces the list and rebuilds
     * the adapter. It goes up after a page-1 load with data or a later non-empty page, so after
     * the first load it is 2.
     */
    private int page = 1;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    /**
     * Sort order sent with every request: "1" when tv_hot is chosen, which is the default, and "0"
     * when tv_time is.
     */
    private String orderType = "1";

    /**
     * Backing list handed to TourAdapter. Later pages are appended in place, so the same adapter
     * sees them.
     */
    private ArrayList<TourBean.DataBean> dataList = new ArrayList<>();

    public static TourFragment getInstance() {
        return new TourFragment();
    }

    private View rootView;
    private TextView tv_hot, tv_time;
    private RecyclerView rv_tour;
    private LoadMoreWrapper loadMoreWrapper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated once and kept. If the view is created again, the same rootView is
        // returned, but listeners are bound again and the current page is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tour, null);
        }
        mContext = getContext();
        initUI(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        Map<String, String> map = new HashMap<>();
        // Query: index is the page number, pageSize is fixed at 10 and orderType comes from the
        // selected tab.
        map.put("index", String.valueOf(page));
        map.put("pageSize", "10");
        map.put("orderType", orderType);
        jsonRequest.post(TotalURLs.HOST + "/web/tour/list", map, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                // Every outcome (failure, success, error) clears isRequesting, so the load-more
                // footer can ask again.
                isRequesting = false;
                ToastUtil.showToast(mContext, "网络异常");
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                LogUtil.e(result);
                TourBean bean = gson.fromJson(result, TourBean.class);
                // Page 1 with data replaces the list and builds a fresh adapter and wrapper, so a
                // tab switch starts over. For example, after a tab click page is 1; ten items
                // arrive, the list holds ten and page becomes 2.
                if (page == 1 && bean.getData() != null) {
                    dataList.clear();
                    dataList.addAll(bean.getData());
                    page++;
                    TourAdapter tourAdapter = new TourAdapter(mContext, R.layout.item_tour, dataList);
                    loadMoreWrapper = new LoadMoreWrapper(tourAdapter);
                    loadMoreWrapper.setLoadMoreView(R.layout.item_end);
                    loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            // Called when the item_end footer is bound. page != 1 skips it until
                            // the first page has loaded, and isRequesting stops a second call
                            // while one is in flight.
                            if (page != 1 && !isRequesting) {
                                isRequesting = true;
                                initData();
                            }
                        }
                    });
                    rv_tour.setAdapter(loadMoreWrapper);
                } else if (bean.getData() != null && bean.getData().size() != 0) {
                    // A later non-empty page is appended. The wrapper exists only once a page-1
                    // response has built it, hence the null check.
                    page++;
                    dataList.addAll(bean.getData());
                    if (loadMoreWrapper != null) {
                        loadMoreWrapper.notifyDataSetChanged();
                    }
                } else {
                    // A null or empty later page, or a null page 1, ends here, and page stays
                    // unchanged.
                    ToastUtil.showToast(mContext, "暂无更多了哦");
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
                LogUtil.e(errorMessage + code);
            }
        });
    }

    private void initUI(View rootView) {
        tv_hot = rootView.findViewById(R.id.tv_hot);
        tv_time = rootView.findViewById(R.id.tv_time);
        tv_hot.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        rv_tour = rootView.findViewById(R.id.rv_tour);
        rv_tour.setLayoutManager(new LinearLayoutManager(mContext));
        ImageView iv_update = rootView.findViewById(R.id.iv_update);
        iv_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_hot:
                orderType = "1";
                // page goes back to 1 so the response takes the page-1 branch; the old items stay
                // shown until that response arrives.
                page = 1;
                initData();
                tv_hot.setBackgroundResource(R.drawable.shape_red_round);
                tv_time.setBackgroundResource(R.color.bg_white);
                tv_hot.setTextColor(Color.parseColor("#4a4a4a"));
                tv_time.setTextColor(Color.parseColor("#9b9b9b"));
                break;
            case R.id.tv_time:
                orderType = "0";
                page = 1;
                initData();
                tv_time.setBackgroundResource(R.drawable.shape_red_round);
                tv_hot.setBackgroundResource(R.color.bg_white);
                tv_time.setTextColor(Color.parseColor("#4a4a4a"));
                tv_hot.setTextColor(Color.parseColor("#9b9b9b"));
                break;
            case R.id.iv_update:
                // A missing or empty stored token sends the user to LoginActivity; otherwise
                // PublishTourActivity opens.
                if (TextUtils.isEmpty(SpUtil.getString(mContext, "token", ""))) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, PublishTourActivity.class));
                }
                break;
        }
    }
}
