/*
 * Models the topic list reply: Topic wraps DataBean, which holds two lists. Hot topics carry a
 * name and a view count, and past searches carry only a name.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Reply of /app/topic/list: the hot topics and the user's recent topic searches.
 */
public class Topic {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HotTopicBean> hotTopic;
        /**
         * Each getter returns its field as is, so a list the reply leaves out stays null.
         */
        private List<TopicSearchLogBean> topicSearchLog;

        public List<HotTopicBean> getHotTopic() {
            return hotTopic;
        }

        public List<TopicSearchLogBean> getTopicSearchLog() {
            return topicSearchLog;
        }

        public static class HotTopicBean {
            private String topicName;
            /**
             * The view count arrives as text and can be shown as given without formatting.
             */
            private String viewCount;

            public String getTopicName() {
                return topicName;
            }

            public String getViewCount() {
                return viewCount;
            }
        }

        public static class TopicSearchLogBean {
            private String topicName;

            public String getTopicName() {
                return topicName;
            }
        }
    }
}
