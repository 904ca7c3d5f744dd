package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Reply of /app/notification/itr: praises (type 1000, 1001) and replies (type 2000) to the user.
 * scomment and comment are the reply and its game comment, as CommentDetailsActivity reads them.
 */
public class UserMsg {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private SenderBean sender;
        private ScommentBean scomment;
        private String pics;
        private String gameId;
        private GameCommentList.DataBean comment;
        private long time;

        public int getType() {
            return type;
        }

        public SenderBean getSender() {
            return sender;
        }

        public ScommentBean getScomment() {
            return scomment;
        }

        public String getPics() {
            return pics;
        }

        public String getGameId() {
            return gameId;
        }

        public GameCommentList.DataBean getComment() {
            return comment;
        }

        public long getTime() {
            return time;
        }

        public static class SenderBean {
            private String nickname;
            private String avatar;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }
        }

        /**
         * The reply, with the id of the comment it answers.
         */
        public static class ScommentBean extends GameSecondComment.DataBean {
            private long commentId;

            public long getCommentId() {
                return commentId;
            }
        }
    }
}
