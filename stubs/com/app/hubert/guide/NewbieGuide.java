// Stand-in for the NewbieGuide overlay library, written from this app's callers; builds a guide for an activity (or a fragment's activity).
package com.app.hubert.guide;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {
    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label = "guide";
    private boolean alwaysShow;
    private int showCounts = 1;
    private OnGuideChangedListener listener;

    private NewbieGuide(Activity activity) {
        this.activity = activity;
    }

    public static NewbieGuide with(Activity activity) {
        return new NewbieGuide(activity);
    }

    public static NewbieGuide with(Fragment fragment) {
        return new NewbieGuide(fragment.getActivity());
    }

    /** Names the guide; its shows are counted under this name. */
    public NewbieGuide setLabel(String label) {
        this.label = label;
        return this;
    }

    public NewbieGuide alwaysShow(boolean b) {
        alwaysShow = b;
        return this;
    }

    /** How many times the guide shows at most (unless alwaysShow). */
    public NewbieGuide setShowCounts(int n) {
        showCounts = n;
        return this;
    }

    public NewbieGuide setOnGuideChangedListener(OnGuideChangedListener l) {
        listener = l;
        return this;
    }

    public NewbieGuide addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public Controller show() {
        Controller c = new Controller(activity, label, alwaysShow, showCounts, pages, listener);
        c.show();
        return c;
    }
}
