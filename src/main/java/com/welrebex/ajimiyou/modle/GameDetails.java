/*
 * Holds one game's detail reply: the outer object wraps a single data object whose fields match
 * the JSON keys by name. Every field is private with a getter and no setter, so once a reflective
 * JSON reader such as Gson fills it, callers can only read it. A key missing from the reply leaves
 * its field at the Java default of 0, false or null.
 */
package com.welrebex.ajimiyou.modle;

/**
 * 游戏详情 {data:{id, state, onlineUrl, name, hideNavigation, favorite, favour, des, coverImage,
 * favourCount, summary, commentCount, icon, rate}}
 */
public class GameDetails {
    /**
     * Null when the reply has no data key, so callers of getData() must check it before reading
     * any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private int state;
        private String onlineUrl;
        private String name;
        private boolean hideNavigation;
        /**
         * favorite and favour are separate keys with separate getters, and nothing here ties one
         * to the other.
         */
        private boolean favorite;
        private boolean favour;
        private String des;
        private String coverImage;
        private int favourCount;
        private String summary;
        private int commentCount;
        private String icon;
        private double rate;

        public long getId() {
            return id;
        }

        public int getState() {
            return state;
        }

        public String getOnlineUrl() {
            return onlineUrl;
        }

        public String getName() {
            return name;
        }

        public boolean isHideNavigation() {
            return hideNavigation;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public boolean isFavour() {
            return favour;
        }

        public String getDes() {
            return des;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public int getFavourCount() {
            return favourCount;
        }

        public String getSummary() {
            return summary;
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
    }
}
