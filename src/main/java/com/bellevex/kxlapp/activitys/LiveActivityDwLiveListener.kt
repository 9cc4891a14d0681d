/*
 * Receives live-room callbacks from the DWLive SDK and forwards the ones it handles to
 * LiveActivity and its liveFragment; the other overrides are left empty. Handlers that touch views
 * or the fragment post their work with runOnUiThread, except onInitFinished, which calls the
 * fragment directly. Shared state lives on the activity: the rotate animation, the
 * freeForAllExamSuccess flag, bottomWindow, currentLecture and the chat list. Public, silenced and
 * history messages all reach that chat list through addMessage. Only some handlers check
 * isFinishing or isDestroyed before touching the activity.
 */
package com.bellevex.kxlapp.activitys

import android.widget.TextView
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.Answer
import com.bokecc.sdk.mobile.live.pojo.BanChatBroadcast
import com.bokecc.sdk.mobile.live.pojo.BroadCastAction
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg
import com.bokecc.sdk.mobile.live.pojo.ChatMessage
import com.bokecc.sdk.mobile.live.pojo.LiveQualityInfo
import com.bokecc.sdk.mobile.live.pojo.PracticeInfo
import com.bokecc.sdk.mobile.live.pojo.PracticeRankInfo
import com.bokecc.sdk.mobile.live.pojo.PracticeStatisInfo
import com.bokecc.sdk.mobile.live.pojo.PracticeSubmitResultInfo
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo
import com.bokecc.sdk.mobile.live.pojo.Question
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo
import com.bokecc.sdk.mobile.live.pojo.SettingInfo
import com.bokecc.sdk.mobile.live.pojo.TeacherInfo
import com.bokecc.sdk.mobile.live.pojo.UserRedminAction
import com.bellevex.kxlapp.R
import org.json.JSONObject

class LiveActivityDwLiveListener(private val activity:LiveActivity) :DWLiveListener() {

    override fun HDBanChatBroadcastWithData(p0: BanChatBroadcast?) {

    }

    override fun HDUserRemindWithAction(p0: UserRedminAction?) {

    }

    override fun onCustomMessage(p0: String?) {

    }

    override fun isPlayedBack(p0: Boolean) {

    }

    override fun onInformation(p0: String?) {

        activity.runOnUiThread { }

    }

    override fun onLiveStatus(p0: DWLive.PlayStatus?) {
        activity.runOnUiThread {
            // Only PLAYING starts the rotation; any other status, including null, leaves it as it
            // is, and stopping happens in onStreamEnd.
            if (p0 == DWLive.PlayStatus.PLAYING) {
                activity.startRotate()
            }
        }
    }



    override fun onNotification(p0: String?) {

    }

    override fun onInitFinished() {
        // Reads the announcement from the DWLive singleton and forwards it with show set to false
        // only when it is non-null and non-empty. This call is not wrapped in runOnUiThread, and
        // liveFragment is asserted with !!, so liveFragment must already be set when
        // initialisation finishes.
        if(DWLive.getInstance().getAnnouncement()!=null&&DWLive.getInstance().getAnnouncement().length>0){
            activity.liveFragment!!.onAnnouncement(false,DWLive.getInstance().announcement)
        }

    }



    override fun onException(p0: DWLiveException?) {

    }

    override fun onLivePlayedTime(p0: Int) {

    }

    override fun onLivePlayedTimeException(p0: Exception?) {

    }

    override fun onSwitchVideoDoc(p0: Boolean) {

    }

    override fun onUserCountMessage(p0: Int) {

        activity.runOnUiThread {
            // Skips the update once the activity is finishing, since the posted block can run
            // after the user has left.
            if(activity.isFinishing){
                return@runOnUiThread
            }
            // The label adds onlineBaseNum to the SDK count: with p0 = 120 and onlineBaseNum = 30
            // it reads "150人在线".
            activity.findViewById<TextView>(R.id.numberTv).text = "${p0 + activity.onlineBaseNum}人在线"
        }
    }


    override fun onStreamStart() {

    }

    override fun onStreamEnd(mode: Boolean) {

        activity.runOnUiThread{
            // Stops the rotation whatever mode the stream ended with.
            activity.stopRotate()
        }
    }

    override fun onKickOut(p0: Int) {

        activity.runOnUiThread{
            // Any kick-out code ends the activity; p0 is not inspected, and the toast is shown
            // before finish.
            activity.toast(R.string.your_choose_to_end_the_online_class)
            activity.finish()
        }

    }

    override fun onOnlineTeachers(p0: MutableList<TeacherInfo>?) {

    }


    override fun onSwitchSource(p0: String?) {

    }

    override fun onHDReceivedVideoQuality(p0: MutableList<LiveQualityInfo>?, p1: LiveQualityInfo?) {
        // super runs first, and the exam layout is hidden on every quality callback.
        super.onHDReceivedVideoQuality(p0, p1)

        activity.runOnUiThread{
            activity.hindExamLayout()

            // freeForAllExamSuccess makes the cancel-queuing dialog appear only once: the first
            // callback shows it and sets the flag, and later callbacks only hide the exam layout.
            if(!activity.freeForAllExamSuccess){
                activity.showCancelQueuingDialog()
                activity.freeForAllExamSuccess = true

            }

        }


    }

    override fun onPageChange(p0: String?, p1: String?, p2: Int, p3: Int, p4: Int, p5: Int) {

    }

