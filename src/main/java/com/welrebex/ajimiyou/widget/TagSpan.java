/*
 * ClickableSpan that paints its range in a fixed colour. When tapped, it hands its stored tag text
 * to an optional callback.
 */
package com.welrebex.ajimiyou.widget;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 话题标签：着色、可点击，点击时把标签文字（不含标记）交给回调
 */
public class TagSpan extends ClickableSpan {

    public interface Callback<T> {
        void onClick(T data);
    }

    private final String tag;
    private final int color;
    private final Callback<String> callback;

    public TagSpan(String tag, int color, Callback<String> callback) {
        this.tag = tag;
        this.color = color;
        this.callback = callback;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (callback != null) {
            callback.onClick(tag);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Replaces the default link look with the given colour and no underline.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
