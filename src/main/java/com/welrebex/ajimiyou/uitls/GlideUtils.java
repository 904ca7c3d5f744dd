/*
 * Wraps Glide image loading. The static helpers load a URL or resource into an ImageView,
 * optionally with center crop, an error image, a disk preload, or a circle or rounded-corner mask
 * applied through a BitmapImageViewTarget. The class also serves as the image picker's
 * ImageLoader, loading local files at the size the picker asks for.
 */
package com.welrebex.ajimiyou.uitls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片加载（Glide），也是图片选择器的加载器
 */
public class GlideUtils implements ImageLoader {

    public static void setImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void setImg(Context context, int res, ImageView imageView) {
        Glide.with(context).load(res).into(imageView);
    }

    public static void setCenter_Crop(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    public static void setImg_Error(Context context, String url, int error, ImageView imageView) {
        Glide.with(context).load(url).error(error).into(imageView);
    }

    /**
     * DiskCacheStrategy.SOURCE keeps the original download on disk, so a later load of the same
     * URL can be served from the cache instead of the network.
     */
    public static void preload(Context context, String url) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
    }

    /**
     * 圆形图片
     */
    public static void setImg_Circle(final Context context, String url, int error, final ImageView imageView) {
        // asBitmap is needed because the target builds a RoundedBitmapDrawable from a Bitmap;
        // centerCrop first makes the image fill the view before the circle is cut.
        Glide.with(context).load(url).asBitmap().centerCrop().error(error).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // Overriding setResource replaces the default plain bitmap with the masked
                // drawable.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        });
    }

    /**
     * 圆角图片，radius 为 dp
     */
    public static void setRound_Img(final Context context, String url, final int radius, final ImageView imageView, int error) {
        Glide.with(context).load(url).asBitmap().centerCrop().error(error).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                // radius is given in dp and converted to pixels here; for example, 4 dp at density
                // 2 gives 4*2+0.5 = 8.5, which is cast to 8 px.
                drawable.setCornerRadius(UIUtils.dip2px(radius));
                imageView.setImageDrawable(drawable);
            }
        });
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Loads from a local file path and overrides to the picker's width and height so
        // thumbnails decode small, then center crops them.
        Glide.with(activity).load(new File(path)).override(width, height).centerCrop().into(imageView);
    }

    /**
     * Does nothing, so no cache is cleared when the picker calls it.
     */
    @Override
    public void clearMemoryCache() {
    }
}
