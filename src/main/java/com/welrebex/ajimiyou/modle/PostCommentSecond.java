/*
 * Models one page of replies under a post comment. Rows reuse PostList.UserBean and
 * PostList.PicturesBean for people and pictures, so authors and pictures bind the same way as in
 * the post list. favour is the only field with a setter.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * A page of the replies to one post comment.
 */
public class PostCommentSecond {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        /** The comment this reply belongs to. */
        private long commentId;
        /** 0 answers the comment, 1 answers repliesUser. */
        private int type;
        private long time;
        private String content;
        private int favourCount;
        /**
         * An int flag here, unlike the boolean favour in GameSecondComment; PostList documents 1
         * as praised for its own int favour.
         */
        private int favour;
        private PostList.UserBean user;
        private PostList.UserBean repliesUser;
        private List<PostList.PicturesBean> pictures;

        public long getId() {
            return id;
        }

        public long getCommentId() {
            return commentId;
        }

        public int getType() {
            return type;
        }

        public long getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public int getFavourCount() {
            return favourCount;
        }

        public int getFavour() {
            return favour;
        }

        /**
         * Changes only the flag; favourCount has no setter, so a count shown from this bean stays
         * as loaded.
         */
        public void setFavour(int favour) {
            this.favour = favour;
        }

        public PostList.UserBean getUser() {
            return user;
        }

        public PostList.UserBean getRepliesUser() {
            return repliesUser;
        }

        public List<PostList.PicturesBean> getPictures() {
            return pictures;
        }
    }
}
