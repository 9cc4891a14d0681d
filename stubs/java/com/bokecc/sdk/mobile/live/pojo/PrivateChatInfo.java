/* Stand-in for the CC live SDK (not served): a private chat message. */
package com.bokecc.sdk.mobile.live.pojo;

public class PrivateChatInfo {
    public Viewer user;
    public String content;
}
