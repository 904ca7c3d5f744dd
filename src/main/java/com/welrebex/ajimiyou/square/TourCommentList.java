/*
 * Models one page of a tour's comments: data is a list of DataBean, each holding the commenter in
 * UserBean, the text and the time. Unlike most reply beans here, every field has a setter, so an
 * entry can also be built and filled in code rather than only read from a reply.
 */
package com.welrebex.ajimiyou.square;

import java.util.List;

/**
 * Reply of /web/tour/comment/list: a page of a tour's comments, newest first.
 */
public class TourCommentList {

    /**
     * Null when the reply has no data field; otherwise entries come in reply order.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private UserBean user;
        private String content;
        /**
         * Epoch milliseconds.
         */
        private long time;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        /**
         * A separate type from the tour beans' UserBean classes, with the same two fields.
         */
        public static class UserBean {
            private String avatar;
            private String nickname;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }
}
