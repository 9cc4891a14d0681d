/* Stand-in for the CC live SDK (not served): a viewer of the room. */
package com.bokecc.sdk.mobile.live.pojo;

public class Viewer {
    public String id;
    public String name;

    public Viewer(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
