/*
 * Holds one share payload: a title, a description and three picture URLs, all strings read through
 * getters only. A key missing from the reply leaves its field null.
 */
package com.welrebex.ajimiyou.modle;

/**
 * Reply of /web/getShare/: the texts and pictures of a share.
 */
public class ShareBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String des;
        private String wxImage;
        private String miniImage;
        private String commentImage;

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }

        public String getWxImage() {
            return wxImage;
        }

        public String getMiniImage() {
            return miniImage;
        }

        public String getCommentImage() {
            return commentImage;
        }
    }
}
