package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Reply of /app/search/topicLog: the user's recent searches, newest first.
 */
public class SearchHistory {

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
