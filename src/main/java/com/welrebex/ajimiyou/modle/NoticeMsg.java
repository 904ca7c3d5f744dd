/*
 * Models a list of system notices, each with an id, title, content, picture URL and time, all read
 * through getters only.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Reply of /app/notification/sys: system notices, newest first.
 */
public class NoticeMsg {

    /**
     * Null when the reply has no data key; an empty array gives an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private String title;
        private String content;
        private String picUrl;
        /**
         * Kept as a raw long, with no formatting done in this class.
         */
        private long time;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public long getTime() {
            return time;
        }
    }
}
