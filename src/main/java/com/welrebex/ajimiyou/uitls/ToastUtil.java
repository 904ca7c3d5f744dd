/*
 * Shows a short toast through the application context, so the toast doesn't hold the activity that
 * was passed in.
 */
package com.welrebex.ajimiyou.uitls;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
