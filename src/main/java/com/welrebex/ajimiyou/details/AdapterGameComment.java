package com.welrebex.ajimiyou.details;

import android.content.Context;

import com.welrebex.ajimiyou.modle.GameCommentList;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Game comments in the comment tab; rows are bound like the detail page's comments
 * (CommentDetailsDelagate), so the layout carries the same ids.
 */
public class AdapterGameComment extends CommonAdapter<GameCommentList.DataBean> {
    private final CommentDetailsDelagate delagate;

    public AdapterGameComment(Context context, int layoutId, List<GameCommentList.DataBean> datas, String gId) {
        super(context, layoutId, datas);
        delagate = new CommentDetailsDelagate(context, gId);
    }

    @Override
    protected void convert(ViewHolder holder, GameCommentList.DataBean dataBean, int position) {
        delagate.convert(holder, dataBean, position);
    }
}
