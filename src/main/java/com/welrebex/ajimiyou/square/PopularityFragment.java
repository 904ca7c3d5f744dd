/*
 * Shows a weekly topic popularity ranking: a tab list (works, characters) next to a list of ranked
 * topics. onCreateView inflates the layout once and keeps it, then initView binds the lists, and
 * initData builds the tabs, loads tab 0 and records the start time. The first load and every tab
 * click go through refresh, which fetches one page, builds a new PopularityAdapter plus a header
 * for the top entry, and replaces the content adapter. The header's follow button calls follow and
 * cancelFollow, and onPause reports how long the screen was shown.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.TitleWebActivity;
import com.welrebex.ajimiyou.modle.Popularity;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.widget.RoundImageView;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PopularityFragment extends Fragment {

    private Context mContext;
    private View rootview;
    private RecyclerView rv_name;
    private RecyclerView rv_content;
    /**
     * Page indices sent as the index query parameter for each tab. Both start at 1, and nothing in
     * this class changes them.
     */
    private int page_pic = 1;
    private int page_role = 1;
    private JSONRequest jsonRequest;
    private LinearLayout ll_nocount;
    /**
     * Follow state of the header's topic. Every successful refresh resets it from the first item,
     * and the header button toggles it; it is not written back to the data item.
     */
    private boolean isFollow;
    /**
     * Millisecond timestamp from which onPause measures stay time. It is set after the first load
     * starts and again after each report.
     */
    private long launch;

    public static PopularityFragment getInstance() {
        return new PopularityFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, but initView and initData still run on every call, creating
        // new adapters, a new JSONRequest and a fresh load.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_popularity, null);
        }
        // mContext must be set before initView and initData, which use it for layout managers,
        // adapters and requests.
        mContext = getContext();
        initView(rootview);
        initData();
        return rootview;
    }

    /**
     * jsonRequest and launch are first assigned here, and onPause depends on both.
     */
    private void initData() {
        jsonRequest = new JSONRequest(mContext);
        final PopularityName name1 = new PopularityName();
        name1.setName("作品");
        name1.setIcon(R.mipmap.ic_pic);
        // The works tab starts selected, which matches the first load of topicType 0 below.
        name1.setClicked(true);
        final PopularityName name2 = new PopularityName();
        name2.setName("角色");
        name2.setIcon(R.mipmap.ic_role);
        name2.setClicked(false);
        final ArrayList<PopularityName> name = new ArrayList<>();
        name.add(name1);
        name.add(name2);
        final PopularityNameAdapter adapter = new PopularityNameAdapter(mContext, R.layout.item_popularity_name, name, new PopularityNameAdapter.ItemClicked() {
            @Override
            public void onClick(final int pos) {
                // Only the tapped tab is marked selected. PopularityNameAdapter calls
                // notifyDataSetChanged after this callback, so the row backgrounds follow these
                // flags.
                for (int i = 0; i < name.size(); i++) {
                    if (i == pos) {
                        name.get(i).setClicked(true);
                    } else {
                        name.get(i).setClicked(false);
                    }
                }
                String url;
                // Tab 0 requests topicType=0 with page_pic, and any other tab requests topicType=1
                // with page_role; both ask for 10 items. pos is passed on so the adapter and
                // header pick the matching avatar style.
                if (pos == 0) {
                    url = TotalURLs.HOST + "/app/search/hotTopic?topicType=0&index=" + page_pic + "&pageSize=10";
                } else {
                    url = TotalURLs.HOST + "/app/search/hotTopic?topicType=1&index=" + page_role + "&pageSize=10";
                }
                refresh(url, pos);
            }
        });
        rv_name.setAdapter(adapter);

        refresh(TotalURLs.HOST + "/app/search/hotTopic?topicType=0&index=" + page_pic + "&pageSize=10", 0);
        launch = System.currentTimeMillis();
    }

    /**
     * Every success replaces the content adapter entirely, so switching tabs never appends to the
     * previous tab's rows. Failures and errors leave the current list untouched.
     */
    private void refresh(String url, final int pos) {
        jsonRequest.get(url, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                final Popularity popularity = gson.fromJson(result, Popularity.class);
                // The adapter is built before the empty check because the header wrapper wraps it,
                // but it is attached only when data is present.
                final PopularityAdapter popularityAdapter = new PopularityAdapter(mContext, R.layout.item_popularity_content, popularity.getData(), pos);
                HeaderAndFooterWrapper mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(popularityAdapter);
                // A null or empty data list hides the content list and shows the empty placeholder
                // instead.
                if (popularity.getData() != null && popularity.getData().size() > 0) {
                    rv_content.setVisibility(View.VISIBLE);
                    ll_nocount.setVisibility(View.GONE);
                    // The first entry feeds the header, and it also remains the first row of the
                    // list below the header.
                    Popularity.DataBean dataBean = popularity.getData().get(0);
                    View head = LinearLayout.inflate(mContext, R.layout.item_popularity_head, null);
                    if (dataBean != null) {
                        RoundImageView rig_bg = head.findViewById(R.id.rig_bg);
                        RoundImageView ic_pic_icon = head.findViewById(R.id.ic_pic_icon);
                        RoundImageView ic_role_icon = head.findViewById(R.id.ic_role_icon);
                        if (pos == 0) {
                            rig_bg.setBackgroundResource(R.mipmap.bg_pic_head);
                            GlideUtils.setImg(mContext, dataBean.getAvgUrl(), ic_pic_icon);
                        } else {
                            rig_bg.setBackgroundResource(R.mipmap.bg_role_head);
                            GlideUtils.setCenter_Crop(mContext, dataBean.getAvgUrl(), ic_role_icon);
                        }
                        TextView tv_head_name = head.findViewById(R.id.tv_head_name);
                        TextView tv_head_time = head.findViewById(R.id.tv_head_time);
                        TextView tv_head_rule = head.findViewById(R.id.tv_head_rule);
                        final TextView tv_follow = head.findViewById(R.id.tv_follow);
                        tv_head_name.setText(dataBean.getTopicName());
                        String time = dataBean.getTimeString();
                        // The time string separates its two ends with a comma, which becomes a
                        // tilde range; for example, "a,b" becomes "a~b".
                        if (!TextUtils.isEmpty(time)) {
                            time = time.replace(",", "~");
                            LogUtil.e(time);
                        }
                        // Appends "(last week's ranking)" to the time range.
                        tv_head_time.setText(time + "(上周排行)");
                        isFollow = false;
                        if (popularity.getData().get(0).getFollow() == 0) {
                            tv_follow.setBackgroundResource(R.drawable.shape_red_round);
                            tv_follow.setText("+关注");
                            tv_follow.setTextColor(Color.parseColor("#ffffff"));
                            isFollow = false;
                        } else {
                            tv_follow.setBackgroundResource(R.drawable.shape_white_red_round);
                            tv_follow.setText("已关注");
                            tv_follow.setTextColor(Color.parseColor("#FF5F5F"));
                            isFollow = true;
                        }
                        tv_follow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The button state comes from isFollow, which is flipped before
                                // the request is sent. The id is read from the first item of this
                                // response.
                                if (isFollow) {
                                    tv_follow.setBackgroundResource(R.drawable.shape_red_round);
                                    isFollow = false;
                                    tv_follow.setText("+关注");
                                    cancelFollow(popularity.getData().get(0).getId());
                                    tv_follow.setTextColor(Color.parseColor("#ffffff"));
                                } else {
                                    tv_follow.setBackgroundResource(R.drawable.shape_white_red_round);
                                    isFollow = true;
                                    tv_follow.setText("已关注");
                                    tv_follow.setTextColor(Color.parseColor("#FF5F5F"));
                                    follow(popularity.getData().get(0).getId());
                                }
                            }
                        });
                        tv_head_rule.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, TitleWebActivity.class);
                                intent.putExtra("title", "排行规则");
                                // Opens the ranking rules page in a web screen and passes the
                                // stored token, or an empty string if none is stored, as a query
                                // parameter.
                                intent.putExtra("url", "https://m.example/app/rankrule.html?token=" + SpUtil.getString(mContext, "token", ""));
                                mContext.startActivity(intent);
                            }
                        });

                    }
                    mHeaderAndFooterWrapper.addHeaderView(head);
                    // The header wrapper is wrapped again for load-more support. No load-more view
                    // or listener is set here.
                    LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper(mHeaderAndFooterWrapper);
                    rv_content.setAdapter(loadMoreWrapper);
                } else {
                    rv_content.setVisibility(View.GONE);
                    ll_nocount.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });
    }

    /**
     * Follows the topic by id with an empty form POST. Only success is logged.
     */
    private void follow(long id) {
        Map<String, String> map = new HashMap<>();
        jsonRequest.post(TotalURLs.HOST + "/app/topic/follow//" + id, map, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                LogUtil.e("成功" + result);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });
    }


    /**
     * Unfollows with an HTTP DELETE on the topic's follow path. Failures and errors are ignored.
     */
    private void cancelFollow(long id) {
        jsonRequest.delete(TotalURLs.HOST + "/app/topic/" + id + "/follow", new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                LogUtil.e("删除" + result);

            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });
    }

    /**
     * Both lists use vertical LinearLayoutManagers. ll_nocount is the placeholder shown for an
     * empty ranking.
     */
    private void initView(View rootview) {
        rv_name = rootview.findViewById(R.id.rv_name);
        rv_content = rootview.findViewById(R.id.rv_content);
        rv_name.setLayoutManager(new LinearLayoutManager(mContext));
        rv_content.setLayoutManager(new LinearLayoutManager(mContext));
        ll_nocount = rootview.findViewById(R.id.ll_nocount);
    }


    /**
     * Tab model holding a label, a drawable resource id and whether this is the selected tab.
     */
    class PopularityName {
        private String name;
        private int icon;
        private boolean isClicked;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public boolean isClicked() {
            return isClicked;
        }

        public void setClicked(boolean clicked) {
            isClicked = clicked;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Sends a "stay" behaviour event for square_hot with the milliseconds since launch; for
        // example, a pause 30000 ms after launch sends "&stayTime=30000". The clock then restarts,
        // so the next pause counts only the time after this one.
        jsonRequest.getBehavior("", "square_hot", "stay", "", "&stayTime=" + (System.currentTimeMillis() - launch));
        launch = System.currentTimeMillis();
    }
}
