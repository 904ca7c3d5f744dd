// Stand-in for the NewbieGuide overlay library, written from this app's callers; a round area left clear in the guide's dimmed overlay.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {
    /** The one shape the app asks for: the area is cleared as a circle. */
    public enum Shape { CIRCLE }

    private final View view;
    private final RectF rect;

    HighLight(View view, RectF rect) {
        this.view = view;
        this.rect = rect;
    }

    /** The area in the coordinates of the given overlay view. */
    public RectF getRectF(View overlay) {
        if (view == null) return new RectF(rect);
        int[] a = new int[2];
        int[] b = new int[2];
        view.getLocationInWindow(a);
        overlay.getLocationInWindow(b);
        float left = a[0] - b[0], top = a[1] - b[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
