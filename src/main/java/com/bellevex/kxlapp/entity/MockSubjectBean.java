/*
 * A mock exam: its papers, each with its id, title, times and the exam's and the user's state.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class MockSubjectBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<MockExampapersBean> mockExampapers;

        public static class MockExampapersBean {
            public String examPaperId;
            public String examPaperTitle;
            public String beginDate;
            public String endDate;
            public String examState;
            public String userExamState;
        }
    }
}
