/*
 * Callback for logging into a live room through the live SDK. It carries the teacher, room, user,
 * lesson and sku ids plus the small-class flag. On success it opens LiveActivity with those values
 * as extras. On failure it posts a CourseFragmentLoginToCcLiveException to the activity's UI
 * thread.
 */
package com.bellevex.kxlapp.fragments

import android.content.Intent

import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bellevex.kxlapp.activitys.LiveActivity

/**
 * 进入直播间需要的一些数据
 *
 * @param teacherId 讲师id
 * @param roomId 房间id
 * @param userId 用户id
 * @param isMiniClass 是否小班课
 * @param lesperiodId 课时id
 * @param skuId skuId
 */
class CourseFragmentLoginToCcLiveListener(internal var f: CourseFragment,
                                          private val teacherId: String?,
                                          private val roomId: String?,
                                          private val userId: String?,
                                          private val isMiniClass: Boolean,
                                          private val lesperiodId: String?,
                                          private val skuId: String?) : DWLiveLoginListener {
    /**
     * The extras come only from the constructor values, not from the SDK's template, viewer, room
     * or publish objects.
     */
    override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
        f.startActivity(
                Intent(f.activity, LiveActivity::class.java)
                        .putExtra("teacherId", teacherId)
                        .putExtra("roomId", roomId)
                        .putExtra("userId", userId)
                        .putExtra("isMiniClass", isMiniClass)
                        .putExtra("lesperiodId", lesperiodId)
                        .putExtra("skuId", skuId)
        )
        // The dialog is dismissed only after the live screen has been requested.
        f.customeDialog?.dismiss()

    }

    override fun onException(e: DWLiveException) {
        // Posting to runOnUiThread keeps the dialog and toast work on the main thread, whichever
        // thread the SDK calls from. f.activity must be non-null here.
        f.activity!!.runOnUiThread(CourseFragmentLoginToCcLiveException(this,e))
    }
}
