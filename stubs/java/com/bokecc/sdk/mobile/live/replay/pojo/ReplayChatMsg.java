/* Stand-in for the CC replay SDK (not served): a chat message recorded with the lesson, at its second. */
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayChatMsg implements Comparable<ReplayChatMsg> {
    private final int time;
    private final String userName, content;

    public ReplayChatMsg(int time, String userName, String content) {
        this.time = time;
        this.userName = userName;
        this.content = content;
    }

    public int getTime() { return time; }
    public String getUserName() { return userName; }
    public String getContent() { return content; }

    @Override
    public int compareTo(ReplayChatMsg o) {
        return time != o.time ? Integer.compare(time, o.time) : content.compareTo(o.content);
    }
}
