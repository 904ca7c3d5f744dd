/*
 * Builds a rounded-corner background that shows one color normally and another while pressed.
 */
package com.welrebex.ajimiyou.widget;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {
    /**
     * 圆角背景：普通与按下两种颜色
     */
    public static StateListDrawable getSelector(int normalColor, int pressedColor, int radius) {
        StateListDrawable selector = new StateListDrawable();
        // The pressed state must be added before the empty state set, which matches any state; in
        // the other order the pressed color would never show.
        selector.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor, radius));
        selector.addState(new int[]{}, shape(normalColor, radius));
        return selector;
    }

    private static GradientDrawable shape(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // radius here is in pixels, unlike setRound_Img's dp.
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
