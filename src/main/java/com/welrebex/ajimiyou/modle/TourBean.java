/*
 * Models one page of tours: data is a list of DataBean, each pairing an anime scene (cartoonName,
 * cartoonImage) with the real place (photoName, photoImage), plus its poster in UserBean, two
 * string counters and the viewer's like and collect flags. Only the two flags have setters, so a
 * list entry can reflect a like or collect in place while the counters stay as received.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * A page of tours (/web/tour/list, /web/tour/favorites): an anime scene and the real place.
 */
public class TourBean {

    /**
     * One entry per tour in reply order, or null when the reply has no data field.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private UserBean user;
        private String cartoonName;
        private String cartoonImage;
        private String photoName;
        private String photoImage;
        /**
         * Likes.
         */
        private String favourCount;
        /**
         * Collections.
         */
        private String favoriteCount;
        /**
         * Epoch milliseconds.
         */
        private long time;
        private boolean favour;
        private boolean favorite;

        public long getId() {
            return id;
        }

        public UserBean getUser() {
            return user;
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

        public long getTime() {
            return time;
        }

        public boolean isFavour() {
            return favour;
        }

        /**
         * Only the flag changes here; favourCount keeps its received text.
         */
        public void setFavour(boolean favour) {
            this.favour = favour;
        }

        public boolean isFavorite() {
            return favorite;
        }

        /**
         * Only the flag changes here; favoriteCount keeps its received text.
         */
        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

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
