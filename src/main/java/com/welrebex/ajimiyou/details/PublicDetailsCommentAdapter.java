package com.welrebex.ajimiyou.details;

import android.content.Context;

import com.welrebex.ajimiyou.modle.GameCommentList;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * Game comment list; every row is bound by CommentDetailsDelagate.
 */
public class PublicDetailsCommentAdapter extends MultiItemTypeAdapter<GameCommentList.DataBean> {

    public PublicDetailsCommentAdapter(Context context, List<GameCommentList.DataBean> datas, String gameId) {
        super(context, datas);
        addItemViewDelegate(new CommentDetailsDelagate(context, gameId));
    }
}
