/*
 * Puts each topic string in a list row, showing its text and, when a count is present, that count
 * followed by a label. Tapping the text hands the topic text back to the caller's listener.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.modle.PostingsString;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TopicTvAdapter extends CommonAdapter<PostingsString> {

    private OnItemClickListener onItemClickListener;

    public TopicTvAdapter(Context context, int layoutId, List<PostingsString> datas, OnItemClickListener onItemClickListener) {
        super(context, layoutId, datas);
        this.onItemClickListener = onItemClickListener;

    }

    @Override
    protected void convert(ViewHolder holder, final PostingsString postingsString, int position) {
        holder.setText(R.id.tv_postings, postingsString.getPostings());
        // An empty sum clears the count view, so "参与" never shows on its own.
        if (!TextUtils.isEmpty(postingsString.getSum())){
            holder.setText(R.id.tv_postings_sum,postingsString.getSum()+"参与");
        } else {
            holder.setText(R.id.tv_postings_sum, "");
        }
        holder.setOnClickListener(R.id.tv_postings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called here without a null check, so a null listener passed to
                // the constructor fails only on the first tap, not when the row is bound.
                onItemClickListener.onItemClick(postingsString.getPostings());
            }
        });
    }


    public interface OnItemClickListener {
        void onItemClick(String content);
    }
}
