/*
 * Shows a static dialog from the dialog_alert_mini layout. Its only wired control, leftTv,
 * dismisses it. newInstance takes no arguments and returns a bare instance, and initData and
 * initView do nothing.
 */
package com.bellevex.kxlapp.fragments.dialog

import android.view.View
import android.widget.TextView
import com.bellevex.kxlapp.R

class AlertMiniFragment : BaseDialogFragment(), View.OnClickListener {


    override fun getContentView(): Int {
        return R.layout.dialog_alert_mini
    }

    fun newInstance(): AlertMiniFragment {

        return AlertMiniFragment()
    }

    override fun initData() {

    }

    override fun initView() {

    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.leftTv).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.leftTv -> {
                dismiss()
            }
        }
    }

}
