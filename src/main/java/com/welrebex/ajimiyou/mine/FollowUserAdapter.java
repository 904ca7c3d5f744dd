/*
 * Binds one followed-user row per FollowUser.DataBean and lets the row's button toggle the follow
 * state. convert fills in the avatar, nickname and signature. It styles the button from
 * getFollow(): 1 shows the followed look, and any other value shows the follow prompt. It also
 * attaches a click listener that flips both the bean and the button at once, then sends the
 * matching request. follow posts a Gson-serialized PostJson, and deleteFollow sends a DELETE with
 * the id as a query parameter. Both callbacks only log, so the state shown on screen does not
 * depend on the server's answer.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.modle.FollowUser;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class FollowUserAdapter extends CommonAdapter<FollowUser.DataBean> {
    public FollowUserAdapter(Context context, int layoutId, List<FollowUser.DataBean> datas) {
        super(context, layoutId, datas);
    }


    @Override
    protected void convert(ViewHolder holder, final FollowUser.DataBean dataBean, int position) {
        GlideUtils.setImg_Circle(mContext, dataBean.getAvatar(), R.mipmap.error_head, holder.getView(R.id.rIv_head));//头像
        holder.setText(R.id.tv_nickname, dataBean.getNickname());
        holder.setText(R.id.tv_synopsis, dataBean.getSignature());
        // Declared final so the click listener below can reach it. The listener is set again on
        // every bind, so a recycled row always toggles the bean it currently shows.
        final TextView tv_follow = holder.getView(R.id.tv_follow);
        if (dataBean.getFollow() == 1) {
            tv_follow.setBackgroundResource(R.drawable.shape_white_red_round);
            tv_follow.setText("已关注");
            tv_follow.setTextColor(Color.parseColor("#FF5F5F"));
        } else {
            tv_follow.setBackgroundResource(R.drawable.shape_red_round);
            tv_follow.setTextColor(Color.parseColor("#ffffff"));
            tv_follow.setText("+关注");
        }
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the bean rather than the button text, so the toggle follows the model. For
                // example, a row with follow 1 goes to 0 and sends the DELETE, and the next tap
                // goes back to 1 and sends the POST.
                if (dataBean.getFollow() == 1) {
                    tv_follow.setBackgroundResource(R.drawable.shape_red_round);
                    tv_follow.setText("+关注");
                    tv_follow.setTextColor(Color.parseColor("#FFFFFF"));
                    // The bean is changed before the request goes out, so a rebind after scrolling
                    // shows the new state even while the request is still pending.
                    dataBean.setFollow(0);
                    deleteFollow(dataBean.getId());
                } else {
                    dataBean.setFollow(1);
                    tv_follow.setBackgroundResource(R.drawable.shape_white_red_round);
                    tv_follow.setText("已关注");
                    tv_follow.setTextColor(Color.parseColor("#FF5F5F"));
                    follow(dataBean.getId());

                }

            }
        });
    }

    /**
     * 关注用户
     */
    private void follow(long id) {
        PostJson postJson = new PostJson();
        PostJson.FollowedUser user = new PostJson.FollowedUser();
        user.setId(id);
        postJson.setUser(user);
        Gson gson = new Gson();
        // Gson names keys after the fields, not the accessors, so id 42 yields
        // {"followedUser":{"id":42}}.
        String json = gson.toJson(postJson);
        LogUtil.e(json);
        JSONRequest jsonRequest = new JSONRequest(mContext);
        jsonRequest.postJSON(TotalURLs.HOST + "/app/userFollow", json, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                LogUtil.e("成功:" + result);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e(result + errorMessage + code);
            }
        });
    }

    /**
     * 取消关注用户
     */
    private void deleteFollow(long id) {
        JSONRequest jsonRequest = new JSONRequest(mContext);
        // The id is appended as the followedUserId query parameter, e.g. id 42 gives
        // /app/userFollow?followedUserId=42 after the host.
        jsonRequest.delete(TotalURLs.HOST + "/app/userFollow?followedUserId=" + id, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                LogUtil.e(result);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e(result + errorMessage + code);
            }
        });
    }

    /**
     * Request body for follow. Its getter and setter are named user but wrap the followedUser
     * field, which is the name Gson writes.
     */
    static class PostJson {

        private FollowedUser followedUser;

        public FollowedUser getUser() {
            return followedUser;
        }

        public void setUser(FollowedUser user) {
            this.followedUser = user;
        }

        static class FollowedUser {
            private long id;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }
        }
    }
}
