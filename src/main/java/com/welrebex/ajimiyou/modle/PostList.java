/*
 * Models one page of posts. Each DataBean row carries the post text, counts, the signed-in user's
 * marks and nested author, picture and comment-preview beans. PicturesBean and UserBean sit
 * directly in this class and are reused by PostingsDetails, PostCommentSecond and
 * PostingsDetailsComment, so a change to either changes all those replies. The counts and marks
 * have setters, so an adapter can update a row after a praise, collect, share or view without
 * reloading the page; id, texts, time, enlighten, commentCount and the nested lists are read-only.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * A page of posts (recommended, followed, a topic's, a user's): each row as PostingsAdapter binds it.
 */
public class PostList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private String title;
        private String content;
        /** Milliseconds since the epoch. */
        private long time;
        /**
         * scanCount and scan are separate fields; setting one never updates the other.
         */
        private int scanCount;
        private int favoriteCount;
        private int shareCount;
        /**
         * favourCount and favour are independent, so a toggle must set both: for example, favour 0
         * with count 5 becomes favour 1 with count 6 after a praise. Setting only one leaves the
         * shown count out of step with the mark.
         */
        private int favourCount;
        private int commentCount;
        private boolean enlighten;
        /** 1 when the signed-in user praised the post. */
        private int favour;
        /** 1 when the signed-in user collected the post. */
        private int favorite;
        private int share;
        private boolean scan;
        /**
         * Null when the reply has no iconUrls key, so binding code must check it before looping.
         */
        private List<String> iconUrls;
        private List<PicturesBean> pictures;
        private UserBean user;
        /**
         * Preview comments that each hold only content and author; the full comment rows with ids,
         * times and replies are modelled by PostingsDetailsComment.
         */
        private List<CommentsBean> comments;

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

        public int getScanCount() {
            return scanCount;
        }

        public void setScanCount(int scanCount) {
            this.scanCount = scanCount;
        }

        public int getFavoriteCount() {
            return favoriteCount;
        }

        public void setFavoriteCount(int favoriteCount) {
            this.favoriteCount = favoriteCount;
        }

        public int getShareCount() {
            return shareCount;
        }

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        public int getFavourCount() {
            return favourCount;
        }

        public void setFavourCount(int favourCount) {
            this.favourCount = favourCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public boolean isEnlighten() {
            return enlighten;
        }

        public int getFavour() {
            return favour;
        }

        public void setFavour(int favour) {
            this.favour = favour;
        }

        public int getFavorite() {
            return favorite;
        }

        public void setFavorite(int favorite) {
            this.favorite = favorite;
        }

        public int getShare() {
            return share;
        }

        public void setShare(int share) {
            this.share = share;
        }

        public boolean isScan() {
            return scan;
        }

        public void setScan(boolean scan) {
            this.scan = scan;
        }

        public List<String> getIconUrls() {
            return iconUrls;
        }

        public List<PicturesBean> getPictures() {
            return pictures;
        }

        public UserBean getUser() {
            return user;
        }

        public List<CommentsBean> getComments() {
            return comments;
        }
    }

    /**
     * A single picture URL, shared by the post, detail, comment and reply beans.
     */
    public static class PicturesBean {
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }
    }

    /**
     * The author shape used across post replies: a long id plus separate avatar and iconUrl
     * strings and a nickname.
     */
    public static class UserBean {
        private long id;
        private String avatar;
        private String iconUrl;
        private String nickname;

        public long getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * A comment preview with its text and author; it has no id, so a preview cannot be matched to
     * a full comment through this bean alone.
     */
    public static class CommentsBean {
        private String content;
        private UserBean user;

        public String getContent() {
            return content;
        }

        public UserBean getUser() {
            return user;
        }
    }
}
