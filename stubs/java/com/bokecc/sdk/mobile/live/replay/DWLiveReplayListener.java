/* Stand-in for the CC replay SDK (not served): a replay's events; each does nothing unless overridden. */
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.entity.ReplayLineParams;
import com.bokecc.sdk.mobile.live.replay.pojo.*;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public abstract class DWLiveReplayListener {
    public void onChatMessage(TreeSet<ReplayChatMsg> chatMsgs) {}
    public void onException(DWLiveException exception) {}
    public void onInitFinished() {}
    public void numberOfReceivedLines(int lines) {}
    public void numberOfReceivedLinesWithVideoAndAudio(List<ReplayLineParams> video, List<ReplayLineParams> audio) {}
    public void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> broadCasts) {}
    public void onQuestionAnswer(TreeSet<ReplayQAMsg> questions) {}
    public void onPageInfoList(ArrayList<ReplayPageInfo> pageInfo) {}
    public void onPageChange(String docId, String docName, int pageCount, int currentPage, int lineCount, int currentLine) {}
}
