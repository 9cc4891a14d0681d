/*
 * Click handler for a failed course list request: any click routes to the system class page
 * through ARouter.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

/*
   CourseFragment 列表请求失败 jump SystemClassActivity
 */
object CourseFragmentGetListOnFailClick : View.OnClickListener {

    override fun onClick(v: View) {
        ARouter.getInstance().build("/app/home/SystemClassActivity").navigation()
    }

}