    override fun onPrivateChatSelf(p0: PrivateChatInfo?) {

    }

    override fun onPrivateChat(p0: PrivateChatInfo?) {

        activity.runOnUiThread{

            // Drops the message when there is no bottomWindow or the activity is already
            // destroyed.
            if (activity.bottomWindow != null && !activity.isDestroyed) {

                if (p0 != null) {
                    // isSelected starts at 1 and becomes 0 only when the sender's id equals the
                    // current lecture's signature uid. The comparison runs only when both the user
                    // and that uid are non-null; otherwise the value stays 1.
                    var isSelected = 1
                    if (p0.user != null && activity.currentLecture?.signature?.uid != null) {
                        if (p0.user.id == activity.currentLecture?.signature?.uid) {
                            isSelected = 0
                        }
                    }
                    activity.bottomWindow?.onPrivateMessage(p0.user?.name, p0.content, isSelected, p0.user?.id)
                }
            }
        }


    }

    override fun onPublicChatMessage(p0: ChatMessage?) {
        activity.runOnUiThread{
            // Public and silenced-user messages share addMessage, so both land in the same list.
            activity.addMessage(p0)
        }
    }

    override fun onSilenceUserChatMessage(p0: ChatMessage?) {
        activity.runOnUiThread{
            activity.addMessage(p0)
        }
    }

    override fun onChatMessageStatus(p0: String?) {

    }

    override fun onHistoryChatMessage(p0: ArrayList<ChatMessage>?) {
        activity.runOnUiThread{
            //历史消息显示在list上
                if (null != p0) {

                    for (message in p0) {
                        activity.addMessage(message)
                    }


                    // Refreshes the list's times once, after all history messages are added,
                    // rather than once per message.
                    activity.liveFragment?.refreshListViewTime()
                }

        }
    }

    override fun onQuestion(p0: Question?) {

        activity.runOnUiThread{
            activity.liveFragment?.onPublishQuestion(p0)
        }


    }

    override fun onHistoryQuestionAnswer(p0: MutableList<Question>?, p1: MutableList<Answer>?) {
        activity.runOnUiThread{
            activity.liveFragment?.onHistoryQuestionAnswer(p0, p1)
        }


    }

    override fun onAnswer(p0: Answer?) {

        activity.runOnUiThread{
            activity.liveFragment?.onAnswer(p0)
        }


    }

    override fun onPublishQuestion(p0: String?) {
        activity.runOnUiThread{
            // Both onQuestion and onPublishQuestion forward to liveFragment.onPublishQuestion, one
            // with a Question object and one with the raw string.
            activity.liveFragment?.onPublishQuestion(p0)
        }


    }

    override fun onQuestionnairePublish(p0: QuestionnaireInfo?) {

    }

    override fun onQuestionnaireStatis(p0: QuestionnaireStatisInfo?) {

    }

    override fun onQuestionnaireStop(p0: String?) {

    }

    override fun onVoteStart(p0: Int, p1: Int) {

    }

    override fun onAnnouncement(show: Boolean, content: String?) {
        activity.runOnUiThread{
            activity.liveFragment?.onAnnouncement(show, content)
        }

    }

    override fun onRoomSettingInfo(p0: SettingInfo?) {

    }

    override fun onBroadcastMsg(p0: BroadCastMsg?) {

    }

    /**
     * Of the two onBroadcastMsg overloads only the String one is forwarded; the BroadCastMsg
     * overload and the history variant are empty.
     */
    override fun onBroadcastMsg(p0: String?) {
        activity.runOnUiThread{
            activity.addBroadCastMsg(p0)
        }
    }

    override fun onHistoryBroadcastMsg(p0: ArrayList<BroadCastMsg>?) {

    }

    override fun onBroadcastMsgAction(p0: BroadCastAction?) {

    }

    override fun onBanChat(userId: Int) {
        //禁言
        activity.runOnUiThread{
            activity.liveFragment?.onBanChat(userId)
        }
    }

    override fun onUnBanChat(userId: Int) {
        activity.runOnUiThread{
            activity.liveFragment?.onUnBanChat(userId)
        }
    }

    override fun onVoteStop() {

    }

    override fun onBanStream(p0: String?) {

    }

    override fun onUnbanStream() {

    }

    override fun onBanDeleteChat(p0: String?) {

    }

    override fun onStartLottery(p0: String?) {

    }

    override fun onLotteryResult(p0: Boolean, p1: String?, p2: String?, p3: String?) {

    }

    override fun onStopLottery(p0: String?) {

    }

    override fun onVoteResult(p0: JSONObject?) {

    }

    override fun onRollCall(p0: Int) {

    }

    override fun onPracticePublish(p0: PracticeInfo?) {

    }

    override fun onPracticStatis(p0: PracticeStatisInfo?) {

    }

    override fun onPracticeStop(p0: String?) {

    }

    override fun onPracticRanking(p0: PracticeRankInfo?) {

    }

    override fun onPracticeSubmitResult(p0: PracticeSubmitResultInfo?) {

    }

    override fun onPracticeClose(p0: String?) {

    }

    override fun onPrizeSend(p0: Int, p1: String?, p2: String?) {

    }

    override fun onStatisticsParams(p0: Map<String, String>?) {

    }

    override fun onExeternalQuestionnairePublish(p0: String?, p1: String?) {

    }

}
