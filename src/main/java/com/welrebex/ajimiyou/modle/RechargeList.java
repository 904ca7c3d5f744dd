package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Reply of /pay/amount: the recharge packs, each an amount of money for an amount of coins.
 */
public class RechargeList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String money;
        private String dodaCoin;

        public String getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public String getDodaCoin() {
            return dodaCoin;
        }
    }
}
