/*
 * Shows a dialog that loops a video from a URL argument, with an optional bottom row whose tap
 * toggles a stored boolean preference. newInstance puts the URL and the row's visibility flag into
 * the arguments. initView reads them, binds a TXVodPlayer to the layout's video view with the
 * global render and decoding settings, and starts playback. initListener routes the close button
 * and bottom row to onClick. Closing stops the player, posts an AlertAntiFragmentFinishEvent and
 * dismisses, and onDestroy stops the player again for any other way the dialog goes away.
 */
package com.bellevex.kxlapp.fragments.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.AlertAntiFragmentFinishEvent
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import org.greenrobot.eventbus.EventBus

class AlertAntiFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Created in initView only when arguments exist, so it stays null otherwise; every use goes
     * through ?. or let.
     */
    private var mVodPlayer: TXVodPlayer? = null
    /**
     * Starts false in every new dialog, whatever value is already stored. The first bottom-row tap
     * saves true and a second tap saves false.
     */
    var bottomIsCheck = false


    override fun getContentView(): Int {
        return R.layout.dialog_alert_anti
    }

    fun newInstance(url: String, isShowBottomView: Boolean): AlertAntiFragment {
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putBoolean("isShowBottomView", isShowBottomView)
        val fragment = AlertAntiFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun initData() {

    }

    override fun initView() {
        if (arguments != null) {
            // Once arguments exist the URL is required: a missing "url" entry throws here, before
            // the player is built.
            val url = requireArguments().getString("url")!!
            val isShowBottomView = requireArguments().getBoolean("isShowBottomView")
            if (isShowBottomView) {
                requireView().findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.bottomLl).visibility = View.GONE
            }

            mVodPlayer = TXVodPlayer(activity)
            val mSuperPlayerConfig = SuperPlayerGlobalConfig.getInstance()
            mVodPlayer?.setPlayerView(requireView().findViewById<TXCloudVideoView>(R.id.videoPlayer))
            mVodPlayer?.setRenderMode(mSuperPlayerConfig.renderMode)
            mVodPlayer?.enableHardwareDecode(mSuperPlayerConfig.enableHWAcceleration)
            // Looping keeps the clip replaying until the close button or onDestroy stops it.
            mVodPlayer?.isLoop = true
            mVodPlayer?.setMute(false)
            mVodPlayer?.startPlay(url)

        }
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.bottomLl).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeIv -> {
                mVodPlayer?.let {
                    it.setVodListener(null)
                    it.stopPlay(false)
                }
                // Only the close button posts this event; onDestroy does not, so a dialog that
                // goes away any other way sends none.
                EventBus.getDefault().post(AlertAntiFragmentFinishEvent())
                dismiss()
            }
            R.id.bottomLl -> {//底部点击
                bottomIsCheck = !bottomIsCheck
                SPUtils.setBooleanPreferences(requireActivity(), "jswApp", "AlertAnti", bottomIsCheck)
                if (bottomIsCheck) {
                    requireView().findViewById<ImageView>(R.id.bottomIv).setImageResource(R.drawable.icon_anit_check)
                } else {
                    requireView().findViewById<ImageView>(R.id.bottomIv).setImageResource(R.drawable.icon_alert_anit_normal)
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mVodPlayer?.let {
            it.setVodListener(null)
            it.stopPlay(false)
        }

    }

}
