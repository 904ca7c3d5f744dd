/*
 * Gives access to the application context and converts dp to pixels with it.
 */
package com.welrebex.ajimiyou.uitls;

import android.content.Context;

import com.welrebex.ajimiyou.base.BaseApplication;

public class UIUtils {
    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static int dip2px(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; for example, 3 dp at density 1.5 gives 4.5+0.5 =
        // 5.0, which is cast to 5.
        return (int) (dip * density + 0.5f);
    }
}
