// Stand-in for the UMeng share SDK (no social clients on this device), written from this app's callers; one button of the share board.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    /** The custom button's keyword, or the platform's name. */
    public String mKeyword;
    public String mShowWord;
    /** Drawable name of the icon, or null. */
    public String mIcon;
    /** The platform, or null for a custom button. */
    public SHARE_MEDIA mPlatform;

    public SnsPlatform(String keyword, String showWord, String icon, SHARE_MEDIA platform) {
        mKeyword = keyword;
        mShowWord = showWord;
        mIcon = icon;
        mPlatform = platform;
    }
}
