/*
 * Stand-in for the CC replay SDK (not served; its servers can't be had): the replay a viewer
 * watches. A login succeeds when the room, live, record and user ids are given and fails
 * otherwise. Each recording runs ten minutes.
 */
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer;

public class DWLiveReplay {
    public static final long RECORDING_MS = 10 * 60 * 1000;
    private static DWLiveReplay instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ReplayLoginInfo loginInfo;
    private DWLiveReplayListener listener;
    private DWReplayPlayer player;

    public static synchronized DWLiveReplay getInstance() {
        if (instance == null) instance = new DWLiveReplay();
        return instance;
    }

    public void startLogin(ReplayLoginInfo info, DWLiveReplayLoginListener listener) {
        main.post(() -> {
            if (TextUtils.isEmpty(info.getRoomId()) || TextUtils.isEmpty(info.getLiveId())
                    || TextUtils.isEmpty(info.getRecordId()) || TextUtils.isEmpty(info.getUserId())) {
                listener.onException(new DWLiveException("登录失败：缺少回放信息"));
                return;
            }
            loginInfo = info;
            listener.onLogin(new TemplateInfo(), new Viewer(info.getUserId(), info.getViewerName()));
        });
    }

    public ReplayLoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setReplayParams(DWLiveReplayListener listener, Context context, DWReplayPlayer player) {
        this.listener = listener;
        this.player = player;
    }

    public void start() {
        if (loginInfo == null || player == null) return;
        player.prepare(RECORDING_MS);
        player.start();
        if (listener != null) listener.onInitFinished();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public void stop() {
        if (player != null) player.pause();
    }

    public void onDestroy() {
        listener = null;
        player = null;
    }
}
