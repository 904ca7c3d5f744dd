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
import com.welrebex.ajimiyou.modle.NoticeMsg;
import com.welrebex.ajimiyou.modle.UserMsg;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;

/**
 * Paged list of either system notices or user messages, chosen by the "type" extra. Pages are
 * fetched through the LoadMoreWrapper footer.
 */
public class MsgListActivity extends BaseActivity {
    private ArrayList<NoticeMsg.DataBean> noticeList = new ArrayList<>();
    private ArrayList<UserMsg.DataBean> userList = new ArrayList<>();

    private RecyclerView rv_msg;
    private JSONRequest jsonRequest;
    private int page = 1;
    private LoadMoreWrapper loadMoreWrapper;
    private String url;
    private boolean isLoading = false;
    /** True while a load-more request is on its way; a footer bound again meanwhile asks for nothing. */
    private boolean isRequesting;
    private Context mContext;
    private int type = 0;
    private int msgType = 0;   //0系统通知 1用户消息
    private LinearLayout ll_nocount;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_msglist);
        mContext = this;
    }

    @Override
    public void initView() {
        rv_msg = findViewById(R.id.rv_msg);
        rv_msg.setLayoutManager(new LinearLayoutManager(mContext));
        ((TextView) findViewById(R.id.tv_title)).setText("消息");
        ll_nocount = findViewById(R.id.ll_nocount);
    }

    @Override
    public void initData() {
        jsonRequest = new JSONRequest(mContext);
        // An extra of 0 selects NoticeMsgAdapter over noticeList. Any other value selects
        // UserMsgAdapter over userList. Both adapters use the same item layout.
        msgType = getIntent().getIntExtra("type", 0);
        if (msgType == 0) {
            NoticeMsgAdapter msgAdapter = new NoticeMsgAdapter(mContext, R.layout.item_msg_notice, noticeList);
            loadMoreWrapper = new LoadMoreWrapper(msgAdapter);
        } else {
            UserMsgAdapter msgAdapter = new UserMsgAdapter(mContext, R.layout.item_msg_notice, userList);
            loadMoreWrapper = new LoadMoreWrapper(msgAdapter);
        }
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // isLoading serves as the end flag. Once it is set, requests after the first page
                // only toast, and only when the shown list holds more than 5 items.
                if (isLoading && page != 1) {//到底了
                    if ((msgType == 0 ? noticeList.size() : userList.size()) > 5)
                        ToastUtil.showToast(mContext, "到底了,别扯了哦~");
                } else if (!isRequesting && msgType == 0) {
                    // System notices are paged by cursor. After the first page, the id of the last
                    // loaded notice is sent as systemNotificationId.
                    if (page != 1) {
                        url = TotalURLs.HOST + "/app/notification/sys?type=0" +
                                "&systemNotificationId=" + noticeList.get(noticeList.size() - 1).getId();
                    } else {
                        url = TotalURLs.HOST + "/app/notification/sys?type=0";
                    }
                    isRequesting = true;
                    loadNotices();
                } else if (!isRequesting) {
                    // User messages are paged by index with pageSize 10. For example, the third
                    // successful request uses index=3. type is 1 for the first page only.
                    if (page == 1) {
                        type = 1;
                    } else {
                        type = 0;
                    }
                    url = TotalURLs.HOST + "/" + "app/notification/itr?pageSize=10&index=" + page + "&type=" + type;
                    isRequesting = true;
                    loadUserMsgs();
                }
            }
        });
        // The wrapper asks for more whenever this footer is bound. This is also how the first page
        // is fetched, since nothing else here calls loadUserMsgs() or loadNotices().
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        rv_msg.setAdapter(loadMoreWrapper);
    }

    private void loadUserMsgs() {
        jsonRequest.get(url, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                LogUtil.e("消息:" + url + result);
                UserMsg userMsg = gson.fromJson(result, UserMsg.class);
                // A first page with data replaces the list and resets the stored "user_msg" count
                // to 0. That clears the badges in MsgActivity and MineFragment.
                if (page == 1 && userMsg.getData() != null && userMsg.getData().size() != 0) {
                    ll_nocount.setVisibility(View.GONE);
                    rv_msg.setVisibility(View.VISIBLE);
                    userList.clear();
                    userList.addAll(userMsg.getData());
                    loadMoreWrapper.notifyDataSetChanged();
                    SpUtil.putInt(mContext, "user_msg", 0);
                } else if (page == 1) {
                    ll_nocount.setVisibility(View.VISIBLE);
                    rv_msg.setVisibility(View.GONE);
                } else {
                    // A later page with null or empty data sets the end flag, which stops page
                    // from advancing.
                    if (userMsg.getData() == null) {
                        isLoading = true;
                    } else if (userMsg.getData().size() == 0) {
                        isLoading = true;
                    }
                    if (userMsg.getData() != null && userMsg.getData().size() != 0) {

                        userList.addAll(userMsg.getData());
                        if (loadMoreWrapper != null)
                            loadMoreWrapper.notifyDataSetChanged();
                    }
                }
                // page advances after each successful reply until the end flag is set. Failures
                // leave page unchanged, so the next footer bind retries the same page.
                if (!isLoading) {
                    page++;
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
                LogUtil.e("消息:" + result);
            }
        });
    }

    private void loadNotices() {
        jsonRequest.get(url, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRequesting = false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                isRequesting = false;
                LogUtil.e("消息:" + url + result);
                NoticeMsg notice = gson.fromJson(result, NoticeMsg.class);
                // Same rules as loadUserMsgs(), but with noticeList and the "notice_msg" count.
                if (page == 1 && notice.getData() != null && notice.getData().size() != 0) {
                    ll_nocount.setVisibility(View.GONE);
                    rv_msg.setVisibility(View.VISIBLE);
                    noticeList.clear();
                    noticeList.addAll(notice.getData());
                    loadMoreWrapper.notifyDataSetChanged();
                    SpUtil.putInt(mContext, "notice_msg", 0);
                } else if (page == 1) {
                    ll_nocount.setVisibility(View.VISIBLE);
                    rv_msg.setVisibility(View.GONE);
                } else {
                    if (notice.getData() == null) {
                        isLoading = true;
                    } else if (notice.getData().size() == 0) {
                        isLoading = true;
                    }
                    if (notice.getData() != null && notice.getData().size() != 0) {

                        noticeList.addAll(notice.getData());
                        if (loadMoreWrapper != null)
                            loadMoreWrapper.notifyDataSetChanged();
                    }

                }
                if (!isLoading) {
                    page++;
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRequesting = false;
                LogUtil.e("消息:" + url + result);
            }
        });
    }

    public void back(View view) {
        finish();
    }
}
