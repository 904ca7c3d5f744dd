/*
 * Reads hot topics nested one level deeper than the other lists: data is an object whose hotTopic
 * field holds the list. Callers therefore go through getData().getHotTopic() and must handle null
 * at both steps. Only follow has a setter; talkCount and viewCount are Strings, unlike the ints in
 * Popularity.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Reply of /app/topic/list as the search screen reads it: the ranked hot topics.
 */
public class SearchHot {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HotTopicBean> hotTopic;

        public List<HotTopicBean> getHotTopic() {
            return hotTopic;
        }

        public static class HotTopicBean {
            private long id;
            private String topicName;
            private int follow;
            private String talkCount;
            private String viewCount;

            public long getId() {
                return id;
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
}
