/*
 * Models the head of a topic page: DataBean holds the id, name, images, counters and page flags.
 * Only follow has a setter, so a caller can flip the follow state in place while every other value
 * stays as received.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Reply of /app/topic: the head of a topic's page.
 */
public class TopicHead {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        /**
         * 1 when the user follows the topic, else 0.
         */
        private int follow;
        private String backUrl;
        /**
         * A list of image URLs; like the other fields, it stays null when the reply omits it.
         */
        private List<String> iconUrls;
        private String topicName;
        /**
         * 0 or 1: the topic has a page (topicContent) behind its 传送门.
         */
        private int topicType;
        private String topicContent;
        private boolean hideNavigationBar;
        /**
         * The view and talk counters are strings, shown as given.
         */
        private String viewCount;
        private String talkCount;

        public long getId() {
            return id;
        }

        public int getFollow() {
            return follow;
        }

        /**
         * The only setter in this bean. Pass 1 for followed and 0 for not, matching the values
         * noted on the field.
         */
        public void setFollow(int follow) {
            this.follow = follow;
        }

        public String getBackUrl() {
            return backUrl;
        }

        public List<String> getIconUrls() {
            return iconUrls;
        }

        public String getTopicName() {
            return topicName;
        }

        public int getTopicType() {
            return topicType;
        }

        public String getTopicContent() {
            return topicContent;
        }

        public boolean isHideNavigationBar() {
            return hideNavigationBar;
        }

        public String getViewCount() {
            return viewCount;
        }

        public String getTalkCount() {
            return talkCount;
        }
    }
}
