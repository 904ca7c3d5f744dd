/*
 * Binds each published item's name and image into an item_my_publish row of a RecyclerView.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.modle.PublishTourList;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.widget.RoundImageView;

import java.util.List;

public class MyPublishAdapter extends RecyclerView.Adapter<MyPublishAdapter.ViewHolder> {
    private final Context mContext;
    private final List<PublishTourList.DataBean> dataBeans;
    private final LayoutInflater inflater;

    public MyPublishAdapter(Context mContext, List<PublishTourList.DataBean> dataBeans) {
        this.mContext = mContext;
        // The list is kept as given, so changes the caller makes to it show after a notify, and
        // getItemCount reads its current size.
        this.dataBeans = dataBeans;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_publish, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Views are looked up once here and stored on the holder, so binding does no findViewById.
        viewHolder.img = view.findViewById(R.id.iv_publish);
        viewHolder.textView = view.findViewById(R.id.tv_publish);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textView.setText(dataBeans.get(position).getCartoonName());
        // Text and image both come from the entry at position. The image goes through GlideUtils
        // with the launcher icon as its resource argument.
        GlideUtils.setRound_Img(mContext, dataBeans.get(position).getCartoonImage(), 4,
                holder.img, R.mipmap.ic_launcher);
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView img;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
