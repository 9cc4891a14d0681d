/*
 * Listens for the replay SDK's data callbacks on the replay screen. Chat messages are appended to
 * the activity's chatList directly. Init, Q&A, page-list and page-change events are each wrapped
 * in a small Runnable and posted with runOnUiThread, because they touch views or fragments.
 * Exceptions, line counts and broadcasts are ignored.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener
import com.bokecc.sdk.mobile.live.replay.entity.ReplayLineParams
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg
import java.util.TreeSet

/**
 * activity  回放页数据对接监听
 */

class RePlayActivityDwLiveReplayListener1 (val activity: RePlayActivity) : DWLiveReplayListener() {

    /**
     * Null or empty batches are skipped; an exception from addAll is printed and swallowed, so one
     * bad batch does not stop the callback.
     */
    override fun onChatMessage(chatMsgs: TreeSet<ReplayChatMsg>?) {
        if (chatMsgs != null && !chatMsgs.isEmpty()) {
            try {
                activity.chatList.addAll(chatMsgs)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onException(exception: DWLiveException) {

    }

    override fun onInitFinished() {
        //初始化完成
        activity.runOnUiThread(RePlayActivityDwLiveReplayListener1OnInitFinished1(this))
    }

    override fun numberOfReceivedLines(i: Int) {

    }

    override fun numberOfReceivedLinesWithVideoAndAudio(videoLines: List<ReplayLineParams>, audioLines: List<ReplayLineParams>) {

    }

    override fun onBroadCastMessage(broadCasts: ArrayList<ReplayBroadCastMsg>) {
        //公告

    }

    override fun onQuestionAnswer(questions: TreeSet<ReplayQAMsg>?) {
        activity.runOnUiThread(RePlayActivityDwLiveReplayListener1OnQuestionAnswer1(this, questions))
    }

    override fun onPageInfoList(pageInfo: ArrayList<ReplayPageInfo>?) {
        activity.runOnUiThread(RePlayActivityDwLiveReplayListener1OnPageInfoList1(this, pageInfo))
    }



    /**
     * The page arguments are not forwarded; the Runnable reads currentIndex from the activity
     * instead.
     */
    override fun onPageChange(docId: String, docName: String, pageCount: Int, currentPage: Int, lineCount: Int, currentLine: Int) {
        activity.runOnUiThread(RePlayActivityDwLiveReplayListener1OnPageChange1(this))
    }
}
