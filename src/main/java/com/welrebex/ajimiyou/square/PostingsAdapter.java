/*
 * Multi-type adapter for PostList items that registers OnePicItemDelagate and
 * TwoThreePicItemDelagate, both built with the adapter's context. The library asks the registered
 * delegates which one binds each item.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;

import com.welrebex.ajimiyou.modle.PostList;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class PostingsAdapter extends MultiItemTypeAdapter<PostList.DataBean> {

    public PostingsAdapter(Context context, List<PostList.DataBean> datas) {
        super(context, datas);
        addItemViewDelegate(new OnePicItemDelagate(mContext));
        addItemViewDelegate(new TwoThreePicItemDelagate(mContext));
    }



}
