/*
 * Models a list of works where each row holds two strings read through getters; the rows carry no
 * id, and data is null when the reply lacks it.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * A list of published works: name and cover each.
 */
public class PublishTourList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cartoonName;
        private String cartoonImage;

        public String getCartoonName() {
            return cartoonName;
        }

        public String getCartoonImage() {
            return cartoonImage;
        }
    }
}
