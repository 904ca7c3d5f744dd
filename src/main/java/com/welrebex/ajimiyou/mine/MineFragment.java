package com.welrebex.ajimiyou.mine;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseApplication;
import com.welrebex.ajimiyou.modle.UserIfonBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.SensorsUtils;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Profile tab. It shows the nickname, the avatar, two wealth counters and an unread badge, and
 * routes each entry click to its screen. Most entries send a logged-out user to LoginActivity
 * instead.
 */
public class MineFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private TextView tv_nickname,tv_energy,tv_diamond,tv_notice_sum,tv_notice;
    private ImageView iv_head;
    private  boolean isRefresh=true;
    private Context mContext;
    private UserIfonBean.DataBean userIfonBean;
    private LinearLayout ll_energy;
    private boolean isFirst=true;

    @TargetApi(Build.VERSION_CODES.M)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
     // The view is inflated only once and kept across onCreateView calls, so a returning fragment
     // reuses the same rootView. mContext is captured only on that first inflation.
     if (rootView==null){
         // The view is inflated with a null parent, so layout params from the container are not
         // applied to the root view.
         rootView=inflater.inflate(R.layout.fragment_mine_2,null);
         mContext=getContext();
     }
        // initView runs on every onCreateView. It finds the views again on the kept rootView,
        // registers the listeners again, and checks the guide condition again.
        initView();
        return rootView;
    }

    public void initView() {

        iv_head = rootView.findViewById(R.id.iv_head);
        tv_nickname = rootView.findViewById(R.id.tv_nickname);
        tv_energy = rootView.findViewById(R.id.tv_energy);
        tv_diamond = rootView.findViewById(R.id.tv_diamond);
        tv_notice_sum=rootView.findViewById(R.id.tv_notice_sum);
        tv_notice=rootView.findViewById(R.id.tv_notice);
        ImageView iv_energy = rootView.findViewById(R.id.iv_energy);
        ImageView iv_diamond = rootView.findViewById(R.id.iv_doda_coin);
        ll_energy = rootView.findViewById(R.id.ll_energy);
        LinearLayout ll_follow = rootView.findViewById(R.id.ll_follow);
        LinearLayout ll_collect = rootView.findViewById(R.id.ll_collect);
        LinearLayout ll_publish = rootView.findViewById(R.id.ll_publish);
        LinearLayout ll_recharge = rootView.findViewById(R.id.ll_recharge);
        LinearLayout ll_setting = rootView.findViewById(R.id.ll_setting);
        LinearLayout ll_footprint = rootView.findViewById(R.id.ll_footprint);
        LinearLayout ll_shop= rootView.findViewById(R.id.ll_shop);
        LinearLayout ll_luck= rootView.findViewById(R.id.ll_luck);
        LinearLayout ll_msg= rootView.findViewById(R.id.ll_msg);
        iv_diamond.setOnClickListener(this);
        iv_energy.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_energy.setOnClickListener(this);
        ll_follow.setOnClickListener(this);
        ll_footprint.setOnClickListener(this);
        ll_publish.setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_shop.setOnClickListener(this);
        ll_luck.setOnClickListener(this);
        ll_msg.setOnClickListener(this);
        iv_head.setOnClickListener(this);

        // The guide is considered only when "ISGETGIFT" is stored as false. A missing key defaults
        // to true, so the guide is skipped.
        if(!SpUtil.getBoolean(mContext,"ISGETGIFT",true)){
            guide();
        }
    }

    private void guide() {
        // The "guide_mine_1" label with setShowCounts(1) limits NewbieGuide to one display for
        // this label. Repeated initView calls therefore do not bring it back.
        NewbieGuide.with(this).setLabel("guide_mine_1").setShowCounts(1)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {

                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        mContext.startActivity(new Intent(mContext,EnergyActivity.class));
                    }
                }).addGuidePage(GuidePage.newInstance()
                .setLayoutRes(R.layout.guide_mine_1)
                .addHighLight(ll_energy, HighLight.Shape.CIRCLE)
                .setEverywhereCancelable(true)
        ).show();
    }

    /**
     * Posts an empty parameter map to fetch the profile and fills the header from the reply. Every
     * call also reports a behavior event and a screen view.
     */
    public void initData() {
        Map<String,String> map = new HashMap<>();
        JSONRequest jsonRequest = new JSONRequest(mContext);
        jsonRequest.post(TotalURLs.HOST + "/app/profile/get", map, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
                isRefresh=false;
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                UserIfonBean userIfonBean = gson.fromJson(result, UserIfonBean.class);
                // The field is overwritten even when getData() is null. Until a reply with data
                // arrives, the avatar click passes a null "userinfo" extra.
                MineFragment.this.userIfonBean=userIfonBean.getData();
                // Nickname, avatar and notice visibility change only when both data and userinfo
                // are present. Otherwise the views keep their earlier content.
                if(userIfonBean.getData()!=null&&userIfonBean.getData().getUserinfo()!=null){
                    tv_nickname.setText(userIfonBean.getData().getUserinfo().getNickname());
                    GlideUtils.setImg_Circle(mContext,userIfonBean.getData().getUserinfo().getAvatar(),R.mipmap.error_head,iv_head);
                    if (userIfonBean.getData().isTaskReult()){
                        tv_notice.setVisibility(View.VISIBLE);
                    }else {
                        tv_notice.setVisibility(View.GONE);
                    }
                    // The two counters change only when getUserWealth() is non-null. The ""+
                    // prefix turns the numbers into text.
                    if(userIfonBean.getData().getUserWealth()!=null){
                        tv_diamond.setText(""+userIfonBean.getData().getUserWealth().getDodaCoin());
                        tv_energy.setText(""+userIfonBean.getData().getUserWealth().getYuanqiCoin());
                    }
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                isRefresh=false;
            }
        });
        jsonRequest.getBehavior("user_center_0", "user_center", "view", "", "");
        SensorsUtils.viewScreen("我的页面");
    }

    @Override
    public void onClick(View view) {
        // Every login-gated case sends a logged-out user to LoginActivity. ll_setting opens
        // without the check.
        switch (view.getId()) {
            case R.id.iv_head:
                if (BaseApplication.isLogin()) {
                    Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                    intent.putExtra("userinfo",userIfonBean);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                SensorsUtils.buttonClick("我的个人页头像");
                break;
            case R.id.iv_energy://能量充值
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(mContext, ExchangeActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                SensorsUtils.buttonClick("能量");
                break;
            // iv_doda_coin and ll_recharge both open RechargeActivity and report the same click
            // label.
            case R.id.iv_doda_coin://"嘟嘟币充值"
                if (BaseApplication.isLogin()) {
                    Intent intent = new Intent(mContext,RechargeActivity.class);
                    mContext.startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                SensorsUtils.buttonClick("充值");
                break;
            case R.id.ll_energy://"赚能量"
                if (BaseApplication.isLogin()) {
                    Intent intent = new Intent(mContext,EnergyActivity.class);
                    mContext.startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                SensorsUtils.buttonClick("赚能量");
                break;
            case R.id.ll_follow://关注
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(mContext, FollowActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.ll_collect://收藏
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(mContext, CollectActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.ll_publish://我发布的
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(mContext, PublishActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                SensorsUtils.buttonClick("我发布的");
                break;
            case R.id.ll_recharge://"充值"
                if (BaseApplication.isLogin()) {
                    Intent intent = new Intent(mContext,RechargeActivity.class);
                    mContext.startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                SensorsUtils.buttonClick("充值");
                break;
            case R.id.ll_setting://设置
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.ll_footprint://足迹
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(mContext, FootPrintActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.ll_msg://消息
                if (BaseApplication.isLogin()) {
                    Intent intent = new Intent(mContext,MsgActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                SensorsUtils.buttonClick("消息");
                break;
            default:
                break;

        }
    }

    /**
     * 当前fragment可见时调用
     */
    @Override
    public void onResume() {

        // No stored token counts as logged out. The header is reset to the login prompt, zero
        // counters and the default avatar.
        if (TextUtils.isEmpty(SpUtil.getString(mContext,"token",""))){
            isRefresh=false;
            tv_nickname.setText("点击登录,观看作品");
            tv_diamond.setText("0");
            tv_energy.setText("0");
            iv_head.setImageResource(R.mipmap.error_head);
        }else {
            isRefresh=true;
        }
        // isFirst makes the first resume load the profile even without a token. After that, a load
        // happens on each resume only while a token is stored.
        if(isRefresh||isFirst){
            isFirst=false;
            initData();
        }
        // The badge is hidden only when both counts are zero or less. Otherwise it shows their
        // sum: 3 and 2 show "5", and -1 and 4 show "3".
        if (SpUtil.getInt(mContext, "notice_msg", 0) <= 0&&SpUtil.getInt(mContext, "user_msg", 0) <= 0){  //消息默认隐藏，有消息时以数字角标方式展示
            tv_notice_sum.setVisibility(View.GONE);
        } else {
            tv_notice_sum.setVisibility(View.VISIBLE);
            tv_notice_sum.setText(SpUtil.getInt(mContext, "notice_msg", 0)+SpUtil.getInt(mContext, "user_msg", 0)+"");
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
