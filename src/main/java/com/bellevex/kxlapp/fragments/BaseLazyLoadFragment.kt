/*
 * Base for fragments that defer initData until their view exists, the activity is created and the
 * fragment is visible to the user. onViewCreated sets isPrepare, onActivityCreated checks the
 * flags, and teardown resets isInitData.
 */
package com.bellevex.kxlapp.fragments

import android.os.Bundle
import android.view.View

abstract class BaseLazyLoadFragment : BaseFragment() {

    /**
     * 初始化是否完成；是否初始化过数据
     */
    private var isPrepare = false
    private var isInitData = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setLazyLoad(true)
        isPrepare = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onVisibleToUser()
    }

    private fun onVisibleToUser() {
        // All three must hold; a fragment that is not visible here skips initData.
        if (isPrepare && isInitData && userVisibleHint) {
            initData()//懒加载开始
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isInitData = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isInitData = true
    }
}
