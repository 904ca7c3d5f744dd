package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Reply of /pay/energy: the energy balance (a String) and the goods to exchange.
 */
public class Exchange {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private CoinBean coin;
        private List<ListBean> list;

        public CoinBean getCoin() {
            return coin;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class CoinBean {
            private String yuanqiCoin;

            public String getYuanqiCoin() {
                return yuanqiCoin;
            }
        }

        public static class ListBean {
            private String id;
            private String totalamount;
            private String subject;

            public String getId() {
                return id;
            }

            public String getTotalamount() {
                return totalamount;
            }

            public String getSubject() {
                return subject;
            }
        }
    }
}
