/* Models the class teacher's WeChat contact: the number to copy and the QR image. */
package com.bellevex.kxlapp.entity;

public class TeacherWeChatBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String wechatNo;
        public String imgUrl;
    }
}
