/*
 * Models a mock exam's report: the paper (relationId) and its title, the time taken (seconds),
 * the result (one digit a question, 1 right), the score out of the total, objective and
 * subjective, and per question kind the score earned, the total and the seconds spent.
 */
package com.bellevex.kxlapp.entity;

import java.math.BigDecimal;
import java.util.List;

public class RespExamReportBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String relationId;
        public String title;
        public String duration;
        public String examResult;
        public BigDecimal score;
        public BigDecimal totalScore;
        public BigDecimal scoreObjective;
        public BigDecimal scoreSubjective;
        public List<ExamTopicTypesBean> examTopicTypes;

        public static class ExamTopicTypesBean {
            public String type;
            public BigDecimal scoreUser;
            public BigDecimal scoreTotle;
            public int durationUser;
        }
    }
}
