package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Reply of /pay/log/change: one page of the energy log.
 */
public class ExchangeList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long orderTime;
        private int type;
        private int unit;
        private String money;

        public long getOrderTime() {
            return orderTime;
        }

        public int getType() {
            return type;
        }

        public int getUnit() {
            return unit;
        }

        public String getMoney() {
            return money;
        }
    }
}
