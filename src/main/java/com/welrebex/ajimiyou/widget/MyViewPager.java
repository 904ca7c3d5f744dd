/*
 * Adds nothing to ViewPager beyond its two constructors, so it behaves as a plain ViewPager.
 */
package com.welrebex.ajimiyou.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面切换由顶部标签控制的 ViewPager
 */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
