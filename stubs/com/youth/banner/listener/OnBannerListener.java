// Stand-in for the youth Banner 1.4 library's click listener (not served by any registry).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
