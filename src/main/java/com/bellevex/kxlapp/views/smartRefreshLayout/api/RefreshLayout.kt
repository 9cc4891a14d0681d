/* The refresh frame as its listeners see it: the served kernel's RefreshLayout. */
package com.bellevex.kxlapp.views.smartRefreshLayout.api

typealias RefreshLayout = com.scwang.smart.refresh.layout.api.RefreshLayout
