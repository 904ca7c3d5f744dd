/*
 * Binds one first-level comment of a post into a RecyclerView row through a zhy ItemViewDelegate:
 * avatar, nickname, month-day date, like count and icon, text, first picture, and a preview of up
 * to two replies with blue name spans. Tapping the like icon updates the row on the spot, flags
 * the bean as liked, then sends the comment id to the first-level favour endpoint through
 * praiseComment. Tapping the row opens CommentDetailsActivity with the whole bean. The context
 * given to the constructor is shared by image loading, toasts, the network request and starting
 * the activity.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.PostingsDetailsComment;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentCountentPostingDetailsDelagate implements ItemViewDelegate<PostingsDetailsComment.DataBean> {

    /**
     * Used for Glide loads, toasts, building JSONRequest and starting CommentDetailsActivity, so
     * it must stay valid while rows are bound and clicked.
     */
    private final Context mContext;

    public CommentCountentPostingDetailsDelagate(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        // The inflated layout must contain every view id that convert looks up, including the
        // reply preview views ll_reply, ll_comment_2, tv_comment_1/2 and iv_comment_1/2.
        return R.layout.item_postings_details_comment;
    }

    @Override
    public boolean isForViewType(PostingsDetailsComment.DataBean item, int position) {
        return item.getPostId() != 0 || item.getPostId() != 1;
    }

    @Override
    public void convert(ViewHolder holder, final PostingsDetailsComment.DataBean dataBean, int position) {


        // With no user, the header, like button, text, picture and row tap are all left unbound,
        // yet the reply preview below still runs.
        if (dataBean.getUser() != null) {
            //评论人头像
            GlideUtils.setImg_Circle(mContext, dataBean.getUser().getAvatar(),
                    R.mipmap.error_head, holder.getView(R.id.iv_head));

            //填入评论人昵称
            holder.setText(R.id.tv_nickname, dataBean.getUser().getNickname());

            // The time is passed to Date as epoch milliseconds and formatted in the device's
            // default time zone as month-day only, so comments from different years look alike.
            Date date = new Date(dataBean.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            String time = sdf.format(date);

            // Counts above 10000 are shown in units of ten thousand with one decimal and a "w"
            // suffix, e.g. 12345 becomes 1.2345 and prints as "1.2w"; exactly 10000 is not above
            // the limit and prints as "10000".
            double praise_sum = Double.valueOf(dataBean.getFavourCount());
            if (praise_sum > 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                holder.setText(R.id.tv_comment_praise_sum, df.format(praise_sum / 10000) + "w");
            } else {
                int praise_int = (int) praise_sum;
                holder.setText(R.id.tv_comment_praise_sum, "" + praise_int);
            }

            holder.setText(R.id.tv_time, time);

            // A favour value of 1 means the current user already liked this comment; any other
            // value shows the off icon.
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

                        // The shown count is the bean's count plus one; only the favour flag is
                        // written back to the bean, which is what sends a second tap into the
                        // toast branch.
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


            //评论内容
            holder.setText(R.id.tv_count, dataBean.getContent());


            // Rows are recycled, so visibility is set in both branches to clear a picture left
            // over from an earlier item.
            final ImageView iv = holder.getView(R.id.iv_comment);

            //如果有图片
            if (dataBean.getPictures() != null && dataBean.getPictures().size() > 0) {

                iv.setVisibility(View.VISIBLE);


                // Only the first picture of the list is shown, even when there are several.
                GlideUtils.setImg(mContext, dataBean.getPictures().get(0).getPicUrl(), iv);

            } else {
                iv.setVisibility(View.GONE);
            }

            holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // putExtra with the bean only compiles if DataBean is Serializable or
                    // Parcelable; type 2 is passed along for the detail screen to read.
                    Intent intent = new Intent(mContext, CommentDetailsActivity.class);
                    intent.putExtra("postDetails", dataBean);
                    intent.putExtra("type", 2);
                    mContext.startActivity(intent);
                }
            });

        }


        // Null and empty reply lists are treated alike: the preview block is hidden and the method
        // returns early, so tv_comment_all keeps whatever text the recycled row had.
        List<PostingsDetailsComment.DataBean.DoublesBean> doublesBeans = dataBean.getDoubles();
        if (doublesBeans != null && doublesBeans.size() > 0) {
            holder.getView(R.id.ll_reply).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.ll_reply).setVisibility(View.GONE);
            return;
        }


        //判断回复条数
        if (doublesBeans.size() < 2 && doublesBeans.size() > 0) {

            //只有一个回复
            if (doublesBeans.get(0).getType() == 0) {

                //对楼主评论进行评论
                SpannableString spannableString = new SpannableString(doublesBeans.get(0).getUser().getNickname() + "： " + doublesBeans.get(0).getContent());
                // The span covers the nickname plus the full-width colon, e.g. "Ann： hi" colours
                // indices 0 to 4, that is "Ann：".
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#1989FA"));
                spannableString.setSpan(fcs, 0, doublesBeans.get(0).getUser().getNickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) holder.getView(R.id.tv_comment_1)).setText(spannableString);

            } else {

                //对他人评论进行评论
                SpannableString spannableString = new SpannableString(doublesBeans.get(0).getUser().getNickname() + "回复" + doublesBeans.get(0).getRepliesUser().getNickname() + "： " + doublesBeans.get(0).getContent());
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#1989FA"));
                // For a reply to someone else both names are blue, e.g. "Ann回复Bo： hi" colours
                // "Ann" here (0 to 3).
                spannableString.setSpan(fcs, 0, doublesBeans.get(0).getUser().getNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                fcs = new ForegroundColorSpan(Color.parseColor("#1989FA"));
                // The second span starts after the first name and the two-character "回复" and ends
                // one past the replied name, so in "Ann回复Bo： hi" it covers indices 5 to 8, "Bo：".
                spannableString.setSpan(fcs, doublesBeans.get(0).getUser().getNickname().length() + "回复".length(),
                        doublesBeans.get(0).getUser().getNickname().length() + "回复".length() + doublesBeans.get(0).getRepliesUser().getNickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) holder.getView(R.id.tv_comment_1)).setText(spannableString);
            }

            //只有一个评论,第一条有图片
            if (TextUtils.isEmpty(doublesBeans.get(0).getContent())) {
                // Empty text is taken to mean a picture-only reply, so the picture slot is shown.
                holder.getView(R.id.iv_comment_1).setVisibility(View.VISIBLE);
            } else {
                // The picture slot is hidden whenever the reply has text; no image is loaded into
                // it by this method.
                holder.getView(R.id.iv_comment_1).setVisibility(View.GONE);
            }

            //隐藏第二条评论
            holder.getView(R.id.ll_comment_2).setVisibility(View.GONE);

        } else {
            //大于等于2个评论

            //显示第二条评论
            holder.getView(R.id.ll_comment_2).setVisibility(View.VISIBLE);


            //判断第一条评论是否是被回复的
            if (doublesBeans.get(0).getType() == 0) {

                //对楼主评论进行评论
                SpannableString spannableString = new SpannableString(doublesBeans.get(0).getUser().getNickname() + "： " + doublesBeans.get(0).getContent());
                // Reached with two or more replies; only the first two are previewed and any
                // further entries in the list are ignored.
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#1989FA"));
                spannableString.setSpan(fcs, 0, doublesBeans.get(0).getUser().getNickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) holder.getView(R.id.tv_comment_1)).setText(spannableString);

            } else {

                //对他人评论进行评论
                SpannableString spannableString = new SpannableString(doublesBeans.get(0).getUser().getNickname() + "回复" + doublesBeans.get(0).getRepliesUser().getNickname() + "： " + doublesBeans.get(0).getContent());
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#1989FA"));
                spannableString.setSpan(fcs, 0, doublesBeans.get(0).getUser().getNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                fcs = new ForegroundColorSpan(Color.parseColor("#1989FA"));
                spannableString.setSpan(fcs, doublesBeans.get(0).getUser().getNickname().length() + "回复".length(),
                        doublesBeans.get(0).getUser().getNickname().length() + "回复".length() + doublesBeans.get(0).getRepliesUser().getNickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) holder.getView(R.id.tv_comment_1)).setText(spannableString);
            }

            //判断第一条是否有图片
            if (TextUtils.isEmpty(doublesBeans.get(0).getContent())) {
                holder.getView(R.id.iv_comment_1).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_comment_1).setVisibility(View.GONE);
            }


            //判断第二条评论是否是被回复的
            if (doublesBeans.get(1).getType() == 0) {

                //对楼主评论进行评论
                SpannableString spannableString = new SpannableString(doublesBeans.get(1).getUser().getNickname() + "： " + doublesBeans.get(1).getContent());
                // The second reply uses the same span rules as the first but writes to
                // tv_comment_2.
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#1989FA"));
                spannableString.setSpan(fcs, 0, doublesBeans.get(1).getUser().getNickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) holder.getView(R.id.tv_comment_2)).setText(spannableString);

            } else {

                //对他人评论进行评论
                SpannableString spannableString = new SpannableString(doublesBeans.get(1).getUser().getNickname() + "回复" + doublesBeans.get(1).getRepliesUser().getNickname() + "： " + doublesBeans.get(1).getContent());
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#1989FA"));
                spannableString.setSpan(fcs, 0, doublesBeans.get(1).getUser().getNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                fcs = new ForegroundColorSpan(Color.parseColor("#1989FA"));
                spannableString.setSpan(fcs, doublesBeans.get(1).getUser().getNickname().length() + "回复".length(),
                        doublesBeans.get(1).getUser().getNickname().length() + "回复".length() + doublesBeans.get(1).getRepliesUser().getNickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) holder.getView(R.id.tv_comment_2)).setText(spannableString);
            }

            //第二条评论是图片
            if (TextUtils.isEmpty(doublesBeans.get(1).getContent())) {
                // As with the first reply, empty text shows the second picture slot.
                holder.getView(R.id.iv_comment_2).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_comment_2).setVisibility(View.GONE);
            }

        }
        //设置所有回复总数
        holder.setText(R.id.tv_comment_all, "全部" + dataBean.getDoubleCount() + "条回复>");


    }


    /**
     * 评论点赞
     */
    private void praiseComment(long id) {
        // Serializes to a body such as {"commentId":42}; the same JSON string is built twice, once
        // for the log and once for the request.
        Map<String, Long> map = new HashMap<>();
        map.put("commentId", id);
        LogUtil.e(new Gson().toJson(map));
        JSONRequest jsonRequest = new JSONRequest(mContext);
        // Targets the first-level comment favour endpoint; CommentSecondAdapter posts the same
        // body to the second-level one.
        jsonRequest.postJSON(TotalURLs.HOST + "/app/firstCommentFavour"
                , new Gson().toJson(map), new JSONRequest.NetCallBack() {
                    // The like icon and count were already changed before this request, and none
                    // of these callbacks change them back, so a failed request leaves the row
                    // showing as liked.
                    @Override
                    public void onNetFailure() {

                    }

                    @Override
                    public void onSuccess(String result, Gson gson) {
                        LogUtil.e("评论： " + result);
                    }

                    @Override
                    public void onError(String result, String errorMessage, int code) {
                        LogUtil.e("评论： " + result + errorMessage + code);
                    }
                });
    }
}
