package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Reply of /app/follow/user and /app/follow/followUser: one page of users; follow 1 means followed.
 */
public class FollowUser {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private String avatar;
        private String nickname;
        private String signature;
        private int follow;

        public long getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }
    }
}
