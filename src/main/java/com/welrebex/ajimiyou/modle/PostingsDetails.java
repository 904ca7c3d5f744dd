/*
 * Models one post's detail reply as a single DataBean with the post text, time, author, pictures,
 * counts and marks. It reuses PostList.UserBean and PostList.PicturesBean, so authors and pictures
 * bind the same way as in lists. Only follow, favorite and favour have setters; the counts have
 * none and stay as loaded until the post is fetched again.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * One post with its author, pictures, counts and the signed-in user's marks.
 */
public class PostingsDetails {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private String title;
        private String content;
        /** Milliseconds since the epoch. */
        private long time;
        private PostList.UserBean user;
        private List<String> iconUrls;
        private List<PostList.PicturesBean> pictures;
        /** Whether the signed-in user follows the author. */
        private boolean follow;
        private int scanCount;
        /**
         * Calling setFavour or setFavorite changes no count here, because favourCount and
         * favoriteCount have no setters.
         */
        private int favourCount;
        private int favoriteCount;
        /**
         * favorite and favour are int flags, as in PostList.DataBean, so marks can be copied
         * between the two beans directly; follow is a boolean.
         */
        private int favorite;
        private int favour;
        private boolean enlighten;
        /**
         * enlighten and scan are read-only booleans with no setter.
         */
        private boolean scan;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }

        public PostList.UserBean getUser() {
            return user;
        }

        public List<String> getIconUrls() {
            return iconUrls;
        }

        public List<PostList.PicturesBean> getPictures() {
            return pictures;
        }

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }

        public int getScanCount() {
            return scanCount;
        }

        public int getFavourCount() {
            return favourCount;
        }

        public int getFavoriteCount() {
            return favoriteCount;
        }

        public int getFavorite() {
            return favorite;
        }

        public void setFavorite(int favorite) {
            this.favorite = favorite;
        }

        public int getFavour() {
            return favour;
        }

        public void setFavour(int favour) {
            this.favour = favour;
        }

        public boolean isEnlighten() {
            return enlighten;
        }

        public boolean isScan() {
            return scan;
        }
    }
}
