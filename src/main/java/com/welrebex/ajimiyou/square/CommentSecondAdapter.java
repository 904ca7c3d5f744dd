/*
 * Adapter for the list of second-level replies to one comment, built on zhy CommonAdapter, which
 * supplies mContext and calls convert for each row. Each row shows avatar, nickname, month-day
 * date, like count and icon, a first picture and the reply text, prefixed with a blue "@name:"
 * when the reply targets another user. Tapping the like icon updates the row and posts the reply
 * id to the second-level favour endpoint; tapping the picture opens ViewPagerActivity with its
 * URL; tapping the row hands the bean to the Callback given in the constructor.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.PostCommentSecond;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentSecondAdapter extends CommonAdapter<PostCommentSecond.DataBean> {

    /**
     * Picks the extra key ViewPagerActivity receives the picture URL under: "url" when true, "img"
     * when false; as a boolean field it starts false.
     */
    private boolean isLong;

    /**
     * Receives row taps; it is called without a null check, so a null callback would crash on the
     * first tap.
     */
    private Callback callback;

    public CommentSecondAdapter(Context context, int layoutId, List<PostCommentSecond.DataBean> datas, Callback callback) {
        super(context, layoutId, datas);
        this.callback = callback;
    }

    @Override
    protected void convert(ViewHolder holder, final PostCommentSecond.DataBean dataBean, int position) {

        // Rows whose bean has no user are left unbound, keeping whatever the recycled view showed
        // before.
        if (dataBean.getUser() != null) {
            //评论人头像
            GlideUtils.setImg_Circle(mContext, dataBean.getUser().getAvatar(),
                    R.mipmap.error_head, holder.getView(R.id.iv_head));

            //填入评论人昵称
            holder.setText(R.id.tv_nickname, dataBean.getUser().getNickname());

            // The time is read as epoch milliseconds and printed as month-day in the default time
            // zone.
            Date date = new Date(dataBean.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            String time = sdf.format(date);

            // Same display rule as first-level comments: 25000 becomes "2.5w", while 10000 and
            // below print as whole numbers.
            double praise_sum = Double.valueOf(dataBean.getFavourCount());
            if (praise_sum > 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                holder.setText(R.id.tv_comment_praise_sum, df.format(praise_sum / 10000) + "w");
            } else {
                int praise_int = (int) praise_sum;
                holder.setText(R.id.tv_comment_praise_sum, "" + praise_int);
            }

            holder.setText(R.id.tv_time, time);

            if (1 == dataBean.getFavour())
                holder.setImageResource(R.id.iv_comment_praise, R.mipmap.bt_like);
            else
                holder.setImageResource(R.id.iv_comment_praise, R.mipmap.bt_like_off);

            //点击点赞按钮
            holder.setOnClickListener(R.id.iv_comment_praise, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否给过赞
                    if (dataBean.getFavour() == 0) {
                        //点赞数和颜色改变
                        double praise_double = Double.valueOf(dataBean.getFavourCount());

                        // The shown count is one above the bean's stored count, while only the
                        // favour flag is updated, which blocks repeat likes on this bean.
                        praise_double = praise_double + 1;
                        if (praise_double > 10000) {
                            DecimalFormat df = new DecimalFormat("#.0");
                            holder.setText(R.id.tv_comment_praise_sum, df.format(praise_double / 10000) + "w");
                        } else {
                            int praise_int = (int) praise_double;
                            holder.setText(R.id.tv_comment_praise_sum, "" + praise_int);
                        }
                        //布局图片变亮
                        dataBean.setFavour(1);
                        ((ImageView) holder.getView(R.id.iv_comment_praise)).setImageResource(R.mipmap.bt_like);

                        //点赞请求
                        praiseComment(dataBean.getId());

                    } else {
                        ToastUtil.showToast(mContext, "你已经赞过了");
                    }

                }
            });

            // Visibility is set in both branches because rows are recycled.
            final ImageView iv = holder.getView(R.id.iv_comment);

            //如果有图片
            if (dataBean.getPictures() != null && dataBean.getPictures().size() > 0) {

                iv.setVisibility(View.VISIBLE);


                GlideUtils.setImg(mContext, dataBean.getPictures().get(0).getPicUrl(), iv);


                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is read again at click time from the same bean, so the first
                        // picture at tap time is what opens.
                        Intent intent = new Intent(mContext, ViewPagerActivity.class);
                        if (isLong) {
                            intent.putExtra("url", dataBean.getPictures().get(0).getPicUrl());
                            mContext.startActivity(intent);
                        } else {
                            intent.putExtra("img", dataBean.getPictures().get(0).getPicUrl());
                            mContext.startActivity(intent);
                        }

                    }
                });

            } else {
                iv.setVisibility(View.GONE);
            }

            holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row tap passes the fixed code 6 and this bean to the callback; what 6
                    // means is up to the Callback implementation.
                    callback.callback(6, dataBean);
                }
            });

            // Type 1 marks a reply aimed at another user, which requires getRepliesUser to be
            // non-null.
            if (1 == dataBean.getType()) {
                SpannableString spannableString = new SpannableString("@" + dataBean.getRepliesUser().getNickname() + ":" + "  " + dataBean.getContent());
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#1989FA"));
                // The span covers "@", the name and the colon, e.g. "@Bo:  hi" colours indices 0
                // to 4, "@Bo:".
                spannableString.setSpan(fcs, 0, dataBean.getRepliesUser().getNickname().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)holder.getView(R.id.tv_count)).setText(spannableString);
            } else {
                //评论内容
                holder.setText(R.id.tv_count, dataBean.getContent());
            }

        }
    }


    /**
     * 评论点赞
     */
    private void praiseComment(long id) {
        // Serializes to a body such as {"commentId":42} for the second-level endpoint.
        Map<String, Long> map = new HashMap<>();
        map.put("commentId", id);
        LogUtil.e(new Gson().toJson(map));
        JSONRequest jsonRequest = new JSONRequest(mContext);
        jsonRequest.postJSON(TotalURLs.HOST + "/app/secondCommentFavour"
                , new Gson().toJson(map), new JSONRequest.NetCallBack() {
                    // Failures are ignored here, so the optimistic like stays shown even when the
                    // request fails.
                    @Override
                    public void onNetFailure() {

                    }

                    @Override
                    public void onSuccess(String result, Gson gson) {
                        LogUtil.e("评论: " + result);
                    }

                    @Override
                    public void onError(String result, String errorMessage, int code) {
                        LogUtil.e("评论: " + result + errorMessage + code);
                    }
                });
    }


    /**
     * Implemented by the screen hosting this list to handle row taps; the int argument tells it
     * which action was taken.
     */
    public interface Callback {
        public void callback(int type, PostCommentSecond.DataBean dataBean);
    }

}
