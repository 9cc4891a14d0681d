/*
 * A two-button dialog (title, content, tips, left and right button texts and colours) whose timed
 * button counts down the given seconds in its text and is tapped by itself when they run out
 * (timedButton 1: left, 2: right). An empty text hides its view. Taps go to the dialog listener.
 */
package com.bellevex.kxlapp.fragments.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bellevex.kxlapp.R

class BaseSureAndCancelTimerFragment : BaseDialogFragment(), View.OnClickListener {
    private var listener: OnDialogClickListener? = null
    /**
     * The handler uses the main looper, so tick runs on the UI thread and can change button text.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var secondsLeft = 0
    /**
     * Each run takes off one second. With 3 seconds, the text shows (3s), then (2s) and (1s) a
     * second apart. One second later it reaches 0 and clicks the timed button, without posting
     * itself again.
     */
    private val tick = object : Runnable {
        override fun run() {
            secondsLeft--
            if (secondsLeft <= 0) {
                timedView().performClick()
            } else {
                showTimedText()
                handler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * The texts keep the order title, content, tips, left, right, which matches the ids in
     * initView. The colours are resource ids, resolved there through ContextCompat.getColor.
     */
    fun newInstance(title: String, content: String, tips: String, leftText: String, rightText: String,
                    leftColor: Int, rightColor: Int, isTimer: Boolean, seconds: Int, timedButton: Int): BaseSureAndCancelTimerFragment {
        val fragment = BaseSureAndCancelTimerFragment()
        fragment.arguments = Bundle().apply {
            putStringArray("texts", arrayOf(title, content, tips, leftText, rightText))
            putIntArray("colors", intArrayOf(leftColor, rightColor))
            putBoolean("isTimer", isTimer)
            putInt("seconds", seconds)
            putInt("timedButton", timedButton)
        }
        return fragment
    }

    fun setDialogListener(listener: OnDialogClickListener) {
        this.listener = listener
    }

    override fun getContentView(): Int = R.layout.dialog_sure_cancel_timer

    override fun initView() {
        val texts = requireArguments().getStringArray("texts")!!
        val colors = requireArguments().getIntArray("colors")!!
        val ids = intArrayOf(R.id.titleTv, R.id.contentTv, R.id.tipsTv, R.id.leftTv, R.id.rightTv)
        // Indices 3 and 4 are the buttons, so leftTv takes colors[0] and rightTv takes colors[1].
        for (i in ids.indices) {
            val tv = requireView().findViewById<TextView>(ids[i])
            tv.text = texts[i]
            tv.visibility = if (texts[i].isEmpty()) View.GONE else View.VISIBLE
            if (i >= 3) tv.setTextColor(ContextCompat.getColor(requireContext(), colors[i - 3]))
        }
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.leftTv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.rightTv).setOnClickListener(this)
    }

    /**
     * The first tick comes one second after the full count is shown. With 0 seconds it still waits
     * one second: secondsLeft drops to -1 and the button is then clicked.
     */
    override fun initData() {
        if (requireArguments().getBoolean("isTimer")) {
            secondsLeft = requireArguments().getInt("seconds")
            showTimedText()
            handler.postDelayed(tick, 1000)
        }
    }

    /**
     * Any timedButton other than 2 means the left button, both here and in showTimedText.
     */
    private fun timedView(): TextView = requireView().findViewById(if (requireArguments().getInt("timedButton") == 2) R.id.rightTv else R.id.leftTv)

    private fun showTimedText() {
        val texts = requireArguments().getStringArray("texts")!!
        timedView().text = "${texts[if (requireArguments().getInt("timedButton") == 2) 4 else 3]}(${secondsLeft}s)"
    }

    /**
     * The countdown is removed first, so a manual tap stops it and the automatic click cannot fire
     * a second time. The dialog is not dismissed here; that is left to the listener.
     */
    override fun onClick(v: View?) {
        handler.removeCallbacks(tick)
        when (v?.id) {
            R.id.leftTv -> listener?.onLeftClickListener()
            R.id.rightTv -> listener?.onRightClickListener()
        }
    }

    /**
     * A pending tick would call requireView after the view is gone, so it is removed before the
     * view is destroyed.
     */
    override fun onDestroyView() {
        handler.removeCallbacks(tick)
        super.onDestroyView()
    }
}
