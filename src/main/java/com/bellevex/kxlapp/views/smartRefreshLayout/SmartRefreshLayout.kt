/*
 * The app's pull-to-refresh list frame: the served refresh-layout kernel's SmartRefreshLayout under
 * the name the layouts use.
 */
package com.bellevex.kxlapp.views.smartRefreshLayout

import android.content.Context
import android.util.AttributeSet

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.scwang.smart.refresh.layout.SmartRefreshLayout(context, attrs)
