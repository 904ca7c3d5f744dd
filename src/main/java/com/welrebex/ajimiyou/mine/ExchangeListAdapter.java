/*
 * Binds one balance-log entry to a row, showing its time as month-day hour:minute and a label and
 * signed amount that depend on the type and unit fields. Type 0 with unit 0 is shown as a
 * deduction with a minus sign. Type 0 with unit 1 and type 1 with unit 1 are shown as gains with a
 * plus sign, each with its own label. Any other combination sets neither the label nor the amount.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Context;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.modle.ExchangeList;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExchangeListAdapter extends CommonAdapter<ExchangeList.DataBean> {
    public ExchangeListAdapter(Context context, int layoutId, List<ExchangeList.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ExchangeList.DataBean dataBean, int position) {
        // Uses the device's default time zone and locale, and a new formatter on each bind, so no
        // formatter is shared between rows.
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm");
        // getOrderTime is treated as milliseconds since the epoch.
        Date date= new Date(dataBean.getOrderTime());
        holder.setText(R.id.tv_time, sf.format(date));
        if (0 == dataBean.getType() && 0 == dataBean.getUnit()) {
            holder.setText(R.id.tv_type, "作品消耗");
            holder.setText(R.id.tv_sum, "-" + dataBean.getMoney());
        } else if (0 == dataBean.getType() && 1 == dataBean.getUnit()) {
            holder.setText(R.id.tv_type, "任务获取");
            holder.setText(R.id.tv_sum, "+" + dataBean.getMoney());
        } else if (1 == dataBean.getType() && 1 == dataBean.getUnit()) {
            holder.setText(R.id.tv_type, "哆哒币兑换");
            holder.setText(R.id.tv_sum, "+" + dataBean.getMoney());
        }
    }
}
