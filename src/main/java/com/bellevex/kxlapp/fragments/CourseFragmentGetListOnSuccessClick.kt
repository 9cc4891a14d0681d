/*
 * Click handler used after the course list loads: every click navigates to the system class route,
 * whatever view was tapped.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

/*
   CourseFragment 列表请求成功后 jump SystemClassActivity
 */
object CourseFragmentGetListOnSuccessClick : View.OnClickListener {

    override fun onClick(v: View) {
        ARouter.getInstance().build("/app/home/SystemClassActivity").navigation()
    }
}
