/*
 * Told when the user pulls a SmartRefreshLayout down to refresh or up to load the next page.
 */
package com.bellevex.kxlapp.views.smartRefreshLayout.listener;

import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
