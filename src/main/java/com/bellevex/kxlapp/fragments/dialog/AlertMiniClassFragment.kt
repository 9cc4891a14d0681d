/*
 * Shows a dialog that lists the entries of a MiniClassAlertBean received as a parcelable argument,
 * one row per DataBean, with a close button that only dismisses. newInstance stores the bean in
 * the arguments. initView copies the bean's data into miniList and binds a MiniClassAlertAdapter
 * to the RecyclerView; row taps are handled by the adapter's listeners.
 */
package com.bellevex.kxlapp.fragments.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.MiniClassAlertBean

class AlertMiniClassFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Cleared before it is refilled in initView, so running initView again does not duplicate
     * rows.
     */
    private var miniList = mutableListOf<MiniClassAlertBean.DataBean>()
    private var miniAdapter: MiniClassAlertAdapter? = null


    override fun getContentView(): Int {
        return R.layout.dialog_alert_miniclass
    }

    fun newInstance(listBean: MiniClassAlertBean): AlertMiniClassFragment {
        val bundle = Bundle()
        bundle.putParcelable("listBean", listBean)
        val fragment = AlertMiniClassFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun initData() {

    }

    override fun initView() {
        if (arguments != null) {
            val alertBean = requireArguments().getParcelable<MiniClassAlertBean>("listBean")!!
            miniList.clear()
            // A bean whose data is null throws here. An empty list gives an empty RecyclerView.
            miniList.addAll(alertBean.data!!)
        }
        requireView().findViewById<RecyclerView>(R.id.alertRl).layoutManager = LinearLayoutManager(activity)
        miniAdapter = MiniClassAlertAdapter(this, miniList, R.layout.item_mini_alert, null)
        requireView().findViewById<RecyclerView>(R.id.alertRl).adapter = miniAdapter
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeIv -> {
                dismiss()
            }
        }
    }

}
