/*
 * Handles the tap that leads to course downloads. An expired class gets a toast and stops there.
 * Otherwise it logs an analytics event tagged with the SKU and requests storage read/write
 * permissions under request code 10, with ShowMorePopPermissionListener as the callback.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.umeng.analytics.MobclickAgent

class ShowMorePopClickListener(val activity: MyClassDetailActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if(activity.expiryDate){
            activity.toast("班级已过期，有问题请联系示例课堂哟~")
            return
        }
        val map:HashMap<String,String> = HashMap()
        map["skuid"]= activity.skuId
        MobclickAgent.onEvent(activity, "event136",map)
        MPermissionUtils.requestPermissionsResult(activity,10, arrayOf( "android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"),ShowMorePopPermissionListener(this))
        // The popup is dismissed as soon as the request is issued; it does not wait for the
        // permission result.
        if(activity.mPopupWindow!=null){
            activity.mPopupWindow?.dismiss()
        }
    }
}
