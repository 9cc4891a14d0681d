/* Stand-in for the CC replay SDK (not served): a question recorded with the lesson, at its second. */
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayQAMsg implements Comparable<ReplayQAMsg> {
    private final int time;
    private final String content;

    public ReplayQAMsg(int time, String content) {
        this.time = time;
        this.content = content;
    }

    public int getTime() { return time; }
    public String getContent() { return content; }

    @Override
    public int compareTo(ReplayQAMsg o) {
        return time != o.time ? Integer.compare(time, o.time) : content.compareTo(o.content);
    }
}
