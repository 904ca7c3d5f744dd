// Stand-in for the NewbieGuide overlay library, written from this app's callers; shows a guide's pages one after another as an overlay on the activity's window.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.List;

public class Controller {
    private static final String PREFS = "newbie_guide_counts";
    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final int showCounts;
    private final List<GuidePage> pages;
    private final OnGuideChangedListener listener;
    private Overlay overlay;
    private int current = -1;

    public Controller(Activity activity, String label, boolean alwaysShow, int showCounts,
                      List<GuidePage> pages, OnGuideChangedListener listener) {
        this.activity = activity;
        this.label = label;
        this.alwaysShow = alwaysShow;
        this.showCounts = showCounts;
        this.pages = pages;
        this.listener = listener;
    }

    /** Shows the first page, unless the guide already showed as often as allowed. */
    public void show() {
        if (activity == null || pages.isEmpty()) return;
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int shown = sp.getInt(label, 0);
        if (!alwaysShow && shown >= showCounts) return;
        sp.edit().putInt(label, shown + 1).apply();
        showPage(0);
        if (listener != null) listener.onShowed(this);
    }

    public void showPage(int index) {
        if (index < 0 || index >= pages.size()) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (overlay == null) {
            overlay = new Overlay(activity);
            decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        current = index;
        overlay.setPage(pages.get(index));
    }

    /** Moves to the next page, or removes the guide after the last. */
    void next() {
        if (current + 1 < pages.size()) showPage(current + 1);
        else remove();
    }

    public void remove() {
        if (overlay == null) return;
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) parent.removeView(overlay);
        overlay = null;
        if (listener != null) listener.onRemoved(this);
    }

    private class Overlay extends FrameLayout {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private GuidePage page;

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void setPage(GuidePage p) {
            page = p;
            removeAllViews();
            if (p.getLayoutRes() != 0) {
                addView(LayoutInflater.from(getContext()).inflate(p.getLayoutRes(), this, false));
            }
            setOnClickListener(p.isEverywhereCancelable() ? new OnClickListener() {
                @Override
                public void onClick(View view) {
                    next();
                }
            } : null);
            setClickable(true);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(0xB3000000);
            for (HighLight h : page.getHighLights()) {
                RectF r = h.getRectF(this);
                // Every highlight is cleared as a circle here, whatever shape was asked for,
                // because this stub drops the shape, while the library draws each highlight in the
                // shape it was given.
                canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, clear);
            }
            canvas.restoreToCount(layer);
        }
    }
}
