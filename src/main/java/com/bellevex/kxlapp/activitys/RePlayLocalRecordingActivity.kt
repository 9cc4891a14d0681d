/*
 * Plays one downloaded recorded lesson offline: the "filePath" extra (a local file, or an address
 * on the device's own local server) in the JiaoZi player, under the lesson's "title".
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import cn.jzvd.Jzvd
import com.bellevex.kxlapp.R
import kotlinx.android.synthetic.main.activity_replay_local_recording.*

class RePlayLocalRecordingActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_replay_local_recording

    override fun initView() {
        setTitle(intent.getStringExtra("title") ?: "")
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        jz_video.setUp(intent.getStringExtra("filePath"), intent.getStringExtra("title") ?: "")
        jz_video.startVideo()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun onClick(v: View?) {
    }
}
