/*
 * Binds each favourited game into a grid cell: its name, a favour count shortened to units of ten
 * thousand with a "w" suffix above 10000, a liked or unliked icon, and a rounded cover. Tapping
 * the cover opens the game's detail screen. Tapping the like icon flips local state and plays a
 * scale pulse, and a new like also sends a PATCH through praise(). praiseList is the state shared
 * between binding and the like handler, recording which adapter positions count as liked.
 */
package com.welrebex.ajimiyou.mine;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.details.PublicDetailsActiivty;
import com.welrebex.ajimiyou.modle.MyPlayListBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectPlayedAdapter extends CommonAdapter<MyPlayListBean.DataBean> {
    /**
     * Raw list of boxed Integer positions; convert() adds a position whenever its bean is
     * favoured, and the like handler adds or removes it on each tap.
     */
    private ArrayList praiseList = new ArrayList();
    public MyCollectPlayedAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final MyPlayListBean.DataBean dataBean, final int position) {
        holder.setText(R.id.tv_name,dataBean.getName());
        // Counts above 10000 are divided and shown to one decimal, e.g. 12345 gives 1.2345 and
        // displays "1.2w"; exactly 10000 falls to the else branch and shows "10000".
        double praise_sum = Double.valueOf(dataBean.getFavourCount());
        if (praise_sum> 10000){
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            holder.setText(R.id.tv_praisesum, decimalFormat.format(praise_sum/10000) + "w");
        } else {
            // The cast drops any fraction, so a count of 99.7 shows as 99.
            int i = (int) (praise_sum);
            holder.setText(R.id.tv_praisesum,i+"");
        }
        if (dataBean.isFavour()){
            praiseList.add(position);
            holder.setImageResource(R.id.iv_praise, R.mipmap.bt_like);
        } else {
            holder.setImageResource(R.id.iv_praise, R.mipmap.bt_like_off);
        }
        GlideUtils.setRound_Img(mContext,dataBean.getCoverImage(),7,holder.getView(R.id.iv_play),R.mipmap.error_collect_play);
        //玩游戏
        holder.setOnClickListener(R.id.iv_play, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,PublicDetailsActiivty.class);
                intent.putExtra("id",String.valueOf(dataBean.getId()));
                intent.putExtra("Forward_page","用户个人页");
                mContext.startActivity(intent);
            }
        });
        //点赞
        holder.setOnClickListener(R.id.iv_praise, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on a position already in praiseList only toasts and keeps the liked icon;
                // it clears the bean through setFavorite(false) and drops the position, so the
                // next tap takes the else branch and sends a new request.
                if (praiseList.contains(position)){
                    ToastUtil.showToast(mContext,"您已经点过赞了哦");
                    holder.setImageResource(R.id.iv_praise,R.mipmap.bt_like);
                    dataBean.setFavorite(false);
                    // Boxing the position selects remove(Object), deleting that value rather than
                    // the element at that index.
                    praiseList.remove(Integer.valueOf(position));
                } else {
                    // The flag and icon change before the request is sent and are not touched
                    // again, since praise() ignores every outcome.
                    praiseList.add(position);
                    dataBean.setFavour(true);

                    holder.setImageResource(R.id.iv_praise, R.mipmap.bt_like);
                    praise(dataBean.getId()+"");
                }
                //点赞的缩放动画
                PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.7f, 1f);
                PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 0.7f, 1f);
                // Both axes go 1, 1.1, 0.7, back to 1 over 1000 ms, and this runs on either
                // branch.
                ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.iv_praise), pvh1, pvh2).setDuration(1000).start();
            }
        });


    }
    /**
     * Sends a PATCH to /app/game/{id}/like on HOST with the same id also in the body map, without
     * a progress dialog; all three callbacks are empty.
     */
    private void praise(String id) {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        Map<String,String> map = new HashMap<>();
        map.put("id",id);
        jsonRequest.patchNoDialog(TotalURLs.HOST + "/app/game/"+id+"/like", map, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {}

            @Override
            public void onSuccess(String result, Gson gson) {}

            @Override
            public void onError(String result, String errorMessage, int code) {}
        });
    }
}
