package com.welrebex.ajimiyou.mine;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.modle.RechargeList;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import billing.BillingClient;

/**
 * 充值: lists the recharge packs; tapping one pays it through the billing service.
 */
public class RechargeActivity extends BaseActivity {

    private Context mContext;
    private RecyclerView rv_recharge;
    private List<RechargeList.DataBean> list = new ArrayList<>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_recharge);
        mContext = this;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("充值");
        rv_recharge = findViewById(R.id.rv_recharge);
        rv_recharge.setLayoutManager(new LinearLayoutManager(mContext));
        rv_recharge.setAdapter(new CommonAdapter<RechargeList.DataBean>(mContext, R.layout.item_recharge_amount, list) {
            @Override
            protected void convert(ViewHolder holder, final RechargeList.DataBean dataBean, int position) {
                holder.setText(R.id.tv_doda_coin, dataBean.getDodaCoin() + "哆哒币");
                holder.setText(R.id.tv_money, "¥" + dataBean.getMoney());
                holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pay(dataBean);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        new JSONRequest(mContext).get(TotalURLs.GETRECHARGELIST, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                RechargeList rechargeList = gson.fromJson(result, RechargeList.class);
                list.clear();
                if (rechargeList.getData() != null) {
                    list.addAll(rechargeList.getData());
                }
                rv_recharge.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                ToastUtil.showToast(mContext, errorMessage);
            }
        });
    }

    private void pay(RechargeList.DataBean dataBean) {
        if (BillingClient.pay((Activity) mContext, dataBean.getId(), dataBean.getMoney()) == BillingClient.PAID) {
            ToastUtil.showToast(mContext, "充值成功");
        } else {
            ToastUtil.showToast(mContext, "支付未完成");
        }
    }

    public void back(View view) {
        finish();
    }
}
