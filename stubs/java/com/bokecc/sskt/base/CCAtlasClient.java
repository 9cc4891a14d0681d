/*
 * Stand-in for the CC classroom SDK's client (not served by the registries; the classroom is a
 * service that is not rebuilt here): the one shared client object. Joining succeeds when the room
 * and the session the app's server made are given, and fails otherwise; the joined room holds the
 * teacher's stream. A subscribed stream gets a plain surface; leaving empties the room.
 */
package com.bokecc.sskt.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.stream.bean.CCStream;

import java.util.ArrayList;
import java.util.List;

public class CCAtlasClient {
    private static CCAtlasClient instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private CCInteractBean interactBean;
    private final List<CCUser> userList = new ArrayList<>();
    private final List<SubscribeRemoteStream> streams = new ArrayList<>();

    public static synchronized CCAtlasClient getInstance() {
        if (instance == null) instance = new CCAtlasClient();
        return instance;
    }

    public void join(String roomId, String sessionId, String userAccount, String area, boolean isVideo,
                     CCAtlasCallBack<CCInteractBean> callBack) {
        main.post(() -> {
            if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(sessionId)) {
                callBack.onFailure(-1, "加入房间失败");
                return;
            }
            interactBean = new CCInteractBean(roomId, sessionId, userAccount);
            userList.clear();
            userList.add(new CCUser("teacher-" + roomId));
            userList.add(new CCUser(userAccount));
            streams.clear();
            streams.add(new SubscribeRemoteStream(new CCStream("teacher-" + roomId), 0));
            callBack.onSuccess(interactBean);
        });
    }

    public CCInteractBean getInteractBean() {
        return interactBean;
    }

    public List<CCUser> getUserList() {
        return interactBean == null ? null : userList;
    }

    public List<SubscribeRemoteStream> getSubscribeRemoteStreams() {
        return streams;
    }

    public void subscribe(Context context, CCStream stream, CCAtlasCallBack<CCStream> callBack) {
        SurfaceView view = new SurfaceView(context);
        view.setBackgroundColor(Color.DKGRAY);
        stream.setSurfaceView(view);
        main.post(() -> callBack.onSuccess(stream));
    }

    public void pauseAudio(CCStream stream, CCAtlasCallBack<Void> callBack) {
        if (callBack != null) main.post(() -> callBack.onSuccess(null));
    }

    public void unpublish(CCAtlasCallBack<Void> callBack) {
        main.post(() -> callBack.onSuccess(null));
    }

    public void leave(CCAtlasCallBack<Void> callBack) {
        main.post(() -> {
            if (interactBean == null) {
                callBack.onFailure(-1, "不在房间中");
                return;
            }
            interactBean = null;
            streams.clear();
            callBack.onSuccess(null);
        });
    }
}
