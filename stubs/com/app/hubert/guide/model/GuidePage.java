// Stand-in for the NewbieGuide overlay library, written from this app's callers; one page of a guide: a layout over the screen and the areas it leaves clear.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    private final List<HighLight> highLights = new ArrayList<>();
    private int layoutRes;
    private boolean everywhereCancelable = true;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape) {
        highLights.add(new HighLight(view, null));
        return this;
    }

    public GuidePage addHighLight(RectF rect, HighLight.Shape shape) {
        highLights.add(new HighLight(null, rect));
        return this;
    }

    /** The page's layout. */
    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /** Whether a tap anywhere on the overlay moves on. */
    public GuidePage setEverywhereCancelable(boolean b) {
        everywhereCancelable = b;
        return this;
    }

    public List<HighLight> getHighLights() {
        return highLights;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }
}
