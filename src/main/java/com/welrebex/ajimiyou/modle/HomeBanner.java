/*
 * Models the home carousel reply as a list of banners, each with a picture, a click target, flags
 * and a title, all read through getters only.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * 首页轮播 {data:[{picUrl, linkUrl, needToken, gameId, type, hideNavigationBar, title}]}
 */
public class HomeBanner {
    /**
     * Null, not empty, when the reply has no data key; an empty JSON array gives an empty list
     * instead.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String picUrl;
        private String linkUrl;
        private boolean needToken;
        private long gameId;
        /**
         * 0:无 1:H5 2:APP页面
         */
        private int type;
        private boolean hideNavigationBar;
        private String title;

        public String getPicUrl() {
            return picUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public boolean isNeedToken() {
            return needToken;
        }

        public long getGameId() {
            return gameId;
        }

        public int getType() {
            return type;
        }

        public boolean isHideNavigationBar() {
            return hideNavigationBar;
        }

        public String getTitle() {
            return title;
        }
    }
}
