/* Stand-in for the CC live SDK (not served; its servers can't be had): a login or room error. */
package com.bokecc.sdk.mobile.live.Exception;

public class DWLiveException extends Exception {
    public DWLiveException(String message) {
        super(message);
    }
}
