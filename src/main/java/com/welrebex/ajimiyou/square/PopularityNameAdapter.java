/*
 * Binds the tab column of PopularityFragment. Each row shows a name and icon, white when its
 * isClicked flag is set and gray otherwise, and reports taps through ItemClicked.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welrebex.ajimiyou.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PopularityNameAdapter extends CommonAdapter<PopularityFragment.PopularityName> {

    private ItemClicked itemClicked;

    public PopularityNameAdapter(Context context, int layoutId, List<PopularityFragment.PopularityName> datas, ItemClicked itemClicked) {
        super(context, layoutId, datas);
        this.itemClicked = itemClicked;
    }

    @Override
    protected void convert(ViewHolder holder, PopularityFragment.PopularityName popularityName, final int position) {
        final LinearLayout ll_name = holder.getView(R.id.ll_name);
        ll_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitening first gives instant feedback. The callback then updates the selection
                // flags, and notifyDataSetChanged rebinds every row so the previously selected tab
                // turns gray. The position is the one captured at bind time.
                ll_name.setBackgroundResource(R.color.bg_white);
                itemClicked.onClick(position);
                notifyDataSetChanged();
            }
        });
        if (popularityName.isClicked()) {
            ll_name.setBackgroundResource(R.color.bg_white);
        } else {
            ll_name.setBackgroundResource(R.color.bg_gray);
        }
        holder.setText(R.id.tv_name, popularityName.getName());
        holder.setImageResource(R.id.iv_name_icon, popularityName.getIcon());
    }

    /**
     * Receives the tapped row's position, which PopularityFragment uses to mark the selection and
     * load that tab.
     */
    public interface ItemClicked {
        void onClick(int pos);
    }
}
