/* Stand-in for the CC live SDK (not served): a public chat message as the room relays it. */
package com.bokecc.sdk.mobile.live.pojo;

public class ChatMessage {
    private final String userName, message, time;

    public ChatMessage(String userName, String message, String time) {
        this.userName = userName;
        this.message = message;
        this.time = time;
    }

    public String getUserName() { return userName; }
    public String getMessage() { return message; }
    public String getTime() { return time; }
}
