/* Stand-in for the CC classroom SDK (not served): a remote stream with its user's role (0: teacher). */
package com.bokecc.sskt.base.bean;

import com.bokecc.stream.bean.CCStream;

public class SubscribeRemoteStream {
    private final CCStream remoteStream;
    private final int userRole;
    private boolean allowAudio = true;

    public SubscribeRemoteStream(CCStream remoteStream, int userRole) {
        this.remoteStream = remoteStream;
        this.userRole = userRole;
    }

    public CCStream getRemoteStream() { return remoteStream; }
    public int getUserRole() { return userRole; }
    public boolean getAllowAudio() { return allowAudio; }
    public void setAllowAudio(boolean allowAudio) { this.allowAudio = allowAudio; }
}
