/*
 * Long-pressing the QR image view requests storage read/write permissions with request code 12 and
 * QrPermissionListener as the callback. It returns true for every view, so the long press is
 * consumed even for other ids.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.MPermissionUtils

class QrLongClickListener(val activity: BaseActivity,val url:String?) : View.OnLongClickListener{

    override fun onLongClick(v: View): Boolean {
        when (v.id) {
            R.id.im_my_class_detail_pop_qr -> {
                MPermissionUtils.requestPermissionsResult(activity,12, arrayOf( "android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"),QrPermissionListener(this))
            }
        }
        return true
    }
}
