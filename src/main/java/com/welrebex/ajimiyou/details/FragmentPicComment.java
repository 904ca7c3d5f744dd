/*
 * Shows a game's comment list, ten per request, with a header that toggles between hot and time
 * ordering and a footer that pulls the next page when it is bound. refreshData is the single
 * loader: it builds the URL from gId, page and orderType, appends results to dataList and advances
 * page. isLoading marks the end of the list, and isRequesting stops footer requests from
 * overlapping. The bottom bar opens a CommentDialogFragment, and picture paths that arrive over
 * EventBus are handed to that dialog.
 */
package com.welrebex.ajimiyou.details;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.GameCommentList;
import com.welrebex.ajimiyou.modle.MessageEvent;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentPicComment extends Fragment implements View.OnClickListener {

    private View rootView;
    private RecyclerView rv_pic_comment;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Shared between the adapter and refreshData: responses are appended here and the sort click
     * clears it.
     */
    private List<GameCommentList.DataBean> dataList = new ArrayList<>();
    private PublicDetailsActivity_3 publicDetailsActivity_3;
    private CommentDialogFragment commentDialogFragment;
    private String gId;
    private Bundle bundle;
    /**
     * Set once a page after the first comes back null or empty; while it is true, page stops
     * advancing and load-more only shows the end toast.
     */
    private boolean isLoading;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    /**
     * Tracks the sort mode: false pairs with orderType 1 and the hot icon, true with orderType 0
     * and the time icon.
     */
    private boolean isTime;
    private int orderType = 1;
    /**
     * The next page index to request; it starts at 1 and advances after each successful response
     * unless isLoading is set.
     */
    private int page = 1;
    private Context mContext;

    public static FragmentPicComment getInstance() {
        return new FragmentPicComment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pic_comment, null);
        }
        mContext = getContext();
        initView(rootView);
        initData();
        // The isRegistered check stops a repeated onCreateView from registering this fragment a
        // second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }


    private void initData() {
        bundle = getArguments();
        // Requires an arguments bundle carrying "gId" and a host activity of type
        // PublicDetailsActivity_3; without either, this throws.
        gId = bundle.getString("gId");
        publicDetailsActivity_3 = (PublicDetailsActivity_3) getActivity();
        //列表
        AdapterGameComment commentAdapter = new AdapterGameComment(mContext, R.layout.item_game_comment, dataList, gId);
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(commentAdapter);
        //头部
        View view = LinearLayout.inflate(mContext, R.layout.item_game_comment_head, null);
        final ImageView iv_sort = view.findViewById(R.id.iv_sort);
        iv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sorting restarts paging: page and the end flag reset and the list empties before
                // the first page in the new order is fetched.
                page = 1;
                isLoading = false;
                dataList.clear();
                loadMoreWrapper.notifyDataSetChanged();
                if (isTime) {
                    iv_sort.setImageResource(R.mipmap.icon_sort_hot);
                    isTime = false;
                    orderType = 1;
                } else {
                    iv_sort.setImageResource(R.mipmap.icon_sort_time);
                    isTime = true;
                    orderType = 0;
                }
                refreshData();
            }
        });
        headerAndFooterWrapper.addHeaderView(view);
        // The wrappers nest in order: AdapterGameComment rows, then the sort header around them,
        // then the item_end footer around both. Notifications go to the outermost wrapper.
        loadMoreWrapper = new LoadMoreWrapper(headerAndFooterWrapper);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //isLoading 判断是否加载完了 page=1//第一页加载//isloadingtrue不能加载了,,到底了
                if (isLoading && page != 1) {
                    if (dataList.size() > 10) {
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                    }
                } else if (page != 1 && !isRequesting) {
                    isRequesting = true;
                    refreshData();
                }
            }
        });
        rv_pic_comment.setAdapter(loadMoreWrapper);
        refreshData();
    }


    /**
     * 接收EventBus post事件方法, ThreadMode为MAIN,表示此方法运行于UI主线程
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMain(MessageEvent event) {
        // commentDialogFragment is created by the bottom bar click; the event's picture paths are
        // passed to that dialog.
        commentDialogFragment.setCommentImg(event.getPaths());
    }

    /**
     * 加载评论列表
     */
    private void refreshData() {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        String url = TotalURLs.HOST + "/app/game/" + gId + "/comments?pageSize=10&index=" + page + "&orderType=" + orderType;
        jsonRequest.getNoDialog(url, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                LogUtil.e("评论:" + result);
                GameCommentList gameCommentList = gson.fromJson(result, GameCommentList.class);
                // Only an empty page after the first ends paging; an empty first page still
                // advances page to 2, so load-more tries once more.
                if (page > 1 && gameCommentList.getData() == null) {
                    isLoading = true;
                } else if (page > 1 && gameCommentList.getData().size() == 0) {
                    isLoading = true;
                }
                if (!isLoading) {
                    page++;
                }
                if (gameCommentList.getData() == null || gameCommentList.getData().size() == 0) {
                    return;
                }
                dataList.addAll(gameCommentList.getData());
                if (loadMoreWrapper != null) {
                    loadMoreWrapper.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
                LogUtil.e("错误评论:" + result + errorMessage + code);
            }
        });
    }

    private void initView(View rootView) {
        rv_pic_comment = rootView.findViewById(R.id.rv_pic_comment);
        rv_pic_comment.setLayoutManager(new LinearLayoutManager(mContext));
        ImageView iv_praise = rootView.findViewById(R.id.iv_praise);
        iv_praise.setOnClickListener(this);
        LinearLayout ll_bottom = rootView.findViewById(R.id.ll_bottom);
        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog tied to the host activity, and that latest instance
                // is the one onMessageEventMain updates.
                commentDialogFragment = new CommentDialogFragment(publicDetailsActivity_3);
                commentDialogFragment.show(getFragmentManager(), "CommentDialogFragment");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_praise:

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, which registers once however often the
        // view is created.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
