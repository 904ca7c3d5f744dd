/*
 * Shows one comment per row with its avatar, name and text. The posting time appears as minutes or
 * hours ago when it is recent, and as a full timestamp after a day.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TourCommentAdapter extends CommonAdapter<TourCommentList.DataBean> {

private  List<TourCommentList.DataBean>  data;
    private final LayoutInflater inflater;

    public TourCommentAdapter(Context mContext , List<TourCommentList.DataBean>  data) {
        super(mContext, R.layout.item_details_comment, data);
        this.data = data;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    protected void convert(ViewHolder holder, TourCommentList.DataBean dataBean, int position) {

        // A row without a user, or with an empty avatar, shows the default head, and without a user
        // no name, so a recycled holder keeps nothing of the comment it showed before.
            ImageView iv_head = holder.getView(R.id.iv_head);
            if (dataBean.getUser()!=null && !TextUtils.isEmpty(dataBean.getUser().getAvatar())) {
                GlideUtils.setImg_Circle(mContext, dataBean.getUser().getAvatar(), R.mipmap.error_head, iv_head);
            } else {
                // Clearing any pending Glide load first stops an earlier request for this recycled
                // view from replacing the default head.
                Glide.clear(iv_head);
                iv_head.setImageResource(R.mipmap.error_head);
            }
        holder.setText(R.id.tv_name,dataBean.getUser()!=null ? dataBean.getUser().getNickname() : "");
        holder.setText(R.id.tv_des,dataBean.getContent());

            Date date = new Date(dataBean.getTime());
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sfd.format(date);

            Date curDate = new Date(System.currentTimeMillis());
            // The age is in whole seconds. Under 60, including a negative age from a future
            // timestamp, it shows one minute. For example, 7500 s is 125 minutes, past the minute
            // band, so 7500/3600 = 2 gives two hours. 90000 s is 25 hours, so the full date and
            // time are shown.
            long between = (curDate.getTime() - dataBean.getTime())/1000;
            if (between<60) {
                holder.setText(R.id.tv_time,"1分钟前");
            }else if(between/60<60){
                holder.setText(R.id.tv_time,between/60+"分钟前");
            }else {
                if (between / 3600 < 24) {
                    holder.setText(R.id.tv_time,between / 3600 + "小时前");
                }else{
                    holder.setText(R.id.tv_time,time);
                }
            }



    }


}
