/*
 * The confirmation dialog of a 1v1 interview booking (book, cancel, queue, leave the queue): its
 * title, message and note (HTML, with coloured words), and two buttons whose taps go to the
 * listener that the screen hands in (left: 取消, right: 确定).
 */
package com.bellevex.kxlapp.fragments.dialog

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import com.bellevex.kxlapp.R

class InterViewSureAndCancelFragment : BaseDialogFragment() {
    private var listener: OnDialogClickListener? = null

    override fun getContentView(): Int = R.layout.dialog_interview_sure

    fun newInstance(title: String, content: String, tips: String): InterViewSureAndCancelFragment {
        val fragment = InterViewSureAndCancelFragment()
        fragment.arguments = Bundle().apply {
            putString("title", title)
            putString("content", content)
            putString("tips", tips)
        }
        return fragment
    }

    fun setDialogListener(listener: OnDialogClickListener) {
        this.listener = listener
    }

    override fun initView() {
        val view = requireView()
        view.findViewById<TextView>(R.id.titleTv).text = requireArguments().getString("title")
        view.findViewById<TextView>(R.id.contentTv).text = Html.fromHtml(requireArguments().getString("content") ?: "")
        val tips = requireArguments().getString("tips") ?: ""
        view.findViewById<TextView>(R.id.tipsTv).text = Html.fromHtml(tips)
        view.findViewById<TextView>(R.id.tipsTv).visibility = if (tips.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.leftTv).setOnClickListener { listener?.onLeftClickListener() }
        requireView().findViewById<View>(R.id.rightTv).setOnClickListener { listener?.onRightClickListener() }
    }

    override fun initData() {}
}
