/*
 * Holds the splash image reply, with its URL read through getData and then getUrl.
 */
package com.welrebex.ajimiyou.modle;

/**
 * 开屏图
 */
public class SplashImg {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
