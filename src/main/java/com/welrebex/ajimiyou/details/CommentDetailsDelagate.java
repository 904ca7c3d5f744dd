/*
 * Binds one game comment into a reused recycler row: avatar, nickname, date, like count, text,
 * first image and up to two reply previews. convert runs on every bind, so each visibility and
 * icon it controls is set in both directions for views recycled from other comments. A tap on the
 * like icon updates the row and the bean's favour flag at once, then calls praiseComment, which
 * posts the like and only logs the outcome. A tap on the row opens CommentDetailsActivity. The
 * gameId given at construction is shared by that intent and by the like URL.
 */
package com.welrebex.ajimiyou.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.GameCommentList;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.square.CommentDetailsActivity;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.widget.RoundImageView;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only the two constructor values, so one instance can bind any number of rows; each bind
 * creates fresh listeners that capture that row's holder and bean.
 */
public class CommentDetailsDelagate implements ItemViewDelegate<GameCommentList.DataBean> {
    private final Context mContext;
    private String gameId;

    /**
     * context is used for image loading, toasts, the like request and starting the detail
     * activity; id becomes the gameId extra and the game segment of the like URL.
     */
    public CommentDetailsDelagate(Context context, String id) {
        this.mContext = context;
        this.gameId = id;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_postings_details_comment;
    }

    @Override
    public boolean isForViewType(GameCommentList.DataBean item, int position) {
        // Accepts every item at every position, so this layout serves any DataBean it is offered.
        return true;
    }

    @Override
    public void convert(final ViewHolder holder, final GameCommentList.DataBean dataBean, int position) {

        // Everything is bound inside this check; when the comment has no user, the row's views
        // keep whatever they last showed.
        if (dataBean.getUser() != null) {
            //头像
            String url = dataBean.getUser().getAvatar();
            GlideUtils.setImg_Circle(mContext, url, R.mipmap.error_head, (RoundImageView) holder.getView(R.id.iv_head));
            //用户昵称
            holder.setText(R.id.tv_nickname, dataBean.getUser().getNickname());
            // Date(long) reads the value as milliseconds since the epoch, and the pattern keeps
            // only month and day in the device's default time zone, so 0 shows as 01-01 on a
            // device set to UTC.
            long time = dataBean.getTime();
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            String dates = sdf.format(date);
            //点赞数量
            final double praise_sum = Double.valueOf(dataBean.getFavourCount());
            // Counts above 10000 are shown in units of ten thousand with one decimal and a w
            // suffix: 12345 becomes 1.2345, formatted as 1.2w; exactly 10000 is not above the
            // limit and shows as 10000.
            if (praise_sum > 10000) {
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                holder.setText(R.id.tv_comment_praise_sum, decimalFormat.format(praise_sum / 10000) + "w");
            } else {
                int sum = (int) praise_sum;
                holder.setText(R.id.tv_comment_praise_sum, sum + "");
            }
            //时间
            holder.setText(R.id.tv_time, dates);
            //是否点赞
            if (dataBean.isFavour()) {
                // Both branches set the icon because a reused holder may still show the other
                // state.
                holder.setImageResource(R.id.iv_comment_praise, R.mipmap.bt_like);
            } else {
                holder.setImageResource(R.id.iv_comment_praise, R.mipmap.bt_like_off);
            }
            //点赞
            holder.setOnClickListener(R.id.iv_comment_praise, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a first like does anything; later taps just show a toast.
                    if (!dataBean.isFavour()) {
                        // The shown count is the stored count plus one, formatted by the same
                        // 10000 rule; only the favour flag is written back to the bean.
                        double sum = Double.valueOf(dataBean.getFavourCount()) + 1;
                        if (sum > 10000) {
                            DecimalFormat decimalFormat = new DecimalFormat("#.0");
                            holder.setText(R.id.tv_comment_praise_sum, decimalFormat.format(sum / 10000) + "w");
                        } else {
                            int sumInt = (int) sum;
                            holder.setText(R.id.tv_comment_praise_sum, sumInt + "");
                        }
                        // Setting the flag on the shared bean sends a later tap to the toast
                        // branch and makes a rebind of this item show the filled icon.
                        dataBean.setFavour(true);
                        holder.setImageResource(R.id.iv_comment_praise, R.mipmap.bt_like);
                        // The row already shows the like when the request goes out, and the
                        // request's callbacks only log.
                        praiseComment(dataBean.getId());
                    } else {
                        ToastUtil.showToast(mContext, "你已经赞过了");
                    }
                }
            });

