/* Stand-in for the CC replay SDK (not served): a replay item the app receives but does not read. */
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayBroadCastMsg {
}
