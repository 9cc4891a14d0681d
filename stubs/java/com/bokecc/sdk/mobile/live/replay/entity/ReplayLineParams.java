/* Stand-in for the CC replay SDK (not served): one line a replay is offered on. */
package com.bokecc.sdk.mobile.live.replay.entity;

public class ReplayLineParams {
}
