/* Stand-in for the CC classroom SDK (not served): the room's settings for a joined user. */
package com.bokecc.sskt.base.bean;

public class CCInteractBean {
    private final String roomId, sessionId, userId;

    public CCInteractBean(String roomId, String sessionId, String userId) {
        this.roomId = roomId;
        this.sessionId = sessionId;
        this.userId = userId;
    }

    public String getRoomId() { return roomId; }
    public String getSessionId() { return sessionId; }
    public String getUserId() { return userId; }
    public boolean isAllAllowAudio() { return true; }
    public int getTalkerOpenAudio() { return 1; }
}
