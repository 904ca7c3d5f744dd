// Stand-in for the youth banner library, written from this app's callers; told which image (0-based) the user tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
