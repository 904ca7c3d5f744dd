/*
 * Lets the user pick a topic and hands it back to the calling screen. initData loads hot topics
 * and the user's past topic searches into two lists. Typing in the box hides those lists and shows
 * a live result list filled by search, and clearing the box brings them back. Choosing an entry
 * from any list finishes with result code POSTINGS and an extra "postings" holding the topic name
 * followed by "#".
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.modle.PostingsString;
import com.welrebex.ajimiyou.modle.SearchTopic;
import com.welrebex.ajimiyou.modle.Topic;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class TopicActivity extends BaseActivity {
    private EditText et_postings;
    private RecyclerView rv_history;
    private RecyclerView rv_hot_postings;
    /**
     * Used as the result code in setResult, so the caller receives this value instead of
     * RESULT_OK.
     */
    private final int POSTINGS = 11;
    private Context mContext;
    private JSONRequest jsonRequest;
    /**
     * Shown while the search box is empty and hidden while rv_search is visible.
     */
    private LinearLayout ll_before;
    private RecyclerView rv_search;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_topic);
        mContext = this;
    }

    @Override
    public void initView() {
        et_postings = findViewById(R.id.et_postings);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("话题选择");
        rv_history = findViewById(R.id.rv_history);
        rv_hot_postings = findViewById(R.id.rv_hot_postings);
        rv_search = findViewById(R.id.rv_search);
        rv_history.setLayoutManager(new LinearLayoutManager(mContext));
        rv_hot_postings.setLayoutManager(new LinearLayoutManager(mContext));
        rv_search.setLayoutManager(new LinearLayoutManager(mContext));
        ll_before = findViewById(R.id.ll_before);
    }

    @Override
    public void initData() {
        final ArrayList<PostingsString> arrayList_hot = new ArrayList<>();
        final ArrayList<PostingsString> arrayList_hos = new ArrayList<>();
        jsonRequest = new JSONRequest(mContext);
        // Falls back to an empty user id when "uid" is not stored.
        String userId = SpUtil.getString(mContext, "uid", "");
        jsonRequest.get(TotalURLs.HOST + "/app/topic/list?userId=" + userId + "&index=1&pageSize=10", new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                LogUtil.e(result);
                Topic topic = gson.fromJson(result, Topic.class);
                // Hot topics show their view count as the second text; history entries below get
                // an empty one.
                for (int i = 0; i < topic.getData().getHotTopic().size(); i++) {
                    PostingsString postingsString = new PostingsString(topic.getData().getHotTopic().get(i).getTopicName(), topic.getData().getHotTopic().get(i).getViewCount() + "");
                    arrayList_hot.add(postingsString);
                }
                for (int j = 0; j < topic.getData().getTopicSearchLog().size(); j++) {
                    PostingsString postingsString = new PostingsString(topic.getData().getTopicSearchLog().get(j).getTopicName(), "");
                    arrayList_hos.add(postingsString);
                }
                TopicTvAdapter hotAdapter = new TopicTvAdapter(mContext, R.layout.item_postings_tv, arrayList_hot, new TopicTvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String value) {
                        Intent intent = new Intent();
                        intent.putExtra("postings", value + "#");
                        // setResult has to come before finish for the result to reach the caller.
                        setResult(POSTINGS, intent);
                        finish();
                    }
                });
                TopicTvAdapter hosAdapter = new TopicTvAdapter(mContext, R.layout.item_postings_tv, arrayList_hos, new TopicTvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String value) {
                        Intent intent = new Intent();
                        intent.putExtra("postings", value + "#");
                        setResult(POSTINGS, intent);
                        finish();
                    }
                });

                rv_history.setAdapter(hosAdapter);
                rv_hot_postings.setAdapter(hotAdapter);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });

        // Any edit that leaves text in the box sends a new search, and each response replaces the
        // result list.
        et_postings.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    ll_before.setVisibility(View.VISIBLE);
                    rv_search.setVisibility(View.GONE);
                } else {
                    ll_before.setVisibility(View.GONE);
                    rv_search.setVisibility(View.VISIBLE);
                    search(editable.toString());
                }
            }
        });
    }

    private void search(final String s) {
        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/topic/checkTopic?topicName=" + s, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                SearchTopic searchTopic = gson.fromJson(result, SearchTopic.class);
                ArrayList<PostingsString> searchList = new ArrayList<>();
                // A topic value of 1 puts the typed text itself first, labelled 新话题, ahead of the
                // topics the server matched.
                if (1 == searchTopic.getData().getTopic()) {
                    PostingsString postingsString = new PostingsString(s, "新话题");
                    searchList.add(postingsString);
                }
                for (int i = 0; i < searchTopic.getData().getListTopic().size(); i++) {
                    PostingsString postingsString = new PostingsString(searchTopic.getData().getListTopic().get(i).getTopicName(), searchTopic.getData().getListTopic().get(i).getViewCount() + "");
                    searchList.add(postingsString);
                }
                TopicTvAdapter searchAdapter = new TopicTvAdapter(mContext, R.layout.item_postings_tv, searchList, new TopicTvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String value) {
                        Intent intent = new Intent();
                        intent.putExtra("postings", value + "#");
                        setResult(POSTINGS, intent);
                        finish();
                    }
                });
                rv_search.setAdapter(searchAdapter);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED and no data.
     */
    public void back(View view) {
        finish();
    }
}
