/*
 * Handles the response of a lookup, by sku, of the user's class binding, and acts on list position
 * p. It opens class details, shows an expiry toast, or asks the fragment for a pay prompt. The
 * fragment f supplies both the list and the navigation, so p must still index f.list when the
 * response arrives.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import android.content.Intent

import com.bellevex.kxlapp.activitys.MyClassDetailActivity
import com.bellevex.kxlapp.entity.ExpiryCourseBean
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

/*
  CourseFragment 根据 skuId 查询用户与班级的绑定关系  并且判断班级是否到期
 */
class CourseFragmentGetListBySkuIdObserver(private val f: CourseFragment,
                                           private val p: Int,
                                           private val isGoDetail: Boolean,
                                           context: Context?) : BaseObserver<ExpiryCourseBean>(context) {
    override fun onSuccess(result: ExpiryCourseBean?) {
        // Only the first data element is used. A null result, a non-zero code, empty data or a
        // null first element does nothing.
        if (result != null && result!!.code == 0 && result!!.data != null && result!!.data.isNotEmpty() && result!!.data[0] != null) {
            val expiryDateBean = result!!.data[0]
            //判断班级订单状态
            if (expiryDateBean!!.orderModel != 3) {
                // Reached for any orderModel other than 3. isGoDetail chooses between opening
                // details with expiryDate true and showing only a toast.
                if (isGoDetail) {
                    f.startActivity(Intent(f.activity, MyClassDetailActivity::class.java)
                            .putExtra("title", f.list!![p].skuName)
                            .putExtra("skuId", f.list!![p].id)
                            .putExtra("spuType", f.list!![p].spuType.toString())
                            .putExtra("expiryDate", true))
                } else {
                    ToastUtil.showShort(f.activity!!, "班级已过期，有问题请联系开学啦哟~")
                }
            } else {//orderModel 为 3 时弹出支付提示
                // With orderModel 3, the sku name and id of item p go to the fragment's pay
                // prompt.
                f.showPayAlertPop(f.list!![p].skuName, f.list!![p].id)
            }
        }
    }

    /**
     * Failures are ignored, so no toast or dialog change follows.
     */
    override fun onFail(e: ApiException?) {}
}
