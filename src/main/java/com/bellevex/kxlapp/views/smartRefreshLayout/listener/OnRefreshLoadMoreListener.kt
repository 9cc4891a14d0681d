/* Told of a pull to refresh and of a pull to load more: the served kernel's listener. */
package com.bellevex.kxlapp.views.smartRefreshLayout.listener

typealias OnRefreshLoadMoreListener = com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
