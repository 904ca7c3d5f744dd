/*
 * Logs errors under a single tag; String.valueOf turns a null message into the text "null" instead
 * of passing null on.
 */
package com.welrebex.ajimiyou.uitls;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "ajimiyou";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
