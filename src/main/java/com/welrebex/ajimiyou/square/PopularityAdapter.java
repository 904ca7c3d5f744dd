/*
 * Binds one ranked topic per row of a popularity list: avatar, rank crown, name, follow button,
 * and the discussion and read counts. Tapping a row opens the topic detail screen. The type given
 * at construction picks which avatar view shows, and PopularityFragment.refresh passes the
 * selected tab index as that type. Tapping the follow button flips the item's follow flag and the
 * button look at once, then sends follow or delete. Their callbacks only log, so the screen
 * already shows the new state whatever the server answers.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.Popularity;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.widget.RoundImageView;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopularityAdapter extends CommonAdapter<Popularity.DataBean> {

    /**
     * Tab index from the fragment: 0 shows the plain picture avatar, and any other value shows the
     * circular role avatar with a fallback head image.
     */
    private int type;

    public PopularityAdapter(Context context, int layoutId, List<Popularity.DataBean> datas, int type) {
        super(context, layoutId, datas);
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, final Popularity.DataBean dataBean, final int position) {
        RoundImageView ic_pic_icon = holder.getView(R.id.ic_pic_icon);
        RoundImageView ic_role_icon = holder.getView(R.id.ic_role_icon);
        // Both image views exist in the row layout, and one is always hidden, so a recycled row
        // never keeps the avatar style of the other tab.
        if (type == 0) {
            GlideUtils.setImg(mContext, dataBean.getAvgUrl(), ic_pic_icon);
            ic_role_icon.setVisibility(View.GONE);
            ic_pic_icon.setVisibility(View.VISIBLE);
        } else {
            GlideUtils.setImg_Circle(mContext, dataBean.getAvgUrl(), R.mipmap.error_head, ic_role_icon);
            ic_role_icon.setVisibility(View.VISIBLE);
            ic_pic_icon.setVisibility(View.GONE);
        }
        // Crowns go to positions 1, 2 and 3 only. Position 0 and everything after 3 hide the crown
        // view, and it must be hidden explicitly because the row may be recycled from a crowned
        // one.
        if (position == 1) {
            holder.setImageResource(R.id.iv_crown, R.mipmap.ic_popularity_top_1);
            holder.getView(R.id.iv_crown).setVisibility(View.VISIBLE);
        } else if (position == 2) {
            holder.setImageResource(R.id.iv_crown, R.mipmap.ic_popularity_top_2);
            holder.getView(R.id.iv_crown).setVisibility(View.VISIBLE);
        } else if (position == 3) {
            holder.setImageResource(R.id.iv_crown, R.mipmap.ic_popularity_top_3);
            holder.getView(R.id.iv_crown).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_crown).setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_name, dataBean.getTopicName());
        final TextView tv_follow = holder.getView(R.id.tv_follow);
        // A follow flag of 0 means not followed and gives the filled button with "+Follow". Any
        // other value gives the outlined "Followed" style.
        if (dataBean.getFollow() == 0) {
            tv_follow.setBackgroundResource(R.drawable.shape_red_round);
            tv_follow.setText("+关注");
            tv_follow.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_follow.setText("已关注");
            tv_follow.setTextColor(Color.parseColor("#FF5F5F"));
            tv_follow.setBackgroundResource(R.drawable.shape_white_red_round);
        }
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at click time rather than at bind time, and it is written back
                // to the bean. Repeated taps therefore alternate, and a row rebound after
                // scrolling shows the latest state.
                if (dataBean.getFollow() == 0) {
                    tv_follow.setBackgroundResource(R.drawable.shape_white_red_round);
                    dataBean.setFollow(1);
                    follow(dataBean.getId());
                    tv_follow.setText("已关注");
                    tv_follow.setTextColor(Color.parseColor("#FF5F5F"));
                } else {
                    tv_follow.setBackgroundResource(R.drawable.shape_red_round);
                    dataBean.setFollow(0);
                    delete(dataBean.getId());
                    tv_follow.setText("+关注");
                    tv_follow.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        // Counts above 10000 are shown in units of ten thousand with one decimal and a "w" suffix.
        // For example, 25600 becomes 2.56, which "#.0" formats as "2.6w". Exactly 10000 is not
        // above the limit and prints as "10000", and smaller counts are truncated to int.
        double collect_sum = Double.valueOf(dataBean.getTalkCount());
        if (collect_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            holder.setText(R.id.tv_comment_sum, "讨论:" + decimalFormat.format(collect_sum / 10000) + "w");
        } else {
            int count = (int) collect_sum;
            holder.setText(R.id.tv_comment_sum, "讨论:" + count);
        }
        // Applies the same scaling as the discussion count to the read count.
        double view_sum = Double.valueOf(dataBean.getViewCount());
        if (view_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            holder.setText(R.id.tv_read_sum, "阅读:" + decimalFormat.format(view_sum / 10000) + "w");
        } else {
            int count = (int) view_sum;
            holder.setText(R.id.tv_read_sum, "阅读:" + count);
        }

        holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives only the topic name, not the id.
                Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                intent.putExtra("topicName", dataBean.getTopicName());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Posts an empty form to the follow endpoint for the topic id, using a new JSONRequest built
     * from the adapter's context on every call.
     */
    private void follow(long id) {
        JSONRequest jsonRequest = new JSONRequest(mContext);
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
     * Removes the follow with an HTTP DELETE on the topic's follow path. Failures and errors are
     * ignored.
     */
    private void delete(long id) {
        JSONRequest jsonRequest = new JSONRequest(mContext);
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
}
