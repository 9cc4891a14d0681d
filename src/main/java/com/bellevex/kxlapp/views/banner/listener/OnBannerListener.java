/*
 * Told which of the banner's images the user tapped.
 */
package com.bellevex.kxlapp.views.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
