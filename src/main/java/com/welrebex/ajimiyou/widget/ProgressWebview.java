/*
 * Shows page-load progress on a thin horizontal ProgressBar added as a child of the X5 WebView.
 * The constructor builds the bar and installs a WebChromeClient whose progress callback fills the
 * bar below 100 and hides it at 100.
 */
package com.welrebex.ajimiyou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView with a thin loading bar along its top edge, hidden once the page has loaded.
 */
public class ProgressWebview extends WebView {
    private ProgressBar progressBar;

    public ProgressWebview(Context context) {
        this(context, null);
    }

    public ProgressWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style gives a determinate strip that spans the full width. Its height is
        // 6 raw pixels, not scaled by density.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
        progressBar.setMax(100);
        addView(progressBar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value of 100 or more hides the bar. A later lower value, as on the next
                // load, makes it visible again.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
