package com.welrebex.ajimiyou.details;

import android.content.Context;
import android.widget.ImageView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.modle.GameRole;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * 游戏角色: picture, name and description of each role.
 */
public class RoleAdapter extends CommonAdapter<GameRole.DateBean> {

    public RoleAdapter(Context context, int layoutId, ArrayList<GameRole.DateBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, GameRole.DateBean dateBean, int position) {
        GlideUtils.setImg(mContext, dateBean.getUrl(), (ImageView) holder.getView(R.id.iv_role));
        holder.setText(R.id.tv_name, dateBean.getName());
        holder.setText(R.id.tv_des, dateBean.getDes());
    }
}
