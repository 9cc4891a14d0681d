/*
 * The app's name for a pull-to-refresh layout, as its listeners receive it: the served
 * SmartRefreshLayout's interface.
 */
package com.bellevex.kxlapp.views.smartRefreshLayout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
