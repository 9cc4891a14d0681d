/*
 * Runnable that puts a successfully subscribed stream into the classroom's video list. It attaches
 * the stream's surface views to the callback's pending view and works out the view's audio
 * permission from room-wide and per-user settings. It then inserts the view into the activity's
 * list, refreshes the adapter, and pauses a role-1 talker's audio when talker audio is off.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.stream.bean.CCStream

/**
 * 成功回调UI更新
 */

class SubCallBackSuccessUpdater(private val back: ClassRoomActivity.SubCallBack, private val stream: CCStream?) : Runnable{

    override fun run() {

        // The surface views are copied only when both the stream and its surfaceView are non-null.
        if (stream != null) {
            if (stream.surfaceView != null) {
                back.videoStreamView!!.surfaceViewList = stream.surfaceView
            }
        }

        // For roles other than 0, a room-wide audio ban forces allowAudio to false; if the room
        // allows audio, the existing flag is kept.
        if (back.videoStreamView!!.stream.userRole != 0 && back.activity.mCCAtlasClient!!.interactBean != null) {
            val interactBean = back.activity.mCCAtlasClient!!.interactBean
            if (!interactBean.isAllAllowAudio) {
                back.videoStreamView!!.stream.allowAudio = interactBean.isAllAllowAudio
            }
        }

        // Per-user settings override the room-wide result for every role except 3. Each user entry
        // that matches sets allowAudio to its own isAllowAudio, so with duplicate entries the last
        // one wins.
        if (back.videoStreamView!!.stream.userRole != 3 && back.activity.mCCAtlasClient!!.userList != null) {
            for (userBean in back.activity.mCCAtlasClient!!.userList!!) {
                if (back.videoStreamView!!.stream.remoteStream!!.userid == userBean.userId && !userBean.userSetting.isAllowAudio) {
                    back.videoStreamView!!.stream.allowAudio = false
                }

                if (back.videoStreamView!!.stream.remoteStream!!.userid == userBean.userId && userBean.userSetting.isAllowAudio) {
                    back.videoStreamView!!.stream.allowAudio = true
                }
            }
        }

        // Roles 0 and 4 go to the front of the list, all others are appended
        var position = 0
        if (back.videoStreamView!!.stream.userRole != 0 && back.videoStreamView!!.stream.userRole != 4) {
            // A null list returns here, which also skips the insert and the audio pause below.
            // Example: with 3 views, a role-2 view goes in at index 3 and a role-4 view at index
            // 0.
            if (back.activity.mVideoStreamViews == null) return
            position = back.activity.mVideoStreamViews!!.size
        }

        if (back.activity.mVideoStreamViews != null && back.videoStreamView != null) {
            back.activity.mVideoStreamViews!!.add(position, back.videoStreamView!!)
            back.activity.videoAdapter!!.notifyDataSetChanged()
        }

        // The audio pause runs only after the view has been added, and only when talkerOpenAudio
        // is 0.
        if (back.videoStreamView!!.stream.userRole == 1 && back.activity.mCCAtlasClient!!.interactBean != null) {
            val interactBean1 = back.activity.mCCAtlasClient!!.interactBean
            if (interactBean1.talkerOpenAudio == 0) {
                back.activity.mCCAtlasClient!!.pauseAudio(back.videoStreamView!!.stream.remoteStream, null)
            }
        }

    }

}
