/*
 * A page of the mock exam list (mock/getMockListPage): each record's exam (mockVo) with its name,
 * start and papers.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespMockInfo {
    private int code;
    private String message;
    private DataBean data;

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
        public List<RecordsBean> records;

        public static class RecordsBean {
            public MockVoBean mockVo;

            public static class MockVoBean {
                public String name;
                public String beginDate;
                public List<MockSubjectBean.DataBean.MockExampapersBean> mockExampapers;
            }
        }
    }
}
