/*
 * Binds topic search results to rows, each with an image loaded through GlideUtils, the topic
 * name, a follow button and the discussion and read counts. A tap on the follow button flips the
 * bean's flag and the style at once, then sends a follow POST or an unfollow DELETE whose
 * callbacks do nothing. A tap on the row starts a new search in SearchResultActivity with the
 * topic name as the query.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.SearchResultTopic;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHotTopicAdapter extends CommonAdapter<SearchResultTopic.DataBean> {
    private Context mContext;

    public SearchHotTopicAdapter(Context context, int layoutId, List<SearchResultTopic.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, final SearchResultTopic.DataBean dataBean, final int position) {
        // Loaded on every bind, so a reused row gets this item's image.
        GlideUtils.setImg(mContext, dataBean.getAvgUrl(), holder.getView(R.id.iv_top));

        holder.setText(R.id.tv_topic_name, dataBean.getTopicName());
        final TextView tv_follow = holder.getView(R.id.tv_follow);
        // The style is set in both branches because holders are reused across items.
        if (dataBean.getFollow() == 0) {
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
                // The state lives in the bean, so flipping it here keeps later binds in step with
                // the button.
                if (dataBean.getFollow() == 0) {
                    tv_follow.setBackgroundResource(R.drawable.shape_white_red_round);
                    tv_follow.setText("已关注");
                    tv_follow.setTextColor(Color.parseColor("#FF5F5F"));
                    dataBean.setFollow(1);
                    follow(dataBean.getId());
                } else {
                    tv_follow.setBackgroundResource(R.drawable.shape_red_round);
                    tv_follow.setText("+关注");
                    tv_follow.setTextColor(Color.parseColor("#ffffff"));
                    dataBean.setFollow(0);
                    delete(dataBean.getId());
                }
            }
        });
        // Same scale as the hot list: above 10000 the value is divided by 10000 and shown with one
        // decimal plus "w", so 98765 shows "9.9w"; otherwise the whole number is shown.
        double collect_sum = Double.valueOf(dataBean.getTalkCount());
        if (collect_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            holder.setText(R.id.tv_comment_sum, "讨论:" + decimalFormat.format(collect_sum / 10000) + "w");
        } else {
            int i = (int) collect_sum;
            holder.setText(R.id.tv_comment_sum, "讨论:" + i);
        }

        // Read counts follow the same rule, so 10001 shows "1.0w".
        double view_sum = Double.valueOf(dataBean.getViewCount());
        if (view_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            holder.setText(R.id.tv_read_sum, "阅读:" + decimalFormat.format(view_sum / 10000) + "w");
        } else {
            int i = (int) view_sum;
            holder.setText(R.id.tv_read_sum, "阅读:" + i);
        }
        // Here a row starts a new search for the topic name rather than opening topic details.
        holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SearchResultActivity.class);
                intent.putExtra("name", dataBean.getTopicName());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * DELETE on the topic's follow path; all callbacks are empty.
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
     * POST with an empty map body; like delete, nothing is done with the response.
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
