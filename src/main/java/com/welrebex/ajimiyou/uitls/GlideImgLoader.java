/*
 * Supplies the banner library with round image views in mode 2 and loads each banner path through
 * GlideUtils with corner value 20, showing error_home on failure.
 */
package com.welrebex.ajimiyou.uitls;

import android.content.Context;
import android.widget.ImageView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.widget.RoundImageView;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的加载器
 */

public class GlideImgLoader extends ImageLoader {
    @Override
    public ImageView createImageView(Context context) {
        RoundImageView roundImageView = new RoundImageView(context);
        roundImageView.setCurrMode(2);
        return roundImageView;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path must be a String; any other type throws ClassCastException.
        GlideUtils.setRound_Img(context, (String) path, 20, imageView, R.mipmap.error_home);
    }

}
