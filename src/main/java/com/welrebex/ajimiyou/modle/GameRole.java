/*
 * Describes one game role by its description, name and url in a nested bean; the outer class has
 * no fields of its own, and all three fields have setters, so the bean can also be filled by hand.
 */
package com.welrebex.ajimiyou.modle;

/**
 * 游戏角色
 */
public class GameRole {

    public static class DateBean {
        private String des;
        private String name;
        private String url;

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
