package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * 游戏评论列表 {data:[{id, user:{id, avatar, nickname}, time, favourCount, favour, content,
 * images:[{picUrl}], commentCount, scomments:[{suser:{nickname}, repliedUser:{nickname}, content}]}]}
 */
public class GameCommentList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Parcelled as its JSON text.
     */
    public static class DataBean extends JsonParcel {
        private long id;
        private UserBean user;
        private long time;
        private int favourCount;
        private boolean favour;
        private String content;
        private List<ImagesBean> images;
        private int commentCount;
        private List<ScommentsBean> scomments;

        public long getId() {
            return id;
        }

        public UserBean getUser() {
            return user;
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

        public String getContent() {
            return content;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public List<ScommentsBean> getScomments() {
            return scomments;
        }

        public static class UserBean {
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

        public static class ImagesBean {
            private String picUrl;

            public String getPicUrl() {
                return picUrl;
            }
        }

        public static class ScommentsBean {
            private UserBean suser;
            private UserBean repliedUser;
            private String content;

            public UserBean getSuser() {
                return suser;
            }

            public UserBean getRepliedUser() {
                return repliedUser;
            }

            public String getContent() {
                return content;
            }
        }

        public static final Creator<DataBean> CREATOR = creator(DataBean.class);
    }
}
