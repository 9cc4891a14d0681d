/*
 * Models the logged-in user's answer: code, message and the user (id, phone, nickname, photo,
 * the chosen study tag and the account facts that the profile shows).
 */
package com.bellevex.kxlapp.entity;

/**
 * Wraps the logged-in user's response, with getters for code, message and data. DataBean keeps its
 * fields private and gives most of them only a getter, so their values come from the parsed
 * response alone. Only nickname, photoUrl and tag have setters, so just those three can be changed
 * on the held object, for example after the user edits their profile, without loading the user
 * again. Since the setters change this instance in place, every holder of the same DataBean sees
 * the new value.
 */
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
        /** 1 once the user has agreed to the terms on the server. */
        private int isAgree;
        /** The account facts of the profile tab and the personal info and archives. */
        private String insertDate;
        /**
         * registerDays and userType are Integer, so they stay null when the response leaves them
         * out; unboxing them without a null check throws NullPointerException.
         */
        private Integer registerDays;
        private Integer userType;
        private String unionId;
        private String realname;
        private String sex;
        private String birthday;
        private String city;
        private String education;
        private String workStatus;
        private String maritalStatus;
        private String courseBase;
        private String electPhoto;

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getNickname() {
            return nickname;
        }

        /**
         * Changes only this in-memory copy; nothing is sent to the server here.
         */
        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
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

        public String getInsertDate() {
            return insertDate;
        }

        public Integer getRegisterDays() {
            return registerDays;
        }

        public Integer getUserType() {
            return userType;
        }

        public String getUnionId() {
            return unionId;
        }

        public String getRealname() {
            return realname;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCity() {
            return city;
        }

        public String getEducation() {
            return education;
        }

        public String getWorkStatus() {
            return workStatus;
        }

        public String getMaritalStatus() {
            return maritalStatus;
        }

        public String getCourseBase() {
            return courseBase;
        }

        public String getElectPhoto() {
            return electPhoto;
        }
    }
}
