/*
 * Models a ranking list of topic rows, each with an id, name, picture URL, the ranked week, the
 * follow state and talk and view counts. Only follow has a setter, so a screen can change the
 * follow state after a toggle while the counts stay as loaded.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Hot-topic ranking of one kind (works or roles).
 */
public class Popularity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private String topicName;
        private String avgUrl;
        /** The ranked week, "start,end". */
        private String timeString;
        /** 0 when the signed-in user does not follow the topic. */
        private int follow;
        /**
         * talkCount and viewCount are ints here, whereas SearchHot and SearchResultTopic carry the
         * same counts as Strings.
         */
        private int talkCount;
        private int viewCount;

        public long getId() {
            return id;
        }

        public String getTopicName() {
            return topicName;
        }

        public String getAvgUrl() {
            return avgUrl;
        }

        public String getTimeString() {
            return timeString;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public int getTalkCount() {
            return talkCount;
        }

        public int getViewCount() {
            return viewCount;
        }
    }
}
