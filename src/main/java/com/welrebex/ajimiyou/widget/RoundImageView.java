/*
 * Clips the image's drawing to a circle or a rounded rectangle. onDraw rebuilds a path over the
 * view's bounds from currMode, clips the canvas to it and lets ImageView draw inside the clip.
 */
package com.welrebex.ajimiyou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welrebex.ajimiyou.R;

/**
 * 圆形（模式 1，默认）或圆角（模式 2）图片
 */
public class RoundImageView extends ImageView {
    /**
     * 1 selects the oval and every other value the rounded rectangle. The XML attribute and
     * setCurrMode both write it, and the one-argument constructor keeps 1.
     */
    private int currMode = 1;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        currMode = a.getInt(R.styleable.RoundImageView_currMode, 1);
        a.recycle();
    }

    public void setCurrMode(int currMode) {
        this.currMode = currMode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        if (currMode == 1) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            // The corner radius is 10 dp, so at density 3 it is 30 px.
            float radius = 10 * getResources().getDisplayMetrics().density;
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
        // save and restore keep the clip from reaching whatever draws on the canvas after this
        // view.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
