/*
 * Hears a pull to refresh and a pull to load more on the app's SmartRefreshLayout.
 */
package com.bellevex.kxlapp.views.smartRefreshLayout.listener;

import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
