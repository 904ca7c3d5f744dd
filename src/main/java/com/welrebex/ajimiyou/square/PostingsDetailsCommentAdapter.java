/*
 * Multi-type adapter for PostingsDetailsComment items. Its only registered delegate is
 * CommentCountentPostingDetailsDelagate, built with the passed context, so the library can bind
 * rows with that delegate alone.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;

import com.welrebex.ajimiyou.modle.PostingsDetailsComment;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class PostingsDetailsCommentAdapter extends MultiItemTypeAdapter<PostingsDetailsComment.DataBean> {

    public PostingsDetailsCommentAdapter(Context context, List<PostingsDetailsComment.DataBean> datas) {
        super(context, datas);
        addItemViewDelegate(new CommentCountentPostingDetailsDelagate(context));
    }



}
