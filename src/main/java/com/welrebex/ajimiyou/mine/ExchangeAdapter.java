/*
 * Shows each exchange package as a selectable row and reports the chosen amount and id through the
 * CallBack passed in by the hosting screen. convert binds one row: it writes the amount, picks the
 * selected or unselected colours by checking posList, and installs a click listener. The click
 * listener updates posList and calls notifyDataSetChanged, so every row is bound again and at most
 * one row shows the selected look. The callback fires on every click, including clicks on the row
 * that is already selected.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.modle.Exchange;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ExchangeAdapter extends CommonAdapter<Exchange.DataBean.ListBean> {

    /**
     * Adapter positions of the selected row; the click handler clears it before adding, so it
     * never holds more than one entry.
     */
    private ArrayList posList = new ArrayList();
    /**
     * Receives the amount and id of each clicked row; supplied by the constructor and never
     * replaced.
     */
    private CallBack callBack;

    public ExchangeAdapter(Context context, int layoutId, List<Exchange.DataBean.ListBean> datas, CallBack callBack) {
        super(context, layoutId, datas);
        this.callBack = callBack;
    }

    @Override
    protected void convert(ViewHolder holder, final Exchange.DataBean.ListBean listBean, final int position) {
        final TextView tv_doda_coin = holder.getView(R.id.tv_doda_coin);
        final TextView tv_money = holder.getView(R.id.tv_money);

        // Parses totalamount as a double and multiplies it by ten, so "6" gives 60.0 followed by
        // the subject text; a non-numeric amount throws NumberFormatException.
        tv_doda_coin.setText(Double.valueOf(listBean.getTotalamount()) * 10 + listBean.getSubject());
        tv_money.setText(listBean.getTotalamount() + "哆哒币");

        // Colours depend only on posList, so a recycled holder gets the right look whichever row
        // it showed before.
        if (posList.contains(position)) {
            tv_doda_coin.setBackgroundResource(R.drawable.shape_recharge_pink);
            tv_money.setBackgroundResource(R.color.bg_red);
            tv_money.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            tv_doda_coin.setBackgroundResource(R.color.bg_recharge_top);
            tv_money.setBackgroundResource(R.color.bg_recharge_bottom);
            tv_money.setTextColor(Color.parseColor("#9B9B9B"));
        }

        holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These colours go straight onto this row's views; notifyDataSetChanged then binds
                // every row again, which redraws the previous selection unselected.
                if (!posList.contains(position)) {
                    posList.clear();
                    posList.add(position);
                    tv_doda_coin.setBackgroundResource(R.color.bg_white_yellow);
                    tv_money.setBackgroundResource(R.color.bg_red);
                    tv_money.setTextColor(Color.parseColor("#5F4D00"));
                    notifyDataSetChanged();
                }
                // Sits outside the if, so tapping the current selection reports it again.
                callBack.callback(listBean.getTotalamount(), listBean.getId());
            }
        });
    }

    public interface CallBack {
        void callback(String totalAmount, String id);
    }
}
