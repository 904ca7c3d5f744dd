/*
 * Shows a home screen with a paged game list in a RecyclerView, headed by an image carousel and a
 * notice strip. onCreateView finds the views, then initData builds the adapter and header, fills
 * the carousel from banner JSON cached under "HOMEBANNER", and starts requests: banner() only
 * rewrites that cache, so fresh banners appear on the next initData call, while refreshData()
 * loads game pages. Pull-to-refresh and the retry text both rebuild through initData, and
 * scrolling to the last item loads the next page, gated by isLoading. onPause reports the time
 * spent on screen since launch.
 */
package com.welrebex.ajimiyou.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.TitleWebActivity;
import com.welrebex.ajimiyou.details.PublicDetailsActiivty;
import com.welrebex.ajimiyou.dialog.NoticeDialog;
import com.welrebex.ajimiyou.modle.HomeBanner;
import com.welrebex.ajimiyou.modle.HomeData;
import com.welrebex.ajimiyou.modle.Notice;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideImgLoader;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.NetUtils;
import com.welrebex.ajimiyou.uitls.SensorsUtils;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    RecyclerView rvHome;
    /**
     * Page index for the next refreshData request; 1 means replace the list from the top.
     */
    int page = 1;
    private List<HomeData.DataBean> dataBeanList = new ArrayList<>();
    private HomeAdapter homeAdapter;
    private Context mContext;
    private View rootView;
    private TextView tv_notice;
    /**
     * True while a next-page request is in flight or after an empty page marked the end; while
     * set, scrolling triggers no further loads.
     */
    private boolean isLoading;
    private JSONRequest jsonRequest;
    private SwipeRefreshLayout srl_refresh;
    public boolean isUpdate;
    /**
     * Picture URLs fed to the carousel, in the same order as bannerList so a click position maps
     * to the matching banner entry.
     */
    ArrayList imgs = new ArrayList();
    private LinearLayout ll_nocount;
    /**
     * Start time in milliseconds of the current on-screen period, reported and reset in onPause.
     */
    private long launch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept for the fragment's lifetime, so later calls reuse it instead
        // of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, null);
        }
        mContext = getContext();
        initView(rootView);
        // Cleared before initData appends the cached URLs, so rebuilding does not duplicate
        // carousel images.
        imgs.clear();
        initData();
        return rootView;
    }

    private void initData() {
        jsonRequest = new JSONRequest(mContext);
        homeAdapter = new HomeAdapter(mContext, dataBeanList);
        // Header layout holding the carousel and notice strip; it is handed to the adapter through
        // setHeadView below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_head, null);
        tv_notice = view.findViewById(R.id.tv_notice);
        Banner home_banner = view.findViewById(R.id.home_banner);
        home_banner.setIndicatorGravity(6);
        LinearLayout ll_notice = view.findViewById(R.id.ll_notice);

        if (TextUtils.isEmpty(SpUtil.getString(mContext, "notice", ""))) {

            ll_notice.setVisibility(View.GONE);
        } else {
            ll_notice.setVisibility(View.GONE);
            tv_notice.setText(SpUtil.getString(mContext, "notice", ""));
            tv_notice.setSelected(true);
        }

        // Title and content are read from SpUtil at click time, so the dialog shows whatever
        // values were last stored.
        ll_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = SpUtil.getString(mContext, "notice", "");
                String title = SpUtil.getString(mContext, "title", "");
                NoticeDialog dialog = new NoticeDialog(mContext, title, content);
                dialog.show();
            }
        });

        // Gson returns null for an empty string, so on first launch, with nothing cached, the null
        // check skips the carousel fill.
        HomeBanner homeBanner = new Gson().fromJson(SpUtil.getString(mContext, "HOMEBANNER", ""), HomeBanner.class);
        if (homeBanner != null && homeBanner.getData() != null) {

            bannerList = homeBanner.getData();
            if (bannerList != null && bannerList.size() > 0) {
                for (int i = 0; i < bannerList.size(); i++) {
                    imgs.add(bannerList.get(i).getPicUrl());
                }
            }
        }

        home_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent();
                // Works because bannerList and imgs were filled together in the same order.
                HomeBanner.DataBean dataBean = bannerList.get(position);
                String url = dataBean.getLinkUrl();
                if (dataBean.isNeedToken()) {
                    // Adds token, uid and gameId, using "&" when the link already has a query,
                    // e.g. "page?id=3" becomes "page?id=3&token=…&shareUid=…&gameId=…", otherwise
                    // starting with "?".
                    if (url.contains("?")) {
                        url = url + "&token=" + SpUtil.getString(mContext, "token", "") + "&shareUid=" + SpUtil.getString(mContext, "uid", "") + "&gameId=" + dataBean.getGameId();
                    } else {
                        url = url + "?token=" + SpUtil.getString(mContext, "token", "") + "&shareUid=" + SpUtil.getString(mContext, "uid", "") + "&gameId=" + dataBean.getGameId();
                    }
                }

                // 0:无 1:H5 2:APP页面
                if (0 != dataBean.getType()) {
                    // Type 1 opens the link in a web screen: the title-less CommunalWebActivity
                    // when the bar should be hidden, else TitleWebActivity with the banner title.
                    // Type 2 opens the game details screen.
                    if (1 == dataBean.getType()) {

                        if (dataBean.isHideNavigationBar()) {
                            intent = new Intent(mContext, CommunalWebActivity.class);
                        } else {
                            intent = new Intent(mContext, TitleWebActivity.class);
                            intent.putExtra("title", dataBean.getTitle());

                        }

                        intent.putExtra("url", url);

                    } else if (2 == dataBean.getType()) {

                        intent = new Intent(mContext, PublicDetailsActiivty.class);
                        intent.putExtra("id", String.valueOf(dataBean.getGameId()));
                        intent.putExtra("Forward_page","banner");
                    }
                    mContext.startActivity(intent);

                    SensorsUtils.buttonClick("banner");
                }
            }
        });
        home_banner
                .setImages(imgs)
                .setImageLoader(new GlideImgLoader())
                .start();
        // Each carousel image stays 1500 ms before advancing.
        home_banner.setDelayTime(1500);

        homeAdapter.setHeadView(view);
        rvHome.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int scrollY;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LogUtil.e("newState:"+newState+scrollY);

                // The adapter is flagged as scrolling only during a fling whose last step moved
                // more than 800 px. Any other state clears the flag and redraws all items.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING&&scrollY>800){
                    homeAdapter.setScrolling(true);
                }else {
                    homeAdapter.setScrolling(false);

                    homeAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Holds only the latest step's dy, not a running total; e.g. a fling whose last
                // step moved 900 px marks the adapter as scrolling, one ending at 300 px does not.
                scrollY = dy;
            }
        });
        rvHome.setAdapter(homeAdapter);
        // Restarts the stay timer and sends a "view" event for the index page.
        launch = System.currentTimeMillis();
        jsonRequest.getBehavior("index_"+0, "index", "view", "", "");

        // Only refreshes the cache; the carousel above was already built from the previously
        // cached JSON.
        banner();
        refreshData();

        LogUtil.e("网络状况" + NetUtils.getNetworkState(mContext));
        // A network state of 0 shows the no-connection layout; a later successful refreshData
        // hides it again.
        if (NetUtils.getNetworkState(mContext) == 0) {
            ll_nocount.setVisibility(View.VISIBLE);
        }

        SensorsUtils.viewScreen("首页");
    }


    /**
     * Fetches banner JSON and stores the raw response under "HOMEBANNER". Errors are only logged,
     * leaving the previous cache in place.
     */
    private void banner() {


        jsonRequest.get(TotalURLs.HOST + "/app/banners", new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String result, Gson gson) {
                LogUtil.e("banner:" + result);

                SpUtil.putString(mContext, "HOMEBANNER", result);

            }
            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e("banner:" + result);
            }
            @Override
            public void onNetFailure() {
            }
        });
    }

    /**
     * Stores the notice content and title under the "notice" and "title" keys read by the notice
     * strip and its dialog.
     */
    private void notice() {
        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/notice", new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String result, Gson gson) {
                Notice notice = gson.fromJson(result, Notice.class);
                SpUtil.putString(mContext, "notice", notice.getData().getContent());
                SpUtil.putString(mContext, "title", notice.getData().getTitle());
            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }

            @Override
            public void onNetFailure() {
            }
        });
    }

    /**
     * Page 1 clears and reloads the list and stops the refresh spinner. Later pages append and
     * advance page only when data comes back; an empty or null page shows the end toast and leaves
     * isLoading true, blocking scroll loads until a pull-to-refresh resets page to 1.
     */
    private void refreshData() {

        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/games?index=" + page + "&pageSize=10", new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String result, Gson gson) {
                LogUtil.e(result);
                HomeData homeData = gson.fromJson(result, HomeData.class);
                ll_nocount.setVisibility(View.GONE);
                // Trace: the first load uses page 1, a scroll to the bottom requests page 2,
                // success moves page to 3, and the next scroll asks for page 3.
                if (1 == page) {
                    dataBeanList.clear();
                    homeAdapter.addAll(homeData.getData());
                    srl_refresh.setRefreshing(false);
                    isLoading = false;
                } else {
                    if (homeData.getData() != null) {
                        if (homeData.getData().size() != 0) {
                            page++;
                            homeAdapter.addAll(homeData.getData());
                            isLoading = false;
                        } else {
                            ToastUtil.showToast(mContext, "客官已经到头了哦");
                            isLoading = true;
                        }
                    } else {
                        ToastUtil.showToast(mContext, "客官已经到头了哦");
                        isLoading = true;
                    }
                }

            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                // Clearing isLoading on failure lets the next scroll to the bottom retry the same
                // page.
                isLoading = false;
                srl_refresh.setRefreshing(false);
                LogUtil.e(errorMessage + code);
            }

            @Override
            public void onNetFailure() {

                isLoading = false;
                srl_refresh.setRefreshing(false);
                // Connection failure shows the no-network layout, whose retry text calls initData
                // again.
                ll_nocount.setVisibility(View.VISIBLE);
            }
        });

    }

    private void initView(View rootView) {
        rvHome = rootView.findViewById(R.id.rv_home);
        ll_nocount = rootView.findViewById(R.id.ll_nocount);
        rvHome.setLayoutManager(new LinearLayoutManager(mContext));
        srl_refresh = rootView.findViewById(R.id.srl_refresh);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and the carousel lists, then rebuilds through initData, which
                // creates a new adapter and header and reloads page 1.
                page = 1;
                bannerList.clear();
                imgs.clear();
                tv_notice.setText("");
                initData();
                LogUtil.e("srl_refresh");
            }
        });
        rvHome.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 列表滚到底自动加载
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // 判断是否滚动到底部
                if (!isLoading) {
                    if (dy > 0) {
                        // Triggers once the last visible position reaches the final adapter index,
                        // e.g. 11 items with position 10 visible. Downward scrolls only, since dy
                        // must be positive.
                        if (lastVisibleItemPosition >= totalItemCount - 1) {
                            // Set before the request so the many onScrolled calls of one gesture
                            // send only one request.
                            isLoading = true;
                            // Page stays 1 after the initial load, so it is bumped here to make
                            // the first scroll load request the second page.
                            if (1 == page) {
                                page = 2;
                            }
                            refreshData();
                        }
                    }
                }
            }
        });
        TextView tv_refresh = rootView.findViewById(R.id.tv_refresh);
        // Retry rebuilds the screen like pull-to-refresh but leaves page unchanged.
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bannerList.clear();
                imgs.clear();
                initData();
            }
        });

    }

    /**
     * Banner entries parsed from the cache in initData and cleared by both refresh paths before
     * rebuilding.
     */
    private List<HomeBanner.DataBean> bannerList = new ArrayList<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sends the time in milliseconds since launch as stayTime, then restarts the timer so the
        // next pause measures only the new period; e.g. launch at 10000 and pause at 25000 gives
        // stayTime=15000.
        jsonRequest.getBehavior("", "index", "stay", "", "&stayTime="+ (System.currentTimeMillis()-launch));
        launch = System.currentTimeMillis();

    }
}
