/* Stand-in for the CC replay SDK (not served): the viewer of a replay. */
package com.bokecc.sdk.mobile.live.replay.pojo;

public class Viewer {
    public String id;
    public String name;

    public Viewer(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
