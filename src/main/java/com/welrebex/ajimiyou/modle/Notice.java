/*
 * Wraps one announcement reply: data holds a title and its content, both read-only, and is null
 * when the key is absent.
 */
package com.welrebex.ajimiyou.modle;

/**
 * 公告 {data:{content, title}}
 */
public class Notice {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String title;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }
    }
}
