/*
 * Checks a phone number: exactly 11 digits, starting with 1, with a second digit from 3 to 9.
 */
package com.welrebex.ajimiyou.uitls;

import android.text.TextUtils;

public class VerifyString {
    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNO(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.matches("1[3-9]\\d{9}");
    }
}