            //内容
            holder.setText(R.id.tv_count, dataBean.getContent());
            final ImageView iv_comment = holder.getView(R.id.iv_comment);
            // Only the first attached image is previewed; the view is hidden when the list is null
            // or empty, so a recycled row drops its old picture.
            if (dataBean.getImages() != null && dataBean.getImages().size() > 0) {
                iv_comment.setVisibility(View.VISIBLE);
                GlideUtils.setImg(mContext, dataBean.getImages().get(0).getPicUrl(), iv_comment);
            } else {
                iv_comment.setVisibility(View.GONE);
            }

            //跳转到评论详情界面.
            holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole bean travels in the intent, so DataBean must be Serializable or
                    // Parcelable for putExtra to accept it; type 1 and gameId go with it.
                    Intent intent = new Intent(mContext, CommentDetailsActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("gameId", gameId);
                    intent.putExtra("gameComment", dataBean);
                    mContext.startActivity(intent);
                }
            });

            List<GameCommentList.DataBean.ScommentsBean> doublesBeans = dataBean.getScomments();
            // Both empty-reply markers are hidden first, then shown again below only for a
            // displayed reply whose content is empty.
            holder.getView(R.id.iv_comment_1).setVisibility(View.GONE);
            holder.getView(R.id.iv_comment_2).setVisibility(View.GONE);
            // Up to two replies are previewed: with one reply the second line is hidden, with two
            // or more only the first two are shown.
            if (doublesBeans != null && doublesBeans.size() > 0) {
                holder.getView(R.id.ll_reply).setVisibility(View.VISIBLE);
                // Given the outer check, this condition means exactly one reply.
                if (doublesBeans.size() < 2 && doublesBeans.size() > 0) {
                    final SpannableString spannableString;
                    if (doublesBeans.get(0).getRepliedUser() == null) {
                        spannableString = new SpannableString(doublesBeans.get(0).getSuser().getNickname() + "： " + doublesBeans.get(0).getContent());
                        // With no replied user the text is nickname, colon, space, content, and
                        // the highlight runs from 0 to nickname length plus one so it covers the
                        // name and the colon; for nickname ABC the span is 0 to 4, ABC：.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), 0, doublesBeans.get(0).getSuser().getNickname().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        final TextView textView = holder.getView(R.id.tv_comment_1);
                        textView.setText(spannableString);

                    } else {
                        // With a replied user the text is sender, the two-character 回复, replied
                        // name, colon, space, content.
                        spannableString = new SpannableString(doublesBeans.get(0).getSuser().getNickname() + "回复" + doublesBeans.get(0).getRepliedUser().getNickname() + "： " + doublesBeans.get(0).getContent());
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), 0, doublesBeans.get(0).getSuser().getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The second span starts after the sender and 回复 and ends one past the
                        // replied name to take in the colon: for ABC replying to XYZ the text is
                        // ABC回复XYZ： hi, the first span is 0 to 3 and this one 5 to 9, covering
                        // XYZ：.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), doublesBeans.get(0).getSuser().getNickname().length() + 2, doublesBeans.get(0).getSuser().getNickname().length() + 3 + doublesBeans.get(0).getRepliedUser().getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        final TextView textView = holder.getView(R.id.tv_comment_1);
                        textView.setText(spannableString);
                    }
                    if (TextUtils.isEmpty(doublesBeans.get(0).getContent())) {
                        holder.getView(R.id.iv_comment_1).setVisibility(View.VISIBLE);
                    }
                    // Hidden here because a reused row may have shown two replies before.
                    holder.getView(R.id.ll_comment_2).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_comment_2).setVisibility(View.VISIBLE);

                    // The plain and reply formats below build the same text and spans as the
                    // single-reply case.
                    if ((doublesBeans.get(0).getRepliedUser() != null) || (doublesBeans.get(0).getSuser() != null)) {
                        if (doublesBeans.get(0).getRepliedUser() == null && doublesBeans.get(0).getSuser() != null) {
                            final SpannableString spannableString;
                            spannableString = new SpannableString(doublesBeans.get(0).getSuser().getNickname() + "： " + doublesBeans.get(0).getContent());
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), 0, doublesBeans.get(0).getSuser().getNickname().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            final TextView textView_1 = holder.getView(R.id.tv_comment_1);
                            textView_1.setText(spannableString);
                        } else if (doublesBeans.get(0).getRepliedUser() != null) {
                            final SpannableString spannableString;
                            spannableString = new SpannableString(doublesBeans.get(0).getSuser().getNickname() + "回复" + doublesBeans.get(0).getRepliedUser().getNickname() + "： " + doublesBeans.get(0).getContent());
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), 0, doublesBeans.get(0).getSuser().getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), doublesBeans.get(0).getSuser().getNickname().length() + 2, doublesBeans.get(0).getSuser().getNickname().length() + 3 + doublesBeans.get(0).getRepliedUser().getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            final TextView textView_1 = holder.getView(R.id.tv_comment_1);
                            textView_1.setText(spannableString);
                        }

                    }

                    if (TextUtils.isEmpty(doublesBeans.get(0).getContent())) {
                        holder.getView(R.id.iv_comment_1).setVisibility(View.VISIBLE);
                    }

                    // The second reply is formatted the same way into tv_comment_2.
                    if ((doublesBeans.get(1).getRepliedUser() != null) || (doublesBeans.get(1).getSuser() != null)) {

                        if (doublesBeans.get(1).getRepliedUser() == null && doublesBeans.get(1).getSuser() != null) {
                            final SpannableString spannableString;
                            spannableString = new SpannableString(doublesBeans.get(1).getSuser().getNickname() + "： " + doublesBeans.get(1).getContent());
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), 0, doublesBeans.get(1).getSuser().getNickname().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            final TextView textView_2 = holder.getView(R.id.tv_comment_2);
                            textView_2.setText(spannableString);
                        } else if (doublesBeans.get(1).getRepliedUser() != null) {
                            final SpannableString spannableString;
                            spannableString = new SpannableString(doublesBeans.get(1).getSuser().getNickname() + "回复" + doublesBeans.get(1).getRepliedUser().getNickname() + "： " + doublesBeans.get(1).getContent());
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), 0, doublesBeans.get(1).getSuser().getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), doublesBeans.get(1).getSuser().getNickname().length() + 2, doublesBeans.get(1).getSuser().getNickname().length() + 3 + doublesBeans.get(1).getRepliedUser().getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            final TextView textView_2 = holder.getView(R.id.tv_comment_2);
                            textView_2.setText(spannableString);
                        }

                    }
                    if (TextUtils.isEmpty(doublesBeans.get(1).getContent())) {
                        holder.getView(R.id.iv_comment_2).setVisibility(View.VISIBLE);
                    }
                }
                // The label uses the comment's own reply count, not the size of the loaded list,
                // so it can exceed the two previews.
                holder.setText(R.id.tv_comment_all, "全部" + dataBean.getCommentCount() + "条回复>");
            } else {
                holder.getView(R.id.ll_reply).setVisibility(View.GONE);
            }
        }

    }

    /**
     * POSTs to HOST/app/game/{gameId}/comment/{id}/like and logs that URL first; the map stays
     * empty, so the URL alone identifies the like.
     */
    private void praiseComment(long id) {
        Map<String, String> map = new HashMap<>();
        JSONRequest jsonRequest = new JSONRequest(mContext);
        LogUtil.e(TotalURLs.HOST + "/app/game/" + gameId + "/comment/" + id + "/like");
        jsonRequest.post(TotalURLs.HOST + "/app/game/" + gameId + "/comment/" + id + "/like", map, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                // Success and error are only logged and network failure is ignored; none of them
                // change the row.
                LogUtil.e("评论:" + result);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e("评论:" + result + errorMessage + code);
            }
        });
    }


}
