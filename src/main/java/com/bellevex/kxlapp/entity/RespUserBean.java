/*
 * Models the logged-in user's answer: code, message and the user (id, phone, nickname, photo,
 * the chosen study tag and the account facts that the profile shows).
 */
package com.bellevex.kxlapp.entity;

public class RespUserBean {
    public int code;
    public String message;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String phone;
        private String nickname;
        private String photoUrl;
        private String tag;
        /** Home area: 1 once the user has agreed to the terms on the server. */
        private int isAgree;

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getIsAgree() {
            return isAgree;
        }
    }
}
