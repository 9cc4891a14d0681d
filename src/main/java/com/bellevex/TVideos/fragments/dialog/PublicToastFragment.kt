/*
 * Tells the user that a public course is reserved and when it begins; 我知道了 closes it.
 */
package com.bellevex.TVideos.fragments.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.fragments.dialog.BaseDialogFragment

class PublicToastFragment : BaseDialogFragment() {

    override fun getContentView(): Int = R.layout.dialog_public_toast

    /**
     * Called on any instance, it builds a fresh one; the date goes into the arguments so it
     * survives the fragment being recreated.
     */
    fun newInstance(beginDate: String): PublicToastFragment {
        val fragment = PublicToastFragment()
        fragment.arguments = Bundle().apply { putString("beginDate", beginDate) }
        return fragment
    }

    override fun initView() {
        // requireArguments() throws if the fragment was made without arguments; the date fills the
        // placeholder of main_public_toast.
        requireView().findViewById<TextView>(R.id.toastTv).text = getString(R.string.main_public_toast, requireArguments().getString("beginDate"))
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.sureTv).setOnClickListener(this)
    }

    override fun initData() {}

    override fun onClick(v: View?) {
        // Only sureTv gets this listener, so every click closes the dialog.
        dismiss()
    }
}
