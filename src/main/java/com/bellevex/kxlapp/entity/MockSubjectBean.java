/*
 * A mock exam: its papers, each with its id, title, times and the exam's and the user's state.
 * The sign-up screen's figures (sign-ups, the user's sign-up, the server's state
 * flags) and each paper's lesson; the mock exam list fills in a paper's lesson and documents.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class MockSubjectBean {
    public int code;
    public String message;
    public int status;
    public DataBean data;

    public static class DataBean {
        public List<MockExampapersBean> mockExampapers;
        public String title;
        public String signNum;
        /** 1 when the user has signed up. */
        public int signFlag;
        /** 6: the exam is closed and its papers are made up through their lessons. */
        public int status;
        private boolean approved;
        private boolean canExam;
        private boolean end;
        private boolean canndExam;

        /** The exam has begun. */
        public boolean isApproved() {
            return approved;
        }

        /** The user may sit the exam now. */
        public boolean canExam() {
            return canExam;
        }

        /** The exam's time is over. */
        public boolean isEnd() {
            return end;
        }

        /** The exam is closed to sitting. */
        public boolean isCanndExam() {
            return canndExam;
        }

        public static class MockExampapersBean {
            public String examPaperId;
            public String examPaperTitle;
            public String beginDate;
            public String endDate;
            public String examState;
            public String userExamState;
            public String id;
            public String mockExamId;
            public String lesperiodId;
            public String userExamPaperId;
            /** 1 live, 2 recorded, 4 live then recorded, 5 online. */
            public String type;
            public int status;
            public String count;
            public String score;
            public String examTime;
            private boolean canndExam;
            private boolean end;
            private boolean hasAction;
            /** The mock exam list's: the paper's lesson and its documents. */
            public RespCourseLesperiodBean.DataBean lesperiod;
            public List<CourseLesperiodBean.DataBean> lesperiodDocs;

            /** The paper is open to sitting. */
            public boolean isCanndExam() {
                return canndExam;
            }

            /** The paper's time is over. */
            public boolean isEnd() {
                return end;
            }

            /** The user has answered the paper. */
            public boolean isHasAction() {
                return hasAction;
            }
        }
    }
}
