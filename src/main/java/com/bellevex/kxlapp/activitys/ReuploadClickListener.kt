/*
 * Opens the voucher upload screen for one order only when the row's voucher label reads the
 * re-upload text. Any other label makes the tap do nothing.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespOrderListBean

internal class ReuploadClickListener(
    private val outer: OrderListAdapter,
    private val holder: SmartViewHolder?,
    private val model: RespOrderListBean.DataBean.RecordsBean?
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The label is read on every tap, so its current text decides the outcome. holder must be
        // non-null, because the cast throws otherwise.
        val voucherTv = holder?.findViewById<TextView>(R.id.voucherTv) as TextView
        if (voucherTv.text == "重新上传") {
            // The extras carry the paid amount, SKU id and order id, and a null model sends nulls.
            outer.activity.startActivity(
                Intent(
                    outer.activity, UploadCertificatesPayActivity::class.java
                ).putExtra(
                    "price", model?.payAmt
                ).putExtra(
                    "skuId", model?.productSkuId
                ).putExtra("orderId", model?.id)
            )
        }
    }
}
