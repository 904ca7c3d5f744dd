/*
 * Models one page of games for a list screen; each row holds the id, name, a favour count kept as
 * text, the favour flag and the cover.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Reply of /app/games?favorite=1 and /app/game/plays: one page of games.
 */
public class MyPlayListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private String name;
        /**
         * favourCount arrives as a String, so it can be shown as is, but any arithmetic on it
         * needs parsing first.
         */
        private String favourCount;
        private boolean favour;
        private String coverImage;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFavourCount() {
            return favourCount;
        }

        public boolean isFavour() {
            return favour;
        }

        /**
         * Only the flag changes; favourCount has no setter, so the count shown stays at its loaded
         * value.
         */
        public void setFavour(boolean favour) {
            this.favour = favour;
        }

        /**
         * The same flag as setFavour.
         */
        public void setFavorite(boolean favorite) {
            this.favour = favorite;
        }

        public String getCoverImage() {
            return coverImage;
        }
    }
}
