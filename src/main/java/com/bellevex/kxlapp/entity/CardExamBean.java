/*
 * The day's check-in question (and the answer to an answer): title, options, the right answer, the
 * user's choice, how important it is (0 to 5) and the explanation as text or video. cardType 0 is
 * the question's card, 1 the result's.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class CardExamBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public int cardType;
        public String title;
        public List<TopicOptionsBean> topicOptions;
        public String answer;
        public String userOption;
        public int important;
        public String parsing;
        public String videoParsingNew;
        public String videoImg;

        public static class TopicOptionsBean {
            public String optionName;
            public String optionDescribe;
        }
    }
}
