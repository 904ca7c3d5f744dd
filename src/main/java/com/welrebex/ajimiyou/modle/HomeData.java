/*
 * Models the home game list as rows, each describing one game with its state, counts and the
 * signed-in user's marks. Rows extend JsonParcel, so a row can be handed to another screen as its
 * JSON text and rebuilt there by CREATOR. favour and favourCount have setters so a list can update
 * a row after a like toggle; every other field stays as loaded.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * 首页游戏列表 {data:[{id, name, coverImage, state, favour, favorite, onlineUrl, hideNavigation,
 * summary, favourCount, tagText, des, commentCount, icon, rate}]}
 */
public class HomeData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Parcelled as its JSON text.
     */
    public static class DataBean extends JsonParcel {
        /**
         * id is a String here while GameDetails reads id as a long, so passing it from one to the
         * other needs a conversion such as Long.parseLong, which throws on text that is not a
         * number.
         */
        private String id;
        private String name;
        private String coverImage;
        /**
         * 0/3 开放, 1 更新维护, 2 敬请期待
         */
        private int state;
        private boolean favour;
        private boolean favorite;
        private String onlineUrl;
        private boolean hideNavigation;
        private String summary;
        private int favourCount;
        private String tagText;
        private String des;
        private int commentCount;
        private String icon;
        private double rate;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public int getState() {
            return state;
        }

        public boolean isFavour() {
            return favour;
        }

        public void setFavour(boolean favour) {
            this.favour = favour;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public String getOnlineUrl() {
            return onlineUrl;
        }

        public boolean isHideNavigation() {
            return hideNavigation;
        }

        public String getSummary() {
            return summary;
        }

        public int getFavourCount() {
            return favourCount;
        }

        /**
         * Takes any int, negatives included, and does not touch favour; both setters must be
         * called together to keep the count in step. For example, favour false with count 7
         * becomes favour true with count 8 after a like.
         */
        public void setFavourCount(int favourCount) {
            this.favourCount = favourCount;
        }

        public String getTagText() {
            return tagText;
        }

        public String getDes() {
            return des;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public String getIcon() {
            return icon;
        }

        public double getRate() {
            return rate;
        }

        /**
         * Gives Android the CREATOR it needs to rebuild a row from the JSON string JsonParcel
         * wrote.
         */
        public static final Creator<DataBean> CREATOR = creator(DataBean.class);
    }
}
