/*
 * The banks' service numbers, for a payee who must ask the bank for the name of the branch that
 * holds the card; its button closes it. The refund screens open it from the payee's details.
 */
package com.bellevex.kxlapp.fragments.dialog

import android.view.View
import com.bellevex.kxlapp.R

class RefundBankPhoneFragment : BaseDialogFragment() {

    fun newInstance(): RefundBankPhoneFragment {
        return RefundBankPhoneFragment()
    }

    override fun getContentView(): Int {
        return R.layout.fragment_refund_bank_phone
    }

    override fun initView() {
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.closeTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        dismiss()
    }
}
