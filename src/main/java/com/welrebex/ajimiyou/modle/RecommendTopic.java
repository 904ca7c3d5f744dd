package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Recommended topics shown as tags above the recommended posts.
 */
public class RecommendTopic {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String topicName;

        public String getTopicName() {
            return topicName;
        }
    }
}
