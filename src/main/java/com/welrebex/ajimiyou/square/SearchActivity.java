/*
 * Runs the square's search screen. initView wires the input box, the cancel button and three
 * history rows, and initData then fetches the search history and a list of hot topics. Both
 * responses fill views found in initView, so initView must run before initData. History fills up
 * to three rows in order, and hot topics go into rv_topic through SearchHotAdapter wrapped in a
 * LoadMoreWrapper. Pressing Enter and tapping a history row both open SearchResultActivity with
 * the query in the "name" extra.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.modle.SearchHistory;
import com.welrebex.ajimiyou.modle.SearchHot;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SensorsUtils;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_hos_1;
    private TextView tv_hos_2;
    private TextView tv_hos_3;
    private LinearLayout ll_hos;
    private LinearLayout ll_hos_1;
    private LinearLayout ll_hos_2;
    private LinearLayout ll_hos_3;
    private RecyclerView rv_topic;
    private Context mContext;
    /**
     * Page index sent as index= in the hot-topic request; an Enter search sets it back to 1.
     */
    private int page = 1;
    /**
     * Parsed history response, assigned in the history request's success callback.
     */
    private SearchHistory history;
    private EditText et_search;
    private JSONRequest jsonRequest;

    @Override
    public void setContentView() {
        // mContext is set before the layout, so the listeners and requests created later can use
        // this Activity as their context.
        mContext = this;
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initView() {
        et_search = findViewById(R.id.et_search);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        ll_hos = findViewById(R.id.ll_hos);
        ll_hos_1 = findViewById(R.id.ll_hos_1);
        ll_hos_2 = findViewById(R.id.ll_hos_2);
        ll_hos_3 = findViewById(R.id.ll_hos_3);
        ll_hos_1.setOnClickListener(this);
        ll_hos_2.setOnClickListener(this);
        ll_hos_3.setOnClickListener(this);
        tv_hos_1 = findViewById(R.id.tv_hos_1);
        tv_hos_2 = findViewById(R.id.tv_hos_2);
        tv_hos_3 = findViewById(R.id.tv_hos_3);
        rv_topic = findViewById(R.id.rv_topic);
        //设置布局管理器
        rv_topic.setLayoutManager(new LinearLayoutManager(mContext));
        // The history block shows while the search box has focus and hides when focus leaves; the
        // history callback can also show it once data arrives.
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ll_hos.setVisibility(View.VISIBLE);
                    LogUtil.e("获取焦点");
                } else {
                    ll_hos.setVisibility(View.GONE);
                }
            }
        });

        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN counts, so one Enter press opens the result screen once rather
                // than on both down and up. Returning false lets the EditText still
                // handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //监听搜索键盘
                    Intent intent = new Intent(mContext, SearchResultActivity.class);
                    // The text is sent as typed, so an empty box still opens the result screen
                    // with an empty name.
                    intent.putExtra("name", et_search.getText().toString());
                    mContext.startActivity(intent);
                    page = 1;
                }
                return false;
            }
        });
        //光标移至末尾
        et_search.setSelection(et_search.getText().length());

    }

    @Override
    public void initData() {
        jsonRequest = new JSONRequest(mContext);
        // History request: its data decides how many of the three rows to show; onError only logs,
        // and onNetFailure does nothing.
        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/search/topicLog", new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                LogUtil.e("历史" + result);
                history = gson.fromJson(result, SearchHistory.class);
                // Null or empty data changes nothing here.
                if (history.getData() == null || history.getData().size() <= 0) {
                } else {
                    ll_hos.setVisibility(View.VISIBLE);
                    // More than 2 items fills all three rows from items 0 to 2 and ignores the
                    // rest, so 5 items show items 0, 1 and 2. Exactly 2 items fill rows 1 and 2,
                    // and exactly 1 fills row 1; rows that are not filled keep their current
                    // visibility.
                    if (history.getData().size() > 2) {
                        ll_hos_1.setVisibility(View.VISIBLE);
                        ll_hos_2.setVisibility(View.VISIBLE);
                        ll_hos_3.setVisibility(View.VISIBLE);
                        tv_hos_1.setText(history.getData().get(0).getTopicName());
                        tv_hos_2.setText(history.getData().get(1).getTopicName());
                        tv_hos_3.setText(history.getData().get(2).getTopicName());
                    } else if (history.getData().size() > 1) {
                        ll_hos_1.setVisibility(View.VISIBLE);
                        ll_hos_2.setVisibility(View.VISIBLE);
                        tv_hos_1.setText(history.getData().get(0).getTopicName());
                        tv_hos_2.setText(history.getData().get(1).getTopicName());
                    } else {
                        ll_hos_1.setVisibility(View.VISIBLE);
                        tv_hos_1.setText(history.getData().get(0).getTopicName());
                    }
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e("历史" + result + errorMessage);
            }
        });
        // Asks for pageSize=20 at the current page; each success builds a new adapter and wrapper
        // and replaces whatever rv_topic held.
        jsonRequest.get(TotalURLs.HOST + "/app/topic/list?pageSize=20&index=" + page, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                SearchHot searchHot = gson.fromJson(result, SearchHot.class);
                // The response must carry a data object, because getHotTopic is called on it
                // directly.
                SearchHotAdapter hotAdapter = new SearchHotAdapter(mContext, R.layout.item_search_topic, searchHot.getData().getHotTopic());
                LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper(hotAdapter);
                rv_topic.setAdapter(loadMoreWrapper);
                LogUtil.e("热门话题" + result);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });

        // Records a view of this screen under the given page name.
        SensorsUtils.viewScreen("广场搜索页");
    }

    @Override
    public void onClick(View view) {
        // One intent is built first and reused by the three row cases, while cancel only finishes.
        // Each row sends the text it currently shows, which the history callback set.
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.ll_hos_1:
                intent.putExtra("name", tv_hos_1.getText().toString());
                mContext.startActivity(intent);
                break;

            case R.id.ll_hos_2:
                intent.putExtra("name", tv_hos_2.getText().toString());
                mContext.startActivity(intent);
                break;

            case R.id.ll_hos_3:
                intent.putExtra("name", tv_hos_3.getText().toString());
                mContext.startActivity(intent);
                break;

            default:
                break;
        }
    }
}
