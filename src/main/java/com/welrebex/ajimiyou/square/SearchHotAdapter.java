/*
 * Binds each hot topic to a row. The first three positions show an image in place of a rank and
 * later positions show a number, followed by the name in # marks, a follow button and the
 * discussion and read counts. A tap on the follow button flips the bean's flag and the button
 * style at once, then sends a follow POST or an unfollow DELETE whose callbacks do nothing with
 * the outcome. A tap on the row opens TopicDetailsActivity with the topic name.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.SearchHot;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHotAdapter extends CommonAdapter<SearchHot.DataBean.HotTopicBean> {
    /**
     * Kept for starting activities and building requests from the click listeners.
     */
    private Context mContext;

    public SearchHotAdapter(Context context, int layoutId, List<SearchHot.DataBean.HotTopicBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, final SearchHot.DataBean.HotTopicBean hotTopicBean, final int position) {
        // Positions 0 to 2 hide the rank text and show an image, and other positions do the
        // reverse. Each branch sets both views' visibility because a reused holder keeps what an
        // earlier binding set.
        if (position == 0) {
            holder.setImageResource(R.id.iv_top, R.mipmap.ic_topic_1);
            holder.getView(R.id.tv_topic_ranking).setVisibility(View.GONE);
            holder.getView(R.id.iv_top).setVisibility(View.VISIBLE);
        } else if (position == 1) {
            holder.setImageResource(R.id.iv_top, R.mipmap.ic_topic_2);
            holder.getView(R.id.tv_topic_ranking).setVisibility(View.GONE);
            holder.getView(R.id.iv_top).setVisibility(View.VISIBLE);
        } else if (position == 2) {
            holder.setImageResource(R.id.iv_top, R.mipmap.ic_topic_3);
            holder.getView(R.id.tv_topic_ranking).setVisibility(View.GONE);
            holder.getView(R.id.iv_top).setVisibility(View.VISIBLE);
        } else {
            // The rank shown is position + 1, so position 3 shows 4.
            holder.setText(R.id.tv_topic_ranking, String.valueOf(position + 1));
            holder.getView(R.id.iv_top).setVisibility(View.GONE);
            holder.getView(R.id.tv_topic_ranking).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_topic_name, "#" + hotTopicBean.getTopicName() + "#");
        final TextView tv_follow = holder.getView(R.id.tv_follow);
        // A follow value of 0 means not followed and gets the solid red "+关注" style; any other
        // value gets the followed style.
        if (hotTopicBean.getFollow() == 0) {
            tv_follow.setBackgroundResource(R.drawable.shape_red_round);
            tv_follow.setText("+关注");
            tv_follow.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_follow.setBackgroundResource(R.drawable.shape_white_red_round);
            tv_follow.setText("已关注");
            tv_follow.setTextColor(Color.parseColor("#FF5F5F"));
        }
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the bean rather than the button. Flipping the flag here means the next
                // bind of this item draws the new state.
                if (hotTopicBean.getFollow() == 0) {
                    tv_follow.setBackgroundResource(R.drawable.shape_white_red_round);
                    tv_follow.setText("已关注");
                    tv_follow.setTextColor(Color.parseColor("#FF5F5F"));
                    hotTopicBean.setFollow(1);
                    // Sent after the local flip, so the button changes without waiting for the
                    // server.
                    follow(hotTopicBean.getId());
                } else {
                    tv_follow.setBackgroundResource(R.drawable.shape_red_round);
                    tv_follow.setText("+关注");
                    tv_follow.setTextColor(Color.parseColor("#FFFFFF"));
                    hotTopicBean.setFollow(0);
                    delete(hotTopicBean.getId());
                }
            }
        });

        // Counts above 10000 show in units of ten thousand with one decimal and a "w" suffix. For
        // example, 12345 becomes 1.2345 and then "1.2w". Exactly 10000 takes the else branch and
        // shows 10000.
        double collect_sum = Double.valueOf(hotTopicBean.getTalkCount());
        if (collect_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");

            holder.setText(R.id.tv_comment_sum, "讨论:" + decimalFormat.format(collect_sum / 10000) + "w");
        } else {
            // Below the threshold the value is cast to int and shown as a whole number.
            int i = (int) collect_sum;
            holder.setText(R.id.tv_comment_sum, "讨论:" + i);
        }

        // Read counts use the same rule, so 25000 shows "2.5w".
        double view_sum = Double.valueOf(hotTopicBean.getViewCount());
        if (view_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");

            holder.setText(R.id.tv_read_sum, "阅读:" + decimalFormat.format(view_sum / 10000) + "w");
        } else {
            int i = (int) view_sum;
            holder.setText(R.id.tv_read_sum, "阅读:" + i);
        }
        // The whole row opens topic details, keyed by topic name rather than id.
        holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                intent.putExtra("topicName", hotTopicBean.getTopicName());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * DELETE on the topic's follow path; every callback is empty, so the caller sees no difference
     * between success and failure.
     */
    private void delete(long id) {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        jsonRequest.delete(TotalURLs.HOST + "/app/topic/" + id + "/follow", new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });
    }

    /**
     * POST with an empty map body; like delete, its callbacks do nothing with the result.
     */
    private void follow(long id) {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        Map map = new HashMap<>();
        jsonRequest.post(TotalURLs.HOST + "/app/topic/follow//" + id, map, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });
    }

}
