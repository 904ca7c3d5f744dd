/*
 * Models the latest-version reply: an int version, release notes, the APK URL, a name and a
 * force-update flag.
 */
package com.welrebex.ajimiyou.modle;

/**
 * 最新版本信息
 */
public class Version {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stored as an int, so it can be compared numerically rather than as text.
         */
        private int version;
        private String content;
        private String apkUrl;
        private String name;
        private boolean forceUpdate;

        public int getVersion() {
            return version;
        }

        public String getContent() {
            return content;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public String getName() {
            return name;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }
    }
}
