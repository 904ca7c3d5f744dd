/*
 * Fills a notice row from NoticeMsg data for CommonAdapter: title, content, an optional picture
 * and the time as month-day hours:minutes.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.modle.NoticeMsg;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeMsgAdapter extends CommonAdapter<NoticeMsg.DataBean> {

    public NoticeMsgAdapter(Context context, int layoutId, List<NoticeMsg.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, NoticeMsg.DataBean sysMsgBean, int position) {
        holder.setText(R.id.tv_notice_title, sysMsgBean.getTitle());
        holder.setText(R.id.tv_notice_content, sysMsgBean.getContent());

        ImageView iv_content = holder.getView(R.id.iv_content);

        // Both branches set visibility because rows are recycled: a view hidden for a notice
        // without a picture must be shown again for one with a URL. A null URL counts as empty.
        if (TextUtils.isEmpty(sysMsgBean.getPicUrl())) {
            iv_content.setVisibility(View.GONE);
        } else {
            iv_content.setVisibility(View.VISIBLE);
            GlideUtils.setImg(mContext, sysMsgBean.getPicUrl(), iv_content);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        // getTime is taken as milliseconds since the epoch and shown in the device's time zone;
        // for example, 0 becomes 01-01 00:00 where the zone is UTC.
        String times = simpleDateFormat.format(new Date(sysMsgBean.getTime()));
        holder.setText(R.id.tv_notice_time, times);
    }
}
