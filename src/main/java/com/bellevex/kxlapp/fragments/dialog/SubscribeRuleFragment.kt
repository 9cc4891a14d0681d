/*
 * A dialog with a title and a rule text (the 1v1 interview booking rules) and a button that closes
 * it.
 */
package com.bellevex.kxlapp.fragments.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bellevex.kxlapp.R

class SubscribeRuleFragment : BaseDialogFragment() {
    /**
     * The caller needs an instance to call this, but the fragment returned is a new one whose
     * title and content travel in its arguments, which Android keeps when it recreates the
     * fragment.
     */
    fun newInstance(title: String, content: String): SubscribeRuleFragment {
        val fragment = SubscribeRuleFragment()
        fragment.arguments = Bundle().apply {
            putString("title", title)
            putString("content", content)
        }
        return fragment
    }

    override fun getContentView(): Int = R.layout.dialog_subscribe_rule

    override fun initView() {
        // A missing argument shows as empty text rather than null.
        requireView().findViewById<TextView>(R.id.titleTv).text = arguments?.getString("title") ?: ""
        requireView().findViewById<TextView>(R.id.contentTv).text = arguments?.getString("content") ?: ""
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.sureTv).setOnClickListener(this)
    }

    override fun initData() {}

    /**
     * Only sureTv is given this listener in initListener, so the id check only guards against
     * other views.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.sureTv) dismiss()
    }
}
