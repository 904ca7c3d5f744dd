/*
 * Models one page of comments on a post. Each DataBean row extends JsonParcel, so it can go into
 * an Intent whole: the row, its author, pictures and reply previews become one JSON string and
 * CREATOR parses it back. doubles holds the reply previews while doubleCount is a separate total,
 * and nothing here ties the two together. Only favour has a setter.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * A page of a post's comments, each with up to two reply previews.
 */
public class PostingsDetailsComment {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Handed to CommentDetailsActivity as an extra; it travels as its JSON form.
     */
    public static class DataBean extends JsonParcel {
        private long id;
        private long postId;
        /** Milliseconds since the epoch. */
        private long time;
        private String content;
        private int favourCount;
        /** 1 when the signed-in user praised the comment. */
        private int favour;
        private PostList.UserBean user;
        private List<PostList.PicturesBean> pictures;
        /**
         * Independent of doubles.size(); for example, doubleCount 5 with two entries in doubles is
         * a valid state for this bean.
         */
        private int doubleCount;
        private List<DoublesBean> doubles;

        public long getId() {
            return id;
        }

        public long getPostId() {
            return postId;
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
         * Takes any int; favourCount has no setter, so after a praise the count read from this
         * bean stays at its loaded value.
         */
        public void setFavour(int favour) {
            this.favour = favour;
        }

        public PostList.UserBean getUser() {
            return user;
        }

        public List<PostList.PicturesBean> getPictures() {
            return pictures;
        }

        public int getDoubleCount() {
            return doubleCount;
        }

        public List<DoublesBean> getDoubles() {
            return doubles;
        }

        /**
         * A reply: type 0 answers the comment, type 1 answers repliesUser.
         */
        public static class DoublesBean {
            private int type;
            private String content;
            private PostList.UserBean user;
            private PostList.UserBean repliesUser;

            public int getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public PostList.UserBean getUser() {
                return user;
            }

            public PostList.UserBean getRepliesUser() {
                return repliesUser;
            }
        }

        /**
         * Rebuilds a row from the one JSON string writeToParcel wrote; the nested DoublesBean list
         * comes back through that same parse.
         */
        public static final Creator<DataBean> CREATOR = creator(DataBean.class);
    }
}
