/*
 * Models a page of replies to a game comment as a list of DataBean rows. Each row extends
 * JsonParcel, so it can ride in an Intent or Bundle: writing turns the whole row, nested user and
 * picture beans included, into one JSON string, and CREATOR parses it back. Only favour has a
 * setter, so a screen can flip the liked state of a row after a toggle while favourCount stays as
 * loaded.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * 游戏评论的回复 {data:[{id, suser:{id, avatar, nickname}, repliedUser:{nickname}, time, favourCount,
 * favour, pics:[{picUrl}], content}]}
 */
public class GameSecondComment {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Parcelled as its JSON text.
     */
    public static class DataBean extends JsonParcel {
        private long id;
        /**
         * suser and repliedUser share the SuserBean type; any key missing under repliedUser leaves
         * that field at 0 or null.
         */
        private SuserBean suser;
        private SuserBean repliedUser;
        private long time;
        private int favourCount;
        private boolean favour;
        private List<PicsBean> pics;
        private String content;

        public long getId() {
            return id;
        }

        public SuserBean getSuser() {
            return suser;
        }

        public SuserBean getRepliedUser() {
            return repliedUser;
        }

        public long getTime() {
            return time;
        }

        public int getFavourCount() {
            return favourCount;
        }

        public boolean isFavour() {
            return favour;
        }

        public void setFavour(boolean favour) {
            this.favour = favour;
        }

        public List<PicsBean> getPics() {
            return pics;
        }

        public String getContent() {
            return content;
        }

        public static class SuserBean {
            private long id;
            private String avatar;
            private String nickname;

            public long getId() {
                return id;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }
        }

        public static class PicsBean {
            private String picUrl;

            public String getPicUrl() {
                return picUrl;
            }
        }

        /**
         * A Parcelable needs a public static CREATOR on the concrete class;
         * creator(DataBean.class) supplies one that reads back the single JSON string
         * writeToParcel wrote and parses it as this class. Because of that, SuserBean and PicsBean
         * need no Parcelable code of their own.
         */
        public static final Creator<DataBean> CREATOR = creator(DataBean.class);
    }
}
