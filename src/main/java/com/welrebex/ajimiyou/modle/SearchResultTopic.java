/*
 * Models one page of topic rows, each with an id, picture URL, name, follow state and talk and
 * view counts kept as text. follow is the only setter, so a follow toggle can update a row in
 * place, while the counts need parsing before any arithmetic.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * A page of topics: found by /app/search/topic, or followed (/app/follow/topic).
 */
public class SearchResultTopic {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private String avgUrl;
        private String topicName;
        private int follow;
        private String talkCount;
        private String viewCount;

        public long getId() {
            return id;
        }

        public String getAvgUrl() {
            return avgUrl;
        }

        public String getTopicName() {
            return topicName;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public String getTalkCount() {
            return talkCount;
        }

        public String getViewCount() {
            return viewCount;
        }
    }
}
