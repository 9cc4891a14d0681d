/*
 * The pop-up of a prize just won: its picture and name, the prize kept in the arguments. A prize
 * that is shipped asks for a delivery address (the lottery screen has it chosen); any other closes
 * with a tap.
 */
package com.bellevex.kxlapp.fragments.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.AppDrawRespBean
import com.bellevex.kxlapp.event.IntentToAddressEvent
import org.greenrobot.eventbus.EventBus

class LuckFragment : BaseDialogFragment() {
    private var prize: AppDrawRespBean.Data.Prize? = null

    fun newInstance(prize: AppDrawRespBean.Data.Prize): LuckFragment {
        val bundle = Bundle()
        bundle.putSerializable("prize", prize)
        val fragment = LuckFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int = R.layout.pop_luck

    override fun initView() {
        prize = arguments?.getSerializable("prize") as AppDrawRespBean.Data.Prize?
        val view = requireView()
        view.findViewById<TextView>(R.id.prizeNameTv).text = "恭喜您抽中了${prize?.prizeName ?: ""}"
        GlideImageLoader().displayImage(requireContext(), prize?.prizeImg, view.findViewById<ImageView>(R.id.prizeIv))
        view.findViewById<TextView>(R.id.sureTv).text = if (prize?.prizeType == 1) "填写收货地址" else "知道了"
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.sureTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.sureTv) {
            if (prize?.prizeType == 1) EventBus.getDefault().post(IntentToAddressEvent())
            dismiss()
        }
    }
}
