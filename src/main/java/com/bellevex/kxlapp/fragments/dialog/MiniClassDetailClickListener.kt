/*
 * Opens MyClassDetailActivity with the row's skuId as the "skuId" extra, then dismisses the owning
 * AlertMiniClassFragment. A null model passes a null skuId.
 */
package com.bellevex.kxlapp.fragments.dialog

import android.content.Intent
import android.view.View
import com.bellevex.kxlapp.activitys.MyClassDetailActivity
import com.bellevex.kxlapp.entity.MiniClassAlertBean

class MiniClassDetailClickListener(private val adapter: MiniClassAlertAdapter, private val model: MiniClassAlertBean.DataBean?) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.fragment.startActivity(Intent(adapter.fragment.activity, MyClassDetailActivity::class.java).putExtra("skuId",model?.skuId ))
        adapter.fragment.dismiss()
    }
}
