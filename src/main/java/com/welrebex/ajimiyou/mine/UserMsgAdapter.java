/*
 * Binds one notification row for each UserMsg.DataBean. CommonAdapter calls convert on every bind.
 * The bean's type code chooses the title text and whether the reply text and picture are shown,
 * while the sender's avatar and the time are filled for every row. A click opens the comment
 * detail screen only for type 2000.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.modle.UserMsg;
import com.welrebex.ajimiyou.square.CommentDetailsActivity;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserMsgAdapter extends CommonAdapter<UserMsg.DataBean> {

    public UserMsgAdapter(Context context, int layoutId, List<UserMsg.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final UserMsg.DataBean bean, int position) {
        // Types 1000 and 1001 render identically: the sender's nickname plus the "liked you" text,
        // with the content text and picture hidden.
        if (1000 == bean.getType()) {
            holder.setText(R.id.tv_notice_title, bean.getSender().getNickname() + "给你点了赞");
            holder.getView(R.id.tv_notice_content).setVisibility(View.GONE);
            holder.getView(R.id.iv_content).setVisibility(View.GONE);
        } else if (1001 == bean.getType()) {
            holder.setText(R.id.tv_notice_title, bean.getSender().getNickname() + "给你点了赞");
            holder.getView(R.id.tv_notice_content).setVisibility(View.GONE);
            holder.getView(R.id.iv_content).setVisibility(View.GONE);
        } else if (2000 == bean.getType()) {
            holder.setText(R.id.tv_notice_title, bean.getSender().getNickname() + "回复了你");
            ImageView iv_content = holder.getView(R.id.iv_content);
            // Type 2000 shows the reply text and picture only when they are non-empty. Visibility
            // is set in both directions because recycled holders keep the previous row's state.
            if (TextUtils.isEmpty(bean.getScomment().getContent())) {
                holder.getView(R.id.tv_notice_content).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_notice_content).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_notice_content, bean.getScomment().getContent());
            }
            if (TextUtils.isEmpty(bean.getPics())) {
                iv_content.setVisibility(View.GONE);
            } else {
                iv_content.setVisibility(View.VISIBLE);
                GlideUtils.setImg(mContext, bean.getPics(), iv_content);
            }
        }
        // The listener is replaced on every bind so that it captures the current bean. For types
        // other than 2000 a click does nothing.
        holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (2000 ==bean.getType()){
                    Intent intent = new Intent(mContext, CommentDetailsActivity.class);
                    intent.putExtra("type", 3);
                    // Appending "" turns the game id into a String extra, so a gameId of 57 is
                    // sent as "57".
                    intent.putExtra("gameId", bean.getGameId() + "");
                    intent.putExtra("commentId", bean.getScomment().getCommentId());//贴子评论id
                    intent.putExtra("scomment", bean.getScomment());
                    intent.putExtra("gameComment", bean.getComment());
                    mContext.startActivity(intent);
                }

            }
        });
        // An empty avatar shows the default icon.
        if (!TextUtils.isEmpty(bean.getSender().getAvatar())){
            GlideUtils.setImg_Circle(mContext, bean.getSender().getAvatar(), R.mipmap.ic_msg_notice, holder.getView(R.id.iv_head));
        } else {
            holder.setImageResource(R.id.iv_head, R.mipmap.ic_msg_notice);
        }
        // A new formatter is built on each bind. The bean time is treated as epoch milliseconds
        // and shown as month-day and hour:minute in the device's default time zone, with no year.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String times = simpleDateFormat.format(new Date(bean.getTime()));
        holder.setText(R.id.tv_notice_time, times);
    }


}
