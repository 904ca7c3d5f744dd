package com.welrebex.ajimiyou.modle;

/**
 * Reply of the image upload: data is the URL of the stored image.
 */
public class UpdateImgBean {

    private String data;

    public String getData() {
        return data;
    }
}
