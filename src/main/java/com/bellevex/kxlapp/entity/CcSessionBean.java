/* The server's answer to a classroom session request: the session id the CC client joins with. */
package com.bellevex.kxlapp.entity;

public class CcSessionBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String sessionid;
        /** The viewer token for a video room (the mock exam's sign-up screen). */
        public String accessToken;
    }
}
