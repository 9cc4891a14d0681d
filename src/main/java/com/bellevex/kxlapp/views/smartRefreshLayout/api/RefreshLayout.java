/*
 * The app's name for the pull-to-refresh layout's API: that of the served refresh-layout-kernel.
 */
package com.bellevex.kxlapp.views.smartRefreshLayout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
