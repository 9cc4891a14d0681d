/*
 * Stand-in for the CC live SDK (not served; its servers can't be had): the one live room a viewer
 * is in. A login succeeds when the room and user ids are given and fails otherwise. The room offers
 * two lines; once started it reports itself playing with one viewer online, and relays the chat
 * messages and questions the viewer sends back to the room's listener, as the room would.
 */
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.*;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DWLive {
    public enum PlayStatus { PLAYING, PREPARING }

    public enum PlayMode { VIDEO, SOUND }

    private static DWLive instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LiveQualityInfo> lines = Arrays.asList(new LiveQualityInfo(0, "线路1"), new LiveQualityInfo(1, "线路2"));
    private LoginInfo loginInfo;
    private DWLiveListener listener;
    private DWLivePlayer player;
    private int line;
    private PlayMode mode = PlayMode.VIDEO;
    private String announcement;
    private int questions;

    public static synchronized DWLive getInstance() {
        if (instance == null) instance = new DWLive();
        return instance;
    }

    public void startLogin(LoginInfo info, DWLiveLoginListener listener) {
        main.post(() -> {
            if (TextUtils.isEmpty(info.getRoomId()) || TextUtils.isEmpty(info.getUserId())) {
                listener.onException(new DWLiveException("登录失败：缺少直播间信息"));
                return;
            }
            loginInfo = info;
            listener.onLogin(new TemplateInfo(), new Viewer(info.getUserId(), info.getViewerName()), new RoomInfo(), new PublishInfo());
        });
    }

    public void setDWLivePlayParams(DWLiveListener listener, Context context, DWLivePlayer player) {
        this.listener = listener;
        this.player = player;
    }

    public void start() {
        if (loginInfo == null || listener == null) return;
        listener.onInitFinished();
        player.setPlaying(true);
        listener.onLiveStatus(PlayStatus.PLAYING);
        listener.onUserCountMessage(1);
        listener.onHDReceivedVideoQuality(lines, lines.get(line));
    }

    public List<LiveQualityInfo> getLines() {
        return lines;
    }

    public void changeLine(int quality, Runnable done) {
        line = quality;
        if (done != null) done.run();
    }

    public int getLine() {
        return line;
    }

    public void changePlayMode(PlayMode mode) {
        this.mode = mode;
    }

    public PlayMode getPlayMode() {
        return mode;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void sendPublicChatMsg(String msg) {
        if (listener == null || loginInfo == null) return;
        String time = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
        ChatMessage message = new ChatMessage(loginInfo.getViewerName(), msg, time);
        main.post(() -> { if (listener != null) listener.onPublicChatMessage(message); });
    }

    public void sendQuestionMsg(String msg) {
        if (listener == null || loginInfo == null) return;
        Question question = new Question("q" + (++questions), loginInfo.getViewerName(), msg);
        main.post(() -> { if (listener != null) listener.onQuestion(question); });
    }

    public void stop() {
        if (player != null) player.setPlaying(false);
        if (listener != null) listener.onStreamEnd(false);
    }

    public void onDestroy() {
        listener = null;
        player = null;
        loginInfo = null;
    }
}
