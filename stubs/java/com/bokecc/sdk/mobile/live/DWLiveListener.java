/*
 * Stand-in for the CC live SDK (not served): the room's events. Every callback does nothing unless
 * the app overrides it.
 */
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.*;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DWLiveListener {
    public void HDBanChatBroadcastWithData(BanChatBroadcast b) {}
    public void HDUserRemindWithAction(UserRedminAction a) {}
    public void onCustomMessage(String s) {}
    public void isPlayedBack(boolean b) {}
    public void onInformation(String s) {}
    public void onLiveStatus(DWLive.PlayStatus status) {}
    public void onNotification(String s) {}
    public void onInitFinished() {}
    public void onException(DWLiveException e) {}
    public void onLivePlayedTime(int t) {}
    public void onLivePlayedTimeException(Exception e) {}
    public void onSwitchVideoDoc(boolean b) {}
    public void onUserCountMessage(int count) {}
    public void onStreamStart() {}
    public void onStreamEnd(boolean mode) {}
    public void onKickOut(int code) {}
    public void onOnlineTeachers(List<TeacherInfo> teachers) {}
    public void onSwitchSource(String s) {}
    public void onHDReceivedVideoQuality(List<LiveQualityInfo> qualities, LiveQualityInfo current) {}
    public void onPageChange(String docId, String docName, int w, int h, int page, int total) {}
    public void onPrivateChatSelf(PrivateChatInfo info) {}
    public void onPrivateChat(PrivateChatInfo info) {}
    public void onPublicChatMessage(ChatMessage m) {}
    public void onSilenceUserChatMessage(ChatMessage m) {}
    public void onChatMessageStatus(String s) {}
    public void onHistoryChatMessage(ArrayList<ChatMessage> m) {}
    public void onQuestion(Question q) {}
    public void onHistoryQuestionAnswer(List<Question> q, List<Answer> a) {}
    public void onAnswer(Answer a) {}
    public void onPublishQuestion(String id) {}
    public void onQuestionnairePublish(QuestionnaireInfo i) {}
    public void onQuestionnaireStatis(QuestionnaireStatisInfo i) {}
    public void onQuestionnaireStop(String s) {}
    public void onVoteStart(int a, int b) {}
    public void onAnnouncement(boolean show, String content) {}
    public void onRoomSettingInfo(SettingInfo i) {}
    public void onBroadcastMsg(BroadCastMsg m) {}
    public void onBroadcastMsg(String m) {}
    public void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> m) {}
    public void onBroadcastMsgAction(BroadCastAction a) {}
    public void onBanChat(int userId) {}
    public void onUnBanChat(int userId) {}
    public void onVoteStop() {}
    public void onBanStream(String s) {}
    public void onUnbanStream() {}
    public void onBanDeleteChat(String s) {}
    public void onStartLottery(String s) {}
    public void onLotteryResult(boolean b, String a, String c, String d) {}
    public void onStopLottery(String s) {}
    public void onVoteResult(JSONObject o) {}
    public void onRollCall(int i) {}
    public void onPracticePublish(PracticeInfo i) {}
    public void onPracticStatis(PracticeStatisInfo i) {}
    public void onPracticeStop(String s) {}
    public void onPracticRanking(PracticeRankInfo i) {}
    public void onPracticeSubmitResult(PracticeSubmitResultInfo i) {}
    public void onPracticeClose(String s) {}
    public void onPrizeSend(int i, String a, String b) {}
    public void onStatisticsParams(Map<String, String> m) {}
    public void onExeternalQuestionnairePublish(String a, String b) {}
}
