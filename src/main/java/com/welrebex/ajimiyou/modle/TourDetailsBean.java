/*
 * Models one tour's details: DataBean holds the same scene and place pairing as a TourBean entry,
 * plus photoTime, commentCount and the viewer's like and collect flags. Unlike the list bean it
 * has no setters, so every value is read as received.
 */
package com.welrebex.ajimiyou.modle;

/**
 * Reply of /web/tour/get: one tour with the user's like and collect flags.
 */
public class TourDetailsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stored from the reply, but no getter exposes it.
         */
        private long id;
        private boolean favour;
        private boolean favorite;
        /**
         * Epoch milliseconds.
         */
        private long photoTime;
        private String cartoonName;
        private String cartoonImage;
        private String photoName;
        private String photoImage;
        private String favourCount;
        private String favoriteCount;
        /**
         * The comment count is text, like the other two counters.
         */
        private String commentCount;
        private UserBean user;

        public boolean isFavour() {
            return favour;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public long getPhotoTime() {
            return photoTime;
        }

        public String getCartoonName() {
            return cartoonName;
        }

        public String getCartoonImage() {
            return cartoonImage;
        }

        public String getPhotoName() {
            return photoName;
        }

        public String getPhotoImage() {
            return photoImage;
        }

        public String getFavourCount() {
            return favourCount;
        }

        public String getFavoriteCount() {
            return favoriteCount;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * A separate type from TourBean's UserBean even though the fields match, so a value of one
         * can't be used where the other is expected.
         */
        public static class UserBean {
            private String nickname;
            private String avatar;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
