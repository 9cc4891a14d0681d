/* Stand-in for the CC live SDK (not served): a room message the app receives but does not read. */
package com.bokecc.sdk.mobile.live.pojo;

public class PublishInfo {
}
