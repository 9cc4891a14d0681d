/*
 * One question of the check-in record in the card centre, with the ids of the questions before and
 * after it ("0" for none); the fields of a card as in CardExamBean. cardType 0 is the question's
 * card, 1 the result's, 2 the one that leads on.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class CheckInRecordBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String id;
        public String checkinId;
        public String day;
        public String previousId;
        public String nextId;
        public int cardType;
        public String title;
        public List<CardExamBean.DataBean.TopicOptionsBean> topicOptions;
        public String answer;
        public String userOption;
        public Integer important;
        public String parsing;
        public String videoParsingNew;
        public String videoImg;
    }
}
