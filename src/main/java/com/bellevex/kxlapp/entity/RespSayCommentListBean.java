/*
 * Models one page of a post's comments: the total and the records (author, body, time, praise
 * count and whether this user praised it, "2" yes).
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespSayCommentListBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String total;
        public List<Record> records;

        public static class Record {
            public String id;
            public String userId;
            public String userName;
            public String userPhoto;
            public String content;
            public String commentTimeStr;
            public String numPraiseReal;
            public String okPraise;
        }
    }
}
