/*
 * Binds replies to a game comment into list rows: author avatar and nickname, a month-day date, a
 * like count shortened above ten thousand, an optional first picture, and the reply text with an
 * "@nickname:" prefix coloured when it answers someone. convert reads each DataBean and wires
 * three taps. The like icon updates the row at once and calls praiseComment, which posts to the
 * server and only logs the result. The picture opens ViewPagerActivity, and the row itself reports
 * to the Callback. Every row's like request uses the game id and parent comment id given to the
 * constructor.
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

public class CommentGameSecondAdapter extends CommonAdapter<GameSecondComment.DataBean> {
    private String gameId;
    /**
     * Id of the first-level comment these replies belong to; praiseComment places it in the like
     * URL between gameId and the reply's own id.
     */
    private long id;
    private int type;
    private Callback callback;
    /**
     * Chooses the extra key ViewPagerActivity receives when the picture is tapped: "url" when
     * true, "img" otherwise.
     */
    private boolean isLong;//是否长按

    public CommentGameSecondAdapter(Context context, int layoutId, List<GameSecondComment.DataBean> datas, String gameId, long id, int type, Callback callback) {
        super(context, layoutId, datas);
        this.gameId = gameId;
        this.id = id;
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected void convert(ViewHolder holder, final GameSecondComment.DataBean dataBean, int position) {
        // Rows without an author return before any view is set, since the avatar and nickname are
        // read from it.
        if (dataBean.getSuser() == null) {
            return;
        }
        GlideUtils.setImg_Circle(mContext, dataBean.getSuser().getAvatar(), R.mipmap.error_head, (RoundImageView) holder.getView(R.id.iv_head));
        holder.setText(R.id.tv_nickname, dataBean.getSuser().getNickname());
        // getTime is taken as epoch milliseconds and shown only as month-day, for example "03-07";
        // the year and the hour are dropped.
        Date date = new Date(dataBean.getTime());
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        String time = formatter.format(date);
        double praise_sum = Double.valueOf(dataBean.getFavourCount());
        // Counts above 10000 are shown in units of ten thousand with one decimal and a "w" suffix:
        // 12345 becomes 1.2345, formatted as "1.2w". Exactly 10000 still shows as "10000".
        if (praise_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            holder.setText(R.id.tv_comment_praise_sum, decimalFormat.format(praise_sum / 10000) + "w");
        } else {
            int praiseSum = (int) praise_sum;
            holder.setText(R.id.tv_comment_praise_sum, "" + praiseSum);
        }
        holder.setText(R.id.tv_time, time);

        if (dataBean.isFavour()) {
            holder.setImageResource(R.id.iv_comment_praise, R.mipmap.bt_like);
        } else {
            holder.setImageResource(R.id.iv_comment_praise, R.mipmap.bt_like_off);
        }

        holder.setOnClickListener(R.id.iv_comment_praise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A liked reply only gets a toast. Otherwise the count shown becomes one above the
                // bean's count, the bean is marked liked and the icon switches, all before the
                // request is sent, so the row changes whatever the request's outcome.
                if (dataBean.isFavour()) {
                    ToastUtil.showToast(mContext, "你已经赞过了");
                } else {
                    double praiseCount = Double.valueOf(dataBean.getFavourCount()) + 1;
                    if (praiseCount > 10000) {
                        DecimalFormat decimalFormat = new DecimalFormat("#.0");
                        holder.setText(R.id.tv_comment_praise_sum, decimalFormat.format(praiseCount / 10000) + "w");
                    } else {
                        int praiseSum = (int) praiseCount;
                        holder.setText(R.id.tv_comment_praise_sum, "" + praiseSum);
                    }
                    dataBean.setFavour(true);
                    holder.setImageResource(R.id.iv_comment_praise, R.mipmap.bt_like);
                    praiseComment(id, dataBean.getId());
                }
            }
        });


        final ImageView imageView = holder.getView(R.id.iv_comment);
        // Only the first picture is shown, and tapping it opens ViewPagerActivity with that one
        // URL.
        if (dataBean.getPics() != null && dataBean.getPics().size() > 0) {
            imageView.setVisibility(View.VISIBLE);
            GlideUtils.setImg(mContext, dataBean.getPics().get(0).getPicUrl(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row hands the constant 5 and the reply's author to the callback
                // given to the constructor.
                callback.callback(5, dataBean.getSuser());
            }
        });

        if (dataBean.getRepliedUser() != null) {
            // The coloured span covers "@", the nickname and the colon: for nickname "Ann" the
            // text is "@Ann:  hi" and indices 0 to 5 are coloured, leaving the two spaces and the
            // content plain.
            SpannableString spannableString = new SpannableString("@" + dataBean.getRepliedUser().getNickname() + ":  " + dataBean.getContent());
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")),
                    0, dataBean.getRepliedUser().getNickname().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) holder.getView(R.id.tv_count)).setText(spannableString);

        } else {
            holder.setText(R.id.tv_count, dataBean.getContent());
        }
    }

    /**
     * 二级评论点赞
     */
    private void praiseComment(long id, long entityId) {
        // The like is a POST with an empty body map to a path built from gameId, the first-level
        // id and the reply's id. Each outcome is only logged, so nothing set on the row in convert
        // is changed back.
        Map<String, String> map = new HashMap<>();
        JSONRequest request = new JSONRequest(mContext);
        request.post(TotalURLs.HOST + "/app/game/" + gameId + "/comment/" + id + "/scomment/" + entityId + "/like", map, new JSONRequest.NetCallBack() {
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
     * Receives row taps from convert; type carries the constant that convert passes.
     */
    public interface Callback {
        void callback(int type, GameSecondComment.DataBean.SuserBean suser);
    }

}
