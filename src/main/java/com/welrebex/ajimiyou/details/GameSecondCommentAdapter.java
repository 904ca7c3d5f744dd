/*
 * Binds each reply row in the comment detail list: avatar, nickname, time, like count, optional
 * first picture and text. When the reply answers another user, the text gets a coloured "@name:"
 * prefix. The list is the activity's gameComment, held by reference, so rows appear when the
 * activity appends to it and notifies. A like tap updates the row at once and posts a like. A tap
 * on the row hands the reply's author to the Callback with type 5, which the activity turns into a
 * reply-editor launch.
 */
package com.welrebex.ajimiyou.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.GameSecondComment;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.square.ViewPagerActivity;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.widget.RoundImageView;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameSecondCommentAdapter extends CommonAdapter<GameSecondComment.DataBean> {

    /**
     * gameId and the parent comment id are only used to build the like URL.
     */
    private  String gameId;
    private  long id;
    /**
     * Read in the picture tap handler to choose the extra key "url" or "img".
     */
    private boolean isLong;
    private GameSecondCommentAdapter.Callback callback;

    public GameSecondCommentAdapter(Context context, int layoutId, List<GameSecondComment.DataBean> datas, String gameId, long id,GameSecondCommentAdapter.Callback callback) {
        super(context, layoutId, datas);
        this.gameId = gameId;
        this.id = id;
        this.callback=callback;
    }

    @Override
    protected void convert(ViewHolder holder, final GameSecondComment.DataBean dataBean, int position) {
        // Everything below, click listeners included, is bound only for replies that carry a
        // suser.
        if (dataBean.getSuser() != null) {
            GlideUtils.setImg_Circle(mContext, dataBean.getSuser().
                    getAvatar(), R.mipmap.error_head, (RoundImageView) holder.getView(R.id.iv_head));

            holder.setText(R.id.tv_nickname, dataBean.getSuser().getNickname());

            Date date = new Date(dataBean.getTime());
            // HH is the 24-hour field, so 14:05 shows as 14:05.
            SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm");
            String time = dateformat.format(date);

            // For example, 9999 shows "9999", and 10001 gives 1.0001 → "1.0w".
            double praise_sum = Double.valueOf(dataBean.getFavourCount());
            if (praise_sum > 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                holder.setText(R.id.tv_comment_praise_sum, df.format(praise_sum / 10000) + "w");
            } else {
                int p = (int) praise_sum;
                holder.setText(R.id.tv_comment_praise_sum, p + "");
            }

            holder.setText(R.id.tv_time, time);
            if (dataBean.isFavour()) {
                holder.setImageResource(R.id.iv_comment_praise, R.mipmap.icon_game_praise);
            } else {
                holder.setImageResource(R.id.iv_comment_praise, R.mipmap.icon_game_praise_no);
            }
            // The listener is set on every bind, so a recycled row always acts on its current
            // bean.
            holder.setOnClickListener(R.id.iv_comment_praise, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataBean.isFavour()) {
                        ToastUtil.showToast(mContext, "你已经赞过了");
                    } else {
                        // Shows the stored count plus one without changing favourCount.
                        // setFavour(true) keeps the filled icon when the row is bound again.
                        double praise_sum = Double.valueOf(dataBean.getFavourCount()) + 1;
                        if (praise_sum > 10000) {
                            DecimalFormat df = new DecimalFormat("#.0");
                            holder.setText(R.id.tv_comment_praise_sum, df.format(praise_sum / 10000) + "w");
                        } else {
                            int p = (int) praise_sum;
                            holder.setText(R.id.tv_comment_praise_sum, p + "");
                        }

                        dataBean.setFavour(true);

                        holder.setImageResource(R.id.iv_comment_praise, R.mipmap.icon_game_praise);
                        //点赞
                        praiseComment(id, dataBean.getId());
                    }
                }
            });

            ImageView imageView = holder.getView(R.id.iv_comment);
            if (dataBean.getPics() != null && dataBean.getPics().size() > 0) {
                imageView.setVisibility(View.VISIBLE);
                GlideUtils.setImg(mContext, dataBean.getPics().get(0).getPicUrl(), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //展示详情图片
                        Intent intent = new Intent(mContext, ViewPagerActivity.class);
                        if (isLong) {
                            intent.putExtra("url", dataBean.getPics().get(0).getPicUrl());
                            mContext.startActivity(intent);
                        } else {
                            intent.putExtra("img", dataBean.getPics().get(0).getPicUrl());
                            mContext.startActivity(intent);
                        }

                    }
                });
            } else {
                imageView.setVisibility(View.GONE);
            }

            // Type 5 reaches the activity as "commentType" for the reply editor, along with this
            // reply's author.
            holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.callback(5, dataBean.getSuser());
                }
            });
            if (dataBean.getRepliedUser() != null) {
                SpannableString spannableString = new SpannableString("@"+dataBean.getRepliedUser().getNickname() +":"+"  "+dataBean.getContent());
                // The colour covers "@", the nickname and ":". For example, nickname "Ann" gives
                // "@Ann:  text", and the span 0–5 covers "@Ann:".
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F5F")),0,dataBean.getRepliedUser().getNickname().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) holder.getView(R.id.tv_count)).setText(spannableString);
            } else {
                holder.setText(R.id.tv_count, dataBean.getContent());
            }
        }
    }

    /**
     * 二级评论点赞
     */
    private void praiseComment(long commentId, long replyId) {
        final Map map = new HashMap<>();
        final JSONRequest jsonRequest = new JSONRequest(mContext);
        // The map is empty because every identifier is in the path: first the parent comment id,
        // then the reply's own id.
        jsonRequest.post(TotalURLs.HOST + "/app/game/" + gameId + "/comment/" + commentId + "/scomment/" + replyId + "/like", map, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                LogUtil.e("评论: onNetFailure");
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
     * Gets a type code and the user a reply is aimed at; this adapter only ever sends type 5.
     */
    public interface Callback {
        void callback(int type, GameSecondComment.DataBean.SuserBean userBean);
    }


}
