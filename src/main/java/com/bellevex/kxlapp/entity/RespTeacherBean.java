/* A teacher's public profile: nickname and photo. */
package com.bellevex.kxlapp.entity;

public class RespTeacherBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String nickname;
        public String photoUrl;
    }
}
