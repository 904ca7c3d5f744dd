package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Reply of /app/topic/checkTopic: topic is 1 when the typed name is not a topic yet, listTopic the
 * topics matching it.
 */
public class SearchTopic {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int topic;
        private List<ListTopicBean> listTopic;

        public int getTopic() {
            return topic;
        }

        public List<ListTopicBean> getListTopic() {
            return listTopic;
        }

        public static class ListTopicBean {
            private String topicName;
            private String viewCount;

            public String getTopicName() {
                return topicName;
            }

            public String getViewCount() {
                return viewCount;
            }
        }
    }
}
