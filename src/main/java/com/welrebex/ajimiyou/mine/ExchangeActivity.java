/*
 * Lets the user exchange coins for energy. initData loads the balance and the available packs into
 * a three-column grid. Choosing a pack through ExchangeAdapter's callback records its id and
 * enables the pay button; tapping the button posts that id and reloads on success. The JSONRequest
 * created in initData is kept in a field and reused for the payment post, so initData must have
 * run before the pay button is tapped.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.base.TitleWebActivity;
import com.welrebex.ajimiyou.modle.Exchange;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SensorsUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private RecyclerView rv_recharge;
    private TextView tv_coin, tv_pay;
    private JSONRequest jsonRequest;
    /**
     * Id of the last chosen pack. It is null until a pack is chosen and is not cleared by a
     * reload, so after an exchange the button still targets the previous pack.
     */
    private String energyId;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_exchange);
        mContext = this;
    }

    @Override
    public void initView() {
        TextView title = findViewById(R.id.tv_title);
        TextView tv_coin_details = findViewById(R.id.tv_coin_details);
        TextView tv_help = findViewById(R.id.tv_help);
        tv_coin = findViewById(R.id.tv_coin);
        tv_pay = findViewById(R.id.tv_pay);

        tv_coin_details.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        // Setting the listener made it clickable; it takes taps once a pack is chosen.
        tv_pay.setClickable(false);

        title.setText("兑换能量");
        rv_recharge = findViewById(R.id.rv_recharge);
        rv_recharge.setLayoutManager(new GridLayoutManager(mContext, 3));
        SensorsUtils.viewScreen("兑换能量");
    }

    @Override
    public void initData() {
        jsonRequest = new JSONRequest(mContext);
        jsonRequest.get(TotalURLs.HOST + "/pay/energy", new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                Exchange exchange = gson.fromJson(result, Exchange.class);
                try {
                    // Drops the last two characters of the balance string, so "35.0" shows as
                    // "35". A null value, or one shorter than two characters, throws, and the
                    // catch shows 0 instead.
                    tv_coin.setText(exchange.getData().getCoin().getYuanqiCoin().substring(0, exchange.getData().getCoin().getYuanqiCoin().length() - 2));
                } catch (Exception e) {
                    tv_coin.setText("0");
                }
                ExchangeAdapter exchangeAdapter = new ExchangeAdapter(mContext, R.layout.item_recharge, exchange.getData().getList(), new ExchangeAdapter.CallBack() {
                    @Override
                    public void callback(String totalAmount, String id) {
                        tv_pay.setBackgroundResource(R.drawable.shape_recharge_red_round);
                        // The energy shown is ten times the amount parsed as a double. For
                        // example, "6" reads 立即兑换 6哆哒币/60.0能量, where the trailing .0 comes from
                        // double-to-string conversion. A non-numeric amount throws
                        // NumberFormatException here.
                        tv_pay.setText("立即兑换 " + totalAmount + "哆哒币/" + (Double.valueOf(totalAmount).doubleValue() * 10) + "能量");
                        tv_pay.setClickable(true);
                        energyId = id;
                    }
                });
                // The adapter is replaced on each load, so the grid is redrawn from the new list.
                // The pay button keeps the text and clickable state of the previous choice.
                rv_recharge.setAdapter(exchangeAdapter);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e("兑换:"  +result + errorMessage + code);
            }
        });
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_coin_details: //币值明细
                mContext.startActivity(new Intent(mContext, ExchangeListActivity.class));
                break;
            case R.id.tv_help: //帮助
                Intent intent = new Intent(mContext, TitleWebActivity.class);
                // The help page opens in TitleWebActivity, which receives its address and title
                // through the url and title extras.
                intent.putExtra("url", "https://m.app.example/app/icon_help.html");
                intent.putExtra("title", "帮助");
                mContext.startActivity(intent);
                break;
            case R.id.tv_pay:
                Map<String, String> map = new HashMap<>();
                // energyId is the only field sent. The button becomes clickable only after a pack
                // choice has set it.
                map.put("id", energyId);
                jsonRequest.post(TotalURLs.HOST + "/pay/payDodaCoin", map, new JSONRequest.NetCallBack() {
                    @Override
                    public void onNetFailure() {
                    }

                    @Override
                    public void onSuccess(String result, Gson gson) {
                        // Only a successful exchange reloads the balance and pack list. Failures
                        // and error responses change nothing and show no message on this screen.
                        initData();
                    }

                    @Override
                    public void onError(String result, String errorMessage, int code) {
                    }
                });
                break;
        }
    }
}
